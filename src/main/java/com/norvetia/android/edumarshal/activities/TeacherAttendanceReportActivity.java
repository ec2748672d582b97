/*
 * Loads the student attendance report and lists each absence with its absence date, its recorded
 * time stamp, a comment and a leave type. onCreate loads the session values, builds the helpers
 * and looks up the views. It then either shows a progress dialog and sends a GET, or, when
 * offline, shows a toast and opens DashboardsActivity. receiveReport fills four parallel string
 * lists, where index i in each list belongs to record i, and the listener hands them to
 * TeacherAttendanceReportAdapter. A literal null body, an empty array or a parse failure shows the
 * noData view and hides the list.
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
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TeacherAttendanceReportAdapter;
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

public class TeacherAttendanceReportActivity extends BaseClassActivity {

    /**
     * Session values are filled by getAppPreferences. partUrl is the API base set in
     * initializationUi.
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
     * Length of the last parsed array. The response listener reads it to choose between the list
     * and the noData view.
     */
    int len;
    /**
     * These four lists always grow together in receiveReport so their lengths stay equal.
     * appliedOnArray holds the formatted dateTimeStamp of each record.
     */
    ArrayList<String> absentDateArray,absenttxtArray,appliedOnArray,leaveTypeArray;

    private CaldroidFragment caldroidFragment;
    private TeacherAttendanceReportAdapter teacherAttendanceReportAdapter;

    /**
     * Changes the toolbar title only when the intent carries a toolbarText extra.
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
        // cd is created in initializationUi, which has to run before this line.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(TeacherAttendanceReportActivity.this,"Loading Details....");
            getAttendanceReport();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherAttendanceReportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // The dashboard is opened without finishing this activity.
            Intent intent = new Intent(TeacherAttendanceReportActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Puts a GET for the attendance report, with no query parameters, on the shared Volley queue
     * and returns that queue.
     */
    private RequestQueue getAttendanceReport() {
        String url = partUrl + "StudentAttendanceRpt";
        RequestQueue requestQueue= SingletonRequestQueue.getInstance(TeacherAttendanceReportActivity.this).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The server may answer with the bare text null. It is checked here because
                    // new JSONArray would reject it, and it leads straight to the noData view.
                    if (!response.equals("null")) {
                        receiveReport(response);
                        // len is set by receiveReport. A value of 0 means the response was an
                        // empty array.
                        if (len != 0) {
                            noData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The lists are passed in the order absent date, comment, time stamp,
                            // leave type. This differs from their declaration order and has to
                            // match the adapter's constructor.
                            teacherAttendanceReportAdapter = new TeacherAttendanceReportAdapter(TeacherAttendanceReportActivity.this,
                                    absentDateArray, absenttxtArray, appliedOnArray, leaveTypeArray);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(TeacherAttendanceReportActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(teacherAttendanceReportAdapter);
                            teacherAttendanceReportAdapter.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        dialogsUtils.dismissProgressDialog();
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(TeacherAttendanceReportActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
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
                Toast.makeText(TeacherAttendanceReportActivity.this, "Something went wrong*, please try after sometimes..",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherAttendanceReportActivity.this);
            }
        };
        // Same retry policy as the approval screen: waits of 100 s, 300 s, 900 s and 2700 s across
        // the first try and three retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        requestQueue.add(request);
        return requestQueue;
    }

    /**
     * Fresh lists are created on each call, so a reload never appends to earlier results.
     * dateTimeStamp, absentDate and comment are required keys.
     */
    private void receiveReport(String response) throws JSONException, ParseException {
        absentDateArray = new ArrayList<>();
        appliedOnArray = new ArrayList<>();
        absenttxtArray = new ArrayList<>();
        leaveTypeArray = new ArrayList<>();
        JSONArray myjsonArray = new JSONArray(response);
        len = myjsonArray.length();

        if (myjsonArray.length() > 0) {
            for (int i = 0; i < myjsonArray.length(); i++) {
                JSONObject myjsonObject =  myjsonArray.getJSONObject(i);

                String nameDate = myjsonObject.getString("dateTimeStamp");
                String nameDate1;
                if(!nameDate.equals("")) {
                    Date date;
                    // The time stamp keeps its time of day in the output pattern dd MMM yyyy
                    // HH:mm:ss. An empty value shows "-".
                    date = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)).parse(nameDate);
                    SimpleDateFormat newDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
                    nameDate1 = newDate.format(date);
                } else {
                    nameDate1 = "-";
                }

                String name1Date = myjsonObject.getString("absentDate");
                String name1Date1;
                if(!name1Date.equals("")) {
                    Date abdate;
                    abdate = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)).parse(name1Date);
                    // This formatter has no Locale argument, so the month abbreviation follows the
                    // device's default locale, while the time stamp above always uses English.
                    SimpleDateFormat abnewDate = new SimpleDateFormat("dd MMM yyyy");
                    name1Date1 = abnewDate.format(abdate);
                } else {
                    name1Date1 = "-";
                }

                // getString renders a JSON null as "null", so both that text and an empty comment
                // are shown as "-".
                String absentTxt = myjsonObject.getString("comment");
                String absentTxt1;
                if (absentTxt.equals("") || absentTxt.equals("null")) {
                    absentTxt1 = "-";
                } else {
                    absentTxt1 = absentTxt;
                }

                String appliedTextl = "";
                // leaveTypeString is optional. An absent key, an empty value or null all show as
                // "-".
                if (myjsonObject.has("leaveTypeString")) {
                    appliedTextl = myjsonObject.getString("leaveTypeString");
                    if (appliedTextl.equals("") || appliedTextl.equals("null")) {
                        appliedTextl = "-";
                    }
                } else {
                    appliedTextl = "-";
                }

                // All four lists are appended together so index i refers to the same record in
                // each.
                absentDateArray.add(name1Date1);
                appliedOnArray.add(nameDate1);
                absenttxtArray.add(absentTxt1);
                leaveTypeArray.add(appliedTextl);
            }
        }
    }

    private void initializationUi() {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_atd_report);
        // noData is needed by every branch of the response listener, so it has to be found here
        // before any response arrives.
        noData = (LinearLayout) findViewById(R.id.no_data);
    }

    private void getAppPreferences() {
        batchId = AppPreferenceHandler.getBatchIdStr(TeacherAttendanceReportActivity.this);
        userIdString = AppPreferenceHandler.getUserId(TeacherAttendanceReportActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeacherAttendanceReportActivity.this);
        contextId = AppPreferenceHandler.getContextId(TeacherAttendanceReportActivity.this);
        roleId = AppPreferenceHandler.getRoleId(TeacherAttendanceReportActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeacherAttendanceReportActivity.this);
        logoId = AppPreferenceHandler.getLogoId(TeacherAttendanceReportActivity.this);
    }

    /**
     * Only calls super, so coming back to this screen does not refresh the report.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
