/*
 * Lists the meetings scheduled for one date and lets the user change that date or delete a
 * meeting. The selected date is kept in two forms: defaultDate for the label and defaultDateApi
 * for the query. getMeetingList fetches MeetingSchedule for defaultDateApi, parses the JSON array
 * with Gson and installs a fresh StudentMeetingAdapter, which calls back through IStudentMeeting
 * for openDetails and deleteMeeting. A confirmed delete sends a DELETE request; its status code,
 * read off the main thread, triggers a reload through the main-thread handler. Every fetch starts
 * a progress dialog, and each outcome path dismisses it.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvetia.android.edumarshal.Interface.IStudentMeeting;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.StudentMeetingAdapter;
import com.norvetia.android.edumarshal.model.EmailData;
import com.norvetia.android.edumarshal.model.StudentMeetings;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class StudentMeetingActivity extends BaseClassActivity implements IStudentMeeting {

    private RecyclerView recyclerView;
    private TextView tvDatePicker;
    private Gson gson;
    /**
     * Each successful response replaces the list wholesale rather than updating it in place.
     */
    private ArrayList<StudentMeetings> meetingList = new ArrayList<>();
    private StudentMeetingAdapter adapter;
    /**
     * defaultDate is shown in tvDatePicker, and defaultDateApi is sent as the datewisefilter
     * value; the two must change together.
     */
    private String defaultDate, defaultDateApi;
    private CardView cardViewDatePicker;
    private DialogsUtils dialogsUtils;
    /**
     * Created in initialize on the main thread, so runnables posted to it may touch views and
     * dialogs.
     */
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_meeting);
        initialize();
        // Without a network nothing is fetched and no progress dialog is shown; the list stays
        // empty until a date is picked.
        if (Utils.isNetWorkAvailable(this)) {
            dialogsUtils.showProgressDialogs(this, "");
            getMeetingList();
        }
    }

    private void initialize() {
        setToolBarTitleText(AppPreferenceHandler.getToolBarTitle(this));
        dialogsUtils = new DialogsUtils();
        GsonBuilder builder = new GsonBuilder();
        // Dates in the meeting JSON are parsed with this pattern, which has no time zone or
        // fractional seconds.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gson = builder.create();
        handler = new Handler();
        tvDatePicker = findViewById(R.id.tv_date_picker);
        cardViewDatePicker = findViewById(R.id.card_view_date_picker);
        recyclerView = findViewById(R.id.student_meeting_list_rv);

        // Utils supplies the starting values; picking a date replaces both with the formats set in
        // monthYearPicker.
        defaultDate = Utils.dateFormatddmmyy();
        defaultDateApi = Utils.getLocalTime(new Date());
        tvDatePicker.setText(defaultDate);

        tvDatePicker.setOnClickListener(v -> monthYearPicker());
    }

    private void monthYearPicker() {
        // The picker always opens on today's date, not on the date currently shown.
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Starts from the current instant and replaces only day, month and year;
                        // the time of day does not matter because only date fields are formatted.
                        Calendar myCalendar = Calendar.getInstance();

                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        myCalendar.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based like Calendar.MONTH, so it needs no
                        // adjustment. The label spells the month out with dd-MMMM-yyyy, while the
                        // API value is numeric yyyy-MM-dd, where month index 2 becomes 03.
                        myCalendar.set(Calendar.MONTH, monthOfYear);

                        SimpleDateFormat monthYearFormatz = new SimpleDateFormat("dd-MMMM-yyyy");
                        SimpleDateFormat monthYearFormat = new SimpleDateFormat("yyyy-MM-dd");
                        defaultDate = monthYearFormatz.format(myCalendar.getTime());
                        defaultDateApi = monthYearFormat.format(myCalendar.getTime());
                        tvDatePicker.setText(defaultDate);

                        dialogsUtils.showProgressDialogs(StudentMeetingActivity.this, "");
                        getMeetingList();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    private RequestQueue getMeetingList() {
        // val is 1 only when the stored role id is the string "1", otherwise 0; orgId comes from
        // the stored context id.
        String url = Constants.base_url + "MeetingSchedule?datewisefilter=" + defaultDateApi + "&isStudentMeeting=true&orgId=" + AppPreferenceHandler.getContextId(this) + "&val=" + (AppPreferenceHandler.getRoleId(this).equals("1") ? 1 : 0);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The TypeToken lets Gson build an ArrayList of StudentMeetings instead of a
                    // list of plain maps.
                    meetingList = gson.fromJson(response, new TypeToken<ArrayList<StudentMeetings>>() {
                    }.getType());
                    Log.i("PostActivity", meetingList.size() + " meeting List loaded.");
                    for (StudentMeetings meeting : meetingList) {
                        Log.i("PostActivity", meeting + ": " + meeting.getCreatedByName());
                    }
                    dialogsUtils.dismissProgressDialog();
                    // A new layout manager and adapter are set on every load, so the list is
                    // rebuilt from scratch for each date or refresh.
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StudentMeetingActivity.this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    adapter = new StudentMeetingAdapter(StudentMeetingActivity.this, meetingList);
                    recyclerView.setAdapter(adapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentMeetingActivity.this);
            }
        };
        // The first timeout is 100000 ms with up to 3 retries, and the timeout grows by the 2.0
        // backoff multiplier on each retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private RequestQueue deleteMeetingRequest(int scheduleId) {
        String url = Constants.base_url + "MeetingSchedule/" + scheduleId;
        // Uses the activity as context, whereas getMeetingList uses the application context.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, null, response -> {
            dialogsUtils.showProgressDialogs(this, "");
            getMeetingList();
            Log.d("response", String.valueOf(response));
        }, error -> {
            // networkResponse is null for failures with no HTTP reply, such as timeouts, and for
            // the parse error of an empty 204 body; the former and a 403 status show a toast.
            try {
                if (error.networkResponse == null ? !(error instanceof ParseError) : error.networkResponse.statusCode == 403) {
                    Toast.makeText(this, R.string.api_error, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {

            }
        }) {
            // Runs on a worker thread, so UI work is posted to the main handler
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // The status code decides the outcome here rather than in the listeners: 204
                // reloads the list, other 2xx codes reload through the success listener, and any
                // other code shows the API error.
                int mStatusCode = response.statusCode;
                System.out.println("1212 : " + mStatusCode);
                if (mStatusCode == 204) {
                    // The extra thread only posts to handler, so the toast, the progress dialog
                    // and the reload all run on the main thread.
                    Runnable runnable = () -> handler.post(() -> {
                        Toast.makeText(StudentMeetingActivity.this, "Meeting deleted Successfully.", Toast.LENGTH_LONG).show();
                        dialogsUtils.showProgressDialogs(StudentMeetingActivity.this, "");
                        getMeetingList();
                    });
                    Thread thread = new Thread(runnable);
                    thread.start();
                } else if (mStatusCode < 200 || mStatusCode >= 300) {
                    handler.post(() -> {
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(StudentMeetingActivity.this, R.string.api_error, Toast.LENGTH_LONG).show();
                    });
                }
                // A 204 has no body, so the parent's JSON parse of an empty string gives a parse
                // error rather than a result. The reload therefore comes from the 204 branch
                // above, not from the success listener.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(StudentMeetingActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(request);
        return requestQueue;
    }

    @Override
    public void openDetails(StudentMeetings meeting) {
        // The meeting travels as its String.valueOf text under the "Details" key, so the details
        // screen receives only what StudentMeetings.toString produces.
        startActivity(new Intent(StudentMeetingActivity.this, StudentMeetingDetailsActivity.class).putExtra("Details", String.valueOf(meeting)));
    }

    @Override
    public void deleteMeeting(StudentMeetings meeting) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StudentMeetingActivity.this);
        // The dialog cannot be cancelled, so it closes only through Yes or No; Yes sends the
        // DELETE for the meeting's schedule id.
        builder.setMessage("Are you sure want to delete this meeting?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteMeetingRequest(meeting.getScheduleId());
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void openDetails(EmailData email) {

    }
}
