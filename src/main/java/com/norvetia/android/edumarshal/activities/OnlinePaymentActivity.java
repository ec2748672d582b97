/*
 * Collects a payer's details and a due or partial amount, asks the backend for per-transaction
 * payment metadata, hands the payment to an external payment activity, then reports the outcome
 * back to the backend and shows a result dialog. The pay button validates the form and calls
 * submitdetails, whose response is parsed by receiveMataData into shared string fields before
 * atomOnlinePayment launches PayActivity with request code 1. onActivityResult reads the returned
 * key and value arrays, picks the status under "f_code", sets isSuccess and calls putDetails,
 * whose response opens the success or failure dialog. Later steps read fields set earlier, such as
 * txnid, dateTime and payAmount, rather than parameters, so the calls must happen in this order.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrovia.mpsdklibrary.PayActivity;
import com.zenrovex.indiasdk.AvenueOrder;
import com.zenrovex.indiasdk.AvenuesApplication;
import com.zenrovex.indiasdk.AvenuesTransactionCallback;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AvenuesTransactionCallback methods only log and toast; the outcome that is reported to the
 * backend arrives through onActivityResult instead.
 */
public class OnlinePaymentActivity extends BaseClassActivity implements AvenuesTransactionCallback {

    TextView toolbar_Name;
    ImageView backBtn;

    /**
     * dialogsUtils shows progress around the metadata request and dialogsUtils3 shows progress
     * around the outcome report, so the two flows dismiss separate dialogs.
     */
    DialogsUtils dialogsUtils, dialogsUtils2,dialogsUtils3;

    Url apiUrl;
    InternetDetector cd;
    /**
     * Sampled once in initialization(); the pay click reads this cached value rather than checking
     * connectivity again.
     */
    Boolean isInternetPresent = false;

    EditText nameEt, emailEt, mobileEt, addressEt, priorityWiseEt;
    Button payBt;
    TextView amountTv;
    LinearLayout amountLayout, paidAmountLayout;
    /**
     * Parsed from the displayed due amount on each click; priorityWiseFloat holds the entered
     * partial amount it is compared with.
     */
    float amountFloat;
    float priorityWiseFloat;
    /**
     * The amount actually sent to the backend and payment activity; it is set on click and shown
     * again in the result dialogs.
     */
    String payAmount = "";
    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * VOLLEY_BACKUP_MULTI is used by both requests; VOLLEY_MAX_RETRIES is used only by putDetails,
     * since submitdetails passes zero retries.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    public static final int VOLLEY_MAX_RETRIES = 3;

    /**
     * Session values read from preferences; they are sent as request headers, and userIdString and
     * contextId also go into the metadata body.
     */
    String userIdString, accessToken, contextId, roleId;
    String userName, userMobile, userEmail, userAddress;

    String partUrl;
    /**
     * Captured from the form when pay is clicked and read later by submitdetails, the payment
     * intent builders and the order builder.
     */
    String nameStr = "", emailStr = "", mobileStr = "", addressSTr = "", amtStr = "", partialAmountStr = "";
    String priorityWiseStr;

    /**
     * Comes from the launching intent; in multi-payment mode it is sent as selectedScheduleIds.
     */
    String scheduleId;
    Dialog dialog1;
    Dialog dialog2;
    LinearLayout ifSuccess, ifFail;
    TextView successTrans, successTransDate, successTransId, successAmount, successDone, failTrans,
            failTransDate, failTransId, failAmount, failDone;

    /**
     * isPriorityWise allows paying part of the due amount; the other two flags are recomputed on
     * every click.
     */
    boolean isPriorityWise, isZeroAmount = false, isGreaterAmount = false;

    /**
     * Formatted as dd/MM/yyyy HH:mm:ss on click; the result dialogs parse it with that same
     * pattern, so both must stay in step.
     */
    String dateTime;

