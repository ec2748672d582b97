/*
 * Lets a student or another user ask for a password reset. Two radio buttons set a shared
 * isStudent flag and change the form. Student mode asks for an admission number and a 10-digit
 * mobile number. The other mode reuses the admission field for an email or user name. The send
 * button and the Enter key both check the input, store it in fields, test connectivity, show a
 * progress dialog and call sendPasswordDetails, which POSTs a form. Its listeners then show a
 * confirmation that leads to LoginActivity, or an error toast that often reopens this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ForgotPassword extends BaseActivity {

    /**
     * mobileEditText is read only in student mode; its wrapper mobileTv is hidden in the other
     * mode.
     */
    EditText userName, mobileEditText;
    EditText admissionNoEditText;
    Button btnOpenPopup = null;
    /**
     * enteredUserId holds the mobile number. Like admissionNo, it is stored when the user submits
     * and read later by getParams when Volley builds the request body, so both must be set before
     * sendPasswordDetails runs.
     */
    CharSequence enteredUserId;
    String admissionNo;
    private NavigationView navigationView;
    Context context;
    InternetDetector internetDetector;
    RelativeLayout relativeLayout;
    Url apiUrl;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    RadioGroup radioGroup;
    RadioButton teacherRBtn, studentRBtn;
    TextInputLayout userNameTv;
    TextInputLayout admissionTv;
    TextInputLayout mobileTv;
    /**
     * Filled from the admission field only in non-student mode and sent as the email parameter,
     * whether the user typed an email or a user name.
     */
    String userOrEmail;
    /**
     * Starts true to match the student button checked in onCreate. The radio listeners change it,
     * and every submit path, getParams and the error listener branch on it.
     */
    Boolean isStudent = true;
    TextView forgotText;

    @Override
    protected boolean useDrawerToggle() {
        return false;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        dialogsUtils = new DialogsUtils();

        context = this;
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        studentRBtn = (RadioButton) findViewById(R.id.radioStudent);
        teacherRBtn = (RadioButton) findViewById(R.id.radioOther);

        // The button is checked before the change listeners below are attached, so none of them
        // runs here; the field's initial true value keeps the flag and the button in step.
        studentRBtn.setChecked(true);

        studentRBtn.setOnClickListener(this);
        teacherRBtn.setOnClickListener(this);
        admissionTv = (TextInputLayout) findViewById(R.id.admissionWrapper);
        mobileTv = (TextInputLayout) findViewById(R.id.mobileWrapper);
        forgotText = (TextView) findViewById(R.id.textView_text);

        TextView textView = (TextView) findViewById(R.id.toolbar_name);
        textView.setText("Forgot Password");
        internetDetector = new InternetDetector(getApplicationContext());

        navigationView = (NavigationView) findViewById(R.id.navigationView);

        apiUrl = new Url();

        DrawerLayout fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, new LinearLayout(context), false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, fullLayout, toolbar, R.string.nav_drawer_opened,
                R.string.nav_drawer_closed);

        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout1);

        admissionNoEditText = (EditText) findViewById(R.id.editText_admission_no);
        mobileEditText = (EditText) findViewById(R.id.editText_mobile_no);
        btnOpenPopup = (Button) findViewById(R.id.button_send);
        this.context = ForgotPassword.this;
        // This listener submits a student request on Enter or D-pad center without checking
        // isStudent. In the other mode its field is GONE.
        mobileEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            admissionNo = admissionNoEditText.getText().toString();
                            enteredUserId = mobileEditText.getText().toString();
                            // The checks run in order, so two empty fields give one combined
                            // message. For example, a filled admission number with mobile "98765"
                            // passes the empty checks and fails isValidMobile.
                            if (enteredUserId.equals("") && admissionNo.equals("")) {
                                Toast.makeText(getApplicationContext(), R.string.enter_credentials, Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (enteredUserId.equals("")) {
                                Toast.makeText(getApplicationContext(), R.string.enter_mobile_no, Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (admissionNo.equals("")) {
                                Toast.makeText(getApplicationContext(), R.string.enter_admission_no, Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (!isValidMobile(enteredUserId)) {
                                Toast.makeText(ForgotPassword.this, R.string.enter_valid_mobile_no, Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            // Connectivity is checked on every submit rather than once in
                            // onCreate, so a change in the network between attempts is seen.
                            isInternetPresent = internetDetector.isConnectingToInternet();
                            if (isInternetPresent) {
                                dialogsUtils.showProgressDialogs(ForgotPassword.this, "Please Wait...");
                                try {
                                    sendPasswordDetails();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        // After finish() the case falls through to default, so the method returns
                        // false and the back key still reaches onKeyDown below.
                        case KeyEvent.KEYCODE_BACK:
                            finish();

                        default:
                            break;
                    }
                return false;
            }
        });

        // Acts only in non-student mode, where this field holds an email or user name. In student
        // mode it returns false and Enter gets the default handling, so a student submits from the
        // mobile field or the button.
        admissionNoEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (!isStudent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                userOrEmail = admissionNoEditText.getText().toString();
                                if (userOrEmail.equals("")) {
                                    Toast.makeText(getApplicationContext(), R.string.enter_credentials, Toast.LENGTH_SHORT).show();
                                    return true;
                                }


                                isInternetPresent = internetDetector.isConnectingToInternet();
                                if (isInternetPresent) {
                                    dialogsUtils.showProgressDialogs(ForgotPassword.this, "Please Wait...");
                                    try {
                                        sendPasswordDetails();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                                finish();

                            default:
                                break;
                        }
                }
                return false;
            }
        });

        // Switching to the other mode hides the mobile field with GONE, so it takes no space, and
        // relabels the admission field. Any mobile text stays in its EditText but is not sent,
        // because getParams then reads userOrEmail.
        teacherRBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isStudent = false;
                    admissionTv.setVisibility(View.VISIBLE);
                    mobileTv.setVisibility(View.GONE);
                    // Unchecking the partner keeps exactly one button checked. The partner's
                    // listener ignores that change because it acts only when isChecked is true.
                    studentRBtn.setChecked(false);
                    admissionTv.setHint("Email/User Name*");
                    forgotText.setText(R.string.teacher_radio_button_click_text);
                }
            }
        });

        studentRBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isStudent = true;
                    admissionTv.setVisibility(View.VISIBLE);
                    mobileTv.setVisibility(View.VISIBLE);
                    teacherRBtn.setChecked(false);

                    admissionTv.setHint("Admission Number*");
                    forgotText.setText(R.string.student_radio_button_click_text);
                }
            }
        });


        // The main submit path; it repeats the checks of both key listeners and picks which to run
        // by isStudent.
        btnOpenPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isStudent) {
                    admissionNo = admissionNoEditText.getText().toString();
                    enteredUserId = mobileEditText.getText().toString();
                    if (enteredUserId.equals("") && admissionNo.equals("")) {
                        Toast.makeText(getApplicationContext(), R.string.enter_credentials, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (enteredUserId.equals("")) {
                        Toast.makeText(getApplicationContext(), R.string.enter_mobile_no, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (admissionNo.equals("")) {
                        Toast.makeText(getApplicationContext(), R.string.enter_admission_no, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!isValidMobile(enteredUserId)) {
                        Toast.makeText(ForgotPassword.this, R.string.enter_valid_mobile_no, Toast.LENGTH_SHORT).show();
                        return;
                    }


                    try {
                        isInternetPresent = internetDetector.isConnectingToInternet();
                        if (isInternetPresent) {
                            dialogsUtils.showProgressDialogs(ForgotPassword.this, "Please Wait...");
                            sendPasswordDetails();
                        } else {
                            Toast.makeText(ForgotPassword.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // In this mode only emptiness is checked, so any non-empty text is sent as the
                    // email parameter.
                    userOrEmail = admissionNoEditText.getText().toString();
                    if (userOrEmail.equals("")) {
                        Toast.makeText(getApplicationContext(), R.string.enter_credentials, Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            isInternetPresent = internetDetector.isConnectingToInternet();
                            if (isInternetPresent) {
                                dialogsUtils.showProgressDialogs(ForgotPassword.this, "Please Wait...");
                                sendPasswordDetails();
                            } else {
                                Toast.makeText(ForgotPassword.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

    }

    /**
     * Adds one form POST to the app's shared Volley queue, to volleyApi() plus
     * "ForgotPassword/". Callers ignore the returned queue. The progress dialog the caller showed
     * is dismissed here on success and in every error branch.
     */
    private RequestQueue sendPasswordDetails() throws JSONException {
        String url = apiUrl.volleyApi() + "ForgotPassword/";
        Log.d("url", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(ForgotPassword.this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is never read, so any reply Volley treats as a success
                        // leads to the same fixed message.
                        dialogsUtils.dismissProgressDialog();

                        AlertDialog.Builder dialog = new AlertDialog.Builder(ForgotPassword.this);
                        dialog.setTitle(R.string.password_reset);
                        // The dialog cannot be cancelled, so the user leaves it only through OK,
                        // which opens LoginActivity.
                        dialog.setCancelable(false);
                        dialog.setMessage(R.string.new_password);
                        dialog.setPositiveButton(R.string._ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivity(new Intent(ForgotPassword.this, LoginActivity.class));
                            }
                        });
                        dialog.show();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        // When there is no network response, such as a timeout, the dialog is
                        // dismissed and a connection message is shown.
                        if (error.networkResponse != null) {
                            // For 404 and 408 the listener dismisses the dialog, shows a toast and
                            // replaces this screen with a new form.
                            if (error.networkResponse.statusCode == 404) {
                                dialogsUtils.dismissProgressDialog();
                                Toast.makeText(context, R.string.valid_credentials, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(ForgotPassword.this, ForgotPassword.class));
                                finish();
                            } else if (error.networkResponse.statusCode == 408) {
                                dialogsUtils.dismissProgressDialog();
                                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(ForgotPassword.this, ForgotPassword.class));
                                finish();
                            } else {
                                // For other status codes in non-student mode, the dialog is
                                // dismissed and the typed input stays. In student mode the screen
                                // is restarted, as for 404.
                                if (!isStudent) {
                                    dialogsUtils.dismissProgressDialog();
                                    Toast.makeText(context, R.string.valid_credentials, Toast.LENGTH_SHORT).show();
                                } else {
                                    dialogsUtils.dismissProgressDialog();
                                    Toast.makeText(context, R.string.valid_credentials, Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(ForgotPassword.this, ForgotPassword.class));
                                    finish();
                                }
                            }
                        } else {
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // message and templateId are sent unchanged on every request.
                params.put("message", "Dear ####, Please find you new password; Username- #### , New Password- ####-####");
                params.put("templateId", "1");
                // status is "false" for a student lookup by admission and mobile number, and
                // "true" for a lookup by email or user name. The fields the mode does not use are
                // sent as empty strings.
                if (isStudent){
                    params.put("status","false");
                    params.put("admissionNumber", admissionNo);
                    params.put("sMSMobileNumber", enteredUserId.toString());
                    params.put("email", "");
                }else {
                    params.put("status","true");
                    params.put("admissionNumber", "");
                    params.put("sMSMobileNumber", "");
                    params.put("email", userOrEmail);
                }
                return params;
            }
        };
        // Volley's DefaultRetryPolicy takes a timeout in ms, a retry count and a backoff
        // multiplier. With no retries the POST is sent once and waits at most 100 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                2.0f));
        queue.add(postRequest);
        return queue;
    }


    /**
     * Back opens LoginActivity and then passes the event on, so the default back handling also
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(ForgotPassword.this, LoginActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Requires exactly 10 characters before Android's Patterns.PHONE check runs. For example, a
     * 9-digit entry is rejected on length alone, while "98765 4321" has 10 characters and reaches
     * the pattern.
     */
    private boolean isValidMobile(CharSequence phone) {
        if (phone.length() != 10 )
        {
            return false;
        }
        else
        {
            return Patterns.PHONE.matcher(phone).matches();
        }
    }



    /**
     * Returns true but adds no items, so the options menu has nothing in it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
