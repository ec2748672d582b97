package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.GrievanceDataAdapter;
import com.norvetia.android.edumarshal.model.GrievanceData;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrievanceStudentActivity extends BaseClassActivity {

    private RecyclerView recyclerView;
    private TextView noData;
    private final ArrayList<GrievanceData> grievanceList = new ArrayList<>();
    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance_student);
        if (getIntent().hasExtra("toolbarText")) {
            setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        }
        dialogsUtils = new DialogsUtils();
        recyclerView = findViewById(R.id.grievance_recycler_view);
        noData = findViewById(R.id.grievance_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FloatingActionButton raiseBtn = findViewById(R.id.raise_grievance_btn);
        raiseBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, RaiseGrievanceActivity.class);
            intent.putExtra("toolbarText", "Raise Grievance");
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Loading Details...");
            getGrievances();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void getGrievances() {
        String url = new Url().volleyApi() + "GrievanceDetail?userId=" + AppPreferenceHandler.getUserId(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            dialogsUtils.dismissProgressDialog();
            try {
                receiveGrievances(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            dialogsUtils.dismissProgressDialog();
            Log.e("error", error.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(GrievanceStudentActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }

    private void receiveGrievances(String response) throws JSONException {
        grievanceList.clear();
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            GrievanceData data = new GrievanceData();
            data.setGrievanceId(obj.optString("grievanceDetailId"));
            data.setCommittee(obj.optString("groupName", "-"));
            data.setComplaintDate(Utils.formatDatetoddmmmyyy(obj.optString("grievanceDate")));
            data.setReportDate(Utils.formatDatetoddmmmyyy(obj.optString("reportDate")));
            data.setStatus(obj.optInt("grievanceStatus", 1));
            data.setDetails(obj.optString("subjectGrievance", "-"));
            data.setComment(obj.isNull("comment") ? "-" : obj.optString("comment"));
            grievanceList.add(data);
        }
        recyclerView.setAdapter(new GrievanceDataAdapter(this, grievanceList));
        noData.setVisibility(grievanceList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
