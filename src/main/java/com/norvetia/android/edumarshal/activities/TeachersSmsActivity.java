/*
 * Shows a screen with three buttons, each of which swaps a different fragment into the sms_layout
 * container. It reads session values from stored preferences and the toolbar title from the
 * launching intent. onCreate loads the preferences, binds the views and sets the title, then
 * checks connectivity. When connected, it shows the batch fragment and attaches the button
 * listeners; otherwise it shows a toast and starts the dashboard activity. The three isClicked
 * flags are shared by the listeners so that tapping the button already selected does nothing, and
 * back presses go to a registered OnBackPressedListener when there is one.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.fragments.SmsBatchFragment;
import com.norvetia.android.edumarshal.fragments.SmsDepartmentFragment;
import com.norvetia.android.edumarshal.fragments.SmsStudentFragment;

public class TeachersSmsActivity extends BaseClassActivity {
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    String partUrl,contextId,accessToken,userIdString,schoolName;
    Button buttonBatch,buttonStudent,buttonDepartment;
    LinearLayout linearLayout;
    /**
     * Selection flags: after any selection exactly one is true, and a tap on the button whose flag
     * is already true is ignored, so the same fragment is not pushed twice in a row.
     */
    Boolean isClickedBatch=false,isClickedStudent=false,isClickedDepartment=false;
    Bundle bundle;
    Integer logoId;
    /**
     * Set through setOnBackPressedListener and cleared in onDestroy; while non-null it takes over
     * the back button completely.
     */
    protected OnBackPressedListener onBackPressedListener;
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener=listener;
    }

    @Override
    public void onBackPressed() {
        // With a listener registered, the default behaviour (popping the fragment back stack or
        // closing the activity) is skipped, so the listener must do whatever back navigation is
        // wanted.
        if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        // Dropping the reference keeps the destroyed activity from holding on to the object that
        // registered itself.
        onBackPressedListener=null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_activity);
        // Order matters: initializationUi must run before BatchLayout or the click listeners,
        // because both use the button fields it assigns.
        getAppPregerences();
        initializationUi();
        setToolBarTitle();
        cd = new InternetDetector(getApplicationContext());
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        isInternetPresent=cd.isConnectingToInternet();
        // Offline, no listeners are attached and no fragment is shown; the user is sent to the
        // dashboard instead.
        if(isInternetPresent){
            // Shows the batch fragment first and marks batch as selected, so the first tap on the
            // batch button is ignored.
            BatchLayout();
            buttonBatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets the other two flags so that a later tap on either of them is accepted
                    // again.
                    if(!isClickedBatch){
                        isClickedBatch=true;
                        isClickedStudent=false;
                        isClickedDepartment=false;

                        BatchLayout();

                    }
                }
            });
            buttonStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isClickedStudent){
                        isClickedBatch=false;
                        isClickedStudent=true;
                        isClickedDepartment=false;
                        // Highlights the tapped button and returns the other two to the normal
                        // drawable, matching what BatchLayout does for batch.
                        buttonStudent.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
                        buttonBatch.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        buttonDepartment.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        android.app.Fragment fragment=new SmsStudentFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.sms_layout,fragment);
                        // Each accepted tap adds a back-stack entry, so a default back press
                        // returns to the previously shown fragment.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });
            buttonDepartment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isClickedDepartment){
                        isClickedBatch=false;
                        isClickedStudent=false;
                        isClickedDepartment=true;

                        buttonDepartment.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
                        buttonBatch.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
                        buttonStudent.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));

                        android.app.Fragment fragment=new SmsDepartmentFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.sms_layout,fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });

        }else {
            // internet_error is a string resource id, so the toast text comes from resources.
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,DashboardsActivity.class));
        }

    }
    private void initializationUi()
    {
        linearLayout=(LinearLayout)findViewById(R.id.buttons_layout);
        buttonBatch=(Button)findViewById(R.id.button_batch);
        buttonStudent=(Button)findViewById(R.id.button_student);
        buttonDepartment=(Button)findViewById(R.id.button_department);
    }
    private void getAppPregerences(){
        contextId= AppPreferenceHandler.getContextId(this);
        accessToken=AppPreferenceHandler.getAccessToken(this);
        userIdString=AppPreferenceHandler.getUserId(this);
        schoolName=AppPreferenceHandler.getSchoolName(this);
        logoId=AppPreferenceHandler.getLogoId(this);

    }
    private void setToolBarTitle(){
        Intent intent=getIntent();
        // Without the extra, the toolbar keeps whatever title the base activity gives it.
        if(intent.hasExtra("toolbarText")){
            String toolbar_text=intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbar_text);
        }
    }

    /**
     * Highlights the batch button, resets the other two, and replaces the container contents with
     * a new batch fragment. The initial call from onCreate also goes on the back stack, so a
     * default back press first pops this fragment before the activity can close.
     */
    private void BatchLayout() {
        isClickedBatch=true;
        buttonBatch.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
        buttonStudent.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        buttonDepartment.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        android.app.Fragment fragment=new SmsBatchFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.sms_layout,fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem changePassword=(MenuItem)menu.findItem(R.id.action_change_password);
        // The leading "*" is only a placeholder: the ImageSpan over range [0,1) draws the icon in
        // its place, and the spaces separate the icon from the label.
        SpannableStringBuilder builderPassword = new SpannableStringBuilder("*     Change Password");
        builderPassword.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePassword.setTitle(builderPassword);

        MenuItem logout=(MenuItem)menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder = new SpannableStringBuilder("*     Logout");
        builder.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(builder);
        return true;

    }


    /**
     * Callback that lets another component take over the back button for this activity via
     * setOnBackPressedListener.
     */
    public interface OnBackPressedListener {
        void doBack();
    }
}
