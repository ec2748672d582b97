/*
 * Hosts a leave-application screen that loads TeacherApplyLeaveFragment into bottom_layout beneath
 * a school name and logo header. onCreate binds the buttons, reads session values, sets the header
 * from them, and loads the fragment only when a connection is present at start. The connection
 * flag and the isClicked flags are set there and shared with onClick, which reloads the fragment
 * only for the teacher button and only while isClickedTeacherApply is false. Back presses go to a
 * registered OnBackPressedListener when one is set, otherwise to the default handling.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.fragments.TeacherApplyLeaveFragment;

import java.io.File;

public class TeacherApplyLeaveActivity extends BaseActivity implements View.OnClickListener {

    String schoolName, userIdString, accessToken, partUrl;
    Button teacherBtn, studentBtn;
    LinearLayout bottomLayout, btnLayout, parentLayout;
    Bundle bundle;
    TextView toolbarName;
    Fragment fragment;
    /**
     * isInternetPresent is read only in onCreate, so onClick acts on the connection state at
     * start; isClickedTeacherApply becomes true as soon as the fragment loads, and nothing here
     * sets it back to false.
     */
    Boolean isInternetPresent = false, isClickedTeacherApply = false, isClickedStudentApply = false;
    Integer logoId;

    //creating an interface
    public interface OnBackPressedListener {
        /**
         * Called in place of the default back handling while a listener is registered.
         */
        void doBack();
    }

    protected OnBackPressedListener onBackPressedListener;

    /**
     * Replaces any earlier listener; passing null restores the default back handling.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener){
        this.onBackPressedListener = onBackPressedListener;
    }

    Url apiUrl;
    InternetDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_apply_leave2);

        toolbarName = (TextView)findViewById(R.id.toolbar_name);
        toolbarName.setText("Teacher Apply Leave");

        // Views are bound first so applyTeacherLeave can restyle the buttons; preferences load
        // before setSchoolNameLogo, which needs schoolName and logoId.
        uiInitialization();
        getAppPreferences();
        setSchoolNameLogo();

        cd = new InternetDetector(getApplicationContext());
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        isInternetPresent = cd.isConnectingToInternet();

        // Offline at start: the bottom area stays empty, and every teacher or student button tap
        // shows the error and opens the dashboard.
        if (isInternetPresent) {
            applyTeacherLeave();
        }
    }

    private void setSchoolNameLogo() {
        super.setSchoolName(schoolName);
        //assigning school logo
        String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        final File dir = new File(file + "/saved_images");
        // The logo is looked up as Pictures/saved_images/schoolImage<logoId>.jpg; logoId 7 gives
        // schoolImage7.jpg, and a null logoId gives schoolImagenull.jpg.
        String studentSchoolImageName = "schoolImage" + logoId + ".jpg";
        File logoFile = new File(dir, studentSchoolImageName);
        if (logoFile.exists()) {
            String imagepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/saved_images/" + studentSchoolImageName;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outHeight = 50;
            options.outWidth = 50;
            // inSampleSize 4 keeps every fourth pixel in each direction, so a 400×400 file decodes
            // to 100×100, one sixteenth of the pixels.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                Bitmap schoolLogoBitmap = BitmapFactory.decodeFile(imagepath, options);
                super.setSchoolLogo(schoolLogoBitmap);
            } catch (OutOfMemoryError ex) {
                // On OutOfMemoryError the decode is retried with the same sampling but no
                // preferred config; an Exception there is logged, and the logo is set only if a
                // decode completes.
                try {
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.outHeight = 50;
                    options1.outWidth = 50;
                    options1.inSampleSize = 4;
                    Bitmap schoolLogoBitmap = BitmapFactory.decodeFile(imagepath, options1);
                    super.setSchoolLogo(schoolLogoBitmap);
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }
        }
    }

    private void uiInitialization() {
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        teacherBtn = (Button) findViewById(R.id.btn_teacher);
        studentBtn = (Button) findViewById(R.id.btn_student);
        // Both buttons route to onClick, which acts only on the teacher button.
        studentBtn.setOnClickListener(this);
        teacherBtn.setOnClickListener(this);
    }

    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(TeacherApplyLeaveActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeacherApplyLeaveActivity.this);
        userIdString = AppPreferenceHandler.getUserId(TeacherApplyLeaveActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeacherApplyLeaveActivity.this);
        logoId = AppPreferenceHandler.getLogoId(TeacherApplyLeaveActivity.this);
    }

    @Override
    public void onClick(View view) {
        if (isInternetPresent) {
            // A tap on the student button matches no case, so while online it does nothing.
            switch (view.getId()) {
                case R.id.btn_teacher:
                    // The flag stops repeat taps from reloading the fragment; because
                    // applyTeacherLeave also sets it, a tap after the first load does nothing.
                    if (!isClickedTeacherApply) {
                        isClickedTeacherApply = true;
                        isClickedStudentApply = false;
                        applyTeacherLeave();
                    }
                    break;
            }
        } else {
            Toast.makeText(TeacherApplyLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent dash = new Intent(this, DashboardsActivity.class);
            startActivity(dash);
        }
    }

    private void applyTeacherLeave() {
        isClickedTeacherApply = true;
        toolbarName.setText("Teacher Apply Leave");
        // Highlights the teacher button and shows the student button in its normal style.
        teacherBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_onclick));
        studentBtn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.buttons_payment_normal));
        fragment = new TeacherApplyLeaveFragment();
        // The fragment gets the bundle field as its arguments.
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.bottom_layout, fragment);
        // Because the transaction is on the back stack, a default back press removes this fragment
        // from bottom_layout before the activity itself closes.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the title is reset; the fragment is not reloaded on resume.
        toolbarName.setText("Teacher Apply Leave");

    }

    @Override
    public void onBackPressed() {
        // A registered listener fully replaces the default handling, including popping the
        // fragment back stack.
        if (onBackPressedListener != null)
            onBackPressedListener.doBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleared before destruction so the destroyed activity no longer refers to the listener.
        onBackPressedListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem changePasswordItem = menu.findItem(R.id.action_change_password);
        // Same titles as in SyllabusActivity's menu: the ImageSpan draws the icon over the "*" at
        // index 0.
        SpannableStringBuilder changePasswordItemStr = new SpannableStringBuilder("*     Change Password");
        changePasswordItemStr.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePasswordItem.setTitle(changePasswordItemStr);

        MenuItem logout = menu.findItem(R.id.action_logout);
        SpannableStringBuilder logoutStr = new SpannableStringBuilder("*     Logout");
        logoutStr.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(logoutStr);

        return true;
    }

}
