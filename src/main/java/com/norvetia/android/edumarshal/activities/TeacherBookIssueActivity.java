/*
 * Looks up a student by admission number when the check button is tapped. It first checks the
 * input and the connection, then shows a progress dialog and sends a GET to the fee-payment
 * student lookup. A literal "null" body or a body that cannot be parsed is reported with a
 * "Student record not found." toast. Every request goes through the app's shared Volley queue,
 * with headers from Utils.getHeaders and the same retry policy, and each response and error path
 * dismisses the progress dialog. initialization must run before any listener is attached, because
 * it resolves the base URL, the helpers and the views.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBookIssueActivity extends BaseClassActivity {

    /**
     * Input fields for book number, admission number, book title and book holder; only the
     * admission number feeds a request.
     */
    EditText bookNumberEt, admissionNoEt, bookTitleEt, bookHolderEt;
    LinearLayout bookTitleLayout, bookHolderLayout;
    Button checkStatus;
    TextView toolbarName;
    /**
     * Connectivity helper, consulted again on each tap, so the flag below reflects the latest
     * check rather than the one made at start-up.
     */
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url url;
    /**
     * Base API address from Url.volleyApi(); each endpoint path is appended to it, so it must be
     * set in initialization before any request is built.
     */
    String partUrl;
    /**
     * A single dialog helper for the whole screen, so each request's dismiss call closes the
     * dialog opened by the tap.
     */
    DialogsUtils dialogsUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_book_issue);

        // Must come before the listener below, since checkStatus and the helpers are still null
        // until initialization assigns them.
        initialization();

        // A view holds only one click listener, so this listener replaces the one initialization
        // attached to checkStatus.
        checkStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookNumberEt.getText().toString();
                String bookIdStr = admissionNoEt.getText().toString();
                // Only an exactly empty string is rejected; a value of spaces passes through and
                // is sent to the server.
                if(bookIdStr.equals("")){
                    Toast.makeText(TeacherBookIssueActivity.this, "Please enter admission number", Toast.LENGTH_SHORT).show();
                }else {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        dialogsUtils.showProgressDialogs(TeacherBookIssueActivity.this, "Loading Details....");
                        getAdmissionNoByDetail(bookIdStr);
                    } else {
                        // No dialog was opened on this path; the dismiss closes any dialog still
                        // left from an earlier request.
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TeacherBookIssueActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }
    /**
     * The admission number is appended to the query as typed. The returned queue is the shared
     * singleton, not a new one.
     */
    private RequestQueue getAdmissionNoByDetail(String regNo) {
        String url = partUrl + "FeePaymentNext/GetStudentByAdmissionNo?admissionNo=" + regNo;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The lookup answers with the literal text "null" when no student
                            // matches, so that case is handled apart from parsing.
                            if (!response.equals("null")) {
                                receivegetAdmissionNoByDetail(response);
                            } else {
                                Toast.makeText(TeacherBookIssueActivity.this, "Student record not found.", Toast.LENGTH_SHORT).show();
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(TeacherBookIssueActivity.this, "Student record not found.", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", response);
                        // Runs after both the try and the catch, so the dialog is closed whichever
                        // branch was taken.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeacherBookIssueActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBookIssueActivity.this);
            }
        };
        // Volley's DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry, so
        // with 3 retries the waits are 100 s, 300 s, 900 s and 2700 s before the error listener
        // fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * new JSONArray throws JSONException for any body that is not an array, and the caller turns
     * that into the not-found toast; an empty array passes without error.
     */
    private void receivegetAdmissionNoByDetail(String response) throws JSONException, ParseException {
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length() != 0) {
            for(int i = 0; i < jsonArray.length(); i++) {
                jsonArray.getJSONObject(i);
            }
        }
    }

    /**
     * Same endpoint as getAdmissionNoByDetail, but Volley parses the body as a JSON object, so an
     * array or "null" body goes to the error listener with "Something went wrong".
     */
    private RequestQueue getAdmissionNoByDetails(String regNo) {
        String checkSettingApiUrl = partUrl + "FeePaymentNext/GetStudentByAdmissionNo?admissionNo=" + regNo;
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest studentIssueRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveAdmissionNoByDetails(response);
                            dialogsUtils.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            dialogsUtils.dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(TeacherBookIssueActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBookIssueActivity.this);
            }
        };
        studentIssueRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(studentIssueRequest);
        return queue;
    }

    /**
     * Rebuilds a JSONObject from the response's string form; a JSONException from that is caught
     * by the caller, which then only dismisses the dialog.
     */
    private void receiveAdmissionNoByDetails(JSONObject response) throws JSONException, ParseException {
        new JSONObject(String.valueOf(response)).length();
    }


    private RequestQueue checkSetting() {
        // The organizationId query value is taken from AppPreferenceHandler.getUserId, not from a
        // context or organization id.
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?moduleValue=generalbarcodeLength&organizationId="+ AppPreferenceHandler.getUserId(this);
        Log.d("checkSettingApiUrl", checkSettingApiUrl);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest studentIssueRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, checkSettingApiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveSetting(response);
                            dialogsUtils.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            dialogsUtils.dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(TeacherBookIssueActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherBookIssueActivity.this);
            }
        };
        studentIssueRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        queue.add(studentIssueRequest);
        return queue;
    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        new JSONObject(String.valueOf(response)).length();
    }


    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Book Issue");
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Initial connectivity value only; the click handler checks again before each request.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        bookTitleLayout = findViewById(R.id.book_title_layout);
        bookHolderLayout = findViewById(R.id.book_holder_layout);
        bookNumberEt = findViewById(R.id.book_no);
        admissionNoEt = findViewById(R.id.admission_no);
        // Registers the activity itself as the click handler.
        admissionNoEt.setOnClickListener(this);
        bookTitleEt = findViewById(R.id.book_title);
        bookHolderEt = findViewById(R.id.book_holder);
        checkStatus = findViewById(R.id.check_book);
        // Overwritten in onCreate by the anonymous listener set right after this method returns.
        checkStatus.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar text again each time the screen comes back to the foreground, not only
        // at creation.
        toolbarName.setText("Book Issue");
    }

}
