/*
 * Chooses the first screen at app launch from the session state stored by AppPreferenceHandler.
 * When the stored login flag is "false", getHandler routes straight to onboarding, login or a
 * dashboard. Otherwise the chain getLoginData, then checkUserStatus, then checkForceUpdate runs,
 * each step started from the previous one's Volley callback. That chain ends in a blocking update
 * dialog or a role-specific dashboard. logout either wipes the stored session and opens login, or
 * switches to the most recently stored account from DatabaseHelper and re-runs the update check.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.model.UserDetails;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {

    static int SPLASH_TIME_OUT = 3000;
    Url apiUrl;
    String partUrl;
    Context context;
    /**
     * Filled by getCurrentVersion, so it is only valid after setContentView has run in onCreate.
     */
    TextView currentVersionTv;
    /**
     * Holds the installed versionName, read in onCreate; checkForceUpdate sends it as
     * latestBuildNumber and the update dialog shows it.
     */
    String letestVersion = "";
    /**
     * Set by receivetokens from the token response and stored by getLoginData.
     */
    String sessionId = null;
    /**
     * Holds the same versionName as letestVersion, read again by getCurrentVersion;
     * checkForceUpdate sends it as currentBuildNumerOnDdevice.
     */
    String currentVersion;
    boolean isIOS = false;
    Boolean tableExists = false;

    /**
     * Snapshot of the preferences taken once in getHandler; later preference writes do not refresh
     * these fields.
     */
    String accessToken, isLoggedIn, userId, contextId, roleId;
    Bundle extrasFromNotification;
    String latestVersion;
    double longitudeValueD, latitudeValueD;

    /**
     * Written by receiveForCheckForceUpdate and read immediately afterwards in the same response
     * callback.
     */
    boolean isShowForceUpdatedDialog = false;
    String latitudeValue = "";
    String longitudeValue = "";
    String radiusValue = "";
    /**
     * Token fields filled by receivetokens; getLoginData treats a null newAccessToken as a failed
     * login.
     */
    String new_X_token, newAccessToken, newIsLoggedIn, newUserId, newcontextId, newRoleId;
    String fallbackText = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

         // The layout flags let the splash layout draw behind the status and navigation bars.
         getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // Must follow setContentView, otherwise findViewById returns null and getCurrentVersion
        // would fail on setText.
        currentVersionTv = findViewById(R.id.current_version);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            letestVersion = pInfo.versionName;
            Log.d("latestVersion", letestVersion);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs before getHandler because getHandler can call logout synchronously, which reaches
        // checkForceUpdate; that method builds its URL from currentVersion.
        getCurrentVersion();

        Intent intent = getIntent();
        extrasFromNotification = intent.getExtras();

        getHandler();
    }


    /**
     * Reads the stored session and picks a route. For login flag "false", onboarding takes
     * priority until it is marked complete; after that role "2" goes to the dashboard and any
     * other role goes to login. Any other flag value refreshes the tokens through getLoginData.
     */
    private void getHandler() {

        accessToken = AppPreferenceHandler.getAccessToken(this);
        isLoggedIn = AppPreferenceHandler.getIsLoggedIn(this);
        userId = AppPreferenceHandler.getUserId(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);


        System.out.println("isLOG 0  : " + isLoggedIn);

        if (isLoggedIn.equals("false")) {
            // show onboarding until it has been completed once
            if(!AppPreferenceHandler.getIsOnboardingComplete(getApplicationContext())){
                startActivity(new Intent(SplashScreen.this, OnBoardingActivity.class));
            }else{
                System.out.println("isLOG 1  : " + isLoggedIn);
                if (AppPreferenceHandler.getRoleId(this).equals("2")) {

                    // For role "2" under this context id, the dashboard opens only if the session
                    // was created with OTP; otherwise the session is ended through logout.
                    if (contextId.equals("194")) {

                        if (AppPreferenceHandler.getIsLoggedWithOTP(this)) {
                            startActivity(new Intent(SplashScreen.this, DashboardsActivity.class));
                        } else {
                            logout();
                        }
                    } else {
                        startActivity(new Intent(SplashScreen.this, DashboardsActivity.class));
                    }
                } else {
                    startActivity(new Intent(SplashScreen.this, LoginActivity.class));
                }
            }
        } else {
            getLoginData();


        }

    }

    /**
     * Reads versionName from the package manager and shows it in the version label; any exception
     * is only printed, which leaves currentVersion null.
     */
    public void getCurrentVersion() {

        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            currentVersion = pInfo.versionName;
            currentVersionTv.setText(currentVersion);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the user record for the stored user id and hands the body to receive. For user id 42
     * the URL ends in "User/GetByUserId/42?y=0". A body of the literal text "null" skips the
     * status check and goes straight to checkForceUpdate.
     */
    private RequestQueue checkUserStatus() {
        String url = partUrl + "User/GetByUserId/" + AppPreferenceHandler.getUserId(this)+"?y=0";

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("null")) {
                    try {
                        receive(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    checkForceUpdate();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                NetworkResponse networkResponse = error.networkResponse;
                // Only an HTTP 401 ends the session; other errors are logged and no screen is
                // started, so the splash stays visible.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    logout();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                final Map<String, String> MyData = Utils.getXWVHeaders(SplashScreen.this);
                return MyData;
            }

        };


        // Volley's DefaultRetryPolicy multiplies the timeout by 1 + 2.0 on each retry. The waits
        // are 100000 ms, then 300000 ms, then 900000 ms, then 2700000 ms, over up to four
        // attempts.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;

    }

    /**
     * Expects a JSON object with a boolean "userStatus"; false ends the session and true continues
     * to the update check. A missing key throws JSONException, which the caller only prints, so
     * routing stops there.
     */
    private void receive(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        Boolean userStatus = object.getBoolean("userStatus");
        if (!userStatus) {
            logout();}
        else {
            checkForceUpdate();
        }

    }

    /**
     * Removes the current user's row from the local account store first, so getLastEntry
     * afterwards returns a different stored account.
     */
    private void logout() {
        DatabaseHelper db = new DatabaseHelper(this);


        UserDetails contact = new UserDetails(AppPreferenceHandler.getUserId(this));
        db.deleteContact(contact);

        Toast.makeText(SplashScreen.this, "Your session has expired please login again for " +
                AppPreferenceHandler.getUserFullName(this), Toast.LENGTH_SHORT).show();

        // When getTableCount() is false, every session preference is reset to empty or default
        // values and login is opened.
        if (!db.getTableCount()) {


            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
            AppPreferenceHandler.setIsLoggedIn(this, "false");
            AppPreferenceHandler.setUserId(this, "");
            AppPreferenceHandler.setPassword(this, "");
            AppPreferenceHandler.setUserName(this, "");
            AppPreferenceHandler.setUserFullName(this, "");
            AppPreferenceHandler.setRoleId(this, "");
            AppPreferenceHandler.setContextId(this, "");
            AppPreferenceHandler.setAccessToken(this, "");
            AppPreferenceHandler.setBatchIdStr(this, "");
            // The integer batch id and logo id reset to 0, and the assignment module name resets
            // to its default label instead of empty.
            AppPreferenceHandler.setBatchIdInt(this, 0);
            AppPreferenceHandler.setSchoolName(this, "");
            AppPreferenceHandler.setLogoId(this, 0);
            AppPreferenceHandler.setAssignmentModuleName(this, "Assignment");
            AppPreferenceHandler.setAdmissionNumber(this, "");
            AppPreferenceHandler.setXToken(this, "");
            AppPreferenceHandler.setSessionId(this, "");


            startActivity(i);

        } else {
            // switch to the most recently stored account
            DatabaseHelper dbs = new DatabaseHelper(this);
            // Copies every stored field of that account into preferences, making it the active
            // session, then reruns the update check, which routes by the new role id.
            UserDetails lastcontact = dbs.getLastEntry();


            AppPreferenceHandler.setIsLoggedIn(this, "true");
            AppPreferenceHandler.setUserId(this, lastcontact.getUserId());
            AppPreferenceHandler.setPassword(this, lastcontact.getPassword());
            AppPreferenceHandler.setUserName(this, lastcontact.getUserName());
            AppPreferenceHandler.setUserFullName(this, lastcontact.getUserFullName());
            AppPreferenceHandler.setRoleId(this, lastcontact.getRoleId());
            AppPreferenceHandler.setContextId(this, lastcontact.getContextId());
            AppPreferenceHandler.setAccessToken(this, lastcontact.getAccessToken());
            AppPreferenceHandler.setBatchIdStr(this, lastcontact.getBatchId());
            // The stored batch id must be numeric text, or Integer.parseInt throws
            // NumberFormatException here.
            AppPreferenceHandler.setBatchIdInt(this, Integer.parseInt(lastcontact.getBatchId()));
            AppPreferenceHandler.setSchoolName(this, lastcontact.getSchoolname());
            AppPreferenceHandler.setLogoId(this, lastcontact.getLogoId());
            AppPreferenceHandler.setAssignmentModuleName(this, lastcontact.getAssignmentModuleName());
            AppPreferenceHandler.setXToken(this, lastcontact.getxToken());
            AppPreferenceHandler.setSessionId(this, lastcontact.getSessionId());
            Toast.makeText(SplashScreen.this, "Your are logged in for  " + lastcontact.getUserFullName() + "now.", Toast.LENGTH_SHORT).show();

            checkForceUpdate();


        }
    }


    /**
     * Asks the server whether this build must be updated. With versionName "2.1" the query reads
     * "currentBuildNumerOnDdevice=2.1&latestBuildNumber=2.1&isIOS=false". A true answer shows the
     * blocking dialog; otherwise the role id from preferences picks the dashboard activity.
     */
    private RequestQueue checkForceUpdate() {
        String url = partUrl + "CheckMobileAppUpdate?currentBuildNumerOnDdevice=" + currentVersion + "&latestBuildNumber=" + letestVersion + "&isIOS=" + isIOS;

        Log.d("url", url);
        Log.d("healders aak", Utils.getHeaders(this).keySet().toString());

        RequestQueue queue = SingletonRequestQueue.getInstance(SplashScreen.this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveForCheckForceUpdate(response);
                    if (isShowForceUpdatedDialog)
                    {
                        showForceUpdateDialog();
                    } else {

                        String currentRoleId = AppPreferenceHandler.getRoleId(SplashScreen.this);

                        // The role id is re-read from preferences rather than taken from the
                        // roleId field, because logout may have switched accounts before this
                        // runs.
                        switch (currentRoleId) {
                            case "1":
                                System.out.println("isLOG 2 1 : " + isLoggedIn);
                                Intent i = new Intent(SplashScreen.this, DashboardsActivity.class);
                                startActivity(i);
                                break;
                            case "2":
                                // The setting request is asynchronous, so the dashboard is started
                                // before the sub-subject attendance preference is written.
                                checkSettingforCollegeAttendanceWithSubsubject();
                                // contextId is the field read in getHandler, not the context id of
                                // an account that logout may have switched to.
                                if (contextId.equals("194")) {
                                    if (AppPreferenceHandler.getIsLoggedWithOTP(SplashScreen.this)) {
                                        startActivity(new Intent(SplashScreen.this, DashboardsActivity.class));
                                    } else {
                                        logout();
                                    }
                                } else {
                                    startActivity(new Intent(SplashScreen.this, DashboardsActivity.class));
                                }
                                break;
                            case "3":
                                System.out.println("isLOG 2 3 : " + isLoggedIn);
                                Intent n = new Intent(SplashScreen.this, DashboardActivityAdmin.class);
                                startActivity(n);
                                break;
                            case "5":
                                System.out.println("isLOG 2 4 : " + isLoggedIn);
                                Intent g = new Intent(SplashScreen.this, DashboardMultiOrganizationActivity.class);
                                startActivity(g);
                                break;
                            // Role ids other than 1, 2, 3 and 5 start no activity and leave the
                            // splash on screen.
                            default:
                                break;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged here; no screen is started and no retry beyond
                // the retry policy happens.
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                final Map<String, String> MyData = Utils.getHeaders(SplashScreen.this);
                return MyData;
            }
        };


        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;

    }

    /**
     * Shows a non-cancelable dialog whose only action is the update button, so back press and
     * outside taps cannot dismiss it.
     */
    private void showForceUpdateDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(SplashScreen.this, R.style.Theme_AppCompat_Dialog));

        alertDialogBuilder.setTitle(getString(R.string.youAreNotUpdatedTitle));
        alertDialogBuilder
                .setMessage(getString(R.string.youAreNotUpdatedMessage) + " " + letestVersion + " " + getString(R.string.youAreNotUpdatedMessage1))
                .setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.updates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // Tries the store app's market: URI first; ActivityNotFoundException means no
                    // app handles it, so the web listing is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norvetia.android.edumarshal&hl=en")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvetia.android.edumarshal&hl=en")));
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Copies the boolean "showForceUpdateAlert" into isShowForceUpdatedDialog; a missing key or
     * non-JSON body throws before the flag changes.
     */
    private void receiveForCheckForceUpdate(String response) throws JSONException {

        JSONObject object = new JSONObject(response);


        boolean showForceUpdateAlert = object.getBoolean("showForceUpdateAlert");
        if (showForceUpdateAlert == true) {
            isShowForceUpdatedDialog = true;
        } else {
            isShowForceUpdatedDialog = false;
        }


    }

    /**
     * GETs the organization module setting for sub-subject attendance, using bearer, context, user
     * and role headers built from the current preferences.
     */
    private RequestQueue checkSettingforCollegeAttendanceWithSubsubject() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(this) + "&moduleValue=enableMarkSubSubjectAttedanceMobileApp";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);


        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if(!response.equals("null")) {
                            try {
                                receiveAttendanceSetting(response);
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        { Log.d("response", String.valueOf(response));}

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("Authorization", "Bearer " + AppPreferenceHandler.getAccessToken(SplashScreen.this));
                MyData.put("X-contextID", AppPreferenceHandler.getContextId(SplashScreen.this));
                MyData.put("X-UserId", AppPreferenceHandler.getUserId(SplashScreen.this));
                MyData.put("X-RX", AppPreferenceHandler.getRoleId(SplashScreen.this));
                return MyData;
            }


        };

        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;

    }

    /**
     * Re-parses the response through its string form. An empty object leaves the stored preference
     * untouched. A "moduleValue" of "1" enables the feature; any other value, such as "0",
     * disables it.
     */
    private void receiveAttendanceSetting(JSONObject response) throws JSONException, ParseException {

        String respDate = String.valueOf(response);

        JSONObject object = new JSONObject(respDate);

        if (object.length() != 0) {

            String moduleValueInt = object.getString("moduleValue");
            if (moduleValueInt.equals("1")) {
                AppPreferenceHandler.setIsSubSubjectAttendanceEnabled(this, true);
            } else {
                AppPreferenceHandler.setIsSubSubjectAttendanceEnabled(this, false);
            }
            Log.d("moduleValueInt", moduleValueInt);
        }

    }


    /**
     * POSTs a password grant using the stored username and password to get fresh tokens. On
     * success the new values overwrite the session preferences and checkUserStatus runs next. Any
     * network error, or a body without an access token, ends the session through logout.
     */
    public RequestQueue getLoginData() {


        String url = apiUrl.volleyLoginApi();

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();


        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                receivetokens(response);
                if (newAccessToken == null) {
                    logout();
                    return;
                }
                AppPreferenceHandler.setIsLoggedIn(SplashScreen.this, "true");
                AppPreferenceHandler.setAccessToken(SplashScreen.this, newAccessToken);
                AppPreferenceHandler.setUserId(SplashScreen.this, newUserId);
                AppPreferenceHandler.setContextId(SplashScreen.this, newcontextId);
                AppPreferenceHandler.setRoleId(SplashScreen.this, newRoleId);
                AppPreferenceHandler.setXToken(SplashScreen.this, new_X_token);
                AppPreferenceHandler.setSessionId(SplashScreen.this, sessionId);
                checkUserStatus();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                logout();
            }
        }) {


            // Volley form-encodes these parameters as the POST body.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> MyData = new HashMap<>();
                MyData.put("grant_type", "password");
                MyData.put("username", AppPreferenceHandler.getUserName(SplashScreen.this));
                MyData.put("password", AppPreferenceHandler.getPassword(SplashScreen.this));

                return MyData;
            }

        };


        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;

    }

    /**
     * Reads the token fields in order. An unparsable body returns early and leaves newAccessToken
     * at its previous value, null on the first call. A missing key stops reading, so fields after
     * it keep their previous values.
     */
    private void receivetokens(String response) {

        JSONObject object = null;

        try {
            object = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            newAccessToken = object.getString("access_token");
            newUserId = object.getString("X-UserId");

            newcontextId = object.getString("X-ContextId");
            newRoleId = object.getString("X-RX");
            sessionId = object.getString("SessionId");
            new_X_token = object.getString("X_Token");


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the URL by appending contextId directly to "MobileLoginOtpValidation", with no
     * separator. For context id 12 the path ends in "MobileLoginOtpValidation12". The headers come
     * from the fields captured in getHandler.
     */
    private RequestQueue checkOtpLoginNeeded() {
        String checkSettingApiUrl = partUrl + "MobileLoginOtpValidation" + "" + contextId;
        Log.d("checkSettingApiUrl", checkSettingApiUrl);


        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            recieveOtpStatus(response);

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> MyData = new HashMap<>();

                MyData.put("Authorization", "Bearer " + accessToken);
                MyData.put("X-RX", roleId);
                MyData.put("X-UserId", userId);
                MyData.put("X-ContextID", contextId);


                return MyData;
            }


        };

        sr.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        queue.add(sr);
        return queue;

    }

    /**
     * Stores the response's boolean "status" as the OTP-needed preference; a missing key throws
     * JSONException, which the caller only prints.
     */
    private void recieveOtpStatus(JSONObject object) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(object));

        AppPreferenceHandler.setIsOTPNeeded(this, jsonObject.getBoolean("status"));
    }

}
