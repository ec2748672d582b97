/*
 * Shows the online fee-payment screen. It loads organization settings and the list of payable fee
 * schedules over Volley, fills a RecyclerView through OnlinePayAdapter, and opens the payment web
 * page in a Custom Tab. onCreate reads the connection state in initialization, shows a progress
 * dialog and queues two setting requests that run side by side. The first request chains into
 * getDemandDetails on its success, parse-failure and error paths, and receiveDemandData depends on
 * the enableDisableModuleValue field that this request sets. The second request stores the payment
 * start URL in feePaymentUrl, which is read only when a pay action calls actionToOpenPaymentPage.
 * The tabs and the back action replace this screen with another fee screen or the dashboard, and
 * finish it.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvetia.android.edumarshal.Interface.IMultiPaymentListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.OnlinePayAdapter;
import com.norvetia.android.edumarshal.model.OnlinePayModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the screen and the IMultiPaymentListener handed to OnlinePayAdapter, so adapter
 * rows can call back into actionToOpenPaymentPage.
 */
public class FeePaymentDetailsActivity extends BaseClassActivity implements IMultiPaymentListener {
    /**
     * initialization registers the activity itself as the click listener for the tabs and the
     * multi-pay button. onCreate and multiplePaymentAction later install their own listeners on
     * them, and a view keeps only its last click listener.
     */
    LinearLayout dueTab, historyTab, fee_bill, noData, eWalletTab, multiPayBtn;
    InternetDetector cd;
    /**
     * Connectivity is sampled once in initialization. onCreate reads it to decide whether to start
     * any request, and it is not refreshed afterwards.
     */
    Boolean isInternetPresent = false;
    /**
     * Progress dialog that onCreate shows. Every response path of getDemandDetails dismisses it.
     */
    DialogsUtils dialogsUtils;

    DialogsUtils dialogsUtils1;
    DialogsUtils dialogsUtils2;
    RecyclerView recyclerView;
    ImageView backBtn;
    Url apiUrl;
    /**
     * Base API address taken from Url.volleyApi(). Each request URL here appends an endpoint and
     * query to it, for example partUrl + "TruPay".
     */
    String partUrl;
    /**
     * Shows the allCollectionPaidAmount text exactly as it arrives in the demand response.
     */
    TextView totalPaid;
    TextView multiPaymentAmt;
    TextView payfee_btn;
    String allCollectionPaidAmount;

    /**
     * Number of demand entries in the last parsed response. It is updated only when online payment
     * is enabled, so otherwise it stays 0 and getDemandDetails shows the no-data view.
     */
    int len = 0;

    OnlinePayAdapter onlinePayAdapter;
    ArrayList<String> collectionNameArray, alertMsgArray;
    ArrayList<String> amountArray, scheduleIdArray;
    ArrayList<Boolean> isPartialPaidArray, isAlreadyPaidArray;


    ArrayList<Float> partialAmountArray;
    /**
     * Static, so every instance of this activity shares it and other classes can reach it. Both
     * pay buttons and the back action reset it to false.
     */
    public static boolean isCheckBoxChecked = false;
    /**
     * receiveDemandData rebuilds this as a new list on each call, with one model per demand entry.
     * getDemandDetails then hands it to a freshly created adapter.
     */
    ArrayList<OnlinePayModel> onlinePayModels;

