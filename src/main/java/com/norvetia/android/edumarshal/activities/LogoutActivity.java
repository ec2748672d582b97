/*
 * Logs the current user out of the locally stored set of accounts and opens the next screen. When
 * online, it deletes the user's row through DatabaseHelper. If getTableCount then reports false,
 * every session preference is cleared and LoginActivity opens; otherwise the last stored user
 * becomes the active session and the dashboard for that user's role opens. When offline, nothing
 * is deleted or changed and the current role's dashboard is reopened, with a progress dialog shown
 * during the step.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.model.UserDetails;

public class LogoutActivity extends BaseActivity {
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    String userIdValueString;


    /**
     * Last stored user, set only in the multi-user branch and copied field by field into
     * preferences.
     */
    UserDetails xyz = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils.showProgressDialogs(LogoutActivity.this, "Logging Out...");

        // The user id is read before the delete, which receives it wrapped in a new UserDetails.
        userIdValueString = AppPreferenceHandler.getUserId(this);
        String userName = AppPreferenceHandler.getUserFullName(this);

        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (isInternetPresent) {
            DatabaseHelper db = new DatabaseHelper(this);
            db.deleteContact(new UserDetails(userIdValueString));

            // The Boolean from getTableCount decides the branch, and false leads to the login
            // path.
            Boolean count = db.getTableCount();
            Toast.makeText(LogoutActivity.this,"Logged out as " + userName, Toast.LENGTH_SHORT).show();

            if (!count) {
                //If table is empty then go to source page
                Intent main = new Intent(this, LoginActivity.class);
                // Every session key is reset, the numeric ones to 0. The assignment module name
                // goes back to "Assignment" rather than being emptied.
                AppPreferenceHandler.setIsLoggedIn(this,"false");
                AppPreferenceHandler.setUserId(this,"");
                AppPreferenceHandler.setPassword(this,"");
                AppPreferenceHandler.setUserName(this,"");
                AppPreferenceHandler.setUserFullName(this,"");
                AppPreferenceHandler.setRoleId(this,"");
                AppPreferenceHandler.setContextId(this,"");
                AppPreferenceHandler.setAccessToken(this,"");
                AppPreferenceHandler.setBatchIdStr(this,"");
                AppPreferenceHandler.setBatchIdInt(this,0);
                AppPreferenceHandler.setSchoolName(this,"");
                AppPreferenceHandler.setLogoId(this,0);
                AppPreferenceHandler.setXToken(this,"");
                AppPreferenceHandler.setSessionId(this,"");
                AppPreferenceHandler.setAssignmentModuleName(this,"Assignment");
                startActivity(main);

            } else {

                //If many users are there and user is logout then dashboard should be visible with the last logged in user
                xyz = db.getLastEntry();

                AppPreferenceHandler.setIsLoggedIn(this,"true");
                AppPreferenceHandler.setUserId(this,xyz.getUserId());
                AppPreferenceHandler.setPassword(this,xyz.getPassword());
                AppPreferenceHandler.setUserName(this,xyz.getUserName());
                AppPreferenceHandler.setUserFullName(this,xyz.getUserFullName());
                AppPreferenceHandler.setRoleId(this,xyz.getRoleId());
                AppPreferenceHandler.setContextId(this,xyz.getContextId());
                AppPreferenceHandler.setAccessToken(this,xyz.getAccessToken());
                AppPreferenceHandler.setBatchIdStr(this,xyz.getBatchId());
                // The batch id is also stored as an int, so a non-numeric value throws
                // NumberFormatException here, before any dashboard opens.
                AppPreferenceHandler.setBatchIdInt(this,Integer.parseInt(xyz.getBatchId()));
                AppPreferenceHandler.setSchoolName(this,xyz.getSchoolname());
                AppPreferenceHandler.setLogoId(this,xyz.getLogoId());
                AppPreferenceHandler.setAssignmentModuleName(this, xyz.getAssignmentModuleName());
                //xtoken
                AppPreferenceHandler.setXToken(this, xyz.getxToken());
                AppPreferenceHandler.setSessionId(this, xyz.getSessionId());

                // Roles 1 and 2 both open DashboardsActivity, 3 the admin dashboard and 5 the
                // multi-organization one. Any other role matches none of these checks, and no
                // activity is started.
                if(xyz.getRoleId().equals("1")){
                    Intent intent = new Intent(this, DashboardsActivity.class);
                    startActivity(intent);
                }
                if(xyz.getRoleId().equals("2")) {
                    Intent intent = new Intent(this, DashboardsActivity.class);
                    startActivity(intent);
                }
                if(xyz.getRoleId().equals("3")){
                    Intent intent = new Intent(this, DashboardActivityAdmin.class);
                    startActivity(intent);
                }
                if(xyz.getRoleId().equals("5")){
                    Intent intent = new Intent(this, DashboardMultiOrganizationActivity.class);
                    startActivity(intent);
                }
            }
            dialogsUtils.dismissProgressDialog();
        } else {
            Toast.makeText(LogoutActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            // Offline, the role from the still-active session picks the dashboard. Unlike the
            // online branch, any role other than 3 or 5 falls back to DashboardsActivity.
            String roleId = AppPreferenceHandler.getRoleId(this);
            Intent intent = new Intent(this, roleId.equals("3") ? DashboardActivityAdmin.class
                    : roleId.equals("5") ? DashboardMultiOrganizationActivity.class : DashboardsActivity.class);
            startActivity(intent);
        }
    }
}
