/*
 * Shows an admin a per-student fee report for one batch and fee schedule, and sends due-fee SMS to
 * the students the admin ticks. Control runs as a chain: onCreate loads batches into the batch
 * spinner, picking a batch loads that batch's schedules into the schedule spinner, and picking a
 * schedule loads the report rows into the RecyclerView. The spinners read from parallel name/id
 * lists whose position 0 is always a placeholder with id "0". The rows live in reportModels, whose
 * checked flags are shared by the select-all box, the adapter and the send button. The send button
 * turns the checked rows into a POST body together with the last chosen schedule id.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.norvetia.android.edumarshal.Interface.ISentSmsListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AdminCombinedInstallmentAdapter;
import com.norvetia.android.edumarshal.adapter.BatchAdapter;
import com.norvetia.android.edumarshal.adapter.ScheduleAdapter;
import com.norvetia.android.edumarshal.model.AdminCombinedInstallmentModel;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is handed to AdminCombinedInstallmentAdapter as its ISentSmsListener; the send
 * button reads selections from each model's checked flag.
 */
public class AdminCombinedInstallmentReportActivity extends BaseClassActivity implements ISentSmsListener {
    //region Variable
    TextView toolbarName;
    ImageView backBtn;
    /**
     * Base API prefix from Url.volleyApi(); each request appends its endpoint path to it.
     */
    String partUrl;
    Url url;
    RecyclerView recyclerView;
    AdminCombinedInstallmentAdapter combinedInstallmentAdapter;
    /**
     * Separate progress-dialog helpers, each used by a different request's callbacks to show or
     * dismiss its dialog.
     */
    DialogsUtils dialogsUtils,dialogsUtils1,dialogsUtils2,dialogsUtils3;
    /**
     * Set once in initialization from InternetDetector and not refreshed, so later clicks use the
     * connectivity seen at startup.
     */
    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Rebuilt on every report response; each model's checked flag is the selection state that
     * select-all and send work on.
     */
    ArrayList<AdminCombinedInstallmentModel> reportModels;
    LinearLayout noData,spinnerLayout,batchLayout,scheduleLayout;
    /**
     * Parallel lists, so index i of a name list matches index i of its id list; index 0 holds the
     * placeholder entry with id "0".
     */
    ArrayList<String> scheduleIdArray=new ArrayList<>(),batchIdArray=new ArrayList<>(),scheduleNameArray,batchNameArray;
    Spinner batchSpinner,scheduleSpinner;
    BatchAdapter batchAdapter;
    ScheduleAdapter scheduleAdapter;
    /**
     * Ids of the current spinner choices, or empty while the placeholder is selected; batchIdIndex
     * is reused when a schedule is picked.
     */
    String batchIdIndex = "", scheduleIdIndex = "";
    RelativeLayout sentSms;
    /**
     * len is the row count of the last report response, set by receiveCombinedInstallmentReport
     * and read by its caller; scheduleIdIndexInt is the numeric schedule id sent in the SMS body.
     */
    int len,scheduleIdIndexInt;
    CheckBox checkBox;
    /**
     * Rebuilt on each send click as parallel lists: entry i of each describes the same checked
     * student.
     */
    ArrayList<Float> totalFeesArray,feesPaidArray;
    ArrayList<Integer> userIdArray;
    LinearLayout checkboxLayout;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_combined_installment_report);
        // Must run first, because it binds every view and sets partUrl and isInternetPresent,
        // which the rest of onCreate uses.
        initialization();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            // Only enqueues the request; the batch list is filled later in the response callback.
            getBatchDetails();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Running after the batch request is enqueued still works, because Volley delivers
        // responses on the main thread after onCreate returns, so the lists this creates exist
        // before receiveBatchData clears them.
        selectBatchSpinner();
        selectScheduleSpinner();
        selectAllCheckBosx();
        selectSentSms();
        selectBack();
    }

    //region Select Back
    private void selectBack() {
        // Replaces the listener set in initialization, since a view keeps only its latest click
        // listener.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }
    //endregion

    //region Back Request
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, also opens the fee dashboard through backIntent.
        backIntent();
    }
    //endregion

    //region Back Intent
    private void backIntent() {
        // Starts the fee dashboard and finishes this screen so it is not left on the back stack.
        Intent intent = new Intent(this, DashboardAdminFeeActivity.class);
        startActivity(intent);
        finish();
    }
    //endregion

    //region Select Sent Sms
    private void selectSentSms() {
        sentSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh lists on every click, so a previous click's selection does not pile up.
                userIdArray = new ArrayList<>();
                feesPaidArray = new ArrayList<>();
                totalFeesArray = new ArrayList<>();
                // Copies the checked rows into three lists at the same index; for example, with
                // rows 0 and 2 checked, all three lists get size 2 and entry 1 describes row 2.
                for (int i = 0; i < reportModels.size(); i++) {
                    if (reportModels.get(i).isChecked()) {
                        userIdArray.add(reportModels.get(i).getUserIdInt());
                        totalFeesArray.add(reportModels.get(i).getTotalAmountFloat());
                        feesPaidArray.add(reportModels.get(i).getFeesPaidFloat());
                    }
                }
                // With nothing checked, no request is made.
                if (userIdArray.size() == 0) {
                    Toast.makeText(AdminCombinedInstallmentReportActivity.this, "Please select at least one student or more student", Toast.LENGTH_SHORT).show();
                } else {
                    if (isInternetPresent) {
                        dialogsUtils.showProgressDialogs(AdminCombinedInstallmentReportActivity.this, "Sending....");
                        // Reads the three lists just filled and scheduleIdIndexInt from the last
                        // schedule choice.
                        sendRequest();
                    } else {
                        dialogsUtils3.dismissProgressDialog();
                        Toast.makeText(AdminCombinedInstallmentReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    //endregion

    //region Send Request
    private RequestQueue sendRequest() {
        // Builds one JSON body holding every selected student and posts it in a single request.
        String url = partUrl + "FeeDefaulterAllSms";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();

            // One recipient object per selected student, taking entry i of each parallel list
            // together.
            for (int i = 0; i < userIdArray.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("userId", userIdArray.get(i));
                object.put("feesPaid", feesPaidArray.get(i));
                object.put("totalFees", totalFeesArray.get(i));
                array.put(object);
            }
            jsonObject.put("recipientList", array);
            jsonObject.put("feeScheduleId", scheduleIdIndexInt);
            jsonObject.put("templateId", 1000);
            // The #pendingamount# and #collectiondueDate# tokens are sent as written; nothing here
            // replaces them.
            jsonObject.put("message", "Dear Parent, the school fees of your ward is pending till now. you are supposed to deposit the fee of Rs. #pendingamount# along with fine positively by #collectiondueDate# to avoid any inconvenience. Ignore if already deposited.");
            Log.d("object", jsonObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // JsonObjectRequest parses the reply as a JSON object, so any reply that does not parse
        // goes to the error listener even if the server accepted the send.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success every row is unchecked, so a repeated click does not resend to the
                // same students.
                for (int i = 0; i < reportModels.size(); i++) {
                    reportModels.get(i).setChecked(false);
                }
                combinedInstallmentAdapter.notifyDataSetChanged();
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(AdminCombinedInstallmentReportActivity.this, "Due Sms Sent Successfully", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(AdminCombinedInstallmentReportActivity.this,"Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // POST requests use Utils.getStringHeaders, while the GET requests below use
                // Utils.getHeaders.
                return Utils.getStringHeaders(AdminCombinedInstallmentReportActivity.this);

            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // 100 s timeout and zero retries, so the POST is never resent automatically; the 2.0
        // backoff multiplier has no effect without retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }
    //endregion

    //region Compose Api Call
    private RequestQueue sentCompose() {
        // Posts the same body as sendRequest but through a StringRequest, so any successful reply
        // text counts as success without being parsed.
        String url = partUrl + "FeeDefaulterAllSms";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();

            for (int i = 0; i < userIdArray.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("userId", userIdArray.get(i));
                object.put("feesPaid", feesPaidArray.get(i));
                object.put("totalFees", totalFeesArray.get(i));
                array.put(object);
            }
            jsonObject.put("recipientList", array);
            jsonObject.put("feeScheduleId", scheduleIdIndexInt);
            jsonObject.put("templateId", 1000);
            jsonObject.put("message", "Dear Parent, the school fees of your ward is pending till now. you are supposed to deposit the fee of Rs. #pendingamount# along with fine positively by #collectiondueDate# to avoid any inconvenience. Ignore if already deposited.");
            Log.d("object", jsonObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The body is supplied by getBody below, because StringRequest has no JSON body parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                for (int i = 0; i < reportModels.size(); i++) {
                    reportModels.get(i).setChecked(false);
                }
                combinedInstallmentAdapter.notifyDataSetChanged();
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(AdminCombinedInstallmentReportActivity.this, "Due Sms Sent Successfully", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(AdminCombinedInstallmentReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Serializes the jsonObject built above as UTF-8; returning null on an
                    // encoding error means no body is sent.
                    return jsonObject.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getStringHeaders(AdminCombinedInstallmentReportActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Same single-attempt policy as sendRequest: 100 s timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    //endregion

    //region Select All Checkbox
    private void selectAllCheckBosx() {
        // The box's new state is applied to every row at once; individual row states are
        // overwritten, not inspected.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    for (int i = 0; i < reportModels.size(); i++) {
                        reportModels.get(i).setChecked(true);
                    }
                    // The adapter must be told about the flag change, or the visible checkboxes
                    // stay as they were.
                    combinedInstallmentAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < reportModels.size(); i++) {
                        reportModels.get(i).setChecked(false);
                    }
                    combinedInstallmentAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    //endregion

    //region Select Schedule Spinner
    private void selectScheduleSpinner() {
        // These list objects are the ones receiveSchedule later clears and refills in place, which
        // is why getSchedule only needs notifyDataSetChanged.
        scheduleNameArray = new ArrayList<>();
        scheduleIdArray = new ArrayList<>();
        scheduleNameArray.add("Select Schedule");
        scheduleIdArray.add("0");
        scheduleAdapter = new ScheduleAdapter(this, scheduleNameArray, scheduleIdArray);
        scheduleSpinner.setAdapter(scheduleAdapter);
        scheduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at position 0 (id "0") triggers no request; it also covers the
                // spinner's first selection after the adapter is set.
                if (!scheduleIdArray.get(position).equals("0")) {
                    scheduleIdIndex = scheduleIdArray.get(position);
                    // Integer.parseInt throws NumberFormatException if the server sent a
                    // non-numeric schedule id.
                    scheduleIdIndexInt = Integer.parseInt(scheduleIdArray.get(position));
                    dialogsUtils.showProgressDialogs(AdminCombinedInstallmentReportActivity.this, "Loading Details....");
                    // Uses the batch chosen earlier; the report URL needs both ids.
                    getCombinedInstallmentReport(batchIdIndex, scheduleIdIndex);
                } else {
                    scheduleIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    //endregion

    //region Select Batch Spinner
    private void selectBatchSpinner() {
        batchNameArray = new ArrayList<>();
        batchIdArray = new ArrayList<>();
        batchNameArray.add("Select Batch");
        batchIdArray.add("0");
        batchAdapter = new BatchAdapter(this, batchNameArray, batchIdArray);
        batchSpinner.setAdapter(batchAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a new batch hides the old report and the send controls until a schedule
                // for that batch is picked.
                if (!batchIdArray.get(position).equals("0")) {
                    batchIdIndex = batchIdArray.get(position);
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    checkboxLayout.setVisibility(View.GONE);
                    sentSms.setVisibility(View.GONE);
                    dialogsUtils.showProgressDialogs(AdminCombinedInstallmentReportActivity.this, "Loading Details....");
                    // The schedule spinner is refilled from this batch's collections when the
                    // response arrives.
                    getSchedule(batchIdIndex);
                } else {
                    batchIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    //endregion

    //region Combined Installment API Call
    private RequestQueue getCombinedInstallmentReport(String batchId, String id) {
        // Both ids are placed in the query string exactly as held in the spinner id lists.
        String url = partUrl + "AllFeeReports?batchId=" + batchId + "&scheduleId=" + id;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Fills reportModels and len before the branch below reads len.
                    receiveCombinedInstallmentReport(response);
                    // An empty array (len 0) shows the no-data view and hides the list, the
                    // select-all box and the send button.
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        checkboxLayout.setVisibility(View.VISIBLE);
                        sentSms.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(AdminCombinedInstallmentReportActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                        // A new adapter over the freshly built reportModels, so select-all and
                        // send work on the same list the RecyclerView shows.
                        combinedInstallmentAdapter = new AdminCombinedInstallmentAdapter(AdminCombinedInstallmentReportActivity.this, reportModels, AdminCombinedInstallmentReportActivity.this);
                        recyclerView.setAdapter(combinedInstallmentAdapter);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        checkboxLayout.setVisibility(View.GONE);
                        sentSms.setVisibility(View.GONE);
                    }
                    // The dialog is dismissed on the success path, on the exception path and again
                    // after logging, so every path closes it.
                    dialogsUtils2.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils2.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());

                Toast.makeText(AdminCombinedInstallmentReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminCombinedInstallmentReportActivity.this);

            }
        };
        // 100 s initial timeout with up to 3 retries; with multiplier 2 Volley grows the timeout
        // each time by itself times 2, giving 100000, 300000, 900000 and 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    //endregion

    //region Receive Combined Installment Report Value
    private void receiveCombinedInstallmentReport(String response) throws JSONException, ParseException {
        // A new list on every response, so checks from an earlier report are dropped.
        reportModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        // For a response of "[]", len is 0 and reportModels stays empty.
        len = jsonArray.length();
        if (len != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ArrayList<String> particularName = new ArrayList<>();
                ArrayList<Float> amount = new ArrayList<>();
                JSONObject object = jsonArray.getJSONObject(i);
                AdminCombinedInstallmentModel model = new AdminCombinedInstallmentModel();
                String collectionNameStr = object.getString("collectionName");
                // totalAmount is read twice: as a string for display and as a float for the SMS
                // body; org.json getDouble also accepts a numeric string.
                String totalAmountStr = object.getString("totalAmount");
                float totalAmountFloat = (float) object.getDouble("totalAmount");
                String firstNameStr = object.getString("firstName");
                String lastNameStr = object.getString("lastName");
                String fullNameStr = firstNameStr + " " + lastNameStr;
                String admissionNumberStr = object.getString("admissionNumber");
                String fatherName = object.getString("fatherName");
                String mobileNumber = object.getString("mobileNumber");
                // feesPaid follows the same two-form pattern as totalAmount.
                String feesPaid = object.getString("feesPaid");
                float feesPaidFloat = (float) object.getDouble("feesPaid");
                String userId = object.getString("userId");
                // The int form is what goes into the SMS recipient list; the string form is stored
                // for the model.
                int userIdInt = object.getInt("userId");
                // studentParticulars is optional; without it the particular lists stay empty.
                // Reading it with getString and re-parsing works whether the value is a JSON array
                // or a string holding one.
                if (object.has("studentParticulars")) {
                    String studentParticulars = object.getString("studentParticulars");
                    JSONArray particularArray = new JSONArray(studentParticulars);
                    // particularName and amount are filled in step, so index j of each refers to
                    // the same fee particular.
                    for (int j = 0; j < particularArray.length(); j++) {
                        JSONObject particularObject = particularArray.getJSONObject(j);
                        String particularNameStr = particularObject.getString("particularName");
                        float amountStr = (float) particularObject.getDouble("amount");
                        particularName.add(particularNameStr);
                        amount.add(amountStr);
                    }
                }
                model.setCollectionName(collectionNameStr);
                model.setTotalAmount(totalAmountStr);
                model.setName(fullNameStr);
                model.setAdmissionNumber(admissionNumberStr);
                model.setFatherName(fatherName);
                model.setMobileNumber(mobileNumber);
                model.setParticularName(particularName);
                model.setAmount(amount);
                model.setProfilePic("");
                // Every row starts unchecked, so a new report never carries over selections.
                model.setChecked(false);
                model.setFeesPaid(feesPaid);
                model.setUserId(userId);
                model.setUserIdInt(userIdInt);
                model.setTotalAmountFloat(totalAmountFloat);
                model.setFeesPaidFloat(feesPaidFloat);
                reportModels.add(model);
            }
        }
    }
    //endregion

    //region Schedule API Call
    private RequestQueue getSchedule(String id) {
        // Lists the fee collections of the given batch; each becomes a schedule spinner entry.
        String url = partUrl + "StudentFeeCollection?batchId=" + id;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSchedule(response);
                    // A size of 1 means only the placeholder is left, so the batch has no
                    // schedules.
                    if (scheduleIdArray.size() == 1) {
                        Toast.makeText(AdminCombinedInstallmentReportActivity.this, "Sorry, Try another batch", Toast.LENGTH_SHORT).show();
                    }
                    // Needed because receiveSchedule changed the list contents in place.
                    scheduleAdapter.notifyDataSetChanged();
                    dialogsUtils1.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils1.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils1.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils1.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminCombinedInstallmentReportActivity.this);

            }
        };
        // Same retry schedule as the report request: 100 s initial timeout, 3 retries, multiplier
        // 2.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    //endregion

    //region Receive Schedule Value
    private void receiveSchedule(String s) throws JSONException, ParseException {
        // Clearing and re-adding the placeholder keeps position 0 as "Select Schedule"/"0" and
        // drops the previous batch's schedules.
        scheduleNameArray.clear();
        scheduleIdArray.clear();
        scheduleNameArray.add("Select Schedule");
        scheduleIdArray.add("0");
        // For "[]" only the placeholder remains, which getSchedule reports to the user.
        JSONArray jsonArray = new JSONArray(s);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String collectionName = object.getString("collectionName");
                scheduleIdArray.add(id);
                scheduleNameArray.add(collectionName);
            }
        }
    }
    //endregion

    //region Batch API Call
    private RequestQueue getBatchDetails() {
        // The batch list is keyed by the context id kept in AppPreferenceHandler.
        String url = partUrl + "Batch/" + AppPreferenceHandler.getContextId(this) + "?y=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response);
                    // The batch spinner is not notified here, so the new entries show once the
                    // spinner next reads its adapter.
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(AdminCombinedInstallmentReportActivity.this);

            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    //endregion

    //region Receive Batch Value
    private void receiveBatchData(String s) throws JSONException, ParseException {
        // Same in-place reset as receiveSchedule: the placeholder at index 0, then the server
        // entries.
        batchNameArray.clear();
        batchIdArray.clear();
        batchNameArray.add("Select Batch");
        batchIdArray.add("0");
        JSONArray jsonArray = new JSONArray(s);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String courseName = object.getString("courseName");
                // Batches come nested under courses; they are flattened into one spinner list, so
                // course "Science" with batch "A" and id "7" adds the name "Science(A)" at the
                // same index as "7".
                JSONArray batchArray = object.getJSONArray("batchs");
                if (batchArray.length() != 0) {
                    for (int j = 0; j < batchArray.length(); j++) {
                        JSONObject obj = batchArray.getJSONObject(j);
                        String id = obj.getString("id");
                        String batchName = obj.getString("batchName");
                        batchName = courseName + "(" + batchName + ")";
                        batchNameArray.add(batchName);
                        batchIdArray.add(id);
                    }
                }
            }
        }
    }
    //endregion

    //region Initialization
    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Combined Installment");

        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        // Later replaced by the listener set in selectBack.
        backBtn.setOnClickListener(this);
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(this);
        // Connectivity is checked only here; every later branch on isInternetPresent uses this
        // value.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        // Each request's callbacks dismiss their own helper: dialogsUtils for batches, 1 for
        // schedules, 2 for the report, 3 for the SMS send.
        dialogsUtils3 = new DialogsUtils();

        recyclerView = (RecyclerView) findViewById(R.id.combined_installment_recycler_view);
        noData = (LinearLayout) findViewById(R.id.no_data);
        spinnerLayout = (LinearLayout) findViewById(R.id.spinner_layout);
        batchLayout = (LinearLayout) findViewById(R.id.batch_layout);
        scheduleLayout = (LinearLayout) findViewById(R.id.schedule_layout);
        batchSpinner = (Spinner) findViewById(R.id.batch_spinner);
        scheduleSpinner = (Spinner) findViewById(R.id.schedule_spinner);
        sentSms = (RelativeLayout) findViewById(R.id.send_sms);
        // Later replaced by the listener set in selectSentSms.
        sentSms.setOnClickListener(this);
        checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) findViewById(R.id.checkbox_all);
    }
    //endregion

    //region On Resume
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar title again each time the screen comes back to the foreground.
        toolbarName.setText("Combined Installment");
    }
    //endregion

    @Override
    public void actionSentSms(ArrayList<Integer> userId, ArrayList<Float> feesPaid, ArrayList<Float> totalFees) {

    }
}
