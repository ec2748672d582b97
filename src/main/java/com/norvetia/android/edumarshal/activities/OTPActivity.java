/*
 * Runs the second login step: it asks the server to send a one-time password for a session, checks
 * the code the user types, and on success walks a chain of requests that stores organisation and
 * profile data before opening a dashboard. onCreate copies the session, token, role and user
 * values from the launching intent into fields, and every request reads them for its URL or
 * headers. Once the OTP check passes for role "2", three requests are queued together: two module
 * settings and the assignment name. Only the assignment-name response leads on, through the
 * organisation lookup and the profile lookup, to the dashboard. Values gathered along that chain
 * are kept in fields so receiveProfile can write one local database record at the end.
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
import com.chaos.view.PinView;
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

public class OTPActivity extends Activity {
    EditText userId, otp;
    Button otpbtn;
    TextView forgotPassword, needHelp;
    /**
     * pDialog2 is the non-cancelable "Logging in..." spinner shown while the code is checked and
     * the chain runs. Each failure listener and the final profile response dismiss both dialogs
     * together.
     */
    ProgressDialog pDialog1, pDialog2;
    Context context;
    DialogsUtils dialogsUtils, dialogsUtils2;
    /**
     * Refreshed from cd on every button press, so a connection lost after the screen opened is
     * still caught before the verify request.
     */
    Boolean isInternetPresent = false;
    InternetDetector cd;
    Url apiUrl;
    /**
     * partUrl is the API base from Url.volleyApi(), set in initialization(). Every endpoint except
     * the admission-number lookup is appended to it, so it must be set before any request is
     * built.
     */
    String password, partUrl;
    /**
     * sessionId identifies the OTP session. It is sent when the code is requested and when it is
     * verified, and it is stored in the local user record.
     */
    String sessionId = "", stringBatch;
    String contextId = null;
    String accessToken = null;
    String X_token = null;
    String userid = null;
    String roleId = "";
    String instituteType = "", schoolName;
    Integer logoId;
    String name, assignmentName;
    int categoryId;
    TextInputLayout userNameTil, passwordTil;
    /**
     * Written only by receive() and read straight after it in getLoginData's response listener.
     */
    boolean otpStatus = false;
    String email = "";
    String mobile = "";
    String address = "";
    PinView otp_pinView;
    int otpsentflag=0;
    /**
     * Numeric user id from the intent; getIntExtra yields 0 when the extra is absent, so headers
     * and URLs then carry "0".
     */
    Integer X_UserId=null;
    Boolean checkMultiTeachers= false, tableExists= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_activity);

        Intent intent = getIntent();
        sessionId = intent.getStringExtra("sessionId");
        roleId = intent.getStringExtra("roleId");
        accessToken = intent.getStringExtra("accessToken");
        // getIntExtra needs a default, so a missing "X_UserId" extra becomes 0 rather than null.
        X_UserId  = intent.getIntExtra("X_UserId",0);
        userid  = intent.getStringExtra("userId");
        password  = intent.getStringExtra("password");
        contextId = intent.getStringExtra("contextId");

        // Must run before callotp(), which builds its URL from partUrl. It must also run before
        // selectOtpButton(), which uses otpbtn, pDialog2 and cd.
        initialization();
        // The OTP is requested as soon as the screen is created, before the user does anything.
        // Each new creation of the activity sends another request.
        callotp();
        selectOtpButton();
    }

    ///////////////////To get call back on mobile for OTP///////////////////
    private RequestQueue callotp() {

        // The same ForgotPassword endpoint is used twice: with PUT here to have the code sent, and
        // with GET in getLoginData to check it.
        final String url = partUrl+"ForgotPassword";
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // The request body is a JSON object holding only the session id, for example
        // {"sessionId":"s1"}.
        JSONObject params = new JSONObject();
        try {
            params.put("sessionId", sessionId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Object", params.toString());
        final JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                       // The response body is ignored; a successful reply only triggers the toast.
                       Toast.makeText(getApplicationContext(), "OTP has been sent on your registered mobile number", Toast.LENGTH_SHORT).show();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged. The user is not told, and can still enter a
                        // code and press the button.
                        Log.e("error ", error.toString());
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Most requests in this class send this header set: bearer token, role, numeric
                // user id and context id.
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", String.valueOf(X_UserId));
                headers.put("X-ContextID", contextId);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley's DefaultRetryPolicy starts with a 100000 ms timeout and allows 3 retries. Each
        // retry adds timeout times 2, so the waits grow to 300000, 900000 and then 2700000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rq.add(objectRequest);

        return rq;
    }

    private void selectOtpButton() {
        otpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns the PinView text into a plain string, which is "" when no
                // digits were typed.
                String enteredOtp=String.valueOf(otp_pinView.getText());

                isInternetPresent = cd.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent) {
                    // Empty input stops here with a toast, and no request is sent.
                    if(enteredOtp.equals("")){
                        pDialog2.dismiss();
                        Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Entered OTP is"+enteredOtp, Toast.LENGTH_SHORT).show();
                        // The spinner is made non-cancelable, so only the dismiss calls in the
                        // request listeners close it.
                        pDialog2.setMessage("Logging in...");
                        pDialog2.setCancelable(false);
                        pDialog2.show();
                        // Sends the field sessionId from the intent together with the typed code.
                        getLoginData(enteredOtp, sessionId);
                    }
                } else {
                    // When offline, no request is made and only the connectivity message is shown.
                    pDialog2.dismiss();
                    // Internet connection is not present
                    Toast.makeText(getApplicationContext(), R.string.internet_error,
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void initialization() {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        context = this;
        pDialog1 = new ProgressDialog(context);
        pDialog2 = new ProgressDialog(context);
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        // findViewById only works after setContentView, which onCreate calls before
        // initialization().
        otp_pinView = (PinView)findViewById(R.id.otp_pinview);
        otpbtn = findViewById(R.id.button_signIn);
        cd = new InternetDetector(getApplicationContext());
    }

    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // The version name of the installed package is read and passed with contextId to
            // ForceUpdate.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        new ForceUpdate(contextId, currentVersion, this).execute();
    }

    @Override
    public void onBackPressed() {
        // Back opens LoginActivity in place of the default back behaviour.
        Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /*******************************************************************************
     *  Request Queue object for getting the login data by admission number
     ******************************************************************************/

    public RequestQueue getLoginDataByAdmNo() {

        // Sends a GET with a fixed admission number in the query and a fixed "161" X-ContextId
        // header. The response is only logged.
        final RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final StringRequest strGetRequest = new StringRequest(
                Request.Method.GET,
                "https://portal.example/api/LoginUnauthrize?admissionNumber=9310",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userid);
                headers.put("X-ContextId", "161");
                return headers;
            }

        };
        strGetRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rq.add(strGetRequest);

        return rq;
    }

    public RequestQueue getLoginData(String enteredOtp, String sessionId) {

        // Builds the verify URL by appending the values as they are. For example, OTP 4821 and
        // session s1 give partUrl + "ForgotPassword?otp=4821&sessionid=s1".
        String urlCompleteKrinti = apiUrl.volleyApi() + "ForgotPassword" + "?otp=" + enteredOtp + "&sessionid=" + sessionId;
        // The logged URL leaves out the query, so the code and session do not appear in this log
        // line.
        Log.d("url", apiUrl.volleyApi() + "ForgotPassword");
        // prepare the Request
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final StringRequest strGetRequest = new StringRequest(
                Request.Method.GET,
                urlCompleteKrinti,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response ", response);

                        // receive() must set otpStatus from this body before the check below reads
                        // it.
                        receive(response);
                        if (otpStatus) {

                            // Only role "2" starts the follow-up requests. They are queued one
                            // after another without waiting, so their responses can arrive in any
                            // order.
                            if (roleId.equals("2")) {
                                checkSettingforCollegeAttendanceWithSubsubject();

                                // The logged-in flag, token, ids, role and credentials are saved
                                // at once, before any follow-up response arrives. They stay saved
                                // even if later steps fail.
                                AppPreferenceHandler.setIsLoggedIn(OTPActivity.this, "true");
                                AppPreferenceHandler.setAccessToken(OTPActivity.this, accessToken);
                                AppPreferenceHandler.setUserId(OTPActivity.this, String.valueOf(X_UserId));
                                AppPreferenceHandler.setContextId(OTPActivity.this, contextId);
                                AppPreferenceHandler.setRoleId(OTPActivity.this, roleId);
                                AppPreferenceHandler.setPassword(OTPActivity.this, password);
                                AppPreferenceHandler.setUserName(OTPActivity.this, userid);
                                //to get assignmentname
                                getAssignmentName(contextId);
                                //to check setting
                                checkSetting();
                            }
                            Log.d("response", response);

                        }
                        else {
                            // A reply whose otpStatus is not 1, or that could not be parsed, lands
                            // here.
                            pDialog1.dismiss();
                            pDialog2.dismiss();
                            IncorrectLoginDialog incorrectLoginDialog = new IncorrectLoginDialog();
                            try {
                                incorrectLoginDialog.showDialog(OTPActivity.this, getResources().getString(R.string.no_Otp_popup));
                                pDialog1.dismiss();
                                pDialog2.dismiss();

                            }
                            catch (Exception e) {
                                // If showing the popup throws, the failure goes to the server
                                // logger instead. String.valueOf of a null userid yields "null",
                                // which is why both "" and "null" are treated as no user id.
                                System.out.print("Exception -->" +e);

                                String strError =  String.valueOf(e);
                                String loginId = String.valueOf(userid);
                                String loginMessage = "";
                                if(!loginId.equals("") && !loginId.equals("null")){
                                    loginMessage = "error message "+strError+" Line : 373 method name : getLoginData userId : "+loginId;
                                }
                                else {
                                    loginMessage = "error message "+strError+" Line : 373 method name : getLoginData";
                                }
                                exceptionLogger(loginMessage, "OTP Activity");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error gets the same wrong-OTP popup as a rejected
                        // code.
                        Log.e("error", error.toString());
                        pDialog1.dismiss();
                        pDialog2.dismiss();
                        IncorrectLoginDialog incorrectLoginDialog = new IncorrectLoginDialog();
                        try {
                            incorrectLoginDialog.showDialog(OTPActivity.this, getResources().getString(R.string.no_Otp_popup));
                            pDialog1.dismiss();
                            pDialog2.dismiss();

                        }
                        catch (Exception e) {
                            System.out.print("Exception -->" +e);

                            String strError =  String.valueOf(e);
                            String loginId = String.valueOf(userid);
                            String loginMessage = "";
                            if(!loginId.equals("") && !loginId.equals("null")){
                                loginMessage = "error message "+strError+" Line : 373 method name : getLoginData userId : "+loginId;
                            }
                            else {
                                loginMessage = "error message "+strError+" Line : 373 method name : getLoginData";
                            }
                            exceptionLogger(loginMessage, "OTP Activity");
                        }
                    }
                }
        );
        strGetRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rq.add(strGetRequest);

        return rq;
    }
/**********************************************
    api for attendance setting
************************************************/

    private RequestQueue checkSetting() {

        // Asks for the organisation's "atdDisableDefaultPresent" module setting, using contextId
        // as organizationId.
        final String checkSettingApiUrl =  partUrl+"OrganizationModuleSetting?organizationId="+contextId+"&moduleValue=atdDisableDefaultPresent";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        final RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();


        final JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,
                checkSettingApiUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.equals("null")) {
                            try {
                                // receiveSetting stores the value. A reply without "moduleValue"
                                // throws, and the exception is only printed.
                                receiveSetting(response);
                                Log.d("response", String.valueOf(response));
                            } catch (JSONException | ParseException e) {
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
                        Log.e("error", error.toString());

                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", String.valueOf(X_UserId));
                headers.put("X-ContextID", contextId);

                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rq.add(objectRequest);

        return rq;
    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        // An empty JSON object means no setting was returned, and nothing is stored.
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            String moduleValueInt = jsonObject.getString("moduleValue");

            // Stored as the raw string, unlike the sub-subject setting, which is turned into a
            // boolean.
            AppPreferenceHandler.setAttendanceModuleValue(OTPActivity.this, moduleValueInt);
            Log.d("moduleValueInt", moduleValueInt);
        }
    }
    /**********************************************
     api to check setting for subsubject attendance for college
     ************************************************/

    private RequestQueue checkSettingforCollegeAttendanceWithSubsubject() {

        // Asks for the "enableMarkSubSubjectAttedanceMobileApp" module setting of the same
        // organisation.
        final String checkSettingApiUrl =  partUrl+"OrganizationModuleSetting?organizationId="+contextId+"&moduleValue=" +
                "enableMarkSubSubjectAttedanceMobileApp";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.GET,
                checkSettingApiUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.equals("null")) {
                            try {
                                receiveAttendanceSetting(response);
                            } catch (JSONException | ParseException e) {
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
                        Log.e("error", error.toString());

                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                // This header set differs from the others. X-UserId carries the userid string from
                // the intent, not the numeric X_UserId. The "X-contextID" spelling is harmless
                // because HTTP header names are case-insensitive.
                Map<String, String> headers1 = new HashMap<String, String>();
                headers1.put("Authorization", "Bearer " + accessToken);
                headers1.put("X-contextID", contextId);
                headers1.put("X-UserId", userid);
                headers1.put("X-RX", roleId);
                return headers1;
            }

        };
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rq.add(objectRequest);

        return rq;
    }

    private void receiveAttendanceSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            String moduleValueInt = jsonObject.getString("moduleValue");
            // Only the exact text "1" enables sub-subject attendance. "0", "true" or any other
            // value stores false.
            if(moduleValueInt.equals("1")){
                AppPreferenceHandler.setIsSubSubjectAttendanceEnabled(OTPActivity.this, true);
            }else {
                AppPreferenceHandler.setIsSubSubjectAttendanceEnabled(OTPActivity.this, false);
            }



            Log.d("moduleValueInt", moduleValueInt);
        }
    }

    /*******************************************************************************
     *  Request Queue object for getting assignment name
     ******************************************************************************/
    private RequestQueue getAssignmentName(String organizationId) {

        // Asks for the "changeassignmentNameOnApp" module setting, passing organizationId
        // (contextId at the only call site).
        String urlCompleteAssignmentName = partUrl+"OrganizationModuleSetting?moduleValue=changeassignmentNameOnApp&organizationId="+organizationId;
        // prepare the Request
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final StringRequest strGetRequestAssignment = new StringRequest(
                Request.Method.GET,
                urlCompleteAssignmentName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body of the literal text "null" means no custom name. The default
                        // "Assignment" is stored, and the chain still goes on to getSchoolData.
                        if(!response.equals("null"))
                        {
                            //Receive the data
                            try {
                                // getSchoolData runs only after the name parses. A parse error
                                // skips it, so the dashboard is not opened and the error is
                                // reported as "Login Activity".
                                receiveAssignmentName(response);
                                getSchoolData();
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();

                                String strError =  String.valueOf(e);
                                String loginId = String.valueOf(userid);
                                String loginMessage = "";
                                if(!loginId.equals("") && !loginId.equals("null")){
                                    loginMessage = "error message "+strError+" Line : 545 method name : getAssignmentName userId : "+loginId;
                                }
                                else {
                                    loginMessage = "error message "+strError+" Line : 545 method name : getAssignmentName";
                                }
                                exceptionLogger(loginMessage, "Login Activity");
                            }
                            Log.d("response", response);
                        }
                        else {
                            getSchoolData();
                            AppPreferenceHandler.setAssignmentModuleName(OTPActivity.this, "Assignment");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed assignment request ends the chain here, so no school, profile
                        // or dashboard step follows.
                        Log.e("error", error.toString());
                        pDialog1.dismiss();
                        pDialog2.dismiss();
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", String.valueOf(X_UserId));
                headers.put("X-ContextID", contextId);
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        strGetRequestAssignment.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2));
        rq.add(strGetRequestAssignment);

        return rq;
    }


    private void receiveAssignmentName(String response) throws JSONException, ParseException {
        // A moduleValue of "" or "null" stores the default "Assignment" in preferences. The field
        // keeps the raw text, and that text later goes into the database record.
        JSONObject jsoncategory = new JSONObject(response);
        assignmentName = jsoncategory.getString("moduleValue");
        if(assignmentName.equals("")|| assignmentName.equals("null")){
            AppPreferenceHandler.setAssignmentModuleName(OTPActivity.this, "Assignment");
        }
        else {
            AppPreferenceHandler.setAssignmentModuleName(OTPActivity.this, assignmentName);

        }
    }

    /**********************************************************************************************
     * To fetch data from Json in order to proceed
     *********************************************************************************************/
    private void receive(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            // getInt also accepts a numeric string such as "1". Any other number, for example 0 or
            // 2, counts as a failed check.
            if (jsonObject.getInt("otpStatus") == 1) {
                otpStatus = true;
            } else {
                otpStatus = false;
            }

        } catch (JSONException e) {
            // If the body is not JSON or lacks "otpStatus", otpStatus keeps the value from the
            // last parse, which starts as false.
            e.printStackTrace();

        }
    }

    private RequestQueue getSchoolData() {
        // prepare the Request

        String urlCompleteSchoolData = partUrl+"Organization/GetByOrganizationId/"+contextId;

        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final StringRequest strGetRequestSchoolData = new StringRequest(
                Request.Method.GET,
                urlCompleteSchoolData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Receive the data
                        try {
                            receiveName(response);
                            // The profile request is queued only after receiveName succeeds. A
                            // missing field throws first and stops the chain.
                            sendValueProfile();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            String strError =  String.valueOf(e);
                            String loginId = String.valueOf(userid);
                            String loginMessage = "";
                            if(!loginId.equals("") && !loginId.equals("null")){
                                loginMessage = "error message "+strError+" Line : 651 method name : getSchoolData userId : "+loginId;
                            }
                            else {
                                loginMessage = "error message "+strError+" Line : 651 method name : getSchoolData";
                            }
                            exceptionLogger(loginMessage, "Login Activity");
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        // A failed organisation request closes the spinners and ends the chain
                        // before the profile step.
                        pDialog1.dismiss();
                        pDialog2.dismiss();
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", String.valueOf(X_UserId));
                headers.put("X-ContextID", contextId);
                return headers;
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        strGetRequestSchoolData.setRetryPolicy(new DefaultRetryPolicy(100000,3, 2));
        rq.add(strGetRequestSchoolData);

        return rq;
    }

    private void receiveName(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // getString and getInt throw JSONException when a key is missing, and getInt also throws
        // when logoId is not numeric.
        schoolName = jsonObject.getString("name");
        logoId = jsonObject.getInt("logoId");
        instituteType = jsonObject.getString("instituteType");

        AppPreferenceHandler.setInstituteType(OTPActivity.this, instituteType);
        AppPreferenceHandler.setSchoolName(OTPActivity.this, schoolName);
        // schoolName and logoId are kept in fields as well, because receiveProfile writes them
        // into the local user record.
        AppPreferenceHandler.setLogoId(OTPActivity.this, logoId);

    }

    /*******************************************************************************
     *  Request Queue object for getting the profile details
     ******************************************************************************/

    private void sendValueProfile() {
        // Fetches the profile by the numeric user id, which is 0 if the intent had none.
        String urlCompleteProfile = partUrl+"User/GetByUserId/"+X_UserId+"?y=0";

        // prepare the Request
        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final StringRequest strGetRequestProfile = new StringRequest(
                Request.Method.GET,
                urlCompleteProfile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dashboard depends on the role. Role "2" opens DashboardsActivity and
                        // marks an OTP login, role "3" opens DashboardActivityAdmin, and any other
                        // role only closes the spinners.
                        if(roleId.equals("2"))
                        {
                            try {
                                //Receive the data
                                receiveProfile(response);

                                AppPreferenceHandler.setIsLoggedWithOTP(OTPActivity.this, true);

                                if(roleId.equals("2"))
                                {
                                    // name was just set by receiveProfile, upper-cased, for
                                    // example "A B".
                                    Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(OTPActivity.this, DashboardsActivity.class);
                                    // Start the dashboard activity
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("response", response);
                        }
                        else if(roleId.equals("3"))
                        {
                            try {
                                //Receive the data
                                receiveProfile(response);
                                Toast.makeText(getApplicationContext(), "logged in as " + name, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(OTPActivity.this, DashboardActivityAdmin.class);
                                // Start the dashboard activity
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d("response", response);
                        }
                        // The spinners are closed after either branch, including when
                        // receiveProfile threw and no dashboard opened.
                        pDialog1.dismiss();
                        pDialog2.dismiss();
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        pDialog1.dismiss();
                        pDialog2.dismiss();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", String.valueOf(X_UserId));
                headers.put("X-ContextID", contextId);

                return headers;
            }
        };
        strGetRequestProfile.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        rq.add(strGetRequestProfile);

    }

    private void receiveProfile(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // batchId is required. A missing or non-numeric value throws JSONException to the caller,
        // so neither the database write nor the dashboard happens.
        int batchId = jsonObject.getInt("batchId");
        stringBatch = String.valueOf(batchId);
        String firstname, lastname;

        // Each name part follows the same rule: a missing key gives "-", and an empty or "null"
        // value gives "".
        if (jsonObject.has("firstName")) {
            firstname = jsonObject.getString("firstName");
            if (firstname.equals("") || firstname.equals("null")) {
                firstname = "";
            }
        } else {
            firstname = "-";
        }

        if (jsonObject.has("lastName")) {
            lastname = jsonObject.getString("lastName");
            if (lastname.equals("") || lastname.equals("null")) {
                lastname = "";
            }
        } else {
            lastname = "-";
        }

        // The parts are joined with a space and upper-cased. For example, "a" and "b" become "A
        // B", and two missing keys become "- -".
        name = firstname + " " + lastname;
        name = name.toUpperCase();

        if (name.equals("") || name.equals("null")) {
            name = "-";
        }

        // Only role "1" reads the contact fields. Each uses the same missing-key and empty-value
        // rules as the name, and all three are saved to preferences.
        if (roleId.equals("1")) {
            if (jsonObject.has("email")) {
                email = jsonObject.getString("email");
                if (email.equals("") || email.equals("null")) {
                    email = "";
                }
            } else {
                email = "-";
            }

            if (jsonObject.has("smsMobileNumber")) {
                mobile = jsonObject.getString("smsMobileNumber");
                if (mobile.equals("") || mobile.equals("null")) {
                    mobile = "";
                }
            } else {
                mobile = "-";
            }

            if (jsonObject.has("address")) {
                address = jsonObject.getString("address");
                if (address.equals("") || address.equals("null")) {
                    address = "";
                }
            } else {
                address = "-";
            }

            AppPreferenceHandler.setUserMobileNo(OTPActivity.this, mobile);
            AppPreferenceHandler.setUserEmail(OTPActivity.this, email);
            AppPreferenceHandler.setUserAddress(OTPActivity.this, address);
            AppPreferenceHandler.setIsLoggedWithOTP(OTPActivity.this, true);
        }

        if (roleId.equals("2")) {
            // Any failure, such as a missing or non-numeric categoryId, falls back to category 0,
            // so role "2" always gets a stored category.
            try {
                //To get category Id
                categoryId = jsonObject.getInt("categoryId");

                AppPreferenceHandler.setCategoryId(OTPActivity.this, String.valueOf(categoryId));
            } catch (Exception e){
                categoryId = 0;

                AppPreferenceHandler.setCategoryId(OTPActivity.this, String.valueOf(categoryId));
            }

        }
        AppPreferenceHandler.setUserFullName(OTPActivity.this, name);
        AppPreferenceHandler.setBatchIdStr(OTPActivity.this, stringBatch);
        // The batch id is saved twice, once as the string form and once as the int.
        AppPreferenceHandler.setBatchIdInt(OTPActivity.this, batchId);


        DatabaseHelper db = new DatabaseHelper(OTPActivity.this);
        // The local record is keyed by the numeric user id as a string, for example "0" when the
        // intent had none.
        String userKey = String.valueOf(X_UserId);

        // If the helper reports this key as present, only a toast is shown and the stored record
        // is left as it was. Otherwise a new record is added from the values collected across the
        // chain.
        if (db.CheckIfDataAlreadyPresentorNot(userKey)) {
            Toast.makeText(OTPActivity.this, "You are already logged In", Toast.LENGTH_SHORT).show();
        } else {
            db.addStudent(new UserDetails(userKey, password, stringBatch, userid, roleId, schoolName, logoId, contextId, accessToken, assignmentName, name,X_token, sessionId));
        }

    }

    /*******************************************************************************
     *  Send exception to the logger server
     ******************************************************************************/
    private RequestQueue exceptionLogger(String error, String module) {
        // prepare the Request
        String exceptionologgerUrl = partUrl+"ExceptionLogger";

        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // The log body is a JSON object with "message" and "module", sent as the raw POST body by
        // getBody.
        JSONObject params = new JSONObject();
        try {
            params.put("message", error);
            params.put("module", module);

            Log.d("object", params.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest strPostRequest = new StringRequest(
                Request.Method.POST,
                exceptionologgerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("strPostRequest response", String.valueOf(response));
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below and
                    // its null body are not reached in practice.
                    return params.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                // This request sends the userid string as X-UserId, like the sub-subject request,
                // rather than the numeric X_UserId.
                headers.put("X-UserId", userid);
                headers.put("X-ContextId", contextId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Zero retries means each log message gets a single attempt, with a timeout of up to
        // 100000 ms.
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        rq.add(strPostRequest);

        return rq;
    }

}