    /**
     * Filled by receiveMataData under different JSON keys: prodid from hashSalt, signature_request
     * from apiToken, signature_response from workingKey and password from accessCode. Each starts
     * empty until a response arrives.
     */
    String prodid="", txnid="",
            signature_request="", signature_response="", merchantId="",
            password="", responseHash="",rsaKeyUrl = "", redirectUrl = "", cancelUrl = "";
    /**
     * isSuccess is set in onActivityResult just before putDetails, which reads it both in the body
     * and in its response handler.
     */
    boolean isMultiPayment,isSuccess;
    String categoryId;
    String schoolName;
    Integer logoId;

    /**
     * Runs initialization() first because every later step touches views it looks up, then reads
     * intent extras, prefills the form and wires the pay button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);

        initialization();

        Intent keyIntent = getIntent();
        Bundle bundle = keyIntent.getExtras();

        if (keyIntent.hasExtra("scheduleId")) {
            scheduleId = keyIntent.getStringExtra("scheduleId");
        }
        // The due amount is also copied into the partial field, so in priority-wise mode the
        // default payment is the full due amount.
        if (keyIntent.hasExtra("amtStr")) {
            amtStr = keyIntent.getStringExtra("amtStr");
            amountTv.setText(amtStr);
            priorityWiseEt.setText(amtStr);
        }

        // hasExtra guards each read, so the bundle is non-null whenever getBoolean is reached;
        // missing flags stay false.
        if (keyIntent.hasExtra("isMultiPayment")) {
            isMultiPayment = bundle.getBoolean("isMultiPayment");
        }
        if (keyIntent.hasExtra("isPriorityWise")) {
            isPriorityWise = bundle.getBoolean("isPriorityWise");
        }
        // The partial-amount input is shown only when priority-wise payment is allowed.
        if (isPriorityWise) {
            paidAmountLayout.setVisibility(View.VISIBLE);
        } else {
            paidAmountLayout.setVisibility(View.GONE);
        }

        // Must follow initialization(), because it writes the stored profile values into the edit
        // texts found there.
        getAppPreferences();

        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameStr = nameEt.getText().toString();
                emailStr = emailEt.getText().toString();
                mobileStr = mobileEt.getText().toString();
                addressSTr = addressEt.getText().toString();

                amountFloat = Float.parseFloat(amountTv.getText().toString());

                // Reset on each click so a previous zero or oversized entry does not block a
                // corrected one.
                isZeroAmount = false;
                isGreaterAmount = false;
                if (isPriorityWise) {
                    try {
                        // Non-numeric input such as "abc" shows a toast and returns before any
                        // other field is checked.
                        priorityWiseFloat = Float.parseFloat(priorityWiseEt.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "Please Enter valid amount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    priorityWiseStr = priorityWiseEt.getText().toString();
                    // With a due amount of 1500, entering 0 sets isZeroAmount, entering 2000 sets
                    // isGreaterAmount, and entering 500 passes both checks.
                    if (priorityWiseFloat == 0.0f) {
                        isZeroAmount = true;
                    } else {
                        if (priorityWiseFloat>amountFloat) {
                            isGreaterAmount = true;
                        }
                    }
                }

                // Checks run in this order, and only the first failing one shows a toast.
                if (nameStr.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter name", Toast.LENGTH_SHORT).show();
                } else if (mobileStr.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter mobile Number", Toast.LENGTH_SHORT).show();
                } else if (emailStr.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter email", Toast.LENGTH_SHORT).show();
                } else if (addressSTr.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter address", Toast.LENGTH_SHORT).show();
                } else if (isZeroAmount) {
                    Toast.makeText(getApplicationContext(), "Please Enter valid amount", Toast.LENGTH_SHORT).show();
                } else if (isGreaterAmount) {
                    Toast.makeText(getApplicationContext(), "Amount cannot be greater than due amount", Toast.LENGTH_SHORT).show();
                }
else {

                    // This timestamp becomes the transaction date passed to the payment activity
                    // and shown in the result dialog.
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    dateTime = sdf.format(cal.getTime());
                    Log.d("dateTime", dateTime);

                    if (isInternetPresent) {
                        // The progress dialog is dismissed in the submitdetails response or error
                        // callbacks.
                        dialogsUtils.showProgressDialogs(OnlinePaymentActivity.this, "Please wait...");
                        if (isPriorityWise) {
                            // Re-parsing normalizes the text, so an entry of "500" is sent as
                            // "500.0".
                            float priority = Float.parseFloat(priorityWiseStr);
                            payAmount = String.valueOf(priority);
                            submitdetails(scheduleId, payAmount);
                        } else {
                            // In full-payment mode the intent's amount string is sent exactly as
                            // received.
                            payAmount = amtStr;
                            submitdetails(scheduleId, payAmount);
                        }
                    } else {
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        selectBack();

    }

    /**
     * Builds a non-cancelable dialog from the shared success_fail layout with its success section
     * made visible. transDate is parsed with the click-time pattern and rewritten as "dd MMM yyyy
     * / h:mm a"; if parsing fails, finalDateTime stays null.
     */
    private void showSuccessTransactionDialog(String transId, String transDate, String amount) {

        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflaterSucc = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewGroup = inflaterSucc.inflate(R.layout.success_fail, new LinearLayout(this), false);
        String finalDateTime = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {

            Date date = dateFormat.parse(transDate);
            String extractDate = new SimpleDateFormat("dd MMM yyyy").format(date);
            String extractTime = new SimpleDateFormat("h:mm a").format(date);
            finalDateTime = extractDate + " / " + extractTime;
            Log.d("finalDateTime", finalDateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        ifSuccess = (LinearLayout) viewGroup.findViewById(R.id.if_success);
        ifSuccess.setVisibility(View.VISIBLE);
        successTrans = (TextView) viewGroup.findViewById(R.id.success_trans);
        successTransDate = (TextView) viewGroup.findViewById(R.id.success_trans_date);
        successTransId = (TextView) viewGroup.findViewById(R.id.success_trans_id);
        successAmount = (TextView) viewGroup.findViewById(R.id.success_amount);
        successDone = (TextView) viewGroup.findViewById(R.id.success_done);
        // A view holds one click listener, so the anonymous listener set below replaces this one.
        successDone.setOnClickListener(this);
        successTransId.setText(transId);
        successTransDate.setText(finalDateTime);
        successAmount.setText(amount);

        successDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
                emailEt.setText("");
                mobileEt.setText("");
                addressEt.setText("");
                // Dismisses, opens FeePaymentDetailsActivity and finishes, so back navigation does
                // not return to this payment screen.
                dialog1.dismiss();
                Intent feeDetailIntent = new Intent(getApplicationContext(), FeePaymentDetailsActivity.class);
                startActivity(feeDetailIntent);
                finish();
            }
        });

