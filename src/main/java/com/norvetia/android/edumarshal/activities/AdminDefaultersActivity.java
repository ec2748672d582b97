/*
 * Lists courses with their defaulter fee totals. After the views and the connectivity flag are
 * set, a GET request with no parameters goes onto the shared Volley queue. Its JSON array reply is
 * parsed into three lists, one entry each per element, for the adapter. Otherwise a "No Data
 * Found..." message is shown. The back button opens the fee dashboard and closes this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.norvetia.android.edumarshal.adapter.AdminDefaultersAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminDefaultersActivity extends BaseClassActivity {

    Url url;
    String partUrl;
    TextView noData, toolbarName;
    DialogsUtils dialogsUtils;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Element count of the last parsed reply; zero shows the empty-state message instead of the
     * list.
     */
    int len;
    RecyclerView recyclerView;
    String accessToken, contextId, userId, roleId;
    ArrayList<String> courseNameArray = new ArrayList<String>();
    ArrayList<String> totalAmountArray = new ArrayList<String>();
    ArrayList<String> courseIdArray = new ArrayList<String>();
    AdminDefaultersAdapter adminDefaultersAdapter;
    ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_defaulters);
        initialization();
        getSavedSharedPreferences();
        dialogsUtils = new DialogsUtils();
        // The flag is read once in initialization, so going offline later does not change this
        // branch.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AdminDefaultersActivity.this, "Loading...");
            getDefaultersStatus();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(AdminDefaultersActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Runs after initialization, so the listener set here replaces the one assigned there,
        // since a view holds a single click listener.
        selectBack();
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the dashboard and then finishing removes this screen from the back
                // stack rather than returning to the previous one.
                Intent intent = new Intent(AdminDefaultersActivity.this, DashboardAdminFeeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private RequestQueue getDefaultersStatus() {
        // The endpoint takes no query parameters, so every load requests the same course-level
        // report.
        String url = partUrl + "FeeReports/GetByCourseId";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudentStatus(response);
                    // The empty-state and list branches set opposite visibilities, so only one of
                    // noData and recyclerView is visible after a reply.
                    if (len != 0) {
                        adminDefaultersAdapter = new AdminDefaultersAdapter(AdminDefaultersActivity.this, courseNameArray, totalAmountArray, courseIdArray);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setAdapter(adminDefaultersAdapter);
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
                // Errors are only logged, and the progress dialog is closed so the screen is not
                // left blocked.
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminDefaultersActivity.this);
            }
        };

        // The initial timeout is 100000 ms, with three retries, each growing the timeout by a
        // factor of (1 + 2.0): 300000, 900000, then 2700000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(sr);
        return queue;
    }

    /**
     * The lists are cleared first so that a repeated parse replaces entries instead of appending
     * them; each object must carry courseName, totalAmount and courseId.
     */
    private void receiveStudentStatus(String response) throws JSONException {
        courseNameArray.clear();
        totalAmountArray.clear();
        courseIdArray.clear();
        JSONArray jsonArray = new JSONArray(response);
        // len is set before the loop, so a failing element leaves it nonzero, but the caller's
        // catch still switches to the empty state.
        len = jsonArray.length();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String courseName = jsonObject.getString("courseName");
            String totalAmount = jsonObject.getString("totalAmount");
            String courseId = jsonObject.getString("courseId");
            courseNameArray.add(courseName);
            totalAmountArray.add(totalAmount);
            courseIdArray.add(courseId);
        }
    }


    /**
     * Copies the stored session values into fields at creation.
     */
    private void getSavedSharedPreferences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        userId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    /**
     * Depends on setContentView having run first, since all the view lookups here use the inflated
     * layout.
     */
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("CLASS-WISE DEFAULTERS");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        //set onclick listener
        backBtn.setOnClickListener(this);
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        noData = (TextView) findViewById(R.id.no_data_found);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied on every resume as well as during initialization.
        toolbarName.setText("CLASS-WISE DEFAULTERS");
    }
}
