/*
 * Shows a student's fee demands and lets the user pick one or more of them for online payment. On
 * start, if the device is online, three GET requests run one after another. The first reads the
 * online-payment module setting, the second reads the multiple-payment setting, and the third
 * loads the demand rows from TruPay. Each request starts only from the previous one's success
 * callback, so both settings are stored before the rows are parsed. Parsed rows become
 * OnlinePayModel items in a RecyclerView whose adapter reports checkbox changes back through
 * actionMultiPaymentListener. The amount and schedule ids from that callback feed the multi-pay
 * button, which opens OnlinePaymentActivity. The tab buttons replace this screen with the other
 * fee screens, and back goes to the dashboard.
 */
package com.norvetia.android.edumarshal;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvetia.android.edumarshal.Interface.IMultiPaymentListener;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.FeeBillActivity;
import com.norvetia.android.edumarshal.activities.FeeDueActivity;
import com.norvetia.android.edumarshal.activities.FeeEWalletActivity;
import com.norvetia.android.edumarshal.activities.FeeHistoryActivity;
import com.norvetia.android.edumarshal.activities.OnlinePaymentActivity;
import com.norvetia.android.edumarshal.adapter.OnlinePayAdapter;
import com.norvetia.android.edumarshal.model.OnlinePayModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeePaymentDetailsActivity extends BaseClassActivity implements IMultiPaymentListener {

    RecyclerView.LayoutManager layoutManager;
    TextView toolbar_Name, totalPaid, multiPaymentAmt;
    ImageView backBtn;
    LinearLayout noData, dueTab, historyTab, fee_bill;
    LinearLayout eWalletTab, multiPayBtn;
    RecyclerView recyclerView;
    OnlinePayAdapter onlinePayAdapter;
    BottomNavigationView multiPaymentBottomLayout;
    Url apiUrl;
    String partUrl, multiPaymentEnableDisable, enableDisableModuleValue, multiScheduleId, amount, allCollectionPaidAmount;
    /**
     * len holds the number of demand rows from the last parse, and 0 shows the no-data view;
     * height receives the screen height in pixels in onCreate.
     */
    int len = 0, height;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Two dialog helpers: dialogsUtils covers the two settings requests and dialogsUtils1 covers
     * the demand fetch, so each can be dismissed on its own.
     */
    DialogsUtils dialogsUtils, dialogsUtils1;
    ArrayList<String> collectionNameArray, amountArray, scheduleIdArray, alertMsgArray;
    ArrayList<Boolean> isAlreadyPaidArray, isPartialPaidArray, showAlertArray;
    ArrayList<Float> partialAmountArray;
    ArrayList<OnlinePayModel> onlinePayModels;
    /**
     * Static, so the value is shared by every instance of this screen; the adapter callback sets
     * it, and it is cleared before leaving through multi-pay or back.
     */
    public static boolean isCheckBoxChecked;
    /**
     * True only when two or more rows are checked; it is passed to OnlinePaymentActivity.
     */
    boolean isMultiPayment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_payment_details);

        // Must run first, because it finds the views, creates both dialog helpers and reads
        // connectivity into isInternetPresent, all of which are used just below.
        initialization();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        if (isInternetPresent) {
            dialogsUtils.progressDialog(this, "Loading....");
            dialogsUtils.showDialog();
            // Starts the request chain; the demand list is loaded only if both settings requests
            // succeed.
            checkSettingForEnableOnlinePayment();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // A View holds a single click listener, so this replaces the activity-level listener that
        // initialization registered on the tab.
        dueTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeDueActivity.class);
                startActivity(intent);
                // Finishing keeps the tab screens from stacking on top of each other in the back
                // stack.
                finish();
            }
        });

        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeHistoryActivity.class);
                startActivity(intent);
                finish();
            }
        });

        fee_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeBillActivity.class);
                startActivity(intent);
                finish();
            }
        });

        eWalletTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeePaymentDetailsActivity.this, FeeEWalletActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Replaces the multiPayBtn listener set in initialization, and selectBack below does the
        // same for backBtn.
        multiplePaymentAction();

        selectBack();
    }

    /**
     * Asks the server for the organization's disableOnlinePaymentSetting value, using the context
     * id from preferences as organizationId, and returns the shared singleton queue.
     */
    private RequestQueue checkSettingForEnableOnlinePayment() {

        String checkSettingApiUrl =
                partUrl + "OrganizationModuleSetting?organizationId=" +
                        AppPreferenceHandler.getContextId(FeePaymentDetailsActivity.this) +
                        "&moduleValue=disableOnlinePaymentSetting";

        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(FeePaymentDetailsActivity.this).getRequestQueue();
        JsonObjectRequest jsonArrayRequest1 = new JsonObjectRequest(
                Request.Method.GET,
                checkSettingApiUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The setting is stored before the next request is queued, so
                            // receiveDemandData can read it when the rows arrive.
                            receiveSetting(response);

                            checkSettingForMultiPayment();

                            dialogsUtils.dismissProgressDialog();

                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException error) {
                            dialogsUtils.dismissProgressDialog();
                            error.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(FeePaymentDetailsActivity.this,
                                "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }

        };
        // Timeout starts at 100000 ms with up to 3 retries; with multiplier 2, Volley adds twice
        // the current timeout per retry: 100 s, 300 s, 900 s, 2700 s.
        jsonArrayRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(jsonArrayRequest1);
        return requestQueue;
    }

    /**
     * Reads moduleValue from a non-empty object into enableDisableModuleValue. For an empty object
     * the field keeps its old value, which is null on first load, so receiveDemandData later
     * builds no rows. A missing key throws JSONException, which the caller catches.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        /**
         * Check Setting Module
         * **/
        JSONObject jsonObject = new JSONObject(String.valueOf(response));

        if (jsonObject.length() != 0) {
            enableDisableModuleValue = jsonObject.getString("moduleValue");
            Log.d("moduleValueInt", enableDisableModuleValue);
        }
    }

    /**
     * Same request shape as checkSettingForEnableOnlinePayment, but it reads the
     * onlineMultiplePayment module value and then starts the demand fetch.
     */
    private RequestQueue checkSettingForMultiPayment() {

        String multiPaymentUrl =
                partUrl + "OrganizationModuleSetting?organizationId=" +
                        AppPreferenceHandler.getContextId(FeePaymentDetailsActivity.this) +
                        "&moduleValue=onlineMultiplePayment";

        Log.d("checkSettingApiUrl", multiPaymentUrl);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(FeePaymentDetailsActivity.this).getRequestQueue();
        JsonObjectRequest jsonArrayRequest1 = new JsonObjectRequest(
                Request.Method.GET,
                multiPaymentUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveSettingForMultiPayment(response);

                            // Hands the progress display from the first helper to the second, so a
                            // dialog stays visible until the demand response is handled.
                            dialogsUtils.dismissProgressDialog();
                            dialogsUtils1.progressDialog(FeePaymentDetailsActivity.this, "Loading....");
                            dialogsUtils1.showDialog();
                            getDemandDetails();

                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException error) {
                            dialogsUtils.dismissProgressDialog();
                            error.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }

        };
        jsonArrayRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(jsonArrayRequest1);
        return requestQueue;
    }

    /**
     * The value stored here goes to the OnlinePayAdapter constructor; for an empty object it stays
     * null on first load.
     */
    private void receiveSettingForMultiPayment(JSONObject response) throws JSONException, ParseException {
        /**
         * Check Setting Module
         * **/
        JSONObject jsonObject = new JSONObject(String.valueOf(response));

        if (jsonObject.length() != 0) {
            multiPaymentEnableDisable = jsonObject.getString("moduleValue");
            Log.d("EnableDisable", multiPaymentEnableDisable);
        }
    }


    /**
     * Loads the demand rows as a raw string, because the body is a JSON array, not an object.
     */
    private RequestQueue getDemandDetails() {
        /**
         * Used for fetch the data for the user
         **/

        String truPayUrl = partUrl + "TruPay";

        Log.d("truPayUrl", truPayUrl);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(FeePaymentDetailsActivity.this).getRequestQueue();
        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.GET,
                truPayUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveDemandData(response);

                            Log.d("response", response);

                            //Validation to check the data available or not
                            if (len == 0) {
                                // When the enable setting is not "1", len is not updated and keeps
                                // its earlier value, which is 0 on first load, so the no-data view
                                // shows.
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // A new adapter and layout manager are built on every response;
                                // passing this activity as the listener routes checkbox changes to
                                // actionMultiPaymentListener.
                                onlinePayAdapter = new OnlinePayAdapter(FeePaymentDetailsActivity.this,
                                        onlinePayModels, multiPaymentEnableDisable, FeePaymentDetailsActivity.this);
                                layoutManager = new LinearLayoutManager(FeePaymentDetailsActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(onlinePayAdapter);
                            }
                            dialogsUtils1.dismissProgressDialog();
                        } catch (JSONException | ParseException error) {
                            // A parse failure leaves the list views as they were and only closes
                            // the dialog.
                            error.printStackTrace();
                            dialogsUtils1.dismissProgressDialog();
                        }

                        Log.d("response", response);
                        dialogsUtils1.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        // Network and server errors both show the internet error message.
                        Toast.makeText(FeePaymentDetailsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils1.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(jsonObjectRequest);

        return requestQueue;
    }

    /**
     * Rebuilds onlinePayModels from the response array and writes any allCollectionPaidAmount
     * value into the total-paid view. Rows are built only when the online-payment setting equals
     * "1".
     */
    private void receiveDemandData(String response) throws JSONException, ParseException {

        Log.d("response", response);

        // A fresh list on each call means a reload replaces the rows instead of adding to them.
        onlinePayModels = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);


        if ("1".equals(enableDisableModuleValue)) {
            // len is set from the array size before the loop, so a row that throws mid-loop still
            // leaves len non-zero; the caller then skips building the adapter.
            len = jsonArray.length();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    float partialAmount = 0;

                    OnlinePayModel onlinePayModel = new OnlinePayModel();

                    // Any row may carry the total; if several do, the last one read wins.
                    if (jsonObject.has("allCollectionPaidAmount")) {
                        allCollectionPaidAmount = jsonObject.getString("allCollectionPaidAmount");
                        totalPaid.setText(allCollectionPaidAmount);
                    }

                    String collectionName = jsonObject.getString("collectionName");
                    // Empty or literal "null" text becomes "-" for display.
                    if (collectionName.equals("") || collectionName.equals("null")) {
                        collectionName = "-";
                    }
                    // The number goes through float before becoming text, so 1500 becomes
                    // "1500.0"; a non-numeric amount makes getDouble throw and ends the parse.
                    String amount = String.valueOf((float) jsonObject.getDouble("amount"));
                    if (amount.equals("") || amount.equals("null")) {
                        amount = "-";
                    }
                    String scheduleId = jsonObject.getString("scheduleId");
                    if (scheduleId.equals("") || scheduleId.equals("null")) {
                        scheduleId = "-";
                    }
                    // These keys are required: getBoolean and getString throw JSONException if one
                    // is missing, which ends the whole parse.
                    boolean isAlreadyPaid = jsonObject.getBoolean("isAlreadyPaid");
                    boolean isPartialPaid = jsonObject.getBoolean("isPartialPaid");
                    boolean showAlert = jsonObject.getBoolean("showAlert");
                    String alertMsgArray = jsonObject.getString("alertMessage");

                    // partialAmount stays 0 for rows without the key.
                    if (jsonObject.has("partialAmount")) {
                        partialAmount = (float) jsonObject.getDouble("partialAmount");
                        Log.d("partialAmount", String.valueOf(partialAmount));
                    }


                    onlinePayModel.setCollectionNameArray(collectionName);
                    onlinePayModel.setAmountArray(amount);
                    onlinePayModel.setScheduleIdArray(scheduleId);
                    onlinePayModel.setAlreadyPaidArray(isAlreadyPaid);
                    onlinePayModel.setPartialPaidArray(isPartialPaid);
                    onlinePayModel.setShowAlertArray(showAlert);
                    onlinePayModel.setAlertMsgArray(alertMsgArray);
                    onlinePayModel.setPartialAmountArray(partialAmount);
                    // Every row starts unchecked, so selections do not survive a reload.
                    onlinePayModel.setChecked(false);

                    onlinePayModels.add(onlinePayModel);
                }
            }
        } else {
            // With online payment not enabled, no rows are kept; the array is scanned only for the
            // total paid amount.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("allCollectionPaidAmount")) {
                    allCollectionPaidAmount = jsonObject.getString("allCollectionPaidAmount");
                    totalPaid.setText(allCollectionPaidAmount);
                }

            }
        }
    }

    /**
     * Used for the initialization of variable
     * and clicks listener
     **/

    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Fee");
        backBtn = findViewById(R.id.base_activity_back);
        // Registering this activity as the listener needs BaseClassActivity to act as a
        // View.OnClickListener. onCreate later replaces this listener for the tabs, the multi-pay
        // button and the back button.
        backBtn.setOnClickListener(this);
        recyclerView = findViewById(R.id.payment_due_list);
        noData = findViewById(R.id.no_data);
        totalPaid = findViewById(R.id.total_paid);
        dueTab = findViewById(R.id.due_tab);
        historyTab = findViewById(R.id.history_tab);
        fee_bill = findViewById(R.id.fee_bill);
        eWalletTab = findViewById(R.id.e_wallet_tab);
        eWalletTab.setOnClickListener(this);
        dueTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        fee_bill.setOnClickListener(this);
        multiPaymentBottomLayout = findViewById(R.id.multi_payment_bottom_layout);
        multiPaymentAmt = findViewById(R.id.total_payment_amount);
        multiPayBtn = findViewById(R.id.multi_pay_btn);
        multiPayBtn.setOnClickListener(this);
        apiUrl = new Url();
        // partUrl is the base API address that every endpoint name in this class is appended to.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked only once, here, and onCreate reads the result to decide whether
        // to start the requests.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        // Separate helper instances let the settings dialog and the demand dialog be shown and
        // dismissed on their own.
        dialogsUtils1 = new DialogsUtils();
    }

    /**
     * Called by the adapter with the combined amount, the schedule id string and the checked
     * items, and the number of checked items sets the mode. With none checked, showBottomAction
     * runs and both flags are cleared. With one checked, hideBottomAction runs as a single
     * payment. With two or more, for example three rows, isMultiPayment becomes true. The amount
     * and schedule id are kept for the multi-pay button.
     */
    @Override
    public void actionMultiPaymentListener(String amt, String scheduleId, ArrayList<OnlinePayModel> onlinePayModels, ArrayList<String> onLineModelsCheckedItems) {
        multiPaymentAmt.setText(amt);
        if (onLineModelsCheckedItems.size() == 0) {
            showBottomAction();
            isMultiPayment = false;
            isCheckBoxChecked = false;
        } else if (onLineModelsCheckedItems.size() == 1) {
            hideBottomAction();
            isMultiPayment = false;
            isCheckBoxChecked = true;
        } else {
            hideBottomAction();
            isMultiPayment = true;
            isCheckBoxChecked = true;
        }
        this.amount = amt;
        this.multiScheduleId = scheduleId;
        // Redraws every row after the flags and the amount change.
        onlinePayAdapter.notifyDataSetChanged();
    }

    /**
     * Opens OnlinePaymentActivity with the amount, schedule id and mode from the last adapter
     * callback. Before any callback these extras are null and false. This screen is not finished,
     * so returning from payment comes back here.
     */
    private void multiplePaymentAction() {
        multiPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared flag before leaving, so it does not carry into the payment
                // flow or a later visit.
                isCheckBoxChecked = false;
                Intent intent = new Intent(FeePaymentDetailsActivity.this, OnlinePaymentActivity.class);
                intent.putExtra("scheduleId", multiScheduleId);
                intent.putExtra("amtStr", amount);
                intent.putExtra("isMultiPayment", isMultiPayment);
                startActivity(intent);
            }
        });
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    /**
     * super.onBackPressed finishes the activity, then backIntent still opens the dashboard, so
     * back always lands on the dashboard, not the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();
    }

    /**
     * Clears the shared checkbox flag, opens the dashboard and finishes this screen; both the
     * toolbar back button and the system back button come here.
     */
    private void backIntent() {
        isCheckBoxChecked = false;
        startActivity(new Intent(FeePaymentDetailsActivity.this, DashboardsActivity.class));
        finish();
    }

}
