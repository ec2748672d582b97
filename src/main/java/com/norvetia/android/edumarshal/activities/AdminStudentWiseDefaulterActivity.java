/*
 * Lists fee defaulters for one batch and schedule. The ids come from intent extras or saved state,
 * and a GET to FeeReports/GetByBatchAndScheduleId returns a JSON array. Each element is split into
 * five parallel lists that feed AdminStudentWiseDefaulterAdapter. The response handler shows the
 * RecyclerView or a no-data label depending on len, which the parser sets to the array length.
 * onCreate reads the ids before starting the fetch because the request URL is built from them.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminStudentWiseDefaulterAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminStudentWiseDefaulterActivity extends BaseClassActivity {

    TextView toolbarName;
    Url url;
    String partUrl;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    DialogsUtils dialogsUtils;
    RecyclerView recyclerView;
    AdminStudentWiseDefaulterAdapter adminStudentWiseDefaulterAdapter;
    int len;
    /**
     * Written to the saved state and restored on recreation, so the same report is requested
     * again.
     */
    String batchId,scheduleId;
    /**
     * Filled from AppPreferenceHandler; request headers come from Utils.getHeaders rather than
     * from these fields.
     */
    String accessToken,userId,contextId,roleId;
    /**
     * The five lists are parallel: index i in each one describes the same student, in response
     * order.
     */
    ArrayList<String> studentNameArray =new ArrayList<>();
    ArrayList<String> admissionNumberArray =new ArrayList<>();
    ArrayList<String> totalAmountArray =new ArrayList<>();
    ArrayList<String> outStandingAmountArray =new ArrayList<>();
    ArrayList<String> profileNameArray =new ArrayList<>();
    TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_student_wise_defaulter);

        // A null bundle means a fresh start, so the ids come from the launching intent; otherwise
        // they come from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                batchId = extras.getString("batchId");
                scheduleId= extras.getString("scheduleId");
            }
        } else {
            // getSerializable reads back the strings written with putString, since String is
            // Serializable.
            batchId = (String) savedInstanceState.getSerializable("batchId");
            scheduleId = (String) savedInstanceState.getSerializable("scheduleId");
        }

        initialization();
        getSavedSharedPreferences();
        // Created after initialization and before the fetch, which shows and dismisses this
        // dialog.
        dialogsUtils = new DialogsUtils();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading...");
            getStudentWiseDefaultersStatus();
        }else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private RequestQueue getStudentWiseDefaultersStatus() {

        // The ids are concatenated unencoded; a null id becomes the literal text "null" in the
        // query.
        String URL = partUrl + "FeeReports/GetByBatchAndScheduleId?batchId="+batchId+"&scheduleId="+scheduleId;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudentWiseDefaultersStatus(response);

                    // A non-empty array rebuilds the adapter with the freshly filled lists; an
                    // empty array shows "No Data Found..." instead.
                    if (len != 0){

                        adminStudentWiseDefaulterAdapter = new AdminStudentWiseDefaulterAdapter(AdminStudentWiseDefaulterActivity.this,studentNameArray,admissionNumberArray,totalAmountArray,outStandingAmountArray,profileNameArray);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setAdapter(adminStudentWiseDefaulterAdapter);
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();

                    }else {
                        noData.setText("No Data Found...");
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        dialogsUtils.dismissProgressDialog();
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged and the dialog is closed, with no toast and no change
                // to the visible list.
                Log.e("error", error.toString());

                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminStudentWiseDefaulterActivity.this);
            }
        };

        int socketTimeout = 100000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 3, 2.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * The lists are cleared first so that a repeated load does not append duplicates.
     */
    private void receiveStudentWiseDefaultersStatus(String response) throws JSONException {

        studentNameArray.clear();
        admissionNumberArray.clear();
        totalAmountArray.clear();
        outStandingAmountArray.clear();
        profileNameArray.clear();

        JSONArray jsonArray = new JSONArray(response);
        JSONObject jsonObject;
        len = jsonArray.length();
        String studentName, admissionNumber, totalAmount, outStandingAmount, profileName, firstName, lastName;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);

            // A missing key throws here, leaving the lists with the rows parsed so far and len
            // already set to the full array length.
            admissionNumber = jsonObject.getString("admissionNumber");
            firstName = jsonObject.getString("firstName");
            lastName = jsonObject.getString("lastName");
            studentName = firstName + " " + lastName;
            // Initials shown as the profile placeholder
            String stringOne = "";
            String stringTwo = "";
            // Length checks keep charAt from failing on empty names; for example, first "Ab" and
            // last "" give initials "A".
            if (firstName.length() > 0) {
                stringOne = String.valueOf(firstName.charAt(0));
            }
            if (lastName.length() > 0) {
                stringTwo = String.valueOf(lastName.charAt(0));
            }
            profileName = stringOne + stringTwo;

            // Amounts are kept as the strings the server sends, with no numeric parsing.
            totalAmount = jsonObject.getString("totalAmount");
            outStandingAmount = jsonObject.getString("outStandingAmount");

            studentNameArray.add(studentName);
            admissionNumberArray.add(admissionNumber);
            totalAmountArray.add(totalAmount);
            outStandingAmountArray.add(outStandingAmount);
            profileNameArray.add(profileName);

        }
    }

    private void getSavedSharedPreferences() {
        accessToken = AppPreferenceHandler.
                getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        userId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("STUDENT-WISE DEFAULTERS");
        url = new Url();
        partUrl = url.volleyApi();
        // Connectivity is sampled once, at creation.
        cd=new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        noData=  findViewById(R.id.no_data_found);
        recyclerView = (RecyclerView) findViewById(R.id.student_wise_defaulter_recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again whenever the activity returns to the foreground.
        toolbarName.setText("STUDENT-WISE DEFAULTERS");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("batchId", batchId);
        outState.putString("scheduleId", scheduleId);
    }
}
