/*
 * Wraps subclass layouts in a linear shell with a title, a back button and two bottom bars, and
 * sends bottom-bar and back taps to destination activities based on the stored role id.
 * setContentView reads the role, context id and institute type from preferences and colors the
 * status bar before inflating; all later routing depends on those values. Bottom-bar navigation
 * starts the new screen and finishes the current one, so screens replace each other instead of
 * stacking. showBottomAction and hideBottomAction switch which of the two bars is visible.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;

public class BaseClassActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout fullLayout;
    Toolbar mToolbar;
    TextView tvToolBar;
    ImageView backBtn, add_item;
    BottomNavigationView bottomNavigationView;
    BottomNavigationView multiPaymentBottomLayout;
    /**
     * contextId and instituteType start as empty strings, but setContentView overwrites them with
     * preference values.
     */
    String currentRoleId,contextId="",userIdStr,instituteType="";
    Window window;

    /**
     * Reads preferences and sets the status bar color before inflating, then places the subclass
     * layout inside activity_content_base of the shell.
     */
    @Override
    public void setContentView(int layoutResID) {

        currentRoleId = AppPreferenceHandler.getRoleId(this);
        contextId = AppPreferenceHandler.getContextId(this);
        instituteType = AppPreferenceHandler.getInstituteType(this);
        window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(R.color.statusBarColor));

          // The detached LinearLayout parent supplies layout params only; the shell is attached
          // later through super.setContentView.
          fullLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base_class, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content_base);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);

        super.setContentView(fullLayout);
        tvToolBar=findViewById(R.id.toolbar_name);
        backBtn=findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        add_item=findViewById(R.id.add_item);
        bottomNavigationView=findViewById(R.id.bottom_navigation);
        multiPaymentBottomLayout=findViewById(R.id.multi_payment_bottom_layout);
        // Roles "3" and "5" hide both bottom bars. Other roles keep whatever visibility the shell
        // layout declares.
        if(currentRoleId.equals("3") || currentRoleId.equals("5")) {
            bottomNavigationView.setVisibility(View.GONE);
            multiPaymentBottomLayout.setVisibility(View.GONE);
        }
        bottomAction();

    }

    /**
     * Wraps activity_base_class inside its own shell. A subclass that calls setContentView after
     * super.onCreate replaces this with its own wrapped layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
    }

    /**
     * Works only after setContentView, which is where tvToolBar is assigned.
     */
    public void setToolBarTitleText(String title) {
        tvToolBar.setText(title);
    }

    /**
     * Shows the regular bar and hides the multi-payment bar; hideBottomAction does the reverse, so
     * exactly one of the two is visible.
     */
    public void showBottomAction(){
        bottomNavigationView.setVisibility(View.VISIBLE);
        multiPaymentBottomLayout.setVisibility(View.GONE);
    }
    public void hideBottomAction(){
        bottomNavigationView.setVisibility(View.GONE);
        multiPaymentBottomLayout.setVisibility(View.VISIBLE);
    }

    private void bottomAction(){
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {


                // Destinations depend on the role. Roles "1" and "2" share item ids but open
                // different activities for attendance, gallery and transport.
                switch (currentRoleId) {
                    case "1" : {
                        Intent intent;
                        switch (item.getItemId()) {
                            case R.id.menu_footer_home:
                                intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case R.id.menu_footer_attendance:
                                intent = new Intent(getApplicationContext(), AttendanceActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case R.id.menu_footer_gallery:

                                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case R.id.menu_footer_transport:

                                intent = new Intent(getApplicationContext(), TransportActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                        }
                    }
                    break;
                    case "2":
                        Intent intent;
                        switch (item.getItemId()) {
                            case R.id.menu_footer_home:
                                intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case R.id.menu_footer_attendance:
                                // The context id is checked before the institute type. For
                                // example, contextId "194" with instituteType "College" still
                                // opens TeacherCollegeAttendance.
                                if (contextId.equals("194")) {
                                    intent = new Intent(getApplicationContext(), TeacherCollegeAttendance.class);
                                    startActivity(intent);
                                } else if (instituteType.equals("College")) {
                                    intent = new Intent(getApplicationContext(), TeacherNdimAttendance.class);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getApplicationContext(), TeachersAttendanceActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                                break;

                            case R.id.menu_footer_gallery:
                                intent = new Intent(getApplicationContext(), TeachersGalleryActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                            case R.id.menu_footer_transport:
                                intent = new Intent(getApplicationContext(), TeacherTransportActivity.class);
                                startActivity(intent);
                                finish();
                                break;

                        }
                        break;

                    // Roles "3", "5" and any unknown role simply hide the bar when it is tapped.
                    case "5":
                    case "3":
                        bottomNavigationView.setVisibility(View.GONE);
                        break;

                    default:
                        bottomNavigationView.setVisibility(View.GONE);
                        break;
                }
                // Always returns true, so the tapped item is shown as selected even when no
                // activity starts.
                return true;
            }
        });
    }

    /**
     * The back button returns to the role's dashboard and finishes this screen. For roles without
     * a case, the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_back:
                switch (currentRoleId) {
                    case "1":
                        startActivity(new Intent(this, DashboardsActivity.class));
                        finish();
                        break;
                    case "2":
                        startActivity(new Intent(this, DashboardsActivity.class));
                        finish();
                        break;

                    case "3":
                        startActivity(new Intent(this, DashboardActivityAdmin.class));
                        finish();
                        break;

                    case "5":
                        startActivity(new Intent(this, DashboardMultiOrganizationActivity.class));
                        finish();
                        break;
                }
        }
    }
}