    String enablePartialPay;
    BottomNavigationView multiPaymentBottomLayout;
    /**
     * Online-payment switch read from the disableOnlinePaymentSetting module. Only the exact
     * string "1" makes receiveDemandData build payable rows. It is null until the first setting
     * response arrives.
     */
    String enableDisableModuleValue;
    /**
     * Passed unchanged to OnlinePayAdapter, so the adapter gets whatever value this field holds
     * when the list is bound.
     */
    String multiPaymentEnableDisable;
    /**
     * Both pay buttons pass this and amount to actionToOpenPaymentPage, which does not forward
     * them to webView.
     */
    String multiScheduleId;
    String amount;
    /**
     * Prefix for the payment start URL, read from the mobileAppFeePaymentStartingUrlSetting
     * module. It starts empty, so webView uses its built-in prefix when the setting has not loaded
     * or carried no value.
     */
    String feePaymentUrl = "";
    String priorityWiseEnableDisable;
    boolean isMultiPayment;
    RecyclerView.LayoutManager layoutManager;
    int height;
    ArrayList<Boolean> showAlertArray;
    /**
     * Passed to OnlinePayAdapter. It is true only when the priorityWiseOnlinePayment setting reads
     * exactly "1", and false by default.
     */
    boolean isPriorityWise = false;


