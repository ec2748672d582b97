/*
 * Shows a list of courses with their student counts, fetched in one GET request that takes no
 * input from the launching intent. onCreate runs initialization to read the base URL and check
 * connectivity, then loads stored credentials. If a connection is present, it shows a progress
 * dialog and sends the request. The response callback parses the JSON into three parallel lists
 * (name, id, count) and builds a StudentStausAdapter for the RecyclerView. initialization must run
 * before the connectivity check, because it sets both partUrl and isInternetPresent.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.adapter.StudentStausAdapter;
import com.norvetia.android.edumarshal.data.StudentStatusData;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentStatusActivity extends BaseClassActivity {
    RecyclerView recyclerView;
    StudentStausAdapter studentStausAdapter;
    TextView toolbarName, fieldOneTv, fieldTwoTv;
    /**
     * Parallel lists: index i in branchArray, courseIdArray and totalClassCountArray describes the
     * same course. Each response replaces all three.
     */
    ArrayList<String> branchArray;
    ArrayList<String> courseIdArray;
    ArrayList<String> totalClassCountArray;
    Url url;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    /**
     * Stays false until initialization assigns the result of the connectivity check.
     */
    Boolean isInternetPresent = false;
    String partUrl;
    String accessToken, contextId, userId, roleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_status);

        /*
        *  Initializing layout variables.
        * */
        initialization();
        getSavedSharedPreferences();

        /*
        * Creating object for class DialogUtils.
        * */
        dialogsUtils = new DialogsUtils();

           /*
        * Checking internet connectivity.
        * */
        if (isInternetPresent) {
                /*
                * If internet connection available calling method to get student status.
                * */

            dialogsUtils.showProgressDialogs(StudentStatusActivity.this, "Loading...");
            // The returned queue is ignored. The list is filled later, in the response callback.
            getStudentStatus();
        } else {
                /*
                * if no internet connection available then dialog progress will dismiss and showing toast message*/

            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

    }

    /*
     * 1. Building the request url from the volley api base url.
     * 2. Calling method to parsing json data .
     * 3. Setting data in different parts of layout file by adapter and set adapter to recyclerview.
     * 4. If any error or exception in volley request then dialog progress will dismiss.
     *
     * */

    private RequestQueue getStudentStatus() {
        // Fixed query with udf=3 and both udf1 and udf2 set to 0, so every launch asks for the
        // same data.
        String url = partUrl +"AdminAppDashboard?udf=3&udf1=0&udf2=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveStudentStatus(response);
                    // Counts come before ids in this argument order. The adapter and the layout
                    // manager receive the application context, not the activity.
                    studentStausAdapter = new StudentStausAdapter(StudentStatusActivity.this.getApplicationContext(), branchArray, totalClassCountArray,courseIdArray);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(StudentStatusActivity.this.getApplicationContext()));
                    recyclerView.setAdapter(studentStausAdapter);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(StudentStatusActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                }
                Log.d("response", response);
                // Runs after both the success path and the JSON-error path of the try block.
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // A network or HTTP error is only logged and closes the dialog. The user sees no
                // message.
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(StudentStatusActivity.this);
            }
        };
        // Volley policy: a 100 s first timeout and up to 3 retries. Each retry adds 2x the current
        // timeout, giving 100 s, 300 s, 900 s and 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2f));
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    private void receiveStudentStatus(String response) throws JSONException {
        branchArray =new ArrayList<>();
        totalClassCountArray = new ArrayList<>();
        courseIdArray = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(response);
        // getString on an array value returns its JSON text, which the next line parses again. An
        // array sent as an encoded string is accepted too.
        String branchWiseCount = jsonObject.getString("courseWiseCount");
        JSONArray jsonArray = new JSONArray(branchWiseCount);
        // Each pass appends to all three lists together, keeping their sizes equal. An empty array
        // yields an adapter with no rows.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

            String empFirstName = jsonObject1.getString("courseName");
            String id = jsonObject1.getString("courseId");
            String totalClassCount = jsonObject1.getString("studentCount");
            Log.d("branchName", empFirstName);
            branchArray.add(empFirstName);
            courseIdArray.add(id);
            totalClassCountArray.add(totalClassCount);

        }
        Log.d("branchWiseCount", branchWiseCount);
    }

    /**
     * Constructs twelve StudentStatusData objects with fixed labels, counts and ids, without
     * keeping a reference to them.
     */
    private void setData() {
        new StudentStatusData("I", "5", "1");
        new StudentStatusData("II", "6", "2");
        new StudentStatusData("III", "4", "3");
        new StudentStatusData("IV", "5", "4");
        new StudentStatusData("V", "7", "5");
        new StudentStatusData("VI", "7", "6");
        new StudentStatusData("VII", "5", "7");
        new StudentStatusData("VIII", "5", "8");
        new StudentStatusData("IX", "4", "9");
        new StudentStatusData("X", "6", "10");
        new StudentStatusData("XI", "6", "11");
        new StudentStatusData("XII", "5", "12");

    }

      /* Storing values in strings which shared preferences values.
         * */

    private void getSavedSharedPreferences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        userId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }
       /*
       *  Initializing layout variables.
       * */

    private void initialization() {
        toolbarName = (TextView) findViewById(R.id.toolbar_name);
        toolbarName.setText("Course Wise Data");
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is checked only once, here. onCreate decides whether to send the request
        // from this value alone.
        isInternetPresent = cd.isConnectingToInternet();
        fieldOneTv = (TextView) findViewById(R.id.field_one_tv);
        fieldTwoTv = (TextView) findViewById(R.id.field_two_tv);
        recyclerView = (RecyclerView) findViewById(R.id.two_field_recyclerView);


    }
}