        dialog1.setContentView(viewGroup);
        dialog1.show();
        // The size is applied after show() so the dialog spans the full screen width.
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Mirrors the success dialog but reveals the if_fail section of the same layout; Done leads to
     * the same fee details screen.
     */
    private void showFailTransactionDialog(String transId, String transDate, String amount) {

        dialog2 = new Dialog(this);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setCancelable(false);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflaterSucc = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewGroup = inflaterSucc.inflate(R.layout.success_fail, new LinearLayout(this), false);
        String finalDateTime = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {

            Date date = dateFormat.parse(transDate);
            String extractDate = new SimpleDateFormat("dd MMM yyyy").format(date);
            String extractTime = new SimpleDateFormat("h:mm a").format(date);
            finalDateTime = extractDate + " / " + extractTime;
            Log.d("finalDateTime", finalDateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        ifFail = (LinearLayout) viewGroup.findViewById(R.id.if_fail);
        ifFail.setVisibility(View.VISIBLE);
        failTrans = (TextView) viewGroup.findViewById(R.id.fail_trans);
        failTransDate = (TextView) viewGroup.findViewById(R.id.fail_trans_date);
        failTransId = (TextView) viewGroup.findViewById(R.id.fail_trans_id);
        failAmount = (TextView) viewGroup.findViewById(R.id.fail_amount);
        failDone = (TextView) viewGroup.findViewById(R.id.fail_done);
        failDone.setOnClickListener(this);
        failTransId.setText(transId);
        failTransDate.setText(finalDateTime);
        failAmount.setText(amount);

        failDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
                emailEt.setText("");
                mobileEt.setText("");
                addressEt.setText("");
                dialog2.dismiss();
                Intent feeDetailIntent = new Intent(getApplicationContext(), FeePaymentDetailsActivity.class);
                startActivity(feeDetailIntent);
                finish();
            }
        });

