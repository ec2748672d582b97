/*
 * Lets a teacher take attendance for an extra-curricular event in a college batch. It works as a
 * chain of Volley requests: allotted batches, then the chosen batch's subjects, then events, then
 * the student list for the chosen event and date. Each spinner list starts with a placeholder row,
 * and each real choice stores its ids in fields and starts the next request. The student rows go
 * to TeacherCollegeExtraCirAttendanceAdapter as shared lists, and the save button posts the
 * selected students back. An overflow popup shows the counts and can create or open an extra
 * lecture for the same date and subject.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherCollegeAttendanceAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherCollegeExtraCirAttendanceAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabelModel;
import com.norvetia.android.edumarshal.model.AttendanceModel;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of the screen's state lives in instance fields that request callbacks and spinner handlers
 * overwrite, so values such as batchIdIndex, eventId and newFormatedDate always hold the latest
 * choice. Of IAttendanceInterface only showLoader does any work here; addUser and call have empty
 * bodies.
 */
public class TeacherCollegeExtraCirAttendance extends BaseClassActivity implements IAttendanceInterface{
    private static final String TAG = "CollegeAttendance";
    public static final int VOLLEY_MAX_RETRIES = 3; // number of retries
    public static final int VOLLEY_TIMEOUT = 30000; // timeout for the request
    /**
     * Volley's DefaultRetryPolicy adds timeout times multiplier after each failed attempt. With
     * 30000 ms, 3 retries and 2f, the four attempts wait 30000, 90000, 270000 and 810000 ms.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    ImageView backBtn;
    TextView rollNoTv;
    TextView presentAllTv;
    TextView deleteAllTv;
    TextView absentAllTv;


    /**
     * Adapter for the student ListView. Every attendance response builds a new one rather than
     * updating the old one, and alert() notifies it after a save is queued.
     */
    TeacherCollegeExtraCirAttendanceAdapter teacherCollegeAttendanceAdapter;
    /**
     * These wrap allBatch, subjectNameArray and eventNameArray. The subject and event adapters are
     * attached again whenever the parent choice changes, which returns those spinners to their
     * placeholder row while the new list loads.
     */
    private SpinnerSelectionAdapter teacherCollegeBatchAttendanceAdapter;
    private SpinnerSelectionAdapter teacherCollegeSubjectAttendanceAdapter;
    private SpinnerSelectionAdapter teacherCollegeEventAttendanceAdapter;
    ListView attendanceList;  // decl List view
    RecyclerView recyclerView;

    //----Arraylist for values
    ArrayList<SpinnerSelectionModel> allBatch;   // decl arrayList for all batch

    Spinner subjectSpinner, batchSpinner,eventSpinner;
    /**
     * Separate progress dialogs let each request close only its own dialog. dialogsUtils2 covers
     * subject and event loading, dialogsUtils3 batch and attendance loading, dialogsUtils5 the
     * extra-lecture lookup and dialogsUtils6 extra-lecture creation. dialogsUtils backs showLoader
     * and is dismissed by the save error handler.
     */
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3,dialogsUtils4,dialogsUtils5,dialogsUtils6;   // decl Progress Dialog
    Boolean isInternetPresent;  // decl boolean
    InternetDetector cd;    // decl internet detector
    String partUrl;     // decl partUrl
    ArrayList<String> organizationId;   // Array List for organization id
    String accessToken;     // decl access Token
    String contextId;   // decl context Id
    String userIdString;    // decl user id sting
    String roleId;      // decl roleId string
    String categoryId;
    LinearLayout hidden;    // decl for make visibility on and off
    RelativeLayout parentLayout;

    /**
     * An empty string means nothing is chosen yet; the calendar listener refuses date picks while
     * batchIdIndex or subjectIdIndex is empty. Both hold the chosen spinner row's id as text,
     * while batchInt and subjectInt hold the parsed ints used in JSON bodies.
     */
    String batchIdIndex = "";
    String subjectIdIndex = "";
    String eventIdIndex = "";

    String eventIdIndexStr = "";

    // decl url
    Url apiUrl;

    //------//-----Attendance Adapter---------//----------//
    static ArrayList<AbsentModelClass> isAbsent;   //Multi select listView items
    /**
     * stName, admissionNumber, attendanceId, attendanceUserId, attendance_Label and attendance_ac
     * are parallel lists that receiveAttendanceData rebuilds together, with one entry per student
     * at the same index. admissionNumber is filled with roll numbers, and attendanceId with
     * admission numbers.
     */
    ArrayList<CheckModelClass> stName; //Name of students
    ArrayList<CheckModelClass> admissionNumber;  //admission of students
    ArrayList<String> attendanceId;
    /**
     * Static counters shared by updateAttandanceCount and countAttendance; both zero them and
     * recount from attendance_Label on every call.
     */
    static int countP, countA, dash;   //variabale used to count

    /**
     * Static so that the static updateAttandanceCount can read it; each attendance response
     * replaces it with a new list.
     */
    static ArrayList<AttendanceLabelModel> attendance_Label;
    /**
     * One entry per student, named with the student id and flagged unselected at first. alert()
     * and saveAttendance() read the flags to decide whether anything is selected and which ids to
     * post.
     */
    ArrayList<CheckModelClass> attendance_ac;  //Multi select recyclerView items
    /**
     * Public static so that updateAttandanceCount, which has no instance, can write the counts.
     * They point at this activity's views once initializationUi has run.
     */
    static public TextView total_Students, present_Students, dash_students, absent_Students;
    LinearLayout countLayout;
    ArrayList<CheckModelClass> attendanceUserId;
    TextView calendarText;
    LinearLayout calendarLayout;
    String formattedDate;
    String stringDate;
    String startDateString;
    String newFormatDate;
    Date formatDate;
    LinearLayout totalStudentLayout, presentStudentLayout, dashStudentLayout, absentStudentLayout;

    Button save_btn;
    LinearLayout save_btn_view;
    ArrayList<String> attendanceMarkedTypeArray;
    String subSubjectIdIndexStr = "";
    /**
     * Sub-subject id of the chosen subject, read from subSubjectIdArray at the spinner position
     * and 0 until a subject is chosen. It goes to the extra-lecture requests and the adapter,
     * while the attendance URL always sends SubSubjectId=0.
     */
    int subSubjectIdIndex;
    private CaldroidFragment caldroidFragment;

    /**
     * holidayDates keeps the raw startDate strings from the Holiday endpoint, and holidayDateList
     * keeps the same dates as yyyy-MM-dd for the adapter. Both are only ever appended to.
     */
    ArrayList<String> holidayDates;
    ArrayList<String> holidayDateList;
    /**
     * Batch id strings from EmployeeBatchMapping; receiveBatchData keeps only the batches whose id
     * appears here.
     */
    ArrayList<String> allottedBatchId;

    /**
     * subjectNameArray with subSubjectIdArray, and eventNameArray with eventIdArray, are
     * index-aligned pairs. Index 0 holds the placeholder row in the name list and 0 in the id
     * list, so one spinner position reads both lists directly.
     */
    ArrayList<SpinnerSelectionModel> subjectNameArray;
    ArrayList<SpinnerSelectionModel> eventNameArray;
    ArrayList<Integer> subSubjectIdArray;
    ArrayList<Integer> eventIdArray;
    LinearLayout hideList;
    LinearLayout hideRecycle;
    String batchName = "";
    String subjectName = "";
    String subSubjectName = "";
    String eventName = "";
    ImageView overflow;

