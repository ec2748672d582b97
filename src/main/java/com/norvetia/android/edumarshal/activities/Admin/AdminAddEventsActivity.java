/*
 * Lets an admin compose a calendar event and post it to the server. onCreate wires the views,
 * reads the signed-in user's ids and token from preferences, and fetches the school's course
 * batches into a checkable list. Start and end dates come from a Caldroid dialog that greys out
 * Sundays, and times come from a TimePickerDialog. The spinner choice decides whether the holiday,
 * all-batch and per-batch controls appear. submit checks every field in order, then
 * sendEventRequest builds the JSON body and POSTs it, and both success and failure go on to
 * AdminViewEventsActivity.
 */
package com.norvetia.android.edumarshal.activities.Admin;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseClassActivity;
import com.norvetia.android.edumarshal.adapter.EventBatchListAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for most controls and as the spinner listener. The date rows and
 * the back button later get their own listeners, which replace this one.
 */
public class AdminAddEventsActivity extends BaseClassActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Date minDate;

    TextView startDate, endDate, startTime, endTime;
    Button submitEvent, cancelEvent;
    TextView  toolbarName, selectAll, selectNone;
    Switch holiday, commonAllBatch;
    LinearLayout selectAllNone, selectList, switchHoliday, switchBatch, startDateLayout, endDateLayout, startTimeLayout, endTimeLayout,  addEventLayout;
    CheckBox checkBox;
    ListView listView;
    ImageView backBtn;

    /**
     * stringStartTime and stringEndTime hold the formatted times sent to the server and are set
     * only by the time pickers; submit treats null or empty as not yet chosen.
     */
    String accessToken, partUrl, userIdString, roleId, contextId, moduleValueEvent, schoolName, amPm, stringStartTime, stringEndTime, stringEventName, stringEventDescription;
    /**
     * Shared by the date dialogs, which move its fields while scanning months, and replaced with a
     * fresh instance whenever a time is picked, so the month it holds depends on which picker ran
     * last.
     */
    Calendar calendar;
    DialogsUtils dialogsUtils, dialogsUtils2;
    TimePickerDialog timePickerDialog;
    /**
     * currentHour and currentMinute are not assigned in this class, so both time pickers open at
     * their default of 0.
     */
    int currentHour, currentMinute, contextIdInt;
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Stays null until the holiday switch is toggled for the first time.
     */
    Boolean isHoliday;
    String holidayStr = "";

    /**
     * Starts as "0" and is overwritten with the all-batches switch's on or off text once that
     * switch is toggled; submit's class check reads eventType rather than this value.
     */
    String batchStr =  "0";
    /**
     * The newFormatted values use yyyy-MM-dd and go into the request; the *String values use
     * dd-MM-yyyy and are only shown on screen.
     */
    String newFormattedEndDate, newFormattedStartDate, startDateString, endDateString;
    EditText eventName, eventDescription;
    Url apiUrl;
    Boolean isInternetPresent = false;
    /**
     * Sundays to paint and disable in the date dialogs. It is only ever appended to, so each
     * dialog opening and each month change adds to the dates collected before.
     */
    ArrayList<Date> dateList = new ArrayList<>();


    /**
     * Spinner position as text: "0" is the placeholder, "1" Personal, "2" Organizational
     * (+Student), "3" Teacher and Employees. It stays empty until the spinner reports a selection.
     */
    String eventTypeIndex = "";
    Integer logoId;
    InternetDetector cd;
    Spinner eventTypeSpinner;


    EventBatchListAdapter listViewAdapter;
    ArrayList<String> allotedBatchId = new ArrayList<>();
    /**
     * eventType is 1 while the all-batches switch is on and 0 otherwise; eventTypeIndexInt is the
     * numeric spinner position sent as "type".
     */
    int eventType, eventTypeIndexInt;
    /**
     * stBatch holds display labels and stBatchId holds the matching batch ids at the same index;
     * receiveBatchData fills both.
     */
    ArrayList<CheckModelClass> stBatch = new ArrayList<>();
    ArrayList<CheckModelClass> stBatchId = new ArrayList<>();
    /**
     * Ids of the batches ticked through the select-all paths, which add an id only if it is
     * absent; the list is sent as specificSchedule.
     */
    ArrayList<String> BatchIdUpdated = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachers_event);

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        // UiInitialization must run first because selectCalendar, selectBack, selectAllCB and
        // selectEventType all attach to views it looks up.
        UiInitialization();
        // Fills accessToken, roleId, userIdString and contextId, which sendEventRequest later puts
        // in its headers and body.
        getAppPreferences();
        calendar = Calendar.getInstance();
        minDate = new Date();
        // Runs after UiInitialization, so its listeners on the two date rows replace the
        // activity-wide ones; onClick has no case for those rows.
        selectCalendar(savedInstanceState);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // Volley delivers the batch response on the main thread after onCreate returns, so
        // listViewAdapter, built further down, already exists when the response handler attaches
        // it.
        if (isInternetPresent) {
            if (!isFinishing()) {

                dialogsUtils.showProgressDialogs(this, "Loading....");
            }
            getClassList();
        } else {
            // When offline, a toast is shown and AdminViewEventsActivity is opened, but this
            // activity is not finished and the rest of onCreate still runs.
            if (!isFinishing()) {
                dialogsUtils.dismissProgressDialog();
            }
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, AdminViewEventsActivity.class);
            startActivity(intent);

        }
        // The adapter is handed the same list objects that receiveBatchData and the select-all
        // handlers fill, and notifyDataSetChanged redraws it after they change.
        listViewAdapter = new EventBatchListAdapter(AdminAddEventsActivity.this, stBatch, stBatchId, BatchIdUpdated);

        selectEventType();
        // Replaces the activity click listener that UiInitialization set on backBtn.
        selectBack();

        selectAllCB();
    }

    /**
     * Ties the header checkbox to the batch list. Checking marks every batch and adds each id not
     * yet in BatchIdUpdated, so ids never repeat; unchecking clears every mark and removes each
     * id. The effect matches selectAllList and selectNoneList.
     */
    private void selectAllCB() {

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    for (int i = 0; i < stBatchId.size(); i++) {
                        stBatchId.get(i).setSelected(true);

                        if (!BatchIdUpdated.contains(stBatchId.get(i).getName())) {
                            BatchIdUpdated.add(stBatchId.get(i).getName());
                        }
                    }
                    listViewAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < stBatchId.size(); i++) {
                        stBatchId.get(i).setSelected(false);
                        BatchIdUpdated.remove(stBatchId.get(i).getName());
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fills the spinner with four fixed entries whose positions become eventTypeIndex in
     * onItemSelected, so reordering them changes the type numbers sent to the server.
     */
    private void selectEventType() {
        List<String> categories = new ArrayList<String>();
        categories.add("Select Event Type");
        categories.add("Personal");
        categories.add("Organizational (+Student)");
        categories.add("Teacher and Employees");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        eventTypeSpinner.setAdapter(dataAdapter);
    }

    /**
     * Shows a non-cancelable alert whose Close button dismisses it and opens
     * AdminViewEventsActivity without finishing this one.
     */
    private void showAlertDialog(String output1) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(output1).setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), AdminViewEventsActivity.class);
                        startActivity(intent);

                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Builds one Caldroid listener per date field and installs click handlers that create a fresh
     * dialog on each tap. Both handlers store the dialog in the single dialogCaldroidFragment
     * field, so a selection dismisses whichever dialog was opened last.
     */
    private void selectCalendar(Bundle savedInstanceState) {
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Keeps two renderings of the chosen day: day 5 of month 3 shows on screen as
                // 05-03-yyyy and is stored for the request as yyyy-03-05.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                startDateString = dateFormat.format(date);
                startDate.setText(startDateString);
                SimpleDateFormat newFormater = new SimpleDateFormat("yyyy-MM-dd");
                newFormattedStartDate = newFormater.format(date);
                dialogCaldroidFragment.dismiss();

            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Lowers the month Caldroid reports by one before using it as a zero-based
                // Calendar month, so a reported 5 becomes 4.
                month = month - 1;
                Calendar c = new GregorianCalendar(year, month, 1);
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Walks every day of that month. For each Sunday it appends the date to dateList,
                // repaints all collected dates with calendar_holiday_color and re-applies them as
                // disabled dates.
                for (int day = 1; day <= days; day++) {

                    calendar.set(year, month, day);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {

                        calendar.set(year, month, dayOfWeek);
                        Date ds = new GregorianCalendar(year, month, day).getTime();
                        dateList.add(ds);

                        // Repaints the whole accumulated list each time a Sunday is added, so
                        // Sundays from earlier scans stay coloured as well.
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));

                        }
                        dialogCaldroidFragment.setDisableDates(dateList);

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

        // Mirrors the start-date listener but writes endDateString and newFormattedEndDate; its
        // month-change handling is the same Sunday scan.
        final CaldroidListener listenerEndDate = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                endDateString = dateFormat.format(date);
                endDate.setText(endDateString);
                SimpleDateFormat newFormater = new SimpleDateFormat("yyyy-MM-dd");
                newFormattedEndDate = newFormater.format(date);
                dialogCaldroidFragment.dismiss();

            }

            @Override
            public void onChangeMonth(int month, int year) {
                month = month - 1;
                Calendar c = new GregorianCalendar(year, month, 1);
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= days; day++) {

                    calendar.set(year, month, day);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {

                        calendar.set(year, month, dayOfWeek);
                        Date ds = new GregorianCalendar(year, month, day).getTime();
                        dateList.add(ds);

                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));

                        }
                        dialogCaldroidFragment.setDisableDates(dateList);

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

            public void onClick(View view) {


                // A new dialog is built on each tap, and its month comes from the shared calendar
                // field, reset to today's date first.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                calendar.setTime(new Date());

                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int day = 1; day <= days; day++) {

                    calendar.set(year, month, day);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {

                        calendar.set(year, month, dayOfWeek);
                        Date ds = new GregorianCalendar(year, month, day).getTime();
                        dateList.add(ds);

                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));
                        }

                    }
                }
                // After the first loop calendar still sits in that month, so month1 is the month
                // before it (for example 4 becomes 3). Its Sundays are collected too, over its own
                // length.
                int month1 = calendar.get(Calendar.MONTH) - 1;
                int days1 = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int day1 = 1; day1 <= days1; day1++) {

                    calendar.set(year, month1, day1);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {

                        calendar.set(year, month1, dayOfWeek);
                        Date ds2 = new GregorianCalendar(year, month1, day1).getTime();
                        dateList.add(ds2);

                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));

                        }

                    }
                }


                // Disabling is applied once after both scans, and the loop that follows repaints
                // every collected date again.
                dialogCaldroidFragment.setDisableDates(dateList);

                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));
                }


                dialogCaldroidFragment.setCaldroidListener(listener);
                // With saved state, the dialog's earlier state is restored under these keys and it
                // gets an empty argument bundle only if it has none; otherwise it starts with the
                // dark Caldroid theme.
                if (savedInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    if (dialogCaldroidFragment.getArguments() == null) {
                        Bundle bundle = new Bundle();
                        dialogCaldroidFragment.setArguments(bundle);
                    }

                } else {
                    Bundle bundle = new Bundle();

                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(bundle);
                }

                // Uses the same tag as the restore keys above, so both date dialogs share one
                // saved-state slot.
                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");

            }
        });

        // Same dialog setup as the start date, with listenerEndDate attached instead.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override


            public void onClick(View view) {

                dialogCaldroidFragment = new CaldroidSampleCustomFragment();
                calendar.setTime(new Date());
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int day = 1; day <= days; day++) {

                    calendar.set(year, month, day);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {

                        calendar.set(year, month, dayOfWeek);
                        Date ds = new GregorianCalendar(year, month, day).getTime();
                        dateList.add(ds);

                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));


                        }

                    }
                }
                int month1 = calendar.get(Calendar.MONTH) - 1;
                int days1 = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int day1 = 1; day1 <= days1; day1++) {

                    calendar.set(year, month1, day1);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {

                        calendar.set(year, month1, dayOfWeek);
                        Date ds2 = new GregorianCalendar(year, month1, day1).getTime();
                        dateList.add(ds2);

                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));

                        }

                    }
                }


                dialogCaldroidFragment.setDisableDates(dateList);

                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable orange = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(orange, dateList.get(i));
                }


                dialogCaldroidFragment.setCaldroidListener(listenerEndDate);
                if (savedInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    if (dialogCaldroidFragment.getArguments() == null) {
                        Bundle bundle = new Bundle();
                        dialogCaldroidFragment.setArguments(bundle);
                    }

                } else {
                    Bundle bundle = new Bundle();

                    bundle.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);

                    dialogCaldroidFragment.setArguments(bundle);
                }

                dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");

            }


        });
    }

    /**
     * Looks up every view and hides the batch list, the select-all row and both switches until
     * event type 2 is picked. It also registers this activity as the click and spinner listener.
     */
    private void UiInitialization() {
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Event");
        addEventLayout = findViewById(R.id.event_add_hide_layout);
        startDateLayout = findViewById(R.id.event_start_date_layout);
        endDateLayout = findViewById(R.id.event_end_date_layout);
        startTimeLayout = findViewById(R.id.event_start_time_layout);

        endTimeLayout = findViewById(R.id.event_end_time_layout);

        startDate = findViewById(R.id.event_start_date_tv);
        endDate = findViewById(R.id.event_end_date_tv);
        startTime = findViewById(R.id.event_start_time_tv);
        endTime = findViewById(R.id.event_end_time_tv);

        eventName = findViewById(R.id.event_name_et);
        eventTypeSpinner = findViewById(R.id.event_type_spinner);
        eventDescription = findViewById(R.id.event_description_et);
        submitEvent= findViewById(R.id.event_submit);
        cancelEvent= findViewById(R.id.event_cancel);
        selectAll= findViewById(R.id.event_select_all_tv);
        selectNone= findViewById(R.id.event_select_none_tv);

        selectAllNone = findViewById(R.id.select_all_none_layout);
        selectList = findViewById(R.id.select_list_layout);
        listView = findViewById(R.id.event_select_list);
        selectAllNone.setVisibility(View.GONE);
        selectList.setVisibility(View.GONE);

        checkBox = findViewById(R.id.checkbox_all);

        switchHoliday = findViewById(R.id.switch_holiday_layout);
        switchBatch = findViewById(R.id.switch_batch_layout);
        switchBatch.setVisibility(View.GONE);
        switchHoliday.setVisibility(View.GONE);


        holiday = findViewById(R.id.switch_holiday);
        commonAllBatch = findViewById(R.id.switch_batch);

        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        submitEvent.setOnClickListener(this);
        cancelEvent.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        selectNone.setOnClickListener(this);

        eventTypeSpinner.setOnItemSelectedListener(this);

        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);



    }

    /**
     * Reads the stored session values. Integer.parseInt throws NumberFormatException if the stored
     * context id is not a whole number, which would end onCreate.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        contextIdInt = Integer.parseInt(contextId);
    }

    /**
     * Routes taps from the time rows, select all or none, submit and cancel; the date rows and
     * back button are handled by the listeners attached in selectCalendar and selectBack.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.event_end_time_layout:
                selectEndTime();
                break;
            case R.id.event_start_time_layout:
                selectStartTime();
                break;
            case R.id.event_select_all_tv:
                selectAllList();
                break;
            case R.id.event_select_none_tv:
                selectNoneList();
                break;

            case R.id.event_submit:
                submit();
                break;

            case R.id.event_cancel:
                // Guarded so that no dialog is shown on a finishing activity.
                if (!isFinishing()) {
                    showDialogs();
                }

                break;

        }

    }

    /**
     * Unmarks every batch and removes its id from BatchIdUpdated, then redraws; the header
     * checkbox keeps its current state.
     */
    private void selectNoneList() {
        for (int i = 0; i < stBatchId.size(); i++) {
            stBatchId.get(i).setSelected(false);
            BatchIdUpdated.remove(stBatchId.get(i).getName());
        }
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Marks every batch and adds only ids not already present, so repeated taps keep one entry per
     * batch.
     */
    private void selectAllList() {
        for (int i = 0; i < stBatchId.size(); i++) {
            stBatchId.get(i).setSelected(true);

            if (!BatchIdUpdated.contains(stBatchId.get(i).getName())) {
                BatchIdUpdated.add(stBatchId.get(i).getName());
            }
        }
        listViewAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a 12-hour picker. On set it stores the request-format time in stringStartTime and
     * shows a short label in startTime.
     */
    private void selectStartTime() {
        timePickerDialog = new TimePickerDialog(AdminAddEventsActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Takes today's date with the picked hour and minute. Replacing calendar here also
                // changes the month the date dialogs start from.
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                // Formatting and then reparsing with the 24-hour pattern drops milliseconds, and
                // f4 re-renders the result in 12-hour form: for 15:07, stringStartTime becomes
                // today's yyyy-MM-dd followed by 03:07 PM.
                String dateForUrl=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());
                DateFormat f3 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");//HH for hour of the day (0 - 23), hh for hour in am/pm (1 - 12)
                DateFormat f4 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                try {
                    Date date = f3.parse(dateForUrl);
                    stringStartTime = f4.format(date);
                    System.out.println(stringStartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (hourOfDay >= 12) {
                    amPm = "PM";
                } else {
                    amPm = "AM";
                }

                if (hourOfDay > 11) {
                    // If the hour is greater than or equal to 12
                    // Then the current AM PM status is PM
                    hourOfDay = hourOfDay - 12;
                }
                if (hourOfDay == 0) {
                    hourOfDay = 12;
                }
                // For 15:07 the label reads "3 : 7 PM" followed by a newline, because minutes are
                // not zero-padded.
                startTime.setText(String.valueOf(hourOfDay) + " : " + String.valueOf(minute) + " " + amPm + "\n");


            }
        }, currentHour, currentMinute, false);
        timePickerDialog.show();
    }

    /**
     * Works like selectStartTime but writes stringEndTime and the endTime label.
     */
    private void selectEndTime() {

        timePickerDialog = new TimePickerDialog(AdminAddEventsActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                String dateForUrl=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());
                DateFormat f3 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");//HH for hour of the day (0 - 23), hh for hour in am/pm (1 - 12)
                DateFormat f4 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                try {
                    Date date = f3.parse(dateForUrl);
                    stringEndTime = f4.format(date);
                    System.out.println(stringEndTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (hourOfDay >= 12) {
                    amPm = "PM";
                } else {
                    amPm = "AM";
                }

                if (hourOfDay > 11) {
                    // If the hour is greater than or equal to 12
                    // Then the current AM PM status is PM
                    hourOfDay = hourOfDay - 12;
                }
                if (hourOfDay == 0) {
                    hourOfDay = 12;
                }
                endTime.setText(String.valueOf(hourOfDay) + " : " + String.valueOf(minute) + " " + amPm + "\n");


            }
        }, currentHour, currentMinute, false);
        timePickerDialog.show();
    }


    /**
     * Validates in a fixed order and shows only the first failing message: name, start date, end
     * date, start time, end time, description, event type, then batches. The request is sent only
     * when all pass and the connection check from onCreate was true.
     */
    private void submit() {
     stringEventName = eventName.getText().toString();

     stringEventDescription = eventDescription.getText().toString();



    if(stringEventName.isEmpty()) {

        Toast.makeText(this, "Please write event name", Toast.LENGTH_SHORT).show();

    }else if(newFormattedStartDate == null || newFormattedStartDate.isEmpty()) {

        Toast.makeText(this, "Please select start date", Toast.LENGTH_SHORT).show();
    }else if(newFormattedEndDate == null || newFormattedEndDate.isEmpty()){
        Toast.makeText(this, "Please select end date", Toast.LENGTH_SHORT).show();
    }else if(stringStartTime == null || stringStartTime.isEmpty()){
        Toast.makeText(this, "Please select start time", Toast.LENGTH_SHORT).show();
    }else if(stringEndTime == null || stringEndTime.isEmpty()){
        Toast.makeText(this, "Please select end time", Toast.LENGTH_SHORT).show();
    }else if(stringEventDescription.isEmpty()){
        Toast.makeText(this, "Please write descrption", Toast.LENGTH_SHORT).show();
    }

    else if(eventTypeIndex.equals("0")) {
        Toast.makeText(this, "Please select event type", Toast.LENGTH_SHORT).show();
    }
  else if(eventTypeIndex.equals("2") && eventType == 0 && BatchIdUpdated.size() ==0)  {
        Toast.makeText(this, "Please select class", Toast.LENGTH_SHORT).show();

    }
    else {
        // isInternetPresent was measured once in onCreate and is not refreshed here.
        if (isInternetPresent) {
            if (!isFinishing()) {
                dialogsUtils2.showProgressDialogs(this, "Sending.....");
            }
            sendEventRequest();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }
    }

    /**
     * Asks the user to confirm cancelling: OK opens AdminViewEventsActivity without finishing this
     * one, and Cancel just closes the dialog.
     */
    private void showDialogs() {
        // 1. Instantiate an AlertDialog.Builder with its constructor

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// 2. Chain together various setter methods to set the dialog characteristics
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(AdminAddEventsActivity.this, AdminViewEventsActivity.class);
                startActivity(intent);

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });


        builder.setTitle("Confirm Your Action").setMessage("Are you sure to cancel");

