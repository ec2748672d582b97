/*
 * Hosts two transport screens, attendance and tracking, as platform fragments that two buttons
 * swap into R.id.transport_layout. onCreate builds the views and reads connectivity once. When
 * online it shows attendance first and wires up the buttons; otherwise it shows a toast and opens
 * DashboardsActivity. The two isClicked flags record which tab is showing, so pressing the active
 * button does nothing, and the highlighted drawable follows the selection. Back presses go to an
 * OnBackPressedListener when one has been set.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.fragments.TransportAttendanceFragment;
import com.norvetia.android.edumarshal.fragments.TransportTrackingFragment;

public class StudentTransportActivity extends BaseClassActivity {

    String contextId, userIdString, schoolName, accessToken;
    Integer logoId;
    String partUrl;
    Url apiUrl;
    InternetDetector cd;
    Button transportAttendanceBtn, transportTrackingBtn;
    /**
     * Both click flags start false, and once a tab has been shown exactly one of them is true.
     */
    Boolean isInternetPresent = false, isClickedTransportAttendance = false, isClickedTransportTracking = false;
    DialogsUtils dialogsUtils;
    Bundle bundle;

    private void setToolBarTitle() {
        Intent intent = this.getIntent();
        //Toolbar title
        if (intent.hasExtra("toolbarText")) {
            String s = intent.getStringExtra("toolbarText");

            setToolBarTitleText(s);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_transport);
        // initializationUi must run first, because it finds the buttons and sets
        // isInternetPresent, which is checked below.
        initializationUi();
        getAppPreferences();
        setToolBarTitle();
        if(isInternetPresent){
            // Attendance is the default tab, and selectTransportAttendance sets its flag, so a
            // first tap on the attendance button is ignored.
            selectTransportAttendance();
            transportAttendanceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isClickedTransportAttendance){
                        isClickedTransportAttendance = true;
                        isClickedTransportTracking = false;
                        selectTransportAttendance();
                    }
                }
            });

            transportTrackingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isClickedTransportTracking){
                        isClickedTransportTracking = true;
                        isClickedTransportAttendance = false;
                        // Same steps as selectTransportAttendance with the roles swapped:
                        // highlight this button, reset the other, and replace the container with a
                        // new fragment.
                        transportTrackingBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
                        transportAttendanceBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        android.app.Fragment newFragment = new TransportTrackingFragment();
                        newFragment.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.transport_layout, newFragment);
                        transaction.addToBackStack(null);
                        // Commit the transaction
                        transaction.commit();
                    }
                }
            });
        }
        else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // This activity is not finished here, so it stays below the dashboard in the task.
            startActivity(new Intent(StudentTransportActivity.this, DashboardsActivity.class));
        }
    }

    private void selectTransportAttendance() {
        isClickedTransportTracking = false;
        isClickedTransportAttendance = true;
        transportAttendanceBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
        transportTrackingBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        android.app.Fragment newFragment = new TransportAttendanceFragment();
        newFragment.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.transport_layout, newFragment);
        // Each switch is added to the back stack, so the default Back pops the latest switch
        // before it leaves the activity.
        transaction.addToBackStack(null);
        // Commit the transaction
        transaction.commit();
    }

    /**
     * Copies the context id, access token, user id, school name and logo id from preferences into
     * fields.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    private void initializationUi() {
        transportAttendanceBtn = findViewById(R.id.button_transport_attendance);
        transportTrackingBtn = findViewById(R.id.button_transport_tracking);
        cd = new InternetDetector(getApplicationContext());
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * When set, this takes over the Back key entirely: onBackPressed calls doBack and skips the
     * default handling, including popping the fragment back stack.
     */
    protected OnBackPressedListener onBackPressedListener;

    public interface OnBackPressedListener {
        void doBack();
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null)
            onBackPressedListener.doBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the destroyed activity no longer holds the listener.
        onBackPressedListener = null;
        super.onDestroy();
    }

    /**
     * Passing null restores the default Back behaviour.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }
}