    String schoolName;
    Integer logoId;
    /**
     * Sundays collected for the calendar dialog. It is a field that nothing clears, so entries
     * build up across openings of the calendar and month changes.
     */
    ArrayList<Date> dateList = new ArrayList<>();

    /**
     * batchInt and subjectInt stay 0 until a batch or subject is chosen. They are what
     * createExtraLec and saveAttendance put in their JSON bodies.
     */
    int batchInt = 0;
    int subjectInt = 0;
    /**
     * The selected date as yyyy-MM-dd, used in request URLs and bodies. formattedDate holds the
     * same day in the display format and is what saveAttendance sends as eventDate.
     */
    String newFormatedDate ="";

    int batchIndexPosition;


    //--------------Start Popup view--------------//
    CheckBox firstLectureCB;
    CheckBox compulsaryAttendanceCB;
    CheckBox extraLecCB;
    CheckBox showCountCB;
    Button actionBtn;
    /**
     * Popup state is kept in fields between openings so that popup() can check the boxes again.
     * isCheckExtraLec is set by getExtraLectureCount and decides whether the extra-lecture box
     * opens the next screen or asks for a lecture count first.
     */
    boolean isFirstLec = false;
    boolean isCompulsoryLec = false;
    boolean isExtraLec = false;
    boolean isShowCount = false;
    String extraLecCount = "";
    boolean isCreateExtraLec = false;
    boolean isCheckExtraLec = false;
    EditText createExtraLec;
    /**
     * Selected event id, 0 until an event is chosen. getAttendanceData reads this field directly
     * when building its URL instead of taking a parameter.
     */
    int eventId;
    /**
     * Written by both receiveInstituteType and receiveCreateExtraLec. The createExtraLec handler
     * reads it right after its own parse, so the value it tests is the creation reply.
     */
    int lectureCount;
    /**
     * Recounts the shared attendance_Label list and rewrites the present, not-marked and absent
     * labels, leaving the total label and countAttendance's Snackbar values unchanged. Labels are
     * matched exactly: "--" counts as not marked, while the "-" given to students without
     * attendance details falls into none of the three. Example: labels P, A, -, --, P give present
     * 2, absent 1, not marked 1.
     */
    public static void updateAttandanceCount() {
        countA = 0;
        countP = 0;
        dash = 0;
        for (int j = 0; j < attendance_Label.size(); j++) {
            Log.d("attendance_Label", String.valueOf(attendance_Label));
            if (attendance_Label.get(j).getAttendanceLabel().equals("--")) {
                dash++;
            }
            if (attendance_Label.get(j).getAttendanceLabel().equals("A")) {
                countA++;
            }
            if (attendance_Label.get(j).getAttendanceLabel().equals("P")) {
                countP++;
            }
        }
        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_college_ac_attendance);
        // set current data
        formattedDate = Utils.getCurrentDateddmmyy();
        // Both dates start at today. initializationUi puts this first formattedDate into
        // calendarText, and SelectCalendar then overwrites both fields with its own dd-MMM-yyyy
        // and yyyy-MM-dd forms. The visible text therefore keeps this first format until a date is
        // picked.
        newFormatedDate = Utils.dateFormatyymmdd();
        //-------------------//---------------//
        //========initialization========//
        initializationUi();
        getAppPreferences();
        // These setup calls depend on initializationUi having already created the views, the
        // dialog helpers and the id lists. Each spinner starts with a placeholder whose id is "0",
        // so the selection event fired when an adapter is first attached loads nothing.
        selectBatch();
        selectSubject();
        selectEvent();
        selectBack();
        setToolBarTitle();
        // Registers the calendar click handler and resets formattedDate and newFormatedDate to
        // today in dd-MMM-yyyy and yyyy-MM-dd.
        SelectCalendar(savedInstanceState);