        dialog2.setContentView(viewGroup);
        dialog2.show();
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Sends a JSON POST to OnlinePaymentMataData and returns the shared queue. On success,
     * receiveMataData fills the payment fields and atomOnlinePayment starts the payment; a parse
     * failure or network error only shows an API error toast.
     */
    private RequestQueue submitdetails(final String scheduleId, final String amount) {

        String url = partUrl + "OnlinePaymentMataData";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final JSONObject object = new JSONObject();
        try {

            // Multi-payment sends the id string under selectedScheduleIds with isMultiplePayment
            // true; single payment sends it under scheduleId.
            if (isMultiPayment) {
                object.put("selectedScheduleIds", scheduleId);
                object.put("isMultiplePayment", true);
            } else {
                object.put("scheduleId", scheduleId);
            }

            object.put("amount", amount);
            object.put("buyerEmail", emailStr);
            object.put("buyerPhoneNumber", mobileStr);
            object.put("guid", contextId);
            object.put("studentId", userIdString);


            Log.d("object", object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The fields must be parsed before atomOnlinePayment reads them; if parsing
                    // throws, the payment activity is never launched.
                    receiveMataData(response);
                    dialogsUtils.dismissProgressDialog();
                    atomOnlinePayment(amount);
                } catch (JSONException | ParseException e) {
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                // Runs on every path, so the dialog is closed even when the try block already
                // closed it.
                dialogsUtils.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            // The body is the prepared JSON as UTF-8 bytes; if encoding fails, null is returned.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // Carries the bearer token and the context, user and role ids; putDetails sends the
            // same headers.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };
        // A 100 s timeout with zero retries sends the POST once; the backoff multiplier has no
        // effect when there are no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                VOLLEY_BACKUP_MULTI
        ));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * An empty JSON object leaves every field at its previous value. Any missing key makes
     * getString throw JSONException, which submitdetails catches before the payment can start.
     */
    private void receiveMataData(String mResponse) throws JSONException, ParseException {

        // A null response becomes the text "null", which JSONObject rejects with JSONException.
        JSONObject jsonObject = new JSONObject(String.valueOf(mResponse));

        if (jsonObject.length() != 0) {
            prodid = jsonObject.getString("hashSalt");
            txnid = jsonObject.getString("transactionId");
            signature_request = jsonObject.getString("apiToken");
            signature_response = jsonObject.getString("workingKey");
            merchantId = jsonObject.getString("merchantId");
            password = jsonObject.getString("accessCode");
            responseHash = jsonObject.getString("responseHash");
            rsaKeyUrl = jsonObject.getString("rsaKeyUrl");
            redirectUrl = jsonObject.getString("redirectUrl");
            cancelUrl = jsonObject.getString("cancelUrl");

            Log.d("signature_response", cancelUrl);


        }
    }

    /**
     * Builds an AvenueOrder from the metadata fields and form values and starts it through
     * AvenuesApplication; its results arrive via the AvenuesTransactionCallback methods, not
     * onActivityResult.
     */
    private void onlinePaymentHdfc() {

        // The local partUrl and rsaKeyUrl shadow the fields of the same names, so the order uses
        // this key URL with txnid appended instead of the one from the metadata.
        String partUrl = "https://beta.school-portal.example/api/RsaKey?transactionId=";
        String rsaKeyUrl = partUrl + txnid;

        AvenueOrder ccAvenueOrder = new AvenueOrder();
        ccAvenueOrder.setOrderId(txnid);
        ccAvenueOrder.setResponseHash(responseHash);

        ccAvenueOrder.setRsaKeyUrl(String.valueOf(rsaKeyUrl));


        ccAvenueOrder.setRedirectUrl("https://beta.school-portal.example/AndroidCcAvenuePaymentResponse");
        ccAvenueOrder.setCancelUrl("https://beta.school-portal.example/AndroidCcAvenuePaymentResponse");


        ccAvenueOrder.setAccessCode(password);

        ccAvenueOrder.setMerchantId(merchantId);
        ccAvenueOrder.setCurrency("INR");
        ccAvenueOrder.setAmount("50.00");
        ccAvenueOrder.setCustomerId(userIdString);

        ccAvenueOrder.setPaymentType("all");
        ccAvenueOrder.setMerchantLogo(String.valueOf(R.drawable.edumarshal_logo));


        ccAvenueOrder.setBillingName(nameStr);
        ccAvenueOrder.setBillingAddress(addressSTr);
        ccAvenueOrder.setBillingTel(mobileStr);
        ccAvenueOrder.setBillingEmail(emailStr);

        ccAvenueOrder.setMobileNo(mobileStr);
        ccAvenueOrder.setPaymentEnviroment("app_staging");


        AvenuesApplication.startTransaction(OnlinePaymentActivity.this, ccAvenueOrder);

    }

    /**
     * Sends a PUT to the same endpoint carrying txnid, the isSuccess flag and the gateway response
     * text. Its response handler opens the success or failure dialog based on isSuccess, and an
     * error shows a toast.
     */
    private RequestQueue putDetails(final String message) {

        String url = partUrl + "OnlinePaymentMataData";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        final JSONObject obj = new JSONObject();
        try {

            obj.put("tXN_ID", txnid);
            obj.put("paymentStatus", isSuccess);

            // message is the JSON array text built in onActivityResult from the gateway's key and
            // value arrays.
            obj.put("rESP_MSG", message);


            Log.d("obj", String.valueOf(obj));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final StringRequest strPostRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    dialogsUtils3.dismissProgressDialog();



                    if (isSuccess) {
                        dialogsUtils3.dismissProgressDialog();
                        // The dialog shows the click-time dateTime and payAmount, not values from
                        // the server response.
                        showSuccessTransactionDialog(txnid, dateTime, payAmount);
                    } else {
                        dialogsUtils3.dismissProgressDialog();
                        showFailTransactionDialog(txnid, dateTime, payAmount);
                    }

                } catch (Exception e) {
                    dialogsUtils3.dismissProgressDialog();
                    Log.e("Exception", String.valueOf(e));
                }

                dialogsUtils3.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialogsUtils3.dismissProgressDialog();

                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    dialogsUtils3.dismissProgressDialog();
                    return obj.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    dialogsUtils3.dismissProgressDialog();
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", userIdString);
                headers.put("X-RX", roleId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };
        // With a 100 s timeout, three retries and multiplier 2.0, Volley grows each timeout by
        // twice its current value: 100 s, then 300 s, 900 s and 2700 s across the four attempts.
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI
        ));
        queue.add(strPostRequest);
        return queue;
    }

    /**
     * Builds the same PayActivity intent shape as atomOnlinePayment, but with fixed values, isLive
     * false and one extra optional field; its result also arrives at onActivityResult under
     * request code 1.
     */
    private void atomTestingPayment(String amount) {
        Intent intent1 = new Intent(this, PayActivity.class);

        intent1.putExtra("merchantId", "<ATOM_TEST_MERCHANT_ID>");
        intent1.putExtra("txnscamt", "0");
        intent1.putExtra("loginid", "<ATOM_TEST_MERCHANT_ID>");
        intent1.putExtra("password", "<ATOM_TEST_PASSWORD>");
        intent1.putExtra("prodid", "NSE");
        intent1.putExtra("txncurr", "INR");
        intent1.putExtra("clientcode", encodeBase64("007"));
        intent1.putExtra("custacc", "100000036600");
        intent1.putExtra("channelid", "INT");
        intent1.putExtra("amt", amount);
        intent1.putExtra("txnid", txnid);
        intent1.putExtra("date", dateTime);
        intent1.putExtra("signature_request", "<ATOM_TEST_REQUEST_KEY>");
        intent1.putExtra("signature_response", "<ATOM_TEST_RESPONSE_KEY>");

        intent1.putExtra("discriminator", "All");
        intent1.putExtra("isLive", false);
        intent1.putExtra("customerName", nameStr);
        intent1.putExtra("customerEmailID", emailStr);
        intent1.putExtra("customerMobileNo", mobileStr);
        intent1.putExtra("billingAddress", addressSTr);
        intent1.putExtra("optionalUdf9", "OPTIONAL DATA 2");
        startActivityForResult(intent1, 1);

    }

    /**
     * Maps the metadata fields onto PayActivity extras; request code 1 is the only code
     * onActivityResult handles.
     */
    private void atomOnlinePayment(String amount) {
        Intent intent1 = new Intent(this, PayActivity.class);

        intent1.putExtra("merchantId", merchantId);
        intent1.putExtra("txnscamt", "0");
        intent1.putExtra("loginid", merchantId);
        intent1.putExtra("password", password);
        intent1.putExtra("prodid", prodid);
        intent1.putExtra("txncurr", "INR");
        // The user id is Base64-encoded without line wrapping, so "42" would be sent as "NDI=".
        intent1.putExtra("clientcode", encodeBase64(userIdString));
        intent1.putExtra("custacc", "100000036600");
        intent1.putExtra("channelid", "INT");
        intent1.putExtra("amt", amount);
        intent1.putExtra("txnid", txnid);
        intent1.putExtra("date", dateTime);
        intent1.putExtra("signature_request", signature_request);
        intent1.putExtra("signature_response", signature_response);

        intent1.putExtra("discriminator", "All");
        // Marks this launch as a live transaction, unlike the testing variant.
        intent1.putExtra("isLive", true);
        intent1.putExtra("customerName", nameStr);
        intent1.putExtra("customerEmailID", emailStr);
        intent1.putExtra("customerMobileNo", mobileStr);
        intent1.putExtra("billingAddress", addressSTr);
        startActivityForResult(intent1, 1);

    }

    /**
     * Encodes using the platform default charset; NO_WRAP keeps the output on one line. A null
     * input throws inside the try, so the method returns null.
     */
    public String encodeBase64(String str) {
        String encodedstr = null;
        try {
            encodedstr = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            System.out.println("Unable to decode : " + e);
        }

        return encodedstr;
    }

    /**
     * Handles only request code 1 with a non-null intent. It builds the reported response text,
     * finds the status code and decides whether to report to the backend; a status toast is shown
     * in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        System.out.println("RESULTCODE--->" + resultCode);
        System.out.println("REQUESTCODE--->" + requestCode);
        System.out.println("RESULT_OK--->" + RESULT_OK);
        if (requestCode == 1) {
            System.out.println("---------INSIDE-------");
            if (intent != null) {
                String Status = intent.getStringExtra("status");
                String[] ResponseKeyArray = intent.getStringArrayExtra("responseKeyArray");
                String[] ResponseValueArray = intent.getStringArrayExtra("responseValueArray");
                JSONArray detailsJSOn = new JSONArray();

                String stringTrans = null;
                String tranStatus = null;

                // Each key and value pair becomes a one-entry object, so keys [a, b] with values
                // [x, y] give [{"a":"x"},{"b":"y"}].
                if (ResponseKeyArray != null && ResponseValueArray != null) {
                    // The loop stops at the shorter array, so unmatched trailing keys or values
                    // are dropped.
                    for (int i = 0; i < ResponseKeyArray.length && i < ResponseValueArray.length; ++i) {
                        System.out.println("  " + i + " resKey : " + ResponseKeyArray[i] + " resValue : " + ResponseValueArray[i]);
                        JSONObject detailsJsonObject;

                        try {
                            detailsJsonObject = new JSONObject();
                            detailsJsonObject.put(ResponseKeyArray[i], ResponseValueArray[i]);
                            detailsJSOn.put(detailsJsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    stringTrans = detailsJSOn.toString();

                    Log.d("Json is ", detailsJSOn.toString());
                }

                if (ResponseKeyArray != null && ResponseValueArray != null) {
                    // Scans for the "f_code" key; if it appears more than once, the last value
                    // wins.
                    for (int i = 0; i < ResponseKeyArray.length; ++i) {
                        System.out.println("  " + i + " resKey : " + ResponseKeyArray[i] + " resValue : " + ResponseValueArray[i]);
                        if (ResponseKeyArray[i].equals("f_code")) {
                            tranStatus = ResponseValueArray[i];
                            Log.d("status", tranStatus);
                        }
                    }
                }

                // "success_00" reports success and "F_05" reports failure, each behind a progress
                // dialog. "C_06" only shows a toast, and any other or missing code reports
                // nothing.
                if (tranStatus != null) {
                    switch (tranStatus) {
                        case "success_00":

                            isSuccess = true;
                            dialogsUtils3.showProgressDialogs(this,"Please wait...");
                            putDetails(stringTrans);
                            break;

                        case "C_06":
                            Toast.makeText(this, Status, Toast.LENGTH_SHORT).show();
                            break;

                        case "F_05":
                            isSuccess = false;
                            dialogsUtils3.showProgressDialogs(this,"Please wait...");
                            putDetails(stringTrans);

                            break;
                    }
                }

                // Shown after the switch for every status, so a "C_06" result shows two toasts.
                Toast.makeText(this, Status, Toast.LENGTH_LONG).show();
                System.out.println("RECEIVED BACK--->" + Status);
            }
        }

    }


    /**
     * Prefills the form from stored profile values; the user can still edit them before paying,
     * and the edited text is what gets sent.
     */
    private void getAppPreferences() {

        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);

        userName = AppPreferenceHandler.getUserFullName(this);
        userMobile = AppPreferenceHandler.getUserMobileNo(this);
        userEmail = AppPreferenceHandler.getUserEmail(this);
        userAddress = AppPreferenceHandler.getUserAddress(this);

        nameEt.setText(userName);
        emailEt.setText(userEmail);
        mobileEt.setText(userMobile);
        addressEt.setText(userAddress);

    }

    /**
     * Must run after setContentView because it looks up views; it also builds the base API URL
     * used by both requests.
     */
    private void initialization() {

        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Online Payment");
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // This listener is later replaced by the one set in selectBack().
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is read only here, once per activity creation.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        nameEt = (EditText) findViewById(R.id.op_user_name);
        emailEt = (EditText) findViewById(R.id.op_user_email);
        mobileEt = (EditText) findViewById(R.id.op_user_contact_number);
        addressEt = (EditText) findViewById(R.id.op_user_address);
        amountTv = (TextView) findViewById(R.id.amount);
        priorityWiseEt = (EditText) findViewById(R.id.partial_amount);
        amountLayout = (LinearLayout) findViewById(R.id.amount_layout);
        paidAmountLayout = (LinearLayout) findViewById(R.id.paid_amount_layout);
        payBt = (Button) findViewById(R.id.pay_amount);

    }

    /**
     * Restores the toolbar title each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar_Name.setText("Online Payment");
    }

    /**
     * Only logs and toasts the bundle; it neither sets isSuccess nor calls putDetails.
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.d("bundle", String.valueOf(bundle));
        Toast.makeText(this, "response: " + bundle, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports the gateway error text to the user without reaching the backend.
     */
    @Override
    public void onErrorOccurred(String s) {
        Log.e("error", s);
        Toast.makeText(this, "error: " + s, Toast.LENGTH_SHORT).show();

    }

    /**
     * A cancellation is only acknowledged with a toast; no state changes.
     */
    @Override
    public void onCancelTransaction() {
        Log.d("cancel", "cancel");
        Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the activity-level listener from initialization() with one that routes to
     * backIntent().
     */
    private void selectBack() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    /**
     * super.onBackPressed() finishes the activity by default; backIntent() then opens the fee
     * details screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();

    }

    /**
     * Opens FeePaymentDetailsActivity and finishes this one, so the payment screen is not left on
     * the back stack.
     */
    private void backIntent() {
        Intent feeActivityBackIntent = new Intent(this, FeePaymentDetailsActivity.class);
        startActivity(feeActivityBackIntent);
        this.finish();
    }

}
