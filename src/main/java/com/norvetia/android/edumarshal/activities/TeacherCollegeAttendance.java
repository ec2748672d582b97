/*
 * Drives a teacher's subject-wise attendance screen for college batches. It loads the batches
 * allotted to the logged-in user, then the subjects of the chosen batch, then the attendance list
 * for the chosen batch, subject and date, and shows that list through
 * TeacherCollegeAttendanceAdapter. Each step starts in a spinner or calendar callback and runs as
 * a Volley request whose success listener fills shared list fields and starts the next step. The
 * selected ids, the two date strings and the first-lecture and compulsory flags are fields read by
 * every request builder, including the bulk present, absent and delete calls and extra-lecture
 * creation. Static count fields, the label list and the count TextViews let the static
 * updateAttandanceCount refresh the totals without an instance.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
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
 * Of the IAttendanceInterface callbacks overridden at the bottom, only showLoader does any work;
 * addUser and call are left empty.
 */
public class TeacherCollegeAttendance extends BaseClassActivity implements IAttendanceInterface {

    private static final String TAG = "CollegeAttendance";
    /**
     * Volley retry settings shared by the requests below. DefaultRetryPolicy adds current timeout
     * × multiplier on each retry, so 30000 ms with multiplier 2 and 3 retries waits 30000, 90000,
     * 270000 and then 810000 ms before giving up. POST requests that change data pass 0 retries
     * instead of VOLLEY_MAX_RETRIES so they are not sent again after a timeout.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    ArrayList<String> attendanceMarkedTypeArray;
    Button actionBtn;
    ConstraintLayout bottomTab;
    LinearLayout countLayout, selectAll, hidden, hideList, hideRecycle;
    TextView deleteAllTv;
    TextView absentAllTv, viewMoreTv, lessonPlanBtn;
    ImageView overflow, backBtn;
    LinearLayout presentAll, absentAll;
    TextView rollNoTv, calendarText;
    TextView presentAllTv;
    LinearLayout absentStudentLayout, dashStudentLayout, presentStudentLayout, totalStudentLayout;
    /**
     * These four are static so that the static updateAttandanceCount can write to them. They point
     * at the views of whichever instance last ran initializationUi.
     */
    public static TextView present_Students;
    public static TextView absent_Students;
    public static TextView dash_students;
    public static TextView total_Students;
    ConstraintLayout parentLayout;
    String schoolName;
    CheckBox firstLectureCB, compulsaryAttendanceCB, extraLecCB, showCountCB;
    EditText createExtraLec;
    Url apiUrl;
    String partUrl;
    /**
     * Ids of the chosen batch and subject as strings, used in query URLs and intent extras. The
     * empty string means nothing is chosen, and SelectCalendar refuses a date pick in that case.
     * batchInt and subjectInt hold the same ids parsed to int for JSON bodies.
     */
    String batchIdIndex = "", subjectIdIndex = "", subSubjectIdIndexStr = "";
    /**
     * Sub-subject id copied from subSubjectIdArray at the chosen subject's spinner position;
     * subSubjectIdIndexStr is its string form, passed to the extra-lecture screen.
     */
    int subSubjectIdIndex;
    String batchName = "", subjectName = "", subSubjectName = "";
    String startDateString;
    Date formatDate;

    private CaldroidFragment caldroidFragment;
    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4, dialogsUtils5, dialogsUtils6;
    Spinner batchSpinner, subjectSpinner;
    Boolean isInternetPresent;
    InternetDetector cd;
    /**
     * Date in yyyy-MM-dd form sent to the server in every attendance URL and body; formattedDate
     * holds the same day as "d MMMM yyyy" for display. Both start as today and change only when a
     * date is picked in the calendar.
     */
    String newFormatedDate = "";
    String contextId, userIdString, accessToken, newFormatDate;
    String formattedDate, stringDate;
    LinearLayout calendarLayout;
    ArrayList<String> allottedBatchId, holidayDates, holidayDateList;
    ArrayList<SpinnerSelectionModel> allBatch, subjectNameArray;
    /**
     * Kept parallel to subjectNameArray: index 0 is a 0 placeholder matching the "Select Subject"
     * row, and every subject row adds its sub-subject id at the same index, so a spinner position
     * indexes both lists.
     */
    ArrayList<Integer> subSubjectIdArray;
    /**
     * Sundays that get a background and are disabled in the calendar dialog. Both the open handler
     * and onChangeMonth append to it, and the whole list is applied each time.
     */
    ArrayList<Date> dateList = new ArrayList<>();

    int batchIndexPosition;
    int batchInt = 0;
    int subjectInt = 0;
    String categoryId, roleId;
    /**
     * Counts of "P", "A" and "--" labels, static because updateAttandanceCount is static and
     * recomputes them from attendance_Label.
     */
    static int countP, countA, dash;
    /**
     * isFirstLec and isCompulsoryLec add extra keys to the bulk present, absent and delete bodies
     * and are cleared after each successful bulk call, so they apply to one action only.
     * isShowCount decides whether countLayout is visible.
     */
    boolean isFirstLec = false, isCompulsoryLec = false, isExtraLec = false, isShowCount = false;
    String extraLecCount = "";
    private SpinnerSelectionAdapter teacherCollegeBatchAttendanceAdapter;
    private SpinnerSelectionAdapter teacherCollegeSubjectAttendanceAdapter;

    ArrayList<String> organizationId, attendanceId;
    ArrayList<CheckModelClass> stName, admissionNumber, attendanceUserId;
    /**
     * One entry per student, in the same order as stName: AbsentModelClass(0) for a student the
     * server reports absent, 1 otherwise. Static along with attendance_Label, so the adapter and
     * updateAttandanceCount see the lists of the latest load.
     */
    static ArrayList<AbsentModelClass> isAbsent;
    static ArrayList<AttendanceLabelModel> attendance_Label;

    ListView attendanceList;

    RecyclerView recyclerView;
    TeacherCollegeAttendanceAdapter teacherCollegeAttendanceAdapter;

    /**
     * isCheckExtraLec becomes true when getExtraLectureCount finds an extra-lecture setting for
     * the current date and subject. The popup uses it to decide whether to open the extra
     * attendance screen or create a lecture first.
     */
    boolean isCreateExtraLec = false, isCheckExtraLec = false;

    Integer logoId;

