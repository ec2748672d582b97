/*
 * Loads the event attendance records for the student whose admission number is saved in
 * preferences and shows them in a RecyclerView. onCreate sets the toolbar title and the view,
 * checks the network, then getDefaultersStatus sends an authenticated GET. Gson maps the reply
 * into a list of EventAttendance, which is given to a new adapter. On a network error the progress
 * dialog is closed and a message is shown.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.StudentEventAttendanceAdapter;
import com.norvetia.android.edumarshal.model.EventAttendance;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class StudentEventAttendance extends BaseClassActivity {
    private ArrayList<EventAttendance> eventAttendances = new ArrayList<>();

    private RecyclerView rv_event_attendance;

    private StudentEventAttendanceAdapter studentEventAttendanceAdapter;

    private DialogsUtils dialogsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_event_attendance);

        // The toolbar title is read from preferences and not fixed in this screen.
        setToolBarTitleText(AppPreferenceHandler.getToolBarTitle(this));

        setUpUI();
        dialogsUtils = new DialogsUtils();
        // The progress dialog is shown only when a request is actually sent, and the success and
        // error listeners both close it.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "Loading...");
            getDefaultersStatus();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Set Up UI
     * */
    private void setUpUI() {
        // onCreate replaces this instance right after setUpUI returns, so the progress dialog is
        // always shown through that later one.
        dialogsUtils = new DialogsUtils();
        rv_event_attendance = (RecyclerView) findViewById(R.id.rv_event_attendance);
    }

    /*
     * Fetch the student's event attendance report and show it in the list
     * */
    private RequestQueue getDefaultersStatus() {
        // The admission number is appended without encoding, and the type=7 parameter is fixed.
        String transportRouteDriverUrl = Constants.base_url + "TransportAttendanceReport?admissionNumber="+ AppPreferenceHandler.getAdmissionNumber(this)+"&type=7";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, transportRouteDriverUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        // An anonymous TypeToken subclass keeps the generic type
                        // ArrayList<EventAttendance>, so Gson builds typed elements instead of
                        // maps.
                        Type userType = new TypeToken<ArrayList<EventAttendance>>() {
                        }.getType();
                        // The reply body must be a top-level JSON array of attendance objects; the
                        // field that held the initial empty list is replaced by this result.
                        eventAttendances = gson.fromJson(response, userType);
                        // A new adapter is built per response, holding the list Gson returned.
                        studentEventAttendanceAdapter = new StudentEventAttendanceAdapter(StudentEventAttendance.this
                                , eventAttendances);
                        rv_event_attendance.setHasFixedSize(true);
                        rv_event_attendance.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        rv_event_attendance.setAdapter(studentEventAttendanceAdapter);
                        rv_event_attendance.setVisibility(View.VISIBLE);
                        dialogsUtils.dismissProgressDialog();
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(StudentEventAttendance.this, "Unable to load event attendance. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return Utils.getHeaders(StudentEventAttendance.this);
                    }
                };
        // The 100000 ms timeout grows by a factor of three after each retry (timeout plus timeout
        // times 2), giving 100 s, 300 s, 900 s and 2700 s across 3 retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2f));
        queue.add(stringRequest);
        return queue;
    }

    /*
     * Parse the student status response as a JSON array
     * */
    private void receiveStudentStatus(String studentStatusResponse) throws JSONException {
        // Throws JSONException if the text is not a JSON array.
        JSONArray jsonArray = new JSONArray(studentStatusResponse);
        for (int i = 0; i < jsonArray.length(); i++) {

        }
    }
}
