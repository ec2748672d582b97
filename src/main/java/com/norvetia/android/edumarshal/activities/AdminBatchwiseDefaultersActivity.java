/*
 * Shows fee-defaulter totals per batch for one course. The course id comes from the launching
 * intent or, after recreation, from the saved state, and onSaveInstanceState stores it again. When
 * the connectivity check made during initialization succeeds, a GET with the course id returns a
 * JSON array. That array is parsed into three parallel lists of batch id, name and total amount,
 * which feed a RecyclerView adapter; an empty array shows a no-data message instead.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminBatchwiseDefaultersAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminBatchwiseDefaultersActivity extends BaseClassActivity {
    InternetDetector cd;
    Boolean isInternetPresent = false;
    String partUrl;
    Url url;
    String accessToken;
    String contextId;
    String userId, roleId;
    DialogsUtils dialogsUtils;
    AdminBatchwiseDefaultersAdapter adminBatchwiseDefaultersAdapter;
    /**
     * Parallel lists: index i of each describes the same batch.
     */
    ArrayList<String> batchIdArray=new ArrayList<>();
    ArrayList<String> batchNameArray=new ArrayList<>();
    ArrayList<String> totalAmountArray=new ArrayList<>();
    RecyclerView recyclerView;
    String courseId;
    TextView noData,toolbarName;
    /**
     * Item count of the last parsed response; zero selects the no-data view.
     */
    int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_batchwise_defaulters);
        // A fresh launch reads the course id from the intent extras; a recreated activity reads
        // the value stored by onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                courseId = extras.getString("courseId");
            }
        } else {
            courseId = (String) savedInstanceState.getSerializable("courseId");
        }

        // initialization must run before the check below, because it sets isInternetPresent and
        // partUrl.
        initialization();
        getSavedSharedPreferences();
        dialogsUtils = new DialogsUtils();
        if (isInternetPresent) {
            // Internet Connection is Present
            // make HTTP requests
            dialogsUtils.showProgressDialogs(AdminBatchwiseDefaultersActivity.this, "Loading...");
            getBatchWiseDefaultersStatus();
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            dialogsUtils.dismissProgressDialog();

            Toast.makeText(this, R.string.internet_error,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Requests the batch-wise fee report for courseId. On success a non-zero item count builds a
     * new adapter over the three lists and shows the list, while zero shows the no-data text.
     * Network errors are only logged and close the dialog.
     */
    private RequestQueue getBatchWiseDefaultersStatus() {
        String url = partUrl + "FeeReports/GetByCourseId?courseId="+courseId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchWiseDefaultersStatus(response);
                    if(len!=0){
                        adminBatchwiseDefaultersAdapter = new AdminBatchwiseDefaultersAdapter(AdminBatchwiseDefaultersActivity.this, batchIdArray, totalAmountArray, batchNameArray);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setAdapter(adminBatchwiseDefaultersAdapter);
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                    } else {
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
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Utils.getHeaders(AdminBatchwiseDefaultersActivity.this);
                return headers;
            }
        };
        // A 100-second timeout with up to three retries; Volley grows the timeout by timeout times
        // 2 before each retry.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(100000, 3, 2);
        jsonObjectRequest.setRetryPolicy(policy);
        queue.add(jsonObjectRequest);
        return queue;
    }

    /**
     * Clears the lists first, so a reload replaces their contents rather than appending. Each
     * element must be an object with batchName, totalAmount and batchId. getString throws if one
     * is missing, and entries read before the failing one stay in the lists.
     */
    private void receiveBatchWiseDefaultersStatus(String response) throws JSONException {
        batchIdArray.clear();
        totalAmountArray.clear();
        batchNameArray.clear();
        JSONArray attendanceArray = new JSONArray(response);
        len = attendanceArray.length();
        for (int i = 0; i < attendanceArray.length(); i++) {
            final JSONObject mJsonObject = attendanceArray.getJSONObject(i);
            String batchNme = mJsonObject.getString("batchName");
            String totalAmt = mJsonObject.getString("totalAmount");
            String batchIId = mJsonObject.getString("batchId");
            batchNameArray.add(batchNme);
            totalAmountArray.add(totalAmt);
            batchIdArray.add(batchIId);

        }
    }

    private void getSavedSharedPreferences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        userId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);

    }

    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("BATCH-WISE DEFAULTERS");
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        noData = (TextView) findViewById(R.id.no_data_found);
        recyclerView = (RecyclerView) findViewById(R.id.batch_wise_defaulter_recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the fixed title each time the screen returns to the foreground.
        toolbarName.setText("BATCH-WISE DEFAULTERS");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that a recreated activity reloads the same course.
        outState.putSerializable("courseId", courseId);
    }
}
