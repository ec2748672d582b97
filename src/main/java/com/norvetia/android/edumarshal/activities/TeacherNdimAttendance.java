/*
 * Lets a teacher view and mark per-subject attendance for one batch on one date, using a chain of
 * Volley requests. Startup fetches holidays, then the absent-SMS setting, then the teacher's
 * allotted batch ids, then the batch list, with each step started from the previous response.
 * Choosing a batch loads its subjects. Choosing a subject or a date first checks class coverage
 * and then loads the student list. All requests share one lazily created RequestQueue and read the
 * current selection from fields (batchIdIndex, subjectIdIndex, newFormatedDate), so those fields
 * must be set before any load. The list adapter reports edits back through addUser, which decides
 * whether the save button shows, and the bulk present, absent and delete actions reload the list
 * once the server answers.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.norvetia.android.edumarshal.Interface.IAttendanceInterface;
import com.norvetia.android.edumarshal.Interface.IClassCoverageDialog;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AttendanceListNewAdapter;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.dialog.ClassCovrageDialog;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AttendanceModel;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The overridden callbacks near the end of the class (getDefaultAttendanceStr, showLoader,
 * addUser, call) are not Activity methods, so they are the entry points these two interfaces give
 * to other components, such as the coverage dialog and the list adapter built in
 * getDefaultAttendance.
 */
