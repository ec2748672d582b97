/*
 * Lets a teacher schedule an online class for one or more batch and subject pairs and post it to
 * the server. onCreate binds the views, loads the teacher's batch and subject list into
 * batchArray, and attaches the listeners. The date and time pickers store the raw date fields,
 * hour and minute. The selectedBatch callback recounts the chosen batches and resets the cached
 * student list when the single chosen batch changes. Students are fetched lazily, per batch, the
 * first time the student row is tapped. On submit the form is validated; for class type "6",
 * preparePayload builds one body per selected batch, sendRequest posts each one, and
 * ApiSuccessCount counts successes until it reaches selectedBatchCount.
 */
package com.norvetia.android.edumarshal.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IEconnectActivity;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.dialog.MultipleSelectionDialog;
import com.norvetia.android.edumarshal.dialog.StudentNameDialog;
import com.norvetia.android.edumarshal.dialog.StudentNameEmptyDialog;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state lives in package-private fields that the UI listeners and the Volley callbacks
 * read and write. Volley delivers its listeners on the main thread, so these fields are only
 * touched from the UI thread. The order matters: the date and time pickers fill the raw fields,
 * dateTimeConverter turns them into the formatted strings, and only then does preparePayload read
 * those strings.
 */
public class EConnectActivity extends AppCompatActivity implements IEconnectActivity {
    TextView backBtn, submitBt, batchTv, batchSpinner, studentTv, dateTv, startTimeTv, durationEt;
    EditText topicEt, descriptionEt, passwordEt, classUrlEt;
    DatePickerDialog picker;
    TimePickerDialog timePickerDialog;
    Calendar calendar;
    Url apiUrl;
    String accessToken, contextId, partUrl, roleId, userIdString;
    /**
     * These fields are copied from the switches and checkboxes only when submit is pressed.
     * preparePayload then reads them, so it sees the state as it was at that last submit.
     */
    boolean videoForTeacherB = false, videoForStudentB = false, recurringMeetingB = false, enableJoinBeforeHostB = false, enableWaitingRoomB = false, muteParticipantsB = false;
    /**
     * hour and minute come from the time picker and are 0 until a time is picked.
     * dateTimeConverter reads them together with the three date ints.
     */
    int currentHour, currentMinute, hour, minute, width, height;
    /**
     * Each progress dialog has its own instance. dialogsUtils is used for the batch load,
     * dialogsUtils2 for the student load, and dialogsUtils3 for submission, and each is dismissed
     * only by the flow that showed it.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4, dialogsUtils5;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    LinearLayout lv_advanced_options, advanced_options_view, hideStudent;
    Spinner classTypeSpinner;
    ArrayList<SpinnerSelectionModel> classTypeArray;
    Button advanced_option_arrow;
    Switch videoForTeacherS, videoForStudentS;
    /**
     * dateTime starts as "" and is first set by the date picker to an unpadded "yyyy-M-d". convert
     * later overwrites it with a full timestamp. meetingDate and dueDate are also set only by
     * convert. startTimePost holds the picked time as "H:m".
     */
    String stringStartTime = "", amPm, dateTime = "", dueDate = "", meetingDate = "", startTimePost = "", classTypeIndex;
    CheckBox recurringMeetingCb, enableJoinBeforeHostCb, enableWaitingRoomCb, muteParticipantsCb;
    ArrayList<SpinnerSelectionModel> batchArray = new ArrayList<>();
    SpinnerSelectionAdapter scheduleAdapter;
    /**
     * studentId holds the ids in the same order as the names in stName. studentIdUpdated holds the
     * student ids that preparePayload sends. updatedList, studentId and studentIdUpdated are
     * handed to StudentNameDialog together with stName.
     */
    ArrayList<String> batchIdUpdated = new ArrayList<>(), subjectidUpdated = new ArrayList<>(), studentId = new ArrayList<>(), studentIdUpdated = new ArrayList<>(), updatedList = new ArrayList<>();
    /**
     * batchIdIndex is the item id of the single selected batch. It is the key used to fetch
     * students and to detect that the chosen batch has changed.
     */
    String batchIdIndex = "", subjectIdIndex = "";
    /**
     * stName holds display names for the students of batchIdIndex. selectedBatch and
     * receiveStudent replace it with new lists, and an empty list makes the next tap on the
     * student row fetch from the server again.
     */
    ArrayList<CheckModelClass> stName;
    private boolean isAdvancedOptionVisible = false;
    int yearInt, monthOfYearInt, dayOfMonthInt;
    ArrayList<Date> dateList = new ArrayList<>();
    /**
     * zDurationStr starts at "40". The type "5" branch of submit overwrites it with whatever the
     * duration field holds.
     */
    String toolbarTitle = "", zTitleStr = "", zContentStr = "", zDurationStr = "40", zPasswordStr = "", zUserId = "";
    LinearLayout urlLayout, zoomLayout;
    private Boolean startSchedule = false;
    /**
     * epoch is the picked date and time in milliseconds, set by convert. A value of 0 means no
     * conversion happened or the parse inside convert failed, and submit treats 0 as an error.
     */
    long epoch = 0;
    String zLoginEmail = "", zLoginPassword = "", zMeetingId = "";
    boolean isZoomDetails = false;
    private Dialog loginDialog;


