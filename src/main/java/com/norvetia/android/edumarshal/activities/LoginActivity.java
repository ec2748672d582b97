/*
 * Drives the sign-in screen: it validates the typed user name and password, posts them to the
 * login endpoint, and then chains authenticated requests that load organization settings, the
 * organization record and the user profile before opening a dashboard chosen by the returned role.
 * The login reply is parsed into fields (token, user id, organization id, role, session values)
 * that every later request reads in its header builder, so receive must run before any follow-up
 * request is queued. Results are written to AppPreferenceHandler and to a local DatabaseHelper
 * store as they arrive. Control passes from one Volley callback to the next: getLoginData, then
 * getAssignmentName for role "1" and most role "2" logins, then getSchoolData, then
 * sendValueProfile, which dismisses the progress dialogs and starts the dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.dialog.IncorrectLoginDialog;
import com.norvetia.android.edumarshal.model.UserDetails;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Input views that are read again at request time. getParams and the preference writes take
     * the text from these views, not from a saved copy, so editing them while a request is pending
     * changes what is sent or stored.
     */
    EditText userId,password;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * pDialog1 is shown by the enter-key path and pDialog2 by the login button. The callbacks
     * dismiss both because they cannot tell which path started the login.
     */
    ProgressDialog pDialog1, pDialog2;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils2;
    String partUrl;
    Context context;
    Button bLogin;
    TextView forgotPassword;
    /**
     * contextId also serves as the success flag of the login parse: receive resets it to null and
     * sets it only when the keys before it were read, and the login callback stops while it is
     * still null.
     */
    String contextId = null;
    String accessToken = null;
    /**
     * userid keeps the user id exactly as the server sent it and is what most headers and the
     * profile URL use. X_UserId is the same value parsed to an Integer, used for preferences, the
     * OTP screen extras and the local database key.
     */
    String userid = null;
    String sessionId = null;
    String X_token = null;
    /**
     * roleId starts as an empty string rather than null, so the equals checks in the callbacks
     * work before any login has been parsed. The role values acted on are "1", "2", "3" and "5".
     */
    String roleId = "", instituteType = "", email = "", mobile = "", address = "";
   public Boolean flagforotp=false;
    String name;
    String schoolName;
    Integer logoId;
    /**
     * Set only by the enter-key listener; the login button reads the views into locals instead.
     */
    String id;
    String pass;
    String stringBatch;
    TextInputLayout userNameTil, passwordTil;
    /**
     * Filled by receiveProfile for role "2". A value of 0 means the profile had no usable
     * categoryId, and sendValueProfile then refuses the login.
     */
    int categoryId;
    TextView needHelp;
    /**
     * Null until receiveAssignmentName parses a reply. Roles "3" and "5" skip that request, so
     * their local user row gets whatever value this holds at that point, which is null on a first
     * login.
     */
    String assignmentName;
    int loginHistoryId = 0;
    Integer X_UserId = null;
    boolean otpValidationNeeded;


    Url apiUrl;
    /**
     * True when the local store already holds a logged-in teacher. It is computed only for role
     * "2" and forced back to false for four organization ids; when true, it blocks this login.
     */
    Boolean checkMultiTeachers = false;
    Boolean tableExists = false;

    /**
     * Sets up the view and registers the listeners for the login screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // initialization must run first, because the listener setup methods below dereference the
        // views and the InternetDetector that it assigns.
        initialization();
        selectPasswordAction();
        selectForgotPassword();
        selectLoginButton();
        selectNeedHelp();

    }

    /**
     * Initialisation of the api url, dialogs and views
     */
    private void initialization() {
        //getting api url
        apiUrl = new Url();
        // partUrl is the base for every settings, organization, profile and logger URL built
        // below. The login call uses its own endpoint from volleyLoginApi.
        partUrl = apiUrl.volleyApi();
        context = LoginActivity.this;
        pDialog1 = new ProgressDialog(context);
        pDialog2 = new ProgressDialog(context);
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        userId = (EditText) findViewById(R.id.editText_email);
        password = (EditText) findViewById(R.id.editText_password);
        bLogin = (Button) findViewById(R.id.button_signIn);
        forgotPassword = (TextView) findViewById(R.id.textView_forgotPassword);
        userNameTil = (TextInputLayout) findViewById(R.id.usernameWrapper);
        passwordTil = (TextInputLayout) findViewById(R.id.passwordWrapper);
        needHelp = (TextView) findViewById(R.id.need_help);
        cd = new InternetDetector(getApplicationContext());


    }

    /**
     * On click listener for need help,
     * opens the need help screen
     */

    private void selectNeedHelp() {
        // Only this listener guards against a missing view; the other setup methods assume the
        // layout provides theirs.
        if (needHelp != null) {
            needHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(LoginActivity.this, NeedHelpActivity.class);
                    startActivity(i);
                }
            });
        } else {
            Log.e("LoginActivity", "TextView is null");
        }
    }

    /**
     * On click listener for the login button,
     * checks the entered username and password and calls the login api
     */

    private void selectLoginButton() {
        bLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The values are read into locals at click time for validation. The request body
                // itself is rebuilt from the views in getParams.
                String id = userId.getText().toString();
                String pass = password.getText().toString();
                // Connectivity is checked on every click, so a connection lost after launch is
                // reported before any request is queued.
                isInternetPresent = cd.isConnectingToInternet();
                // checking for Internet connection
                if (isInternetPresent) {


                    // Validation rejects only an exact empty string, so a value made of spaces is
                    // sent to the server. Errors are set on both the EditText and its
                    // TextInputLayout wrapper. Dismissing a dialog that is not showing has no
                    // effect.
                    if (id.equals("") && pass.equals("")) {
                        pDialog2.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.enter_username_password, Toast.LENGTH_SHORT).show();
                        userId.setError("Enter User Name");
                        password.setError("Enter Password");
                        userNameTil.setError("You need to enter a User Name");
                        passwordTil.setError("You need to enter a Password");

                    } else if (id.equals("")) {
                        pDialog2.dismiss();
                        userId.setError("Enter User Name");
                        userNameTil.setError("You need to enter a User Name");
                        Toast.makeText(getApplicationContext(), R.string.enter_username, Toast.LENGTH_SHORT).show();
                    } else if (pass.equals("")) {
                        pDialog2.dismiss();
                        password.setError("Enter Password");
                        passwordTil.setError("You need to enter a Password");
                        Toast.makeText(getApplicationContext(), R.string.enter_password, Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is non-cancelable, so a back press cannot close it. It stays
                        // up until a callback in the login chain dismisses it.
                        pDialog2.setMessage("Logging in...");
                        pDialog2.setCancelable(false);
                        pDialog2.show();

                        getLoginData();
                    }
                } else {
                    // Without a connection no request is queued; only a toast is shown.
                    pDialog2.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On click listener for forgot password,
     * opens the forgot password screen
     */

    private void selectForgotPassword() {
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(i);
            }
        });
    }

    /**
     * On key listener for the password field,
     * logs in when enter is pressed
     */

    private void selectPasswordAction() {
        // Listening for enter on the password field lets the user submit without the button. Both
        // paths end in getLoginData.
        password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This runs on every key event, including plain typing, but it only configures
                // pDialog1. The dialog is shown only after the enter and input checks pass.
                pDialog1.setMessage("Logging in...");
                pDialog1.setCancelable(false);
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {


                    isInternetPresent = cd.isConnectingToInternet();
                    // checking for Internet connection
                    if (isInternetPresent) {

                        pDialog2.setMessage("Logging in...");
                        pDialog2.setCancelable(false);
                        // Unlike the button path, this path shows toasts only and sets no field
                        // errors.
                        id = userId.getText().toString();
                        pass = password.getText().toString();
                        if (id.equals("") && pass.equals("")) {
                            pDialog1.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.enter_username_password, Toast.LENGTH_SHORT).show();
                        } else if (id.equals("")) {
                            pDialog1.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.enter_username, Toast.LENGTH_SHORT).show();
                        } else if (pass.equals("")) {
                            pDialog1.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.enter_password, Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog1.show();
                            getLoginData();
                        }
                    } else {
                        pDialog1.hide();
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }


                    // Returning true consumes the enter key-down so the field does not also handle
                    // it. Every other event returns false and reaches the EditText normally, so
                    // typing still works.
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Runs the force update check with the installed version name
     */
    public void forceUpdate() {

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;

        try {

            // Looks up this app's own package with no flags in order to read its installed
            // versionName.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }



        String currentVersion = packageInfo.versionName;

        // contextId comes from a parsed login, so this passes a real organization id only after
        // receive has set it; before that it passes null.
        new ForceUpdate(contextId, currentVersion, LoginActivity.this).execute();



    }

    /**
     * Back button: opens the dashboard of the stored role when a user is saved,
     * otherwise goes to the home screen
     */

    @Override
    public void onBackPressed() {
        DatabaseHelper db = new DatabaseHelper(this);
        // A true result from getTableCount makes back open the dashboard of the role stored in
        // preferences. A false result sends the user to the launcher.
        Boolean limitReached = db.getTableCount();
        if (limitReached) {
            // super.onBackPressed is never called, so this activity is not finished here. If the
            // stored role is none of "1", "2", "3" or "5", back does nothing.
            String roleId = AppPreferenceHandler.getRoleId(this);

            if (roleId.equals("1")) {

                Intent i = new Intent(context, DashboardsActivity.class);
                startActivity(i);
            } else if (roleId.equals("2")) {
                Intent i = new Intent(context, DashboardsActivity.class);
                startActivity(i);
            } else if (roleId.equals("3")) {
                Intent i = new Intent(context, DashboardActivityAdmin.class);
                startActivity(i);
            } else if (roleId.equals("5")) {
                Intent i = new Intent(context, DashboardMultiOrganizationActivity.class);
                startActivity(i);
            }
        } else {
            // Starting the home intent moves the app to the background instead of returning to the
            // screen that launched the login.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * getting login data using volley request
     */
    public RequestQueue getLoginData() {
        // Posts the credentials as a form body and hands the JSON reply to receive. The rest of
        // the login chain starts from onResponse below.
        String url = apiUrl.volleyLoginApi();

        // The queue is a process-wide singleton, so the returned object is the same shared queue
        // that every request in this class uses, not one owned by this call.
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                /*
                 * Receives the login response, the token in it
                 * is used as authentication for the following api calls.
                 */
                receive(response);
                // receive leaves contextId null when the body is not JSON or when a key read
                // before X-ContextId is missing. That case is treated as a failed login.
                if (contextId == null) {
                    pDialog1.dismiss();
                    pDialog2.dismiss();
                    Toast.makeText(LoginActivity.this, R.string.please_enter_username_password, Toast.LENGTH_LONG).show();
                    return;
                }
                DatabaseHelper db = new DatabaseHelper(LoginActivity.this);
                // The multi-teacher lookup runs only for role "2" and only when the database
                // exists. Otherwise checkMultiTeachers keeps its earlier value, which is false on
                // a first attempt.
                tableExists = db.doesDatabaseExist(LoginActivity.this);

                if (roleId.equals("2") && tableExists) {
                    checkMultiTeachers = db.CheckIfTeacherLoggedInorNot();
                }

                // the multiple teacher check is skipped for these organizations
                if (contextId.equals("9044") || contextId.equals("9045") || contextId.equals("9013") || contextId.equals("4")) {
                    // These four organization ids always bypass the one-teacher rule, even when
                    // the lookup above found a stored teacher.
                    checkMultiTeachers = false;
                }

                if (!checkMultiTeachers) {

                    if (response != null) {
                        // Role "1" is the only branch that also saves the X token and the session
                        // id to preferences. It then calls getAssignmentName, which leads on to
                        // getSchoolData and sendValueProfile.
                        if (roleId.equals("1")) {
                            AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "true");
                            AppPreferenceHandler.setAccessToken(LoginActivity.this, accessToken);
                            AppPreferenceHandler.setUserId(LoginActivity.this, String.valueOf(X_UserId));
                            AppPreferenceHandler.setContextId(LoginActivity.this, contextId);
                            AppPreferenceHandler.setRoleId(LoginActivity.this, roleId);
                            AppPreferenceHandler.setPassword(LoginActivity.this, password.getText().toString());
                            AppPreferenceHandler.setUserName(LoginActivity.this, userId.getText().toString());
                            AppPreferenceHandler.setXToken(LoginActivity.this, X_token);
                            AppPreferenceHandler.setSessionId(LoginActivity.this, sessionId);
                            getAssignmentName(contextId);


                        } else if (roleId.equals("2")) {

                            // This request is fired without waiting for its result. It runs
                            // alongside the requests that follow and only writes a preference, so
                            // the dashboard can open before it finishes.
                            checkSettingforCollegeAttendanceWithSubsubject();

                            // For this one organization id the login is finished on OTPActivity,
                            // which receives the credentials and session as extras. Nothing is
                            // written to preferences in this branch.
                            if(contextId.equals("194")){
                                Intent i = new Intent(LoginActivity.this, OTPActivity.class);
                                i.putExtra("accessToken",accessToken);
                                i.putExtra("X_UserId",X_UserId);
                                i.putExtra("contextId",contextId);
                                i.putExtra("roleId",roleId);
                                i.putExtra("password",password.getText().toString());
                                i.putExtra("userId",userId.getText().toString());
                                i.putExtra("sessionId",sessionId);

                                startActivity(i);

                            }

                            else {
                                // Teachers of every other organization store their session here.
                                // Two requests then start: the assignment-name request, which
                                // continues to school data and profile, and the attendance
                                // default-present setting request.
                                AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "true");
                                AppPreferenceHandler.setAccessToken(LoginActivity.this, accessToken);
                                AppPreferenceHandler.setUserId(LoginActivity.this, String.valueOf(X_UserId));
                                AppPreferenceHandler.setContextId(LoginActivity.this, contextId);
                                AppPreferenceHandler.setRoleId(LoginActivity.this, roleId);
                                AppPreferenceHandler.setPassword(LoginActivity.this, password.getText().toString());
                                AppPreferenceHandler.setUserName(LoginActivity.this, userId.getText().toString());
                                getAssignmentName(contextId);
                                checkSetting();

                            }


                        } else if (roleId.equals("3") || roleId.equals("5")) {
                            // Roles "3" and "5" skip the assignment-name request and go straight
                            // to the organization record.
                            AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "true");
                            AppPreferenceHandler.setAccessToken(LoginActivity.this, accessToken);
                            AppPreferenceHandler.setUserId(LoginActivity.this, String.valueOf(X_UserId));
                            AppPreferenceHandler.setContextId(LoginActivity.this, contextId);
                            AppPreferenceHandler.setRoleId(LoginActivity.this, roleId);
                            AppPreferenceHandler.setPassword(LoginActivity.this, password.getText().toString());
                            AppPreferenceHandler.setUserName(LoginActivity.this, userId.getText().toString());
                            getSchoolData();
                        } else {
                            // Any other role is rejected: the logged-in flag is set to "false" and
                            // the screen stays on the login form.
                            AppPreferenceHandler.setIsLoggedIn(LoginActivity.this, "false");
                            Toast.makeText(LoginActivity.this, R.string.please_enter_username_password, Toast.LENGTH_LONG).show();
                            pDialog1.dismiss();
                            pDialog2.dismiss();
                        }

                    }
                } else {
                    // Reached when another teacher is already stored. This login is refused, and
                    // the user is sent to the dashboard of the role saved in preferences, not the
                    // role just returned.
                    pDialog1.dismiss();
                    pDialog2.dismiss();
                    Toast.makeText(LoginActivity.this, R.string.one_teacher_login_only, Toast.LENGTH_SHORT).show();
                    String roleNew = AppPreferenceHandler.getRoleId(LoginActivity.this);
                    if (roleNew.equals("1")) {
                        Intent i = new Intent(LoginActivity.this, DashboardsActivity.class);
                        startActivity(i);
                    } else if (roleNew.equals("2")) {
                        Intent i = new Intent(LoginActivity.this, DashboardsActivity.class);
                        startActivity(i);
                    } else if (roleNew.equals("3")) {
                        Intent i = new Intent(LoginActivity.this, DashboardActivityAdmin.class);
                        startActivity(i);
                    } else if (roleNew.equals("5")) {
                        Intent i = new Intent(LoginActivity.this, DashboardMultiOrganizationActivity.class);
                        startActivity(i);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog1.dismiss();
                pDialog2.dismiss();

                // Every Volley error, including a rejected password, ends here and shows the same
                // dialog text. The catch below reports a failure to show that dialog to the server
                // logger, tagged with the typed user name when there is one.
                IncorrectLoginDialog dialog = new IncorrectLoginDialog();
                try {
                    dialog.showDialog(LoginActivity.this, getResources().getString(R.string.no_internet_popup));
                    pDialog1.dismiss();
                    pDialog2.dismiss();
                } catch (Exception e) {
                    System.out.print("Exception -->" + e);
                    String exceptionString = String.valueOf(e);
                    String userId1 = userId.getText().toString();
                    if (!userId1.equals("") && !userId1.equals("null")) {
                        exceptionString = "error message " + exceptionString
                                + " Line : 433 method name : getLoginData userId : " + userId1;
                    } else {
                        exceptionString = "error message " + exceptionString
                                + " Line : 433 method name : getLoginData";
                    }

                    exceptionLogger(exceptionString, "Login Activity");
                }
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values are read from
                // the views at send time. For a POST StringRequest these become a form-encoded
                // body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "password");
                params.put("username", userId.getText().toString());
                params.put("password", password.getText().toString());

                return params;
            }

        };
        // The policy is a 100000 ms initial timeout, up to 3 retries and a backoff multiplier of
        // 2. On each retry Volley adds the current timeout times the multiplier, so the attempts
        // wait 100 s, 300 s, 900 s and 2700 s. Every request here uses this policy except the
        // exception logger.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
// add it to the RequestQueue
        queue.add(postRequest);


        return queue;
    }

    /**
     * check setting
     * fetches the organization's attendance default present setting
     */
    private RequestQueue checkSetting() {

        // Queries the organization's atdDisableDefaultPresent module setting; receiveSetting
        // stores the result.
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=atdDisableDefaultPresent";

        Log.d("checkSettingApiUrl", url);

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        if (!response.equals("null")) {
                            try {

                                // Parse failures are only printed, and the preference then keeps
                                // its earlier value.
                                receiveSetting(response);

                                Log.d("response", String.valueOf(response));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.d("response", String.valueOf(response));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, and the login chain continues without this
                        // setting.
                        Log.e("error", error.toString());
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();

                // Volley calls getHeaders when it dispatches the request, so these fields hold the
                // values set by receive. The same four identity headers go with every follow-up
                // request.
                header.put("Authorization", "Bearer " + accessToken);
                header.put("X-contextID", contextId);
                header.put("X-UserId", userid);
                header.put("X-RX", roleId);

                return header;
            }

        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
// add it to the RequestQueue
        queue.add(getRequest);

        return queue;

    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        // The object is converted to its string form and parsed again before reading. An empty
        // object leaves the stored preference unchanged.
        JSONObject reader = new JSONObject(String.valueOf(response));

        if (reader.length() != 0) {
            String moduleValue = reader.getString("moduleValue");
            // Stored as the raw moduleValue string. A missing key throws JSONException, which the
            // caller catches.
            AppPreferenceHandler.setAttendanceModuleValue(LoginActivity.this, moduleValue);
            Log.d("moduleValueInt", moduleValue);

        }
    }

    private RequestQueue checkSettingforCollegeAttendanceWithSubsubject() {

        // Uses the same module-setting endpoint as checkSetting, asking for
        // enableMarkSubSubjectAttedanceMobileApp. It runs only for role "2".
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=enableMarkSubSubjectAttedanceMobileApp";

        Log.d("checkSettingApiUrl", url);

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        if (!response.equals("null")) {
                            try {

                                receiveAttendanceSetting(response);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.d("response", String.valueOf(response));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As in checkSetting, a failure is only logged, and the sub-subject flag
                        // keeps its earlier value.
                        Log.e("error", error.toString());
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();

                header.put("Authorization", "Bearer " + accessToken);
                header.put("X-contextID", contextId);
                header.put("X-UserId", userid);
                header.put("X-RX", roleId);

                return header;
            }

        };

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
// add it to the RequestQueue
        queue.add(getRequest);

        return queue;

    }

    private void receiveAttendanceSetting(JSONObject response) throws JSONException, ParseException {

        JSONObject reader = new JSONObject(String.valueOf(response));

        if (reader.length() != 0) {
            String moduleValue = reader.getString("moduleValue");
            // Only the exact string "1" turns the feature on; "0", "true" or any other value
            // stores false.
            if (moduleValue.equals("1")) {
                AppPreferenceHandler.setIsSubSubjectAttendanceEnabled(LoginActivity.this, true);
            } else {
                AppPreferenceHandler.setIsSubSubjectAttendanceEnabled(LoginActivity.this, false);
            }

            Log.d("moduleValueInt", moduleValue);

        }
    }


    /**
     * get Assignment name using volley request
     * fetches the name the organization uses for the assignment module
     */

    private RequestQueue getAssignmentName(final String organizationId) {
        // Asks for the changeassignmentNameOnApp setting. The success callback of this request is
        // the step in the chain that calls getSchoolData.
        String url = partUrl + "OrganizationModuleSetting?moduleValue=changeassignmentNameOnApp&organizationId=" + organizationId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("null")) {
                    try {
                        // Every path through this success callback still calls getSchoolData, so a
                        // missing or unparsable setting does not block the login. In those cases
                        // only the stored name falls back to "Assignment".
                        receiveAssignmentName(response);


                        getSchoolData();

                    } catch (JSONException | ParseException e1) {
                        e1.printStackTrace();
                        String exceptionString = String.valueOf(e1);
                        String userId1 = userId.getText().toString();
                        if (!userId1.equals("") && !userId1.equals("null")) {
                            exceptionString = "error message " + exceptionString
                                    + " Line : 545 method name : getAssignmentName userId : " + userId1;
                        } else {
                            exceptionString = "error message " + exceptionString
                                    + " Line : 545 method name : getAssignmentName";
                        }

                        exceptionLogger(exceptionString, "Login Activity");
                        AppPreferenceHandler.setAssignmentModuleName(LoginActivity.this, "Assignment");
                        getSchoolData();
                    }

                    Log.d("response", response);

                } else {
                    getSchoolData();
                    AppPreferenceHandler.setAssignmentModuleName(LoginActivity.this, "Assignment");

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends the chain here: neither getSchoolData nor sendValueProfile
                // is called.
                Log.e("error", error.toString());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Authorization", "Bearer " + accessToken);
                header.put("Content-type", "application/json");
                header.put("X-RX", roleId);
                header.put("X-UserId", userid);
                header.put("X-ContextId", contextId);
                return header;
            }
        };
