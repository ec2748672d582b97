/*
 * Shows the fee collections and their total amounts for one batch. The batch id comes from the
 * launch extras, or from the saved state when the activity is recreated. If a connection is
 * present, a GET request goes onto the shared Volley queue. Its JSON array reply is parsed into
 * lists that are filled in step from each element, then handed to the adapter. The callback shows
 * either the list or a "No Data Found..." message. initialization must run before the request,
 * because it sets the base URL, the views and the connectivity flag that the request and callbacks
 * rely on.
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
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminCollectionWiseDefaulterAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminCollectionWiseDefaulterActivity extends BaseClassActivity {

    String batchId;
    Url url;
    String partUrl;
    TextView noData, toolbarName;
    DialogsUtils dialogsUtils;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Element count of the last parsed reply; zero selects the empty-state branch in the response
     * callback.
     */
    int len;
    RecyclerView recyclerView;
    String accessToken, contextId, userId, roleId;
    ArrayList<String> collectionNameArray = new ArrayList<String>();
    ArrayList<String> totalAmountArray = new ArrayList<String>();
    ArrayList<String> scheduleIdArray = new ArrayList<String>();
    ArrayList<String> batchIdArray = new ArrayList<String>();
    AdminCollectionWiseDefaulterAdapter adminBatchwiseDefaultersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_collection_wise_defaulter);
        // A fresh launch reads the intent extras; a recreated activity reads the value that
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                batchId= null;
            } else {
                batchId= extras.getString("batchId");
            }
        } else {
            // The value was written with putString, and a String is Serializable, so this cast
            // succeeds.
            batchId= (String) savedInstanceState.getSerializable("batchId");
        }
        initialization();
        getSavedSharedPreferences();
        dialogsUtils = new DialogsUtils();
        // isInternetPresent is sampled once in initialization, so connectivity is not rechecked
        // here.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminCollectionWiseDefaulterActivity.this, "Loading...");
            getBatchWiseDefaultersStatus();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminCollectionWiseDefaulterActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private RequestQueue getBatchWiseDefaultersStatus() {
        // batchId is concatenated as text, e.g. "12" gives partUrl +
        // "FeeReports/GetByBatchId?batchId=12".
        String url = partUrl + "FeeReports/GetByBatchId?batchId=" + batchId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchWiseDefaultersStatus(response);
                    // len has just been set by the parse, so a reply of [] goes to the else
                    // branch.
                    if (len != 0) {
                        adminBatchwiseDefaultersAdapter = new AdminCollectionWiseDefaulterAdapter(AdminCollectionWiseDefaulterActivity.this,
                                collectionNameArray, totalAmountArray, scheduleIdArray, batchIdArray);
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
                    noData.setText("No Data Found...");
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, only the log and the dialog change, so the list and
                // message views keep their layout state.
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are rebuilt from Utils each time Volley asks for them, including on
                // retries.
                return Utils.getHeaders(AdminCollectionWiseDefaulterActivity.this);
            }
        };

        // Volley grows the timeout by timeout × 2.0 on each retry: 100000 ms, then 300000, 900000
        // and 2700000 ms over the three retries.
        sr.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(sr);
        return queue;
    }

    /**
     * Each element must be an object with collectionName, scheduleId, totalAmount and batchId;
     * getString coerces non-string values, e.g. 1500 becomes "1500".
     */
    private void receiveBatchWiseDefaultersStatus(String response) throws JSONException {
        scheduleIdArray.clear();
        collectionNameArray.clear();
        totalAmountArray.clear();
        JSONArray jsonArray = new JSONArray(response);
        // len is set before the loop, so a failing element leaves len nonzero and the lists partly
        // filled; the caller's catch still shows the empty state.
        len = jsonArray.length();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String collectionName = jsonObject.getString("collectionName");
            String scheduleId = jsonObject.getString("scheduleId");
            String totalAmount = jsonObject.getString("totalAmount");
            // This local shadows the field, so the batchId used for the request and saved state is
            // not overwritten.
            String batchId= jsonObject.getString("batchId");
            collectionNameArray.add(collectionName);
            totalAmountArray.add(totalAmount);
            scheduleIdArray.add(scheduleId);
            batchIdArray.add(batchId);
        }
    }

    private void getSavedSharedPreferences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        userId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout.
     */
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("COLLECTION-WISE DEFAULTER");
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        noData = (TextView) findViewById(R.id.no_data_found);
        recyclerView = (RecyclerView) findViewById(R.id.collection_wise_defaulter_recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reset on every resume, not only on creation.
        toolbarName.setText("COLLECTION-WISE DEFAULTER");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation so that onCreate can rebuild the same request URL.
        outState.putString("batchId", batchId);
    }

}
