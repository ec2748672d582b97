/*
 * Shows an admin finance dashboard. On start it reads the API base address and checks connectivity
 * once, and when online it fetches today's income with a Volley GET and writes the fee total into
 * todayCollection. The progress dialog opened before the request is dismissed on success, on a
 * parse failure and on a network error. The other tabs each open a separate report activity
 * through click listeners installed after initialization. Nothing is fetched again on resume; only
 * the toolbar title is reset.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardAdminFinanceActivity extends BaseClassActivity {
    /**
     * Base API address from Url.volleyApi(), set in initialization and put in front of the request
     * path built in getIncomeOfTheDay.
     */
    String partUrl;
    TextView todayCollection;
    LinearLayout dailyCollectionTab, defaulterTab, historyTab, onlinePaymentTab, combinedInstallment;
    /**
     * Set once in initialization. onCreate uses it to decide whether to fetch, and no later check
     * is made.
     */
    Boolean isInternetPresent = false;
    InternetDetector internetDetector;
    DialogsUtils dialogsUtils;
    Url url;
    TextView toolbarName;
    /**
     * Both are filled from the IncomeOfTheDay response in receiveSetting; only feeTotal reaches
     * the screen.
     */
    float feeTotal, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_admin_finance);

        // Must run first: it creates dialogsUtils, partUrl and the views that every later step
        // uses.
        initialization();

        if (isInternetPresent) {

            dialogsUtils.progressDialog(this, "Loading Details....");
            dialogsUtils.showDialog();
            getIncomeOfTheDay();

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();

        }

        //Tabs Selection
        selectDefaulterTab();
        // These run after initialization, so each listener set here replaces the
        // setOnClickListener(this) given to the same tab there; dailyCollectionTab gets no
        // replacement.
        selectFeeHistoryTab();
        selectOnlinePaymentHistoryTab();
        selectCombinedInstallmentTab();


    }

    private void selectCombinedInstallmentTab() {
        combinedInstallment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardAdminFinanceActivity.this, AdminCombinedInstallmentReportActivity.class);
                startActivity(intent);
            }
        });
    }

    private void selectOnlinePaymentHistoryTab() {
        onlinePaymentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardAdminFinanceActivity.this, AdminOnlinePaymentHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void selectFeeHistoryTab() {
        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardAdminFinanceActivity.this, AdminFeeHistoryReportActivity.class);
                startActivity(intent);

            }
        });
    }

    private void selectDefaulterTab() {


        defaulterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardAdminFinanceActivity.this, AdminDefaultersActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds and queues the request and returns at once. The data arrives later on the listeners
     * below, and the queue returned is the shared one from SingletonRequestQueue.
     */
    private RequestQueue getIncomeOfTheDay() {
        String currentDate = Utils.getCurrentDateyymmmdd();

        // The date comes from Utils.getCurrentDateyymmmdd, so the server is asked for the device's
        // current day.
        String url = partUrl + "InvoiceDetail/IncomeOfTheDay?date=" + currentDate + "&y=0";
        Log.d("checkSettingApiUrl", url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing or non-numeric total or feeTotal makes getDouble throw JSONException,
                // which is caught here so the dialog still closes.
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
                // Timeouts, HTTP errors and no-connection failures all end here, closing the
                // dialog and showing a generic toast.
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();

                Toast.makeText(DashboardAdminFinanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it sends the request, and each time they come from
                // Utils.getHeaders.
                return Utils.getHeaders(DashboardAdminFinanceActivity.this);
            }
        };

        // The first attempt waits 100000 ms, and up to 3 retries follow. Each retry grows the
        // timeout by the 2.0 backoff multiplier, so a failing call can take many minutes before
        // the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));

        requestQueue.add(jsonObjectRequest);

        return requestQueue;

    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {

        // Parses the response's string form again, which gives a separate JSONObject to read from.
        JSONObject settingjson = new JSONObject(String.valueOf(response));

        // An empty object skips the update, and todayCollection keeps whatever text it already
        // had.
        if (settingjson.length() != 0) {

            total = (float) settingjson.getDouble("total");
            feeTotal = (float) settingjson.getDouble("feeTotal");

            // Example: feeTotal 1500 becomes the float 1500.0 and is shown as " 1500.0". Float
            // text switches to exponent form from 10^7 upward, so 10000000 shows as " 1.0E7".
            final String moduleValueInt = String.valueOf(feeTotal);
            Log.d("moduleValueInt", moduleValueInt);
            try {
                todayCollection.setText(" " + String.valueOf(feeTotal));
            } catch (Exception e) {
                e.printStackTrace();
                todayCollection.setText(" 0.0");
            }


        }

    }

    private void initialization() {

        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Finance");

        url = new Url();
        partUrl = url.volleyApi();
        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        todayCollection = (TextView) findViewById(R.id.today_collection);

        dailyCollectionTab = (LinearLayout) findViewById(R.id.daily_collection_tab);
        dailyCollectionTab.setOnClickListener(this);
        defaulterTab = (LinearLayout) findViewById(R.id.defaulter_tab);
        defaulterTab.setOnClickListener(this);
        historyTab = (LinearLayout) findViewById(R.id.history_tab);
        historyTab.setOnClickListener(this);
        onlinePaymentTab = (LinearLayout) findViewById(R.id.online_payment_tab);
        onlinePaymentTab.setOnClickListener(this);

        combinedInstallment = (LinearLayout) findViewById(R.id.combined_installment);
        combinedInstallment.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the title again each time the activity returns to the foreground.
        toolbarName.setText("Finance");
    }
}
