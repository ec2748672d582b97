/*
 * Lets the user change their password. The form is checked against the password saved in
 * preferences, then a POST carrying the old, new and repeated password is sent with bearer and
 * user headers. The Update button and pressing Enter or D-pad centre in the confirm field run the
 * same checks in the same order, but only the button shows the progress dialog first. onCreate
 * must read preferences and build partUrl before either trigger fires, because changePassword and
 * its headers read those fields. The error listener decides the outcome: a ParseError counts as
 * success and swaps the stored login, while other errors are routed by role.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.data.DatabaseHelper;
import com.norvetia.android.edumarshal.model.UserDetails;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends BaseClassActivity 
{
    /**
     * Created in onCreate; its volleyApi() result becomes partUrl, to which changePassword appends
     * the endpoint path.
     */
    Url apiUrl;
    String partUrl;

    /**
     * Read once in getAppPregerences and sent as request headers. Later changes to preferences are
     * not picked up by this activity.
     */
    String accessToken;
    String roleId;


    EditText oldPassET, newPassET, confirmPassET;
    Button update, cancel;
    InternetDetector cd;
    /**
     * Recomputed from cd just before each send.
     */
    Boolean isInternetPresent = false;
    /**
     * password holds the stored password and is reread on each submit. The request body sends it
     * rather than the typed old password, but the checks only pass when the two are equal.
     */
    String oldPassword, newPassword, confirmPassword, password;

    DialogsUtils dialogsUtils;
    String userIdString, schoolName;
    Integer logoId;
    TextView toolbarName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        dialogsUtils = new DialogsUtils();

        initializationUi();

        getAppPregerences();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());

        // Enter or D-pad centre on key-down submits from the confirm field. Returning true
        // consumes that key, while false leaves other keys to normal handling.
        confirmPassET.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)))
                {
                    oldPassword = oldPassET.getText().toString();
                    newPassword = newPassET.getText().toString();
                    confirmPassword = confirmPassET.getText().toString();

                    password = AppPreferenceHandler.getPassword(getApplicationContext());

                    // The stored-password check runs first, so the blank check below is reached
                    // only when the stored password itself is empty or "null". For example, stored
                    // "abc" with an empty field shows enter_correct_password, not the blank-field
                    // message.
                    if (!oldPassword.equals(password)) {

                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(ChangePassword.this, R.string.enter_correct_password,
                                Toast.LENGTH_SHORT).show();

                    } else if (oldPassword.equals("") ||
                            oldPassword.equals("null")) {

                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(ChangePassword.this, R.string.enter_current_password,
                                Toast.LENGTH_SHORT).show();

                    } else if (newPassword.equals("") ||
                            newPassword.equals("null")) {

                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(ChangePassword.this, R.string.enter_new_password,
                                Toast.LENGTH_SHORT).show();

                    } else if (confirmPassword.equals("") ||
                            confirmPassword.equals("null")) {

                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(ChangePassword.this, R.string.please_confirm_password,
                                Toast.LENGTH_SHORT).show();

                    } else if (!newPassword.equals(confirmPassword)) {

                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(ChangePassword.this, R.string.password_should_match,
                                Toast.LENGTH_SHORT).show();

                    } else {

                        isInternetPresent = cd.isConnectingToInternet();

                        if (isInternetPresent) {

                            // Called without showing the progress dialog, unlike the Update
                            // button, though the response handlers still call dismiss.
                            changePassword();

                        } else {

                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                        }
                    }
                    return true;
                }
                return false;
            }
        });

        update.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                oldPassword = oldPassET.getText().toString();
                newPassword = newPassET.getText().toString();
                confirmPassword = confirmPassET.getText().toString();

                password = AppPreferenceHandler.getPassword(getApplicationContext());

                // Same order as the key path: a wrong old password is reported before any other
                // problem, such as a blank new password.
                if (!oldPassword.equals(password))
                {
                    Toast.makeText(ChangePassword.this, R.string.enter_correct_old_password,
                            Toast.LENGTH_SHORT).show();
                }
                else if (oldPassword.equals("") || oldPassword.equals("null"))
                {
                    Toast.makeText(ChangePassword.this, R.string.old_password_should_not_blank,
                            Toast.LENGTH_SHORT).show();
                }
                else if (newPassword.equals("") || newPassword.equals("null"))
                {
                    Toast.makeText(ChangePassword.this, R.string.please_enter_new_password,
                            Toast.LENGTH_SHORT).show();
                }
                else if (confirmPassword.equals("") || confirmPassword.equals("null"))
                {
                    Toast.makeText(ChangePassword.this, R.string.please_confirm_new_password,
                            Toast.LENGTH_SHORT).show();
                }
                else if (!newPassword.equals(confirmPassword))
                {
                    Toast.makeText(ChangePassword.this, R.string.password_should_match,
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    isInternetPresent = cd.isConnectingToInternet();

                    if (isInternetPresent)
                    {
                        // Shown only once every check passes. Each outcome of changePassword,
                        // success, ParseError or other error, dismisses it.
                        dialogsUtils.showProgressDialogs(ChangePassword.this, "");

                        changePassword();
                    }
                    else
                    {
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.internet_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the dashboard without finishing this activity here.
                startActivity(new Intent(ChangePassword.this, DashboardsActivity.class));
            }
        });

    }



    private void initializationUi()
    {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Change Password");

        oldPassET = findViewById(R.id.old_password);
        newPassET = findViewById(R.id.new_password_one);
        confirmPassET = findViewById(R.id.new_password_two);

        update = findViewById(R.id.update);
        cancel = findViewById(R.id.cancel);
    }
    /**
     * Caches session values from preferences in fields. The headers and body built in
     * changePassword read these, so this must run before any submit.
     */
    private void getAppPregerences()
    {
        contextId = AppPreferenceHandler.getContextId(this);
        Log.d("contextId", contextId);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }
    /**
     * Builds the POST body, queues the request and returns the shared queue, which callers ignore.
     * A JSONException from put is only printed, and the request is still sent with whatever fields
     * were added.
     */
    private RequestQueue changePassword()
    {
        String serverUrl = partUrl + "ChangePassword/changepassword";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JSONObject postParam = new JSONObject();

        try
        {
            // Sends the stored password, which the checks have already matched to the typed one.
            postParam.put("oldPassword", password);
            postParam.put("newPassword", newPassword);     // new password
            postParam.put("repeatNewPassword", confirmPassword);        // retype
            postParam.put("userId", userIdString);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                serverUrl, postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A parsed JSON reply only closes the dialog. No toast, navigation or preference
                // change happens on this path.
                dialogsUtils.dismissProgressDialog();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());

                        // the password is changed with an empty reply, which JsonObjectRequest reports as a ParseError
                        if (error instanceof ParseError) {

                            dialogsUtils.dismissProgressDialog();

                            // The current user's saved entry is removed by id. If
                            // db.getTableCount() is then true, the last remaining entry is copied
                            // into preferences and marked logged in, making it the active account.
                            DatabaseHelper db = new DatabaseHelper(ChangePassword.this);
                            db.deleteContact(new UserDetails(userIdString));

                            if (db.getTableCount())
                            {
                                UserDetails contact = db.getLastEntry();

                                AppPreferenceHandler.setIsLoggedIn(ChangePassword.this,
                                        "true");
                                AppPreferenceHandler.setUserId(ChangePassword.this,
                                        contact.getUserId());
                                AppPreferenceHandler.setPassword(ChangePassword.this,
                                        contact.getPassword());
                                AppPreferenceHandler.setUserName(ChangePassword.this,
                                        contact.getUserName());
                                AppPreferenceHandler.setUserFullName(ChangePassword.this,
                                        contact.getUserFullName());
                                AppPreferenceHandler.setRoleId(ChangePassword.this,
                                        contact.getRoleId());
                                AppPreferenceHandler.setContextId(ChangePassword.this,
                                        contact.getContextId());
                                AppPreferenceHandler.setAccessToken(ChangePassword.this,
                                        contact.getAccessToken());
                                AppPreferenceHandler.setBatchIdStr(ChangePassword.this,
                                        contact.getBatchId());
                                // Integer.parseInt throws NumberFormatException if the saved batch
                                // id is not a whole number, such as an empty string. That would
                                // end this handler before the toast and navigation.
                                AppPreferenceHandler.setBatchIdInt(ChangePassword.this,
                                        Integer.parseInt(contact.getBatchId()));
                                AppPreferenceHandler.setSchoolName(ChangePassword.this,
                                        contact.getSchoolname());
                                AppPreferenceHandler.setLogoId(ChangePassword.this,
                                        contact.getLogoId());
                                AppPreferenceHandler.setXToken(ChangePassword.this,
                                        contact.getxToken());
                                AppPreferenceHandler.setSessionId(ChangePassword.this,
                                        contact.getSessionId());

                            }

                            Toast.makeText(ChangePassword.this,
                                    R.string.password_changed_successfully,
                                    Toast.LENGTH_SHORT).show();

                            // LoginActivity opens whether or not an entry was restored.
                            Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
                            startActivity(intent);

                        } else {

                            dialogsUtils.dismissProgressDialog();
                            // a reply means the server refused the change; none means no connection
                            int message = error.networkResponse != null ? R.string.api_error : R.string.internet_error;

                            // Roles "1" and "2" go to the dashboard after the message. Any other
                            // role, for example "3", stays on this form.
                            if (roleId.equals("1")) {

                                Toast.makeText(ChangePassword.this, message,
                                        Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ChangePassword.this,
                                        DashboardsActivity.class);
                                startActivity(intent);

                            } else if (roleId.equals("2")) {

                                Toast.makeText(ChangePassword.this, message,
                                        Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ChangePassword.this,
                                        DashboardsActivity.class);
                                startActivity(intent);

                            } else {

                                Toast.makeText(ChangePassword.this, message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }) {
            // Passing some request headers
            @Override
            public Map<String, String> getHeaders()
            {

                Map<String, String> headers = new HashMap<>();

                // All four values are the fields cached by getAppPregerences, so they reflect
                // preferences as they were when the activity was created.
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);

                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));

        // The policy above allows 100000 ms for the first try and up to 3 retries, and the 2.0
        // multiplier grows the timeout on each retry.
        requestQueue.add(jsonObjectRequest);

        return requestQueue;
    }
}
