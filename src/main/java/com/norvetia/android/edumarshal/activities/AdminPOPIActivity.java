/*
 * Shows a two-tab screen, "Purchase Order" and "Performa Invoice", whose pages come from
 * AdminPOPIAdapter inside a ViewPager. onCreate binds the views, then builds the tabs and keeps
 * tabs and pager in step, then wires the back button. Both the toolbar back button and the system
 * back key start DashboardMultiOrganizationActivity and finish this screen. It also holds a Volley
 * request that fetches purchase orders for the stored organisation id. The response parser turns
 * each JSON element into an AdminPOPIModel in popiModels.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminPOPIAdapter;
import com.norvetia.android.edumarshal.model.AdminPOPIModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminPOPIActivity extends BaseClassActivity {
    ImageView backBtn;

    TabLayout tabLayout;
    ViewPager viewPager;
    AdminPOPIAdapter adminPOPIAdapter;

    TextView toolbar_Name;
    Url apiUrl;
    String partUrl;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    DialogsUtils dialogsUtils1;
    /**
     * Replaced by a new list on every parse, so earlier results are dropped rather than appended
     * to; stays empty when the response array is empty.
     */
    ArrayList<AdminPOPIModel> popiModels;
    InternetDetector cd;

    /**
     * Element count of the last parsed response, set before the loop, so it is 0 for an empty
     * array.
     */
    int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_p_o_p_i);
        // Must run first: it looks up tabLayout, viewPager and backBtn, which addTabLayout and
        // selectBack dereference.
        initialization();
        addTabLayout();
        selectBack();
    }

    private RequestQueue getPOPIList() {
        // The organisation id from preferences becomes the query; an id of 12 gives partUrl +
        // "PurchaseOrder?orgId=12".
        String url = partUrl + "PurchaseOrder?" + "orgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue rQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receivePOPIList(response);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        // Runs after the try/catch as well, so the progress dialog closes whether
                        // parsing succeeded or threw.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(AdminPOPIActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminPOPIActivity.this);
            }

        };
        // Volley's backoff adds the current timeout times 2.0 on each retry, so the 100000 ms
        // timeout grows to 300000 and then 900000 ms over up to 3 retries.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        rQueue.add(strRequest);
        return rQueue;
    }

    /**
     * Throws on malformed JSON or a missing key; the response listener catches this, logs it and
     * closes the dialog.
     */
    private void receivePOPIList(String response) throws JSONException, ParseException {
        popiModels = new ArrayList<>();
        AdminPOPIModel popiModel;
        JSONArray array = new JSONArray(response);
        len = array.length();
        if (len != 0) {
            // name is declared outside the loop, so a type other than "1" or "2" leaves the value
            // from the previous element, or null for the first.
            String name = null, purchaseOrderNumber, purchaseOrderStatusName, createdOn, type;
            float totalAmountOfPO;
            for (int i = 0; i < array.length(); i++) {
                popiModel = new AdminPOPIModel();
                JSONObject purchaseOrderList = array.getJSONObject(i);

                type = purchaseOrderList.getString("type");
                // Type "1" takes the name from supplierName and type "2" from branchName.
                if (type.equals("1")) {
                    name = purchaseOrderList.getString("supplierName");
                } else if (type.equals("2")) {
                    name = purchaseOrderList.getString("branchName");
                }
                purchaseOrderNumber = purchaseOrderList.getString("purchaseOrderNumber");
                createdOn = purchaseOrderList.getString("createdOnDateInString");
                purchaseOrderStatusName = purchaseOrderList.getString("purchaseOrderStatusName");

                // The amount is read as a double and narrowed to float, so very large or very
                // precise totals lose digits.
                totalAmountOfPO = (float) purchaseOrderList.getDouble("totalAmountOfPO");

                popiModel.setType(type);
                popiModel.setName(name);
                popiModel.setPurchaseOrderNumber(purchaseOrderNumber);
                popiModel.setCreatedOn(createdOn);
                popiModel.setPurchaseOrderStatusName(purchaseOrderStatusName);
                popiModel.setTotalAmountOfPO(totalAmountOfPO);

                popiModels.add(popiModel);
            }
        }
    }

    private void addTabLayout() {
        // Tab order sets pager positions: 0 is Purchase Order, 1 is Performa Invoice.
        tabLayout.addTab(tabLayout.newTab().setText("Purchase Order"));
        tabLayout.addTab(tabLayout.newTab().setText("Performa Invoice"));


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Swiping updates the selected tab, and the tab listener below moves the pager on a tap,
        // keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

//  Add Adapters
        adminPOPIAdapter = new AdminPOPIAdapter(getApplicationContext(),
                getSupportFragmentManager(), tabLayout.getTabCount());
        // The adapter was given the tab count read after both tabs were added, which is 2 here.
        viewPager.setAdapter(adminPOPIAdapter);

    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                previousActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the screen, and previousActivity then opens the dashboard,
        // so system back and the toolbar button lead to the same place.
        super.onBackPressed();
        previousActivity();
    }

    private void previousActivity() {
        // Finishing removes this screen from the back stack, so going back from the dashboard does
        // not return here.
        startActivity(new Intent(AdminPOPIActivity.this, DashboardMultiOrganizationActivity.class));
        finish();
    }

    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("PO/PI");

        backBtn = findViewById(R.id.base_activity_back);
        // A View keeps one click listener, so selectBack's later call replaces this one.
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        // Connectivity is sampled once here and not rechecked later.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);


    }
}
