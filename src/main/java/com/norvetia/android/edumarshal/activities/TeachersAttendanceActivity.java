/*
 * Lets the signed-in user pick one of their assigned batches and a date, see each student's
 * attendance and leave status with summary counts, and mark selected students present or absent,
 * or delete their records. Startup runs a chain of two requests: the user's batch assignments,
 * then the organization's batches, filtered into the spinner. Choosing a batch or a date loads
 * attendance for that batch and newFormatedDate, then that day's leave records, which overwrite
 * per-student statuses before counts are drawn and a new list adapter is built. Saves, reloads and
 * the present-list flow all read batchIdIndex and newFormatedDate. Several lists, counters and
 * views are static so the static updateAttandance can recount them.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.edumarshal.Interface.IAttendanceInterface;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AttendanceBatchSpinnerListAdapter;
import com.norvetia.android.edumarshal.adapter.AttendanceStudentNameListAdapter;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.dialog.PresentStudentList;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabel;
import com.norvetia.android.edumarshal.model.AttendanceModel;
import com.norvetia.android.edumarshal.model.CheckModelClass;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachersAttendanceActivity extends BaseClassActivity implements View.OnClickListener, IAttendanceInterface {

    /**
     * Per-student status code, index-aligned with attendanceUserId and stName.
     * receiveAttendanceData sets 0 when the record is absent and 1 when it is not.
     * receiveLeaveData then replaces it with 2, 3 or 4 when a leave record with status 0, 1 or 2
     * matches. It is static so updateAttandance can recount without an instance.
     */
    static ArrayList<AbsentModelClass> isAbsent;

    ListView listView;
    Spinner batch;
    LinearLayout summary_layout, details_layout, calendarLayout, save_btn_view;
    Button absent_btn, present_btn, delete_btn;

    RelativeLayout hidden;
    /**
     * These summary views are static so the static updateAttandance can rewrite them. They point
     * at the views of whichever instance last ran initializationUi.
     */
    public static TextView countList, absentStudent, presentStudent, leaveStudent, leaveAccept, leaveReject, not_marked;
    String subjectIdIndex = "";
    /**
     * Holiday start dates reformatted to yyyy-MM-dd by receiveHolidaysList and handed to the list
     * adapter on every attendance load.
     */
    ArrayList<String> holidayDateList = new ArrayList<>();
    /**
     * Sundays gathered for the calendar dialog. Each gathered date gets the holiday background,
     * and the dates are passed to setDisableDates so they cannot be picked.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    ArrayList<String> holidayDates = new ArrayList<>();
    /**
     * Backoff multiplier for Volley's DefaultRetryPolicy, which after each failed attempt adds
     * timeout times multiplier to the timeout. A 30 000 ms start therefore becomes 90 000, then
     * 270 000, then 810 000 ms across the three retries.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    /**
     * Only saveAttendance uses this value. The GET requests pass their own timeouts of 30 000 or
     * 100 000 ms.
     */
    public static final int VOLLEY_TIMEOUT = 1000 * 30;   // 30 seconds.
    public static final int VOLLEY_MAX_RETRIES = 3;
    Url apiUrl;
    String partUrl;


    String userIdString;
    String stringUserId;
    String subjectId;
    /**
     * allBatch and allBatchId are parallel: index 0 holds the placeholder "Batch" with id "0", and
     * later entries come from receiveBatchData, so a spinner position maps directly to a batch id.
     * attendanceId and organizationId are index-aligned with attendanceUserId.
     */
    ArrayList<String> allBatch, allBatchId, allotedBatchId, attendanceId, organizationId;
    String accessToken, contextId, roleId, categoryId;
    String userid = null;
    String formattedDate, newFormatedDate, newFormatDate, schoolName;
    public static TextView calendar;
    String startDateString;
    /**
     * One CheckModelClass per attendance record. Its name holds the attendee user id, and its
     * selected flag drives select-all, the confirmation check in alert and the id list sent by
     * saveAttendance.
     */
    ArrayList<CheckModelClass> attendanceUserId;
    /**
     * Filled by receivePresentAttendanceData and passed to the present-list dialog. Present and
     * absent students get separate id, name and number lists, each at matching indexes, plus
     * "updated" copies of the id and number lists.
     */
    ArrayList<CheckModelClass> admissionNumber, userIdList, updatedUserId, smsMobileNum, updatedSmsNumber, updatedAbsentUserId, updatedAbsentSmsNumber, userAbsentIdList, smsAbsentMobileNum;
    ArrayList<CheckModelClass> stName, stNamePresent, stNameAbsent;
    String moduleValue;
    String instituteType;
    /**
     * Static so other code can reach the current adapter. getLeaveData replaces it on every load.
     */
    public static AttendanceStudentNameListAdapter listViewAdapter;
    AttendanceBatchSpinnerListAdapter spinnerViewAdapter;
    private CaldroidFragment caldroidFragment;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Boolean attendanceSetting = false;
    /**
     * Summary counters: present (P label), absent (A label), on leave, leave accepted and leave
     * rejected. They are static, so every recount must zero them first.
     */
    static int countP, countA, countL, countLA, countLR;
    Button studentPresentList;
    Date formatDate;
    String stringDate;
    /**
     * Empty until a real batch is chosen in the spinner. onSelectDate refuses a date while it is
     * empty, and saveAttendance parses it as an integer.
     */
    String batchIdIndex = "";
    RelativeLayout relativeLayout;
    CheckBox select_all;
    View summary_line, details_line;
    CardView countLayout, tab_layout;
    /**
     * One label per attendance record, index-aligned with isAbsent. Labels "A" and "P" feed countA
     * and countP.
     */
    static ArrayList<AttendanceLabel> attendanceLabels = new ArrayList<>();
    Integer logoId;
    /**
     * Screen height in pixels, passed to the present-list dialog.
     */
    int height;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Layout first, because initializationUi looks up every view in it.
        setContentView(R.layout.attendance_teachers_activity);
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        // Base address prefixed to every endpoint path built below.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());

        // Today in a fixed time zone is formatted twice: dd-MMM-yyyy for the calendar label, and
        // yyyy-MM-dd for the API's startDate and absentDate. That way newFormatedDate is valid
        // before the user picks any date.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta"));
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c.getTime());
        // Kept for setMaxDate, so the calendar dialog cannot offer days after the day this screen
        // opened.
        Date currentDate = c.getTime();
        // Current Date
        newFormatedDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        // Preferences must load before any request, because URLs and headers use contextId and
        // userIdString. initializationUi must run after formattedDate is set, since it writes that
        // text into the calendar label.
        getAppPreferences();
        initializationUi();

        setToolBarTitle();
        // This dialog is closed by getBatchDetails on success, by either error path of the batch
        // chain, or directly in the offline branch below.
        dialogsUtils.showProgressDialogs(TeachersAttendanceActivity.this, "Loading Attendance....");
        isInternetPresent = cd.isConnectingToInternet();

        // Both requests go out together. Only the batch chain touches the spinner, and the holiday
        // list is needed only when an attendance adapter is built.
        if (isInternetPresent) {
            getAllotedBatch();
            getHolidaysForCalendar();

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            // Offline, the dashboard is started on top; this activity is not finished here.
            Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(intent);
        }


        // One listener shared by every calendar dialog opened from calendarLayout.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // A date alone cannot load anything, because the attendance URL needs a batch id,
                // so the dialog is closed with a prompt.
                if (batchIdIndex.equals("")) {
                    Toast.makeText(TeachersAttendanceActivity.this, "Select Batch First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    startDateString = sdf.format(date);
                    calendar.setText(startDateString);
                    caldroidFragment.dismiss();
                    // From here on, every reload and save uses the picked date in yyyy-MM-dd form,
                    // until another date is picked.
                    newFormatedDate = "";
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    newFormatedDate = sdf1.format(date);
                    dialogsUtils.showProgressDialogs(TeachersAttendanceActivity.this, "Loading Attendance....");
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                int day = 1;
                int day2 = month - 2;

                int totalDays;
                // getActualMaximum returns the length of that month, 28 to 31, so the loop visits
                // every day exactly once.
                totalDays = new GregorianCalendar(year, day2, day).getActualMaximum(Calendar.DAY_OF_MONTH);
                //This will get us the date for each day in the month.
                for (int i = 1; i <= totalDays; i++) {
                    c.set(year, day2, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    //Add the date to the list if it falls on a Sunday.
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, day2, dayOfWeek);
                        Date date = new GregorianCalendar(year, day2, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(k));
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


        // Tapping the date row builds and shows the calendar dialog.
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new fragment on every tap, so backgrounds, disabled dates and the max date are
                // applied again from dateList each time.
                caldroidFragment = new CaldroidSampleCustomFragment();

                int day = 1;
                // Zero-based month and year come from c, which still holds today when the first
                // tap occurs.
                int day2 = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);

                int totalDays;
                totalDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                //This will get us the date for each day in the month.
                for (int i = day; i <= totalDays; i++) {
                    c.set(year, day2, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    //Add the date to the list if it falls on a Sunday.
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, day2, dayOfWeek);
                        Date date = new GregorianCalendar(year, day2, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(k));
                        }

                    }
                }
                // Second pass repeats the Sunday scan one month earlier. For January, day2 becomes
                // -1, which a lenient GregorianCalendar normalizes to December of year - 1.
                day2 = c.get(Calendar.MONTH);
                day2 = day2 - 1;
                totalDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = day; i <= totalDays; i++) {
                    c.set(year, day2, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year, day2, dayOfWeek);
                        Date date = new GregorianCalendar(year, day2, i).getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(k));
                        }
                    }
                }
                // Disabling the collected Sundays keeps them from being picked. The loop after it
                // colors them again.
                caldroidFragment.setDisableDates(dateList);
                for (int k = 0; k < dateList.size(); k++) {
                    ColorDrawable yellow = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(yellow, dateList.get(k));
                }

                // currentDate was captured in onCreate, so days after the screen opened stay
                // unselectable.
                caldroidFragment.setMaxDate(currentDate);
                // The listener is attached before show so the first date tap is delivered.
                caldroidFragment.setCaldroidListener(listener);

                // After recreation the dialog state saved under these keys is restored. Either
                // branch leaves the fragment with a non-null arguments Bundle.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args = caldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        caldroidFragment.setArguments(args);
                    }
                } else {
                    Bundle args = new Bundle();
                    caldroidFragment.setArguments(args);
                }

                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        // The spinner starts with only the placeholder. receiveBatchData appends real batches, and
        // getBatchDetails calls notifyDataSetChanged.
        allBatchId = new ArrayList<>();
        allBatch = new ArrayList<>();
        allBatch.add("Batch");
        allBatchId.add("0");
        spinnerViewAdapter = new AttendanceBatchSpinnerListAdapter(getApplicationContext(), allBatch, allBatchId);
        batch.setAdapter(spinnerViewAdapter);


        batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder id "0" is skipped, so the spinner's automatic selection of
                // position 0 when the adapter is set loads nothing.
                if (!allBatchId.get(position).equals("0")) {

                    batchIdIndex = allBatchId.get(position);
                    dialogsUtils.showProgressDialogs(TeachersAttendanceActivity.this, "Loading Attendance....");
                    // Two independent requests: the SMS setting decides whether the present-list
                    // button is shown, and the attendance load fills the list and counts.
                    getAbsentPresentList();
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Pixel height of the default display, read once for the present-list dialog.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;

        // The button stays hidden unless receiveStudent sees the setting value "1".
        studentPresentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresentStudentsOnly();

            }
        });


    }

    /**
     * Uses the caller's "toolbarText" extra as the title when present, otherwise leaves the title
     * as it is.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String text = intent.getStringExtra("toolbarText");
            setToolBarTitleText(text);
        }
    }

    /**
     * Looks up every view and wires the tab, select-all and action buttons. The list area, count
     * card and tabs start hidden until the first attendance load.
     */
    private void initializationUi() {
        listView = findViewById(R.id.attendance_listview);
        batch = findViewById(R.id.batch);
        calendar = findViewById(R.id.calendar);
        hidden = findViewById(R.id.hiddenlayout);
        countLayout = findViewById(R.id.countLayout);
        countLayout.setVisibility(View.GONE);
        calendarLayout = findViewById(R.id.calendarlayout);

        studentPresentList = findViewById(R.id.presentList);

        studentPresentList.setVisibility(View.GONE);
        countList = findViewById(R.id.countStudent);
        absentStudent = findViewById(R.id.absent);
        presentStudent = findViewById(R.id.present);
        leaveStudent = findViewById(R.id.leave);
        leaveAccept = findViewById(R.id.leaveAccept);
        leaveReject = findViewById(R.id.leaveReject);
        relativeLayout = findViewById(R.id.relativeLayout);

        summary_layout = findViewById(R.id.summary_layout);
        // Summary tab: shows the count card, hides the student list container and moves the
        // underline. getDefaultAttendance reads details_line visibility to keep the chosen tab
        // across reloads.
        summary_layout.setOnClickListener(view -> {
            countLayout.setVisibility(View.VISIBLE);
            hidden.setVisibility(View.GONE);
            summary_line.setVisibility(View.VISIBLE);
            details_line.setVisibility(View.INVISIBLE);
        });

        details_layout = findViewById(R.id.details_layout);
        details_layout.setOnClickListener(view -> {
            hidden.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            details_line.setVisibility(View.VISIBLE);
            summary_line.setVisibility(View.INVISIBLE);
        });

        tab_layout = findViewById(R.id.tab_layout);
        summary_line = findViewById(R.id.summary_line);
        details_line = findViewById(R.id.details_line);

        select_all = findViewById(R.id.select_all);
        // Sets the selected flag on every record, then redraws. The adapter was built with this
        // same attendanceUserId list instance, so the redraw shows the new check states.
        select_all.setOnCheckedChangeListener((compoundButton, b) -> {
            Boolean checked = compoundButton.isChecked();
            for (CheckModelClass temp : attendanceUserId) {
                temp.setSelected(checked);
            }
            listViewAdapter.notifyDataSetChanged();
        });
        not_marked = findViewById(R.id.not_marked);
        save_btn_view = findViewById(R.id.save_btn_view);
        save_btn_view.setVisibility(View.VISIBLE);
        present_btn = findViewById(R.id.present_btn);
        absent_btn = findViewById(R.id.absent_btn);
        delete_btn = findViewById(R.id.delete_btn);
        // The numbers 2, 3 and 4 become uIMode in saveAttendance. The confirmation text ties 2 to
        // marking present, 3 to marking absent and anything else to deleting records.
        present_btn.setOnClickListener(view -> {
            alert(2);

        });
        absent_btn.setOnClickListener(view -> {
            alert(3);
        });
        delete_btn.setOnClickListener(view -> {
            alert(4);

        });

        // The list container and tabs stay hidden until getDefaultAttendance succeeds.
        hidden.setVisibility(View.GONE);
        tab_layout.setVisibility(View.GONE);
        calendar.setText(formattedDate);

    }

    /**
     * Scans attendanceUserId and stops at the first selected record. The result picks between the
     * "select a student" dialog and the confirm dialog.
     */
    private void alert(int condition) {
        Boolean condition1 = false;

        for (CheckModelClass temp : attendanceUserId) {
            if (temp.isSelected()) {
                condition1 = true;
                break;
            }
        }
        if (!condition1) {
            showAlert(false, condition);
        } else {
            showAlert(true, condition);
        }
    }

    /**
     * With nothing selected, the dialog has only an OK button that does nothing. With a selection,
     * OK shows the progress dialog and calls saveAttendance with status, and Cancel closes the
     * dialog.
     */
    private void showAlert(Boolean condition, int status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (condition) {
                    dialogsUtils.showProgressDialogs(TeachersAttendanceActivity.this, "Loading Attendance....");
                    saveAttendance(status);
                }
            }
        });
        if (condition)
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

        // Title and message follow the same split. The message for a selection depends on status:
        // 2 reads as mark present, 3 as mark absent, and any other value as delete.
        builder.setTitle(condition ? "Confirm Your Action" : "Please select any student.")
                .setMessage(!condition
                        ? "You have not selected any student for marking. Please choose atleast one student."
                        : (status == 2) ?
                        "Are you sure to mark all present?"
                        : (status == 3) ?
                        "Are you sure to mark all absent" : "Are you sure to delete all attendance record?");

        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Session values from stored preferences. contextId is the orgId and organizationId in several
     * URLs, and userIdString selects the batch assignments.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    /**
     * Shows the progress dialog, which getLeaveDataPresent closes after opening the present-list
     * dialog.
     */
    private void getPresentStudentsOnly() {
        dialogsUtils.showProgressDialogs(TeachersAttendanceActivity.this, "Loading Attendance....");
        getDefaultAttendancePresent();


    }

    /**
     * Sends one PUT with the batch id, the action code, the date and the user ids of the selected
     * students. For example, batch "12", status 3 and records 101 and 105 selected give
     * {"userGroupId":12,"uIMode":3,"absentDate":newFormatedDate,"selectedStudentId":[101,105]}.
     * The returned queue is the shared singleton.
     */
    private RequestQueue saveAttendance(int status) {
        String Url = partUrl + "StudentSchoolAttendance";
        RequestQueue mRef = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject jsonObject = new JSONObject();

        try {
            // Integer.parseInt needs a numeric batchIdIndex. A JSONException would leave the body
            // partly built, but the request is still sent.
            jsonObject.put("userGroupId", Integer.parseInt(batchIdIndex));
            jsonObject.put("uIMode", status);
            jsonObject.put("absentDate", newFormatedDate);

            JSONArray jsonArray = new JSONArray();
            for (CheckModelClass temp : attendanceUserId) {
                if (temp.isSelected()) {
                    // getName holds the attendee user id, which must parse as an integer.
                    // Otherwise Integer.valueOf throws NumberFormatException, which this catch
                    // does not handle.
                    jsonArray.put(Integer.valueOf(temp.getName()));
                }
            }
            jsonObject.put("selectedStudentId", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.PUT, Url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("TAG", response.toString());
                try {
                    // A reply that carries errorMessage shows that text. When the key is absent,
                    // getString throws JSONException and the success toast is shown instead.
                    // Either way the list is reloaded.
                    Toast.makeText(getApplicationContext(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Attendance marked successfully.", Toast.LENGTH_SHORT).show();

                    e.printStackTrace();
                }

                // Reload for the same batch and date. The progress dialog opened before the save
                // stays up until getLeaveData finishes.
                select_all.setChecked(false);
                getDefaultAttendance(batchIdIndex, subjectIdIndex);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                dialogsUtils.dismissProgressDialog();
                // The server's errorMessage is shown when the error carries a JSON body. With no
                // response body, only the log entries are written.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String json = new String(networkResponse.data);
                    try {
                        JSONObject obj = new JSONObject(json);
                        Toast.makeText(getApplicationContext(), obj.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                    }
                }

            }
        }) {


            @Override
            public Map<String, String> getHeaders() {

                // Headers come from Utils.getHeaders for the application context.
                return Utils.getHeaders(getApplicationContext());
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON for the server.
                return "application/json";
            }
        };
        int socketTimeout = VOLLEY_TIMEOUT;
        // Volley retry: 30 000 ms at first, then timeouts of 90 000, 270 000 and 810 000 ms across
        // up to three retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        jsObjRequest.setRetryPolicy(policy);
        mRef.add(jsObjRequest);
        return mRef;

    }

    /**
     * Always queries today by the device's default time zone, not newFormatedDate. The present
     * list therefore shows today whatever date the calendar shows, and the same today string is
     * passed on to the leave request.
     */
    private RequestQueue getDefaultAttendancePresent() {
        Calendar c = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        String url = partUrl + "AttendanceReport/GetAppAttendanceFilterForStudent?batchId=" + batchIdIndex + "&startDate=" + today;
        Log.d("aak api", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receivePresentAttendanceData(response);
                    // The leave request must follow the parse, because receiveLeaveDataPresent
                    // filters the present lists built here.
                    getLeaveDataPresent(today);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }


                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersAttendanceActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                // A failure here or in getLeaveDataPresent opens the dashboard; the progress
                // dialog is not dismissed in this listener.
                Intent intent = new Intent(TeachersAttendanceActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    /**
     * Resets ten lists and splits the records by isAbsent. Each group gets an id list, a name list
     * and a mobile-number list at matching indexes, plus "updated" id and number lists holding
     * separate objects with the same values. A name entry's flag is true only when the mobile
     * number is neither empty nor the literal "null".
     */
    private void receivePresentAttendanceData(String response) throws JSONException, ParseException {

        stNamePresent = new ArrayList<>();
        smsMobileNum = new ArrayList<>();
        updatedSmsNumber = new ArrayList<>();
        userIdList = new ArrayList<>();
        updatedUserId = new ArrayList<>();

        stNameAbsent = new ArrayList<>();
        smsAbsentMobileNum = new ArrayList<>();
        updatedAbsentSmsNumber = new ArrayList<>();
        userAbsentIdList = new ArrayList<>();
        updatedAbsentUserId = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String userId = jsonObject.getString("attendeeUserID");
                Boolean absent = jsonObject.getBoolean("isAbsent");
                String firstName, lastName, mobileNumber;
                // Name parts: a missing key gives "-", and an empty or literal "null" value gives
                // "". For example, first "A" with no lastName key gives "A -".
                if (jsonObject.has("firstName")) {
                    firstName = jsonObject.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null"))
                        firstName = "";
                } else firstName = "-";


                if (jsonObject.has("lastName")) {
                    lastName = jsonObject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null"))
                        lastName = "";
                } else lastName = "-";

                String students_name = firstName + " " + lastName;


                // mobileNumber is required: getString throws JSONException when the key is
                // missing, which abandons the rest of the parse, and the caller only logs it.
                mobileNumber = jsonObject.getString("mobileNumber");

                if (absent.equals(true)) {
                    userAbsentIdList.add(new CheckModelClass(userId));
                    updatedAbsentUserId.add(new CheckModelClass(userId));
                    if (mobileNumber.equals("") || mobileNumber.equals("null"))
                        stNameAbsent.add(new CheckModelClass(students_name, false));
                    else stNameAbsent.add(new CheckModelClass(students_name, true));
                    smsAbsentMobileNum.add(new CheckModelClass(mobileNumber));
                    updatedAbsentSmsNumber.add(new CheckModelClass(mobileNumber));
                } else if (absent.equals(false)) {
                    userIdList.add(new CheckModelClass(userId));
                    updatedUserId.add(new CheckModelClass(userId));
                    if (mobileNumber.equals("") || mobileNumber.equals("null"))
                        stNamePresent.add(new CheckModelClass(students_name, false));
                    else stNamePresent.add(new CheckModelClass(students_name, true));
                    smsMobileNum.add(new CheckModelClass(mobileNumber));
                    updatedSmsNumber.add(new CheckModelClass(mobileNumber));
                }

            }
        }
    }

    /**
     * Fetches the organization's leave records for the given date, filters the present group with
     * them, then opens the present-list dialog with both groups.
     */
    private RequestQueue getLeaveDataPresent(String today) {
        String url = partUrl + "StudentLeave?Date=" + today + "&orgId=" + contextId + "&y=" + 0;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveLeaveDataPresent(response, batchIdIndex);
                    // The updated id and number lists are not touched by receiveLeaveDataPresent,
                    // so they still hold students that leave records removed from the other
                    // present lists.
                    PresentStudentList presentStudentList = new PresentStudentList();
                    presentStudentList.showDialog(TeachersAttendanceActivity.this, height, accessToken, contextId, userIdString, batchIdIndex,
                            stNamePresent, userIdList, smsMobileNum, updatedSmsNumber, updatedUserId, stNameAbsent, smsAbsentMobileNum, userAbsentIdList,
                            updatedAbsentSmsNumber, updatedAbsentUserId);
                    // The progress dialog is dismissed only on this success path.
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersAttendanceActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TeachersAttendanceActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    /**
     * For each leave record of the given batch, removes the matching student from userIdList,
     * smsMobileNum and stNamePresent at the same index. Statuses 0, 1 and 2 all lead to the same
     * removal. The batch id is compared as the string form of the record's int.
     */
    private void receiveLeaveDataPresent(String response, String batchId) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int batchId1 = jsonObject.getInt("batchId");
                if (batchId.equals(String.valueOf(batchId1))) {

                    for (int k = 0; k < userIdList.size(); k++) {

                        String userId = jsonObject.getString("userId");
                        if (userId.equals(userIdList.get(k).getName())) {

                            int status = jsonObject.getInt("status");
                            if (status == 0) {
                                userIdList.remove(k);
                                smsMobileNum.remove(k);
                                stNamePresent.remove(k);
                            } else if (status == 1) {
                                userIdList.remove(k);
                                smsMobileNum.remove(k);
                                stNamePresent.remove(k);
                            } else if (status == 2) {

                                userIdList.remove(k);
                                smsMobileNum.remove(k);
                                stNamePresent.remove(k);
                            }

                        }
                    }

                }

            }
        }

    }

    /**
     * Loads the holiday list once at startup. Failures are only logged, and attendance still loads
     * with whatever holidayDateList holds.
     */
    private RequestQueue getHolidaysForCalendar() {
        String url = partUrl + "Holiday";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveHolidaysList(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    /**
     * Appends each startDate to holidayDates, then reformats every entry from
     * yyyy-MM-dd'T'HH:mm:ss into yyyy-MM-dd and appends it to holidayDateList, the form the
     * adapter receives.
     */
    private void receiveHolidaysList(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String startDate = jsonObject.getString("startDate");
            holidayDates.add(startDate);
        }
        for (int j = 0; j < holidayDates.size(); j++) {
            stringDate = holidayDates.get(j);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                formatDate = df.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            newFormatDate = new SimpleDateFormat("yyyy-MM-dd").format(formatDate);
            holidayDateList.add(newFormatDate);
        }
    }

    /**
     * Loads attendance for one batch on newFormatedDate. On a successful parse it chains the leave
     * request for the same batch, shows the tabs, clears select-all and restores the chosen tab.
     * subjectId is not part of the URL.
     */
    private RequestQueue getDefaultAttendance(String batchId, String subjectId) {
        String url = partUrl + "AttendanceReport/GetAppAttendanceFilterForStudent?batchId=" + batchId + "&startDate=" + newFormatedDate;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAttendanceData(response);
                    // Must run after receiveAttendanceData, because receiveLeaveData writes into
                    // isAbsent by positions in attendanceUserId built there.
                    getLeaveData(batchId);

                    tab_layout.setVisibility(View.VISIBLE);
                    // If select-all was checked, its listener fires and clears the selected flag
                    // on every new record. If it was already unchecked, no listener runs.
                    select_all.setChecked(false);
                    // Keeps whichever tab the user last chose, using the details underline as the
                    // marker.
                    if (details_line.getVisibility() == View.VISIBLE) {
                        countLayout.setVisibility(View.GONE);
                        hidden.setVisibility(View.VISIBLE);
                        summary_line.setVisibility(View.INVISIBLE);
                        details_line.setVisibility(View.VISIBLE);

                    } else {
                        countLayout.setVisibility(View.VISIBLE);
                        hidden.setVisibility(View.GONE);
                        summary_line.setVisibility(View.VISIBLE);
                        details_line.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    // On a bad response the dialog is closed here, because the leave request that
                    // would normally close it is never sent.
                    if (dialogsUtils != null) {
                        dialogsUtils.dismissProgressDialog();
                    }
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(30000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    /**
     * Rebuilds every index-aligned list. Each record adds exactly one entry to attendanceId,
     * attendanceUserId, isAbsent, stName, admissionNumber, organizationId and attendanceLabels, so
     * index i names the same student in each, which the adapter and receiveLeaveData rely on.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {

        attendanceLabels = new ArrayList<>();
        attendanceId = new ArrayList<>();
        attendanceUserId = new ArrayList<>();
        isAbsent = new ArrayList<>();
        organizationId = new ArrayList<>();
        stName = new ArrayList<>();
        admissionNumber = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // attendanceID, attendeeUserID, isAbsent, organizationId and admissionNumber are
                // required. A missing key throws JSONException and leaves the lists partly filled.
                String attendanceid = jsonObject.getString("attendanceID");
                String userId = jsonObject.getString("attendeeUserID");
                Boolean absent = jsonObject.getBoolean("isAbsent");
                String orgName = jsonObject.getString("organizationId");
                String firstName, lastName, middleName;
                if (jsonObject.has("firstName")) {
                    firstName = jsonObject.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null"))
                        firstName = "";
                } else firstName = "-";

                if (jsonObject.has("middleName")) {
                    middleName = jsonObject.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null"))
                        middleName = "";
                } else middleName = "-";

                if (jsonObject.has("lastName")) {
                    lastName = jsonObject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null"))
                        lastName = "";
                } else lastName = "-";

                String admissionNo = jsonObject.getString("admissionNumber");
                // Example: first "A", no middleName key and last "B" give "A - B". A middle name
                // of "null" gives "A  B" with two spaces. The name is uppercased before storing.
                String students_name = firstName + " " + middleName + " " + lastName;
                attendanceId.add(attendanceid);
                attendanceUserId.add(new CheckModelClass(userId));
                // Initial code 0 for absent and 1 for not absent. A matching leave record may
                // replace it in receiveLeaveData.
                if (absent.equals(true)) {
                    isAbsent.add(new AbsentModelClass(0));
                } else if (absent.equals(false)) {
                    isAbsent.add(new AbsentModelClass(1));
                }
                stName.add(new CheckModelClass(students_name.toUpperCase()));
                admissionNumber.add(new CheckModelClass(admissionNo));
                organizationId.add(orgName);


                String label, labelColor, textColor;
                // Defaults are "--" with a white background and black text. "--" is neither "A"
                // nor "P", so such a student counts as not marked.
                label = jsonObject.has("attendanceLabel") ? jsonObject.getString("attendanceLabel") : "--";
                labelColor = jsonObject.has("backGroundColorLabel") ? jsonObject.getString("backGroundColorLabel") : "#ffffff";
                textColor = jsonObject.has("textColorLabel") ? jsonObject.getString("textColorLabel") : "#000000";

                attendanceLabels.add(new AttendanceLabel(label, labelColor, textColor));

            }
        }

    }

    /**
     * Fetches leave records for newFormatedDate, merges them into isAbsent, recomputes every
     * count, rewrites the summary views with click-to-snackbar details, and builds a new adapter
     * from all the lists. It is the end of the load chain and closes the progress dialog.
     */
    private RequestQueue getLeaveData(String batchId) {
        String url = partUrl + "StudentLeave?Date=" + newFormatedDate + "&orgId=" + contextId + "&y=" + 0;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveLeaveData(response, batchId);

                    // The counters are static and survive earlier loads, so they restart at zero
                    // before counting.
                    countP = 0;
                    countA = 0;
                    countL = 0;
                    countLA = 0;
                    countLR = 0;

                    countList.setText(Utils.returnSpannableText("Total students: ", ContextCompat.getColor(getApplicationContext(), R.color.green_bg)));
                    countList.append(Utils.returnSpannableText(String.valueOf(stName.size()), ContextCompat.getColor(getApplicationContext(), R.color.text_black)));
                    int finalCountTS = stName.size();
                    // Each click listener captures a final copy taken during this load, so its
                    // snackbar shows that load's value even after the static counters change.
                    countList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Students : " + finalCountTS, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });

                    // Leave codes written by receiveLeaveData: 2 counts as on leave, 3 as leave
                    // accepted, 4 as leave rejected.
                    for (int i = 0; i < isAbsent.size(); i++) {
                        if (isAbsent.get(i).getIsAbsent() == 2) {
                            countL++;
                        }
                        if (isAbsent.get(i).getIsAbsent() == 3) {
                            countLA++;
                        }
                        if (isAbsent.get(i).getIsAbsent() == 4) {
                            countLR++;
                        }
                    }
                    // Present and absent come from the server's label text, not from isAbsent, so
                    // only the exact labels "A" and "P" are counted.
                    for (AttendanceLabel temp : attendanceLabels) {
                        if (temp.getAttendanceLabel().equals("A")) {
                            countA++;
                        }
                        if (temp.getAttendanceLabel().equals("P")) {
                            countP++;
                        }
                    }

                    // Example: 40 students, 8 A, 25 P, 2 on leave, 1 accepted and 0 rejected give
                    // 40 - 8 - 25 - 2 - 0 - 1 = 4 not marked.
                    int notMarked = finalCountTS - countA - countP - countL - countLR - countLA;
                    not_marked.setText(Utils.returnSpannableText("Total student not marked: ", ContextCompat.getColor(getApplicationContext(), R.color.green_bg)));
                    not_marked.append(Utils.returnSpannableText(String.valueOf(notMarked), ContextCompat.getColor(getApplicationContext(), R.color.text_black)));

                    presentStudent.setText(Utils.returnSpannableText("Total student present: ", ContextCompat.getColor(getApplicationContext(), R.color.green_bg)));
                    presentStudent.append(Utils.returnSpannableText(String.valueOf(countP), ContextCompat.getColor(getApplicationContext(), R.color.text_black)));
                    int finalCountP = countP;
                    presentStudent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Present Students : " + finalCountP, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });
                    absentStudent.setText(Utils.returnSpannableText("Total student absent: ", ContextCompat.getColor(getApplicationContext(), R.color.green_bg)));
                    absentStudent.append(Utils.returnSpannableText(String.valueOf(countA), ContextCompat.getColor(getApplicationContext(), R.color.text_black)));
                    int finalCountA = countA;
                    absentStudent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Absent Students : " + finalCountA, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });
                    leaveStudent.setText(Utils.returnSpannableText("Total student on leave: ", ContextCompat.getColor(getApplicationContext(), R.color.green_bg)));
                    leaveStudent.append(Utils.returnSpannableText(String.valueOf(countL), ContextCompat.getColor(getApplicationContext(), R.color.text_black)));
                    int finalCountL = countL;
                    leaveStudent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Leave Students : " + finalCountL, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });
                    leaveAccept.setText(Utils.returnSpannableText("Total student leave accepted: ", ContextCompat.getColor(getApplicationContext(), R.color.green_bg)));
                    leaveAccept.append(Utils.returnSpannableText(String.valueOf(countLA), ContextCompat.getColor(getApplicationContext(), R.color.text_black)));
                    int finalCountLA = countLA;
                    leaveAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Leave Accepted Students : " + finalCountLA, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });
                    leaveReject.setText(Utils.returnSpannableText("Total student leave rejected: ", ContextCompat.getColor(getApplicationContext(), R.color.green_bg)));
                    leaveReject.append(Utils.returnSpannableText(String.valueOf(countLR), ContextCompat.getColor(getApplicationContext(), R.color.text_black)));
                    int finalCountLR = countLR;
                    leaveReject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(relativeLayout, "Total Leave Rejected Students : " + finalCountLR, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    });


                    // A new adapter on every load, given the same list instances this activity
                    // keeps, so select-all changes reach it. The counts are passed as plain int
                    // values taken at this moment.
                    listViewAdapter = new AttendanceStudentNameListAdapter(TeachersAttendanceActivity.this, stName, admissionNumber,
                            attendanceId, attendanceUserId, isAbsent, newFormatedDate, batchId, organizationId, accessToken, userIdString, roleId, contextId,
                            holidayDateList, countP, countA, countL, countLA, countLR, attendanceLabels);

                    listView.setAdapter(listViewAdapter);
                    if (dialogsUtils != null) {
                        dialogsUtils.dismissProgressDialog();
                    }
                } catch (JSONException | ParseException e) {
                    // A parse failure in the leave merge shows the API error toast and closes the
                    // dialog, leaving the previous adapter in place.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    if (dialogsUtils != null) {
                        dialogsUtils.dismissProgressDialog();
                    }
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(30000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    /**
     * Matches leave records of this batch to attendance records by user id and replaces the status
     * code: leave status 0 becomes 2, 1 becomes 3 and 2 becomes 4. Any other status leaves the
     * code unchanged.
     */
    private void receiveLeaveData(String response, String batchId) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int batchId1 = jsonObject.getInt("batchId");
                if (batchId.equals(String.valueOf(batchId1))) {
                    String userId = jsonObject.getString("userId");
                    int status = jsonObject.getInt("status");
                    for (int j = 0; j < attendanceUserId.size(); j++) {
                        if (userId.equals(attendanceUserId.get(j).getName())) {

                            if (status == 0) {
                                isAbsent.set(j, new AbsentModelClass(2));
                            } else if (status == 1) {
                                isAbsent.set(j, new AbsentModelClass(3));
                            } else if (status == 2) {
                                isAbsent.set(j, new AbsentModelClass(4));
                            }

                        }
                    }
                }

            }
        }

    }

    /**
     * First step of the startup chain: fetches the batch ids assigned to userIdString, then
     * requests the organization's batches to name them.
     */
    private RequestQueue getAllotedBatch() {
        String url = partUrl + "EmployeeBatchMapping?userId=" + userIdString;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAllotedBatchData(response);
                    // receiveAllotedBatchData has just replaced allotedBatchId, so the filter
                    // receives this response's ids.
                    getBatchDetails(allotedBatchId);

                } catch (JSONException | ParseException ex) {
                    dialogsUtils.dismissProgressDialog();
                    ex.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }


        };

        RetryPolicy policy = new DefaultRetryPolicy(30000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);

        queue.add(sr);
        return queue;
    }

    /**
     * Collects assigned batch ids as strings. receiveBatchData compares them with String.contains
     * semantics of a list, so "12" matches only the exact text "12".
     */
    private void receiveAllotedBatchData(String response) throws JSONException, ParseException {

        allotedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("batchId");
                allotedBatchId.add(id);
            }

        }
    }

    /**
     * Fetches every course and batch of the organization, keeps only the assigned ones in the
     * spinner, and ends the startup progress dialog.
     */
    private RequestQueue getBatchDetails(ArrayList<String> allotedBatchId) {
        String url = partUrl + "Batch/" + contextId + "?y=" + 0;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response, allotedBatchId);

                    // Size 1 means only the placeholder remains, because no organization batch
                    // matched an assignment, so the empty-batch dialog is shown.
                    if (allBatch.size() == 1) {
                        new EmptyBatchDialog().showDialog(TeachersAttendanceActivity.this, 1);
                    }
                    spinnerViewAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    dialogsUtils.dismissProgressDialog();
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(30000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    /**
     * For every course, appends each batch whose id is assigned. The label is course name plus
     * batch name in brackets, so course "X" and batch "A" give "X(A)". The id is appended to
     * allBatchId at the same index.
     */
    private void receiveBatchData(String response, ArrayList<String> allotedBatchId) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String course_name = jsonObject.getString("courseName");
                JSONArray jsonArray1 = jsonObject.getJSONArray("batchs");
                if (jsonArray1.length() != 0) {
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        String batch_id = jsonObject1.getString("id");
                        if (allotedBatchId.contains(batch_id)) {
                            String batch_name = jsonObject1.getString("batchName");
                            String combined_name = course_name + "(" + batch_name + ")";
                            allBatch.add(combined_name);
                            allBatchId.add(batch_id);
                        }
                    }
                }
            }
        }
    }


    /**
     * Recounts the summary from the static isAbsent and attendanceLabels and rewrites the static
     * views. It does nothing unless the given activity is this class. Unlike getLeaveData, it
     * leaves the total and the click listeners as they are.
     */
    public static void updateAttandance(Activity activity) {
        if (activity instanceof TeachersAttendanceActivity) {
            countP = 0;
            countA = 0;
            countL = 0;
            countLA = 0;
            countLR = 0;
            for (int i = 0; i < isAbsent.size(); i++) {
                if (isAbsent.get(i).getIsAbsent() == 2) {
                    countL++;
                }
                if (isAbsent.get(i).getIsAbsent() == 3) {
                    countLA++;
                }
                if (isAbsent.get(i).getIsAbsent() == 4) {
                    countLR++;
                }
            }
            for (AttendanceLabel temp : attendanceLabels) {
                if (temp.getAttendanceLabel().equals("A")) {
                    countA++;
                }
                if (temp.getAttendanceLabel().equals("P")) {
                    countP++;
                }
            }

            // attendanceLabels.size() equals stName.size() after a load, since each record adds
            // one entry to both, so the not-marked count matches the one in getLeaveData.
            int notMarked = attendanceLabels.size() - countA - countP - countL - countLR - countLA;
            not_marked.setText(Utils.returnSpannableText("Total student not marked: ", ContextCompat.getColor(activity, R.color.green_bg)));
            not_marked.append(Utils.returnSpannableText(String.valueOf(notMarked), ContextCompat.getColor(activity, R.color.text_black)));

            presentStudent.setText(Utils.returnSpannableText("Total student present: ", ContextCompat.getColor(activity, R.color.green_bg)));
            presentStudent.append(Utils.returnSpannableText(String.valueOf(countP), ContextCompat.getColor(activity, R.color.text_black)));

            absentStudent.setText(Utils.returnSpannableText("Total student absent: ", ContextCompat.getColor(activity, R.color.green_bg)));
            absentStudent.append(Utils.returnSpannableText(String.valueOf(countA), ContextCompat.getColor(activity, R.color.text_black)));

            leaveStudent.setText(Utils.returnSpannableText("Total student on leave: ", ContextCompat.getColor(activity, R.color.green_bg)));
            leaveStudent.append(Utils.returnSpannableText(String.valueOf(countL), ContextCompat.getColor(activity, R.color.text_black)));

            leaveAccept.setText(Utils.returnSpannableText("Total student leave accepted: ", ContextCompat.getColor(activity, R.color.green_bg)));
            leaveAccept.append(Utils.returnSpannableText(String.valueOf(countLA), ContextCompat.getColor(activity, R.color.text_black)));

            leaveReject.setText(Utils.returnSpannableText("Total student leave rejected: ", ContextCompat.getColor(activity, R.color.green_bg)));
            leaveReject.append(Utils.returnSpannableText(String.valueOf(countLR), ContextCompat.getColor(activity, R.color.text_black)));

        }
    }

    /**
     * Reads the organization's absent/present SMS setting, whose value decides whether the
     * present-list button is shown. Failures only show a toast.
     */
    private RequestQueue getAbsentPresentList() {
        String url = partUrl + "OrganizationModuleSetting?moduleValue=sendAbsentPresentSmsBatchWise&organizationId=" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A literal "null" body means no such setting exists, and the button keeps its
                // current visibility.
                if (!response.equals("null")) {
                    try {
                        receiveStudent(response);
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("response", response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    /**
     * Only the value "1" shows the present-list button. Any other value hides it.
     */
    private void receiveStudent(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        moduleValue = jsonObject.getString("moduleValue");
        if (moduleValue.equals("1") && (!moduleValue.equals("") || !moduleValue.equals("null"))) {
            studentPresentList.setVisibility(View.VISIBLE);
        } else {
            studentPresentList.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the organization record and stores its instituteType. Failures are only logged.
     */
    private RequestQueue getOrganizationData() {
        String url = partUrl + "Organization/GetByOrganizationId/" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveInstituteType(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeachersAttendanceActivity.this);
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        sr.setRetryPolicy(policy);
        queue.add(sr);
        return queue;
    }

    private void receiveInstituteType(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        instituteType = jsonObject.getString("instituteType");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each title starts with "*", which is covered by an ImageSpan spanning index 0 to 1 so
        // the icon appears in its place, and the spaces keep a gap before the text.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem change = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder ss_change = new SpannableStringBuilder("*     Change Password");
        ss_change.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        change.setTitle(ss_change);

        MenuItem logout = menu.findItem(R.id.action_logout);
        SpannableStringBuilder ss = new SpannableStringBuilder("*     Logout");
        ss.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logout.setTitle(ss);
        return true;
    }

    /**
     * Android calls this instead of recreating the activity only for the changes the manifest
     * declares for it. A toast names the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        //checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * super finishes this activity, then the dashboard is started explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
        startActivity(intent);
    }

    /**
     * Loader callback from IAttendanceInterface: true shows a "Please Wait" progress dialog and
     * false dismisses it through dialogsUtils.
     */
    @Override
    public void showLoader(boolean isSHown) {
        if (isSHown) {
            dialogsUtils.showProgressDialogs(this, "Please Wait");
        } else dialogsUtils.dismissProgressDialog();
    }

    @Override
    public void call(String mobileNo) {

    }

    @Override
    public void addUser(AttendanceModel smsModel) {

    }
}
