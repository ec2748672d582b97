/*
 * Shows the signed-in user's daily swipe records (date, in time, out time, duration) for a date
 * range. onCreate sets the range to the first day of the current month through today and fetches
 * it if a connection is present. The month button opens a month-year picker whose callback widens
 * the range to the whole chosen month and fetches again. startDateStr and endDateStr are the
 * shared state read when the request URL is built. receiveAttendanceRecordList rebuilds
 * attendanceRecordList and len, and the response callback then uses len to choose between the list
 * and the empty message.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.TeachersAttenRecordAdapter;
import com.norvetia.android.edumarshal.model.AttendanceTimeModal;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersMyAttendaceActivtiy extends BaseClassActivity {

    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    String partUrl;
    DialogsUtils dialogsUtils;
    RecyclerView recyclerView;
    TeachersAttenRecordAdapter teachersAttenRecordAdapter;
    ArrayList<AttendanceTimeModal> attendanceRecordList;
    TextView noData;
    /**
     * Element count of the last parsed response; the response callback reads it right after
     * parsing to decide which view to show.
     */
    Integer len;
    /**
     * Month follows Calendar.MONTH numbering, so January is 0.
     */
    private int selectedMonth, selectedYear;
    LinearLayout calendarlayout;
    /**
     * Sent as query parameters; both must be set before getAttendanceRecordList runs, which
     * onCreate and the picker callback ensure.
     */
    String startDateStr, endDateStr;
    Button datePicker;
    String defaultDate;
    String defaultFormattedDate;



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_attendance_record_layout);
        // Must run first: selectMonth needs datePicker, and the connectivity branch below needs
        // isInternetPresent and dialogsUtils.
        initialization();
        selectMonth();
        startDateStr = Utils.getFirstDayOfCurrentMonth();
        endDateStr = Utils.getCurrentDateyymmmdd();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this,"Loading Details....");
            getAttendanceRecordList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        selectBackBtn();
        setToolBarTitle();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // The title is changed only when the launching intent carried the extra; otherwise the
        // layout's default stays.
        if(intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }

    }


    private void selectBackBtn() {
        // Replaces the listener set in initialization, so the back button goes to the dashboard.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                previousIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dashboard is started explicitly, so back lands there whatever screen launched this
        // one.
        previousIntent();
    }

    private void previousIntent(){
        Intent intent = new Intent(TeachersMyAttendaceActivtiy.this, DashboardsActivity.class);
        startActivity(intent);
        // Finishing keeps this screen from staying on the stack under the dashboard.
        finish();
    }

    private void initialization() {
        backBtn = findViewById(R.id.base_activity_back);
        // Overwritten later by selectBackBtn; only the last listener set on a view is kept.
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        datePicker = findViewById(R.id.datePicker);
        // Overwritten by selectMonth, which attaches the month picker to this button.
        datePicker.setOnClickListener(this);
        calendarlayout = findViewById(R.id.calendarlayout);
        recyclerView = findViewById(R.id.attendance_record_list);
        noData = findViewById(R.id.no_attendance_message);
    }

    /**
     * Builds a GET for the current range and user, adds the user's headers, and queues it; the
     * callbacks run later on the main thread and fill the list or the empty message.
     */
    private RequestQueue getAttendanceRecordList() {

        String userId = AppPreferenceHandler.getUserId(TeachersMyAttendaceActivtiy.this);

        String url = partUrl + "UserSwipe?endDate=" + endDateStr + "&startDate=" + startDateStr + "&userId=" + userId;
        // Request the swipe records of the selected date range
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override public void onResponse(String response) {
                try {
                    receiveAttendanceRecordList(response);
                    // Zero records shows the empty message instead of an empty list.
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeachersMyAttendaceActivtiy.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter is built on every response, so each picked month fully
                        // replaces the previous rows.
                        teachersAttenRecordAdapter = new TeachersAttenRecordAdapter(TeachersMyAttendaceActivtiy.this, attendanceRecordList);
                        recyclerView.setAdapter(teachersAttenRecordAdapter);
                    } else {

                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(TeachersMyAttendaceActivtiy.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersMyAttendaceActivtiy.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersMyAttendaceActivtiy.this);
            }
        };
        // Volley grows the timeout by the multiplier on each retry: 100 s, then 300 s, 900 s and
        // 2700 s across the three retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(jsonArrayRequest);
        return queue;
    }

    /**
     * A body that is not a JSON array throws JSONException to the caller.
     */
    private void receiveAttendanceRecordList(String response) throws JSONException, ParseException {
        attendanceRecordList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        len = jsonArray.length();

        if (len != 0) {
            for (int r = 0; r < jsonArray.length(); r++) {
                AttendanceTimeModal obj = new AttendanceTimeModal();
                JSONObject j_inner = jsonArray.getJSONObject(r);

                // optString gives "-" when the key is missing and the text "null" for a JSON null;
                // "-" does not match dd-MM-yyyy, so formatDate returns it unchanged.
                String  date =  j_inner.optString("dateLabelData", "-");
                if(date.equals("") || date.equals("null")){
                    date = "-";
                } else {
                    date = formatDate(date);
                }
                String inTime =  j_inner.optString("inTimeLable", "-");
                // A missing key stays "-"; only empty, null or N/A become the placeholder time.
                if(inTime.equals("") || inTime.equals("null") || inTime.equals("N/A")){
                    inTime = "00:00 AM";
                }
                String outTime =  j_inner.optString("outTimeLable", "-");
                if(outTime.equals("") || outTime.equals("null") || outTime.equals("N/A")){
                    outTime = "00:00 PM";
                }


                String duration =  j_inner.optString("timeDifference", "-");

                // Empty and null durations are shown as "-".
                if(duration.equals("") || duration.equals("null") || duration.equals("-")){
                    duration = "-";
                }

                obj.setDate(date);
                obj.setDuration(duration);
                obj.setInTime(inTime);
                obj.setOutTime(outTime);

                attendanceRecordList.add(obj);
            }
        }
    }
    /**
     * Turns a day-month-year string with a numeric month into one with the month's short name in
     * the default locale (03 becomes Mar in English). Text that cannot be parsed is returned as
     * given.
     */
    private static String formatDate( String dateString) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");

        try {
            Date date = inputFormat.parse(dateString);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString; // Return the original date string if it cannot be parsed
        }
    }

    private void selectMonth(){
        // Replaces the Activity-level click listener that initialization attached to this button.
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeachersMyAttendaceActivtiy.this.monthYearPicker();
            }
        });


        // Fills an unset month and year from today.
        if(selectedYear == 0 || selectedMonth == 0) {
            Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
        }



        defaultDate = Utils.dateFormatmm();
        defaultFormattedDate = Utils.dateFormatyymmdd();


        // The initial label comes from Utils and is not derived from selectedMonth.
        datePicker.setText(defaultDate);



    }

    /**
     * Opens on the current month and year. The range and the list change only when the user
     * confirms.
     */
    private void monthYearPicker(){

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        MonthYearPickerDialogFragment pickerDialog = MonthYearPickerDialogFragment
                .getInstance( calendar.get(Calendar.MONTH),year);

        pickerDialog.show(getSupportFragmentManager(), null);

        // Attaching the listener after show is fine, because the callback only fires when the user
        // picks a date.
        pickerDialog.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {

                selectedYear = year;
                selectedMonth = monthOfYear;

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                // Day 1 gives the start of the range and makes getActualMaximum below refer to the
                // chosen month; for a leap-year February it returns 29.
                calendar.set(Calendar.DAY_OF_MONTH, 1);  // Set the day to the first of the month

                // Format the first day of the month
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String startDateStr = format.format(calendar.getTime());

                // Set the calendar to the last day of the month
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                // Format the last day of the month
                String endDateStr = format.format(calendar.getTime());

                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
                dialogsUtils.showProgressDialogs(TeachersMyAttendaceActivtiy.this, "Loading Details....");
                // The locals shadow the fields, so they are copied across explicitly;
                // getAttendanceRecordList reads only the fields.
                TeachersMyAttendaceActivtiy.this.startDateStr = startDateStr;
                TeachersMyAttendaceActivtiy.this.endDateStr = endDateStr;

                Log.d("DateRange", "Start Date: " + startDateStr + ", End Date: " + endDateStr);

                // The calendar now points to the last day of the same month, so "MMM" still gives
                // that month's short name for the button.
                String formattedMonth = dateFormat.format(calendar.getTime());
                datePicker.setText(formattedMonth);

                getAttendanceRecordList();
            }
        });


    }
}
