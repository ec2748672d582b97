/*
 * Shows, for one chosen day, a list of employees with their present, absent and leave totals,
 * fetched from the dashboard palette endpoint. onCreate wires the views, sets the date button to
 * today and, if a connection was detected at start, runs the first fetch; selectDate then lets the
 * user pick another day, which rewrites dateTime and fetches again. Each response is parsed by
 * receiveApproveRejectList into a fresh list and the shared len field, which onResponse then reads
 * to choose between a new adapter and the empty-state view.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.EmployeeOnLeaveAdapter;
import com.norvetia.android.edumarshal.model.EmployeeOnLeaveModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeOnLeaveActivity extends BaseClassActivity {
    TextView toolbarName;
    String partUrl;
    Url url;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    RecyclerView recyclerView;
    EmployeeOnLeaveAdapter employeeLeaveAdapter;
    /**
     * Record count of the last parsed response; set by receiveApproveRejectList and read by
     * onResponse right after, so the parse must run first.
     */
    int len;
    ArrayList<EmployeeOnLeaveModel> onLeaveModel;
    LinearLayout noData;
    Button datePicker;
    DatePickerDialog picker;
    /**
     * Query date sent to the server; today's value from Utils at start, replaced by the picker's
     * unpadded year-month-day string.
     */
    String dateTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_on_leave);
        // Must run before anything else here, since it assigns the views, the base URL and the
        // connectivity flag used on the next lines.
        initialization();
        datePicker.setText(Utils.getCurrentDateddmm());
        dateTime = Utils.dateFormatyymmdd();
        // Connectivity is checked once, in initialization; later date picks fetch without checking
        // again.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(EmployeeOnLeaveActivity.this, "Loading Details....");
            getEmployeeOnLeaveData();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(EmployeeOnLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Runs after initialization, so the date button's click listener set here replaces the one
        // set there, because a view holds one click listener.
        selectDate();
    }

    /**
     * Builds a GET for the chosen date with mode fixed at 2, adds it to the app-wide Volley queue
     * and returns that queue; results arrive later on the listeners.
     */
    private RequestQueue getEmployeeOnLeaveData() {
        String url_Cities_list = partUrl + "DashboardPalette/GetPaletteData?date=" + dateTime + "&mode=" + 2;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_Cities_list,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveApproveRejectList(response);
                            // len is nonzero only when the JSON array had entries; a new adapter
                            // is built on every successful fetch rather than updating the old one.
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(EmployeeOnLeaveActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                employeeLeaveAdapter = new EmployeeOnLeaveAdapter(EmployeeOnLeaveActivity.this, onLeaveModel);
                                recyclerView.setAdapter(employeeLeaveAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            noData.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            Toast.makeText(EmployeeOnLeaveActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(EmployeeOnLeaveActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Headers are fetched anew for every request, including each retry.
                return Utils.getHeaders(EmployeeOnLeaveActivity.this);
            }
        };
        // Volley grows the timeout by the multiplier on each retry: 100000 ms, then 300000, then
        // 900000, then 2700000, for up to four attempts in total.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));

        queue.add(stringRequest);

        return queue;
    }

    /**
     * Replaces onLeaveModel with a new list on each call, so the previous day's rows are never
     * mixed into the new ones.
     */
    private void receiveApproveRejectList(String response) throws JSONException, ParseException {

        onLeaveModel = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        // Set before the loop, so if a later entry throws, len is already nonzero even though the
        // list is partial; onResponse's catch still shows the empty state.
        len = jsonArray.length();
        if (len != 0) {
            String profileId = "", name, empNumber, departmentName;
            int totalPresent, totalAbsent, totalLeave;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                EmployeeOnLeaveModel model = new EmployeeOnLeaveModel();
                // Reset on every pass so an entry without a picture id does not inherit the
                // previous entry's id.
                profileId = "";
                if (jsonObject.has("profilePictureId")) {
                    profileId = jsonObject.getString("profilePictureId");
                }

                if (jsonObject.has("fullName")) {
                    name = jsonObject.getString("fullName");
                } else {
                    // Without fullName, all three name parts are required; getString throws
                    // JSONException if any is missing, failing the whole response.
                    name = jsonObject.getString("firstName") + " " + jsonObject.getString("middleName") + " " + jsonObject.getString("lastName");
                }
                name.toUpperCase();
                empNumber = jsonObject.getString("empNumber");
                departmentName = jsonObject.getString("departmentName");
                totalPresent = jsonObject.getInt("totalPresent");
                totalAbsent = jsonObject.getInt("totalAbsent");
                // totalLeave is optional and defaults to 0, while totalPresent and totalAbsent are
                // required.
                if (jsonObject.has("totalLeave"))
                    totalLeave = jsonObject.getInt("totalLeave");

                else totalLeave = 0;
                model.setProfilePictureId(profileId);
                model.setName(name);
                model.setDepartmentName(departmentName);
                model.setEmpNumber(empNumber);
                model.setTotalPresent(totalPresent);
                model.setTotalAbsent(totalAbsent);
                model.setTotalLeave(totalLeave);
                onLeaveModel.add(model);


            }
        }
    }

    private void selectDate() {
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens on today's date, not on the day last picked.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(EmployeeOnLeaveActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int m, int dayOfMonth) {
                                // m is zero-based, as DatePicker reports it, so it indexes this
                                // array directly; month index 2 and day 5 give the label "5" over
                                // "Mar".
                                String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                                datePicker.setText(dayOfMonth + "\n" + months[m]);
                                int monthInt = m + 1;
                                // The same pick gives "<year>-3-5": the month is shifted by one
                                // for the server and neither part is zero-padded.
                                dateTime = year + "-" + monthInt + "-" + dayOfMonth;
                                // Each pick shows the progress dialog and starts a new request; it
                                // does not cancel a request still pending.
                                dialogsUtils.showProgressDialogs(EmployeeOnLeaveActivity.this, "Loading Details....");
                                getEmployeeOnLeaveData();
                            }
                        }, year, month, day);
                picker.show();
            }

        });
    }

    /**
     * Looks up the views and builds the base URL, detector and dialog helper that the rest of the
     * activity reads.
     */
    private void initialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Employee On Leave");
        url = new Url();
        // Base API path; getEmployeeOnLeaveData appends the endpoint and query to it.
        partUrl = url.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        recyclerView = findViewById(R.id.employee_on_leave_recyclerView);
        noData = findViewById(R.id.no_data);
        datePicker = findViewById(R.id.datePicker);
        datePicker.setOnClickListener(this);
    }
}
