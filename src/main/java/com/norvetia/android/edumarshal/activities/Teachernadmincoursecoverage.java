package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.CourseCoverageListAdapter;
import com.norvetia.android.edumarshal.model.CourseCoverageModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teachernadmincoursecoverage extends BaseClassActivity {

    public static final int VOLLEY_TIMEOUT = 30 * 1000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    TextView toolbarName;
    Url apiUrl;
    String partUrl;
    String batchName, subjectName;
    String userIdString, accessToken, contextId, categoryId, roleId, instituteType;
    Integer logoId,subjectId=0,batchInt=0;
    InternetDetector cd;
    public static TextView total_Students, present_Students, absent_Students,dash_students;
    CourseCoverageListAdapter courseCoverageListAdapter;
    RecyclerView coverageList;
    String schoolName;
    DialogsUtils dialogsUtils;
    RelativeLayout parentLayout;
    RequestQueue queue;
    Boolean isInternetPresent;
    String userId = null;
    TextView dateofClass, batchname, subjectname;
    String formattedDate;
    LinearLayout save_btn_view;
    Button save_btn,skip_btn;
    String batchIdIndex, subjectIdIndex;
    ArrayList<Double> percentage;
    ArrayList<String> titles, completiondates;


    public ArrayList<CourseCoverageModelClass> coursecoverageDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_ndim_attendance_coursecoverage);
        Intent intent = getIntent();
        batchIdIndex = intent.getStringExtra("batchId");
        subjectIdIndex = intent.getStringExtra("subjectId");
        batchName = intent.getStringExtra("batchName");
        subjectName = intent.getStringExtra("subjectName");
        subjectId = intent.getIntExtra("subjectInt",0);
        batchInt = intent.getIntExtra("batchIDint",0);
        formattedDate = intent.getStringExtra("urlDate");
        newFormatedDate = intent.getStringExtra("uiDate");
        initializationUi();
        getAppPreferences();
        selectBack();
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Check if Internet present
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(Teachernadmincoursecoverage.this, "Loading Course Coverage....");
            getCourseCoverage();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), DashboardsActivity.class));

        }


    }


    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    String newFormatedDate = "";

    private void initializationUi() {

        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Course Coverage");
        dialogsUtils = new DialogsUtils();
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        parentLayout = (RelativeLayout) findViewById(R.id.attendance_relative_layout);
        dateofClass = (TextView) findViewById(R.id.date_of_class);
        batchname = (TextView) findViewById(R.id.batch_name);
        subjectname = (TextView) findViewById(R.id.subject);
        dateofClass.setText(formattedDate);
        batchname.setText(batchName);
        subjectname.setText(subjectName);

        coverageList = (RecyclerView) findViewById(R.id.course_coverage_list);
        save_btn_view = (LinearLayout) findViewById(R.id.save_btn_view);
        save_btn = (Button) findViewById(R.id.save_btn);
        skip_btn = (Button) findViewById(R.id.skip_btn);
        save_btn.setOnClickListener(view -> {
            dialogsUtils.showProgressDialogs(Teachernadmincoursecoverage.this, "save btn");
            savecoursecoveragedata();
            finish();
        });
        skip_btn.setOnClickListener(view -> {
            finish();
        });
    }

    private RequestQueue savecoursecoveragedata() {


        String url = partUrl + "ClassCoverage";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Log.d("url", url);
        JSONObject jsonBody = new JSONObject();
        try {
            ArrayList<Integer> skippedList = new ArrayList<>();
            for (CourseCoverageModelClass ccmc: coursecoverageDetails) {
                if(ccmc.getStatus() == 3){
                    skippedList.add(ccmc.getId());
                }
            }
            jsonBody.put("remarks", skippedList.toString().replace("[","").replace("]",""));
            jsonBody.put("batchId", batchInt);
            jsonBody.put("saveMode", 1);
            jsonBody.put("subjectId", subjectId);
            jsonBody.put("dateofClass", Utils.dateFormatyyyymmdd());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringREquest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(Teachernadmincoursecoverage.this, "Course Coverage updated", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                dialogsUtils.dismissProgressDialog();
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String body = new String(error.networkResponse.data);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String errorMessage = jsonObject.getString("errorMessage");
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(Teachernadmincoursecoverage.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        stringREquest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT, 0, VOLLEY_BACKUP_MULTI));

        queue.add(stringREquest);
        return queue;
    }


    private RequestQueue getCourseCoverage() {

        String url = partUrl + "TeachingPlan?SubjectId=" + subjectIdIndex + "&batchId=" + batchIdIndex + "&x=0";

        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        StringRequest stringREquest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    recieveCoverageData(s);
                    LinearLayoutManager linearLayout = new LinearLayoutManager(Teachernadmincoursecoverage.this);
                    coverageList.setLayoutManager(linearLayout);
                    coverageList.setItemAnimator(new DefaultItemAnimator());
                    courseCoverageListAdapter = new CourseCoverageListAdapter(getApplicationContext(),
                            coursecoverageDetails);
                    coverageList.setAdapter(courseCoverageListAdapter);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", s);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(Teachernadmincoursecoverage.this);
            }
        };

        stringREquest.setRetryPolicy(new DefaultRetryPolicy(
                100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));

        queue.add(stringREquest);
        return queue;
    }


    private void recieveCoverageData(String courseCoverage) throws JSONException {

        JSONArray jsonArray = new JSONArray(courseCoverage);
        coursecoverageDetails = new ArrayList<>();

        if(jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String percentage = "";
                if (!jsonObject.isNull("percentage")) {
                    percentage = String.valueOf(jsonObject.getDouble("percentage"));
                }
                String title = jsonObject.getString("title");
                String completiondate = jsonObject.getString("actualCompletionDate");
                int id = jsonObject.getInt("id");
                if (completiondate.equals("null")) {
                    completiondate = "";
                }
                int status = 0;
                if(!jsonObject.isNull("staus")){
                    status = jsonObject.getInt("staus");
                }
                CourseCoverageModelClass courseCoverageModelClass = new CourseCoverageModelClass();
                if (!completiondate.isEmpty()) {
                    courseCoverageModelClass.setCompletionDate(Utils.getDate4(completiondate));
                } else {
                    courseCoverageModelClass.setCompletionDate("");
                }
                courseCoverageModelClass.setPercentage(percentage);
                courseCoverageModelClass.setTitle(title);
                courseCoverageModelClass.setStatus(status);
                courseCoverageModelClass.setId(id);
                coursecoverageDetails.add(courseCoverageModelClass);

            }
        }
    }


    private void getAppPreferences(){
        userIdString = AppPreferenceHandler.getUserId(Teachernadmincoursecoverage.this);
        accessToken = AppPreferenceHandler.getAccessToken(Teachernadmincoursecoverage.this);
        contextId = AppPreferenceHandler.getContextId(Teachernadmincoursecoverage.this);
        roleId = AppPreferenceHandler.getRoleId(Teachernadmincoursecoverage.this);
        categoryId = AppPreferenceHandler.getCategoryId(Teachernadmincoursecoverage.this);
        schoolName = AppPreferenceHandler.getSchoolName(Teachernadmincoursecoverage.this);
        logoId =  AppPreferenceHandler.getLogoId(Teachernadmincoursecoverage.this);
        }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Checks the orientation of the screen
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
