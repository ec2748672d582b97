/*
 * Shows a student's mentor and that mentor's meetings, fetched in one GET call to the
 * MeetingSchedule endpoint. onCreate first runs initialization to set up the views and the
 * connectivity flag. If the device is online, it then opens a progress dialog and queues the
 * request. The response handler calls receiveMeetingScheduleList, which fills meetingScheduleList
 * and the len counter. The handler then uses len to choose between the list and the empty-state
 * text. Both the toolbar back button and the system back key lead to the dashboard and finish this
 * screen.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.norvetia.android.edumarshal.adapter.StudentMeetingScheduleAdapter;
import com.norvetia.android.edumarshal.model.MentorMeetingModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * backBtn and setToolBarTitleText come from BaseClassActivity, and initialization passes this
 * activity itself as a click listener.
 */
public class StudentMeetingScheduleActivity extends BaseClassActivity {

    TextView noData;
    TextView nameTv,empidTv;
    RecyclerView recyclerView;

    Url apiUrl;
    String partUrl, startDateStr, endDateStr;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    ArrayList<MentorMeetingModel> meetingScheduleList;
    StudentMeetingScheduleAdapter studentMeetingScheduleAdapter;
    /**
     * Holds the number of meeting entries in the last parsed response, and the response handler
     * shows the list only when it is non-zero. It is set only when meetingList is present and
     * non-empty; otherwise it keeps its starting value of 0.
     */
    Integer len = 0;
    /**
     * These start as empty strings so the header text views have a value before the response
     * arrives.
     */
    String mentorName="",mentorEmp="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_meeting_schedule_layout);
        // This must run first because it sets isInternetPresent, dialogsUtils and the views that
        // the request callbacks use.
        initialization();
        startDateStr = Utils.getCurrentDateyymmmdd();
        endDateStr = Utils.getCurrentDateyymmmdd();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(StudentMeetingScheduleActivity.this, "Loading Details....");
            getMeetingScheduleList();

        } else {
            // No dialog was opened on this branch; the toast reports the missing connection and no
            // request is made.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(StudentMeetingScheduleActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // This runs after initialization, so this anonymous listener replaces the activity-level
        // listener set there.
        selectBackBtn();
        setToolBarTitle();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String s = intent.getStringExtra("toolbarText");
            setToolBarTitleText(s);
        }
    }

    private void selectBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and previousIntent then still starts the
        // dashboard, so back leads there instead of to the screen below.
        super.onBackPressed();
        previousIntent();
    }

    /**
     * Starts the dashboard and finishes this activity, so this screen is not kept on the back
     * stack.
     */
    private void previousIntent() {
        Intent intent = new Intent(StudentMeetingScheduleActivity.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

    private void initialization() {
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(StudentMeetingScheduleActivity.this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        recyclerView = findViewById(R.id.meeting_recycler_View);
        noData = findViewById(R.id.no_meeting);
        nameTv = findViewById(R.id.mentor_name);
        empidTv = findViewById(R.id.mentor_phone);

        // The header shows the empty defaults until receiveMeetingScheduleList overwrites them.
        nameTv.setText(mentorName);
        empidTv.setText(mentorEmp);
    }

    /**
     * Queues the GET on the app-wide request queue and returns that queue; Utils.getHeaders
     * supplies the headers. Both the success and the error path dismiss the progress dialog that
     * onCreate opened.
     */
    private RequestQueue getMeetingScheduleList() {
        AppPreferenceHandler.getContextId(StudentMeetingScheduleActivity.this);
        String URL = partUrl + "MeetingSchedule";
        RequestQueue queue = SingletonRequestQueue.getInstance(StudentMeetingScheduleActivity.this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Fills meetingScheduleList and len before the branch below reads len.
                            receiveMeetingScheduleList(response);
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Each successful response gets a fresh layout manager, and an
                                // adapter built over the list just parsed.
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager layoutManager = new LinearLayoutManager((StudentMeetingScheduleActivity.this));
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                studentMeetingScheduleAdapter = new StudentMeetingScheduleAdapter((StudentMeetingScheduleActivity.this), meetingScheduleList);
                                recyclerView.setAdapter(studentMeetingScheduleAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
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

                Toast.makeText(StudentMeetingScheduleActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentMeetingScheduleActivity.this);
            }
        };
        // Uses a 100000 ms timeout, 3 retries and a multiplier of 2.0. Under Volley's
        // DefaultRetryPolicy each retry adds timeout × multiplier, so the attempts wait 100000,
        // 300000, 900000 and 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Throws JSONException when the body is not a JSON object or an element of meetingList is not
     * an object. Missing fields fall back to "-".
     */
    private void receiveMeetingScheduleList(String response) throws JSONException, ParseException {
        // Builds a new list on each call, so a repeated response never appends to old entries.
        meetingScheduleList = new ArrayList<>();

        JSONObject json = new JSONObject(response);
        // With Android's org.json, optString returns the fallback only for a missing key; a JSON
        // null comes back as the string "null". That is why the per-meeting fields below also test
        // for "null".
        mentorName = json.optString("mentorName","-");
        mentorEmp = json.optString("employeeNumber","-");
        nameTv.setText(mentorName);
        empidTv.setText(mentorEmp);
        JSONArray jsonArray = json.optJSONArray("meetingList");
        if (jsonArray != null && jsonArray.length() > 0) {
            len = jsonArray.length();
            if (len != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    MentorMeetingModel mdl = new MentorMeetingModel();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String dateStr = obj.optString("visitDateTime","-");
                    // An empty value or a JSON null skips formatting and becomes "-". Any other
                    // text goes through the date formatter, and an exception from it leaves this
                    // method, so the handler shows the empty-state view.
                    if(!dateStr.isEmpty() && !dateStr.equals("null")){
                        dateStr = Utils.formatDatetoddmmmyyy(dateStr);
                    }else{
                        dateStr = "-";
                    }

                    String name = obj.optString("fullName","-");
                    // Uses the same normalization as the other fields: empty text or a JSON null
                    // is shown as "-".
                    if(name.isEmpty() || name.equals("null")){
                        name = "-";
                    }
                    String timeStr = obj.optString("time","-");
                    if(timeStr.isEmpty() || timeStr.equals("null")){
                        timeStr = "-";
                    }
                    String reason = obj.optString("reason","-");
                    if(reason.isEmpty() || reason.equals("null")){
                        reason = "-";
                    }
                    String venue = obj.optString("venueOfMeeting","-");
                    if(venue.isEmpty() || venue.equals("null")){
                        venue = "-";
                    }
                    String createdByName = obj.optString("createdByName","-");
                    if(createdByName.isEmpty() || createdByName.equals("null")){
                        createdByName = "-";
                    }
                    String remarks = obj.optString("remark","-");
                    if(remarks.isEmpty() || remarks.equals("null")){
                        remarks = "-";
                    }
                    // Maps JSON keys to model fields: reason becomes the agenda, fullName the
                    // title, createdByName the organizer and remark the remark.
                    mdl.setTime(timeStr);
                    mdl.setAgenda(reason);
                    mdl.setTitle(name);
                    mdl.setOrganizer(createdByName);
                    mdl.setRemark(remarks);
                    mdl.setVenue(venue);
                    mdl.setDate(dateStr);
                    meetingScheduleList.add(mdl);
                }

            }
        }
    }
}
