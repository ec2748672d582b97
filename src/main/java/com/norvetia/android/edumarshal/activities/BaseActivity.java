/*
 * Wraps each subclass layout inside a navigation-drawer shell picked by the stored role id, then
 * wires up the toolbar, the drawer toggle and a header that lists the saved accounts.
 * setContentView must run first. It reads the role, user name and other values from
 * AppPreferenceHandler, inflates the shell, and fills the fields that onClick and the menu
 * handlers rely on later. Drawer selections go through onNavigationItemSelected into
 * onOptionsItemSelected, which starts the matching activity. Tapping the header switches the
 * drawer menu between the role menu and a list of other stored accounts; choosing an account
 * copies its stored details into preferences and opens its dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.model.UserDetails;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private NavigationView navigationView;
    private Toolbar toolbar;
    private DrawerLayout fullLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView imageView;
    Bitmap bitmap;
    TextView textView, textView1, textView2;
    Button button;
    View hView;
    LinearLayout navHeader;
    /**
     * Set once a tapped header entry matches a stored account. While it is false, the tap is
     * passed on to the regular navigation handler instead.
     */
    Boolean ifSelectedMenuPresent = false;
    /**
     * Tells which menu the drawer shows: true means the account list, false means the role menu.
     * Only onClick flips it.
     */
    Boolean isDropDownOpen = false ;
    /**
     * Id of the last drawer item routed through onNavigationItemSelected.
     */
    int selectedNavItemId;
    String userName,currentRoleId,assignmentName,attendanceModuleValue,moduleValue,schoolPicUrl,instituteType;
    ActionBarDrawerToggle drawerToggle;
    String contextIdValue,contextId;
    /**
     * Loaded from DatabaseHelper in setContentView. The header dropdown lists these entries, and
     * account switching matches them by full name.
     */
    ArrayList<UserDetails> arrayUserNames;

    ConstraintLayout dropdown;
    LinearLayout layout;
    Group group;
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Overridden so the subclass layout is inflated into the content FrameLayout of a
     * role-specific shell. Preferences are read first because the role id decides which shell is
     * used.
     */
    @Override
    public void setContentView(int layoutResID) {

        currentRoleId = AppPreferenceHandler.getRoleId(this);

        assignmentName = AppPreferenceHandler.getAssignmentModuleName(this);
        contextIdValue = AppPreferenceHandler.getContextId(this);
        userName = AppPreferenceHandler.getUserFullName(this);
        attendanceModuleValue = AppPreferenceHandler.getAttendanceModuleValue(this);
        instituteType = AppPreferenceHandler.getInstituteType(this);
        Log.d("instituteType",instituteType);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Role "1" uses activity_base, "2" uses activity_base_teachers and "3" uses
        // activity_base_dashboard_admin, each with its own container id. currentRoleId must be
        // non-null here, since equals is called on it.
        if(currentRoleId.equals("1")) {

            // The throwaway LinearLayout parent, with attachToRoot false, supplies layout params
            // during inflation without attaching the shell to anything.
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);

        }else if (currentRoleId.equals("2")){
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_teachers, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content_teacher);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
        }else if (currentRoleId.equals("3")){
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_dashboard_admin, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content_admin);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
        }
        // Any other role id, for example "5", leaves fullLayout null, so the default activity_base
        // shell is used.
        if (fullLayout==null){
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
        }
        // Every later findViewById searches this shell, so toolbar, toolbar_name and
        // navigationView must exist in every shell variant.
        super.setContentView(fullLayout);
        toolbar = findViewById(R.id.toolbar);
        textView = findViewById(R.id.toolbar_name);
        navigationView = findViewById(R.id.navigationView);
        DatabaseHelper databaseHelper = new DatabaseHelper(BaseActivity.this);
        arrayUserNames = databaseHelper.getAllUserName();


        // The header is inflated in code, so its views must be found through hView rather than
        // through the activity.
        hView = navigationView.inflateHeaderView(R.layout.nav_header);


        navHeader = hView.findViewById(R.id.navigation_header);
        dropdown = hView.findViewById(R.id.dropdownlayout);
        imageView = hView.findViewById(R.id.school_logo);
        textView1 = hView.findViewById(R.id.textView_schoolName);
        textView2 = hView.findViewById(R.id.textView_userName);
        button = hView.findViewById(R.id.button);

        textView2.setText(userName);
        // The name, the dropdown area and the arrow button all route to onClick, so tapping any of
        // them toggles the account list.
        textView2.setOnClickListener(this);
        dropdown.setOnClickListener(this);

        button.setOnClickListener(this);

        // A subclass that overrides useToolbar to return false gets a hidden toolbar and no
        // support action bar.
        if (useToolbar()) {
            setSupportActionBar(toolbar);
            // The home-as-up arrow stays off; the menu icon comes from drawerToggle in
            // setUpNavView instead.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        setUpNavView();
        // Tints the overflow icon white once the toolbar is in place.
        int color = Color.parseColor("#FFFFFF");
        setOverflowButtonColor(toolbar,color);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Hook for subclasses; returning false hides the toolbar in setContentView.
     */
    protected boolean useToolbar() {
        return true;
    }

    /**
     * Hook for subclasses; returning false skips creating the drawer toggle in setUpNavView.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    /**
     * Also changes which accounts the dropdown hides, because onClick compares entries against
     * this text.
     */
    public void setUserName(String name) {
        textView2.setText(name);
    }

    public void setSchoolName(String name) {
        textView1.setText(name);
    }

    public void setSchoolLogo(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Wraps the overflow drawable so DrawableCompat can tint it, then sets it back on the toolbar.
     * Toolbars with no overflow icon are left unchanged.
     */
    public static void setOverflowButtonColor(final Toolbar toolbar, final int color) {
        final Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            Drawable wrapped = DrawableCompat.wrap(overflow);
            DrawableCompat.setTint(wrapped, color);
            toolbar.setOverflowIcon(wrapped);
        }
    }

    protected void setUpNavView() {

        // Makes this activity the drawer listener. onClick replaces it with an account-switch
        // listener that falls back to this one for items it doesn't handle.
        navigationView.setNavigationItemSelectedListener(this);

        if (useDrawerToggle()) {

            drawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.nav_drawer_opened, R.string.nav_drawer_closed);

            // The built-in indicator is off, so the custom menu drawable is shown and the click
            // listener below has to open and close the drawer itself.
            drawerToggle.setDrawerIndicatorEnabled(false);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme());
            drawerToggle.setHomeAsUpIndicator(drawable);
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDrawerVisible is true even while the drawer is partly open, so a tap
                    // during a slide closes it.
                    if (fullLayout.isDrawerVisible(GravityCompat.START)) {
                        fullLayout.closeDrawer(GravityCompat.START);
                    } else {
                        fullLayout.openDrawer(GravityCompat.START);
                    }

                }
            });
            fullLayout.setDrawerListener(drawerToggle);
            // Matches the toggle's indicator to whether the drawer is currently open.
            drawerToggle.syncState();

        } else if (useToolbar()) {
            getSupportActionBar();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closes the drawer, then hands off to onOptionsItemSelected, so drawer items and toolbar
        // items share one switch.
        fullLayout.closeDrawer(GravityCompat.START);
        selectedNavItemId = menuItem.getItemId();
        return onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both dashboard ids open DashboardsActivity and set the title on this activity's
        // toolbar_name. Logout sets no title, and other ids go to the superclass.
        switch (menuItem.getItemId()) {

            case R.id.action_dashboard:
                startActivity(new Intent(this, DashboardsActivity.class));
                textView.setText("Dashboard");
                return true;

            case R.id.action_change_password:
                startActivity(new Intent(this, ChangePassword.class));
                textView.setText("Change Password");
                return true;

            case R.id.action_logout:
                startActivity(new Intent(this, LogoutActivity.class));
                return true;

            case R.id.action_dashboard_teachers:
                startActivity(new Intent(this, DashboardsActivity.class));
                textView.setText("Dashboard");
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * eventName is used both as the event name and as a parameter key. For example, ("A",
     * "open_x", "1") logs event open_x with open_x=1, android_device_name=Build.MODEL and
     * user_name=A.
     */
    public void fireBaseEvents(String UserName, String eventName, String eventValue) {
        Bundle params = new Bundle();
        params.putString(eventName, eventValue);
        params.putString("android_device_name", Build.MODEL);
        params.putString("user_name", UserName);
        mFirebaseAnalytics.logEvent(eventName, params);
    }


    @Override
    public void onClick(View v) {
        // Closing the dropdown: restores the role menu. Roles other than "2" and "3" get
        // menu_base, matching the default activity_base shell.
        if(isDropDownOpen){
            button.setBackgroundResource(R.drawable.dropdown);
            navigationView.getMenu().clear();
            isDropDownOpen = false;
            if(!currentRoleId.equals("2") && !currentRoleId.equals("3")){
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.menu_base);
            }
            if(currentRoleId.equals("2")){
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.menu_base_teachers);
            }
            if(currentRoleId.equals("3")){
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.menu_base_admin);
            }
        }else {
            // Opening the dropdown: lists every stored account whose full name differs from the
            // header name, then adds "Add Account". For example, stored names A, B and C with B in
            // the header give A, C, Add Account.
            button.setBackgroundResource(R.drawable.arrowup);
            navigationView.getMenu().clear();
            for(int i=0;i<arrayUserNames.size();i++){
                if (!textView2.getText().toString().equals(arrayUserNames.get(i).getUserFullName())){
                    navigationView.getMenu().add(arrayUserNames.get(i).getUserFullName()).setIcon(R.drawable.account);
                }
            }

            navigationView.getMenu().add("Add Account").setIcon(R.drawable.account_plus);
            isDropDownOpen = true;
            // Replaces the drawer listener so taps on the account list are handled here.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
            {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Items are matched by title text, so an account whose full name equals "Add
                    // Account" would open LoginActivity.
                    if(menuItem.getTitle().equals("Add Account")){
                        startActivity(new Intent(getApplication(), LoginActivity.class));
                    }else {
                        DatabaseHelper databaseHelper = new DatabaseHelper(BaseActivity.this);
                        String userName = (String) menuItem.getTitle();
                        ifSelectedMenuPresent = false;
                        // When the title matches a stored full name, that user's record is fetched
                        // and every session value is copied into preferences. getBatchId must be
                        // numeric text for parseInt to succeed.
                        for (int i=0;i<arrayUserNames.size();i++){
                            if (userName.equals(arrayUserNames.get(i).getUserFullName())){
                                UserDetails user = databaseHelper.getuser(userName);
                                AppPreferenceHandler.setIsLoggedIn(BaseActivity.this, "true");
                                AppPreferenceHandler.setUserId(BaseActivity.this, user.getUserId());
                                AppPreferenceHandler.setPassword(BaseActivity.this, user.getPassword());
                                AppPreferenceHandler.setUserName(BaseActivity.this, user.getUserName());
                                AppPreferenceHandler.setUserFullName(BaseActivity.this, user.getUserFullName());
                                AppPreferenceHandler.setRoleId(BaseActivity.this, user.getRoleId());
                                AppPreferenceHandler.setContextId(BaseActivity.this, user.getContextId());
                                AppPreferenceHandler.setAccessToken(BaseActivity.this, user.getAccessToken());
                                AppPreferenceHandler.setBatchIdStr(BaseActivity.this, user.getBatchId());
                                AppPreferenceHandler.setBatchIdInt(BaseActivity.this, Integer.parseInt(user.getBatchId()));
                                AppPreferenceHandler.setSchoolName(BaseActivity.this,user.getSchoolname());
                                AppPreferenceHandler.setLogoId(BaseActivity.this,user.getLogoId());
                                AppPreferenceHandler.setAssignmentModuleName(BaseActivity.this, user.getAssignmentModuleName());
                                AppPreferenceHandler.setXToken(BaseActivity.this,user.getxToken());
                                AppPreferenceHandler.setSessionId(BaseActivity.this,user.getSessionId());
                                // Updates the header name right away, before the dashboard opens.
                                setUserName(user.getUserFullName());
                                // Roles "1" and "2" open DashboardsActivity and "3" opens
                                // DashboardActivityAdmin. Any other role still has its preferences
                                // switched but opens nothing.
                                if(user.getRoleId().equals("1")){
                                    Toast.makeText(getApplication(),"Logged in as "+user.getUserFullName(), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplication(), DashboardsActivity.class));
                                }if(user.getRoleId().equals("2")){
                                    Toast.makeText(getApplication(),"Logged in as "+user.getUserFullName(), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplication(), DashboardsActivity.class));
                                }
                                if(user.getRoleId().equals("3")){
                                    Toast.makeText(getApplication(),"Logged in as "+user.getUserFullName(), Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getApplication(), DashboardActivityAdmin.class));
                                }
                                ifSelectedMenuPresent = true;
                            }
                        }
                        // A title that matched no account goes to the regular handler. Otherwise
                        // false is returned, so NavigationView doesn't mark the item as selected.
                        if(!ifSelectedMenuPresent)
                            return BaseActivity.this.onNavigationItemSelected(menuItem);
                    }

                    return false;
                }
            });
        }
    }
}