    /**
     * Setup order matters. Views and lists must exist before the spinners and calendar are wired,
     * and the progress dialog is shown before the first requests so their listeners can dismiss
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_college_attedance_new);
        formattedDate = Utils.getCurrentDateddmmmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();
        // Must run before selectBatch and selectSubject, which use the spinners and
        // subSubjectIdArray created here, and before selectBack and SelectCalendar, which attach
        // listeners to backBtn and calendarText.
        initializationUi();
        getAppPreferences();
        selectBatch();
        selectSubject();
        selectBack();
        setToolBarTitle();
        // Sets formattedDate and newFormatedDate to today again, in the same formats as the two
        // Utils calls above, and wires the calendar text to open the date picker.
        SelectCalendar(savedInstanceState);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // The batch requests below dismiss this dialog in their success and error listeners.
        dialogsUtils3.showProgressDialogs(TeacherCollegeAttendance.this, "Loading Attendance....");
        isInternetPresent = cd.isConnectingToInternet();
        // Holidays and allotted batches load in parallel; the batch chain then fills the batch
        // spinner. Without a connection the dashboard is started instead, and no request is made.
        if (isInternetPresent) {
            getHolidaysForCalendar();
            getAllottedBatch();
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent dashboardIntent = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(dashboardIntent);
        }
        selectPresent();
        selectAbsent();
        selectDelete();
        selectOverflowMenu();
    }

    /**
     * Sets the toolbar title only when the launching intent carries a "toolbarText" extra;
     * otherwise the title is left as it is.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    private void selectOverflowMenu() {
        viewMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup();
            }
        });
    }

    /**
     * Builds a fresh options dialog on every open. Its checkboxes are re-read from the activity's
     * flags, so the flags, not the views, hold the state between opens. The dialog cannot be
     * cancelled by back or an outside tap, so the action button is the only way to close it.
     */
    private void popup() {
        final Dialog dialog = new Dialog(TeacherCollegeAttendance.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        LinearLayout linearLayout1 = new LinearLayout(TeacherCollegeAttendance.this);
        View rowView = inflater1.inflate(R.layout.action_attendance, linearLayout1, false);

        firstLectureCB = (CheckBox) rowView.findViewById(R.id.first_lec);
        compulsaryAttendanceCB = (CheckBox) rowView.findViewById(R.id.compulsory_lec);
        extraLecCB = (CheckBox) rowView.findViewById(R.id.extra_lec);
        showCountCB = (CheckBox) rowView.findViewById(R.id.show_count);
        actionBtn = (Button) rowView.findViewById(R.id.action_attendnace_btn);

        createExtraLec = (EditText) rowView.findViewById(R.id.create_extra_lec);
        createExtraLec.getText().toString();

        actionBtn.setOnClickListener(this);

        // Restores the three checkboxes from isFirstLec, isCompulsoryLec and isShowCount. The
        // branches cover all eight true/false combinations: for example firstLec true, compulsory
        // false and showCount true matches the fifth branch and ticks only the first-lecture and
        // show-count boxes. The extra-lecture box is never restored here.
        if (isFirstLec == false && isCompulsoryLec == false && isShowCount == false) {
            firstLectureCB.setChecked(false);
            compulsaryAttendanceCB.setChecked(false);
            showCountCB.setChecked(false);
        } else if (isFirstLec == true && isCompulsoryLec == true && isShowCount == true) {
            firstLectureCB.setChecked(true);
            compulsaryAttendanceCB.setChecked(true);
            showCountCB.setChecked(true);
        } else if (isFirstLec == true && isCompulsoryLec == true) {
            firstLectureCB.setChecked(true);
            compulsaryAttendanceCB.setChecked(true);
        } else if (isCompulsoryLec == true && isShowCount == true) {
            compulsaryAttendanceCB.setChecked(true);
            showCountCB.setChecked(true);
        } else if (isFirstLec == true && isShowCount == true) {
            firstLectureCB.setChecked(true);
            showCountCB.setChecked(true);
        } else if (isShowCount == true) {
            showCountCB.setChecked(true);
        } else if (isFirstLec == true) {
            firstLectureCB.setChecked(true);
        } else if (isCompulsoryLec == true) {
            compulsaryAttendanceCB.setChecked(true);
        }


        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lecture is created only when none exists yet for this date and subject and the
                // text field is not empty. For example, typing 2 with isCheckExtraLec false posts
                // lectureCount "2"; if a lecture already exists, the typed text is ignored and the
                // dialog just closes.
                if (isCheckExtraLec == false && !createExtraLec.getText().toString().equals("")) {
                    dialog.dismiss();
                    dialogsUtils6.showProgressDialogs(TeacherCollegeAttendance.this, "Creating extra lecture...");
                    extraLecCB.setChecked(false);
                    createExtraLec(createExtraLec.getText().toString());
                } else {
                    dialog.dismiss();
                }
            }
        });


        // Shows or hides the count row immediately and records the choice in isShowCount, so the
        // next popup opens with the same state.
        showCountCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCountCB.isChecked()) {
                    isShowCount = true;
                    countLayout.setVisibility(View.VISIBLE);
                } else {
                    isShowCount = false;
                    countLayout.setVisibility(View.GONE);
                }
            }
        });

        // Ticking opens the extra attendance screen with the current batch, subject, sub-subject
        // and both date strings, but only when getExtraLectureCount has found an existing extra
        // lecture. Otherwise the box is unticked again and the user is told to create one through
        // the action button.
        extraLecCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extraLecCB.isChecked()) {
                    isExtraLec = true;
                    if (isCheckExtraLec == true) {
                        Intent extraLecIntent = new Intent(TeacherCollegeAttendance.this, TeacherCollegeExtraAttendance.class);
                        extraLecIntent.putExtra("type", "2");
                        extraLecIntent.putExtra("batchName", batchName);
                        extraLecIntent.putExtra("batchId", batchIdIndex);
                        extraLecIntent.putExtra("batchInt", batchInt);
                        extraLecIntent.putExtra("subjectName", subjectName);
                        extraLecIntent.putExtra("subjectId", subjectIdIndex);
                        extraLecIntent.putExtra("subSubjectIdIndex", subSubjectIdIndexStr);
                        extraLecIntent.putExtra("subjectInt", subjectInt);
                        extraLecIntent.putExtra("urlDate", newFormatedDate);
                        extraLecIntent.putExtra("uiDate", formattedDate);
                        extraLecIntent.putExtra("isSetSelectSubjectText", "0");
                        startActivity(extraLecIntent);

                    } else {
                        extraLecCB.setChecked(false);
                        showAlertDialog("Please create Extra lecture");
                    }
                } else {
                    isExtraLec = false;
                    extraLecCB.setChecked(false);
                }
            }
        });

        // The flag is written both here and into the adapter's static field, so the bulk requests
        // and the adapter's own marking both follow the checkbox.
        firstLectureCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        dialog.setContentView(rowView);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Posts an extra-lecture setting for the chosen batch, subject and sub-subject, with startDate
     * and endDate both set to the selected day. lectureCount is the raw text from the EditText,
     * sent as a string. Zero retries keep a timed-out POST from being sent twice. The returned
     * queue is not used by the caller.
     */
    private RequestQueue createExtraLec(String createExtraLec) {
        String url = partUrl + "SubjectAttendanceSetting";
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherCollegeAttendance.this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            object.put("batchId", batchInt);
            object.put("subjectId", subjectInt);
            object.put("startDate", newFormatedDate);
            object.put("endDate", newFormatedDate);
            object.put("subSubjectId", subSubjectIdIndex);
            object.put("lectureCount", createExtraLec);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("URL", url);
        Log.i("Object", object.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    receiveCreateExtraLec(response);
                    // receiveCreateExtraLec has just set lectureCount from the response. Any
                    // non-zero count moves on to the extra attendance screen; 0 is shown as a
                    // failure. A response without lectureCount throws JSONException and only
                    // dismisses the progress dialog.
                    if (lectureCount != 0) {
                        Intent extraLecIntent = new Intent(TeacherCollegeAttendance.this, TeacherCollegeExtraAttendance.class);
                        extraLecIntent.putExtra("type", "2");
                        extraLecIntent.putExtra("batchName", batchName);
                        extraLecIntent.putExtra("batchId", batchIdIndex);
                        extraLecIntent.putExtra("batchInt", batchInt);
                        extraLecIntent.putExtra("subjectName", subjectName);
                        extraLecIntent.putExtra("subjectId", subjectIdIndex);
                        extraLecIntent.putExtra("subSubjectIdIndex", subSubjectIdIndexStr);
                        extraLecIntent.putExtra("subjectInt", subjectInt);
                        extraLecIntent.putExtra("urlDate", newFormatedDate);
                        extraLecIntent.putExtra("uiDate", formattedDate);
                        extraLecIntent.putExtra("isSetSelectSubjectText", "0");
                        startActivity(extraLecIntent);
                    } else {
                        showAlertDialog("Extra lecture not created, something went wrong.");
                    }
                    dialogsUtils6.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils6.dismissProgressDialog();
                }
                dialogsUtils6.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogsUtils6.dismissProgressDialog();
                Toast.makeText(TeacherCollegeAttendance.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                0, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjectRequest);
        return queue;
    }

    /**
     * Written by receiveCreateExtraLec after creation and by receiveInstituteType after the
     * existence check; createExtraLec's listener reads it to decide whether to continue.
     */
    int lectureCount;

    /**
     * Turns the response back into text and parses it again before reading the int key, so a
     * missing or non-numeric lectureCount throws JSONException to the caller.
     */
    private void receiveCreateExtraLec(JSONObject response) throws JSONException {
        lectureCount = new JSONObject(String.valueOf(response)).getInt("lectureCount");
    }

    /**
     * Asks whether an extra lecture is set up for the selected date, subject and sub-subject. It
     * runs after each successful attendance load, so isCheckExtraLec always reflects the last date
     * and subject loaded. Errors only close the progress dialog and leave the flag as it was.
     */
    private RequestQueue getExtraLectureCount() {
        String url = partUrl + "MobileAttendanceExtraLectureSetting?date=" + newFormatedDate + "&subjectid=" + subjectIdIndex +
                "&subSubjectId=" + subSubjectIdIndex;
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherCollegeAttendance.this).getRequestQueue();


        StringRequest subjectAttendanceCount = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    // The body is compared with the literal text "null", which is what this
                    // endpoint returns when no setting exists. Any other body is parsed for
                    // lectureCount; if parsing throws, isCheckExtraLec keeps its earlier value.
                    if (response.equals("null")) {
                        isCheckExtraLec = false;
                    } else {
                        receiveInstituteType(response);
                        isCheckExtraLec = true;
                    }
                    dialogsUtils5.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils5.dismissProgressDialog();
                }
                dialogsUtils5.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils5.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }
        };
        // A GET with a 100000 ms first timeout and three retries, so with multiplier 2 the last
        // attempt waits 2700000 ms.
        subjectAttendanceCount.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(subjectAttendanceCount);
        return queue;
    }

    private void receiveInstituteType(String response) throws JSONException {
        lectureCount = new JSONObject(response).getInt("lectureCount");
    }

    /**
     * Each bulk action asks for confirmation first. Only the OK button shows the progress dialog
     * and sends the request, and Cancel just closes the alert.
     */
    private void selectDelete() {
        deleteAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherCollegeAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogsUtils4.showProgressDialogs(TeacherCollegeAttendance.this, "Loading Attendance....");
                        setDeleteAll();
                    }
                });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.setTitle("Confirm Your Action").setMessage("Are you sure to delete all attendance record?");
                builder.create().show();
            }
        });
    }

    private void selectAbsent() {
        absentAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherCollegeAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogsUtils4.showProgressDialogs(TeacherCollegeAttendance.this, "Loading Attendance....");
                        setAbsentAll();
                    }
                });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.setTitle("Confirm Your Action").setMessage("Are you sure it will absent all attendance records?");
                builder.create().show();
            }
        });
    }

    private void selectPresent() {
        presentAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherCollegeAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialogsUtils4.showProgressDialogs(TeacherCollegeAttendance.this, "Loading Attendance....");
                        setPresentAll();
                    }
                });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.setTitle("Confirm Your Action").setMessage("Are you sure to mark all students present?");
                builder.create().show();
            }
        });
    }

    /**
     * Marks every student of the chosen batch, subject, sub-subject and date as present with
     * isAbsent false. The four branches differ only in the extra keys: firstClassAttendance 1 when
     * the first-lecture flag is set, and AdjustmentMode 5 when the compulsory flag is set. For
     * example, with only isFirstLec true the body is batchId, subjectId, absentDate, isAbsent
     * false, subSubjectId and firstClassAttendance 1.
     */
    private RequestQueue setPresentAll() {
        String url = partUrl + "PresentAll";
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherCollegeAttendance.this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            if (isFirstLec == true && isCompulsoryLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", false);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("firstClassAttendance", 1);
                object.put("AdjustmentMode", 5);
            } else if (isFirstLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", false);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("firstClassAttendance", 1);
            } else if (isCompulsoryLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", false);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("AdjustmentMode", 5);
            } else {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", false);
                object.put("subSubjectId", subSubjectIdIndex);
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        Log.i("URL", url.toString());
        Log.i("Object", object.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                dialogsUtils4.dismissProgressDialog();
                dialogsUtils3.showProgressDialogs(TeacherCollegeAttendance.this, "Loading attendance....");
                // Clears the flags that shaped this request, together with their checkboxes. The
                // checkboxes are touched only when a flag is true, and a flag can only become true
                // through the popup, so the views exist by then.
                if (isFirstLec == true && isCompulsoryLec == true) {
                    firstLectureCB.setChecked(false);
                    compulsaryAttendanceCB.setChecked(false);
                    isFirstLec = false;
                    isCompulsoryLec = false;
                } else if (isFirstLec == true) {
                    firstLectureCB.setChecked(false);
                    isFirstLec = false;
                } else if (isCompulsoryLec == true) {
                    compulsaryAttendanceCB.setChecked(false);
                    isCompulsoryLec = false;
                }
                // Reloads the list so labels and counts show the server's new state. It uses the
                // attendance progress dialog opened just above, which getAttendanceData dismisses.
                getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
                Toast.makeText(TeacherCollegeAttendance.this, "All students are marked as present.", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogsUtils4.dismissProgressDialog();
                // HTTP 406 is reported as the marking window being over; any other failure,
                // including one with no network response, gets a generic retry message.
                if (error.networkResponse != null && error.networkResponse.statusCode == 406) {
                    Toast.makeText(TeacherCollegeAttendance.this, "Your time is over to mark attendance.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TeacherCollegeAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // No retries: marking everyone present is a POST that changes data, so a timeout is
        // reported rather than repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                0, VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjectRequest);
        return queue;
    }

    /**
     * Same endpoint and body layout as setPresentAll but with isAbsent true, so every student is
     * marked absent. The same flag keys are added, and the flags and checkboxes are cleared on
     * success. The first timeout is 100000 ms instead of VOLLEY_TIMEOUT, still with no retries.
     */
    private RequestQueue setAbsentAll() {
        String url = partUrl + "PresentAll";
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherCollegeAttendance.this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            if (isFirstLec == true && isCompulsoryLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("firstClassAttendance", 1);
                object.put("AdjustmentMode", 5);
            } else if (isFirstLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("firstClassAttendance", 1);
            } else if (isCompulsoryLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("AdjustmentMode", 5);
            } else {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
            }
            Log.d("object", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                dialogsUtils4.dismissProgressDialog();
                dialogsUtils3.showProgressDialogs(TeacherCollegeAttendance.this, "Loading attendance....");
                if (isFirstLec == true && isCompulsoryLec == true) {
                    firstLectureCB.setChecked(false);
                    compulsaryAttendanceCB.setChecked(false);
                    isFirstLec = false;
                    isCompulsoryLec = false;
                } else if (isFirstLec == true) {
                    firstLectureCB.setChecked(false);
                    isFirstLec = false;
                } else if (isCompulsoryLec == true) {
                    compulsaryAttendanceCB.setChecked(false);
                    isCompulsoryLec = false;
                }
                getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);

                Toast.makeText(TeacherCollegeAttendance.this, "All students are marked as absent.", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.e("error", error.toString());
                dialogsUtils4.dismissProgressDialog();
                if (error.networkResponse != null && error.networkResponse.statusCode == 406) {
                    Toast.makeText(TeacherCollegeAttendance.this, "Your time is over to mark attendance.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TeacherCollegeAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                0,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjectRequest);

        return queue;
    }

    /**
     * Sends the same body as setAbsentAll, including isAbsent true and the flag keys, to the same
     * endpoint, but as a PUT; the HTTP method is what separates deleting all records from marking
     * all absent. Success clears the flags, reloads the list and shows a deletion toast.
     */
    private RequestQueue setDeleteAll() {
        String url = partUrl + "PresentAll";
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherCollegeAttendance.this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            if (isFirstLec == true && isCompulsoryLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("firstClassAttendance", 1);
                object.put("AdjustmentMode", 5);
            } else if (isFirstLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("firstClassAttendance", 1);
            } else if (isCompulsoryLec == true) {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
                object.put("AdjustmentMode", 5);
            } else {
                object.put("batchId", batchInt);
                object.put("subjectId", subjectInt);
                object.put("absentDate", newFormatedDate);
                object.put("isAbsent", true);
                object.put("subSubjectId", subSubjectIdIndex);
            }
            Log.d("object", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.PUT, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogsUtils4.dismissProgressDialog();
                dialogsUtils3.showProgressDialogs(TeacherCollegeAttendance.this, "Loading attendance....");
                if (isFirstLec == true && isCompulsoryLec == true) {
                    firstLectureCB.setChecked(false);
                    compulsaryAttendanceCB.setChecked(false);
                    isFirstLec = false;
                    isCompulsoryLec = false;
                } else if (isFirstLec == true) {
                    firstLectureCB.setChecked(false);
                    isFirstLec = false;
                } else if (isCompulsoryLec == true) {
                    compulsaryAttendanceCB.setChecked(false);
                    isCompulsoryLec = false;
                }
                getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
                Toast.makeText(TeacherCollegeAttendance.this, "All attendance record deleted successfully.", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout only closes the progress dialog with no message; other failures also
                // show a retry toast. There is no 406 branch here, unlike the two POST actions.
                if (error instanceof TimeoutError) {
                    Log.e("TimeOutError", error.toString());
                    dialogsUtils4.dismissProgressDialog();
                } else {
                    Log.e("error", error.toString());
                    dialogsUtils4.dismissProgressDialog();
                    Toast.makeText(TeacherCollegeAttendance.this, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Unlike the two POST actions, this PUT is retried up to three times, with the timeout
        // starting at 100000 ms and tripling on each attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(jsonObjectRequest);

        return queue;
    }

    /**
     * Loads the attendance sheet for one batch, date, subject and sub-subject. The parameters
     * shadow the fields of the same names, so the listener uses the values from the time of the
     * call, not later selections. For example, batch "12", subject "40", sub-subject 0 and a
     * picked date produce
     * SubSubjectAttendanceReport?batchId=12&startDate=<yyyy-MM-dd>&SubjectId=40&subSubjectId=0.
     */
    private RequestQueue getAttendanceData(final String batchIdIndex, final String newFormatedDate, final String subjectIdIndex, final int subSubjectIdIndex) {
        String url = partUrl + "SubSubjectAttendanceReport?batchId=" + batchIdIndex + "&startDate=" + newFormatedDate + "&SubjectId=" + subjectIdIndex + "&subSubjectId=" + subSubjectIdIndex;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest attendanceDataFetch = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If parsing throws, the earlier adapter stays on the list, the counts are not
                    // updated and the extra-lecture check is skipped.
                    receiveAttendanceData(response);
                    countAttendance();
                    // A new adapter is built on every load from the lists receiveAttendanceData
                    // just replaced, along with the session values from getAppPreferences and the
                    // holiday list, so the adapter never sees the lists of an earlier load.
                    teacherCollegeAttendanceAdapter = new TeacherCollegeAttendanceAdapter(TeacherCollegeAttendance.this, stName, admissionNumber, attendanceId, attendanceUserId, isAbsent, newFormatedDate, batchIdIndex, organizationId, accessToken, userIdString, roleId, contextId, holidayDateList, subjectIdIndex, attendance_Label, attendanceMarkedTypeArray, subSubjectIdIndex);
                    attendanceList.setAdapter(teacherCollegeAttendanceAdapter);
                    dialogsUtils3.dismissProgressDialog();
                    // The extra-lecture check is chained here so that isCheckExtraLec always
                    // matches the attendance just shown; getExtraLectureCount dismisses this
                    // second dialog.
                    dialogsUtils5.showProgressDialogs(TeacherCollegeAttendance.this, "Loading...");
                    getExtraLectureCount();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils3.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aak error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }
        };
        attendanceDataFetch.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(attendanceDataFetch);
        return queue;
    }

    /**
     * Replaces all per-student lists with new ones, then appends one entry to each list for every
     * student, so index i refers to the same student in all of them. attendanceID, attendeeUserID,
     * isAbsent, organizationId, rollNumber, attendanceLabel and attendanceMarkedType are required:
     * if any is missing, getString or getBoolean throws and loading stops partway. An empty array
     * leaves every list empty.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {
        attendance_Label = new ArrayList<>();
        attendanceId = new ArrayList<>();
        attendanceUserId = new ArrayList<>();
        isAbsent = new ArrayList<>();
        organizationId = new ArrayList<>();
        stName = new ArrayList<>();
        admissionNumber = new ArrayList<>();
        attendanceMarkedTypeArray = new ArrayList<>();

        JSONArray jsonarray = new JSONArray(response);
        if (jsonarray.length() != 0) {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String attendanceID = jsonobject.getString("attendanceID");
                String attendeeUserID = jsonobject.getString("attendeeUserID");
                Boolean isAbsentCheck = jsonobject.getBoolean("isAbsent");
                String orgId = jsonobject.getString("organizationId");
                String firstName, middleName, lastName, studentName;
                // A name part that is absent becomes "-", while one that is present but empty or
                // the text "null" becomes "". For example firstName "Ann", middleName null and
                // lastName "Roy" give "ANN  ROY" with two spaces, and a missing middleName would
                // give "ANN - ROY".
                if (jsonobject.has("firstName")) {
                    firstName = jsonobject.getString("firstName");
                    if (firstName.equals("") || firstName.equals("null")) {
                        firstName = "";
                    }
                } else {
                    firstName = "-";
                }
                if (jsonobject.has("middleName")) {
                    middleName = jsonobject.getString("middleName");
                    if (middleName.equals("") || middleName.equals("null")) {
                        middleName = "";
                    }
                } else {
                    middleName = "-";
                }
                if (jsonobject.has("lastName")) {
                    lastName = jsonobject.getString("lastName");
                    if (lastName.equals("") || lastName.equals("null")) {
                        lastName = "";
                    }
                } else {
                    lastName = "-";
                }
                String rollNo = jsonobject.getString("rollNumber");
                String attendanceLabel = jsonobject.getString("attendanceLabel");
                String attendanceMarkedType = jsonobject.getString("attendanceMarkedType");
                studentName = (firstName + " " + middleName + " " + lastName);
                attendanceId.add(attendanceID);
                attendanceUserId.add(new CheckModelClass(attendeeUserID));
                // isAbsentCheck comes from getBoolean and so is never null; exactly one branch
                // adds an entry, which keeps isAbsent the same length as the other lists.
                if (isAbsentCheck.equals(true)) {
                    isAbsent.add(new AbsentModelClass(0));
                } else if (isAbsentCheck.equals(false)) {
                    isAbsent.add(new AbsentModelClass(1));
                }
                stName.add(new CheckModelClass(studentName.toUpperCase()));
                admissionNumber.add(new CheckModelClass(rollNo));
                organizationId.add(orgId);
                attendanceMarkedTypeArray.add(attendanceMarkedType);

                attendance_Label.add(new AttendanceLabelModel(attendanceLabel));
            }
        }
    }

    /**
     * Counts the labels of the current load and writes them to the four count views. Labels other
     * than "P", "A" and "--" are counted only in the total, which is the number of students. For
     * example labels P, A, --, P and L give present 2, absent 1, not marked 1 and total 5.
     */
    private void countAttendance() {

        Log.d("attendance_Label", String.valueOf(attendance_Label));
        Log.d("stName", String.valueOf(stName));
        countP = 0;
        countA = 0;
        dash = 0;

        for (int i = 0; i < attendance_Label.size(); i++) {
            Log.d("attendance_Label", String.valueOf(attendance_Label));
            if (attendance_Label.get(i).getAttendanceLabel().equals("--")) {
                dash++;
            }

        }
        for (int i = 0; i < attendance_Label.size(); i++) {
            if (attendance_Label.get(i).getAttendanceLabel().equals("A")) {
                countA = countA + 1;
            }

        }
        for (int i = 0; i < attendance_Label.size(); i++) {
            if (attendance_Label.get(i).getAttendanceLabel().equals("P")) {
                countP++;
            }
        }
        total_Students.setText(String.valueOf(stName.size()));
        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));

        // These tap listeners are registered again on every load, replacing the previous ones. The
        // total snackbar reads stName when tapped, while the other three use copies taken now.
        totalStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar snackbar = Snackbar.make(parentLayout, "Total Students : " + String.valueOf(stName.size()), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                snackbar.show();
            }
        });
        // The snackbars show the counts as they were when the list was loaded
        final int finalCountP = countP;
        presentStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar snackbar = Snackbar.make(parentLayout, "Total Present Students : " + finalCountP, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                snackbar.show();
            }
        });
        final int finalDash = dash;
        dashStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar snackbar = Snackbar.make(parentLayout, "Total Not Mark Students : " + finalDash, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                snackbar.show();
            }
        });
        final int finalCountA = countA;
        absentStudentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Snackbar snackbar = Snackbar.make(parentLayout, "Total Absent Students : " + finalCountA, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Static recount of present, absent and not-marked totals from the static attendance_Label,
     * writing to the static count views. It needs at least one completed load, because
     * attendance_Label stays null until receiveAttendanceData has run. The total is not rewritten
     * here, since marking a student does not change how many there are.
     */
    public static void updateAttandanceCount() {

        countP = 0;
        countA = 0;
        dash = 0;

        for (int i = 0; i < attendance_Label.size(); i++) {
            Log.d("attendance_Label", String.valueOf(attendance_Label));
            if (attendance_Label.get(i).getAttendanceLabel().equals("--")) {
                dash++;
            }

        }
        for (int i = 0; i < attendance_Label.size(); i++) {
            if (attendance_Label.get(i).getAttendanceLabel().equals("A")) {
                countA = countA + 1;
            }

        }
        for (int i = 0; i < attendance_Label.size(); i++) {
            if (attendance_Label.get(i).getAttendanceLabel().equals("P")) {
                countP++;
            }
        }

        present_Students.setText(String.valueOf(countP));
        dash_students.setText(String.valueOf(dash));
        absent_Students.setText(String.valueOf(countA));
    }

    /**
     * Fetches the subjects of the chosen batch with attendanceSUbject=0 and rebuilds the subject
     * spinner's list in place, so the adapter created in selectSubject only needs
     * notifyDataSetChanged.
     */
    private RequestQueue getSubjectDetails() {
        String url = partUrl + "Subject?batchId=" + batchIdIndex + "&attendanceSUbject=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest subjectDetails = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    receiveSubjectData(response);
                    // Size 1 means only the "Select Subject" placeholder was added, so no subject
                    // came back. The batch spinner is opened again and an alert is shown; with an
                    // empty array receiveSubjectData has already shown a toast and opened the
                    // spinner too.
                    if (subjectNameArray.size() == 1) {
                        batchSpinner.performClick();
                        showAlertDialog("Sorry no subject is allotted to you.");
                        dialogsUtils2.dismissProgressDialog();
                    }
                    teacherCollegeSubjectAttendanceAdapter.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }
                dialogsUtils2.dismissProgressDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }
        };
        subjectDetails.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(subjectDetails);
        return queue;
    }

    /**
     * Clears both parallel lists and adds the placeholder first, so spinner position 0 is always
     * "Select Subject" with sub-subject 0. Each subject then adds its name and id to
     * subjectNameArray and its subSubjectId to subSubjectIdArray at the same index. A blank or
     * "null" subjectName is shown as "-". The batchId and subjectCode reads only check that the
     * keys exist: if either is missing, parsing stops with a JSONException.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        subjectNameArray.clear();
        subSubjectIdArray.clear();
        SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
        spinnerSelectionModel.setItemName("Select Subject");
        spinnerSelectionModel.setItemId("0");
        spinnerSelectionModel.setSelected(false);
        subjectNameArray.add(spinnerSelectionModel);
        subSubjectIdArray.add(0);

        JSONArray jsonarray = new JSONArray(response);
        if (jsonarray.length() != 0) {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String subjectName = jsonobject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                jsonobject.getString("batchId");
                String subjectId = jsonobject.getString("id");
                int subSubjectId = jsonobject.getInt("subSubjectId");
                jsonobject.getString("subjectCode");
                SpinnerSelectionModel spinnerSelectionModelSet2 = new SpinnerSelectionModel();
                spinnerSelectionModelSet2.setItemName(subjectName);
                spinnerSelectionModelSet2.setItemId(subjectId);
                spinnerSelectionModelSet2.setSelected(false);
                subjectNameArray.add(spinnerSelectionModelSet2);
                subSubjectIdArray.add(subSubjectId);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Sorry no subject is allotted to you. Try another batch", Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();
        }
    }

    /**
     * First step of the batch chain: gets the batch ids mapped to the user and passes them to
     * getBatchDetails. userIdString is read from preferences again here rather than reusing the
     * value from getAppPreferences.
     */
    private RequestQueue getAllottedBatch() {
        userIdString = AppPreferenceHandler.getUserId(TeacherCollegeAttendance.this);
        String url = partUrl + "EmployeeBatchMapping?userId=" + userIdString;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest allottedBatch = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    receiveAllottedBatchData(response);
                    getBatchDetails(allottedBatchId);
                    dialogsUtils3.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                dialogsUtils3.dismissProgressDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils3.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }
        };
        allottedBatch.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(allottedBatch);
        return queue;
    }

    /**
     * Collects only the batchId strings, and keeps duplicates. The list is passed on as a filter,
     * so an empty response leads to a batch spinner with only its placeholder.
     */
    private void receiveAllottedBatchData(String response) throws JSONException, ParseException {
        allottedBatchId = new ArrayList<>();
        JSONArray jsonarray = new JSONArray(response);
        if (jsonarray.length() != 0) {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String batchId = jsonobject.getString("batchId");
                allottedBatchId.add(batchId);
            }
        }
    }

    /**
     * Fetches every course and batch of the institution context and keeps the allotted ones. The
     * id list is passed as a final parameter because the listener runs later and needs it.
     */
    private RequestQueue getBatchDetails(final ArrayList<String> allottedBatchId) {
        contextId = AppPreferenceHandler.getContextId(TeacherCollegeAttendance.this);
        String url = partUrl + "Batch/" + contextId + "?y=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest getBatch = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                try {
                    receiveBatchData(response, allottedBatchId);
                    teacherCollegeBatchAttendanceAdapter.notifyDataSetChanged();
                    // Only the "Select Batch" placeholder from selectBatch is left when no fetched
                    // batch matched an allotted id.
                    if (allBatch.size() == 1) {
                        dialogsUtils3.dismissProgressDialog();
                        showAlertDialog("Sorry no batch alloted to you");
                    }
                    dialogsUtils3.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils3.dismissProgressDialog();
                }
                dialogsUtils3.dismissProgressDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }
        };
        getBatch.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(getBatch);
        return queue;
    }

    /**
     * Walks each course and its "batchs" array and appends a spinner entry for every batch whose
     * id string is in allottedBatchId, labelled course then batch in brackets, for example
     * "BSc(Sem 1)". Entries are appended after the placeholder that selectBatch added, and the
     * list is not cleared first.
     */
    private void receiveBatchData(String response, ArrayList<String> allottedBatchId) throws JSONException, ParseException {
        JSONArray jsonarray = new JSONArray(response);
        if (jsonarray.length() != 0) {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String courseName = jsonobject.getString("courseName");
                JSONArray jsonarray2 = jsonobject.getJSONArray("batchs");
                if (jsonarray2.length() != 0) {
                    for (int j = 0; j < jsonarray2.length(); j++) {
                        JSONObject jsonobject1 = jsonarray2.getJSONObject(j);
                        String batchId = jsonobject1.getString("id");
                        if (allottedBatchId.contains(batchId)) {
                            String batchName = jsonobject1.getString("batchName");
                            SpinnerSelectionModel spinnerSelectionModelSet1 = new SpinnerSelectionModel();
                            spinnerSelectionModelSet1.setItemName(courseName + "(" + batchName + ")");
                            spinnerSelectionModelSet1.setItemId(batchId);
                            spinnerSelectionModelSet1.setSelected(false);
                            allBatch.add(spinnerSelectionModelSet1);

                        }
                    }
                }
            }
        }
    }

    /**
     * Holidays are fetched once at startup. Failures are only logged, so the screen still works
     * with an empty holiday list, which is later passed to the attendance adapter.
     */
    private RequestQueue getHolidaysForCalendar() {
        String url = partUrl + "Holiday";
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherCollegeAttendance.this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        try {
                            receiveHolidaysList(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));

        queue.add(stringRequest);
        return queue;
    }


    /**
     * Collects every holiday's startDate, then turns each one from "yyyy-MM-dd'T'HH:mm:ss" into
     * "yyyy-MM-dd", the form used in attendance URLs, and appends it to holidayDateList. The
     * second loop goes over all of holidayDates, so values from an earlier call would be converted
     * again.
     */
    private void receiveHolidaysList(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String startDate = obj.getString("startDate");

            holidayDates.add(startDate);
        }
        for (int i = 0; i < holidayDates.size(); i++) {
            stringDate = holidayDates.get(i);
            SimpleDateFormat frDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                formatDate = frDate.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat outdate = new SimpleDateFormat("yyyy-MM-dd");
            newFormatDate = outdate.format(formatDate);
            holidayDateList.add(newFormatDate);
        }
    }

    /**
     * Non-cancelable alert with a single Close button, used for the no-batch, no-subject and
     * extra-lecture messages.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert;
        // create alert dialog
        alert = alertDialogBuilder.create();
        alert.setTitle("Alert");
        // show it
        alert.show();
    }

    /**
     * Sets up the batch spinner with a "Select Batch" placeholder whose id is "0". The real
     * batches are appended later by receiveBatchData, and picking one starts the subject request.
     */
    private void selectBatch() {
        allBatch = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModelSet1 = new SpinnerSelectionModel();
        spinnerSelectionModelSet1.setItemName("Select Batch");
        spinnerSelectionModelSet1.setItemId("0");
        spinnerSelectionModelSet1.setSelected(false);
        allBatch.add(spinnerSelectionModelSet1);
        teacherCollegeBatchAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeAttendance.this, allBatch);
        dialogsUtils.dismissProgressDialog();
        batchSpinner.setAdapter(teacherCollegeBatchAttendanceAdapter);

        // Posted so that it runs after layout, when getHeight returns the measured height; the
        // drop-down then opens below the spinner instead of over it.
        batchSpinner.post(new Runnable() {
            public void run() {
                batchSpinner.setDropDownVerticalOffset(batchSpinner.getHeight());
            }
        });

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection is kept unique by clearing every entry before marking one. The
                // placeholder, which also fires when the adapter is first set, is ignored by its
                // "0" id. Integer.parseInt expects numeric batch ids and would throw on anything
                // else.
                allBatch.forEach(m -> m.setSelected(false));
                if (!allBatch.get(position).getItemId().equals("0")) {
                    allBatch.get(position).setSelected(true);
                    batchIdIndex = allBatch.get(position).getItemId();
                    batchInt = Integer.parseInt(batchIdIndex);
                    batchIndexPosition = position;
                    batchName = allBatch.get(position).getItemName();
                    dialogsUtils2.showProgressDialogs(TeacherCollegeAttendance.this, "Loading Subject....");
                    // Setting the adapter again brings the subject spinner back to position 0, the
                    // placeholder. The attendance area and bottom bar stay hidden until a subject
                    // is picked.
                    subjectSpinner.setAdapter(teacherCollegeSubjectAttendanceAdapter);
                    hideList.setVisibility(View.INVISIBLE);
                    bottomTab.setVisibility(View.INVISIBLE);
                    getSubjectDetails();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Adds the sub-subject placeholder 0 alongside the "Select Subject" row so the two lists start
     * at the same length, then wires subject selection to load attendance for the current date.
     */
    private void selectSubject() {
        subSubjectIdArray.add(0);
        subjectNameArray = new ArrayList<>();
        SpinnerSelectionModel spinnerSelectionModelSet2 = new SpinnerSelectionModel();
        spinnerSelectionModelSet2.setItemName("Select Subject");
        spinnerSelectionModelSet2.setItemId("0");
        spinnerSelectionModelSet2.setSelected(false);
        subjectNameArray.add(spinnerSelectionModelSet2);
        teacherCollegeSubjectAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeAttendance.this, subjectNameArray);
        subjectSpinner.setAdapter(teacherCollegeSubjectAttendanceAdapter);

        subjectSpinner.post(new Runnable() {
            public void run() {
                subjectSpinner.setDropDownVerticalOffset(subjectSpinner.getHeight());
            }
        });
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subjectNameArray.forEach(m -> m.setSelected(false));
                if (!subjectNameArray.get(position).getItemId().equals("0")) {
                    subjectNameArray.get(position).setSelected(true);
                    subjectIdIndex = subjectNameArray.get(position).getItemId();
                    subjectInt = Integer.parseInt(subjectIdIndex);
                    subjectName = subjectNameArray.get(position).getItemName();
                    // The position from subjectNameArray also indexes subSubjectIdArray, which
                    // works only because receiveSubjectData fills both lists together.
                    subSubjectIdIndex = subSubjectIdArray.get(position);
                    subSubjectIdIndexStr = String.valueOf(subSubjectIdIndex);
                    dialogsUtils3.showProgressDialogs(TeacherCollegeAttendance.this, "Loading attendance....");
                    getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
                    hideList.setVisibility(View.VISIBLE);
                    bottomTab.setVisibility(View.VISIBLE);
                } else {
                    subjectIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Wires a Caldroid date picker to the date text. A picked date, once batch and subject are
     * chosen, becomes both date strings and reloads attendance. The Calendar c is shared and
     * changed by both the open handler and onChangeMonth.
     */
    private void SelectCalendar(final Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        formattedDate = new SimpleDateFormat("d MMMM yyyy").format(c.getTime());
        // Captured once, when the activity is set up, and later passed to setMaxDate, so days
        // after this moment cannot be picked.
        Date date = c.getTime();
        newFormatedDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());


        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Both selections must exist before a date can reload attendance, because the
                // request URL needs the batch and subject ids.
                if (batchIdIndex.equals("")) {
                    Toast.makeText(TeacherCollegeAttendance.this, "Select Batch First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                } else if (subjectIdIndex.equals("")) {
                    Toast.makeText(TeacherCollegeAttendance.this, "Select Subject First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
                    formattedDate = df.format(date);
                    calendarText.setText(formattedDate);
                    caldroidFragment.dismiss();
                    newFormatedDate = "";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    newFormatedDate = sdf.format(date);
                    dialogsUtils3.showProgressDialogs(TeacherCollegeAttendance.this, "Loading attendance....");
                    getAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
                    hideList.setVisibility(View.VISIBLE);
                    bottomTab.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {

                // Caldroid months are 1-based, and the previous month is marked as well
                int month1 = month - 2;
                int startdate1 = 1;
                int daysInMonth = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int s = startdate1; s <= daysInMonth; s++) {
                    c.set(year, month1, s);
                    int day = c.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        c.set(year, month1, day);
                        Date date1 = new GregorianCalendar(year, month1, s).getTime();
                        dateList.add(date1);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.beta_outline));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i));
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

        calendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fragment is made on every tap, so the Sunday markings, the disabled dates
                // and the listener are applied again each time.
                caldroidFragment = new CaldroidSampleCustomFragment();
                c.setTime(new Date());
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                int startdate = 1;
                int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Mark and disable the Sundays of the current month
                for (int k = startdate; k <= daysInMonth; k++) {
                    c.set(year, month, k);
                    int day = c.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        c.set(year, month, day);
                        Date date1 = new GregorianCalendar(year, month, k).getTime();
                        dateList.add(date1);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.beta_outline));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i));
                        }

                    }
                }
                // and those of the previous month
                int Month_Loop = c.get(Calendar.MONTH);
                Month_Loop = Month_Loop - 1;
                int daysInMonth_Loop = new GregorianCalendar(year, Month_Loop, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int s = startdate; s <= daysInMonth_Loop; s++) {
                    c.set(year, Month_Loop, s);
                    int day = c.get(Calendar.DAY_OF_WEEK);
                    if (day == Calendar.SUNDAY) {
                        c.set(year, Month_Loop, day);
                        Date date1 = new GregorianCalendar(year, Month_Loop, s).getTime();
                        dateList.add(date1);
                        for (int i = 0; i < dateList.size(); i++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.beta_outline));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i));
                        }

                    }

                }

                caldroidFragment.setDisableDates(dateList);
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.beta_outline));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(i));
                }

                // setMaxDate uses the date captured when SelectCalendar ran, not the moment of
                // this tap.
                caldroidFragment.setMaxDate(date);
                caldroidFragment.setCaldroidListener(listener);

                // After recreation, the dialog state saved under these keys is restored into the
                // new fragment. A Bundle of arguments is then attached if the fragment has none,
                // so arguments are never null.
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
                    caldroidFragment.setArguments(bundle);
                }

                caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Finds the views, creates the separate progress dialog helpers and the empty batch, subject,
     * sub-subject and holiday lists that later methods add to. Each helper owns one dialog:
     * dialogsUtils2 for subjects, dialogsUtils3 for attendance loads, dialogsUtils4 for bulk
     * actions, dialogsUtils5 for the extra-lecture check and dialogsUtils6 for creation. The
     * attendance area, bottom bar and count row start hidden.
     */
    private void initializationUi() {
        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();
        dialogsUtils6 = new DialogsUtils();
        parentLayout = (ConstraintLayout) findViewById(R.id.attendance_parent_layout);

        hidden = (LinearLayout) findViewById(R.id.hidden_linear_layout);
        batchSpinner = (Spinner) findViewById(R.id.batch_attend_spinner);
        subjectSpinner = (Spinner) findViewById(R.id.subject_attend_spinner);
        calendarText = (TextView) findViewById(R.id.calendar_tv);
        calendarText.setText(formattedDate);
        hideList = (LinearLayout) findViewById(R.id.attendance_marking_layout);
        hideList.setVisibility(View.GONE);
        attendanceList = (ListView) findViewById(R.id.attendance_list_view);
        recyclerView = (RecyclerView) findViewById(R.id.attendance_recycler_view);
        rollNoTv = (TextView) findViewById(R.id.adm_no_text_view);
        rollNoTv.setText("Roll No.");

        bottomTab = (ConstraintLayout) findViewById(R.id.bottom_tab);
        bottomTab.setVisibility(View.INVISIBLE);

        presentAllTv = (TextView) findViewById(R.id.present_all_tv);
        absentAllTv = (TextView) findViewById(R.id.absent_all_tv);
        deleteAllTv = (TextView) findViewById(R.id.delete_all_tv);
        presentAllTv.setOnClickListener(this);
        absentAllTv.setOnClickListener(this);
        deleteAllTv.setOnClickListener(this);
        viewMoreTv = (TextView) findViewById(R.id.view_more_tv);
        viewMoreTv.setOnClickListener(this);

        total_Students = (TextView) findViewById(R.id.ts_text_view);
        dash_students = (TextView) findViewById(R.id.d_text_view);
        present_Students = (TextView) findViewById(R.id.p_text_view);
        absent_Students = (TextView) findViewById(R.id.a_text_view);

        countLayout = (LinearLayout) findViewById(R.id.count_Layout);
        countLayout.setVisibility(View.GONE);
        totalStudentLayout = (LinearLayout) findViewById(R.id.ts_layout);
        presentStudentLayout = (LinearLayout) findViewById(R.id.p_layout);
        dashStudentLayout = (LinearLayout) findViewById(R.id.d_layout);
        absentStudentLayout = (LinearLayout) findViewById(R.id.a_layout);

        allottedBatchId = new ArrayList<>();
        allBatch = new ArrayList<>();
        subjectNameArray = new ArrayList<>();
        subSubjectIdArray = new ArrayList<>();
        holidayDates = new ArrayList<>();
        holidayDateList = new ArrayList<>();

        lessonPlanBtn = (TextView) findViewById(R.id.lesson_plan_tv);
        // Opens course coverage for the current batch, subject and date. The progress dialog shown
        // first is dismissed in onResume when the user comes back.
        lessonPlanBtn.setOnClickListener(view -> {
            dialogsUtils.showProgressDialogs(this,"");
            Intent lessonPlanIntent = new Intent(TeacherCollegeAttendance.this, Teachernadmincoursecoverage.class);
            lessonPlanIntent.putExtra("batchId", batchIdIndex);
            lessonPlanIntent.putExtra("batchName", batchName);
            lessonPlanIntent.putExtra("subjectId", subjectIdIndex);
            lessonPlanIntent.putExtra("subjectName", subjectName);
            lessonPlanIntent.putExtra("subjectInt", subjectInt);
            lessonPlanIntent.putExtra("batchIDint", batchInt);
            lessonPlanIntent.putExtra("urlDate", newFormatedDate);
            lessonPlanIntent.putExtra("uiDate", formattedDate);
            startActivity(lessonPlanIntent);
        });

    }

    /**
     * Reads the session values from stored preferences; accessToken, userIdString, roleId and
     * contextId are passed to every attendance adapter built in getAttendanceData.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(TeacherCollegeAttendance.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeacherCollegeAttendance.this);
        contextId = AppPreferenceHandler.getContextId(TeacherCollegeAttendance.this);
        roleId = AppPreferenceHandler.getRoleId(TeacherCollegeAttendance.this);
        categoryId = AppPreferenceHandler.getCategoryId(TeacherCollegeAttendance.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeacherCollegeAttendance.this);
        logoId = AppPreferenceHandler.getLogoId(TeacherCollegeAttendance.this);

    }

    /**
     * The default back handling runs first, then the dashboard is started and this activity is
     * finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent I = new Intent(TeacherCollegeAttendance.this, DashboardsActivity.class);
        startActivity(I);
        finish();
    }

    /**
     * The toolbar back button only starts the dashboard and does not finish this activity, unlike
     * onBackPressed.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(TeacherCollegeAttendance.this, DashboardsActivity.class);
                startActivity(I);
            }
        });
    }

    /**
     * Closes the dialog the lesson-plan button opened, since returning from that screen resumes
     * this one.
     */
    @Override
    public void onResume() {
        dialogsUtils.dismissProgressDialog();
        super.onResume();
    }


    @Override
    public void addUser(AttendanceModel attendanceModel) {
    }

    @Override
    public void call(String mobileNumber) {

    }

    /**
     * Lets the adapter show or hide a "Please Wait" dialog through the shared dialogsUtils helper,
     * the same one used for the lesson-plan launch.
     */
    @Override
    public void showLoader(boolean bool) {
        if (bool) {
            dialogsUtils.showProgressDialogs(TeacherCollegeAttendance.this, "Please Wait");
        } else {
            dialogsUtils.dismissProgressDialog();
        }
    }

}