    /**
     * initialization must run first: it binds every view used below and sets isInternetPresent and
     * partUrl. Connectivity is checked once, here, and not again later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("reached", "inside ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_e_connect);

        // When the caller sends no "title" extra, the default title is used. backIntent passes the
        // title on to the listing screen.
        Intent intent = getIntent();
        intent.getExtras();
        if (intent.hasExtra("title")) {
            toolbarTitle = intent.getStringExtra("title");
        } else {
            toolbarTitle = "Online Classes";
        }

        initialization();

        // The screen size is read once. height and width are passed to the batch and student
        // dialogs to size them.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //Saving the width and height values to variables.
        // It will came in handy while setting layout for dialog
        height = metrics.heightPixels;

        width = metrics.widthPixels;
        // The batch list is requested only when online. The progress dialog is skipped if the
        // activity is already finishing, but the request is still sent.
        if (isInternetPresent) {
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(this, "Loading batch....");
            }
            getBatchAndSubject();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, DashboardsActivity.class));
        }
        // The listeners are attached in both branches, including the offline branch that starts
        // the dashboard.
        selectClassType();
        selectDatePicker();
        selectStartTime();
        selectBatch();
        selectStudent();
        selectSubmit();
        selectAdvancedOptions();
        selectBack();
    }

    /**
     * Builds the POST body for one batch and subject pair. classTypeIndex picks the shape of the
     * body, and any index other than "5" or "6" returns an empty object. If a JSONException
     * occurs, the fields put before it stay in the object and it is still returned.
     */
    private JSONObject preparePayload(String title, String content, String duration, String password, String classUrl, String batchId, String subjectId) {
        JSONObject jsonObject = new JSONObject();

        try {
            // For type "5" the title, content and password come from the z* fields set in submit,
            // not from the parameters. The batch id becomes a one-element integer list. If the id
            // is not numeric, getIntegerArray drops it and the list is empty.
            if (classTypeIndex.equals("5")) {
                ArrayList<String> batchIdList = new ArrayList<>();
                batchIdList.add(batchId);
                ArrayList<Integer> selectClasses = getIntegerArray(batchIdList);
                jsonObject.put("title", zTitleStr);
                jsonObject.put("content", zContentStr);
                jsonObject.put("dueDate", dueDate);
                jsonObject.put("meetingDate", meetingDate);
                jsonObject.put("meetingTime", startTimePost);
                jsonObject.put("meetingduration", "40");
                jsonObject.put("password", zPasswordStr);
                jsonObject.put("meetingId", zMeetingId);
                jsonObject.put("startmeetingDate", false);
                // selected_classes is left out completely when the batch id is empty.
                if (!batchId.equals("")) {
                    jsonObject.put("selected_classes", new JSONArray(selectClasses));
                }
                // The array gets one entry per id in studentIdUpdated, each with status "1". When
                // zero or several batches are chosen, selectedBatch has already replaced that list
                // with an empty one, so the array is then empty.
                JSONArray assignmentStatus = new JSONArray();
                for (int i = 0; i < studentIdUpdated.size(); i++) {
                    JSONObject studentNameJSON = new JSONObject();
                    studentNameJSON.put("userId", studentIdUpdated.get(i));
                    studentNameJSON.put("submissionStatus", "1");
                    assignmentStatus.put(studentNameJSON);
                }
                jsonObject.put("assignmentUserStatus", assignmentStatus);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("assignmentType", 5);
                jsonObject.put("hostVideoStatus", videoForTeacherB);
                jsonObject.put("participantVideoStatus", videoForStudentB);
                jsonObject.put("enableJoinBeforeHost", enableJoinBeforeHostB);
                jsonObject.put("enableWaitingRoom", enableWaitingRoomB);
                jsonObject.put("muteParticipants", muteParticipantsB);
                jsonObject.put("zoomAuthorizeToken", "");

                // The nested meeting request is made of three parts: settings taken from the
                // advanced-option flags, a recurrence block with type 1 and every other field zero
                // or empty, and top-level fields. start_time is dateTime as formatted by convert.
                // The time zone is the fixed id "Asia/Calcutta".
                JSONObject zoomRequest = new JSONObject();
                JSONObject recurrence = new JSONObject();
                JSONObject setting = new JSONObject();

                ArrayList<String> globalDialCountry = new ArrayList<>();
                JSONObject object = new JSONObject();

                setting.put("host_video", videoForTeacherB);
                setting.put("participant_video", videoForStudentB);
                setting.put("cn_meeting", false);
                setting.put("in_meeting", true);
                setting.put("join_before_host", enableJoinBeforeHostB);
                setting.put("mute_upon_entry", muteParticipantsB);
                setting.put("waiting_room", enableWaitingRoomB);
                setting.put("watermark", false);
                setting.put("use_pmi", false);
                setting.put("approval_type", 1);
                setting.put("registration_type", 1);
                setting.put("audio", "none");
                setting.put("auto_recording", "local");
                setting.put("enforce_login", false);
                setting.put("enforce_login_domains", "");
                setting.put("alternative_hosts", "");
                setting.put("global_dial_in_countries", globalDialCountry);
                setting.put("registrants_email_notification", false);

                recurrence.put("type", 1);
                recurrence.put("repeat_interval", 0);
                recurrence.put("weekly_days", 0);
                recurrence.put("monthly_day", 0);
                recurrence.put("monthly_week", 0);
                recurrence.put("monthly_week_day", 0);
                recurrence.put("end_times", 0);
                recurrence.put("end_date_time", "");

                zoomRequest.put("setting", setting);
                zoomRequest.put("recurrence", recurrence);
                zoomRequest.put("topic", title);
                zoomRequest.put("type", "2");
                zoomRequest.put("start_time", dateTime);
                zoomRequest.put("duration", duration);
                zoomRequest.put("schedule_for", "");
                zoomRequest.put("timezone", "Asia/Calcutta");
                zoomRequest.put("password", zPasswordStr);
                zoomRequest.put("agenda", zContentStr);
                zoomRequest.put("meetingId", zMeetingId);

                // The nested request is turned into a string before it is stored. The server
                // therefore gets zoomRequestData as JSON text inside a string, not as a nested
                // object. The wrapper object is used only for the log line.
                String object1 = String.valueOf(zoomRequest);
                object.put("zoomRequestData", object1);
                Log.d("object2", String.valueOf(object));
                jsonObject.put("zoomRequestData", object1);
                Log.d("object", String.valueOf(jsonObject));
            } else if (classTypeIndex.equals("6")) {
                ArrayList<String> batchIdList = new ArrayList<>();
                batchIdList.add(batchId);
                getIntegerArray(batchIdList);
                jsonObject.put("title", title);
                jsonObject.put("content", content);
                JSONArray assignmentStatus = new JSONArray();
                for (int i = 0; i < studentIdUpdated.size(); i++) {
                    JSONObject studentNameJSON = new JSONObject();
                    studentNameJSON.put("userId", studentIdUpdated.get(i));
                    studentNameJSON.put("submissionStatus", "1");
                    assignmentStatus.put(studentNameJSON);
                }
                jsonObject.put("assignmentUserStatus", assignmentStatus);
                jsonObject.put("batchId", batchId);
                jsonObject.put("subjectId", subjectId);
                jsonObject.put("meetingDate", meetingDate);
                jsonObject.put("meetingTime", startTimePost);
                jsonObject.put("assignmentType", 6);
                jsonObject.put("dueDate", Utils.dateFormatyymmdd());
                jsonObject.put("zoomStartUrl", classUrl);

                jsonObject.put("zoomResponseData", classUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;
    }


    /**
     * Fills the spinner with three entries whose ids are "0", "5" and "6". Entry 0 is a
     * placeholder. The chosen id is stored in classTypeIndex, and submit and preparePayload switch
     * on that value.
     */
    private void selectClassType() {
        classTypeArray = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
            spinnerSelectionModel.setSelected(false);
            spinnerSelectionModel.setItemName(i == 0 ? "Select Class Type" : (i == 1 ? "Zoom Online Classes" : "Google Online Classes"));
            spinnerSelectionModel.setItemId(i == 0 ? "0" : (i == 1 ? "5" : "6"));
            classTypeArray.add(spinnerSelectionModel);
        }
        scheduleAdapter = new SpinnerSelectionAdapter(EConnectActivity.this, classTypeArray);
        classTypeSpinner.setAdapter(scheduleAdapter);
        classTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //call that will put false for all value
                classTypeArray.forEach((n) -> {
                    n.setSelected(false);
                });
                // Choosing the placeholder sets classTypeIndex to "", which makes submit ask for a
                // class type, and it hides the URL field. Choosing id "6" shows the URL field.
                if (!classTypeArray.get(i).getItemId().equals("0")) {
                    classTypeArray.get(i).setSelected(true);
                    classTypeIndex = classTypeArray.get(i).getItemId();
                    if (classTypeIndex.equals("6")) {
                        urlLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    classTypeIndex = "";
                    urlLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIntent();

            }
        });
    }

    /**
     * Opens the listing screen with the same title and finishes this screen, so pressing back
     * there does not come back to this form.
     */
    private void backIntent() {
        Intent intent = new Intent(EConnectActivity.this, EConnectListingActivity.class);
        intent.putExtra("title", toolbarTitle);
        startActivity(intent);
        finish();
    }

    /**
     * super.onBackPressed() runs first, and then backIntent starts the listing screen with the
     * title extra.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        backIntent();

    }


    /**
     * Submit switches on classTypeIndex. The checks run in a fixed order, and only the first
     * failing one shows a toast. For both class types the flags are read from the views before the
     * date is converted.
     */
    private void selectSubmit() {
        submitBt.setOnClickListener(v -> {

            switch (classTypeIndex) {
                case "":
                    Toast.makeText(this, "Please Select Class type", Toast.LENGTH_SHORT).show();
                    break;
                case "5":

                    // The form is copied into the z* fields because preparePayload reads those
                    // fields for type "5" instead of its parameters.
                    zTitleStr = topicEt.getText().toString();
                    zContentStr = descriptionEt.getText().toString();
                    zDurationStr = durationEt.getText().toString();
                    // An empty password field is replaced by a fixed default before it is used.
                    if (passwordEt.getText().toString().equals("")) {
                        zPasswordStr = "1234";
                    } else {
                        zPasswordStr = passwordEt.getText().toString();
                    }
                    videoForStudentB = videoForStudentS.isChecked();
                    videoForTeacherB = videoForTeacherS.isChecked();
                    recurringMeetingB = recurringMeetingCb.isChecked();
                    enableJoinBeforeHostB = enableJoinBeforeHostCb.isChecked();
                    enableWaitingRoomB = enableWaitingRoomCb.isChecked();
                    muteParticipantsB = muteParticipantsCb.isChecked();

                    // dateTimeConverter must run before the dateTime check. If no date was picked,
                    // dateTime stays "" and the check below catches it. Otherwise dateTime now
                    // holds the full formatted timestamp.
                    dateTimeConverter();

                    // With no batch chosen, the batch prompt is shown. With exactly one batch, at
                    // least one student must be chosen. With several batches no students are
                    // needed, because selectedBatch hides the student row and empties
                    // studentIdUpdated.
                    if (selectedBatchCount == 0) {
                        Toast.makeText(this, "Please Select Batch & Subject", Toast.LENGTH_SHORT).show();
                    } else if (selectedBatchCount == 1 && studentIdUpdated.size() == 0) {
                        Toast.makeText(this, "Please Select Student", Toast.LENGTH_SHORT).show();
                    } else if (zTitleStr.equals("")) {
                        Toast.makeText(this, "Please Enter Title", Toast.LENGTH_SHORT).show();
                    } else if (zContentStr.equals("")) {
                        Toast.makeText(this, "Please Enter Content", Toast.LENGTH_SHORT).show();
                    } else if (dateTime.equals("")) {
                        Toast.makeText(this, "Please Select Meeting Date", Toast.LENGTH_SHORT).show();
                    } else if (startTimePost.equals("")) {
                        Toast.makeText(this, "Please Select Meeting Time", Toast.LENGTH_SHORT).show();
                    } else if (epoch == 0) {
                        Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case "6":
                    // Type "6" keeps the form values in locals and passes them to preparePayload
                    // as parameters. The z* fields are not touched here.
                    String title1 = topicEt.getText().toString();
                    String content = descriptionEt.getText().toString();
                    String duration = durationEt.getText().toString();
                    String password = passwordEt.getText().toString();
                    videoForStudentB = videoForStudentS.isChecked();
                    videoForTeacherB = videoForTeacherS.isChecked();
                    recurringMeetingB = recurringMeetingCb.isChecked();
                    enableJoinBeforeHostB = enableJoinBeforeHostCb.isChecked();
                    enableWaitingRoomB = enableWaitingRoomCb.isChecked();
                    muteParticipantsB = muteParticipantsCb.isChecked();
                    String classUrl = classUrlEt.getText().toString();
                    dateTimeConverter();
                    if (selectedBatchCount == 0) {
                        Toast.makeText(this, "Please Select Batch & Subject", Toast.LENGTH_SHORT).show();
                    } else if (selectedBatchCount == 1 && studentIdUpdated.size() == 0) {
                        Toast.makeText(this, "Please Select Student", Toast.LENGTH_SHORT).show();
                    } else if (title1.equals("")) {

                        Toast.makeText(this, "Please Enter Title", Toast.LENGTH_SHORT).show();
                    } else if (content.equals("")) {
                        Toast.makeText(this, "Please Enter Content", Toast.LENGTH_SHORT).show();
                    } else if (classUrl.equals("")) {
                        Toast.makeText(this, "Please Enter class url", Toast.LENGTH_SHORT).show();
                    } else {
                        // The success counter is reset before any request is sent. Then one POST
                        // is sent for each batch flagged as selected. For example, with three
                        // batches selected, three bodies are posted, and the screen closes only
                        // after the third success response.
                        dialogsUtils3.showProgressDialogs(this, "Creating, Please wait...");
                        ApiSuccessCount = 0;

                        for (SpinnerSelectionModel x : batchArray) {
                            if (x.isSelected() == true) {
                                sendRequest(preparePayload(title1, content, duration, password, classUrl, x.getItemId(), String.valueOf(x.getItemSubId())));

                            }

                        }
                    }
                    break;


            }

        });
    }

    /**
     * Works only once a date has been picked. It combines the zero-based month from the DatePicker
     * with hour and minute, which are 0 if no time was picked. Seconds and milliseconds are left
     * at 0. getTime() makes the calendar compute its time before convert formats it.
     */
    private void dateTimeConverter() {
        if (!dateTime.equals("")) {
            GregorianCalendar gc = new GregorianCalendar(yearInt, monthOfYearInt, dayOfMonthInt, hour, minute);
            gc.getTime();
            convert(gc);
        }
    }

    /**
     * Formats one instant in four ways using the device's default time zone. meetingDate adds a
     * literal 'Z' without converting to UTC, dateTime has no zone suffix, and dueDate is the date
     * only. For 2:05 PM the time part reads "T14:05:00.000". epoch is found by formatting the date
     * with its zone and parsing it back. A ParseException sets epoch to 0.
     */
    private void convert(GregorianCalendar date) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");
        String dt1 = formatter.format(date.getTime());
        meetingDate = formatter1.format(date.getTime());
        dateTime = formatter2.format(date.getTime());
        dueDate = formatter3.format(date.getTime());
        Date java_date = null;
        try {
            java_date = sdf.parse(sdf.format(date.getTime()));
            if (java_date != null) {
                this.epoch = java_date.getTime();


            } else {
                this.epoch = 0;
            }

            Log.d("epoch", String.valueOf(epoch));
        } catch (ParseException e) {
            e.printStackTrace();
            epoch = 0;
        }


        // dt1 is used only for this print.
        System.out.print("SimpleDateFormat: " + dt1);
    }

    /**
     * The header row and the arrow both toggle the same section. isAdvancedOptionVisible is
     * flipped after each change, so the two controls stay in step.
     */
    private void selectAdvancedOptions() {

        lv_advanced_options.setOnClickListener(v -> {
            if (isAdvancedOptionVisible) {//If it is visible then we hide the layout and change the button resource
                advanced_options_view.setVisibility(View.GONE);
                advanced_option_arrow.setBackgroundResource(R.drawable._arrow_down);
            } else {// If it is not visible then we expand the layout and change the button resource
                advanced_options_view.setVisibility(View.VISIBLE);
                advanced_option_arrow.setBackgroundResource(R.drawable._arrow_up);
            }
            isAdvancedOptionVisible = !isAdvancedOptionVisible;
        });

        advanced_option_arrow.setOnClickListener(v -> {


            if (isAdvancedOptionVisible) {//If it is visible then we hide the layout and change the button resource
                advanced_options_view.setVisibility(View.GONE);
                advanced_option_arrow.setBackgroundResource(R.drawable._arrow_down);
            } else {// If it is not visible then we expand the layout and change the button resource
                advanced_options_view.setVisibility(View.VISIBLE);
                advanced_option_arrow.setBackgroundResource(R.drawable._arrow_up);
            }
            isAdvancedOptionVisible = !isAdvancedOptionVisible;
        });
    }


    /**
     * On the first tap after a batch change, stName is empty, so the students of batchIdIndex are
     * fetched and the dialog opens when they arrive. Later taps reuse the cached lists, passing
     * the same list objects to the dialog each time.
     */
    private void selectStudent() {
        studentTv.setOnClickListener(v -> {
            if (stName.isEmpty()) {
                dialogsUtils2.showProgressDialogs(this, "Loading student details....");
                getStudentName(batchIdIndex);
            } else {
                StudentNameDialog dialog1 = new StudentNameDialog();
                dialog1.showDialogForEConnect(this, stName, height, updatedList, studentId, studentIdUpdated);
            }

        });
    }

    /**
     * Opens the multi-select dialog over batchArray. The isSelected flags on batchArray are what
     * selectedBatch and submit read later.
     */
    private void selectBatch() {
        batchSpinner.setOnClickListener(v -> {
            MultipleSelectionDialog multipleSelectionDialog = new MultipleSelectionDialog();
            multipleSelectionDialog.showDialog(this, batchArray, height, width);

        });
    }

    /**
     * selectedBatchCount is set only by selectedBatch. ApiSuccessCount is reset in submit and
     * increased once per successful POST.
     */
    int selectedBatchCount = 0, ApiSuccessCount = 0;

    /**
     * Posts one body to partUrl plus "Assignment" as JSON, with the shared headers. The retry
     * policy allows 100 seconds and 0 retries, so a POST that times out is not sent a second time.
     * The request skips the cache, and the shared cache is cleared before the request is queued.
     */
    private RequestQueue sendRequest(JSONObject jsonObject) {
        int MY_SOCKET_TIMEOUT_MS = 100000;
        //   This is the url to which the assignment is posted
        String url = partUrl + "Assignment";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {

            ApiSuccessCount++;
            // Only the response that brings the count up to selectedBatchCount shows the toast,
            // closes the progress dialog and leaves the screen. Each failure shows its own toast
            // and closes the dialog.
            if (ApiSuccessCount == selectedBatchCount) {
                Toast.makeText(this, " Meeting Created...", Toast.LENGTH_SHORT).show();
                dialogsUtils3.dismissProgressDialog();


                backIntent();
            }

        }, volleyError -> {
            Log.e("error", volleyError.toString());
            Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show();
            dialogsUtils3.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(EConnectActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                0, 2.0f));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();

        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Parses each string to an Integer and logs and skips any string that will not parse. For
     * example, ["12", "x"] gives [12], and an empty input gives an empty list.
     */
    private ArrayList<Integer> getIntegerArray(ArrayList<String> stringArray) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (String stringValue : stringArray) {
            try {
                //Convert String to Integer, and store it into integer array list.
                result.add(Integer.parseInt(stringValue));
            } catch (NumberFormatException nfe) {
                Log.w("NumberFormat", "Parsing failed! " + stringValue + " can not be an integer");
            }
        }
        return result;
    }


    /**
     * Fetches the students of one batch with a GET. Unlike the submit POST, it allows 3 retries.
     * When the response arrives, receiveStudent replaces the student lists, and then either the
     * empty-result dialog or the selection dialog is shown. The progress dialog is dismissed on
     * every path.
     */
    private RequestQueue getStudentName(String batchId) {
        int MY_SOCKET_TIMEOUT_MS = 100000;
        //   This is the loading url ,from which we have to get the data
        String loadUrl = partUrl + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";
        RequestQueue requestQueue;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        //   This is the string request and it is responsible for
        //   getting the response from the url
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, loadUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveStudent(response);

                    if (stName.isEmpty()) {
                        StudentNameEmptyDialog studentNameEmptyDialog = new StudentNameEmptyDialog();
                        studentNameEmptyDialog.showDialog(EConnectActivity.this);
                    } else {
                        StudentNameDialog dialog1 = new StudentNameDialog();
                        dialog1.showDialogForEConnect(EConnectActivity.this, stName, height, updatedList, studentId, studentIdUpdated);

                    }


                    dialogsUtils2.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();

                }
                Log.d("response", response);
                dialogsUtils2.dismissProgressDialog();


            }
        }, volleyError -> {
            Log.e("error", volleyError.toString());
            dialogsUtils2.dismissProgressDialog();
            Toast.makeText(EConnectActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(EConnectActivity.this);
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                3, 2.0f));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    //To store the student name and id in an array
    private void receiveStudent(String response) throws JSONException, ParseException { //method to received the response from the server
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        updatedList = new ArrayList<>();
        studentIdUpdated = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String fName, mName, lName, sId, studentName;
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject.has("firstName")) {
                    fName = jsonObject.getString("firstName");
                    if (fName.equals("") || fName.equals("null")) {
                        fName = "";
                    }
                } else {
                    fName = "-";
                }

                if (jsonObject.has("middleName")) {
                    mName = jsonObject.getString("middleName");
                    if (mName.equals("") || mName.equals("null")) {
                        mName = "";
                    }
                } else {
                    mName = "-";
                }

                if (jsonObject.has("lastName")) {
                    lName = jsonObject.getString("lastName");
                    if (lName.equals("") || lName.equals("null")) {
                        lName = "";
                    }
                } else {
                    lName = "-";
                }

                sId = jsonObject.getString("userId");
                studentName = fName + " " + mName + " " + lName;

                studentId.add(sId);
                stName.add(new CheckModelClass(studentName));
            }
        }
    }

    /**
     * Loads the teacher's batch and subject rows from partUrl plus "EmployeeSubjectMapping" into
     * batchArray. An empty result shows EmptyBatchDialog. The loading dialog from onCreate is
     * dismissed on success, on a parse error and on a network error.
     */
    private RequestQueue getBatchAndSubject() {
        int MY_SOCKET_TIMEOUT_MS = 100000;
        //   This is the loading url ,from which we have to get the data
        String loadUrl = partUrl + "EmployeeSubjectMapping";
        RequestQueue requestQueue;
        requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        //   This is the string request and it is responsible for
        //   getting the response from the url
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, loadUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveBatchAndSubject(response);

                    if (batchArray.size() == 0) {
                        EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                        emptyBatchDialog.showDialog(EConnectActivity.this, 1);
                    }


                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();


                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();


            }
        }, volleyError -> {
            Log.e("error", volleyError.toString());
            Toast.makeText(this, R.string.api_error, Toast.LENGTH_SHORT).show();

            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(EConnectActivity.this);
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                3, 2.0f));
        jsonObjectRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * batchArray is cleared in place, so later dialogs see only the new rows. Each row becomes its
     * own entry, so a batch with two subjects appears twice. The label has the form
     * subject[course(batch)]: for example "Maths", "B" and "C" give "Maths[B(C)]". subjectId must
     * be an integer because it goes through Integer.parseInt.
     */
    private void receiveBatchAndSubject(String response) throws JSONException, ParseException { //method to received the response from the server
        batchArray.clear();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String subjectId, batchId, batchName, courseName, subjectNameToPrint;
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                batchId = jsonObject.getString("batchId");

                subjectId = jsonObject.getString("subjectId");

                String subjectName = jsonObject.getString("subjectName");

                batchName = jsonObject.getString("batchName");

                courseName = jsonObject.getString("courseName");

                subjectNameToPrint = subjectName + "[" + courseName + "(" + batchName + ")]";

                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setSelected(false);
                spinnerSelectionModel.setItemName(subjectNameToPrint);
                spinnerSelectionModel.setItemId(batchId);
                spinnerSelectionModel.setItemSubId(Integer.parseInt(subjectId));

                batchArray.add(spinnerSelectionModel);


                Log.d("batchId", batchId);

            }
        }
    }

    /**
     * The time picker stores the 24-hour hour and minute for dateTimeConverter and shows a 12-hour
     * label. For example, 13:07 gives "1 : 7 PM" and startTimePost "13:7", while 00:05 gives "12 :
     * 5 AM". Minutes are not zero-padded in either string.
     */
    private void selectStartTime() {
        startTimeTv.setOnClickListener(v -> {
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onTimeSet(TimePicker timePicker, int hours, int mins) {

                    hour = hours;
                    minute = mins;

                    calendar = Calendar.getInstance();

                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.set(Calendar.MINUTE, mins);
                    calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                    // The picked time is formatted with today's date, parsed back, and reformatted
                    // as "yyyy-MM-dd hh:mm aa" into stringStartTime.
                    String sdfDateTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());
                    new SimpleDateFormat("HH:mm:ss").format(calendar.getTime());

                    DateFormat f1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    DateFormat f2 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                    try {
                        Date d = f1.parse(sdfDateTime);
                        stringStartTime = f2.format(d);

                        System.out.println(stringStartTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    if (hours >= 12) {
                        amPm = "PM";
                    } else {
                        amPm = "AM";
                    }
                    // 12-hour clock shows 12 for noon and midnight
                    int hours_12_hours_format = (hours % 12 == 0) ? 12 : hours % 12;
                    String time = String.valueOf(hours_12_hours_format) + " : " + String.valueOf(mins) + " " + amPm;
                    startTimePost = hours + ":" + mins;
                    startTimeTv.setText(time);
                }
            }, currentHour, currentMinute, false);

            timePickerDialog.show();
        });

    }

    /**
     * The picker opens on today's date. The raw fields are stored for dateTimeConverter, and
     * monthOfYear stays zero-based there while it is shown plus one. For example, picking the 5th
     * of March gives monthOfYearInt 2 and the label "5-3-" followed by the year. dateTime is
     * marked as non-empty here and is then reformatted at submit.
     */
    private void selectDatePicker() {

        dateTv.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            // date picker dialog
            picker = new DatePickerDialog(EConnectActivity.this, R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            yearInt = year;
                            monthOfYearInt = monthOfYear;
                            dayOfMonthInt = dayOfMonth;
                            dateTv.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            Log.d("dateTime", String.valueOf(calendar.getTime()));

                        }
                    }, year, month, day);
            picker.show();

        });
    }


    /**
     * Binds every view, builds the API base URL and checks connectivity once. The student row
     * starts hidden, and selectedBatch shows it later. The five progress-dialog helpers are
     * created here so the fetch and submit flows can use them.
     */
    private void initialization() {
        backBtn = findViewById(R.id.base_activity_back);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();
        batchTv = findViewById(R.id.batch_subject_name_textview);
        studentTv = findViewById(R.id.student_name_textview);
        hideStudent = findViewById(R.id.e_connect_student_ll);
        hideStudent.setVisibility(View.GONE);
        topicEt = findViewById(R.id.e_connect_topic);
        descriptionEt = findViewById(R.id.e_connect_description);
        dateTv = findViewById(R.id.e_connect_show_date);
        startTimeTv = findViewById(R.id.e_connect_start_time_tv);
        durationEt = findViewById(R.id.e_connect_duration);
        passwordEt = findViewById(R.id.e_connect_password);
        videoForTeacherS = findViewById(R.id.e_connect_vd_teacher);
        videoForStudentS = findViewById(R.id.e_connect_vd_student);

        lv_advanced_options = findViewById(R.id.lv_advanced_options);
        advanced_options_view = findViewById(R.id.advanced_options_view);
        advanced_option_arrow = findViewById(R.id.advanced_option_arrow);

        recurringMeetingCb = findViewById(R.id.e_connect_recurring_meeting_cb);
        enableJoinBeforeHostCb = findViewById(R.id.e_connect_enble_join_before_host_cb);
        enableWaitingRoomCb = findViewById(R.id.e_connect_enble_waiting_room_cb);
        muteParticipantsCb = findViewById(R.id.e_connect_mute_participants_cb);
        submitBt = findViewById(R.id.e_connect_submit);
        batchSpinner = findViewById(R.id.e_connect_batch_spinner);
        classTypeSpinner = findViewById(R.id.e_connect_class_type_spinner);
        urlLayout = findViewById(R.id.url_layout);
        zoomLayout = findViewById(R.id.zoom_layout);

        classUrlEt = findViewById(R.id.e_connect_url);


        durationEt.setOnClickListener(l -> {

        });
    }

    /**
     * Called through IEconnectActivity. It recounts the selected batches from the flags on
     * batchArray and shows their names joined by commas. The student row is hidden when more than
     * one batch is selected or allSelected is false.
     */
    @Override
    public void selectedBatch(boolean allSelected) {
        selectedBatchCount = 0;
        String batchPrint = "";
        for (SpinnerSelectionModel x : batchArray) {
            if (x.isSelected() == true) {
                selectedBatchCount++;
                batchPrint += "" + (batchPrint.equals("") ? "" : ",") + x.getItemName();
            }

        }
        batchSpinner.setText(batchPrint);

        if (selectedBatchCount > 1 || !allSelected) {
            hideStudent.setVisibility(View.GONE);

        } else {
            hideStudent.setVisibility(View.VISIBLE);

        }
        if (selectedBatchCount == 1) {
            // When exactly one batch is selected and it differs from the previous one, the cached
            // students and their selection are dropped, so the next tap fetches again. Reselecting
            // the same batch keeps the earlier choices. The position comes from
            // Utils.getSelectedPosition.
            if (batchIdIndex.equals("") || !batchIdIndex.equals(batchArray.get(Utils.getSelectedPosition(batchArray)).getItemId())) {
                stName = new ArrayList<>();
                studentId = new ArrayList<>();
                updatedList = new ArrayList<>();
                studentIdUpdated = new ArrayList<>();
                studentTv.setText("");
            }
            batchIdIndex = batchArray.get(Utils.getSelectedPosition(batchArray)).getItemId();
            subjectIdIndex = String.valueOf(batchArray.get(Utils.getSelectedPosition(batchArray)).getItemSubId());
        } else {
            stName = new ArrayList<>();
            studentId = new ArrayList<>();
            updatedList = new ArrayList<>();
            studentIdUpdated = new ArrayList<>();
            studentTv.setText("");
        }
    }
}
