package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TeacherTimeTableAdapter;
import com.norvetia.android.edumarshal.model.TimeTableModelData;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The teacher's own week: the batches allotted to the teacher (EmployeeBatchMappingApp), then each
 * batch's day-wise time table (TimeSheetList), keeping the periods whose teacher is the logged-in
 * user, in week-day order.
 */
public class TeacherTimeTableActivity extends BaseClassActivity {

    private static final List<String> DAYS = Arrays.asList("monday", "tuesday", "wednesday", "thursday",
            "friday", "saturday", "sunday");

    RecyclerView recyclerView;
    TextView noTimeTable;
    String partUrl;
    DialogsUtils dialogsUtils;
    RequestQueue queue;
    ArrayList<String> batchIds = new ArrayList<>(), batchNames = new ArrayList<>();
    TreeMap<Integer, ArrayList<TimeTableModelData>> periodsByDay = new TreeMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_time_table);
        if (getIntent().hasExtra("toolbarText")) {
            setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        }
        recyclerView = findViewById(R.id.teacher_time_table_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noTimeTable = findViewById(R.id.no_time_table);
        partUrl = new Url().volleyApi();
        dialogsUtils = new DialogsUtils();
        queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        if (new InternetDetector(getApplicationContext()).isConnectingToInternet()) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            get(partUrl + "EmployeeBatchMappingApp", this::receiveBatches);
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            showPeriods();
        }
    }

    private interface Receiver {
        void receive(String response) throws JSONException;
    }

    private void get(String url, Receiver receiver) {
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                receiver.receive(response);
            } catch (JSONException e) {
                e.printStackTrace();
                showPeriods();
            }
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            showPeriods();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherTimeTableActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(request);
    }

    private void receiveBatches(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject batch = jsonArray.getJSONObject(i);
            batchIds.add(batch.getString("batchId"));
            batchNames.add(batch.optString("batchName", "-"));
        }
        nextBatch(0);
    }

    /** Batches are read one after another so that rows of a day keep the batches' order. */
    private void nextBatch(int index) {
        if (index == batchIds.size()) {
            showPeriods();
            return;
        }
        get(partUrl + "TimeSheetList/GetStudentTimeTableByBatchId?batchId=" + batchIds.get(index), response -> {
            receivePeriods(response, batchNames.get(index));
            nextBatch(index + 1);
        });
    }

    private void receivePeriods(String response, String batchName) throws JSONException {
        String teacher = AppPreferenceHandler.getUserFullName(this).trim();
        JSONArray days = new JSONArray(response);
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            JSONObject dayDetail = day.optJSONObject("dayDetail");
            JSONArray periods = day.optJSONArray("periodsList");
            if (dayDetail == null || periods == null) continue;
            String dayName = dayDetail.optString("name");
            int order = DAYS.indexOf(dayName.toLowerCase().trim());
            if (order < 0) order = DAYS.size();
            for (int j = 0; j < periods.length(); j++) {
                JSONObject period = periods.getJSONObject(j);
                if (!period.optString("teacherName").trim().equalsIgnoreCase(teacher)) continue;
                if (!periodsByDay.containsKey(order)) periodsByDay.put(order, new ArrayList<>());
                periodsByDay.get(order).add(new TimeTableModelData(dayName + ", " + period.optString("periodName"),
                        period.optString("subjectName"), batchName));
            }
        }
    }

    private void showPeriods() {
        dialogsUtils.dismissProgressDialog();
        ArrayList<TimeTableModelData> rows = new ArrayList<>();
        for (ArrayList<TimeTableModelData> day : periodsByDay.values()) rows.addAll(day);
        noTimeTable.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerView.setAdapter(new TeacherTimeTableAdapter(this, rows));
    }
}
