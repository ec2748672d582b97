/*
 * Shows the student's batch timetable as day rows, each holding its list of periods, rather than
 * as downloadable files. onCreate shows a progress dialog and, when online, sends the same
 * batch-id GET and retry policy as TimeTableListActivity. receiveTimetableDetails turns each day
 * object into a TimeTableModel that carries TimeTablePeriods. The response listener then binds
 * timeTableData to NewTimeTableListAdapter, with only the first day marked expanded.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.NewTimeTableListAdapter;
import com.norvetia.android.edumarshal.model.TimeTableModel;
import com.norvetia.android.edumarshal.model.TimeTablePeriods;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableListActivityNew extends BaseClassActivity {
    InternetDetector cd;

    Url apiUrl;
    String partUrl;

    RecyclerView recyclerView;
    NewTimeTableListAdapter timeTableListAdapter;
    /**
     * Filled by receiveTimetableDetails in response order, with one entry per day.
     */
    private ArrayList<TimeTableModel> timeTableData = new ArrayList<>();

    AlertDialogUtils alertDialogUtils;
    DialogsUtils dialogsUtils;

    private void setToolBarTitle() {
        Intent intent = this.getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_new);
        dialogsUtils = new DialogsUtils();
        alertDialogUtils = new AlertDialogUtils();
        initializationUi();
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Shown before the connectivity check so that the offline branch and both Volley listeners
        // can dismiss the same dialog.
        if (!isFinishing()) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
        }
        if (cd.isConnectingToInternet()) {
            getTimeTableDetails();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            if (!isFinishing()) {
                dialogsUtils.dismissProgressDialog();
            }
            alertDialogUtils.showAlert(this, "Alert", "Please make sure internet connection is available","Close");
        }
    }

    private void initializationUi() {
        recyclerView = findViewById(R.id.time_table_list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same request as the older list screen, but here a JSONException also shows the API error
     * toast, and a Volley error shows the internet error message instead.
     */
    private RequestQueue getTimeTableDetails() {
        String url = partUrl+"TimeSheetList/GetStudentTimeTableByBatchId?batchId=" + AppPreferenceHandler.getBatchIdStr(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When Utils.isNotNull rejects the body, the list is left without an
                        // adapter, but the dialog is still dismissed below.
                        if (Utils.isNotNull(response)) {
                            try {
                                receiveTimetableDetails(response);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(TimeTableListActivityNew.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                timeTableListAdapter = new NewTimeTableListAdapter(TimeTableListActivityNew.this, timeTableData);
                                recyclerView.setAdapter(timeTableListAdapter);
                                timeTableListAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(TimeTableListActivityNew.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (!isFinishing()) {
                            dialogsUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TimeTableListActivityNew.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    dialogsUtils.dismissProgressDialog();
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(TimeTableListActivityNew.this);
            }
        };
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(100 * 1000, 3, 2.0f));
        queue.add(jsonReq);
        return queue;
    }

    /**
     * Each element needs a dayDetail object with a name and a periodsList array. periodName,
     * subjectName and teacherName are required and throw JSONException when absent, while a
     * missing roomName becomes an empty string. For example, [{dayDetail:{name:"Monday"},
     * periodsList:[p1, p2]}] yields one Monday row holding two periods. No status filter is
     * applied to these entries.
     */
    private void receiveTimetableDetails(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() == 0){
            String message;
            if (AppPreferenceHandler.getInstituteType(TimeTableListActivityNew.this).equalsIgnoreCase("College")) {
                Toast.makeText(TimeTableListActivityNew.this, R.string.no_time_table_collage, Toast.LENGTH_LONG).show();
                message = "Dear Parent, college has not posted any time table for your ward";
            } else {
                Toast.makeText(TimeTableListActivityNew.this, R.string.no_time_table, Toast.LENGTH_LONG).show();
                message = "Dear Parent, school has not posted any time table for your ward";
            }
            alertDialogUtils.showAlert(this, "Alert", message,"Close");
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONObject jsonObject1 = jsonObject.getJSONObject("dayDetail");
                String dayName = jsonObject1.getString("name");
                JSONArray jsonArray1 = jsonObject.getJSONArray("periodsList");
                // A new list is made for each day so every TimeTableModel owns its own periods.
                ArrayList<TimeTablePeriods> timeTablePeriods = new ArrayList<>();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                    String periodName = jsonObject2.getString("periodName");
                    String subjectName = jsonObject2.getString("subjectName");
                    String teacherName = jsonObject2.getString("teacherName");
                    String roomNo = jsonObject2.optString("roomName", "");
                    TimeTablePeriods tt = new TimeTablePeriods();
                    tt.setPeriodName(periodName);
                    tt.setSubjectName(subjectName);
                    tt.setTeacherName(teacherName);
                    tt.setRoomNo(roomNo);
                    timeTablePeriods.add(tt);
                }
                TimeTableModel cl = new TimeTableModel();
                cl.setDayName(dayName);
                cl.setPeriodList(timeTablePeriods);
                // Only the first day starts expanded; every later day is marked collapsed.
                if (i == 0){
                    cl.setExpanded(true);
                } else {
                    cl.setExpanded(false);
                }
                timeTableData.add(cl);
            }
        }
    }
}
