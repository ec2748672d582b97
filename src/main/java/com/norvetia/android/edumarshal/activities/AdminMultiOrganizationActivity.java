/*
 * Loads per-organization statistics from the MultiOrgStatisticsForDashboard endpoint and lists
 * them in a RecyclerView, or shows a no-data panel when nothing usable arrives. initialization
 * binds the views, sets the fixed title "Organization" and checks connectivity once; onCreate then
 * sends the GET request only if a connection was reported. The response listener calls
 * receiveFeeHistoryReport, which rebuilds organizationModels and sets itemCount. The listener uses
 * itemCount to show either the list or the no-data panel. Back, by button or system key, opens
 * DashboardMultiOrganizationActivity and finishes this screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminMultiOrganizationAdapter;
import com.norvetia.android.edumarshal.model.AdminMultiOrganizationModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminMultiOrganizationActivity extends BaseClassActivity {
    /**
     * Given fixed text in initialization; no Intent extra is read for the title.
     */
    TextView toolbarName;
    Url url;
    Boolean isInternetPresent = false;
    ImageView backBtn;
    /**
     * Base API address from Url.volleyApi(); the endpoint name is appended in getFeeHistoryReport.
     */
    String partUrl;
    RecyclerView recyclerView;
    /**
     * Left unchanged when the response object is empty, so it keeps its earlier value (0 on the
     * first load) and the no-data panel is shown.
     */
    int itemCount;
    AdminMultiOrganizationAdapter organizationAdapter;
    /**
     * Replaced on every parse and handed to the adapter only when itemCount is non-zero.
     */
    ArrayList<AdminMultiOrganizationModel> organizationModels;
    LinearLayout noData;
    InternetDetector cd;
    DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_multi_organization);

        // Must come first: it sets isInternetPresent, binds the views the listeners use, and binds
        // backBtn for selectBack.
        initialization();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this,"Loading Details....");
            // Requests the multi-organization statistics endpoint and returns at once; the loading
            // dialog stays up until a listener dismisses it.
            getFeeHistoryReport();
        }
        else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Replaces the click listener set on backBtn in initialization with one that calls
        // backIntent.
        selectBack();
    }

    private RequestQueue getFeeHistoryReport() {
        String url = partUrl+"MultiOrgStatisticsForDashboard";
        // Shared queue from SingletonRequestQueue; the request is queued at the end of this
        // method.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Fills organizationModels and itemCount; any JSONException skips the view
                    // setup and goes to the catch block.
                    receiveFeeHistoryReport(response);
                    // Example: organizationMetaData of "[]" gives itemCount 0, so the panel is
                    // shown and no adapter is built.
                    if (itemCount!=0)
                    {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AdminMultiOrganizationActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        organizationAdapter = new AdminMultiOrganizationAdapter(AdminMultiOrganizationActivity.this,organizationModels);
                        recyclerView.setAdapter(organizationAdapter);
                    }else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(AdminMultiOrganizationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response",response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                // Network failures also show the API error message, but the views are not toggled.
                Toast.makeText(AdminMultiOrganizationActivity.this, R.string.api_error,Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the headers that Utils.getHeaders builds for this activity.
                return Utils.getHeaders(AdminMultiOrganizationActivity.this);
            }
        };
        // Timeout of 100000 ms, up to 3 retries and backoff multiplier 2, so each retry waits
        // longer than the one before.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveFeeHistoryReport(String response) throws JSONException, ParseException {
        // A new list on each call, so organizations from an earlier response never remain.
        organizationModels = new ArrayList<>();
        // The body must be a JSON object; a top-level array throws JSONException.
        JSONObject jsonObject1 = new JSONObject(response);
        // An empty object "{}" skips parsing, which leaves the list empty and itemCount untouched.
        if (jsonObject1.length()!=0)
        {
            // Read as text and then parsed, so the value may be a nested JSON array or a string
            // holding one; a missing key throws.
            String organizationMetaData = jsonObject1.getString("organizationMetaData");
            JSONArray jsonArray = new JSONArray(organizationMetaData);
            itemCount = jsonArray.length();
            if (itemCount!=0)
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AdminMultiOrganizationModel organizationModel = new AdminMultiOrganizationModel();
                    String id = jsonObject.getString("id");
                    // Empty or "null" text becomes "-", e.g. an id of "" is stored as "-". On
                    // Android, getString returns a JSON null as the text "null".
                    if (id.equals("") || id.equals("null"))
                    {
                        id = "-";
                    }
                    String name = jsonObject.getString("name");
                    if (name.equals("") || name.equals("null"))
                    {
                        name = "-";
                    }
                    String email = jsonObject.getString("email");
                    if (email.equals("") || email.equals("null"))
                    {
                        email = "-";
                    }
                    String location = jsonObject.getString("location");
                    if (location.equals("") || location.equals("null"))
                    {
                        location = "-";
                    }
                    // getInt accepts numbers or numeric strings and throws on anything else,
                    // including JSON null, which aborts the whole parse.
                    int logoId = jsonObject.getInt("logoId");
                    // These text fields get no "-" substitution, so a JSON null reaches the model
                    // as "null".
                    String totalFee = jsonObject.getString("totalFee");
                    String totalStudentCount = jsonObject.getString("totalStudentCount");
                    String royaltyAmount = jsonObject.getString("royaltyAmount");
                    String createdOn = jsonObject.getString("createdOn");
                    String loginName = jsonObject.getString("loginName");
                    String registrationDate = jsonObject.getString("registrationDate");
                    String financialYear = jsonObject.getString("financialYear");
                    int authSignatureId = jsonObject.getInt("authSignatureId");
                    int instituteSubType = jsonObject.getInt("instituteSubType");
                    int userId = jsonObject.getInt("userId");
                    int roleId = jsonObject.getInt("roleId");
                    // getBoolean accepts true or false, or those words as strings; any other value
                    // throws.
                    boolean isMultiOrganization = jsonObject.getBoolean("isMultiOrganization");
                    boolean orgStatus = jsonObject.getBoolean("orgStatus");


                    // The server's id is stored as the model's multiOrganizationId, with "-"
                    // standing in for a blank id.
                    organizationModel.setMultiOrganizationId(id);
                    organizationModel.setName(name);
                    organizationModel.setEmail(email);
                    organizationModel.setLocation(location);
                    organizationModel.setTotalStudentCount(totalStudentCount);
                    organizationModel.setTotalFee(totalFee);
                    organizationModel.setRoyaltyAmount(royaltyAmount);
                    organizationModel.setLogoId(logoId);
                    organizationModel.setRegistrationDate(registrationDate);
                    organizationModel.setFinancialYear(financialYear);
                    organizationModel.setCreatedOn(createdOn);
                    organizationModel.setLoginName(loginName);
                    organizationModel.setAuthSignatureId(authSignatureId);
                    organizationModel.setInstituteSubType(instituteSubType);
                    organizationModel.setUserId(userId);
                    organizationModel.setRoleId(roleId);
                    organizationModel.setMultiOrganization(isMultiOrganization);
                    organizationModel.setOrgStatus(orgStatus);
                    // Models keep the server's order, which is the order the adapter receives.
                    organizationModels.add(organizationModel);
                }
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base class handling, then opens the multi-organization dashboard just as
        // the back button does.
        backIntent();
    }

    private void backIntent() {
        // Starts DashboardMultiOrganizationActivity and finishes this activity, so both back paths
        // lead to that dashboard.
        Intent intent = new Intent(AdminMultiOrganizationActivity.this, DashboardMultiOrganizationActivity.class);
        startActivity(intent);
        finish();
    }

    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Organization");
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        url = new Url();
        partUrl = url.volleyApi();

        // Connectivity is checked only here, using the activity as context.
        cd = new InternetDetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();

        recyclerView = findViewById(R.id.multi_org_recycler_view);
        noData = findViewById(R.id.no_data);
    }
}
