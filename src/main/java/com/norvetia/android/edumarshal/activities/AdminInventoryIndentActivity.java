/*
 * Fetches the inventory indent list from the InventoryIndent endpoint with Volley and shows it in
 * a RecyclerView, or shows a no-data panel when the list is empty or cannot be parsed. onCreate
 * runs initialization first, which checks connectivity once and binds the views, and sends the GET
 * request only if a connection was reported. The response listener calls receiveIndentList, which
 * rebuilds indentModels and sets itemCount. The listener then reads itemCount to choose the list
 * or the no-data panel, and hands indentModels to a new adapter. Back, by button or system key,
 * opens DashboardActivityAdmin and finishes this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminInventoryIndentAdapter;
import com.norvetia.android.edumarshal.model.AdminInventoryIndentModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInventoryIndentActivity extends BaseClassActivity {

    ImageView backBtn;
    /**
     * Base API address from Url.volleyApi(); endpoint names are appended to it, e.g. partUrl +
     * "InventoryIndent".
     */
    String partUrl;
    Url apiUrl;
    InternetDetector cd;
    /**
     * Set once in initialization and read by onCreate to decide whether to send the request; it is
     * not checked again later.
     */
    Boolean isInternetPresent = false;
    DialogsUtils progressDialogsUtils;
    DialogsUtils dialogsUtils;
    RecyclerView recyclerView;
    /**
     * Entry count of the last parsed response array, written by receiveIndentList and read by the
     * response listener straight after, so parsing must come first.
     */
    int itemCount;
    AdminInventoryIndentAdapter indentAdapter;
    /**
     * Rebuilt on every parse and passed to the adapter, which is created only when this list is
     * non-empty.
     */
    ArrayList<AdminInventoryIndentModel> indentModels;
    /**
     * Whenever this panel is shown, recyclerView is hidden, and the reverse.
     */
    LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_inventory_indent);
        // Must run before the connectivity check below, since it sets isInternetPresent, and
        // before selectBack, which needs backBtn bound.
        initialization();
        setToolBarTitle();
        if(isInternetPresent)
        {
            dialogsUtils.showProgressDialogs(this,"Loading Details....");
            // Asynchronous: it returns at once, and the loading dialog stays up until one of the
            // request listeners dismisses it.
            getIndentList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Replaces the click listener set on backBtn in initialization with one that calls
        // backIntent.
        selectBack();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // The title changes only when the launching Intent carries a toolbarText extra.
        if (intent.hasExtra("toolbarText"))
        {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    private RequestQueue getIndentList() {
        String url = partUrl+"InventoryIndent";
        // Shared queue from SingletonRequestQueue; the request is added to it at the end of this
        // method.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Fills indentModels and itemCount; a JSONException here skips the view setup
                    // and goes to the catch block.
                    receiveIndentList(response);
                    // Example: a body of "[]" gives itemCount 0, so the no-data panel is shown and
                    // no adapter is created.
                    if (itemCount!=0)
                    {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AdminInventoryIndentActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        indentAdapter = new AdminInventoryIndentAdapter(AdminInventoryIndentActivity.this,indentModels);
                        recyclerView.setAdapter(indentAdapter);
                    }else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(AdminInventoryIndentActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response",response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                // Any Volley failure, including a timeout after the retries run out, shows the
                // internet error message; the list and panel are left as they were.
                Toast.makeText(AdminInventoryIndentActivity.this, R.string.internet_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the headers that Utils.getHeaders builds for this activity.
                return Utils.getHeaders(AdminInventoryIndentActivity.this);
            }
        };
        // Timeout of 100000 ms, up to 3 retries and backoff multiplier 2, so Volley lengthens the
        // timeout after each failed attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveIndentList(String response) throws JSONException, ParseException {
        // A fresh list on each call, so entries from an earlier parse never carry over.
        indentModels = new ArrayList<>();
        // The body must be a top-level JSON array; anything else throws JSONException.
        JSONArray jsonArray = new JSONArray(response);
        itemCount = jsonArray.length();
        if (itemCount!=0)
        {
            for (int i = 0; i < jsonArray.length(); i++) {
                AdminInventoryIndentModel indentModel = new AdminInventoryIndentModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws JSONException when a key is absent, which aborts the whole
                // parse; values that are not strings come back as text.
                String indentNumber = jsonObject.getString("indentNumber");
                String managerName = jsonObject.getString("managerName");
                String description = jsonObject.getString("description");
                String storeName = jsonObject.getString("storeName");
                String issueStatus = jsonObject.getString("issueStatus");
                String requestingUserName = jsonObject.getString("requestingUserName");
                String expectedDate = jsonObject.getString("expectedDate");
                String datetimestampIns = jsonObject.getString("datetimestampIns");
                String requiredQuantity = jsonObject.getString("requiredQuantity");
                // The key must be present, its value is not used
                jsonObject.getString("indentStoreItem");
                indentModel.setIndentNumber(indentNumber);
                indentModel.setManagerName(managerName);
                indentModel.setDescription(description);
                indentModel.setStoreName(storeName);
                indentModel.setIssueStatus(issueStatus);
                indentModel.setExpectedDate(expectedDate);
                indentModel.setDatetimestampIns(datetimestampIns);
                indentModel.setRequiredQuantity(requiredQuantity);
                indentModel.setRequestingUserName(requestingUserName);
                indentModels.add(indentModel);
            }
        }


    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    private void backIntent() {
        // Starts DashboardActivityAdmin and finishes this activity, so both back paths lead to the
        // admin dashboard.
        Intent intent = new Intent(AdminInventoryIndentActivity.this, DashboardActivityAdmin.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base class handling, then opens the admin dashboard just as the back
        // button does.
        backIntent();
    }

    private void initialization() {
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked only here, using the application context.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        progressDialogsUtils = new DialogsUtils();

        recyclerView = findViewById(R.id.indent_recyclerView);
        noData = findViewById(R.id.no_data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
