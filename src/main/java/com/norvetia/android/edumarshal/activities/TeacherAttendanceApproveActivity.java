/*
 * Loads the leave requests that are waiting for approval and shows them as a list. onCreate reads
 * the session values, builds the helpers and the list view, then does one of two things. If
 * online, it shows a progress dialog and sends a GET. If offline, it shows a toast and opens
 * DashboardsActivity. The response listener calls receiveApprovalData, which replaces
 * leaveApprovalModelArrayList with newly parsed LeaveApprovalModel objects, and then attaches a
 * new adapter over that list. The activity passes itself to the adapter as its
 * LeaveApprovalInterface, so updateData can run the same request again and rebuild the list.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.norvetia.android.edumarshal.Interface.LeaveApprovalInterface;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TeacherAttendanceApproveAdapter;
import com.norvetia.android.edumarshal.model.LeaveApprovalModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendanceApproveActivity extends BaseClassActivity implements LeaveApprovalInterface{

    /**
     * Session values are filled by getAppPreferences. partUrl is the API base set in
     * initializationUi, and every endpoint URL here starts with it.
     */
    String accessToken,contextId,roleId,userIdString,batchId,moduleValueStr,partUrl,schoolName;
    InternetDetector cd;
    Url apiUrl;
    Boolean isInternetPresent = false;
    Integer logoId;
    DialogsUtils dialogsUtils;
    LinearLayout noData;
    RecyclerView recyclerView;
    /**
     * Size of the JSON array from the most recent parse, set in receiveApprovalData.
     */
    int len;
    /**
     * Replaced by a new list on each parse, so every response gives the newly built adapter a
     * fresh list instead of appending to the old one.
     */
    ArrayList<LeaveApprovalModel> leaveApprovalModelArrayList;

    private CaldroidFragment caldroidFragment;
    private TeacherAttendanceApproveAdapter teacherAttendanceApproveAdapter;

    /**
     * Changes the toolbar title only when the launching intent carries a toolbarText extra.
     * Otherwise the title is left as it is.
     */
    private void setToolBarTitle()
    {
        Intent intent=getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_attendance_report);
        getAppPreferences();
        initializationUi();
        setToolBarTitle();
        // cd is created in initializationUi, so that call has to come before this line.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(TeacherAttendanceApproveActivity.this,"Loading Details....");
            getApprovalData();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherAttendanceApproveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // The dashboard is started but this activity is not finished, so it stays on the back
            // stack with an empty list.
            Intent intent = new Intent(TeacherAttendanceApproveActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Puts a GET for leave requests with RequestStatus=1 on the shared Volley queue and returns
     * that queue. Volley delivers both callbacks on the main thread, so they can touch the views
     * directly.
     */
    private RequestQueue getApprovalData() {
        String url = partUrl + "ReportyLeave?RequestStatus=1" ;
                Log.d("URL", url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(TeacherAttendanceApproveActivity.this).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsing runs before the adapter is built so the adapter sees the new list. A
                    // JSON or date parse failure jumps to the catch, skips the adapter setup and
                    // leaves whatever adapter was already attached.
                    receiveApprovalData(response);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is created on every response. It gets this activity as its
                    // LeaveApprovalInterface, which is the route by which updateData can be
                    // triggered.
                    teacherAttendanceApproveAdapter = new TeacherAttendanceApproveAdapter(TeacherAttendanceApproveActivity.this,
                            leaveApprovalModelArrayList, TeacherAttendanceApproveActivity.this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TeacherAttendanceApproveActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(teacherAttendanceApproveAdapter);
                    teacherAttendanceApproveAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(TeacherAttendanceApproveActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(TeacherAttendanceApproveActivity.this, "Something went wrong*, please try after sometimes..",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            // Request headers come from Utils.getHeaders for this activity, not from the token
            // fields loaded in getAppPreferences.
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherAttendanceApproveActivity.this);
            }
        };
        // The first attempt waits 100000 ms, with up to 3 retries. Volley adds timeout × 2.0 to
        // the timeout on each retry, so the waits are 100 s, 300 s, 900 s and 2700 s.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Turns the response array into LeaveApprovalModel objects whose display strings already carry
     * their labels. The keys id, studentFullName, reason, appliedOn, startDate, endDate and name
     * are required, and getString/getInt throw if any of them is missing. A throw partway through
     * leaves the list partly filled.
     */
    private void receiveApprovalData(String response) throws JSONException, ParseException {
        Log.d("aak ress", response);
        leaveApprovalModelArrayList = new ArrayList<LeaveApprovalModel>();
        // A body that is not a JSON array, such as an object or the bare text null, throws
        // JSONException here.
        JSONArray myjsonArray = new JSONArray(response);
        len = myjsonArray.length();

        // An empty array leaves an empty list, so the adapter shows no rows.
        if (myjsonArray.length() > 0) {
            for (int i = 0; i < myjsonArray.length(); i++) {
                JSONObject myjsonObject = myjsonArray.getJSONObject(i);

                int leaveId = myjsonObject.getInt("id");
                String name = myjsonObject.getString("studentFullName");
                String reason = myjsonObject.getString("reason");
                String reasonText = "Reason: " + reason;

                int flowId;
                // These optional ids fall back to 0 when the key is absent. If the key is present
                // with a null or non-numeric value, getInt still throws JSONException.
                if (myjsonObject.has("requsetApprovalFlowId")) {
                    flowId = myjsonObject.getInt("requsetApprovalFlowId");

                } else {
                    flowId = 0;
                }

                int leaveRequestId;
                if (myjsonObject.has("leaveRequestBy")) {
                    leaveRequestId = myjsonObject.getInt("leaveRequestBy");
                } else {
                    leaveRequestId = 0;
                }

                // optInt returns the fallback 0 when the key is absent, null or not numeric, so
                // these two fields never throw.
                int leavetype = myjsonObject.optInt("leavetType", 0);
                int userId = myjsonObject.optInt("userId", 0);

                int hierarchy = 0;
                if (myjsonObject.has("hierarchy")) {
                    hierarchy = myjsonObject.getInt("hierarchy");
                }

                // On Android, getString turns a JSON null into the text "null". That text is not
                // empty, so it reaches parse below and throws ParseException.
                String appliedOn = myjsonObject.getString("appliedOn");
                String appliedOnText;
                if (!appliedOn.equals("")) {
                    // The input must start with the pattern yyyy-MM-dd'T'HH:mm:ss. parse(String)
                    // reads only a leading match, so trailing fractional seconds or a zone are
                    // ignored. The output keeps day, short English month and year, and drops the
                    // time.
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(appliedOn);
                    SimpleDateFormat newDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    appliedOnText = newDate.format(date);
                } else {
                    appliedOnText = "-";
                }
                String appliedOnText2 = "Applied On: " + appliedOnText;

                // Same conversion as appliedOn, with an empty value shown as "-" after the "From:
                // " label.
                String startDate = myjsonObject.getString("startDate");
                String startDateText;
                if (!startDate.equals("")) {
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(startDate);
                    SimpleDateFormat newDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    startDateText = newDate.format(date);
                } else {
                    startDateText = "-";
                }
                String startDateText2 = "From: " + startDateText;

                // Same conversion for the end of the leave, labelled "To: ".
                String endDate = myjsonObject.getString("endDate");

                String endDateText;
                if (!endDate.equals("")) {
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(endDate);
                    SimpleDateFormat newDate = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    endDateText = newDate.format(date);
                } else {
                    endDateText = "-";
                }

                String endDateText2 = "To: " + endDateText;

                // The leave type label comes from the "name" key. Both "" and "null" (how
                // getString renders a JSON null) are shown as "-".
                String leavetypeString = myjsonObject.getString("name");
                String leavetypeString2;
                if (leavetypeString.equals("") || leavetypeString.equals("null")) {
                    leavetypeString2 = "-";
                } else {
                    leavetypeString2 = leavetypeString;
                }
                String daysCount;
                String leaveTypeText;
                // The count is read as a double, so a value of 2 is shown as "Leave Count: 2.0".
                // An absent key or a JSON null gives "Leave Count: -".
                if (myjsonObject.has("totalDaysCount") && !myjsonObject.isNull("totalDaysCount")) {
                    daysCount = String.valueOf(myjsonObject.getDouble("totalDaysCount"));
                    if (!daysCount.equals("") && !daysCount.equals("null")) {
                        leaveTypeText = daysCount;
                    } else {
                        leaveTypeText = "-";
                    }
                } else {
                    leaveTypeText = "-";
                }

                String daysCountData = "Leave Count: " + leaveTypeText;

                String leaveBalance;
                // Same treatment as the day count. A balance of 1.5 becomes "Balance: 1.5", and an
                // absent key or null becomes "Balance: -".
                if (myjsonObject.has("balanceLeaveCount") && !myjsonObject.isNull("balanceLeaveCount")) {
                    leaveBalance = String.valueOf(myjsonObject.getDouble("balanceLeaveCount"));
                    if (leaveBalance.equals("") || leaveBalance.equals("null")) {
                        leaveBalance = "-";
                    }
                } else {
                    leaveBalance = "-";
                }

                String balanceData = "Balance: " + leaveBalance;

                // The display fields are set to labelled strings, while leaveId, flowId,
                // hierarchy, leaveRequestId, leavetType and userId keep their raw int values.
                LeaveApprovalModel leaveApprovalModel = new LeaveApprovalModel();
                leaveApprovalModel.setName(name);
                leaveApprovalModel.setReason(reasonText);
                leaveApprovalModel.setAppliedDate(appliedOnText2);
                leaveApprovalModel.setLeaveType(leavetypeString2);
                leaveApprovalModel.setDaysCount(daysCountData);
                leaveApprovalModel.setLeaveBalance(balanceData);
                leaveApprovalModel.setLeaveId(leaveId);
                leaveApprovalModel.setStartDate(startDateText2);
                leaveApprovalModel.setEndDate(endDateText2);
                leaveApprovalModel.setFlowId(flowId);
                leaveApprovalModel.setHierarchy(hierarchy);
                leaveApprovalModel.setLeaveRequestId(leaveRequestId);
                leaveApprovalModel.setLeavetType(leavetype);
                leaveApprovalModel.setUserId(userId);
                leaveApprovalModelArrayList.add(leaveApprovalModel);
            }
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the layout inflated there. It
     * also creates cd, which onCreate uses right after.
     */
    private void initializationUi() {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_atd_report);
    }

    /**
     * Copies the stored session values into fields. The request in this class does not read them,
     * since its headers come from Utils.getHeaders.
     */
    private void getAppPreferences() {
        batchId = AppPreferenceHandler.getBatchIdStr(TeacherAttendanceApproveActivity.this);
        userIdString = AppPreferenceHandler.getUserId(TeacherAttendanceApproveActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeacherAttendanceApproveActivity.this);
        contextId = AppPreferenceHandler.getContextId(TeacherAttendanceApproveActivity.this);
        roleId = AppPreferenceHandler.getRoleId(TeacherAttendanceApproveActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeacherAttendanceApproveActivity.this);
        logoId = AppPreferenceHandler.getLogoId(TeacherAttendanceApproveActivity.this);
    }

    /**
     * Only calls super, so returning to this screen does not reload the list.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * LeaveApprovalInterface callback that repeats the GET without showing a progress dialog. Its
     * response builds a new list and a new adapter.
     */
    @Override
    public void updateData() {
        getApprovalData();
    }
}
