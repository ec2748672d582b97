/*
 * Shows an administrator's finance dashboard: it fetches today's fee income for the current date
 * and wires each report tab to its own screen. onCreate runs initialization first, because every
 * later step reads the views, base URL, dialog helper and connectivity flag set there. When
 * online, a progress dialog stays up while one GET request runs, and both its success and error
 * callbacks dismiss it. On success, receiveSetting writes the fee total into the collection text.
 * The select...Tab calls then replace the click listeners that initialization attached, so each
 * tab opens its report activity.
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

public class DashboardAdminFeeActivity extends BaseClassActivity {

    LinearLayout dailyCollectionTab, defaulterTab, historyTab, onlinePaymentTab, combinedInstallment;
    String partUrl;
    Url url;
    InternetDetector cd;
    /**
     * Read once in initialization; a connection that appears or drops later is not checked again.
     */
    Boolean isInternetPresent = false;

    DialogsUtils dialogsUtils;
    TextView toolbarName, todayCollection;
    /**
     * Filled from the income response; only feeTotal is displayed, while total is just kept in the
     * field.
     */
    float total, feeTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_admin_finance);
        initialization();

        // Without a connection no request is sent, and the collection text keeps its layout value.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getIncomeOfTheDay();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // These run after initialization on purpose: a view holds one click listener, so each call
        // swaps out the activity listener set there. dailyCollectionTab is not rebound here and
        // keeps that listener.
        selectDefaulterTab();
        selectFeeHistoryTab();
        selectOnlinePaymentHistoryTab();
        selectCombinedInstallmentTab();
    }

    private void selectCombinedInstallmentTab() {

        combinedInstallment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardAdminFeeActivity.this, AdminCombinedInstallmentReportActivity.class);
                startActivity(intent);
            }
        });
    }

    private void selectOnlinePaymentHistoryTab() {

        onlinePaymentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardAdminFeeActivity.this, AdminOnlinePaymentHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void selectFeeHistoryTab() {

        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardAdminFeeActivity.this, AdminFeeHistoryReportActivity.class);
                startActivity(intent);

            }
        });

    }

    private void selectDefaulterTab() {
        defaulterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashboardAdminFeeActivity.this, AdminDefaultersActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Builds the income URL from the base API path and today's date, queues a GET with the app
     * headers and returns the queue. The result arrives later, on the main thread, through the
     * listeners.
     */
    private RequestQueue getIncomeOfTheDay() {

        String strDate = Utils.getCurrentDateyymmmdd();
        // The literal 0 is appended as text, so the query always ends in "&y=0".
        String checkSettingApiUrl = partUrl + "InvoiceDetail/IncomeOfTheDay?date=" + strDate + "&y=" + 0;
        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null, new Response.Listener<JSONObject>() {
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
                Toast.makeText(DashboardAdminFeeActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every attempt, retries included, carries the headers that Utils builds for this
                // activity.
                return Utils.getHeaders(DashboardAdminFeeActivity.this);
            }
        };
        // After each timeout Volley adds the timeout times the multiplier to itself, so across the
        // three retries the waits are 100000, 300000, 900000 and 2700000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(request);

        return queue;
    }

    /**
     * Re-parses the response text into a fresh object. An empty object leaves both totals and the
     * view untouched. Both keys must be present, since feeTotal is read only after total succeeds.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response + "");
        if (jsonObject.length() != 0) {
            total = (float) jsonObject.getDouble("total");
            feeTotal = (float) jsonObject.getDouble("feeTotal");

            Log.d("moduleValueInt", String.valueOf(feeTotal));
            try {
                // The float is printed after a leading space, so 1250.5 shows as " 1250.5". From
                // 10000000 upward String.valueOf uses exponent form, such as 1.2345679E7.
                todayCollection.setText(" " + String.valueOf(feeTotal));
            } catch (Exception e) {
                e.printStackTrace();
                todayCollection.setText(" 0.0");
            }
        }
    }

    /**
     * Must run before any tab binding or request, since those read the views, partUrl and
     * dialogsUtils assigned here.
     */
    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Finance");

        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        todayCollection = findViewById(R.id.today_collection);

        dailyCollectionTab = findViewById(R.id.daily_collection_tab);
        dailyCollectionTab.setOnClickListener(this);

        defaulterTab = findViewById(R.id.defaulter_tab);
        defaulterTab.setOnClickListener(this);

        historyTab = findViewById(R.id.history_tab);
        historyTab.setOnClickListener(this);

        onlinePaymentTab = findViewById(R.id.online_payment_tab);
        onlinePaymentTab.setOnClickListener(this);

        combinedInstallment = findViewById(R.id.combined_installment);
        combinedInstallment.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the toolbar title every time the activity returns to the foreground, not only
        // when it is created.
        toolbarName.setText("Finance");

    }
}