        //---------decl API URL class-----------//
        apiUrl = new Url();
        // partUrl is set only here, after the spinners are wired. This order works because no
        // handler sends a request until a real row is chosen, and no real row exists before the
        // batch response arrives.
        partUrl = apiUrl.volleyApi();
        //--------Decl Internet detector class--------//
        cd = new InternetDetector(getApplicationContext());
        // Progress Dialog
        dialogsUtils3.showProgressDialogs(this, "Loading Attendance....");
        //check for internet
        isInternetPresent = cd.isConnectingToInternet();
        // With a connection, the holiday and allotted-batch requests run side by side, and the
        // batch chain later dismisses the dialogsUtils3 dialog. Without one, the dialog is dismissed,
        // a toast is shown and the dashboard is started while this activity stays in the back stack.
        if (isInternetPresent) {
            //Get Holiday list from API
            getHolidaysForCalendar();
            getAllottedBatch();

        } else {
            dialogsUtils3.dismissProgressDialog();
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), DashboardsActivity.class));
        }
        selectOverflowMenu();

    }

    /**
     * Uses the caller's toolbarText extra when there is one; otherwise the title is left
     * unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));

        }
    }

    /**
     * Replaces the listener that initializationUi set on the overflow icon. A View holds only one
     * click listener, so the icon opens this popup.
     */
    private void selectOverflowMenu() {
        overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup();
            }
        });
    }

    /**
     * Builds a new dialog and new checkbox views on every tap, so the boxes' state comes from the
     * isFirstLec, isCompulsoryLec and isShowCount fields rather than from the views. The dialog
     * ignores back and outside touches, so the action button is the only way to close it.
     */
    private void popup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.action_attendance, new LinearLayout(this), false);

        //--------- Popup dialog--------------//

        firstLectureCB = popupView.findViewById(R.id.first_lec);
        compulsaryAttendanceCB = popupView.findViewById(R.id.compulsory_lec);
        extraLecCB = popupView.findViewById(R.id.extra_lec);
        showCountCB = popupView.findViewById(R.id.show_count);
        actionBtn = popupView.findViewById(R.id.action_attendnace_btn);
        createExtraLec = popupView.findViewById(R.id.create_extra_lec);
        String extraLectureCount = createExtraLec.getText().toString();


        // A few lines below, the anonymous listener replaces this one, and that listener is the
        // one that runs.
        actionBtn.setOnClickListener(this);
        // The chain covers every combination of the three remembered flags, including none of
        // them. The extra-lecture box is never restored and always opens unchecked.
        if (isFirstLec && isCompulsoryLec && isShowCount ) {
            firstLectureCB.setChecked(true);
            compulsaryAttendanceCB.setChecked(true);
            showCountCB.setChecked(true);
        } else if (isFirstLec && isCompulsoryLec) {
            firstLectureCB.setChecked(true);
            compulsaryAttendanceCB.setChecked(true);
        } else if (isCompulsoryLec && isShowCount) {
            compulsaryAttendanceCB.setChecked(true);
            showCountCB.setChecked(true);
        } else if (isFirstLec && isShowCount) {
            firstLectureCB.setChecked(true);
            showCountCB.setChecked(true);
        }
        else if (isShowCount) {
            showCountCB.setChecked(true);
        } else if (isFirstLec) {
            firstLectureCB.setChecked(true);
        } else if (isCompulsoryLec) {
            compulsaryAttendanceCB.setChecked(true);
        } else {
            firstLectureCB.setChecked(false);
            compulsaryAttendanceCB.setChecked(false);
            showCountCB.setChecked(false);
        }

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an extra lecture already exists for this date and subject, the button only
                // closes the dialog. Otherwise, a non-empty count in the text box is posted
                // through createExtraLec under the dialogsUtils6 progress dialog, and an empty box
                // just closes.
                if (isCheckExtraLec) {
                    dialog.dismiss();

                }
                else {
                    // Any non-empty text, digits or not, is passed on unchanged and sent as the
                    // lectureCount string.
                    if (!createExtraLec.getText().toString().equals("")) {
                        dialog.dismiss();
                        dialogsUtils6.showProgressDialogs(TeacherCollegeExtraCirAttendance.this, "Creating extra lecture...");

                        extraLecCB.setChecked(false);
                        String createExtraLecture = createExtraLec.getText().toString();
                        createExtraLec(createExtraLecture);

                    }
                    else {
                        dialog.dismiss();
                    }}

            }
        });
        showCountCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this toggle changes what the screen shows, because countLayout starts GONE.
                // The remembered flag lets the next popup show this box as checked.
                if (showCountCB.isChecked()) {
                    isShowCount = true;
                    countLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    isShowCount = false;
                    countLayout.setVisibility(View.GONE);
                }
            }
        });

        extraLecCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box acts as a button. Checked while isCheckExtraLec is true, it opens
                // TeacherCollegeExtraAttendance with the current batch, subject, sub-subject and
                // both date formats. Checked with no extra lecture yet, it unchecks itself and
                // asks the user to create one first.
                if (extraLecCB.isChecked()) {
                    isExtraLec = true;
                    if (isCheckExtraLec) {
                        Intent i = new Intent(TeacherCollegeExtraCirAttendance.this,
                                TeacherCollegeExtraAttendance.class);
                        // These extras match the ones sent after a successful createExtraLec, so
                        // both routes open the next screen with the same context.
                        i.putExtra("type", "2");
                        i.putExtra("batchName", batchName);
                        i.putExtra("batchId", batchIdIndex);
                        i.putExtra("batchInt", batchInt);
                        i.putExtra("subjectName", subjectName);
                        i.putExtra("subjectId", subjectIdIndex);
                        i.putExtra("subSubjectIdIndex", subSubjectIdIndexStr);
                        i.putExtra("subjectInt", subjectInt);
                        i.putExtra("urlDate", newFormatedDate);
                        i.putExtra("uiDate", formattedDate);
                        i.putExtra("isSetSelectSubjectText", "0");
                        startActivity(i);
                    }
                    else {
                        extraLecCB.setChecked(false);
                        showAlertDialog("Please create Extra lecture");
                    }
                }
                else {
                    isExtraLec = false;
                    extraLecCB.setChecked(false);

                }
            }
        });


        firstLectureCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides setting the popup flag, this writes the static isFirstLec on
                // TeacherCollegeAttendanceAdapter; the compulsory box below does the same for
                // isCompulsoryLec.
                if (firstLectureCB.isChecked()) {
                    isFirstLec = true;
                    TeacherCollegeAttendanceAdapter.isFirstLec = true;
                } else {
                    isFirstLec = false;
                    TeacherCollegeAttendanceAdapter.isFirstLec = false;
                }
            }


        });
        compulsaryAttendanceCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (compulsaryAttendanceCB.isChecked()) {
                    isCompulsoryLec = true;
                    TeacherCollegeAttendanceAdapter.isCompulsoryLec = true;
                } else {
                    isCompulsoryLec = false;
                    TeacherCollegeAttendanceAdapter.isCompulsoryLec = false;
                }

            }
        });
        //--------- End Popup dialog--------------//

        dialog.setContentView(popupView);
        dialog.show();
        // Set after show() so that the window sizes to the inflated popup instead of the default
        // dialog width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    /**
     * Posts one extra-lecture setting for the chosen batch, subject and sub-subject, covering a
     * single day because startDate and endDate are both newFormatedDate. lectureCount is sent as
     * the raw popup text. A reply with a non-zero lectureCount opens
     * TeacherCollegeExtraAttendance, zero shows an alert, and a reply without that key only closes
     * the progress dialog.
     */
    private RequestQueue createExtraLec(String extraLectureCount) {
        String finalPartUrl = partUrl + "SubjectAttendanceSetting";
        // Every request method in this class takes the app's shared SingletonRequestQueue and
        // returns it, but no caller here keeps the returned queue.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("batchId", batchInt);
            jsonObject.put("subjectId", subjectInt);
            jsonObject.put("startDate", newFormatedDate);
            jsonObject.put("endDate", newFormatedDate);
            jsonObject.put("subSubjectId", subSubjectIdIndex);
            jsonObject.put("lectureCount", extraLectureCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("URL", finalPartUrl);
        Log.i("Object", jsonObject.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, finalPartUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, String.valueOf(response));
                try {
                    //Get response from API
                    receiveCreateExtraLec(response);
                    // lectureCount was just overwritten from this reply, so the test reflects the
                    // server's answer to the creation and not the earlier lookup.
                    if (lectureCount != 0)
                    {
                        Intent i = new Intent(TeacherCollegeExtraCirAttendance.this,
                                TeacherCollegeExtraAttendance.class);
                        i.putExtra("type", "2");
                        i.putExtra("batchName", batchName);
                        i.putExtra("batchId", batchIdIndex);
                        i.putExtra("batchInt", batchInt);
                        i.putExtra("subjectName", subjectName);
                        i.putExtra("subjectId", subjectIdIndex);
                        i.putExtra("subSubjectIdIndex", subSubjectIdIndexStr);
                        i.putExtra("subjectInt", subjectInt);
                        i.putExtra("urlDate", newFormatedDate);
                        i.putExtra("uiDate", formattedDate);
                        i.putExtra("isSetSelectSubjectText", "0");
                        startActivity(i);

                    }
                    else {
                        showAlertDialog("Extra lecture not created, something went wrong.");
                    }
                dialogsUtils6.dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils6.dismissProgressDialog();
                }
                // Dismiss the progress dialog.
                dialogsUtils6.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogsUtils6.dismissProgressDialog();
                Toast.makeText(TeacherCollegeExtraCirAttendance.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        jsonObjectRequest.setRetryPolicy(new
                DefaultRetryPolicy(VOLLEY_TIMEOUT, 0, VOLLEY_BACKUP_MULTI));
        // Adding the request to the queue.
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }

    /**
     * Re-parses the reply through its string form and stores lectureCount. getInt throws
     * JSONException when the key is missing or not numeric, and the caller catches it before any
     * navigation happens.
     */
    private void receiveCreateExtraLec(JSONObject response) throws JSONException {
        JSONObject extraLec = new JSONObject(String.valueOf(response));
        lectureCount = extraLec.getInt("lectureCount");
    }


    /**
     * Asks whether an extra lecture already exists for the selected date, subject and sub-subject.
     * The reply is compared as text: the literal string null leaves isCheckExtraLec false, and any
     * other body must be a JSON object with lectureCount and sets the flag true. A network error
     * leaves the flag at its previous value. This runs after every attendance response, under the
     * dialogsUtils5 dialog.
     */
    private RequestQueue getExtraLectureCount() {


        String finalPartUrl = partUrl + "MobileAttendanceExtraLectureSetting?date=" + newFormatedDate + "&" + "subjectid=" + subjectIdIndex + "&" + "subSubjectId=" + subSubjectIdIndex;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalPartUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Get response from API
                    if (!response.equals("null")) {
                        // The parse comes before the assignment, so a body that fails to parse
                        // leaves isCheckExtraLec unchanged.
                        receiveInstituteType(response);
                        isCheckExtraLec = true;

                    } else {

                        isCheckExtraLec = false;


                    }
                    dialogsUtils5.dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils5.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismiss the progress dialog.
                dialogsUtils5.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                dialogsUtils5.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
            }
        };
        // Uses a longer 100000 ms base timeout than the class constants. With 3 retries and
        // multiplier 2, the attempts wait 100000, 300000, 900000 and 2700000 ms.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(100000, 3, 2));
        // Adding the request to the queue.
        requestQueue.add(stringRequest);
        return requestQueue;
    }
    //Parsing data from API
    private void receiveInstituteType(String response) throws JSONException {

        // Stores lectureCount from the extra-lecture lookup. The popup itself decides only by
        // isCheckExtraLec, which the caller sets after this returns.
        JSONObject lectureCountObject = new JSONObject(response);
        lectureCount = lectureCountObject.getInt("lectureCount");


    }

    //Get attendance data from API
    private RequestQueue getAttendanceData(String batchIdIndex, String newFormatedDate, String subjectIdIndex, int subSubjectIdIndex) {
        // Fetches the event's student list for one batch, subject and date. SubSubjectId is always
        // sent as 0 and the event comes from the eventId field, so the subSubjectIdIndex parameter
        // only reaches the adapter. On success the lists are rebuilt, the counts refreshed, a new
        // adapter installed and the extra-lecture lookup started. That lookup therefore runs again
        // after every date change and every save.
        String finalPartUrl = partUrl + "StudentAttendanceEventMapping?SubSubjectId" + "="+0+ "&batchId=" + batchIdIndex + "&date=" + newFormatedDate + "&eventId=" + eventId + "&subjectId=" + subjectIdIndex;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalPartUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Get response from API
                    receiveAttendanceData(response);
                    countAttendance();
                    // attendance_ac passed here is the same list object that alert() and
                    // saveAttendance() later read for selection flags. holidayDateList is passed
                    // as the shared field list the holiday request fills.
                    teacherCollegeAttendanceAdapter = new TeacherCollegeExtraCirAttendanceAdapter(TeacherCollegeExtraCirAttendance.this, stName, admissionNumber, attendanceId, attendanceUserId, isAbsent, newFormatedDate, batchIdIndex, organizationId, accessToken, userIdString, roleId, contextId, holidayDateList, subjectIdIndex, attendance_Label, attendanceMarkedTypeArray,subSubjectIdIndex,attendance_ac);
                    attendanceList.setAdapter(teacherCollegeAttendanceAdapter);
                    dialogsUtils3.dismissProgressDialog();
                    //Extra lecture Text set
                    dialogsUtils5.showProgressDialogs(TeacherCollegeExtraCirAttendance.this, "Loading...");
                    getExtraLectureCount();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismiss the progress dialog.
                dialogsUtils3.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding the request to the queue.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    //Parsing data from API
    private void receiveAttendanceData(String response) throws JSONException, ParseException {
        // Every list is replaced rather than cleared, so an adapter built on the previous lists
        // keeps its old data until the new adapter is set. isAbsent, organizationId and
        // attendanceMarkedTypeArray are only reset to empty here and reach the adapter empty.
        JSONArray jsonArrayattendance = new JSONArray(response);
        int length = jsonArrayattendance.length();
        Boolean isAc = false;
        attendance_Label = new ArrayList<>();
        attendance_ac = new ArrayList<>();
        attendanceId = new ArrayList<>();
        attendanceUserId = new ArrayList<>();
        isAbsent = new ArrayList<>();
        organizationId = new ArrayList<>();
        stName = new ArrayList<>();
        admissionNumber = new ArrayList<>();
        attendanceMarkedTypeArray = new ArrayList<>();


        if (length != 0) {
            for (int i = 0; i < length; i++) {
                JSONObject studentAttendanceList = jsonArrayattendance.getJSONObject(i);
                // admissionNumber, studentId, rollNumber and attendanceDetails are read with
                // methods that throw when the key is missing, which aborts the whole parse.
                // studentName is the only optional field.
                String admissionNumber = studentAttendanceList.getString("admissionNumber");
                String stId = studentAttendanceList.getString("studentId");

                // The name defaults to "-" when the key is absent, while an empty or "null" name
                // becomes an empty string. Either form is upper-cased before it is stored.
                String stName = "-";
                if (studentAttendanceList.has("studentName")) {
                    stName = studentAttendanceList.getString("studentName");
                    if (stName.equals("") || stName.equals("null")) {
                        stName = "";
                    }
                }

                String rollNumber = studentAttendanceList.getString("rollNumber");
                JSONArray attendanceDetails = studentAttendanceList.getJSONArray("attendanceDetails");
                // Only the first attendance detail is used. A student with none gets "-", which
                // none of the count loops match.
                String attLabel = "-";
               if (attendanceDetails.length() != 0) {
                   JSONObject attendanceDetailList = attendanceDetails.getJSONObject(0);
                   attLabel = attendanceDetailList.getString("attendanceLabel");
               }

                //Adding data into array

                TeacherCollegeExtraCirAttendance.this.attendanceId.add(admissionNumber);
                // The field lists are reached through the qualified this because local variables
                // with the same names shadow them in this loop. Each student adds exactly one
                // entry to every list, which keeps the lists index-aligned.
                TeacherCollegeExtraCirAttendance.this.attendanceUserId.add(new CheckModelClass(stId));
                TeacherCollegeExtraCirAttendance.this.stName.add(new CheckModelClass(stName.toUpperCase()));
                TeacherCollegeExtraCirAttendance.this.admissionNumber.add(new CheckModelClass(rollNumber));
                TeacherCollegeExtraCirAttendance.attendance_Label.add(new AttendanceLabelModel(attLabel));
                // Every student starts unselected; only entries whose flag is set later are posted
                // by saveAttendance.
                TeacherCollegeExtraCirAttendance.this.attendance_ac.add(new CheckModelClass(stId, isAc));
            }
        }
    }

    //..................End Attendance API data ............................//


    //---------Get data from Event API------------//
    private RequestQueue getEventDetails() {
        // Loads every event for the event spinner. The URL carries no batch or subject, so the
        // list does not depend on the earlier choices.
        String finalPartUrl = partUrl + "Event";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalPartUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Get response from API
                    receiveEventData(response);

                    //-------Show alert if there is no event--------with popup to go back--------//
                    if (eventNameArray.size() == 1) {
                        // Size 1 means only the placeholder is left. For an empty array,
                        // receiveEventData has already shown a toast and opened the spinner once,
                        // so both prompts appear in that case.
                        eventSpinner.performClick();
                        //Show alert----------------//
                        showAlertDialog("Sorry no extra-curricular activity alloted is allotted to you.");
                        dialogsUtils2.dismissProgressDialog();
                    }

                    // The adapter wraps eventNameArray, which receiveEventData refilled in place,
                    // so a notify is enough to show the new rows.
                    teacherCollegeEventAttendanceAdapter.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismiss the progress dialog.
                dialogsUtils2.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers = Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding the request to the queue.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    //Parse data from API
    private void receiveEventData(String response) throws JSONException, ParseException {
        //Clear ArrayLists Data
        eventNameArray.clear();
        // Clearing both lists and adding the placeholder again keeps eventNameArray and
        // eventIdArray aligned at index 0. The server rows are then appended to both lists in the
        // same order.
        eventIdArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Event");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        eventNameArray.add(spinnerSelectionModel);
        eventIdArray.add(0);

        JSONArray jsonArray = new JSONArray(response);
        int length = jsonArray.length();

        if (length != 0) {
            for (int i = 0; i < length; i++) {
                JSONObject jsonObjectEvent = jsonArray.getJSONObject(i);
                // title and eventId are required keys, and eventId must be an int. An empty or
                // "null" title is shown as "-".
                String title = jsonObjectEvent.getString("title");
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                }

                int eventId = jsonObjectEvent.getInt("eventId");

                //Add value into Event Name and ID
                SpinnerSelectionModel spinnerSelectionModelEvent = new SpinnerSelectionModel();
                spinnerSelectionModelEvent.setItemName(title);
                spinnerSelectionModelEvent.setItemId(String.valueOf(eventId));
                spinnerSelectionModelEvent.setSelected(false);
                eventNameArray.add(spinnerSelectionModelEvent);

                //Add Event Id ArrayList
                eventIdArray.add(eventId);
            }
        } else {

            Toast.makeText(getApplicationContext(), "Sorry no Extra curricular is allotted to you. Try another batch", Toast.LENGTH_SHORT).show();
            eventSpinner.performClick();

        }

    }

    //--------Attendance count----------------------//
    private void countAttendance() {
        // Counts present, absent and not-marked labels the same way updateAttandanceCount does. It
        // also writes the total from stName.size() and attaches a Snackbar to each of the four
        // count tiles. Example: five students labelled P, A, --, -, P show total 5, present 2,
        // absent 1, not marked 1, with the fifth student in no bucket.
        Log.d("attendance_Label", String.valueOf(attendance_Label));
        Log.d("stName", String.valueOf(stName));
        countA = 0;
        countP = 0;
        dash = 0;
        for (int j = 0; j < attendance_Label.size(); j++) {
            Log.d("attendance_Label", String.valueOf(attendance_Label));
            if (attendance_Label.get(j).getAttendanceLabel().equals("--")) {
                dash++;
            }
            if (attendance_Label.get(j).getAttendanceLabel().equals("A")) {
                countA++;
            }
            if (attendance_Label.get(j).getAttendanceLabel().equals("P")) {
                countP++;
            }
        }
        total_Students.setText(String.valueOf(stName.size()));
        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));



        // The total Snackbar reads stName.size() when tapped, so it follows the current list. The
        // other three copy their counts into finals here and change only when this method runs
        // again.
        totalStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackBar = Snackbar.make(parentLayout, "Total Students"
                        + " : " + (String.valueOf(stName.size())), Snackbar.LENGTH_INDEFINITE);
                // The CLOSE action has an empty callback because Snackbar dismisses itself when
                // its action is clicked. This matters with LENGTH_INDEFINITE, which never times
                // out.
                snackBar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // specify callback for close
                    }
                });
                snackBar.show();
            }
        });
        final int finalCountP = countP;
        presentStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackBar = Snackbar.make(parentLayout, "Total Present Students"
                        + " : " + finalCountP, Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // specify callback for close
                    }
                });
                snackBar.show();
            }
        });
        final int finalDash = dash;
        dashStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackBar = Snackbar.make(parentLayout, "Total Not Mark Students"
                        + " : " + finalDash, Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // specify callback for close
                    }
                });
                snackBar.show();
            }
        });
        final int finalCountA = countA;
        absentStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackBar = Snackbar.make(parentLayout, "Total Absent Students"
                        + " : " + finalCountA, Snackbar.LENGTH_INDEFINITE);
                snackBar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // specify callback for close
                    }
                });
                snackBar.show();
            }
        });
    }


    //---------Get data from Subject API------------//
    private RequestQueue getSubjectDetails() {
        // Loads the chosen batch's subjects with attendanceSUbject=0. When only the placeholder is
        // left after parsing, the batch spinner is reopened with an alert so the user can pick
        // another batch.
        String finalPartUrl = partUrl + "Subject?batchId=" + batchIdIndex + "&" + "attendanceSUbject=" + "0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalPartUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Get response from API


                    receiveSubjectData(response);
                    //-------Show alert if there is no subject--------with popup to go back--------//
                    if (subjectNameArray.size() == 1) {
                        batchSpinner.performClick();
                        //Show alert----------------//
                        showAlertDialog("Sorry no subject is allotted to you.");
                        dialogsUtils2.dismissProgressDialog();
                    }
                    teacherCollegeSubjectAttendanceAdapter.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismiss the progress dialog.
                dialogsUtils2.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers = Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding the request to the queue.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    //Parse data from API
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        //Clear ArrayLists Data
        subjectNameArray.clear();
        // Same placeholder-first rebuild as receiveEventData. Example: subjects with ids 11 and 12
        // and subSubjectIds 0 and 5 give names [Select Subject, first, second] and ids [0, 0, 5].
        // Choosing position 2 then sets subjectIdIndex to "12" and subSubjectIdIndex to 5.
        subSubjectIdArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Subject");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        subjectNameArray.add(spinnerSelectionModel);
        subSubjectIdArray.add(0);

        JSONArray jsonArray = new JSONArray(response);
        int length = jsonArray.length();

        if (length != 0) {
            for (int i = 0; i < length; i++) {
                JSONObject jsonObjectStudentList = jsonArray.getJSONObject(i);
                String subjectName = jsonObjectStudentList.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                // batchId and subjectCode are read but not stored; getString still requires both
                // keys in every subject entry.
                String batchId = jsonObjectStudentList.getString("batchId");
                String id = jsonObjectStudentList.getString("id");
                int subSubjectId = jsonObjectStudentList.getInt("subSubjectId");
                String subjectCode = jsonObjectStudentList.getString("subjectCode");

                //Add value into Subject Name and ID
                SpinnerSelectionModel spinnerSelectionModelSubject = new SpinnerSelectionModel();
                spinnerSelectionModelSubject.setItemName(subjectName);
                spinnerSelectionModelSubject.setItemId(id);
                spinnerSelectionModelSubject.setSelected(false);
                subjectNameArray.add(spinnerSelectionModelSubject);

                //Add Sub-subject Id ArrayList
                subSubjectIdArray.add(subSubjectId);
            }
        } else {

            Toast.makeText(getApplicationContext(), "Sorry no subject is allotted to you. Try another batch", Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();

        }

    }

    //------------------End Subject API data -------------------------//

    //----------Get data from All Allotted Batch API -----------//
    private RequestQueue getAllottedBatch() {
        // First link of the batch chain: fetches the user's allotted batch ids and, on success,
        // hands them to getBatchDetails. The user id is read from preferences again here instead
        // of relying on the field.
        userIdString = AppPreferenceHandler.getUserId(this);
        String finalPartUrl = partUrl + "EmployeeBatchMapping?userId=" + userIdString;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalPartUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Get response from API
                    receiveAllottedBatchData(response);

                    //Get batch Api
                    getBatchDetails(allottedBatchId);
                    // The dialogsUtils3 dialog opened in onCreate closes here, before the batch
                    // names have arrived.
                    dialogsUtils3.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismiss the progress dialog.
                dialogsUtils3.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils3.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding the request to the queue.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    //Parse data from API

    private void receiveAllottedBatchData(String response) throws JSONException, ParseException {
        // A new list on each call, so ids from an earlier reply do not linger. An empty array
        // leaves it empty, and receiveBatchData then keeps no batches.
        allottedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        int length = jsonArray.length();

        if (length != 0) {
            for (int i = 0; i < length; i++) {

                JSONObject jsonObjectStudentList = jsonArray.getJSONObject(i);
                String batchIdd = jsonObjectStudentList.getString("batchId");
                allottedBatchId.add(batchIdd);
            }
        }


    }

    //-------------------End Allotted Batch API ----------------------//

    //-------------Get data from Batch API-------------//
    private RequestQueue getBatchDetails(ArrayList<String> allottedBatchId) {
        // Fetches the course and batch tree for the stored context with y=0. The allotted ids
        // arrive as a parameter, so the inner callback uses the list from the response that
        // triggered this call.
        contextId = AppPreferenceHandler.getContextId(this);
        String finalPartUrl = partUrl + "Batch" + "/" + contextId + "?y=" + "0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalPartUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //Get response from API
                    receiveBatchData(response, allottedBatchId);
                    teacherCollegeBatchAttendanceAdapter.notifyDataSetChanged();


                //-------Show alert if there is no batch--------with popup to go back--------//
                    if (allBatch.size() == 1) {
                        dialogsUtils3.dismissProgressDialog();
                        showAlertDialog("Sorry no batch alloted to you");
                    }
                    dialogsUtils3.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                Log.d("response", response);
                // Dismiss the progress dialog.
                dialogsUtils3.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding the request to the queue.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    //Parse data from API
    private void receiveBatchData(String response, ArrayList<String> allottedBatchId) throws JSONException, ParseException {

        // Walks each course and its batchs array and keeps a batch only if its id appears in
        // allottedBatchId. The label joins the two names as courseName(batchName). Example: a
        // course with batches "7" and "9" and allotted ids ["9"] adds a single row with id "9".
        JSONArray jsonArray = new JSONArray(response);
        int length = jsonArray.length();

        if (length != 0) {
            for (int i = 0; i < length; i++) {
                JSONObject jsonObjectStudentList = jsonArray.getJSONObject(i);
                String courseName = jsonObjectStudentList.getString("courseName");
                JSONArray batchDetails = jsonObjectStudentList.getJSONArray("batchs");
                int BatchLength = batchDetails.length();
                for (int j = 0; j < BatchLength; j++) {

                    JSONObject batchList = batchDetails.getJSONObject(j);
                    String id = batchList.getString("id");

                    // contains compares strings, so both endpoints must return the same id text
                    // for a batch to match.
                    if (allottedBatchId.contains(id)) {
                        String batchName = batchList.getString("batchName");
                        String finalBatchName = courseName + "(" + batchName + ")";

                        //Add Batch name into Spinner
                        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                        spinnerSelectionModel.setItemName(finalBatchName);
                        spinnerSelectionModel.setItemId(id);
                        spinnerSelectionModel.setSelected(false);
                        allBatch.add(spinnerSelectionModel);

                    }

                }
            }
        }

    }
    //------------------End Batch API data -------------------------//


    private RequestQueue getHolidaysForCalendar() {

        // Fetches holidays once at start-up into holidayDates and holidayDateList. Failures are
        // only logged and leave both lists empty, and no progress dialog is involved.
        String finalPartUrl = partUrl + "Holiday";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, finalPartUrl, new Response.Listener<String>() {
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
                return Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(100000, 3, 2));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveHolidaysList(String response) throws JSONException {
        //*******date formats decs ********//

        JSONArray jsonArray = new JSONArray(response);
        int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            JSONObject jsonObjectHoliday = jsonArray.getJSONObject(i);
            String startDate = jsonObjectHoliday.getString("startDate");

            //Add holiday dates into array list
            holidayDates.add(startDate);
        }

        for (int j = 0; j < holidayDates.size(); j++) {
            stringDate = holidayDates.get(j);
            // Reads startDate as yyyy-MM-dd'T'HH:mm:ss and rewrites it as yyyy-MM-dd, dropping the
            // time part.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                formatDate = simpleDateFormat.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //Date format
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            newFormatDate = (sdf.format(formatDate));

            //Add holiday dates into array list
            holidayDateList.add(newFormatDate);
        }
    }

    /**
     * Non-cancelable alert whose single Close button only dismisses it. Nothing navigates, so the
     * user stays on this screen after messages such as no batch allotted.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle("Alert");
        dialog.show();
    }

    /**
     * Starts allBatch with the "Select Batch" placeholder (id "0") and wires the spinner. Choosing
     * the placeholder does nothing, so the previous batch, subject and event values stay in their
     * fields.
     */
    private void selectBatch() {
        allBatch = new ArrayList<>();

        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Batch");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);

        allBatch.add(spinnerSelectionModel);


        teacherCollegeBatchAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeExtraCirAttendance.this, allBatch);
        //---------set adapter to batch spinner--------//

        dialogsUtils.dismissProgressDialog();
        batchSpinner.setAdapter(teacherCollegeBatchAttendanceAdapter);

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every row's selected flag before marking the chosen one, so exactly one
                // real row is flagged, or none when the placeholder is chosen.
                allBatch.forEach(data -> data.setSelected(false));
                if (!allBatch.get(i).getItemId().equals("0")) {
                    allBatch.get(i).setSelected(true);
                    batchIdIndex = allBatch.get(i).getItemId();
                    // parseInt throws NumberFormatException if a batch id is not a numeric string.
                    batchInt = Integer.parseInt(batchIdIndex);

                    batchIndexPosition = i;
                    //-----Batch Name--------//
                    batchName = allBatch.get(i).getItemName();

                    dialogsUtils2.showProgressDialogs(TeacherCollegeExtraCirAttendance.this, "Loading Subject....");

                    // Attaching the subject adapter again returns that spinner to its placeholder
                    // while the new batch's subjects load. The attendance list and overflow stay
                    // hidden until an event is chosen.
                    subjectSpinner.setAdapter(teacherCollegeSubjectAttendanceAdapter);

                    //Hide attendance list until a subject is chosen
                    hideList.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    getSubjectDetails();   //---------Get Subject Details

                    //--------------------------end-----------------//
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectSubject() {
        // Runs after initializationUi created subSubjectIdArray and puts 0 at index 0 to match the
        // placeholder added below. subjectNameArray is replaced with a new list here, before the
        // adapter is built on it.
        subSubjectIdArray.add(0);


        subjectNameArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Subject");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        subjectNameArray.add(spinnerSelectionModel);

        teacherCollegeSubjectAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeExtraCirAttendance.this, subjectNameArray);
        subjectSpinner.setAdapter(teacherCollegeSubjectAttendanceAdapter);

        // Spinner click listener
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subjectNameArray.forEach(data -> data.setSelected(false));
                if (!subjectNameArray.get(i).getItemId().equals("0")) {
                    subjectNameArray.get(i).setSelected(true);
                    subjectIdIndex = subjectNameArray.get(i).getItemId();

                    // subjectInt feeds the JSON bodies and subSubjectIdIndex the extra-lecture
                    // URLs; both come from position i of index-aligned lists.
                    subjectInt = Integer.parseInt(subjectIdIndex);
                    //Subject Name
                    subjectName = subjectNameArray.get(i).getItemName();

                    //-------Sub-subject------//
                    subSubjectIdIndex = subSubjectIdArray.get(i);
                    subSubjectIdIndexStr = String.valueOf(subSubjectIdIndex);

                    dialogsUtils2.showProgressDialogs(TeacherCollegeExtraCirAttendance.this, "Loading Events....");

                    eventSpinner.setAdapter(teacherCollegeEventAttendanceAdapter);

                    //Hide attendance list until an event is chosen
                    hideList.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    getEventDetails();   //---------Get Event Details

                    //--------------------------end-----------------//

                } else {
                    // Choosing the placeholder clears subjectIdIndex, so the calendar refuses date
                    // picks until a subject is chosen again.
                    subjectIdIndex = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void selectEvent() {
        // Puts 0 at index 0 of eventIdArray, created in initializationUi, to match the "Select
        // Event" placeholder. eventNameArray is replaced with a new list before its adapter is
        // built.
        eventIdArray.add(0);


        eventNameArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Event");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        eventNameArray.add(spinnerSelectionModel);

        teacherCollegeEventAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeExtraCirAttendance.this, eventNameArray);
        eventSpinner.setAdapter(teacherCollegeEventAttendanceAdapter);

        // Spinner click listener
        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                eventNameArray.forEach(data -> data.setSelected(false));
                if (!eventNameArray.get(i).getItemId().equals("0")) {
                    eventNameArray.get(i).setSelected(true);
                    eventIdIndex = eventNameArray.get(i).getItemId();

                    // eventId is first parsed from the row id and then read from eventIdArray at
                    // the same position. Both give the same number because each row's id was
                    // written as String.valueOf(eventId).
                    eventId = Integer.parseInt(eventIdIndex);
                    //event Name
                    eventName = eventNameArray.get(i).getItemName();

                    //-------Event id------//
                    eventId = eventIdArray.get(i);
                    eventIdIndexStr = String.valueOf(eventId);

                    dialogsUtils3.showProgressDialogs(TeacherCollegeExtraCirAttendance.this, "Loading attendance....");

                    // The request reads the eventId field set above. The list and save button are
                    // shown right away, before the response arrives.
                    getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);

                    //Show attendance list and save button
                    hideList.setVisibility(View.VISIBLE);
                    overflow.setVisibility(View.VISIBLE);
                    save_btn.setVisibility(View.VISIBLE);
                    save_btn_view.setVisibility(View.VISIBLE);




                } else {
                    // Only eventIdIndex is cleared; eventId keeps the last chosen event, and later
                    // date picks still send it.
                    eventIdIndex = "";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Sets today's date in both formats and builds the Caldroid listener. It also makes
     * calendarLayout open a new calendar dialog on each tap, with Sundays highlighted and disabled
     * and today as the latest date that can be picked.
     */
    private void SelectCalendar(Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c.getTime());

        // d is today at setup time and becomes the calendar's max date, so later days cannot be
        // picked.
        Date d = c.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        //Date format
        newFormatedDate = (df1.format(c.getTime()));



        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {

                // The event is not checked here. A date pick reloads attendance with whatever
                // eventId holds, which is 0 before any event is chosen.
                if (batchIdIndex.equals("")) {
                    Toast.makeText(TeacherCollegeExtraCirAttendance.this, "Select Batch First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                } else if (subjectIdIndex.equals("")) {
                    Toast.makeText(TeacherCollegeExtraCirAttendance.this, "Select Subject First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();

                } else {

                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    formattedDate = df.format(date);
                    calendarText.setText(formattedDate);
                    caldroidFragment.dismiss();
                    newFormatedDate = "";
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                    // From here on the attendance URL, the extra-lecture lookup and creation, and
                    // the urlDate extra all use the picked day. formattedDate likewise becomes the
                    // eventDate that saveAttendance sends.
                    newFormatedDate = df1.format(date);
                    dialogsUtils3.showProgressDialogs(TeacherCollegeExtraCirAttendance.this, "Loading attendance....");
                    getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
                    //Show attendance list
                    hideList.setVisibility(View.VISIBLE);
                    overflow.setVisibility(View.VISIBLE);

                }


            }

            @Override
            public void onChangeMonth(int month, int year) {

                // The month from the callback is shifted back by 2 and used as a zero-based
                // GregorianCalendar month. Each Sunday of that month is appended to dateList, and
                // the whole list is painted with the holiday colour and passed to setDisableDates.
                month -= 2;
                GregorianCalendar cal = new GregorianCalendar(year, month, 1);

                int nbOfDays = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
                int i;
                for (i = 1; i <= nbOfDays; i++) {
                    // c is the same Calendar the click handler reads its month and year from, so
                    // these set calls also move the date that handler starts from.
                    c.set(year, month, i);
                    int weekday = c.get(Calendar.DAY_OF_WEEK);

                    if (weekday == Calendar.SUNDAY) {
                        c.set(year, month, weekday);
                        GregorianCalendar calendar = new GregorianCalendar(year, month, i);
                        Date weekStart = calendar.getTime();
                        dateList.add(weekStart);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(k));
                        }
                        caldroidFragment.setDisableDates(dateList);

                    }
                }

            }

            @Override
            public void onCaldroidViewCreated() {
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }
        };

        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //-------Get all sunday date of each months-------//
                caldroidFragment = new CaldroidSampleCustomFragment();
                c.setTime(new Date());
                // Month and year come from c, reset to today above, since an earlier opening or
                // month change moves it. The first loop marks that month's Sundays.
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                int nbOfDays = c.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

                int i;
                for (i = 1; i <= nbOfDays; i++) {
                    c.set(year, month, i);
                    int weekday = c.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SUNDAY) {
                        c.set(year, month, weekday);
                        GregorianCalendar calendar = new GregorianCalendar(year, month, i);
                        Date weekStart = calendar.getTime();
                        dateList.add(weekStart);


                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(k));

                        }

                    }
                }

                // The second loop marks Sundays of the preceding month, so the dialog opens with
                // two months' worth of Sundays disabled.
                month = c.get(Calendar.MONTH) - 1;
                nbOfDays = c.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
                for (i = 1; i <= nbOfDays; i++) {
                    c.set(year, month, i);
                    int weekday = c.get(Calendar.DAY_OF_WEEK);
                    if (weekday == Calendar.SUNDAY) {
                        c.set(year, month, weekday);
                        GregorianCalendar calendar = new GregorianCalendar(year, month, i);
                        Date weekStart = calendar.getTime();
                        dateList.add(weekStart);


                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(k));
                        }

                    }
                }

                caldroidFragment.setDisableDates(dateList);
                //---------end-----------//

                for (int j = 0; j < dateList.size(); j++) {
                    ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));

                }
                caldroidFragment.setMaxDate(d);
                // Setup caldroid to use as dialog
                caldroidFragment.setCaldroidListener(listener);

                // If activity is recovered from rotation
                final String tag = "CALDROID_DIALOG_FRAGMENT";
                // savedInstanceState is the bundle from onCreate, so on a recreated activity every
                // tap restores Caldroid's dialog state under these keys. In every case the
                // fragment gets an empty arguments bundle if it has none.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(),
                            savedInstanceState, "DIALOG_CALDROID_SAVED_STATE", tag);

                    // Customize the calendar
                    if (caldroidFragment.getArguments() == null) {
                        Bundle bundle;
                        bundle = new Bundle();
                        caldroidFragment.setArguments(bundle);
                    }
                } else {
                    // Setup arguments
                    Bundle bundle;
                    bundle = new Bundle();
                    caldroidFragment.setArguments(bundle);
                }

                // Show Fragment
                caldroidFragment.show(getSupportFragmentManager(), tag);
            }
        });
    }


    /**
     * Finds the views, creates the dialog helpers and the spinner and holiday lists, and sets the
     * starting visibility: list areas and counts GONE, overflow and save button INVISIBLE.
     * selectBack and selectOverflowMenu later replace the back and overflow listeners set here.
     */
    private void initializationUi() {
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        //--------Progress Dialog---------//
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();
        dialogsUtils6 = new DialogsUtils();
        parentLayout = findViewById(R.id.attendance_relative_layout);
        hidden = findViewById(R.id.hidden_linear_layout);   // Hidden All linear Layout
        batchSpinner = findViewById(R.id.batch_spinner);  // List For the batch selection
        subjectSpinner = findViewById(R.id.subject_name_spinner);  // List For the subject selection
        eventSpinner = findViewById(R.id.event_name_spinner);  // List For the event selection
        calendarLayout = findViewById(R.id.calendar_layout);
        calendarText = findViewById(R.id.show_calendar);
        calendarText.setText(formattedDate);

        hideList = findViewById(R.id.attendance_marking_layout);
        hideList.setVisibility(View.GONE);
        hideRecycle = findViewById(R.id.attendance_marking_layout1);
        hideRecycle.setVisibility(View.GONE);
        //========== Attendance List=========/
        attendanceList = findViewById(R.id.attendance_list_view);
        recyclerView = findViewById(R.id.attendance_recycler_view);
        rollNoTv = findViewById(R.id.adm_no_text_view);

        // Column header set in code; that column shows the rollNumber values from the attendance
        // response.
        rollNoTv.setText("Roll No.");


        overflow = findViewById(R.id.overflow);

        overflow.setVisibility(View.INVISIBLE);
        overflow.setOnClickListener(this);


        total_Students = findViewById(R.id.ts_text_view);
        dash_students = findViewById(R.id.d_text_view);
        present_Students = findViewById(R.id.p_text_view);
        absent_Students = findViewById(R.id.a_text_view);


        countLayout = findViewById(R.id.count_Layout);
        countLayout.setVisibility(View.GONE);


        totalStudentLayout = findViewById(R.id.ts_layout);
        presentStudentLayout = findViewById(R.id.p_layout);
        dashStudentLayout = findViewById(R.id.d_layout);
        absentStudentLayout = findViewById(R.id.a_layout);
        //-----save button----//
        save_btn = findViewById(R.id.save_btn);
        save_btn_view = findViewById(R.id.save_btn_view);
        save_btn_view.setVisibility(View.INVISIBLE);

        // Saving always goes through alert(), which asks for confirmation first.
        save_btn.setOnClickListener(view -> {
            alert();
        });
        //-------Arraylist------//
        allottedBatchId = new ArrayList<>();
        allBatch = new ArrayList<>();
        subjectNameArray = new ArrayList<>();
        subSubjectIdArray = new ArrayList<>();
        eventNameArray = new ArrayList<>();
        eventIdArray = new ArrayList<>();
        holidayDates = new ArrayList<>();
        holidayDateList = new ArrayList<>();


    }

    //Getting all app preference
    private void getAppPreferences() {
        // Loads session values once. accessToken, userIdString, roleId and contextId are handed to
        // the adapter when attendance loads, while getAllottedBatch and getBatchDetails read the
        // user and context ids again themselves.
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

    }


    //------------------------------------------------//


    //----------------Save attendance into data base----------------//

    private void alert() {

        boolean isAc = false;

        // Construct an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // isAc ends true if any student in attendance_ac is selected. With none selected the
        // dialog only asks for a student; otherwise OK posts the selection and notifies the
        // adapter.
        for (int i = 0; attendance_ac != null && i < attendance_ac.size(); i++) {
            if (attendance_ac.get(i).isSelected()) {
                isAc = attendance_ac.get(i).isSelected();
            }
        }
        if (!isAc) {
            builder.setTitle("Please select any student.")
                    .setPositiveButton(R.string.ok, (dialog, id) -> {
                        // Yes Button

                    });
        } else {
            builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                // Yes Button
                saveAttendance();
                // The notify runs right after the request is queued, before any response. A
                // successful save reloads attendance, which builds a new adapter anyway.
                teacherCollegeAttendanceAdapter.notifyDataSetChanged();

            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setTitle("Submit class attendance?");
        }
        // Display the alert dialog on interface
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    //Adding data to server
    private RequestQueue saveAttendance() {
        // Posts the ids of the selected students, with subjectInt, the chosen eventId, and
        // formattedDate as eventDate (dd-MMM-yyyy once SelectCalendar has run). alert()
        // offers OK only when something is selected, so this is not reached with an empty
        // selection from the save button.
        String finalPartUrl = partUrl + "StudentAttendanceEventMapping";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (CheckModelClass eachAttendance : attendance_ac) {
                if (eachAttendance.isSelected()) {
                    JSONObject jsonAttendanceObject = new JSONObject();
                    // getName returns the student id because receiveAttendanceData built each
                    // entry from stId.
                    jsonAttendanceObject.put("studentId", eachAttendance.getName());
                    jsonArray.put(jsonAttendanceObject);
                }
            }
            jsonObject.put("subjectId", subjectInt);
            jsonObject.put("eventId", eventId);
            jsonObject.put("eventDate", formattedDate);
            jsonObject.put("studentData", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                finalPartUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing "onErrorResponse" key means the save succeeded
                try {
                    Toast.makeText(getApplicationContext(), response.getString("onErrorResponse"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Attendance marked successfully.", Toast.LENGTH_SHORT).show();
                    // After a successful save the same batch, date and subject are reloaded, which
                    // rebuilds attendance_ac with every flag cleared.
                    getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Handle errors in response.
                Log.e("error", error.toString());
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                dialogsUtils.dismissProgressDialog();
                // Without a network response, for example on a timeout, only logs are written.
                // With one, the server's errorMessage field is shown as a toast, or a generic
                // message if the body is not JSON with that key.
                NetworkResponse errorRespnse = error.networkResponse;
                if (errorRespnse != null && errorRespnse.data != null) {
                    String json = new String(errorRespnse.data);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String errorMessage = jsonObject.getString("errorMessage");
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraCirAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjectRequest.setRetryPolicy(new
                DefaultRetryPolicy(VOLLEY_TIMEOUT, 0, VOLLEY_BACKUP_MULTI));
        // Adding the request to the queue.
        requestQueue.add(jsonObjectRequest);
        return requestQueue;
    }


    @Override
    public void onBackPressed() {
        // The default back handling closes the activity; the dashboard is then started explicitly,
        // and finish() closes this screen in any case.
        super.onBackPressed();
        startActivity(new Intent(this, DashboardsActivity.class));
        finish();
    }

    private void selectBack() {
        // Unlike the system back key, this button opens the dashboard without finishing this
        // activity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TeacherCollegeExtraCirAttendance.this, DashboardsActivity.class);
                startActivity(mainIntent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void addUser(AttendanceModel attendance) {

    }

    @Override
    public void showLoader(boolean status) {
        // Uses the first dialog helper, the same one saveAttendance's error handler dismisses.
        if (status) {
            dialogsUtils.showProgressDialogs(this, "Please Wait");
        } else {
            dialogsUtils.dismissProgressDialog();

        }
    }

    @Override
    public void call(String permissions) {

    }

}