public class TeacherNdimAttendance extends BaseClassActivity implements View.OnClickListener, IClassCoverageDialog,
        IAttendanceInterface {

    TextView calendarText;
    private CaldroidFragment caldroidFragment;
    LinearLayout calendarLayout;
    TextView presentAllTv,absentAllTv,deleteAllTv;
    Spinner batchSpinner,subjectSpinner;
    SpinnerSelectionAdapter ndimBatchSpinnerAdapter,ndimSubjectSpinnerAdapter;
    RequestQueue queue;
    Url apiUrl;
    String partUrl;
    /**
     * allottedBatchId holds the batch ids from EmployeeBatchMapping and is used only to filter the
     * full batch list. sub_Batch collects the batchId of each subject row in receiveSubjectData.
     */
    ArrayList<String> allottedBatchId,sub_Batch;
    /**
     * Backing lists for the two spinners. Index 0 is always a placeholder whose id is "0", which
     * the selection listeners ignore, so a size of 1 means the server returned nothing usable.
     */
    ArrayList<SpinnerSelectionModel> allBatch,subName;
    /**
     * Kept parallel to subName, with one 0 per entry including the placeholder, so that an index
     * into one list matches the other.
     */
    ArrayList<Integer> subSubjectIdArray;
    /**
     * Filled from AppPreferenceHandler in getAppPreferences. contextId also goes into the batch
     * URL, the module-setting query and the coverage dialog. smsModuleValue holds the raw setting
     * read by receiveSetting.
     */
    String userIdString,accessToken,contextId,roleId,categoryId,schoolName,stringDate,smsModuleValue;
    String instituteType;
    Integer logoId;
    /**
     * Static, so they keep the views of the most recently created instance; initializationUi
     * reassigns them each time the activity is built.
     */
    public static TextView dash_students,present_Students,absent_Students;
    public static TextView total_Students;
    LinearLayout totalStudentLayout,presentStudentLayout,dashStudentLayout,absentStudentLayout,hidden,countLayout,sendAbsentSmsLayout;
    LinearLayout selectAll,eLayout,presentAll,absentAll, save_btn_view;
    RelativeLayout parentLayout;
    RecyclerView attendanceList;
    String newFormatDate;

    Button lessonPlanBtn, save_btn;
    Switch eSwitch;
    DialogsUtils dialogsUtils;
    AttendanceListNewAdapter attendanceListAdapter;
    /**
     * Volley's DefaultRetryPolicy adds timeout × multiplier on each retry, so with 30000 ms and 2f
     * a request may wait 30000, then 90000, 270000 and 810000 ms across the first try and 3
     * retries. Several requests below pass 100000 ms instead of VOLLEY_TIMEOUT.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    /**
     * Static counters shared by every instance; both countAttandance and updateAttandanceCount
     * reset them to zero before counting.
     */
    static int countP,countA,dash;
    InternetDetector cd;
    Boolean isInternetPresent;
    ImageView overflow;
    CheckBox extraLecCB,showCountCB;
    Button actionBtn;
    EditText createExtraLec;
    String eCAModuleValue;
    /**
     * Lecture count from the lectureCount key of an extra-lecture response. creatingExtraLec
     * treats 0 as a failed creation.
     */
    int lectureCount;

    /**
     * holidayDates holds the raw startDate strings from the Holiday endpoint. holidayDateList
     * holds the same dates reduced to yyyy-MM-dd and is handed to the list adapter.
     */
    ArrayList<String> holidayDates,holidayDateList;
    Date formatDate;
    ClassCovrageDialog classCovrageDialog;
    /**
     * Read by getVisibiltyCourseCoverage. It starts false and is updated only when the coverage
     * response is a non-empty object, so a first empty reply leads to the coverage dialog.
     */
    boolean IsClassCoverageSaved;
    Boolean attendanceSetting=false;
    /**
     * Current selection as strings. An empty batchIdIndex or subjectIdIndex means nothing is
     * chosen yet, and the calendar refuses dates in that case.
     */
    String userId=null, batchIdIndex="", subjectIdIndex="", batchName="",subjectName="",
            subSubjectIdIndexStr="";
    /**
     * Display date in dd-MMM-yyyy, shown on calendarText and passed to other screens as uiDate.
     */
    String formattedDate;
    String startDateString;
    /**
     * API date in yyyy-MM-dd, used in every query and body. It is replaced when a date is picked
     * or when getDefaultAttendanceStr is called.
     */
    String newFormatedDate = "";
    /**
     * Sundays collected for the calendar. Entries are only ever added, so it grows each time the
     * calendar is opened or its month changes.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    /**
     * attendanceListData feeds the adapter, attendanceListDataTemp holds pending edits for
     * saveAttendance, and attendanceListDataTemp2 is a separate copy of the server state that
     * addUser compares against. receiveAttendanceData rebuilds all three on every load.
     */
    public ArrayList<AttendanceModel> attendanceListData = new ArrayList<>(),
            attendanceListDataTemp = new ArrayList<>(),attendanceListDataTemp2= new ArrayList<>();
    /**
     * Numeric forms of the selected ids, sent in the JSON bodies. They are parsed from the item
     * ids when a spinner item is chosen.
     */
    int batchInt=0;
    int subjectInt=0;

    /**
     * Always reset to 0 when a subject is chosen, and sent as subSubjectId in the extra-lecture
     * query.
     */
    int subSubjectIdIndex;
    boolean isESelect = false;
    private static final String TAG = "TeacherNdimAttendance";

    /**
     * Set by receiveSetting. When it is true, choosing a subject reveals the send-absent-SMS
     * layout.
     */
    boolean isEnableSendAbsentSms = false;
    boolean isClassCoverageSaved = true;

    boolean isExtraLec = false;
    boolean isShowCount = false;

    /**
     * True once the server reports or creates an extra lecture for the current selection and date;
     * the overflow dialog opens the extra-attendance screen only when it is set.
     */
    boolean isCheckExtraLec = false;


    /**
     * Order matters here: the dates must exist before initializationUi writes formattedDate to
     * calendarText, and dialogsUtils must exist before the loader is shown. The spinners and
     * calendar are wired synchronously, while the data arrives later through the request chain
     * started by getHolidaysForCalendar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_ndim_attendance);

        // Today's date in the display format and the API format; SelectCalendar computes the same
        // pair again.
        Calendar calendar = Calendar.getInstance();
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime());
        Date date = calendar.getTime();
        newFormatedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        initializationUi();

        getAppPreferences();

        setToolBarTitle();

        apiUrl = new Url();
        // Base URL that every endpoint name below is appended to.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Online, the loader covers the whole startup chain. Offline, the dashboard is started but
        // this activity is not finished, so the wiring below still runs.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Attendance....");
            getHolidaysForCalendar();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent in = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(in);
        }
        selectBatch();
        selectSubject();
        SelectCalendar(savedInstanceState);
        selectE();
        sendAbsentSms();
        selectBack();

        // A view keeps a single click listener, so this confirmation lambda replaces the one set
        // in initializationUi. The same applies to the absent-all and delete-all handlers below.
        presentAllTv.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TeacherNdimAttendance.this);
            alertDialog.setPositiveButton(R.string.ok,
                    (dialog, which) -> {
                        // The loader is dismissed by the request's success or error handler.
                        dialogsUtils.showProgressDialogs(this, "Loading Attendance....");
                        setPresentAll();
                    });
            alertDialog.setNegativeButton(R.string.cancel,
                    (dialog, which) -> dialog.cancel());
            alertDialog.setTitle("Confirm Your Action").setMessage("Are you sure to mark all students present?");
            AlertDialog alert = alertDialog.create();
            alert.show();
        });

        absentAllTv.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TeacherNdimAttendance.this);
            alertDialog.setPositiveButton(R.string.ok,
                    (dialog, which) -> {
                        dialogsUtils.showProgressDialogs(this, "Loading Attendance....");
                        setAbsentAll();
                    });
            alertDialog.setNegativeButton(R.string.cancel,
                    (dialog, which) -> dialog.cancel());
            alertDialog.setTitle("Confirm Your Action").setMessage("Are you sure it will absent all attendance records?");
            AlertDialog alert = alertDialog.create();
            alert.show();
        });

        deleteAllTv.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TeacherNdimAttendance.this);
            alertDialog.setPositiveButton(R.string.ok,
                    (dialog, which) -> {
                        dialogsUtils.showProgressDialogs(this, "Loading Attendance....");
                        setDeleteAll();
                    });
            alertDialog.setNegativeButton(R.string.cancel,
                    (dialog, which) -> dialog.cancel());
            alertDialog.setTitle("Confirm Your Action").setMessage("Are you sure to delete all attendance record?");
            AlertDialog alert = alertDialog.create();
            alert.show();
        });

        selectOverflowMenu();
    }

    /**
     * The title changes only when the launching intent carries toolbarText; otherwise the toolbar
     * keeps its current title.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText"))
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
    }

    private void selectOverflowMenu() {
        overflow.setOnClickListener(view -> popup());
    }

    /**
     * Builds a fresh, non-cancelable dialog each time it opens, so its checkboxes are new views
     * that take their state from the isShowCount and isExtraLec fields. The dialog offers three
     * actions: toggling the count panel, creating extra lectures from the typed count, and opening
     * the extra-attendance screen.
     */
    private void popup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = new LinearLayout(this);
        View promptView = layoutInflater.inflate(R.layout.ndim_action_attendance, linearLayout, false);
        extraLecCB = promptView.findViewById(R.id.extra_lec);
        showCountCB = promptView.findViewById(R.id.show_count);
        showCountCB.setChecked(true);
        actionBtn = promptView.findViewById(R.id.action_attendnace_btn);
        createExtraLec = promptView.findViewById(R.id.create_extra_lec);
        String lectureCountStr = createExtraLec.getText().toString();
        actionBtn.setOnClickListener(this);
        // The show-count box mirrors isShowCount, which overrides the default of checked set just
        // above. isShowCount starts false, so the first time the dialog opens the box is
        // unchecked.
        if (isShowCount) {
            showCountCB.setChecked(true);
        } else {
            showCountCB.setChecked(false);
        }
        // An empty count field just closes the dialog. Otherwise the typed text is sent unparsed
        // to creatingExtraLec, and the extra-lecture box is cleared so it does not stay ticked.
        actionBtn.setOnClickListener(view -> {
            if (!createExtraLec.getText().toString().equals("")) {
                dialog.dismiss();
                dialogsUtils.showProgressDialogs(this, "Creating extra lecture...");
                extraLecCB.setChecked(false);
                String lectureCountStrings = createExtraLec.getText().toString();
                creatingExtraLec(lectureCountStrings);
            } else {
                dialog.dismiss();
            }
        });
        // Visibility of countLayout follows the box directly, and isShowCount keeps the choice for
        // the next time the dialog opens.
        showCountCB.setOnClickListener(view -> {
            if (showCountCB.isChecked()) {
                isShowCount = true;
                countLayout.setVisibility(View.VISIBLE);
            } else {
                isShowCount = false;
                countLayout.setVisibility(View.GONE);
            }
        });
        // Ticking the box opens the extra-attendance screen only after an extra lecture is known
        // to exist (isCheckExtraLec). Otherwise the box is unticked again and the teacher is told
        // to create one first. The current batch, subject and both date formats go along as
        // extras.
        extraLecCB.setOnClickListener(view -> {
            if (extraLecCB.isChecked()) {
                isExtraLec = true;
                if (isCheckExtraLec) {
                    Intent intent = new Intent(this,
                            TeacherCollegeExtraAttendance.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("batchName", batchName);
                    intent.putExtra("batchId", batchIdIndex);
                    intent.putExtra("batchInt", batchInt);
                    intent.putExtra("subjectName", subjectName);
                    intent.putExtra("subjectId", subjectIdIndex);
                    intent.putExtra("subSubjectIdIndex", subSubjectIdIndexStr);
                    intent.putExtra("subjectInt", subjectInt);
                    intent.putExtra("urlDate", newFormatedDate);
                    intent.putExtra("uiDate", formattedDate);
                    intent.putExtra("isSetSelectSubjectText", "0");
                    startActivity(intent);
                } else {
                    extraLecCB.setChecked(false);
                    showAlertDialog("Please create Extra lecture");
                }
            } else {
                isExtraLec = false;
                extraLecCB.setChecked(false);
            }
        });
        dialog.setContentView(promptView);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Posts the typed lecture count for the selected batch and subject, using newFormatedDate as
     * both startDate and endDate, so the setting covers a single day. A non-zero lectureCount in
     * the reply marks the extra lecture as available.
     */
    private RequestQueue creatingExtraLec(String lectureCount) {
        String urlAttendance = partUrl + "SubjectAttendanceSetting";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("batchId", batchInt);
            jsonBody.put("subjectId", subjectInt);
            jsonBody.put("startDate", newFormatedDate);
            jsonBody.put("endDate", newFormatedDate);
            jsonBody.put("lectureCount", lectureCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("URL", urlAttendance);
        Log.i("Object", jsonBody.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlAttendance, jsonBody,
                response -> {
                    Log.d(TAG, response.toString());
                    try {
                        receiveCreateExtraLec(response);
                        // this.lectureCount is the int field that receiveCreateExtraLec just
                        // filled; the bare name would refer to the String parameter, which shadows
                        // the field.
                        if (this.lectureCount !=0) {
                            isCheckExtraLec = true;
                        } else {
                            showAlertDialog("Extra lecture not created, something went wrong.");
                        }
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherNdimAttendance.this,
                    "Please try again later",Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * The reply is turned into a new JSONObject from its string form. getInt throws JSONException
     * when the key is missing, which the caller catches.
     */
    private void receiveCreateExtraLec(JSONObject response) throws JSONException {
        JSONObject jsonObj = new JSONObject(String.valueOf(response));
        lectureCount = jsonObj.getInt("lectureCount");
    }

    /**
     * Asks whether an extra lecture exists for the selected subject on newFormatedDate. Runs after
     * each attendance load, and its handlers close the loader that getDefaultAttendance opened.
     */
    private RequestQueue getExtraLectureCount() {
        String strURL = partUrl + "MobileAttendanceExtraLectureSetting"
                + "?date=" + newFormatedDate
                + "&subjectid=" + subjectIdIndex
                + "&subSubjectId=" + subSubjectIdIndex;
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        StringRequest strReq = new StringRequest(Request.Method.GET, strURL,
                response -> {
                    try {
                        // The server answers with the literal text "null" when no extra lecture is
                        // set, and then isCheckExtraLec is cleared. Any other text must be an
                        // object with lectureCount.
                        if (!response.equals("null")) {
                            receiveExtraLectureCount(response);
                            isCheckExtraLec = true;
                        } else {
                            isCheckExtraLec = false;
                        }
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response", response);
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
        }) {
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    private void receiveExtraLectureCount(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        lectureCount = jsonObject.getInt("lectureCount");
    }

    /**
     * The layout stays hidden until a subject is chosen while isEnableSendAbsentSms is true. The
     * request is sent only after the teacher confirms.
     */
    private void sendAbsentSms() {
        sendAbsentSmsLayout.setOnClickListener(view -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TeacherNdimAttendance.this);
            alertDialog.setPositiveButton(R.string.ok,
                    (dialog, which) -> sentSmsAbsentStudent());
            alertDialog.setNegativeButton(R.string.cancel,
                    (dialog, which) -> dialog.cancel());
            alertDialog.setTitle("Are you sure!").setMessage("You want to Send Today's Absent Student SMS");

            AlertDialog alert = alertDialog.create();
            alert.show();
        });
    }

    /**
     * Sends a fixed body to AttendanceApprovalSetting. Neither handler touches the loader, since
     * none is shown for this action.
     */
    private RequestQueue sentSmsAbsentStudent() {
        String urlAttendance = partUrl + "AttendanceApprovalSetting";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("URL", urlAttendance.toString());
        Log.i("Object", jsonBody.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlAttendance, jsonBody,
                response -> {
                    Log.d(TAG, response.toString());
                    Toast.makeText(TeacherNdimAttendance.this,
                            "Send Absent student sms.",Toast.LENGTH_LONG).show();
                }, error -> {
            Log.e("error", error.toString());
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Toast.makeText(TeacherNdimAttendance.this,
                    "Please try again later",Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Only tracks the switch state in isESelect and echoes both values in a toast.
     */
    private void selectE(){
        eSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                isESelect=true;
                Toast.makeText(getApplicationContext(),
                        "isChecked : "+isChecked+" isESelect : "+isESelect,Toast.LENGTH_SHORT).show();
            }else {
                isESelect=false;
                Toast.makeText(getApplicationContext(),
                        "isChecked : "+isChecked+" isESelect : "+isESelect,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run before anything else that uses dialogsUtils or the views. It finds the views, hides
     * every panel that depends on loaded data, and gives fresh empty lists to the batch, subject
     * and holiday collections.
     */
    private void initializationUi() {
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        dialogsUtils = new DialogsUtils();

        parentLayout = findViewById(R.id.attendance_relative_layout);
        batchSpinner = findViewById(R.id.batch_spinner);
        subjectSpinner = findViewById(R.id.subject_name_spinner);
        calendarText = findViewById(R.id.show_calendar);
        calendarLayout = findViewById(R.id.calendar_layout);
        // formattedDate is already set by onCreate, so the label starts with today's date.
        calendarText.setText(formattedDate);
        total_Students = findViewById(R.id.ts_text_view);
        dash_students = findViewById(R.id.d_text_view);
        present_Students = findViewById(R.id.p_text_view);
        absent_Students = findViewById(R.id.a_text_view);
        countLayout = findViewById(R.id.count_Layout);
        // The count, header, select-all, overflow and save areas start hidden and are revealed
        // only after a coverage check passes.
        countLayout.setVisibility(View.GONE);
        totalStudentLayout = findViewById(R.id.ts_layout);
        presentStudentLayout = findViewById(R.id.p_layout);
        dashStudentLayout = findViewById(R.id.d_layout);
        absentStudentLayout = findViewById(R.id.a_layout);
        hidden = findViewById(R.id.hidden_linear_layout);
        hidden.setVisibility(View.GONE);
        eLayout = findViewById(R.id.e_layout);
        eSwitch = findViewById(R.id.e_switch);
        sendAbsentSmsLayout = findViewById(R.id.send_absent_layout);
        sendAbsentSmsLayout.setVisibility(View.GONE);

        allottedBatchId = new ArrayList<>();
        allBatch = new ArrayList<>();
        sub_Batch = new ArrayList<>();
        subName = new ArrayList<>();
        subSubjectIdArray = new ArrayList<>();
        holidayDates = new ArrayList<>();
        holidayDateList = new ArrayList<>();

        attendanceList = findViewById(R.id.attendance_list_view);
        selectAll = findViewById(R.id.select_P_A);
        selectAll.setVisibility(View.INVISIBLE);
        presentAll = findViewById(R.id.present_all);
        absentAll = findViewById(R.id.absent_all);
        presentAllTv = findViewById(R.id.tv_present_all);
        absentAllTv = findViewById(R.id.tv_absent_all);
        deleteAllTv = findViewById(R.id.tv_delete_all);
        // The three text-view listeners set here are replaced by the confirmation lambdas in
        // onCreate.
        presentAllTv.setOnClickListener(this);
        absentAllTv.setOnClickListener(this);
        deleteAllTv.setOnClickListener(this);
        presentAll.setOnClickListener(this);
        absentAll.setOnClickListener(this);
        overflow = findViewById(R.id.overflow);
        overflow.setVisibility(View.INVISIBLE);

        lessonPlanBtn = findViewById(R.id.lessonplan_la);
        // Passes the current selection and both date formats to the course-coverage screen. The
        // loader shown here is closed by onResume when this activity comes back.
        lessonPlanBtn.setOnClickListener(view -> {
            dialogsUtils.showProgressDialogs(this, "");
            Intent intent = new Intent(TeacherNdimAttendance.this,
                    Teachernadmincoursecoverage.class);
            intent.putExtra("batchId", batchIdIndex);
            intent.putExtra("batchName", batchName);
            intent.putExtra("subjectId", subjectIdIndex);
            intent.putExtra("subjectName", subjectName);
            intent.putExtra("subjectInt", subjectInt);
            intent.putExtra("batchIDint", batchInt);
            intent.putExtra("urlDate", newFormatedDate);
            intent.putExtra("uiDate", formattedDate);
            startActivity(intent);
        });

        save_btn_view = findViewById(R.id.save_btn_view);
        save_btn_view.setVisibility(View.GONE);
        save_btn = findViewById(R.id.save_btn);
        // Sends the pending edits. The loader stays up through the reload, which saveAttendance
        // starts on success.
        save_btn.setOnClickListener(view -> {
            dialogsUtils.showProgressDialogs(this, "");
            saveAttendance();
        });
    }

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
     * Installs a one-item placeholder list right away, so the spinner has an adapter before
     * receiveBatchData appends the real batches to the same allBatch list.
     */
    private void selectBatch(){
        allBatch = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Batch");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        allBatch.add(spinnerSelectionModel);
        ndimBatchSpinnerAdapter = new SpinnerSelectionAdapter(getApplicationContext(), allBatch);
        if (!isInternetPresent) dialogsUtils.dismissProgressDialog();
        batchSpinner.setAdapter(ndimBatchSpinnerAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before marking the chosen row, so at most one batch is flagged
                // as selected.
                allBatch.forEach(spinnerSelectionModel1 -> {
                    spinnerSelectionModel1.setSelected(false);
                });
                // The placeholder (id "0") does nothing. A real batch id must be numeric, because
                // it is parsed into batchInt.
                if (!allBatch.get(position).getItemId().equals("0")){
                    allBatch.get(position).setSelected(true);
                    batchIdIndex =allBatch.get(position).getItemId();
                    batchInt = Integer.parseInt(batchIdIndex);
                    batchName =allBatch.get(position).getItemName();
                    dialogsUtils.showProgressDialogs(TeacherNdimAttendance.this,
                            "Loading Subject....");
                    // Re-attaches the shared subject adapter and hides the attendance panels until
                    // the subjects for the new batch have loaded.
                    subjectSpinner.setAdapter(ndimSubjectSpinnerAdapter);
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                    selectAll.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    attendanceList.setVisibility(View.INVISIBLE);
                    getSubjectDetails();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Same placeholder setup as selectBatch, with subSubjectIdArray kept one-to-one with subName
     * from the start.
     */
    private void selectSubject(){
        subName =new ArrayList<>();
        subSubjectIdArray= new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Subject");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        subName.add(spinnerSelectionModel);
        subSubjectIdArray.add(0);
        ndimSubjectSpinnerAdapter = new SpinnerSelectionAdapter(getApplicationContext(), subName);
        subjectSpinner.setAdapter(ndimSubjectSpinnerAdapter);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                subName.forEach(spinnerSelectionModel1 -> {
                    spinnerSelectionModel1.setSelected(false);
                });
                // Choosing a real subject resets the sub-subject to 0, stores both id forms and
                // the name, and hides the panels while getVisibiltyCourseCoverage decides between
                // the coverage dialog and the student list.
                if (!subName.get(position).getItemId().equals("0")){
                    subName.get(position).setSelected(true);
                    dialogsUtils.showProgressDialogs(TeacherNdimAttendance.this, "Loading....");
                    subjectIdIndex =subName.get(position).getItemId();
                    subSubjectIdIndex = 0;
                    subSubjectIdIndexStr = "0";
                    subjectInt = Integer.parseInt(subjectIdIndex);
                    subjectName =subName.get(position).getItemName();
                    if (isEnableSendAbsentSms) {
                        sendAbsentSmsLayout.setVisibility(View.VISIBLE);
                    }
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                    selectAll.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    attendanceList.setVisibility(View.GONE);
                    getVisibiltyCourseCoverage();

                } else {
                    // Going back to the placeholder clears subjectIdIndex, which makes the
                    // calendar refuse dates until a subject is chosen again.
                    subjectIdIndex = "";
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * The calendar object below is shared by the listener and the click handler, and both move it
     * around with set calls. Each tap on calendarLayout builds a new Caldroid dialog with Sundays
     * shaded and disabled and today as the latest date.
     */
    private void SelectCalendar(final Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime());
        // Captured now and used as setMaxDate, so the picker never allows a date after the day
        // this method ran.
        Date date = calendar.getTime();
        newFormatedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // A date is accepted only when both a batch and a subject are chosen; otherwise
                // the dialog closes with a hint.
                if (batchIdIndex.equals("")){
                    Toast.makeText(TeacherNdimAttendance.this, "Select Batch First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                }else if (subjectIdIndex.equals("")){
                    Toast.makeText(TeacherNdimAttendance.this, "Select Subject First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                } else {
                    // Both formats are derived from the picked date. For example, a picked day is
                    // shown as dd-MMM-yyyy on calendarText and sent as yyyy-MM-dd in later
                    // queries.
                    SimpleDateFormat newTakesPost = new SimpleDateFormat("dd-MMM-yyyy");
                    formattedDate = newTakesPost.format(date);
                    calendarText.setText(formattedDate);
                    caldroidFragment.dismiss();

                    newFormatedDate = "";
                    SimpleDateFormat getTakePost = new SimpleDateFormat("yyyy-MM-dd");
                    newFormatedDate = getTakePost.format(date);
                    dialogsUtils.showProgressDialogs(TeacherNdimAttendance.this, "Loading Attendance....");
                    hidden.setVisibility(View.INVISIBLE);
                    countLayout.setVisibility(View.INVISIBLE);
                    selectAll.setVisibility(View.INVISIBLE);
                    overflow.setVisibility(View.INVISIBLE);
                    attendanceList.setVisibility(View.INVISIBLE);
                    getVisibiltyCourseCoverage();
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid months are 1-based; this marks the Sundays of the month before the shown one
                int check = month-1 - 1;
                // GregorianCalendar is lenient by default, so when January is shown, check is −1
                // and rolls back to December of the year before.
                GregorianCalendar gcal = new GregorianCalendar(year, check, 1);
                int max = gcal.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= max; i++) {
                    calendar.set(year, check, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {

                        calendar.set(year, check,dayOfWeek);
                        Date tempDate = new GregorianCalendar(year, check,i).getTime();
                        dateList.add(tempDate);
                        // All collected dates are repainted each time a Sunday is found, so
                        // earlier dates keep their shading when the month view changes.
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable broke = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(broke, dateList.get(j));
                        }
                        caldroidFragment.setDisableDates(dateList);
                    }
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {}

            @Override
            public void onCaldroidViewCreated() {}
        };

        // A new fragment is made on every tap, so the shading and disabled dates are rebuilt from
        // dateList each time.
        calendarLayout.setOnClickListener(v -> {
            caldroidFragment = new CaldroidSampleCustomFragment();
            {
                // Marks the Sundays of the current month.
                calendar.setTime(new Date());
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                int maxCurrent = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= maxCurrent; i++) {
                    calendar.set(year, month, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, month, dayOfWeek);
                        Date tempDate = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(tempDate);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable broke = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(broke, dateList.get(j));
                        }
                    }
                }

                // Marks the Sundays of the month before, indexed by check.
                int check = calendar.get(Calendar.MONTH) - 1;
                int maxLast = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= maxLast; i++) {
                    calendar.set(year, check, i);
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.set(year, check, dayOfWeek);
                        Date tempDate = new GregorianCalendar(year, check, i).getTime();
                        dateList.add(tempDate);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable broke = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(broke, dateList.get(j));
                        }
                    }
                }
            }
            caldroidFragment.setDisableDates(dateList);
            for (int j = 0; j < dateList.size(); j++) {
                ColorDrawable broke = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                caldroidFragment.setBackgroundDrawableForDate(broke, dateList.get(j));
            }
            // Uses the date captured when SelectCalendar ran, so future days cannot be picked.
            caldroidFragment.setMaxDate(date);
            caldroidFragment.setCaldroidListener(listener);
            // After a recreation, the saved Caldroid dialog state is restored under the same keys,
            // and the fragment is given an empty argument bundle if it has none.
            if (savedInstanceState != null) {
                caldroidFragment.restoreDialogStatesFromKey(
                        getSupportFragmentManager(), savedInstanceState,
                        "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                Bundle bundle = caldroidFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                    caldroidFragment.setArguments(bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                caldroidFragment.setArguments(bundle);
            }
            caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
        });
    }

    /**
     * Gatekeeper before any student list is shown. It asks whether class coverage is already saved
     * for this batch, subject and date. If not, ClassCovrageDialog receives the views it may
     * reveal later. If so, the list loads and the panels appear at once.
     */
    private RequestQueue getVisibiltyCourseCoverage(){
        String strURL = partUrl+"CourseCoverageAttendance?batchId=" + batchIdIndex +"&subjectId="+subjectIdIndex+"&date="+newFormatedDate;
        if (queue ==null){
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();}
        StringRequest strReq = new StringRequest(Request.Method.GET,
                strURL,
                response -> {
                    try {
                        receiveVisibilityCourse(response);
                        if (!IsClassCoverageSaved) {
                            classCovrageDialog = new ClassCovrageDialog();
                            classCovrageDialog.showDialog(TeacherNdimAttendance.this,
                                    batchIdIndex, subjectIdIndex, accessToken, contextId,
                                    userIdString, roleId, subjectName, batchName, newFormatedDate,
                                    TeacherNdimAttendance.this, hidden, countLayout,
                                    selectAll, attendanceList,overflow);
                                    dialogsUtils.dismissProgressDialog();
                        } else {
                            getDefaultAttendance(batchIdIndex, subjectIdIndex);
                            hidden.setVisibility(View.VISIBLE);
                            countLayout.setVisibility(View.VISIBLE);
                            selectAll.setVisibility(View.VISIBLE);
                            // The overflow menu is shown for every contextId except "9025".
                            if (!contextId.equals("9025")){
                                overflow.setVisibility(View.VISIBLE);
                            }
                            attendanceList.setVisibility(View.VISIBLE);
                            dialogsUtils.dismissProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response",response);
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Toast.makeText(TeacherNdimAttendance.this,
                    "Try again later",Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * An empty object leaves IsClassCoverageSaved unchanged, so the previous answer, or false at
     * start, decides the branch. A non-empty object must contain isClassCoverageSaved.
     */
    private void receiveVisibilityCourse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            IsClassCoverageSaved = jsonObject.getBoolean("isClassCoverageSaved");
            Log.d("IsClassCoverageSaved", String.valueOf(IsClassCoverageSaved));
        }
    }

    /**
     * Third step of startup: fetches the batch ids mapped to this user, then passes them to
     * getBatchDetails. A network error sends the teacher to the dashboard.
     */
    private RequestQueue getAllottedBatch(){
        String strURL = partUrl+"EmployeeBatchMapping?userId=" + userIdString ;
        if (queue ==null){
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();}

        StringRequest strReq = new StringRequest(Request.Method.GET,
                strURL,
                response -> {
                    try {
                        receiveAllottedBatchData(response);
                        getBatchDetails(allottedBatchId);
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response",response);
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            Intent in = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(in);
        }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * Replaces allottedBatchId with the batchId of every row. An empty array leaves it empty, so
     * no batch will pass the filter in receiveBatchData.
     */
    private void receiveAllottedBatchData(String response) throws JSONException, ParseException {
        allottedBatchId = new ArrayList<>();
        String batchId;
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() !=0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject conceptProject = jsonArray.getJSONObject(i);
                batchId = conceptProject.getString("batchId");
                allottedBatchId.add(batchId);
            }
        }
    }

    /**
     * Fetches every course of the organisation with its batches and keeps only the allotted ones.
     * Only the placeholder left (size 1) means nothing matched, and the teacher is told no batch
     * is allotted.
     */
    private RequestQueue getBatchDetails(final ArrayList<String> allottedBatchId){
        String strURL = partUrl+"Batch/"+contextId+"?y=0";
        if (queue ==null){
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();}

        StringRequest strReq = new StringRequest(Request.Method.GET,
                strURL,
                response -> {
                    try {
                        receiveBatchData(response,allottedBatchId);
                        if (allBatch.size() == 1){
                            dialogsUtils.dismissProgressDialog();
                            showAlertDialog("Sorry no batch alloted to you");
                        }
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response",response);
                    dialogsUtils.dismissProgressDialog();
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent in = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(in);
        }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * Each course has a batchs array. Matching batches are appended to allBatch, which already
     * holds the placeholder, so repeated calls would add duplicates.
     */
    private void receiveBatchData(String response, ArrayList<String> allottedBatchId) throws JSONException, ParseException {
        String batchId;
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() !=0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject conceptProject = jsonArray.getJSONObject(i);
                String courseName = conceptProject.getString("courseName");
                JSONArray jsonArray2 = conceptProject.getJSONArray("batchs");
                if (jsonArray2.length() !=0){
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject conceptProject2 = jsonArray2.getJSONObject(j);
                        batchId = conceptProject2.getString("id");
                        if (allottedBatchId.contains(batchId)) {
                            String batchName = conceptProject2.getString("batchName");
                            // The label combines course and batch, for example course "X" with
                            // batch "A" gives "X(A)"; the id stays the plain batch id.
                            String organizedBatchName = courseName+"("+batchName+")";
                            SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                            spinnerSelectionModel.setItemName(organizedBatchName);
                            spinnerSelectionModel.setItemId(batchId);
                            spinnerSelectionModel.setSelected(false);
                            allBatch.add(spinnerSelectionModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the subjects mapped to this user for the selected batch into subName. An empty result
     * reopens the batch spinner so the teacher can pick another batch.
     */
    private RequestQueue getSubjectDetails(){
        String strURL = partUrl+"EmployeeSubjectMapping?userid=" + userIdString +"&batchid="+batchIdIndex;
        if (queue ==null){
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();}

        StringRequest strReq = new StringRequest(Request.Method.GET,
                strURL,
                response -> {
                    try {
                        receiveSubjectData(response);
                        // Only the placeholder left means no subject came back, and together with
                        // the empty-array branch of receiveSubjectData this both reopens the batch
                        // spinner and shows an alert.
                        if (subName.size() == 1) {
                            batchSpinner.performClick();
                            showAlertDialog("Sorry no subject is allotted to you.");
                        }
                        ndimSubjectSpinnerAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        ndimSubjectSpinnerAdapter.notifyDataSetChanged();
                        dialogsUtils.dismissProgressDialog();
                    }
                    Log.d("response",response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            Intent in = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(in);
        }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * Rebuilds subName and subSubjectIdArray in place, keeping the adapter's list object and
     * starting again with the placeholder. A blank or "null" subject name is shown as "-".
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        String subjectId,batchId;
        sub_Batch = new ArrayList<String>();
        subName.clear();
        subSubjectIdArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Subject");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        subName.add(spinnerSelectionModel);
        subSubjectIdArray.add(0);

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() !=0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject conceptProject = jsonArray.getJSONObject(i);
                String subjectName = conceptProject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")){
                    subjectName = "-";
                }
                batchId = conceptProject.getString("batchId");
                sub_Batch.add(batchId);
                subjectId = conceptProject.getString("subjectId");

                SpinnerSelectionModel spinnerSelectionModel1 = new SpinnerSelectionModel();
                spinnerSelectionModel1.setItemName(subjectName);
                spinnerSelectionModel1.setItemId(subjectId);
                spinnerSelectionModel1.setSelected(false);
                subName.add(spinnerSelectionModel1);
                subSubjectIdArray.add(0);

            }
        }else {
            // An empty array reopens the batch spinner at once, before getSubjectDetails runs its
            // own size check.
            Toast.makeText(getApplicationContext(), "Sorry no subject is allotted to you. Try another batch", Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();
        }
    }

    /**
     * First request of startup. Every outcome, whether success, bad JSON or a network error, moves
     * on to checkSettingForSendAbsentSms, so a holiday failure never stops the chain.
     */
    private RequestQueue getHolidaysForCalendar(){

        String strURL = partUrl + "Holiday";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }

        StringRequest strReq = new StringRequest(Request.Method.GET,
                strURL,
                response -> {
                    try {
                        receiveHolidaysList(response);
                        checkSettingForSendAbsentSms();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        checkSettingForSendAbsentSms();
                    }
                    Log.d("response",response);
                }, error -> {
            Log.e("error", error.toString());
            checkSettingForSendAbsentSms();
        }){
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * Appends to both holiday lists without clearing them. Each startDate in yyyy-MM-dd'T'HH:mm:ss
     * form is reduced to its date part. When a parse fails, formatDate keeps the last value parsed
     * successfully.
     */
    private void receiveHolidaysList(String response) throws JSONException {
        String startDate;
        JSONArray jsonArray = new JSONArray(response);
        for (int i  = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            startDate = jsonObject.getString("startDate");
            holidayDates.add(startDate);
        }
        for (int i = 0; i < holidayDates.size(); i++) {
            stringDate = holidayDates.get(i);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                formatDate = format.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //changing date format
            SimpleDateFormat updateFormat = new SimpleDateFormat("yyyy-MM-dd");
            newFormatDate = updateFormat.format(formatDate);
            holidayDateList.add(newFormatDate);
        }
    }

    /**
     * Loads the students for the batch, subject and newFormatedDate. The three lists are rebuilt,
     * which also drops unsaved edits, the counts are refreshed, the save bar is hidden and a new
     * adapter is attached. Then the extra-lecture check runs behind a fresh loader.
     */
    private RequestQueue getDefaultAttendance(String batchId, String subjectId){
        String strURL = partUrl+"AttendanceReport/GetAppAttendanceFilterForStudent?batchId=" + batchId + "&startDate=" + newFormatedDate + "&SubjectId=" + subjectId ;
        Log.d("URL",strURL);
        if (queue ==null){
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();}
        StringRequest strReq = new StringRequest(Request.Method.GET,
                strURL,
                response -> {
                    try {
                        receiveAttendanceData(response);
                        countAttandance();
                        save_btn_view.setVisibility(View.GONE);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(TeacherNdimAttendance.this);
                        attendanceList.setLayoutManager(layoutManager);
                        attendanceList.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter is built on every load with the current list, the holiday
                        // dates and the date, so it never holds lists from an earlier load.
                        attendanceListAdapter = new AttendanceListNewAdapter(TeacherNdimAttendance.this, attendanceListData, holidayDateList, newFormatedDate);
                        attendanceList.setAdapter(attendanceListAdapter);
                        // Skips the follow-up request once the activity is closing, so no loader
                        // is shown on a window that is going away.
                        if (!isFinishing() && !isDestroyed()) {
                            dialogsUtils.showProgressDialogs(TeacherNdimAttendance.this, "Loading...");
                            getExtraLectureCount();
                        }
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TeacherNdimAttendance.this,
                                "Please try again later",Toast.LENGTH_SHORT).show();
                    }
                    Log.d("response",response);
                }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            Intent in = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(in);
        }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }};
        strReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(strReq);
        return queue;
    }

    /**
     * Counts only the labels "--", "A" and "P"; any other label adds to the total but to none of
     * the three counts. For example, 30 rows with 20 "P", 8 "A" and 2 "--" show 30, 20, 8 and 2.
     */
    private void countAttandance() {
        countP = 0;countA = 0;dash = 0;
        for (AttendanceModel attendanceModel : attendanceListData) {
            if (attendanceModel.getAttendanceLabel().equals("--")){
                dash++;
            }
            if (attendanceModel.getAttendanceLabel().equals("A")){
                countA++;
            }
            if (attendanceModel.getAttendanceLabel().equals("P")){
                countP++;
            }
        }

        total_Students.setText(String.valueOf(attendanceListData.size()));
        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));

        // The total snackbar reads attendanceListData at tap time. The other three use the counts
        // copied here, and updateAttandanceCount changes the text views without rebinding these
        // listeners.
        totalStudentLayout.setOnClickListener(view -> {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, "Total Students : " +
                            String.valueOf(attendanceListData.size()), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.show();
        });

        int finalCountP = countP;
        presentStudentLayout.setOnClickListener(view -> {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, "Total Present Students : " +
                            finalCountP, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.show();
        });

        int finalDash = dash;
        dashStudentLayout.setOnClickListener(view -> {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, "Total not mark Students : " +
                            finalDash, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.show();
        });

        int finalCountA = countA;
        absentStudentLayout.setOnClickListener(view -> {
            Snackbar snackbar = Snackbar
                    .make(parentLayout, "Total absent Students : " +
                            finalCountA, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("CLOSE", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.show();
        });
    }

    /**
     * Each JSON row becomes two equal AttendanceModel objects: one goes into attendanceListData
     * for the adapter, the other into attendanceListDataTemp2 as the state addUser compares
     * against. attendanceListDataTemp starts empty.
     */
    private void receiveAttendanceData(String response)
            throws JSONException, ParseException {
        Boolean isAbsent = false;
        String attendanceId, attendanceUserId, organizationId, studentName, fatherName, lastName, admissionNumber;
        String attendanceMarkedType= "", attendanceLabel = "";
        attendanceListData = new ArrayList<>();attendanceListDataTemp = new ArrayList<>();

        attendanceListDataTemp2 = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length()!=0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject conceptProject = jsonArray.getJSONObject(i);
                attendanceId = conceptProject.getString("attendanceID");
                attendanceUserId = conceptProject.getString("attendeeUserID");
                isAbsent = conceptProject.getBoolean("isAbsent");
                organizationId = conceptProject.getString("organizationId");

                // A missing name key becomes "-", while a blank or "null" value becomes "".
                if (conceptProject.has("firstName")){
                    studentName = conceptProject.getString("firstName");
                    if (studentName.equals("") || studentName.equals("null")){
                        studentName = "";
                    }
                }else {
                    studentName = "-";
                }

                if (conceptProject.has("middleName")){
                    fatherName = conceptProject.getString("middleName");
                    if (fatherName.equals("") || fatherName.equals("null")){
                        fatherName = "";
                    }
                }else {
                    fatherName = "-";
                }

                if (conceptProject.has("lastName")){
                    lastName = conceptProject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")){
                        lastName = "";
                    }
                }else {
                    lastName = "-";
                }

                admissionNumber = conceptProject.getString("admissionNumber");

                attendanceLabel = conceptProject.getString("attendanceLabel");
                attendanceMarkedType = conceptProject.getString("attendanceMarkedType");

                // The parts are joined with single spaces and then uppercased, so firstName "abc",
                // a missing middleName and lastName "null" give "ABC - ".
                studentName = studentName + " " +fatherName+" "+lastName;

                String profilePictureId = conceptProject.getString("profilePictureId");
                String mobileNumber = conceptProject.getString("mobileNumber");

                AttendanceModel attendanceModel = new AttendanceModel();
                attendanceModel.setAttendanceId(attendanceId);
                attendanceModel.setAttendanceUserId(attendanceUserId);
                // the model stores 1 when the server reports the student as absent
                if(isAbsent){
                    attendanceModel.setIsAbsent(1);
                }else {
                    attendanceModel.setIsAbsent(0);
                }
                attendanceModel.setStudentName(studentName.toUpperCase());
                attendanceModel.setAdmissionNumber(admissionNumber);
                attendanceModel.setOrganizationId(organizationId);

                attendanceModel.setAttendanceMarkedType(attendanceMarkedType);
                attendanceModel.setAttendanceLabel(attendanceLabel);

                attendanceModel.setProfilePictureId(profilePictureId);
                attendanceModel.setMobileNumber(mobileNumber);

                // A separate object, so changes the adapter makes to the displayed model do not
                // reach this copy.
                AttendanceModel attendanceModelTemp = new AttendanceModel();
                attendanceModelTemp.setAttendanceId(attendanceId);
                attendanceModelTemp.setAttendanceUserId(attendanceUserId);
                if(isAbsent){
                    attendanceModelTemp.setIsAbsent(1);
                }else {
                    attendanceModelTemp.setIsAbsent(0);
                }
                attendanceModelTemp.setStudentName(studentName.toUpperCase());
                attendanceModelTemp.setAdmissionNumber(admissionNumber);
                attendanceModelTemp.setOrganizationId(organizationId);

                attendanceModelTemp.setAttendanceMarkedType(attendanceMarkedType);
                attendanceModelTemp.setAttendanceLabel(attendanceLabel);

                attendanceModelTemp.setProfilePictureId(profilePictureId);
                attendanceModelTemp.setMobileNumber(mobileNumber);

                attendanceListData.add(attendanceModel);
                attendanceListDataTemp2.add(attendanceModelTemp);
            }
        }
    }

    /**
     * Same counting as countAttandance, but it only rewrites the three count views and leaves the
     * total and the snackbar listeners alone. Called after each edit from addUser.
     */
    public void updateAttandanceCount() {
        countP = 0;countA = 0;dash = 0;
        for (AttendanceModel attendanceModel : attendanceListData) {
            if (attendanceModel.getAttendanceLabel().equals("--")){
                dash++;
            }
            if (attendanceModel.getAttendanceLabel().equals("A")){
                countA++;
            }
            if (attendanceModel.getAttendanceLabel().equals("P")){
                countP++;
            }
        }
        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));
    }

    /**
     * Posts only the pending edits in attendanceListDataTemp, each as userId and the model's
     * isAbsent int (1 absent, 0 present, as AttendanceListNewAdapter sets it). On success the list is
     * reloaded, which clears the pending edits and hides the save bar.
     */
    private RequestQueue saveAttendance(){
        String urlAttendance= partUrl+"MobileAttendanceExtraLectureSetting";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("batchId",batchInt);
            jsonBody.put("subjectId",subjectInt);
            jsonBody.put("absentDate",newFormatedDate);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < attendanceListDataTemp.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", attendanceListDataTemp.get(i).getAttendanceUserId());
                jsonObject.put("isAbsent", attendanceListDataTemp.get(i).getIsAbsent());
                jsonArray.put(jsonObject);
            }
            jsonBody.put("AttendanceCount",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlAttendance, jsonBody,
                response -> {
                    Log.d(TAG, response.toString());
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);
                    Toast.makeText(TeacherNdimAttendance.this,
                            "Attendance Saved",Toast.LENGTH_SHORT).show();
                }, error -> {
            Log.e("error", error.toString());
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherNdimAttendance.this,
                    "Please try again later",Toast.LENGTH_SHORT).show();
            Intent in = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
            startActivity(in);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Posts isAbsent false for the whole batch, subject and date to PresentAll, then reloads the
     * list. Any error sends the teacher to the dashboard.
     */
    private RequestQueue setPresentAll() {
        String urlAttendance= partUrl+"PresentAll";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("batchId",batchInt);
            jsonBody.put("subjectId",subjectInt);
            jsonBody.put("absentDate",newFormatedDate);
            jsonBody.put("isAbsent",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("URL", urlAttendance.toString());
        Log.i("Object", jsonBody.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlAttendance, jsonBody,
                response -> {
                    Log.d(TAG, response.toString());
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(TeacherNdimAttendance.this,
                            "All students are marked as present.",Toast.LENGTH_LONG).show();
                }, error -> {
            Log.e("error", error.toString());
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherNdimAttendance.this,
                    "Please try again later",Toast.LENGTH_SHORT).show();
            Intent in = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
            startActivity(in);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Same endpoint and body as setPresentAll, but with isAbsent true.
     */
    private RequestQueue setAbsentAll() {
        String urlAttendance= partUrl+"PresentAll";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("batchId",batchInt);
            jsonBody.put("subjectId",subjectInt);
            jsonBody.put("absentDate",newFormatedDate);
            jsonBody.put("isAbsent",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                urlAttendance, jsonBody,
                response -> {
                    Log.d(TAG, response.toString());
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(TeacherNdimAttendance.this,
                            "All students are marked as absent.",Toast.LENGTH_LONG).show();
                }, error -> {
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(TeacherNdimAttendance.this,
                    "Please try again later",Toast.LENGTH_SHORT).show();
            Intent in = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
            startActivity(in);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * Sends the same body as setPresentAll to PresentAll, but with PUT instead of POST. On success
     * the list is reloaded.
     */
    private RequestQueue setDeleteAll() {
        String urlAttendance= partUrl+"PresentAll";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("batchId",batchInt);
            jsonBody.put("subjectId",subjectInt);
            jsonBody.put("absentDate",newFormatedDate);
            jsonBody.put("isAbsent",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT,
                urlAttendance, jsonBody,
                response -> {
                    getDefaultAttendance(batchIdIndex, subjectIdIndex);
                    dialogsUtils.dismissProgressDialog();
                    Toast.makeText(TeacherNdimAttendance.this,
                            "All attendance record deleted successfully.",Toast.LENGTH_LONG).show();
                }, error -> {
            // A timeout dismisses the loader and shows a message; any other error does the same
            // and also opens the dashboard.
            if ( error instanceof TimeoutError) {
                Log.e("TimeOutError", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(TeacherNdimAttendance.this,
                        "Please try again later",Toast.LENGTH_SHORT).show();
            } else {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(TeacherNdimAttendance.this,
                        "Please try again later",Toast.LENGTH_SHORT).show();
                Intent in = new Intent(TeacherNdimAttendance.this, DashboardsActivity.class);
                startActivity(in);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    private void responseAbsentAll() {
    }

    /**
     * A non-cancelable alert that closes only through its Close button.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Alert");
        alertDialog.show();
    }

    /**
     * Second step of startup. Every path, including a parse failure or a network error, calls
     * getAllottedBatch exactly once, so the batch list loads even when the setting cannot be read.
     */
    private RequestQueue checkSettingForSendAbsentSms() {
        String strURL = partUrl + "OrganizationModuleSetting"
                + "?" + "organizationId" + "=" + contextId + "&" + "moduleValue" + "="
                + "enableSendAbsentSms";
        Log.d("checkSettingApiUrl",strURL);
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                strURL,
                null,
                response -> {
                    if (!response.equals("null")){
                        try {
                            receiveSetting(response);
                            getAllottedBatch();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            getAllottedBatch();
                        }
                    }else {
                        Log.d("response", String.valueOf(response));
                        getAllottedBatch();
                    }
                }, error -> {
            Log.e("error", error.toString());
            getAllottedBatch();
        }){
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherNdimAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjReq);
        return queue;
    }

    /**
     * A moduleValue of "0" turns the absent-SMS option on and any other value turns it off. An
     * empty object leaves isEnableSendAbsentSms unchanged.
     */
    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            smsModuleValue = jsonObject.getString("moduleValue");
            if (smsModuleValue.equals("0")) {
                isEnableSendAbsentSms = true;
            } else {
                isEnableSendAbsentSms = false;
            }
            Log.d("moduleValueInt", smsModuleValue);
        }
    }

    /**
     * Closes any loader still showing when the activity returns, such as the one the lesson-plan
     * button leaves open.
     */
    @Override
    public void onResume() {
        dialogsUtils.dismissProgressDialog();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_change_password);
        // The leading "*" is a placeholder character; the ImageSpan over index 0 to 1 draws the
        // icon in its place, and the spaces separate the icon from the label.
        SpannableStringBuilder builder = new SpannableStringBuilder("*     Change Password");
        builder.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(builder);
        MenuItem item1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder1 = new SpannableStringBuilder("*     Logout");
        builder1.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item1.setTitle(builder1);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the listener that initializationUi set on backBtn and always opens the dashboard.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The superclass handles the back press first, and the dashboard is then started as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
        startActivity(intent);
    }

    /**
     * Callback that sets the API date before loading, because getDefaultAttendance reads
     * newFormatedDate rather than taking it as an argument.
     */
    @Override
    public void getDefaultAttendanceStr(String batchId, String subjectId, String newFormatedDate) {
        this.newFormatedDate=newFormatedDate;
        getDefaultAttendance(batchId,subjectId);
    }

    @Override
    public void showLoader(boolean isShowLoader) {
        if (isShowLoader) {
            dialogsUtils.showProgressDialogs(this,"Please Wait");
        } else {
            dialogsUtils.dismissProgressDialog();
        }
    }

    /**
     * Records an edited row in attendanceListDataTemp, updating the existing entry with the same
     * user id or adding a new one. It then compares every snapshot row with the displayed row by
     * attendanceMarkedType. Any difference shows the save bar. When there is none, the bar is
     * hidden and the pending list is cleared, so an edit that is undone leaves nothing to save.
     */
    @Override
    public void addUser(AttendanceModel attendanceModel) {
        Boolean isExists = false;
        Boolean isRollBack = false;
        for (AttendanceModel attendanceModel1 : attendanceListDataTemp){
            if (attendanceModel1.getAttendanceUserId().equals(attendanceModel.getAttendanceUserId())){
                isExists = true;
                attendanceModel1.setAttendanceLabel(attendanceModel.getAttendanceLabel());
                attendanceModel1.setAttendanceMarkedType(attendanceModel.getAttendanceMarkedType());
                attendanceModel1.setIsAbsent(attendanceModel.getIsAbsent());
                break;
            }
        }

        if (!isExists){
            attendanceListDataTemp.add(attendanceModel);
        }
        // Compares each user's snapshot with the displayed model. The break leaves only the inner
        // loop, but once isRollBack is set it stays true.
        for (AttendanceModel attendanceModel1 : attendanceListDataTemp2){
            for (AttendanceModel attendanceModel2 : attendanceListData){
                if (attendanceModel1.getAttendanceUserId().equals(attendanceModel2.getAttendanceUserId())){
                    if (!attendanceModel1.getAttendanceMarkedType().equals(attendanceModel2.getAttendanceMarkedType())){
                        isRollBack = true;
                        break;
                    }
                }
            }

        }
        // For example, marking a student from P to A shows the save bar, and marking them back to
        // P removes the difference, so the next call hides the bar again.
        if (!isRollBack){
            save_btn_view.setVisibility(View.GONE);
            attendanceListDataTemp.clear();
        }else {
            save_btn_view.setVisibility(View.VISIBLE);
        }
        updateAttandanceCount();
    }

    /**
     * Places the call only when CALL_PHONE is already granted. Otherwise this method asks for the
     * permission with request code 1001 and does not dial.
     */
    @Override
    public void call(String parentMobileNumber) {
        String number = parentMobileNumber;
        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:" + number));
        int PERMISSION_ALL = 1001;
        int permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            startActivity(call);
        } else {
            EasyPermissions.requestPermissions(this, "CALL PHONE", PERMISSION_ALL, Manifest.permission.CALL_PHONE);
        }
    }
}
