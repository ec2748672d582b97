/*
 * Shows one day's employee swipe records in a list, starting with today and reloading whenever a
 * new date is picked. onCreate wires the views, then, if a connection was found, calls
 * getEmployeeReport, which sends a GET to the UserSwipe endpoint for dateTime.
 * receiveApproveRejectList parses the response into reportModels and len, and the success callback
 * uses these to choose between a fresh adapter and the empty-state layout. The date picker
 * rewrites dateTime and repeats the same request, and the response and error paths both close the
 * progress dialog.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.EmployeeAttendanceReportAdapter;
import com.norvetia.android.edumarshal.data.EmployeeAttendanceReportData;
import com.norvetia.android.edumarshal.model.DataModel;
import com.norvetia.android.edumarshal.model.EmployeeAttendanceReportModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeAttendanceReportActivity extends BaseClassActivity {


    Button datePicker;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    /**
     * dateTime is the date sent as the query parameter; onCreate seeds it from
     * Utils.dateFormatyymmdd and each picker selection overwrites it.
     */
    String partUrl, dateTime = "";
    Url url;
    RecyclerView recyclerView;
    EmployeeAttendanceReportAdapter employeeAttendanceReportAdapter;
    EmployeeAttendanceReportData[] employeeAttendanceReportData;
    LinearLayout noData;
    static ArrayList<DataModel> data;
    /**
     * Row count of the last parsed response, written by receiveApproveRejectList and read by the
     * success callback to pick the list or the no-data view.
     */
    int len;
    /**
     * Rows for the adapter; a new list is created on every parse, so each response gets a fresh
     * adapter.
     */
    ArrayList<EmployeeAttendanceReportModel> reportModels;
    DatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_attendance_report);
        initialization();
        setToolBarTitle();
        // The label and the query date both start as today, but in separate formats taken from
        // Utils.
        datePicker.setText(Utils.getCurrentDateddmm());
        dateTime = Utils.dateFormatyymmdd();
        // Connectivity is checked only once, in initialization; with no connection the first load
        // is skipped and only a toast shows, though the date picker is still wired below.
        if (isInternetPresent){
            dialogsUtils.showProgressDialogs(EmployeeAttendanceReportActivity.this, "Loading Details....");
            getEmployeeReport();
        }else{
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        selectDate();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // The title changes only when the launching intent passed toolbarText.
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    private void selectDate() {
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on the current date each time, not on the date last chosen.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(EmployeeAttendanceReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Indexed by the zero-based monthOfYear, so the label is the day,
                                // a line break, then the abbreviation; day 5 with index 2 gives
                                // "5\nMar".
                                String month[]={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
                                datePicker.setText(dayOfMonth+"\n"+month[monthOfYear]);
                                // Months are zero-based here, hence the +1; no zero padding is
                                // added, so monthOfYear 2 and dayOfMonth 5 give a string ending in
                                // -3-5. No connectivity check comes before this reload.
                                dateTime = year + "-" + (monthOfYear+1) + "-"+dayOfMonth;
                                dialogsUtils.showProgressDialogs(EmployeeAttendanceReportActivity.this, "Loading Details....");
                                getEmployeeReport();
                            }
                        }, year, month, day);
                picker.show();
            }
        });
    }

    private RequestQueue getEmployeeReport() {
        // Requests only page 0 with up to 10 rows for the selected date.
        String url = partUrl + "UserSwipe" +"?date="+dateTime+"&page=0&pageSize=10&x=0" ;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest jsObjRequest = new StringRequest
                (Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Parsing sets len and reportModels before they are read below; a
                            // malformed body or a missing key throws and lands in the catch.
                            receiveApproveRejectList(response);
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The layout manager, animator and a new adapter are set on every
                                // successful load, replacing whatever the previous date showed.
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(EmployeeAttendanceReportActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                employeeAttendanceReportAdapter = new EmployeeAttendanceReportAdapter((EmployeeAttendanceReportActivity.this), reportModels);
                                recyclerView.setAdapter(employeeAttendanceReportAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            // On a parse failure the list is hidden, the no-data view is shown and
                            // an API error toast appears.
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(EmployeeAttendanceReportActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }

                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures leave the list as the previous load left it;
                        // only a toast is shown.
                        Log.e("error", error.toString());
                        Toast.makeText(EmployeeAttendanceReportActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }

                })
        {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from Utils for this activity's context each time the request
                // is sent.
                Map<String, String> headers = Utils.getHeaders(EmployeeAttendanceReportActivity.this);
                return headers;
            }
        };

        int socketTimeout = 100000;
        // 100 s timeout, up to 3 retries and a backoff multiplier of 2; Volley adds timeout times
        // multiplier to the timeout on each retry, so the attempts wait about 100 s, 300 s, 900 s
        // and 2700 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2f);

        jsObjRequest.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        requestQueue.add(jsObjRequest);
        return requestQueue;
    }

    /**
     * Expects the body to be a JSON array of employee objects; an empty array leaves reportModels
     * empty and len at 0.
     */
    private void receiveApproveRejectList(String response) throws JSONException, ParseException {
        String profilePictureId = "";

        reportModels = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        len = jsonArray.length();
        if (len != 0){
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                EmployeeAttendanceReportModel model = new EmployeeAttendanceReportModel();
                // Reset for each row so that a missing profilePictureId gives an empty string
                // instead of the previous row's value.
                profilePictureId = "";
                if (jsonObject.has("profilePictureId")){
                    profilePictureId = jsonObject.getString("profilePictureId");
                }
                // getString throws JSONException if any of these keys is absent, which fails the
                // whole response instead of skipping the row.
                String firstName = jsonObject.getString("firstName");
                String middleName = jsonObject.getString("middleName");
                String lastName = jsonObject.getString("lastName");
                String name = jsonObject.getString("fullName");
                name.toUpperCase();
                String empId = jsonObject.getString("empId");
                String employeeNumber = jsonObject.getString("employeeNumber");
                String inDateTime = jsonObject.getString("inDateTime");
                // An empty or literal "null" time is shown as "-"; the out time and the difference
                // below follow the same rule.
                if (inDateTime.equals("") || inDateTime.equals("null")){
                    inDateTime = "-";
                }
                String getOutTime = jsonObject.getString("outDateTime");
                if (getOutTime.equals("") || getOutTime.equals("null")){
                    getOutTime = "-";
                }
                String difference = jsonObject.getString("timeDateDifference");
                if (difference.equals("") || difference.equals("null")){
                    difference = "-";
                }

                model.setName(name);
                model.setEmployeeId(empId);
                model.setEmployeeNumber(employeeNumber);
                model.setInTime(inDateTime);
                model.setOutTime(getOutTime);
                model.setDiffrenceTime(difference);
                model.setProfilePictureId(profilePictureId);
                reportModels.add(model);
            }

        }
    }

    /**
     * Must run first in onCreate because it creates the helpers and finds the views the rest of
     * the class uses; partUrl is the API base that getEmployeeReport appends UserSwipe to.
     */
    private void initialization() {
        url = new Url();
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = findViewById(R.id.employee_atd_recyclerView);
        noData = findViewById(R.id.no_data);
        datePicker = findViewById(R.id.datePicker);
        datePicker.setOnClickListener(this);
    }
}