    /**
     * Uses the toolbarText extra as the title when the starting intent carries one, and otherwise
     * leaves the title unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_payment_details);
        // Must run before the steps below, because it binds the views, builds partUrl and samples
        // the connection state that they rely on.
        initialization();
        setToolBarTitle();

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        // Both setting requests are queued at once and finish in any order. The demand list is
        // requested only from the first request's callbacks, so rows are parsed after the payment
        // switch is known.
        if (isInternetPresent) {
            // The dialog is shown only while the activity is not finishing, because its window may
            // be going away.
            if (!FeePaymentDetailsActivity.this.isFinishing()) {
                dialogsUtils.showProgressDialogs(FeePaymentDetailsActivity.this,"Loading....");
            }
            // This request starts getDemandDetails, which loads the list and dismisses the dialog
            // shown above.
            checkSettingForEnableOnlinePayment();
            // Its result matters only when a pay action opens the payment page.
            checkOnlinePaymentUrl();
        } else {
            dialogsUtils.dismissProgressDialog();
            // Internet Connection is not present
            Toast.makeText(FeePaymentDetailsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // These listeners replace the ones that initialization set with this. Each tab opens its
        // sibling fee screen and finishes this one, so this screen does not stay on the back
        // stack.
        dueTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent feeDue = new Intent(FeePaymentDetailsActivity.this, FeeDueActivity.class);
                startActivity(feeDue);
                finish();
            }
        });
        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent feeHistory = new Intent(FeePaymentDetailsActivity.this, FeeHistoryActivity.class);
                startActivity(feeHistory);
                finish();
            }
        });
        fee_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent feeBill = new Intent(FeePaymentDetailsActivity.this, FeeBillActivity.class);
                startActivity(feeBill);
                finish();
            }
        });
        eWalletTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent feeEWallet = new Intent(FeePaymentDetailsActivity.this, FeeEWalletActivity.class);
                startActivity(feeEWallet);
                finish();
            }
        });

        // These calls override earlier listeners as well: the back and multi-pay buttons were
        // given this in initialization, and payfee_btn gets its only listener here.
        multiplePaymentAction();
        selectBack();
        singlePaymentAction();
    }

    /**
     * Asks for the disableOnlinePaymentSetting module of the organization whose context id is
     * saved in preferences. It then loads the demand list whether the response parsed, failed to
     * parse or never arrived, so the screen never waits on this setting alone.
     */
    private RequestQueue checkSettingForEnableOnlinePayment() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(this) + "&moduleValue=disableOnlinePaymentSetting";
        Log.d("checkSettingApiUrl", url);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // receiveSetting must finish before getDemandDetails, because
                            // receiveDemandData reads enableDisableModuleValue to decide whether
                            // to build rows.
                            receiveSetting(response);
                            getDemandDetails();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            // On a parse failure the switch keeps its earlier value, null at
                            // first. The list then loads in total-only mode.
                            getDemandDetails();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // Network errors also fall through to loading the list. The toast only tells the
                // user that the setting request failed.
                getDemandDetails();
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Every request in this screen takes its headers from Utils.getHeaders for this
            // activity.
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };

        // Volley allows 100000 ms for the first attempt and retries up to 3 times. Each retry adds
        // the current timeout times the multiplier 2, giving timeouts of 100000, 300000, 900000
        // and 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Fetches the payment start URL setting alongside the first setting request. The result is
     * only stored. A parse failure or network error leaves feePaymentUrl as it was, so webView
     * falls back to its own prefix.
     */
    private RequestQueue checkOnlinePaymentUrl() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(this) + "&moduleValue=mobileAppFeePaymentStartingUrlSetting";
        Log.d("checkSettingApiUrl", url);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receivePayUrlSetting(response);
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * An empty object leaves the switch unchanged. An object without moduleValue yields "0", which
     * makes receiveDemandData skip building rows.
     */
    private void receiveSetting(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.length() != 0) {
            enableDisableModuleValue = jsonObject.optString("moduleValue", "0");
        }
    }

    /**
     * getString throws JSONException when moduleValue is missing, and the caller catches it. A
     * JSON null comes back as the text "null", which webView treats as unset.
     */
    private void receivePayUrlSetting(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.length() != 0) {
            feePaymentUrl = jsonObject.getString("moduleValue");
        }
    }


    private RequestQueue checkSettingForMultiPayment() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(this) + "&moduleValue=onlineMultiplePayment";
        Log.d("checkSettingApiUrl", url);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveSettingForMultiPayment(response);
                            dialogsUtils.dismissProgressDialog();
                            if (multiPaymentEnableDisable.equals("1")) {
                                if (!FeePaymentDetailsActivity.this.isFinishing()) {
                                    dialogsUtils1.showProgressDialogs(FeePaymentDetailsActivity.this,"Loading....");
                                }
                                getDemandDetails();
                            } else {
                                if (!FeePaymentDetailsActivity.this.isFinishing()) {
                                    dialogsUtils2.showProgressDialogs(FeePaymentDetailsActivity.this,"Loading...");
                                }
                                checkSettingForPartialPayment();
                            }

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
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveSettingForMultiPayment(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.length() != 0) {
            multiPaymentEnableDisable = jsonObject.getString("moduleValue");
            Log.d("EnableDisable", multiPaymentEnableDisable);
        }
    }

    private RequestQueue checkSettingForWebOnlinePayment() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(this) + "&moduleValue=openOnlinePaymentInWebView";
        Log.d("checkSettingApiUrl", url);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveSettingForWebPayment(response);
                            checkSettingForMultiPayment();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            checkSettingForMultiPayment();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                checkSettingForMultiPayment();
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveSettingForWebPayment(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.length() != 0) {
            enablePartialPay = jsonObject.optString("moduleValue");
            Log.d("moduleValueInt", enableDisableModuleValue);
        }
    }

    private RequestQueue checkSettingForPartialPayment() {
        String url = partUrl + "OrganizationModuleSetting?organizationId=" + AppPreferenceHandler.getContextId(this) + "&moduleValue=priorityWiseOnlinePayment";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveSettingForPartialPayment(response);
                            dialogsUtils2.dismissProgressDialog();
                            if (!FeePaymentDetailsActivity.this.isFinishing()) {
                                dialogsUtils1.showProgressDialogs(FeePaymentDetailsActivity.this,"Loading....");
                            }
                            getDemandDetails();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            dialogsUtils2.dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();
                Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(stringRequest);
        return queue;
    }

    private void receiveSettingForPartialPayment(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.length() != 0) {
            priorityWiseEnableDisable = jsonObject.optString("moduleValue", "0");
            if (priorityWiseEnableDisable.equals("1")) {
                isPriorityWise = true;
            } else {
                isPriorityWise = false;
            }
        }
    }

    /**
     * GETs the TruPay endpoint and parses the array through receiveDemandData. It then shows
     * either the no-data view or a newly built adapter and layout manager, replacing any earlier
     * binding. Every success, parse-failure and error path dismisses dialogsUtils, so the progress
     * dialog from onCreate closes.
     */
    private RequestQueue getDemandDetails() {
        final String truPayUrl = partUrl + "TruPay";
        Log.d("truPayUrl", truPayUrl);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, truPayUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveDemandData(response);
                            Log.d("response", response);
                            // len is 0 when the array is empty and also when online payment is
                            // disabled, because receiveDemandData sets it only in enabled mode.
                            if (len == 0) {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The activity is passed twice: once as the context and once as
                                // the listener that rows call to open the payment page.
                                onlinePayAdapter = new OnlinePayAdapter(FeePaymentDetailsActivity.this, onlinePayModels, multiPaymentEnableDisable, FeePaymentDetailsActivity.this, isPriorityWise);
                                layoutManager = new LinearLayoutManager(FeePaymentDetailsActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(onlinePayAdapter);
                            }
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            Toast.makeText(FeePaymentDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(FeePaymentDetailsActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(FeePaymentDetailsActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Parses the demand array. When online payment is enabled with "1", each entry becomes an
     * OnlinePayModel holding its collection name, amount, schedule id, paid and partial flags,
     * alert text, partial amount, base and return URLs and fee particulars. Any other switch value
     * only updates the total-paid text, which leaves onlinePayModels empty.
     */
    private void receiveDemandData(String response) throws JSONException, ParseException {
        Log.d("response", response);
        onlinePayModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        // Written with the constant first so that a switch still null counts as disabled instead
        // of throwing.
        if ("1".equals(enableDisableModuleValue)) {
            len = jsonArray.length();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    float partialAmount = 0;
                    ArrayList<String> particularName = new ArrayList<>();
                    ArrayList<String> pAmountStr = new ArrayList<>();
                    ArrayList<Float> pAmountFloat = new ArrayList<>();
                    OnlinePayModel onlinePayModel = new OnlinePayModel();
                    // Any entry may carry the overall paid total, and each one found overwrites
                    // the label, so the last such entry is what shows.
                    if (jsonObject.has("allCollectionPaidAmount")) {
                        allCollectionPaidAmount = jsonObject.getString("allCollectionPaidAmount");
                        totalPaid.setText(allCollectionPaidAmount);
                    }
                    String collectionName = jsonObject.getString("collectionName");
                    // org.json returns a JSON null as the text "null", so both an empty and a null
                    // name display as "-".
                    if (collectionName.equals("") || collectionName.equals("null")) {
                        collectionName = "-";
                    }
                    // The amount is kept both as a float and as its Java string form. For example,
                    // 1500 becomes 1500.0f and "1500.0".
                    float amountFloat = (float) jsonObject.getDouble("amount");
                    String amount = String.valueOf(amountFloat);
                    if (amount.equals("") || amount.equals("null")) {
                        amount = "-";
                    }

                    // A blank or null schedule id is stored as "-", the same way as the collection
                    // name.
                    String scheduleId = jsonObject.getString("scheduleId");
                    if (scheduleId.equals("") || scheduleId.equals("null")) {
                        scheduleId = "-";
                    }

                    // These getters throw JSONException when a key is absent, which fails the
                    // whole response. Only partialAmount and feeParticularDTO are optional and
                    // checked with has.
                    boolean isAlreadyPaid = jsonObject.getBoolean("isAlreadyPaid");
                    boolean isPartialPaid = jsonObject.getBoolean("isPartialPaid");
                    boolean showAlert = jsonObject.getBoolean("showAlert");
                    String alertMessage = jsonObject.getString("alertMessage");
                    // Stays 0 when the entry has no partialAmount.
                    if (jsonObject.has("partialAmount")) {
                        partialAmount = (float) jsonObject.getDouble("partialAmount");
                        Log.d("partialAmount", String.valueOf(partialAmount));
                    }
                    if (jsonObject.has("feeParticularDTO")) {
                        // Read as text and parsed again, so the value can be a nested array or a
                        // string that holds one.
                        String particularArrayList = jsonObject.getString("feeParticularDTO");
                        JSONArray particularJsonArray = new JSONArray(particularArrayList);
                        if (particularJsonArray.length() != 0) {
                            for (int j = 0; j < particularJsonArray.length(); j++) {

                                JSONObject particularJsonObject = particularJsonArray.getJSONObject(j);
                                String particularNameStr = particularJsonObject.getString("particularName");
                                // The float copy comes from getLong, which drops any fraction,
                                // while the string copy keeps the raw text. For 1250.75 the float
                                // is 1250.0 and the string is "1250.75".
                                float particularAmt = particularJsonObject.getLong("amount");
                                String particularAmount = particularJsonObject.getString("amount");
                                particularName.add(particularNameStr);
                                pAmountStr.add(particularAmount);
                                pAmountFloat.add(particularAmt);
                            }
                        } else {
                            // An entry without particulars still gets a model, only with empty
                            // particular lists. The toast repeats for each such entry.
                            Toast.makeText(this, "Data not Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Data not Available", Toast.LENGTH_SHORT).show();
                    }
                    // Both URLs are required. A missing one throws and stops the parse.
                    String baseUrl = jsonObject.getString("baseUrl");
                    String returnUrl = jsonObject.getString("returnUrl");

                    onlinePayModel.setBaseUrl(baseUrl);
                    onlinePayModel.setReturnUrl(returnUrl);
                    onlinePayModel.setCollectionNameArray(collectionName);
                    onlinePayModel.setAmountArray(amount);
                    onlinePayModel.setAmountFloat(amountFloat);
                    onlinePayModel.setScheduleIdArray(scheduleId);
                    onlinePayModel.setAlreadyPaidArray(isAlreadyPaid);
                    onlinePayModel.setPartialPaidArray(isPartialPaid);
                    onlinePayModel.setShowAlertArray(showAlert);
                    onlinePayModel.setAlertMsgArray(alertMessage);
                    onlinePayModel.setPartialAmountArray(partialAmount);
                    // Every reload starts all rows unchecked.
                    onlinePayModel.setChecked(false);
                    onlinePayModel.setParticularName(particularName);
                    onlinePayModel.setpAmountStr(pAmountStr);
                    onlinePayModel.setpAmountFloat(pAmountFloat);
                    onlinePayModels.add(onlinePayModel);
                }
            }
        } else {
            // Disabled mode builds no rows. Entries are scanned only for the paid-total text, and
            // len is left as it was.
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
     * Binds the views and registers the activity as click listener on the tabs, the back button
     * and the multi-pay button. It also builds partUrl, samples connectivity once and creates the
     * three dialog helpers. onCreate runs it before any request or listener setup.
     */
    private void initialization() {
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        recyclerView = findViewById(R.id.payment_due_list);
        noData = findViewById(R.id.no_data);
        totalPaid = findViewById(R.id.total_paid);

        dueTab = findViewById(R.id.due_tab);
        historyTab = findViewById(R.id.history_tab);
        fee_bill = findViewById(R.id.fee_bill);
        eWalletTab = findViewById(R.id.e_wallet_tab);
        payfee_btn = findViewById(R.id.pay_fee_btn);
        eWalletTab.setOnClickListener(this);
        dueTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        fee_bill.setOnClickListener(this);
        multiPaymentBottomLayout = findViewById(R.id.multi_payment_bottom_layout);
        multiPaymentAmt = findViewById(R.id.total_payment_amount);
        multiPayBtn = findViewById(R.id.multi_pay_btn);
        multiPayBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();


    }

    /**
     * Both pay buttons and adapter rows call this. The schedule id and amount satisfy the
     * interface, but the page that opens depends only on saved preferences and feePaymentUrl.
     */
    @Override
    public void actionToOpenPaymentPage(String multiScheduleId, String amount) {
        webView();
    }

    /**
     * Opens the fee payment page in a Custom Tab. The URL is feePaymentUrl, then the saved user
     * name, then a pauto parameter with the saved password, then a fixed returnUrl to the
     * online-pay page with webview=1.
     */
    private void webView() {
        String userId = AppPreferenceHandler.getUserId(getApplicationContext());
        String accessToken = AppPreferenceHandler.getAccessToken(getApplicationContext());
        String contextId = AppPreferenceHandler.getContextId(getApplicationContext());
        String roleId = AppPreferenceHandler.getRoleId(getApplicationContext());
        // Covers three cases: a setting that never loaded (empty), a JSON null read as "null", and
        // a null value. The fallback prefix ends with the query parameter that the user name is
        // appended to.
        if (feePaymentUrl == null || feePaymentUrl.equals("null") || feePaymentUrl.isEmpty()) {
            feePaymentUrl = "https://beta.school-portal.example/login?uauto=";
        }
        // Uri.encode percent-encodes reserved characters, so a name like "a b&c" is sent as
        // "a%20b%26c" and cannot split the query string.
        String url = feePaymentUrl + Uri.encode(AppPreferenceHandler.getUserName(getApplicationContext())) + "&pauto=" + Uri.encode(AppPreferenceHandler.getPassword(getApplicationContext())) + "&returnUrl=/fee/onlinePay?webview=1";
        // Extra request headers handed to the browser
        Bundle headers = new Bundle();
        // The bearer token and the three id headers use the preference values read at the top of
        // this method. X-WB and Accept are fixed.
        headers.putString("Authorization", "Bearer " + accessToken);
        headers.putString("X-UserId", userId);
        headers.putString("X-RX", roleId);
        headers.putString("X-ContextID", contextId);
        headers.putString("X-WB", "1");
        headers.putString("Accept", "application/json");

        // The tab that launches comes from this builder. The intent built from a second, separate
        // builder only carries the page URL for the action button.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.button_color));
        builder.addDefaultShareMenuItem();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_android_black_24dp);
        Intent actionIntent = customTabsIntent.intent;
        actionIntent.setAction(Intent.ACTION_VIEW);
        actionIntent.setData(Uri.parse(url));
        // The PendingIntent reopens the same URL when the action button is tapped. Request code
        // 100 identifies it, and it is created immutable, since Android 12 and later require a
        // mutability flag.
        PendingIntent pi = PendingIntent.getActivity(this, 100, actionIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_IMMUTABLE);
        // The final true tints the icon to match the toolbar colour.
        builder.setActionButton(icon, "Android", pi, true);
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent1 = builder.build();
        // The headers go into the built intent's extras, so they travel with the launch below.
        customTabsIntent1.intent.putExtra(Browser.EXTRA_HEADERS, headers);
        customTabsIntent1.launchUrl(this, Uri.parse(url));
    }


    /**
     * Replaces the listener that initialization gave the multi-pay button with one that clears the
     * shared checkbox flag and then opens the payment page.
     */
    private void multiplePaymentAction() {
        multiPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCheckBoxChecked = false;
                actionToOpenPaymentPage(multiScheduleId, amount);


            }
        });
    }

    /**
     * Gives the single pay button the same behaviour as the multi-pay button: it clears the
     * checkbox flag and opens the payment page.
     */
    private void singlePaymentAction() {
        payfee_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCheckBoxChecked = false;
                actionToOpenPaymentPage(multiScheduleId, amount);

            }
        });
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
    }

    /**
     * super.onBackPressed already starts finishing this screen. backIntent then opens the
     * dashboard, so going back lands there instead of on the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();
    }

    /**
     * Clears the static checkbox flag, opens DashboardsActivity and finishes this activity. Both
     * the back button and the system back action use it.
     */
    private void backIntent() {
        isCheckBoxChecked = false;
        Intent dashboard = new Intent(FeePaymentDetailsActivity.this, DashboardsActivity.class);
        startActivity(dashboard);
        finish();
    }
}