// add it to the RequestQueue
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        queue.add(postRequest);


        return queue;
    }

    private void receiveAssignmentName(String response) throws JSONException, ParseException {

        // getString throws when moduleValue is absent, so such a reply takes the caller's fallback
        // path.
        JSONObject reader = new JSONObject(response);

        assignmentName = reader.getString("moduleValue");
        // Example: a moduleValue of "Homework" is stored as is, while "" or the literal text
        // "null" stores the default "Assignment".
        if(assignmentName.equals("") || assignmentName.equals("null")) {
            AppPreferenceHandler.setAssignmentModuleName(LoginActivity.this, "Assignment");
        }
        else{
            AppPreferenceHandler.setAssignmentModuleName(LoginActivity.this, assignmentName);
        }

    }

    /**
     * Receives response data for login
     * @param response
     */

    private void receive(String response) {

        // Cleared first, so a reply that cannot be parsed, or one missing a key before
        // X-ContextId, leaves it null for the check in getLoginData.
        contextId = null;
        JSONObject reader = null;
        try {
            reader = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Keys are read in this order, and the first missing one stops the rest. For example,
            // if SessionId is absent, contextId and roleId are already updated but sessionId and
            // X_token keep their previous values.
            accessToken = reader.getString("access_token");
            userid = reader.getString("X-UserId");
            // X-UserId must be a decimal integer string; for example "1052" becomes 1052. The
            // catch below covers only JSONException.
            X_UserId = Integer.parseInt(userid);
            contextId = reader.getString("X-ContextId");
            roleId = reader.getString("X-RX");
            sessionId = reader.getString("SessionId");
            X_token = reader.getString("X_Token");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * get school data volley request
     * gets the organization name, logo id and institute type
     */

    private RequestQueue getSchoolData() {
        // Fetches the organization record for contextId. On success it saves the name, logo and
        // institute type and then starts sendValueProfile.
        String url = partUrl + "Organization/GetByOrganizationId/" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    // receiveName must succeed before sendValueProfile, because receiveProfile
                    // writes schoolName and logoId into the local user row.
                    receiveName(response);
                    sendValueProfile();


                } catch (JSONException e) {
                    // If the record cannot be parsed, the profile request is never sent, and the
                    // failure is reported through exceptionLogger.
                    e.printStackTrace();
                    String exceptionString = String.valueOf(e);
                    String userId1 = userId.getText().toString();

                    if (!userId1.equals("") && !userId1.equals("null")) {
                        exceptionString = "error message " + exceptionString
                                + " Line : 651 method name : getSchoolData userId : " + userId1;
                    } else {
                        exceptionString = "error message " + exceptionString
                                + " Line : 651 method name : getSchoolData";
                    }

                    exceptionLogger(exceptionString, "Login Activity");
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error dismisses both dialogs and leaves the user on the login form.
                Log.e("error", error.toString());
                pDialog1.dismiss();
                pDialog2.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Authorization", "Bearer " + accessToken);
                header.put("X-RX", roleId);
                header.put("X-UserId", userid);
                header.put("X-ContextId", contextId);
                return header;
            }
        };
// add it to the RequestQueue
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        queue.add(postRequest);

        return queue;
    }

    private void receiveName(String response) throws JSONException {
        // name and instituteType accept any JSON value as a string. logoId must be numeric, or
        // getInt throws and the whole parse fails.
        JSONObject reader = new JSONObject(response);
        schoolName = reader.getString("name");
        logoId = reader.getInt("logoId");
        instituteType = reader.getString("instituteType");
        AppPreferenceHandler.setInstituteType(LoginActivity.this, instituteType);
        AppPreferenceHandler.setSchoolName(LoginActivity.this, schoolName);
        AppPreferenceHandler.setLogoId(LoginActivity.this, logoId);


    }

    /**
     * Loads the user profile and opens the dashboard
     * according to the assigned role.
     */
    private void sendValueProfile() {
        // Loads the profile of the logged-in user by the raw user id string; the y=0 parameter is
        // sent unchanged.
        String url = partUrl + "User/GetByUserId/" + userid + "?y=0";


        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dispatch follows roleId. Every branch first runs receiveProfile, which saves the
                // profile and the local row, and opens a dashboard only if that call returned
                // without a JSONException.
                if (roleId.equals("1")) {

                    try {
                        receiveProfile(response);
                        Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(LoginActivity.this, DashboardsActivity.class);
                        startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("response", response);


                } else if (roleId.equals("2")) {

                    try {
                        receiveProfile(response);
                        if (roleId.equals("1")) {
                            Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(LoginActivity.this, DashboardsActivity.class);
                            startActivity(i);
                        }
                        if (roleId.equals("2")) {
                            // categoryId 0 means receiveProfile found no usable category. The
                            // login is refused with a dialog, and the local row for this user id,
                            // which receiveProfile has just inserted or found, is deleted.
                            if (categoryId == 0) {
                                IncorrectLoginDialog dialog = new IncorrectLoginDialog();

                                dialog.showDialog(LoginActivity.this, getResources().getString(R.string.no_category));
                                DatabaseHelper db = new DatabaseHelper(LoginActivity.this);
                                UserDetails delUser = new UserDetails(String.valueOf(X_UserId));
                                db.deleteContact(delUser);
                            } else {
                                Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(LoginActivity.this, DashboardsActivity.class);
                                startActivity(i);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("response", response);

                } else if (roleId.equals("3") || roleId.equals("5")) {

                    try {
                        receiveProfile(response);
                        Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                        // Role "5" opens the multi-organization dashboard and role "3" opens the
                        // admin dashboard.
                        Intent i = new Intent(LoginActivity.this, roleId.equals("5") ? DashboardMultiOrganizationActivity.class : DashboardActivityAdmin.class);
                        startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("response", response);
                }
                // Both dialogs are dismissed for every outcome of this callback, including a parse
                // failure in receiveProfile or an unmatched role, so the login form becomes usable
                // again.
                pDialog1.dismiss();
                pDialog2.dismiss();

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                pDialog1.dismiss();
                pDialog2.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("Authorization", "Bearer " + accessToken);
                header.put("X-RX", roleId);
                header.put("X-UserId", userid);
                header.put("X-ContextId", contextId);
                return header;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        queue.add(postRequest);

    }

    /**
     * Receive profile according to the role which is given to them
     * @param response
     * @throws JSONException
     */

    private void receiveProfile(String response) throws JSONException {

        JSONObject reader = new JSONObject(response);
        // batchId is required: getInt throws when it is missing or not numeric, and the caller
        // then opens no dashboard.
        int batchIdInt = reader.getInt("batchId");
        stringBatch = String.valueOf(batchIdInt);
        String fName = "";
        String lName = "";

        // A missing name part becomes "-", while a part that is present but empty or "null"
        // becomes "". The two parts are then joined by a space and upper-cased. Example: firstName
        // "sam" with no lastName gives "SAM -", and an empty firstName with lastName "lee" gives "
        // LEE".
        if (reader.has("firstName")) {
            fName = reader.getString("firstName");
            if (fName.equals("") || fName.equals("null"))
                fName = "";
        } else {
            fName = "-";
        }
        if (reader.has("lastName")) {
            lName = reader.getString("lastName");
            if (lName.equals("") || lName.equals("null"))
                lName = "";
        } else {
            lName = "-";
        }

        name = fName + " " + lName;
        name = name.toUpperCase();
        if (name.equals("") || name.equals("null"))
            name = "-";

        //If role is student, store email, mobile and address
        if (roleId.equals("1")) {
            // Contact details are stored only for students (role "1"). Each field follows the same
            // rule as the name parts: "-" when the key is missing and "" when the value is empty
            // or "null".
            if (reader.has("email")) {
                email = reader.getString("email");
                if (email.equals("") || email.equals("null"))
                    email = "";
            } else {
                email = "-";
            }
            if (reader.has("smsMobileNumber")) {
                mobile = reader.getString("smsMobileNumber");
                if (mobile.equals("") || mobile.equals("null")) {
                    mobile = "";
                }
            } else {
                mobile = "-";
            }
            if (reader.has("address")) {
                address = reader.getString("address");
                if (address.equals("") || address.equals("null")) {
                    address = "";
                }
            } else {
                address = "-";
            }
            AppPreferenceHandler.setUserMobileNo(LoginActivity.this, mobile);
            AppPreferenceHandler.setUserEmail(LoginActivity.this, email);
            AppPreferenceHandler.setUserAddress(LoginActivity.this, address);

        }
        if (roleId.equals("2")) {
            try {
                // Any failure, including a missing key, falls back to 0 and still stores it;
                // sendValueProfile reads 0 as no category.
                categoryId = reader.getInt("categoryId");
                AppPreferenceHandler.setCategoryId(this, String.valueOf(categoryId));

            } catch (Exception e) {
                categoryId = 0;
                AppPreferenceHandler.setCategoryId(this, String.valueOf(categoryId));
            }

        }
        AppPreferenceHandler.setUserFullName(LoginActivity.this, name);
        AppPreferenceHandler.setBatchIdStr(LoginActivity.this, stringBatch);
        AppPreferenceHandler.setBatchIdInt(LoginActivity.this, batchIdInt);

        // Inserting user details in Database
        DatabaseHelper db = new DatabaseHelper(LoginActivity.this);
        // The local store is keyed by the numeric user id. A user who is already present keeps the
        // existing row and only sees a toast, so this login does not rewrite the values saved
        // there.
        String userIdValue = String.valueOf(X_UserId);
        Boolean alreadyPresent = db.CheckIfDataAlreadyPresentorNot(userIdValue);
        if (alreadyPresent) {
            Toast.makeText(LoginActivity.this, "You are already logged In", Toast.LENGTH_SHORT).show();
        } else {
            // The row collects values from every earlier step: the tokens and ids from receive,
            // schoolName and logoId from receiveName, assignmentName from receiveAssignmentName,
            // and the typed credentials from the views.
            db.addStudent(new UserDetails(userIdValue, password.getText().toString(), stringBatch, userId.getText().toString(), roleId, schoolName, logoId, contextId, accessToken, assignmentName, name,X_token,sessionId));
        }
    }

    /**
     * Posts an exception message to the server's exception logger
     * @param exceptionString
     * @param loggerName
     * @return
     */
    private RequestQueue exceptionLogger(String exceptionString, String loggerName) {
        // Reports an error text to the server as a JSON object with message and module keys, using
        // the same identity headers as the other requests.
        String url = partUrl + "ExceptionLogger";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        final JSONObject object = new JSONObject();
        try {
            object.put("message", exceptionString);
            object.put("module", loggerName);
            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("strPostRequest response", String.valueOf(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON object is sent as a UTF-8 body instead of form parameters, to match
                    // the content type returned below.
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();

                header.put("Authorization", "Bearer " + accessToken);
                header.put("X-RX", roleId);
                header.put("X-UserId", userid);
                header.put("X-ContextId", contextId);

                return header;
            }
        };

        // Zero retries, so each report is sent once with a 100 s timeout, and its outcome is only
        // logged.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2));
// add it to the RequestQueue
        queue.add(postRequest);

        return queue;
    }


    private RequestQueue checkOtpLoginNeeded() {


  // Builds the OTP-status URL by appending contextId to the path; recieveOtpStatus stores the
  // parsed status.
  String url = partUrl + "MobileLoginOtpValidation" + contextId;

  Log.d("checkSettingApiUrl", url);

  RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
  JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
          new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {


          try {

          recieveOtpStatus(response);


          } catch (JSONException e) {
                  e.printStackTrace();
          } catch (ParseException e) {
                  e.printStackTrace();
          }
      }
  },
         new Response.ErrorListener() {
     @Override
     public void onErrorResponse(VolleyError error) {
             Log.e("error", error.toString());
     }
  }) {


     @Override
     public Map<String, String> getHeaders() {
             Map<String, String> header = new HashMap<String, String>();

             header.put("Authorization", "Bearer " + accessToken);
             header.put("X-RX", roleId);
             // This header sends X_UserId converted back to a string, rather than the raw userid
             // field that the other requests use.
             header.put("X-UserId", String.valueOf(X_UserId));
             header.put("X-ContextID", contextId);

       return header;
  }

};

  getRequest.setRetryPolicy(new DefaultRetryPolicy(
          100000,
          3,
          2));
// add it to the RequestQueue
  queue.add(getRequest);

  return queue;
    }

    private void recieveOtpStatus(JSONObject response) throws JSONException, ParseException {

        JSONObject reader = new JSONObject(String.valueOf(response));

        // getBoolean accepts true and false, or the strings "true" and "false". Any other value,
        // or a missing status, throws; the caller only prints the error, so the stored flag stays
        // unchanged.
        AppPreferenceHandler.setIsOTPNeeded(LoginActivity.this, reader.getBoolean("status"));



    }
}
