/*
 * Fills two panels for the signed-in user: leave balances per leave type in a horizontal list, and
 * leave history with each approver's status. When a connection is present, onCreate starts both
 * requests at once under a single progress dialog. Each callback that ends dismisses that dialog.
 * Each response is parsed into its list field, and then a new adapter is attached to the matching
 * RecyclerView. apiUrl, partUrl and dialogsUtils must be set before either request is built, and
 * the views must be found before any callback can run.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.LeaveBalanceAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherLeaveReportAdapter;
import com.norvetia.android.edumarshal.model.LeaveTypeModel;
import com.norvetia.android.edumarshal.model.TeacherLeaveReportModel;
import com.norvetia.android.edumarshal.model.TeachersLeaveStatusModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersMyLeaveActivity extends BaseClassActivity{

    /**
     * Retry settings for the balance request. The history request shares the retry count and
     * multiplier but uses its own 100000 ms timeout.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    LeaveBalanceAdapter leaveBalanceAdapter;
    RecyclerView leaveBalanceRecyclerView, leaveHistoryRecyclerView;
    /**
     * Created once and cleared on each parse, so every balance adapter is handed this same list
     * instance.
     */
    ArrayList<LeaveTypeModel> leaveTypeModelArrayList = new ArrayList<>();
    LinearLayout noleaveBalanceData, noLeaveHistoryData;
    TextView toolbar_Name;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    String partUrl;
    Url apiUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_leave);
        // Views are looked up before any request starts, because the callbacks write to them.
        initializationUi();
        setToolBarTitle();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        dialogsUtils = new DialogsUtils();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Both requests share this one dialog; whichever callback finishes first dismisses it
            // while the other may still be loading.
            dialogsUtils.showProgressDialogs(TeachersMyLeaveActivity.this, "Loading Leave Type Data...");
            getLeaveTypeData();
            getLeaveReport();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeachersMyLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if(intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }

    }

    private void initializationUi() {

        toolbar_Name = findViewById(R.id.toolbar_name);
        leaveBalanceRecyclerView = findViewById(R.id.leave_balance_recyclerview);
        noleaveBalanceData = findViewById(R.id.no_data_leavecbalance);
        leaveHistoryRecyclerView = findViewById(R.id.leave_history_recyclerview);
        noLeaveHistoryData = findViewById(R.id.no_data_leaveHistory);

    }

    private RequestQueue getLeaveTypeData() {
        // The user id from preferences goes in the query; the isOnlyEMployee flag is sent as 0.
        String url = partUrl + "DownloadEmployeeAttendance?isOnlyEMployee=0&userId="+AppPreferenceHandler.getUserId(TeachersMyLeaveActivity.this);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    Log.d("aak res",response);
                    receiveLeaveTypeData(response);
                    // A new adapter is attached on every response rather than refreshing the old
                    // one.
                    leaveBalanceAdapter = new LeaveBalanceAdapter(TeachersMyLeaveActivity.this, leaveTypeModelArrayList);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeachersMyLeaveActivity.this,
                            LinearLayoutManager.HORIZONTAL, false);
                    leaveBalanceRecyclerView.setLayoutManager(linearLayoutManager);
                    leaveBalanceRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    leaveBalanceRecyclerView.setAdapter(leaveBalanceAdapter);
                    leaveBalanceAdapter.notifyDataSetChanged();
                    leaveBalanceRecyclerView.setVisibility(View.VISIBLE);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersMyLeaveActivity.this);
            }
        };
        // With a 30 s start and multiplier 2, the per-attempt timeouts run 30 s, 90 s, 270 s and
        // 810 s.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        jsonArrayRequest.setShouldCache(false);
        // Clearing the shared queue's cache drops cached entries for every request using that
        // queue, not just this one.
        queue.getCache().clear();
        queue.add(jsonArrayRequest);
        return queue;
    }

    /**
     * Only the first element of the response array is read, and its employeeLeavesDetail array
     * holds the balances.
     */
    private void receiveLeaveTypeData(String response) throws JSONException {
        Log.d("aak res b",response);
        leaveTypeModelArrayList.clear();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            JSONObject j_inner = jsonArray.getJSONObject(0);
            if (j_inner.has("employeeLeavesDetail")) {
                // isNull is true for a JSON null, so getJSONArray below is only reached for a
                // present, non-null value.
                if(!j_inner.isNull("employeeLeavesDetail")){
                    JSONArray mainArray = j_inner.getJSONArray("employeeLeavesDetail");
                    if(mainArray.length() != 0){
                        for(int i = 0; i < mainArray.length(); i++){
                            LeaveTypeModel obj = new LeaveTypeModel();

                            JSONObject j_mainInner= mainArray.getJSONObject(i);

                            String name = j_mainInner.optString("name", "0.0");
                            // A missing name becomes "0.0" and a missing count becomes 0.0.
                            // String.valueOf always shows a decimal, so a count of 12 displays as
                            // "12.0".
                            double leaveCount = j_mainInner.optDouble("employeeAssignedLeaves", 0.0);


                            obj.setLeave_balance(String.valueOf(leaveCount));
                            obj.setLeave_type_name(name);
                            leaveTypeModelArrayList.add(obj);

                        }
                    }
                }
            }
        }

    }
    private RequestQueue getLeaveReport() {
        // The URL carries no user id; the request relies on the headers from Utils.getHeaders.
        String url = partUrl + "StudentLeave";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override public void onResponse(String response) {
                // Only the exact text "[]" counts as empty here; a differently spaced empty array
                // still goes through receiveReport and yields no rows.
                if((response != null) && (!response.equals("[]"))) {
                    try {
                        receiveReport(response);
                        teacherLeaveReportAdapter = new TeacherLeaveReportAdapter(TeachersMyLeaveActivity.this, leaveReportModels);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeachersMyLeaveActivity.this);
                        leaveHistoryRecyclerView.setLayoutManager(linearLayoutManager);
                        leaveHistoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        leaveHistoryRecyclerView.setAdapter(teacherLeaveReportAdapter);
                        teacherLeaveReportAdapter.notifyDataSetChanged();
                        leaveHistoryRecyclerView.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }

                } else{
                    // An empty history hides the list; the separate no-data layout is not touched.
                    leaveHistoryRecyclerView.setVisibility(View.GONE);
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(TeachersMyLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersMyLeaveActivity.this);
            }
        };

        // With a 100 s timeout, the same three retries and multiplier give attempts of 100 s, 300
        // s, 900 s and 2700 s.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        jsonArrayRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(jsonArrayRequest);

        return queue;
    }
    /**
     * Rebuilt on each history response and then handed to a new adapter.
     */
    ArrayList<TeacherLeaveReportModel> leaveReportModels;
    /**
     * Maps each leave in the response to a row with its applied-on date, date span, status, reason
     * and approver list.
     */
    private void receiveReport(String response) throws JSONException, ParseException {

        leaveReportModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length() > 0) {
            // Declared outside the loop, but every field is reassigned on each pass, so no value
            // carries over between leaves.
            String reason = "";
            String startDate = "";
            String endDate = "";
            String appliedOn = "";
            String status = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j_inner = jsonArray.getJSONObject(i);
                TeacherLeaveReportModel obj = new TeacherLeaveReportModel();


                reason = j_inner.optString("reason", "NA");
                // An empty reason or a JSON null becomes an empty reason; a missing key keeps
                // "NA".
                if (reason.equals("") || reason.equals("null")) {
                    reason = "";
                }

                startDate = j_inner.optString("startDate", "NA");
                String startDateFormatted = "-";

                appliedOn = j_inner.optString("appliedOn", "NA");
                endDate = j_inner.optString("endDate", "NA");
                status = j_inner.optString("status", "NA");

                if (!startDate.equals("")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    // Parsing with a ParsePosition returns null instead of throwing and reads only
                    // the leading match, so fractional seconds after the pattern are ignored. The
                    // "NA" fallback fails to parse and stays "-".
                    Date date = dateFormat.parse(startDate, new ParsePosition(0));
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    if (date != null) startDateFormatted = dateFormat1.format(date);
                }

                String endDateFormatted = "-";

                if (!endDate.equals("")) {

                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date date1 = dateFormat2.parse(endDate, new ParsePosition(0));
                    SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    if (date1 != null) endDateFormatted = dateFormat3.format(date1);
                }

                String appliedOnFormatted = "-";

                if (!appliedOn.equals("")) {

                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date date1 = dateFormat2.parse(appliedOn, new ParsePosition(0));
                    SimpleDateFormat dateFormat3 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    if (date1 != null) appliedOnFormatted = dateFormat3.format(date1);
                }

                ArrayList<TeachersLeaveStatusModel> statusModels = new ArrayList<>();
                if (j_inner.has("leaveApprovalList")) {
                    // optJSONArray returns null for a JSON null or a non-array value, which keeps
                    // getJSONArray from throwing.
                    if(j_inner.optJSONArray("leaveApprovalList") != null) {
                        JSONArray mainArray = j_inner.getJSONArray("leaveApprovalList");

                        if (mainArray.length() > 0) {
                            for (int m = 0; m < mainArray.length(); m++) {

                                TeachersLeaveStatusModel statusModel = new TeachersLeaveStatusModel();
                                JSONObject jMain = mainArray.getJSONObject(m);
                                // getInt and getString throw when a field is missing, which aborts
                                // the whole parse into the caller's catch, and no history is
                                // shown.
                                int status_s = jMain.getInt("requestStatus");
                                String name = jMain.getString("approverName");
                                statusModel.setName(name);
                                statusModel.setStatus(status_s);
                                statusModels.add(statusModel);
                            }
                        }
                    }
                }

                // Joins the two formatted ends; either side shows "-" when absent or unparsable.
                String duration = (startDateFormatted + " - " + endDateFormatted);

                obj.setAppliedOn(appliedOnFormatted);
                obj.setDuration(duration);
                obj.setStatus(status);
                obj.setReason(reason);

                // With no approvals, the model's approver list is left unset rather than set to an
                // empty list.
                if (!statusModels.isEmpty()) {
                    obj.setTeachersLeaveStatusModels(statusModels);
                }
                leaveReportModels.add(obj);
            }
        }

    }
    private TeacherLeaveReportAdapter teacherLeaveReportAdapter;
}