// 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Builds the event JSON from the validated fields and POSTs it to partUrl + "Event" on the
     * app's shared request queue, which it returns.
     */
    private RequestQueue sendEventRequest() {

            String url = partUrl + "Event";
            RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
            JSONObject jsonObject = new JSONObject();


            try {
                // Type 2 adds holiday and audience fields; other types send only the eight common
                // fields.
                if (eventTypeIndex.equals("2")) {
                    jsonObject.put("title", stringEventName);
                    jsonObject.put("startDate", newFormattedStartDate);
                    jsonObject.put("endDate", newFormattedEndDate);
                    jsonObject.put("startTime", stringStartTime);
                    jsonObject.put("endTime", stringEndTime);
                    jsonObject.put("type", eventTypeIndexInt);
                    jsonObject.put("description", stringEventDescription);
                    jsonObject.put("organizationId", contextId);
                    // isHoliday is null until the holiday switch is toggled, and org.json's put
                    // removes the key for a null value, so in that case the field is omitted.
                    jsonObject.put("isHoliday", isHoliday);
                    jsonObject.put("eventType", eventType);
                    // With eventType 0, each ticked id becomes {"batchId": id} and the array is
                    // sent as a JSON string, not as a nested array. With eventType 1 or no ticked
                    // ids, specificSchedule is left out.
                    if (eventType == 0 && BatchIdUpdated.size() != 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < BatchIdUpdated.size(); i++) {

                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("batchId", BatchIdUpdated.get(i));

                            jsonArray.put(jsonObject2);
                        }
                        jsonObject.put("specificSchedule", jsonArray.toString());
                    }
                } else {
                    jsonObject.put("title", stringEventName);
                    jsonObject.put("startDate", newFormattedStartDate);
                    jsonObject.put("endDate", newFormattedEndDate);
                    jsonObject.put("startTime", stringStartTime);
                    jsonObject.put("endTime", stringEndTime);
                    jsonObject.put("type", eventTypeIndexInt);
                    jsonObject.put("description", stringEventDescription);
                    jsonObject.put("organizationId", contextId);

                }

                Log.d("object", String.valueOf(jsonObject));


            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Both outcomes dismiss the Sending dialog and open AdminViewEventsActivity,
                    // and this activity is not finished.
                    dialogsUtils2.dismissProgressDialog();

                    Toast.makeText(AdminAddEventsActivity.this, "Event Added", Toast.LENGTH_SHORT).show();

                    Intent intent2 = new Intent(AdminAddEventsActivity.this, AdminViewEventsActivity.class);

                    startActivity(intent2);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error", error.toString());

                    dialogsUtils2.dismissProgressDialog();

                    Toast.makeText(AdminAddEventsActivity.this, "Please try again later", Toast.LENGTH_SHORT).show();

                    Intent intent2 = new Intent(AdminAddEventsActivity.this, AdminViewEventsActivity.class);

                    startActivity(intent2);

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    String auth = "Bearer " + accessToken;
                    headers.put("Authorization", auth);
                    headers.put("X-UserId", userIdString);
                    headers.put("X-RX", roleId);
                    headers.put("X-ContextId", contextId);
                    return headers;
                }


            };
            // Sets a timeout of 100 s with no retries, so the POST is sent only once.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2.0f));
            queue.add(jsonObjReq);
            return queue;

    }

    /**
     * Fetches the batches for the stored context id with a GET to Constants.base_url rather than
     * partUrl, parses them into the lists and attaches the adapter. On error it shows api_error
     * and closes the progress dialog.
     */
    private RequestQueue getClassList() {



            String url = Constants.base_url + "Batch/" + AppPreferenceHandler.getContextId(AdminAddEventsActivity.this) + "?y=0";
            RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
            StringRequest postRequest = new StringRequest(Request.Method.GET, url, response -> {

                dialogsUtils.dismissProgressDialog();

                try {

                    // If parsing throws, the catch below skips the touch listener and setAdapter,
                    // so the list stays without an adapter.
                    receiveBatchData(response);
                    listView = findViewById(R.id.event_select_list);

                    // Lets the list scroll inside its scrolling parent: on press the parent is
                    // told not to intercept, and on release it may intercept again. Returning true
                    // after forwarding the event means the list consumes every touch.
                    listView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {

                                case MotionEvent.ACTION_DOWN:
                                    // Disallow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    // Allow ScrollView to intercept touch events.
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }

                            // Handle ListView touch events.
                            v.onTouchEvent(event);
                            return true;
                        }

                    });

                    listView.setAdapter(listViewAdapter);
                    if (!isFinishing()) {
                        dialogsUtils.dismissProgressDialog();
                    }


                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }, error -> {
                Log.e("error", error.toString());
                Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return Utils.getHeaders(AdminAddEventsActivity.this);
                }
            };
            postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
            queue.add(postRequest);
            return queue;

    }

    /**
     * Expects a JSON array of courses, each with courseName and a batchs array of objects holding
     * id and batchName. For course "X" with batch {"id":"7","batchName":"A"}, it adds the label "X
     * (A)" to stBatch and "7" to stBatchId at the same index. A missing key throws JSONException,
     * and entries are only ever appended.
     */
    private void receiveBatchData(String response) throws JSONException, ParseException {

        JSONArray studentsInformation = new JSONArray(response);

        String courseCode;
        if (studentsInformation.length() != 0) {
            for (int k = 0; k < studentsInformation.length(); k++) {

                JSONObject jsonObject = studentsInformation.getJSONObject(k);
                courseCode = jsonObject.getString("courseName");
                JSONArray subjectArray = jsonObject.getJSONArray("batchs");

                if (subjectArray.length() != 0) {
                    for (int j = 0; j < subjectArray.length(); j++) {

                        JSONObject jsonObject1 = subjectArray.getJSONObject(j);
                        String batchId = jsonObject1.getString("id");
                        String batchName = jsonObject1.getString("batchName");

                        stBatch.add(new CheckModelClass(courseCode+" ("+batchName+ ")"));

                        stBatchId.add(new CheckModelClass(batchId));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets the toolbar title whenever the activity returns to the foreground.
        toolbarName.setText("Event");

    }

    /**
     * ArrayAdapter's item id equals the position, so eventTypeIndex is the row number as text. Row
     * 2 shows the list and switches and registers their listeners, and any other row hides them.
     * Hiding does not clear ticked batches or eventType, but only the type 2 body reads them.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        adapterView.getItemAtPosition(i).toString();

         eventTypeIndex = String.valueOf(adapterView.getItemIdAtPosition(i));
         eventTypeIndexInt = Integer.parseInt(eventTypeIndex);
        if(eventTypeIndexInt == 2) {
            selectList.setVisibility(View.VISIBLE);
            selectAllNone.setVisibility(View.VISIBLE);
            switchHoliday.setVisibility(View.VISIBLE);
            switchBatch.setVisibility(View.VISIBLE);
            // Records the holiday choice: isHoliday follows the switch, and holidayStr keeps the
            // switch's on or off text.
            holiday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {

                        holidayStr = holiday.getTextOn().toString();
                        isHoliday = true;
                    } else {

                        holidayStr = holiday.getTextOff().toString();
                        isHoliday = false;
                    }

                }
            });

            commonAllBatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // when the event applies to all batches, the batch list is hidden
                    if (b) {

                        batchStr = commonAllBatch.getTextOn().toString();
                        selectList.setVisibility(View.GONE);
                        selectAllNone.setVisibility(View.GONE);
                        // eventType 1 makes sendEventRequest omit specificSchedule.
                        eventType = 1;

                    } else {

                        batchStr = commonAllBatch.getTextOff().toString();
                        selectList.setVisibility(View.VISIBLE);
                        selectAllNone.setVisibility(View.VISIBLE);
                        // With eventType 0 the list is shown again, and its ticked ids are sent.
                        eventType = 0;
                    }
                }
            });
        }else{
            selectList.setVisibility(View.GONE);
            selectAllNone.setVisibility(View.GONE);
            switchHoliday.setVisibility(View.GONE);
            switchBatch.setVisibility(View.GONE);
        }


    }


    /**
     * Gives the toolbar back arrow its own listener, which opens the events list and finishes this
     * screen.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toolbar back button
                doBack();
            }
        });
    }

    /**
     * The default back handling runs first, and then doBack also opens AdminViewEventsActivity and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        //here we call the same method so that we can manage both the cases using a single method
        doBack();
    }

    /**
     * Starts the events list from the application context, then finishes so this form is not left
     * on the back stack.
     */
    private void doBack() {
        Intent intent = new Intent(getApplicationContext(), AdminViewEventsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Nothing happens here, and eventTypeIndex keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {


    }
}
