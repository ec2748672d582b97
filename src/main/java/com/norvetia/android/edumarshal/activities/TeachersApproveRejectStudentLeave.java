/*
 * Lets a teacher pick a date range, fetch the student leave requests in that range from the
 * server, and list them through an adapter that also receives this activity as its callback.
 * onCreate wires the views, sets both ends of the range to today, and fetches once if a connection
 * was detected. After that, the Go button and the interface callback fetch again using whatever
 * dates are stored. Two Caldroid dialogs, opened from the start and end date layouts, write the
 * chosen date into startDateStr or endDateStr and its label, and colour and disable Sundays
 * through a shared dateList and Calendar. Each response is parsed into a fresh model list, which
 * is then either shown or replaced by the no-data view.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IApproveRejectStudentLeave;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.StudentLeaveApproveRejectAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.StudentLeaveApproveRejectModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersApproveRejectStudentLeave extends BaseClassActivity implements IApproveRejectStudentLeave {

    LinearLayout startDateLayout, endDateLayout, noData;
    TextView ensDateTv, startDateTv, goBt;
    Button addNewLeave;

    InternetDetector internetDetector;
    Boolean isInternetPresent = false;
    Url apiUrl;
    String partUrl;
    DialogsUtils dialogsUtils;
    /**
     * These are sent as the Date and endDate query values. They start as the value from
     * Utils.getCurrentDateddmmyy and become yyyy-MM-dd strings once the user picks a date.
     */
    String startDateStr, endDateStr;

    RecyclerView recyclerView;
    /**
     * Each parse replaces this with a new list. The adapter keeps the list instance it was built
     * with, so the adapter is rebuilt after every fetch rather than notified.
     */
    ArrayList<StudentLeaveApproveRejectModel> leaveApproveRejectModel;

    /**
     * Holds the dialog created most recently. Both date listeners dismiss through this field, so
     * they act on whichever dialog was opened last.
     */
    private CaldroidFragment caldroidFragment;

    ImageView backBtn;
    /**
     * Shared by both listeners and both click handlers. The listeners replace it on a month
     * change, while the click handlers add to it without clearing it.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    StudentLeaveApproveRejectAdapter studentLeaveApproveRejectAdapter;
    /**
     * Number of elements in the last parsed response. It stays null until a response has been
     * parsed as a JSON array.
     */
    Integer len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_approve_reject_student_leave);

        // Must run before anything below, because it assigns the views, the URL prefix and
        // isInternetPresent that the following lines read.
        initialization();

        String date = Utils.getCurrentDateddmmyy();
        startDateTv.setText(date);
        ensDateTv.setText(date);

        startDateStr = Utils.getCurrentDateddmmyy();
        endDateStr = Utils.getCurrentDateddmmyy();

        // Connectivity was sampled once in initialization. The Go button and the interface
        // callback fetch without checking it again.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getApproveRejectList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        // The listeners are attached after the first fetch has been queued. Volley delivers the
        // response on the main thread, so it cannot arrive before onCreate returns.
        selectStartDate(savedInstanceState);
        selectGoBtn();
        selectAddNewLeave();
        selectBackBtn();
        setToolBarTitle();
    }

    private void setToolBarTitle() {
        Intent intent1 = getIntent();
        // The title is only replaced when the launching intent carries this extra. Otherwise the
        // title from BaseClassActivity stays.
        if(intent1.hasExtra("toolbarText")){
            String toolbarText = intent1.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    /**
     * This runs after initialization, so its listener replaces the one initialization set on the
     * same back button.
     */
    private void selectBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the inherited back handling, previousIntent opens DashboardsActivity as a new
        // activity and finishes this one.
        super.onBackPressed();
        previousIntent();
    }

    private void previousIntent() {
        Intent intent = new Intent(TeachersApproveRejectStudentLeave.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

    private void selectAddNewLeave() {
        addNewLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity stays on the stack and is not refreshed when the user returns,
                // because onResume does not fetch. The list updates only on Go or the callback.
                Intent intent = new Intent(TeachersApproveRejectStudentLeave.this, TeachersApplyStudentLeave.class);
                startActivity(intent);
            }
        });
    }

    private void selectGoBtn() {
        goBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever startDateStr and endDateStr hold at the moment of the click.
                // Choosing a date alone does not trigger a fetch.
                dialogsUtils.showProgressDialogs(TeachersApproveRejectStudentLeave.this, "Loading Details....");
                getApproveRejectList();
            }
        });
    }

    /**
     * Builds the GET URL from the stored range and the organisation id, and queues it on the
     * app-wide Volley queue. The result is handled asynchronously in the listeners below. Callers
     * ignore the returned queue.
     */
    private RequestQueue getApproveRejectList() {

        String orgId = AppPreferenceHandler.getContextId(this);

        // The values are appended without URL encoding. The date strings must therefore already be
        // in a form the server and URL accept. y is always sent as 0.
        String url = partUrl + "StudentLeave/GetStudentBetweenTodayLeave"
                + "?Date=" + startDateStr
                + "&endDate=" + endDateStr
                + "&orgId=" + orgId
                + "&y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveApproveRejectList(response);
                    // len was just set by receiveApproveRejectList. A non-empty array rebuilds the
                    // layout manager and a new adapter on each fetch.
                    if (len != 0) {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TeachersApproveRejectStudentLeave.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // The third argument hands this activity to the adapter as
                        // IApproveRejectStudentLeave, which lets the adapter call
                        // getIApproveRejectList.
                        studentLeaveApproveRejectAdapter = new StudentLeaveApproveRejectAdapter(TeachersApproveRejectStudentLeave.this, leaveApproveRejectModel, TeachersApproveRejectStudentLeave.this);
                        recyclerView.setAdapter(studentLeaveApproveRejectAdapter);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(TeachersApproveRejectStudentLeave.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                // This dismissal runs after logging on both the success and failure paths, in
                // addition to the dismissals inside them.
                dialogsUtils.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersApproveRejectStudentLeave.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Utils supplies the headers, and Volley asks for them again on every attempt,
                // retries included.
                return Utils.getHeaders(TeachersApproveRejectStudentLeave.this);
            }
        };
        int socketTimeout = 100000;
        // Volley's DefaultRetryPolicy adds timeout times multiplier after each failed attempt. The
        // attempt timeouts therefore run 100 s, 300 s, 900 s and 2700 s across the first try and
        // the 3 retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 2.0F);
        request.setRetryPolicy(policy);
        queue.add(request);
        return queue;
    }

    /**
     * Turns the response body into models. The body must be a top-level JSON array. An empty array
     * leaves len at 0 and the list empty.
     */
    private void receiveApproveRejectList(String response) throws JSONException, ParseException {
        leaveApproveRejectModel = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        len = jsonArray.length();
        if (len != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                StudentLeaveApproveRejectModel studentLeaveApproveRejectModel = new StudentLeaveApproveRejectModel();
                JSONObject json = jsonArray.getJSONObject(i);
                String name = json.getString("studentFullName");
                // Android's JSONObject.getString turns a JSON null into the text "null". So an
                // empty value, a null value and the literal string "null" all display as "-".
                if (name.equals("") || name.equals("null")) {
                    name = "-";
                }
                String admissionNo = json.getString("admissionNumber");
                if (admissionNo.equals("") || admissionNo.equals("null")) {
                    admissionNo = "-";
                }

                String className = json.getString("class");
                if (className.equals("") || className.equals("null")) {
                    className = "-";
                }

                String reason = json.getString("reason");
                if (reason.equals("") || reason.equals("null")) {
                    reason = "-";
                }

                String startDate = json.getString("startDate");
                if (startDate.equals("") || startDate.equals("null")) {
                    startDate = "-";
                }
                String endDate = json.getString("endDate");
                if (endDate.equals("") || endDate.equals("null")) {
                    endDate = "-";
                }
                String duration = json.getString("leaveDurationInString");
                if (duration.equals("") || duration.equals("null")) {
                    duration = "-";
                }
                String appliedOn = json.getString("appliedOnInString");
                if (appliedOn.equals("") || appliedOn.equals("null")) {
                    appliedOn = "-";
                }

                // getBoolean throws JSONException when the key is missing or the value is neither
                // a boolean nor the strings "true" or "false".
                boolean canApprove = json.getBoolean("canApprove");

                // These identifiers are copied as-is, without the "-" substitution, so a JSON null
                // reaches the model as "null". A missing key throws and aborts the parse.
                String status = json.getString("status");

                String batchId = json.getString("batchId");

                String userId = json.getString("userId");

                String id = json.getString("id");
                String orgId = json.getString("organizationId");

                // profilePictureId is handled the same way: no substitution, and a missing key
                // throws.
                studentLeaveApproveRejectModel.setProfilePicId(json.getString("profilePictureId"));
                studentLeaveApproveRejectModel.setAppliedOn(appliedOn);
                studentLeaveApproveRejectModel.setName(name);
                studentLeaveApproveRejectModel.setClassStr(className);
                studentLeaveApproveRejectModel.setDuration(duration);
                studentLeaveApproveRejectModel.setStartDate(startDate);
                studentLeaveApproveRejectModel.setEndDate(endDate);
                studentLeaveApproveRejectModel.setReason(reason);
                studentLeaveApproveRejectModel.setAdmissionNo(admissionNo);
                studentLeaveApproveRejectModel.setCanApprove(canApprove);
                studentLeaveApproveRejectModel.setStatus(status);
                studentLeaveApproveRejectModel.setBatchId(batchId);
                studentLeaveApproveRejectModel.setUserId(userId);
                studentLeaveApproveRejectModel.setId(id);
                studentLeaveApproveRejectModel.setOrganizationId(orgId);
                leaveApproveRejectModel.add(studentLeaveApproveRejectModel);
            }
        }
    }

    private void selectStartDate(final Bundle savedInstanceState) {
        // One Calendar is shared by both listeners and both click handlers. Each use resets it
        // with set or setTime, so no state from one use is relied on by the next.
        final Calendar cal = Calendar.getInstance();
        cal.getTime();
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // The label shows day, abbreviated month and four-digit year. The field below gets
                // the yyyy-MM-dd form that the next fetch puts in the query.
                String newDate = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                startDateTv.setText(newDate);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                startDateStr = dateFormat.format(date);
                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                int monthVal = month;
                // Replacing the list means only this month's Sundays are gathered here. Sundays
                // collected by an earlier click are no longer in the list passed to
                // setDisableDates.
                dateList = new ArrayList<>();

                GregorianCalendar gCal = new GregorianCalendar(year, monthVal - 1, 1);
                int daysInMonth = gCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                // Sundays are highlighted and disabled
                for (int i = 1; i <= daysInMonth; i++) {
                    cal.set(year, monthVal - 1, i);
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        cal.set(year, monthVal - 1, day);
                        Date d = new GregorianCalendar(year, monthVal - 1, i).getTime();
                        dateList.add(d);

                        // Each time a Sunday is found, every Sunday gathered so far is coloured
                        // again, and setDisableDates is called with the partial list. For a month
                        // with 5 Sundays that makes 1+2+3+4+5 = 15 colour calls and 5 disable
                        // calls, and the last call holds all 5.
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));

                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };

        // Identical to listener except that a pick writes the end label and endDateStr.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                String newDate = new SimpleDateFormat("dd-MMM-yyyy").format(date);
                ensDateTv.setText(newDate);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                endDateStr = dateFormat.format(date);
                caldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                int monthVal = month;
                dateList = new ArrayList<>();

                GregorianCalendar gCal = new GregorianCalendar(year, monthVal - 1, 1);
                int daysInMonth = gCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInMonth; i++) {
                    cal.set(year, monthVal - 1, i);
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        cal.set(year, monthVal - 1, day);
                        Date d = new GregorianCalendar(year, monthVal - 1, i).getTime();
                        dateList.add(d);

                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));

                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every click, so colours and disabled dates are set up
                // from scratch for it. The listeners refer to it through the field.
                caldroidFragment = new CaldroidSampleCustomFragment();
                // The Sundays are always computed for the current month and the month before it,
                // not for the stored start date.
                cal.setTime(new Date());
                int monthVal = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                int daysInMonth = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInMonth; i++) {
                    cal.set(year, monthVal, i);
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        cal.set(year, monthVal, day);
                        Date d = new GregorianCalendar(year, monthVal, i).getTime();
                        // Dates are appended to the shared dateList without clearing it, so dates
                        // left by earlier clicks or month changes stay in it.
                        dateList.add(d);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));
                        }
                    }
                }

                // The loop leaves cal in the current month, so this is the previous month. In
                // January this gives -1, which the lenient GregorianCalendar and cal.set turn into
                // December of the previous year.
                int monthValPre = cal.get(Calendar.MONTH) - 1;
                int daysInMonthPre = new GregorianCalendar(year, monthValPre, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInMonthPre; i++) {
                    cal.set(year, monthValPre, i);
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        cal.set(year, monthValPre, day);
                        Date d = new GregorianCalendar(year, monthValPre, i).getTime();
                        dateList.add(d);

                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));
                        }
                    }
                }
                // Disables every date in dateList, including any carried over from earlier use,
                // and then colours them all once more.
                caldroidFragment.setDisableDates(dateList);
                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));
                }

                caldroidFragment.setCaldroidListener(listener);
                // This is the bundle onCreate received, captured by the closure. It is non-null
                // only when the activity was recreated, and the same bundle is used on every
                // click.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = caldroidFragment.getArguments();
                    // Makes sure the fragment has an arguments bundle even when nothing was
                    // restored.
                    if (bundle == null) {
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    // The dark Caldroid theme is applied only when there is no saved state. The
                    // restore path keeps whatever arguments the fragment already has.
                    bundle.putInt("themeResource", R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                // Both dialogs use the same tag, matching the key passed to
                // restoreDialogStatesFromKey.
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        // Mirrors the start-date handler step for step. The only difference is that this dialog
        // gets listenerEndDate.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caldroidFragment = new CaldroidSampleCustomFragment();
                cal.setTime(new Date());
                int monthVal = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                int daysInMonth = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInMonth; i++) {
                    cal.set(year, monthVal, i);
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        cal.set(year, monthVal, day);
                        Date d = new GregorianCalendar(year, monthVal, i).getTime();
                        dateList.add(d);

                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));
                        }
                    }

                }

                int monthValPre = cal.get(Calendar.MONTH) - 1;
                int daysInMonthPre = new GregorianCalendar(year, monthValPre, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                for (int i = 1; i <= daysInMonthPre; i++) {
                    cal.set(year, monthValPre, i);
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        cal.set(year, monthValPre, day);
                        Date d = new GregorianCalendar(year, monthValPre, i).getTime();
                        dateList.add(d);

                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));
                        }
                    }
                }
                caldroidFragment.setDisableDates(dateList);
                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(j));

                }

                // This listener writes endDateStr and the end label, and leaves the start date
                // untouched.
                caldroidFragment.setCaldroidListener(listenerEndDate);

                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle bundle = caldroidFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("themeResource", R.style.CaldroidDefaultDark);
                    caldroidFragment.setArguments(bundle);
                }
                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Looks up the views and creates the helpers used everywhere else. The connectivity result is
     * captured here once and is never refreshed.
     */
    private void initialization() {
        ImageView toolBar_backButton = (ImageView) findViewById(R.id.base_activity_back);
        backBtn = toolBar_backButton;
        // This registers the activity itself as the click handler. selectBackBtn later replaces it
        // with a listener that calls previousIntent.
        toolBar_backButton.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        startDateLayout = findViewById(R.id.start_date_layout);
        endDateLayout = findViewById(R.id.end_date_layout);
        startDateTv = findViewById(R.id.start_date_tv);
        ensDateTv = findViewById(R.id.end_date_tv);
        goBt = findViewById(R.id.go);
        noData = findViewById(R.id.no_data);
        addNewLeave = findViewById(R.id.add_new_leave);
        recyclerView = findViewById(R.id.approve_reject_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void getIApproveRejectList() {
        getApproveRejectList();
    }
}
