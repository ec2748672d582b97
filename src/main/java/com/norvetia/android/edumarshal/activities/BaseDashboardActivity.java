/*
 * Base activity that wraps each subclass layout in a navigation drawer chosen by the stored role
 * id, then wires the toolbar, drawer header and toolbar email icon around it. Subclasses call
 * setContentView, which reads login values from AppPreferenceHandler, inflates the role's drawer
 * layout, places the subclass layout inside its content frame, and loads the saved accounts from
 * DatabaseHelper. Drawer and toolbar menu clicks share one dispatch in onOptionsItemSelected.
 * Clicking the header name, dropdown area or button swaps the drawer menu between the role menu
 * and a list of the other saved accounts. Picking an account copies its stored details into
 * preferences and opens that role's dashboard.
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

import androidx.annotation.NonNull;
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
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.model.UserDetails;

import java.util.ArrayList;

public class BaseDashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private ImageView email;
    private DrawerLayout fullLayout;

    private Toolbar toolbar;
    private NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    private String selectedSession;
    String partUrl;
    Url apiUrl;
    LinearLayout navHeader;
    View hView;
    ConstraintLayout dropdown;
    Group dropUpGroup;
    /**
     * Saved accounts, loaded once in setContentView; the header dropdown lists them and looks up a
     * picked name here.
     */
    ArrayList<UserDetails> arrayUserNames;
    /**
     * Set to true once a picked drawer title matches a saved account. It is set back to false
     * before each picked title is checked, so unmatched items still fall back to
     * onNavigationItemSelected.
     */
    Boolean ifSelectedMenuPresent = false;
    Bitmap bitmap;
    ImageView imageView;
    TextView textView1, textView2;
    Button button;
    /**
     * Tracks which menu the drawer shows: false is the role menu, true is the account list.
     * onClick reads and flips it.
     */
    Boolean isDropDownOpen = false;
    String currentRoleId;
    String batchIdString, attendanceModuleValue, instituteType;
    String moduleValue, contextId, contextIdValue;
    ArrayList<String> batchNames;
    /**
     * Holds the id of the last item picked from the drawer. It is written in
     * onNavigationItemSelected and not read in this class.
     */
    int selectedNavItemId;
    ArrayList<Integer> batchUsers;
    String schoolPicUrl;
    private static final int PERMISSION_REQUEST_CODE = 1;
    TextView textView;
    LinearLayout layout;
    String userName;
    String assignmentName;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Overrides the framework call so that every subclass layout ends up inside the drawer shell.
     * The shell must be inflated before the views below can be looked up, so this runs before any
     * subclass touches the toolbar or drawer.
     */
    @Override
    public void setContentView(int layoutResID) {

        // These preference values are read on every setContentView call. currentRoleId picks the
        // layout below and later decides which menu the dropdown restores.
        currentRoleId = AppPreferenceHandler.getRoleId(this);
        batchIdString = AppPreferenceHandler.getBatchIdStr(this);
        selectedSession = "--Change Session--";
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(this);
        contextIdValue = AppPreferenceHandler.getContextId(this);
        userName = AppPreferenceHandler.getUserFullName(this);
        attendanceModuleValue = AppPreferenceHandler.getAttendanceModuleValue(this);
        instituteType = AppPreferenceHandler.getInstituteType(this);
        Log.d("instituteType",instituteType);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Role 1 uses the base layout, role 2 the teacher layout, and roles 3 and 5 both use the
        // admin layout. Each layout names its content frame differently.
        if (currentRoleId.equals("1"))
        {
            // The throwaway LinearLayout parent with attachToRoot false gives the inflated root
            // layout params without adding it anywhere, so it can later be passed to
            // super.setContentView as the whole window content.
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_dashboard, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content);
            // Inflating with attachToRoot true places the subclass layout directly inside the
            // drawer's content frame.
            getLayoutInflater().inflate(layoutResID, activityContainer, true);

        }
        else if (currentRoleId.equals("2"))
        {
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_dashboard_teachers, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content_teacher);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
        }
        else if (currentRoleId.equals("3"))
        {
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_dashboard_admin, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content_admin);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
        }
        else if (currentRoleId.equals("5"))
        {
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_dashboard_admin, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content_admin);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
        }

        // Any role id other than 1, 2, 3 or 5 leaves fullLayout null, so it falls back to the base
        // layout. For example, role 4 ends up here.
        if (fullLayout == null) {
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_dashboard, new LinearLayout(getApplicationContext()), false);
            FrameLayout activityContainer = fullLayout.findViewById(R.id.activity_content);
            getLayoutInflater().inflate(layoutResID, activityContainer, true);
        }
        // Calls super because calling this method again would re-enter the override and wrap the
        // layout a second time.
        super.setContentView(fullLayout);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        toolbar = findViewById(R.id.toolbar);
        textView = findViewById(R.id.toolbar_name);
        email = findViewById(R.id.email);
        navigationView = findViewById(R.id.navigationView);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // The account list is taken as it stands at this moment. Accounts saved later do not show
        // in the dropdown until setContentView runs again.
        arrayUserNames = databaseHelper.getAllUserName();
        // Adds the header to the navigation view and returns it, so the header's own views are
        // looked up through hView rather than through findViewById on the activity.
        hView =  navigationView.inflateHeaderView(R.layout.nav_header);
        navHeader = hView.findViewById(R.id.navigation_header);
        dropdown = hView.findViewById(R.id.dropdownlayout);
        imageView = hView.findViewById(R.id.school_logo);
        textView1 = hView.findViewById(R.id.textView_schoolName);
        textView2 = hView.findViewById(R.id.textView_userName);
        button = hView.findViewById(R.id.button);
        // Shows the full name stored in preferences. onClick later compares this text to each
        // saved account to leave the current one out of the list.
        textView2.setText(userName);
        // The name label, the dropdown area and the arrow button all use the same onClick, so
        // tapping any of them toggles the account list.
        textView2.setOnClickListener(this);
        dropdown.setOnClickListener(this);
        button.setOnClickListener(this);
        // Subclasses can override useToolbar to hide the toolbar. The title is turned off because
        // the layout's toolbar_name text view shows the page name instead.
        if (useToolbar()) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        } else {
            toolbar.setVisibility(View.GONE);
        }


        // Runs after setSupportActionBar, because the drawer toggle is bound to the toolbar that
        // was just installed.
        setUpNavView();

        int toolbarOverflowColor = Color.WHITE;
        // Tints the toolbar's three-dot overflow icon white.
        setOverflowButtonColor(toolbar, toolbarOverflowColor);

        email.setOnClickListener(view->{
            Intent intent = new Intent(BaseDashboardActivity.this,EmailActivity.class);
            startActivity(intent);
        });


    }
    /**
     * Changes only the header label. Because onClick compares saved names to this text, calling it
     * also changes which account the dropdown leaves out.
     */
    public void setUserName(String name)
    {
        textView2.setText(name);
    }

    public void setSchoolName(String name)
    {
        textView1.setText(name);
    }

    public void setSchoolLogo(Bitmap bitmap1)
    {
        imageView.setImageBitmap(bitmap1);
    }

    /**
     * Wraps the icon with DrawableCompat so the tint takes effect on older API levels as well. A
     * toolbar with no overflow icon returns null and is left as it is.
     */
    public static void setOverflowButtonColor(final Toolbar toolbar, final int color) {
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            Drawable tintedIcon = DrawableCompat.wrap(overflowIcon);
            DrawableCompat.setTint(tintedIcon, color);
            toolbar.setOverflowIcon(tintedIcon);
        }
    }

    /**
     * Makes this activity the drawer's item listener. When useDrawerToggle is true, it also sets
     * up a toolbar button that opens and closes the drawer.
     */
    protected void setUpNavView() {
        navigationView.setNavigationItemSelectedListener(this);
        if (useDrawerToggle()) { // use the hamburger menu
            drawerToggle = new ActionBarDrawerToggle(this, fullLayout, toolbar, R.string.nav_drawer_opened, R.string.nav_drawer_closed);
            // With the indicator turned off, the toggle shows the custom home icon set next and
            // sends toolbar navigation taps to the listener below instead of animating the default
            // hamburger.
            drawerToggle.setDrawerIndicatorEnabled(false);
            Drawable menuDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_black_24dp, getTheme());
            drawerToggle.setHomeAsUpIndicator(menuDrawable);
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDrawerVisible is true while the drawer is even partly on screen, so a tap
                    // during the opening slide closes it.
                    if (fullLayout.isDrawerVisible(GravityCompat.START)) {
                        fullLayout.closeDrawer(GravityCompat.START);
                    } else {
                        fullLayout.openDrawer(GravityCompat.START);
                    }
                }
            });
            fullLayout.setDrawerListener(drawerToggle);
            // Matches the toolbar icon to the drawer's current open or closed state.
            drawerToggle.syncState();
        } else if (useToolbar()) {
            getSupportActionBar();
        }
    }

    /**
     * Returns true here, so the toggle is always set up unless a subclass overrides it.
     */
    protected boolean useDrawerToggle() {
        return true;
    }

    protected boolean useToolbar() {
        return true;
    }


    /**
     * Closes the drawer first, then sends the item to onOptionsItemSelected, so drawer items and
     * toolbar menu items go through one switch.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        fullLayout.closeDrawer(GravityCompat.START);
        selectedNavItemId = menuItem.getItemId();
        return onOptionsItemSelected(menuItem);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each case starts the target screen and then sets the toolbar label. The label change
        // applies to this activity, which stays in the back stack under the new screen.
        switch (menuItem.getItemId()) {

            case R.id.action_dashboard:
                Intent studentListIntent = new Intent(BaseDashboardActivity.this, DashboardsActivity.class);
                startActivity(studentListIntent);
                textView.setText("Dashboard");
                return true;
            case R.id.action_change_password:
                Intent attendanceList = new Intent(BaseDashboardActivity.this , ChangePassword.class);
                startActivity(attendanceList);
                textView.setText("Change Password");
                return true;

            case R.id.action_dashboard_admin:

                // The role id is read again from preferences rather than from the cached field,
                // because an account switch may have changed it since setContentView ran. Role 3
                // opens the admin dashboard, and every other role opens the multi-organization
                // dashboard.
                String currentRoleIdAdmin = AppPreferenceHandler.getRoleId(this);
                if (currentRoleIdAdmin.equals("3"))
                {
                    Intent dashboardIntent = new Intent(BaseDashboardActivity.this , DashboardActivityAdmin.class);
                    startActivity(dashboardIntent);
                }
                else
                {
                    Intent intent = new Intent(BaseDashboardActivity.this , DashboardMultiOrganizationActivity.class);
                    startActivity(intent);
                }
                textView.setText("Dashboard");
                return true;

            case R.id.action_dashboard_teachers:
                Intent dashboardIntentTeachers = new Intent(BaseDashboardActivity.this , DashboardsActivity.class);
                startActivity(dashboardIntentTeachers);
                textView.setText("Dashboard");
                return true;

            case R.id.action_select_year:
                // The item is reported as handled even though showYearSelectionDialog has an empty
                // body in this class.
                showYearSelectionDialog();
                return true;

            case R.id.action_logout:
                Intent logoutIntent = new Intent(BaseDashboardActivity.this, LogoutActivity.class);
                startActivity(logoutIntent);
                return true;

            default:
                // Unmatched ids go to the framework handler, which for example returns false for
                // ids the activity does not recognize.
                return super.onOptionsItemSelected(menuItem);
        }
    }


    protected void showYearSelectionDialog() {

    }
    /**
     * Builds a bundle whose key is the event name itself with the given value, plus the device
     * model and user name, and logs it to Firebase Analytics under that same event name.
     * mFirebaseAnalytics is set in setContentView, so that must run first.
     */
    public void fireBaseEvents(String userName,String eventName,String value)
    {
        Bundle bundle= new Bundle();
        bundle.putString(eventName,value);
        bundle.putString("android_device_name",Build.MODEL);
        bundle.putString("user_name",userName);

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    @Override
    public void onClick(View view) {

        Log.d("isDropDownOpen", String.valueOf(isDropDownOpen));
        // Open state: switch the arrow back and restore the menu for the role id read in
        // setContentView.
        if (isDropDownOpen) {
            button.setBackgroundResource(R.drawable.dropdown_icon);
            navigationView.getMenu().clear();
            isDropDownOpen = false;
            switch (currentRoleId) {

                case "1":
                    navigationView.getMenu().clear();
                    navigationView.inflateMenu(R.menu.menu_base);
                    break;

                case "2":
                    navigationView.getMenu().clear();
                    navigationView.inflateMenu(R.menu.menu_base_teachers);
                    break;
                // Role 3 falls through to role 5, so both get the admin menu. Any other role id
                // matches no case, which leaves the menu empty after the clear above.
                case "3":

                case "5":
                    navigationView.getMenu().clear();
                    navigationView.inflateMenu(R.menu.menu_base_admin);
                    break;
            }

        } else {
            // Closed state: replace the role menu with one item for each saved account other than
            // the one named in the header, followed by an Add Account item.
            button.setBackgroundResource(R.drawable.dropup_icon);
            navigationView.getMenu().clear();
            for (int i = 0; i < arrayUserNames.size(); i++)
            {
                // Matching is by full name only, so a second saved account with the same full name
                // as the current user is also left out.
                if (!textView2.getText().toString().equals(arrayUserNames.get(i).getUserFullName()))
                {
                    navigationView.getMenu().add(arrayUserNames.get(i).getUserFullName()).setIcon(R.drawable.account);

                }
            }
            navigationView.getMenu().add("Add Account").setIcon(R.drawable.account_plus);

            isDropDownOpen = true;

            // Replaces the activity as the drawer's item listener, and nothing in onClick puts the
            // activity back. This handler stays in place after the dropdown closes, so later
            // role-menu clicks also reach it and are passed on through the fallback below.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    if (menuItem.getTitle().equals("Add Account"))
                    {
                        // Starts the login screen so another account can be added. The current
                        // preferences are not changed here.
                        Intent intent = new Intent(getApplication(), LoginActivity.class);
                        startActivity(intent);
                    }
                    else {
                        DatabaseHelper databaseHelper = new DatabaseHelper(BaseDashboardActivity.this);
                        ifSelectedMenuPresent = false;
                        String userName = (String) menuItem.getTitle();
                        // A title matches a saved account by full name. The stored details are
                        // then copied field by field into preferences, so the rest of the app acts
                        // as that user.
                        for (int i = 0; i < arrayUserNames.size(); i++) {
                            if (userName.equals(arrayUserNames.get(i).getUserFullName())) {
                                UserDetails userDetails = databaseHelper.getuser(userName);
                                AppPreferenceHandler.setIsLoggedIn(BaseDashboardActivity.this, "true");
                                AppPreferenceHandler.setUserId(BaseDashboardActivity.this, userDetails.getUserId());
                                AppPreferenceHandler.setPassword(BaseDashboardActivity.this, userDetails.getPassword());
                                AppPreferenceHandler.setUserName(BaseDashboardActivity.this, userDetails.getUserName());
                                AppPreferenceHandler.setUserFullName(BaseDashboardActivity.this, userDetails.getUserFullName());
                                AppPreferenceHandler.setRoleId(BaseDashboardActivity.this, userDetails.getRoleId());
                                AppPreferenceHandler.setContextId(BaseDashboardActivity.this, userDetails.getContextId());
                                AppPreferenceHandler.setAccessToken(BaseDashboardActivity.this, userDetails.getAccessToken());
                                AppPreferenceHandler.setBatchIdStr(BaseDashboardActivity.this,userDetails.getBatchId());
                                // The batch id is stored both as text and as a number. A batch id
                                // that is not numeric throws NumberFormatException here, after the
                                // earlier fields have already been written.
                                AppPreferenceHandler.setBatchIdInt(BaseDashboardActivity.this,Integer.parseInt(userDetails.getBatchId()));
                                AppPreferenceHandler.setSchoolName(BaseDashboardActivity.this,userDetails.getSchoolname());
                                AppPreferenceHandler.setLogoId(BaseDashboardActivity.this,userDetails.getLogoId());
                                AppPreferenceHandler.setXToken(BaseDashboardActivity.this,userDetails.getxToken());
                                AppPreferenceHandler.setSessionId(BaseDashboardActivity.this,userDetails.getSessionId());
                                AppPreferenceHandler.setAssignmentModuleName(BaseDashboardActivity.this,userDetails.getAssignmentModuleName());
                                setUserName(userDetails.getUserFullName());


                                // Each role opens its own dashboard: roles 1 and 2 open
                                // DashboardsActivity, 3 opens the admin dashboard, and 5 opens the
                                // multi-organization dashboard. Any other role switches the
                                // preferences but starts no screen.
                                if (userDetails.getRoleId().equals("1")) {
                                    Toast.makeText(getApplication(), "Logged in as "+userDetails.getUserFullName(), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplication(), DashboardsActivity.class);
                                    startActivity(intent);
                                }
                                if (userDetails.getRoleId().equals("2")) {
                                    Toast.makeText(getApplication(), "Logged in as "+userDetails.getUserFullName(), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplication(), DashboardsActivity.class);
                                    startActivity(intent);
                                }

                                if (userDetails.getRoleId().equals("3")) {
                                    Toast.makeText(getApplication(), "Logged in as "+userDetails.getUserFullName(), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplication(), DashboardActivityAdmin.class);
                                    startActivity(intent);
                                }
                                if (userDetails.getRoleId().equals("5"))
                                {
                                    Toast.makeText(getApplication(), "Logged in as "+userDetails.getUserFullName(), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplication(), DashboardMultiOrganizationActivity.class);
                                    startActivity(intent);
                                }
                                ifSelectedMenuPresent = true;
                            }
                        }
                        // A title that is not a saved account, such as a role-menu item, is passed
                        // to the activity's normal drawer handler so the usual navigation still
                        // works.
                        if (!ifSelectedMenuPresent) {
                            return BaseDashboardActivity.this.onNavigationItemSelected(menuItem);
                        }
                    }
                    // Returning false means the picked item is not shown as selected in the
                    // drawer.
                    return false;
                }
            });
        }
    }
}
