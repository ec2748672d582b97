/*
 * Lets a teacher view and bulk-mark attendance for the extra lectures of one batch, subject and
 * date. At startup it fetches the teacher's allotted batch ids, then the institution's batches
 * filtered to those ids. Choosing a batch loads its subjects. Choosing a subject or a date calls
 * getExtraAttendanceData, whose success chains into getExtraLectureCount, which builds one
 * checkbox per extra lecture and the student list adapter. The present, absent, delete and repeat
 * actions send the selected students and currentPos+1 as the lecture sequence, then reload through
 * the same chain. When isSetSelectSubjectText is "0", the batch and subject come preset from the
 * launching intent.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherCollegeRecyclerViewAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabelModel;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.ExtraAttendanceModelList;
import com.norvetia.android.edumarshal.model.Labels;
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
 * Implements the recycler adapter's OnItemClicked callback so that clicks inside the student list
 * report a lecture position back through onItemClick.
 */
public class TeacherCollegeExtraAttendance extends BaseClassActivity implements TeacherCollegeRecyclerViewAdapter.OnItemClicked{
    private static final String TAG = "ExtraAttendance";
    /**
     * Holds "1" or "2" from the intent. It picks the subject endpoint (EmployeeSubjectMapping for
     * "1", Subject for "2"). It also decides whether a sub-subject id is taken from the subject
     * list, and which screen back navigation opens.
     */
    String type;
    String categoryId, userIdString, roleId, contextId, schoolName;
    Integer logoId;
    String accessToken;
    /**
     * Sub-subject id sent with every attendance request. It stays 0 for type "1", comes from
     * subSubjectIdArray for type "2", and comes from the intent in preset mode.
     */
    int subSubjectIdIndex;
    ImageView backBtn;
//present student details
    ArrayList<String> organizationId, updateUserId;
    ArrayList<String> attendanceUserId;
    ArrayList<String> attendanceId,attendanceMarkedTypeArray;
    /**
     * These lists are static, so every instance of this activity shares them.
     * receiveExtraAttendanceData replaces them with new empty lists on each load, before they are
     * handed to the adapter.
     */
    static ArrayList<AttendanceLabelModel> attendance_Label;
    static ArrayList<AbsentModelClass> isAbsent;
    ArrayList<CheckModelClass> stName;
    ArrayList<CheckModelClass> admissionNumber;

    Boolean isInternetPresent = false;
    InternetDetector cd;
    /**
     * Separate progress dialog holders let each request chain dismiss the dialog it showed.
     * dialogsUtils is for batches, dialogsUtils2 for subjects, dialogsUtils3 for attendance data,
     * dialogsUtils4 for bulk actions and dialogsUtils6 for the lecture count.
     */
    DialogsUtils dialogsUtils, dialogsUtils2,dialogsUtils3,dialogsUtils4,dialogsUtils5,dialogsUtils6;

    RelativeLayout parentLayout;
    LinearLayout hidden, calendarLayout, hideRecycle;
    LinearLayout multi_checkbox;

    TextView toolbarName;
    Spinner batchSpinner, subjectSpinner;
    /**
     * Ids of the chosen batch and subject, kept as strings for the GET URLs. An empty string means
     * nothing is chosen, which onSelectDate checks before loading. subjectIdIndex goes back to ""
     * when the placeholder row is chosen.
     */
    String batchIdIndex = "", subjectIdIndex = "";
    /**
     * "0" means the batch and subject were preset by the intent: the spinners get the preset item
     * and data loads at once. Any other value shows a "Select Subject" placeholder and waits for
     * the user. getExtraLectureCount sets this to "1" after a successful load.
     */
    String isSetSelectSubjectText;
    /**
     * subjectNameArray and subSubjectIdArray are parallel lists. Each gets the placeholder or
     * preset entry at index 0 and then one entry per subject row, so a single spinner position
     * indexes both.
     */
    ArrayList<String> subjectCodeArray;
    ArrayList<Integer> subSubjectIdArray;
    ArrayList<SpinnerSelectionModel> subjectNameArray;
    String batchName = "", subjectName = "", subSubjectName = "";
    Url apiUrl;
    String partUrl;

    private CaldroidFragment caldroidFragment;
    /**
     * newFormatedDate is the yyyy-MM-dd form sent to the server, and formattedDate is the display
     * form shown in calendarText. onCreate sets both to today's date when the intent gives none.
     */
    String newFormatedDate = "", formattedDate = "", startDateString;
    TextView calendarText;
    /**
     * Sundays collected by the calendar code to be shaded and disabled. Entries are only ever
     * added, so dates gathered on earlier calendar opens stay in the list.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    ArrayList<String> subjectBatchArray;
    SpinnerSelectionAdapter teacherCollegeBatchAttendanceAdapter,teacherCollegeSubjectAttendanceAdapter;
    /**
     * Batch spinner rows, each holding a batch id and a "course(batch)" label. The adapter built
     * in selectBatch is given this same list object.
     */
    ArrayList<SpinnerSelectionModel> allBatch;
    /**
     * Batch ids allotted to the teacher. receiveBatchData uses them to filter the institution's
     * full batch list.
     */
    ArrayList<String> allottedBatchId;
    /**
     * Integer forms of batchIdIndex and subjectIdIndex, used in the POST bodies. The spinner
     * listeners set each string and its integer together, so the GET and POST requests refer to
     * the same batch and subject.
     */
    int batchInt = 0, subjectInt = 0;


    //Recycler view
    RecyclerView recyclerView;
    TeacherCollegeRecyclerViewAdapter teacherCollegeRecyclerViewAdapter;

    LinearLayout selectAll, absentAll, presentAll,repeatAll;
    TextView presentAllTv, absentAllTv, deleteAllTv;
    //multiCheck box
    ArrayList<String> extraLec = new ArrayList<>();
    /**
     * extraLec holds one "EL" key per extra lecture and extraLabel a matching "--" placeholder.
     * getExtraLectureCount rebuilds both from lectureCount, and showMultiCheckBox makes one
     * checkbox per entry of extraLec.
     */
    ArrayList<String> extraLabel = new ArrayList<>();

    /**
     * Number of extra lectures for the chosen date, subject and sub-subject, read from the
     * lectureCount field of the response.
     */
    int lectureCount;
    /**
     * One entry per student from the last attendance load. Each entry holds the name, user id,
     * roll number, per-lecture labels and a selected flag. The checkbox handlers and the present,
     * absent and delete actions all read or change this list.
     */
    ArrayList<ExtraAttendanceModelList> extraAttendanceModelList= new ArrayList<>();
    /**
     * Zero-based index of the extra lecture being acted on. Requests send currentPos+1 as the
     * sequence, so index 2 becomes sequence 3. It is set by the last clicked checkbox and by
     * onItemClick.
     */
    int currentPos;

    //Intent Strings
    String intentBatchName = "", intentBatchId = "", intentSubjectName = "", intentSubjectId = "";

    //intent sub subject id
    String intentSubSubjectId;
    /**
     * Parsed form of the subSubjectIdIndex extra, used for the preset subject entry and its
     * sub-subject.
     */
    int intentSubSubjectIdInt;

    String uiDate = "", urlDate = "";

    boolean isSelectSubject = false;

    //volley time out
    public static final int VOLLEY_TIMEOUT = 30000;
    /**
     * Timeout, retry count and backoff used by most requests here. Volley's DefaultRetryPolicy
     * grows the timeout on each retry by the current timeout times the multiplier, so 30000 ms
     * becomes 90000, then 270000, then 810000 ms across up to three retries.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2f;

    /**
     * Reads the intent extras, fills date defaults, binds views and preferences, then starts the
     * batch request chain and installs every listener. The listeners are set up right after the
     * batch request is queued. Volley delivers responses later on the main thread, so selectBatch
     * and selectSubject have already built their adapters and seeded rows before receiveBatchData
     * appends to allBatch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_college_extra_attendance);

        //Intent strings
        Intent intent = getIntent();
        // Every extra is optional. A missing one leaves its field at the declared default: null
        // for type and isSetSelectSubjectText, an empty string for the other strings.
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        if (intent.hasExtra("batchName")) {
            intentBatchName = intent.getStringExtra("batchName");
        }
        if (intent.hasExtra("batchId")) {
            intentBatchId = intent.getStringExtra("batchId");
        }
        if (intent.hasExtra("subjectName")) {
            intentSubjectName = intent.getStringExtra("subjectName");
        }
        if (intent.hasExtra("subjectId")) {
            intentSubjectId = intent.getStringExtra("subjectId");
        }
        if (intent.hasExtra("urlDate")) {
            newFormatedDate = intent.getStringExtra("urlDate");
        }
        if (intent.hasExtra("uiDate")) {
            formattedDate = intent.getStringExtra("uiDate");
        }
        if (intent.hasExtra("subSubjectIdIndex")) {
            intentSubSubjectId = intent.getStringExtra("subSubjectIdIndex");
            // Integer.parseInt throws NumberFormatException if this extra is not numeric, and
            // nothing in onCreate catches it.
            intentSubSubjectIdInt = Integer.parseInt(intentSubSubjectId);
        }
        if (intent.hasExtra("isSetSelectSubjectText")) {
            isSetSelectSubjectText = intent.getStringExtra("isSetSelectSubjectText");
        }
        Log.d("intent", String.valueOf(intent));

        // These defaults make a launch without dates both show and query today's date.
        if (formattedDate.equals("")) {
            formattedDate = Utils.getCurrentDateddmmyy();
        }
        if (newFormatedDate.equals("")) {
            newFormatedDate = Utils.dateFormatyymmdd();
        }

        // initializationUi must run before the later setup steps, because it binds the views and
        // creates the lists those steps add to.
        initializationUi();

        getAppPreferences();

        // partUrl is the base prefix that every endpoint path in this class is appended to.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // Without connectivity the dashboard is started. This activity is not finished here, so it
        // stays in the back stack.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Batch...");
            getAllottedBatch();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent startPage = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(startPage);
        }
        selectBatch();

        selectSubject();

        SelectCalendar(savedInstanceState);

        selectPresent();

        selectAbsent();

        selectDelete();

        selectRepeat();

        selectBack();
    }

    /**
     * Asks for confirmation before calling setRepeatAll. Unlike present, absent and delete, this
     * action needs no selected students.
     */
    private void selectRepeat() {
        repeatAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherCollegeExtraAttendance.this);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialogsUtils4.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading Attendance....");
                        setRepeatAll();

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // Create the AlertDialog object and show it
                builder.setTitle("Confirm Your Action").setMessage("Are you sure to repeat the same attendance into extra lectures");
                builder.create().show();
            }
        });
    }

    /**
     * Posts a repeat request for the whole batch, subject, date and sub-subject with
     * repeatAttendance set to true. The body carries no student list and no sequence. On success
     * it swaps the bulk-action dialog for an attendance dialog and reloads the extra attendance,
     * so the screen shows the copied marks.
     */
    private RequestQueue setRepeatAll() {
        String url = partUrl+"BulkAttendanceSubSubject";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(TeacherCollegeExtraAttendance.this).getRequestQueue();

        JSONObject object = new JSONObject();
        try {
            object.put("repeatAttendance",true);
            object.put("batchId",batchInt);
            object.put("subjectId",subjectInt);
            object.put("absentDate",newFormatedDate);
            object.put("subSubjectId", subSubjectIdIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Object",object.toString());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        dialogsUtils4.dismissProgressDialog();
                        dialogsUtils3.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading attendance....");
                        getExtraAttendanceData(batchIdIndex,newFormatedDate,subjectIdIndex,subSubjectIdIndex);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                if (error.networkResponse != null) {
                    // A 403 is shown as a prompt to mark regular attendance first. Other HTTP
                    // codes, and network failures with no response, both show a generic toast.
                    if (error.networkResponse.statusCode == 403) {
                        showAlertDialog("Please mark normal attendance 1st before marking extra lectures");
                    } else {
                        Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogsUtils4.dismissProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                0,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsObjRequest);
        return requestQueue;
    }

    /**
     * type chooses the screen to return to: "1" opens TeacherNdimAttendance and "2" opens
     * TeacherCollegeAttendance, and in both cases this activity is finished.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(type.equals("1")){
                    Intent intent = new Intent(TeacherCollegeExtraAttendance.this, TeacherNdimAttendance.class);
                    startActivity(intent);
                    finish();
                }else if(type.equals("2")){

                    Intent intent = new Intent(TeacherCollegeExtraAttendance.this, TeacherCollegeAttendance.class);
                    startActivity(intent);
                    finish();

                }

            }
        });
    }

    /**
     * Runs the default back handling, then opens the same screen as the toolbar back button for
     * the current type.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(type.equals("1")){
            Intent intent = new Intent(TeacherCollegeExtraAttendance.this, TeacherNdimAttendance.class);
            startActivity(intent);
            finish();
        }else if(type.equals("2")){

            Intent intent = new Intent(TeacherCollegeExtraAttendance.this, TeacherCollegeAttendance.class);
            startActivity(intent);
            finish();

        }

    }


    /**
     * Present, absent and delete share one flow. They collect the ids of students whose selected
     * flag is set into a fresh updateUserId. If none are selected they refuse with a toast;
     * otherwise they confirm in a dialog and only then send the request.
     */
    private void selectDelete() {
        deleteAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new list is made on each click, so ids from an earlier action never carry
                // over. The request methods read this field after the dialog is confirmed.
                updateUserId = new ArrayList<>();
                for (int i = 0; i < extraAttendanceModelList.size(); i++) {

                    if (extraAttendanceModelList.get(i).isSelected()) {
                        String str = extraAttendanceModelList.get(i).getStudentIdArray();
                        updateUserId.add(extraAttendanceModelList.get(i).getStudentIdArray());
                        Log.d("str", str);
                    }
                }

                if(updateUserId.size()==0){
                    Toast.makeText(TeacherCollegeExtraAttendance.this,"Please select student before marking the attendance!",Toast.LENGTH_SHORT).show();
                }else {

                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherCollegeExtraAttendance.this);
                    // Add the buttons
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            String updateIdString = updateUserId.toString();
                            // The server's sequence is one-based: a checkbox at currentPos 0
                            // becomes sequence 1.
                            int pos = currentPos+1;
                            // Joins the ids with commas for the query string; for example, ids 12
                            // and 15 become "12,15".
                            String allIds = TextUtils.join(",", updateUserId);
                            Log.d("updateIdString", updateIdString);
                            Log.d("allIds", allIds);
                            Log.d("pos", String.valueOf(pos));

                            dialogsUtils4.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading Attendance....");
                            setDeleteAll(allIds,pos);

                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    // Create the AlertDialog object and show it
                    builder.setTitle("Confirm Your Action").setMessage("Are you sure to delete the marked attendance in selected lectures");
                    builder.create().show();

                }


            }
        });
    }

    /**
     * Same selection and confirmation flow as selectDelete, ending in setAbsentAll.
     */
    private void selectAbsent() {
        absentAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateUserId = new ArrayList<>();
                for (int i = 0; i < extraAttendanceModelList.size(); i++) {

                    if (extraAttendanceModelList.get(i).isSelected()) {
                        String str = extraAttendanceModelList.get(i).getStudentIdArray();
                        updateUserId.add(extraAttendanceModelList.get(i).getStudentIdArray());
                        Log.d("str", str);
                    }
                }

                if(updateUserId.size()==0){
                    Toast.makeText(TeacherCollegeExtraAttendance.this,"Please select student before marking the attendance!",Toast.LENGTH_SHORT).show();
                }else {

                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherCollegeExtraAttendance.this);

                    // Add the buttons
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialogsUtils4.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading Attendance....");
                            setAbsentAll();

                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    // Create the AlertDialog object and show it
                    builder.setTitle("Confirm Your Action").setMessage("Are you sure to mark absent in selected lectures");
                    builder.create().show();
                }

            }
        });

    }

    /**
     * Same selection and confirmation flow as selectDelete, ending in setPresentAll.
     */
    private void selectPresent() {
        presentAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateUserId = new ArrayList<>();
                for (int i = 0; i < extraAttendanceModelList.size(); i++) {

                    if (extraAttendanceModelList.get(i).isSelected()) {
                        String str = extraAttendanceModelList.get(i).getStudentIdArray();
                        updateUserId.add(extraAttendanceModelList.get(i).getStudentIdArray());
                        Log.d("str", str);
                    }
                }

                if(updateUserId.size()==0){
                    Toast.makeText(TeacherCollegeExtraAttendance.this,"Please select student before marking the attendance!",Toast.LENGTH_SHORT).show();
                }else {

                    // 1. Instantiate an AlertDialog.Builder with its constructor
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherCollegeExtraAttendance.this);

                    // Add the buttons
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialogsUtils4.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading Attendance....");
                            setPresentAll();

                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    // Create the AlertDialog object and show it
                    builder.setTitle("Confirm Your Action").setMessage("Are you sure to mark present in selected lectures");
                    builder.create().show();
                }

            }
        });

    }

    /**
     * Sends an HTTP DELETE with the selected student ids and the lecture sequence in the query
     * string, using a 100000 ms initial timeout instead of VOLLEY_TIMEOUT. On success it reloads
     * extra attendance through getExtraAttendanceData and shows a toast. On failure it applies the
     * same 403 handling as the bulk posts.
     */
    private RequestQueue setDeleteAll(String allIds, int pos) {

        // With ids "12,15" and pos 2, the path ends in
        // LectureAbsentAttendance?selectedStudent=12,15&sequence=2.
        String url = partUrl + "LectureAbsentAttendance?selectedStudent="+allIds+"&sequence="+pos;
        // creating a new variable for our request queue
        RequestQueue queue = SingletonRequestQueue.getInstance(TeacherCollegeExtraAttendance.this).getRequestQueue();

        // string request that deletes the marked attendance
        StringRequest request = new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // hide the progress dialog and reload the attendance
                dialogsUtils4.dismissProgressDialog();
                dialogsUtils3.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading attendance....");
                getExtraAttendanceData(batchIdIndex,newFormatedDate,subjectIdIndex,subSubjectIdIndex);
                // on below line we are displaying a success toast message.
                Toast.makeText(TeacherCollegeExtraAttendance.this, "Extra Lecture Attendance Delete Successfully.", Toast.LENGTH_LONG).show();

                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // method to handle errors.
                Log.e("error",error.toString());
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 403) {
                        showAlertDialog("Please mark normal attendance 1st before marking extra lectures");
                    } else {
                        Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                }

                dialogsUtils4.dismissProgressDialog();

                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogsUtils4.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        // on below line we are adding our
        // request to request queue.
        queue.add(request);
        return queue;
    }

    /**
     * Posts a bulk mark for the lecture at sequence currentPos+1. The body has isAbsent 1 at the
     * top level and one bulkAttendance entry per selected id, each also with isAbsent 1. Ids are
     * converted with Integer.parseInt, which throws NumberFormatException on a non-numeric id; the
     * catch here handles only JSONException.
     */
    private RequestQueue setAbsentAll() {

        String url = partUrl+"BulkAttendanceSubSubject";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(TeacherCollegeExtraAttendance.this).getRequestQueue();

        JSONObject object = new JSONObject();
        try {
            object.put("batchId",batchInt);
            object.put("subjectId",subjectInt);
            object.put("absentDate",newFormatedDate);
            object.put("isAbsent", 1);
            object.put("subSubjectId", subSubjectIdIndex);
            object.put("sequence", currentPos+1);

            JSONArray Markarray = new JSONArray();
            // The confirmation dialog that leads here appears only after a non-empty selection, so
            // on that path bulkAttendance is always added.
            if (updateUserId.size() != 0) {

                for (int i=0; i<updateUserId.size(); i++){
                    JSONObject obj = new JSONObject();
                    obj.put("userId", Integer.parseInt(updateUserId.get(i)));
                    obj.put("isAbsent", 1);
                    Markarray.put(obj);
                }
                object.put("bulkAttendance",Markarray);
                Log.i("Object",object.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("URL",url.toString());
        Log.i("Object",object.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        dialogsUtils4.dismissProgressDialog();
                        dialogsUtils3.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading attendance....");
                        // On success the bulk-action dialog is replaced by the attendance dialog,
                        // which getExtraAttendanceData dismisses when its response arrives.
                        getExtraAttendanceData(batchIdIndex,newFormatedDate,subjectIdIndex,subSubjectIdIndex);
                        Toast.makeText(TeacherCollegeExtraAttendance.this,"Selected students are marked as absent.",Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 403) {
                        showAlertDialog("Please mark normal attendance 1st before marking extra lectures");
                    } else {
                        Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                }
                Log.e("error",error.toString());
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogsUtils4.dismissProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                0,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsObjRequest);
        return requestQueue;
    }

    /**
     * Mirror of setAbsentAll with isAbsent 0 at both levels, marking the selected students present
     * for sequence currentPos+1.
     */
    private RequestQueue setPresentAll() {

        String url = partUrl+"BulkAttendanceSubSubject";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(TeacherCollegeExtraAttendance.this).getRequestQueue();
        JSONObject object = new JSONObject();
        try {
            object.put("batchId",batchInt);
            object.put("subjectId",subjectInt);
            object.put("absentDate",newFormatedDate);
            object.put("isAbsent", 0);
            object.put("subSubjectId", subSubjectIdIndex);
            object.put("sequence", currentPos+1);

            JSONArray Markarray = new JSONArray();
            if (updateUserId.size() != 0) {
                for (int i=0; i<updateUserId.size(); i++){
                    JSONObject obj = new JSONObject();
                    obj.put("userId", Integer.parseInt(updateUserId.get(i)));
                    obj.put("isAbsent", 0);
                    Markarray.put(obj);
                }
                object.put("bulkAttendance",Markarray);
                Log.i("Object",object.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("URL",url.toString());
        Log.i("Object",object.toString());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        dialogsUtils4.dismissProgressDialog();
                        dialogsUtils3.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading attendance....");
                        getExtraAttendanceData(batchIdIndex,newFormatedDate,subjectIdIndex,subSubjectIdIndex);
                        Toast.makeText(TeacherCollegeExtraAttendance.this,"Selected students are marked as present.",Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 403) {
                        showAlertDialog("Please mark normal attendance 1st before marking extra lectures");
                    } else {
                        Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(TeacherCollegeExtraAttendance.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                }
                dialogsUtils4.dismissProgressDialog();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialogsUtils4.dismissProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                0,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsObjRequest);
        return requestQueue;
    }

    /**
     * Second step of every attendance load. It asks for the extra lecture count for
     * newFormatedDate, the subject and the sub-subject. It then rebuilds the lecture keys, the
     * checkbox row and the recycler adapter from the freshly parsed extraAttendanceModelList. A
     * body of "null" means no extra lecture is set up: the list and the action bar are hidden and
     * the subject spinner is reopened.
     */
    private RequestQueue getExtraLectureCount() {
        String url = partUrl + "MobileAttendanceExtraLectureSetting?date=" + newFormatedDate + "&subjectid=" + subjectIdIndex+"&subSubjectId="+subSubjectIdIndex;
        //use the app's shared request queue
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(TeacherCollegeExtraAttendance.this).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Compared with the text "null" because the body is read as a plain string.
                    if (!response.equals("null")) {
                        receiveExtraLectureCount(response);
                        extraLec.clear();
                        extraLabel.clear();
                        // With lectureCount 3 the keys become EL0, EL1 and EL2, each with the
                        // label "--".
                        for (int j=0; j<lectureCount; j++){
                            extraLec.add("EL"+j);
                            extraLabel.add("--");
                            // A student whose label list is missing or shorter gets "--", not
                            // marked, for this lecture, so every row has a label at index j.
                            for (ExtraAttendanceModelList student : extraAttendanceModelList) {
                                if (student.getAttendanceLabel() == null) {
                                    student.setAttendanceLabel(new ArrayList<>());
                                    student.setAttendanceMarkedType(new ArrayList<>());
                                }
                                if (student.getAttendanceLabel().size() <= j) {
                                    Labels label = new Labels();
                                    label.setText(extraLabel.get(j));
                                    student.getAttendanceLabel().add(label);
                                    student.getAttendanceMarkedType().add("1");
                                }
                            }
                        }

                        showMultiCheckBox();
                        // A new adapter is built on every load. Several of the lists passed, such
                        // as stName, admissionNumber and attendanceId, are recreated empty by
                        // receiveExtraAttendanceData and not filled there. The per-student data
                        // travels in extraAttendanceModelList.
                        teacherCollegeRecyclerViewAdapter = new TeacherCollegeRecyclerViewAdapter(TeacherCollegeExtraAttendance.this, stName, admissionNumber, attendanceId, attendanceUserId, isAbsent, newFormatedDate, batchIdIndex, subjectIdIndex, attendance_Label, attendanceMarkedTypeArray, subSubjectIdIndex, accessToken, contextId, roleId,extraLabel,extraAttendanceModelList,extraLec);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(TeacherCollegeExtraAttendance.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(teacherCollegeRecyclerViewAdapter);
                        // Registers this activity so that row clicks reach onItemClick and update
                        // currentPos.
                        teacherCollegeRecyclerViewAdapter.setOnClick(TeacherCollegeExtraAttendance.this);
                        teacherCollegeRecyclerViewAdapter.notifyDataSetChanged();
                        hideRecycle.setVisibility(View.VISIBLE);
                        selectAll.setVisibility(View.VISIBLE);

                        // After a successful load the screen leaves preset mode, so later batch
                        // and subject choices fetch their own data.
                        isSetSelectSubjectText = "1";
                    } else {
                        hideRecycle.setVisibility(View.INVISIBLE);
                        selectAll.setVisibility(View.INVISIBLE);
                        subjectSpinner.performClick();
                        Toast.makeText(TeacherCollegeExtraAttendance.this, "Please create Extra lecture", Toast.LENGTH_SHORT).show();
                    }

                    dialogsUtils6.dismissProgressDialog();

                } catch (JSONException e) {
                    // The JSONException comes from receiveExtraLectureCount when the body is not
                    // an object or lacks lectureCount. The keys, checkboxes and adapter are then
                    // left as they were.
                    e.printStackTrace();
                    dialogsUtils6.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils6.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeacherCollegeExtraAttendance.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                dialogsUtils6.dismissProgressDialog();
            }

        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }
        };
        // The initial timeout here is 100000 ms instead of VOLLEY_TIMEOUT.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(getRequest);
        return requestQueue;
    }

    /**
     * Replaces the checkbox row with one checkbox per entry of extraLec, using the index as both
     * the view id and the lecture index. Checking box j selects every student and ticks label j in
     * each student's label list. Unchecking it deselects every student and unticks label j. Either
     * way currentPos becomes j. getExtraLectureCount has given each student's label list an entry
     * at index j.
     */
    private void showMultiCheckBox() {

        final CheckBox[] checkBoxes = new CheckBox[extraLec.size()];
        // Clearing first stops repeated loads from stacking a second row of checkboxes.
        multi_checkbox.removeAllViews();
        for (int j = 0; j < extraLec.size(); j++) {
            checkBoxes[j] = new CheckBox(getApplicationContext());

            checkBoxes[j].setTextColor(Color.BLACK);
            checkBoxes[j].setId(j);
            // Padding scales with screen density. At density 2.0 the left padding grows by
            // (int)(11*2+2.5) = 24 px and the right by (int)(10*2+2.5) = 22 px, with the 2.5 added
            // before the int cast.
            float scpale = getResources().getDisplayMetrics().density;
            checkBoxes[j].setPadding(checkBoxes[j].getPaddingLeft() + (int) (11 * scpale + 2.5f),
                    checkBoxes[j].getPaddingTop(),
                    checkBoxes[j].getPaddingRight() + (int) (10 * scpale + 2.5f),
                    checkBoxes[j].getPaddingBottom());
            multi_checkbox.addView(checkBoxes[j]);

            // Copied into a final local so each listener keeps its own lecture index.
            final int finalI = j;
            checkBoxes[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkBoxes[finalI].isChecked()) {

                        for (int k = 0; k < extraAttendanceModelList.size(); k++) {
                            // Selection is all or nothing: one checkbox toggles every student, and
                            // the last box clicked overwrites the flags set through any other box.
                            extraAttendanceModelList.get(k).setSelected(true);
                            extraAttendanceModelList.get(k).setCurrentPosition(finalI);
                            extraAttendanceModelList.get(k).getAttendanceLabel().get(finalI).setChecked(true);
                        }
                        teacherCollegeRecyclerViewAdapter.notifyDataSetChanged();
                    } else {

                        for (int k = 0; k < extraAttendanceModelList.size(); k++) {
                            extraAttendanceModelList.get(k).setSelected(false);
                            extraAttendanceModelList.get(k).setCurrentPosition(finalI);
                            extraAttendanceModelList.get(k).getAttendanceLabel().get(finalI).setChecked(false);
                        }
                        teacherCollegeRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    currentPos = finalI;
                }
            });
            Log.d("checkBox", String.valueOf(checkBoxes));
        }

    }

    /**
     * Throws JSONException when the body is not a JSON object or has no integer lectureCount; the
     * caller catches it.
     */
    private void receiveExtraLectureCount(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        lectureCount = jsonObject.getInt("lectureCount");

    }

    /**
     * First step of every attendance load: a GET of BulkAttendanceSubSubject with isExtraLecture=1
     * for the given batch, date, subject and sub-subject. The parameters shadow the fields of the
     * same names, so callers pass the current field values. On success the student list is parsed,
     * dialogsUtils3 is swapped for dialogsUtils6, and getExtraLectureCount is queued to rebuild
     * the screen.
     */
    private RequestQueue getExtraAttendanceData(String batchIdIndex, String newFormatedDate, String subjectIdIndex, int subSubjectIdIndex) {

        // For batch 4, subject 9 and sub-subject 0 the query reads
        // batchId=4&startDate=<yyyy-MM-dd>&SubjectId=9&subSubjectId=0&isExtraLecture=1.
        String url = partUrl + "BulkAttendanceSubSubject?batchId=" + batchIdIndex + "&startDate=" + newFormatedDate + "&SubjectId=" + subjectIdIndex+"&subSubjectId="+subSubjectIdIndex+"&isExtraLecture=1";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            receiveExtraAttendanceData(response);
                            dialogsUtils3.dismissProgressDialog();
                            dialogsUtils6.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading attendance....");
                            getExtraLectureCount();
                            // Selection flags are cleared now, before getExtraLectureCount answers
                            // and builds the adapter, so a reload never starts with students
                            // marked.
                            for (int i=0; i<extraAttendanceModelList.size(); i++){
                                extraAttendanceModelList.get(i).setSelected(false);
                            }
                        } catch (JSONException | ParseException e) {
                            // A parse failure stops the chain here: getExtraLectureCount is not
                            // queued and the list on screen is not rebuilt.
                            e.printStackTrace();
                            dialogsUtils3.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils3.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils3.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(getRequest);
        return requestQueue;
    }

    /**
     * Replaces the student data with the parsed response. Each element becomes one
     * ExtraAttendanceModelList entry with a display name, user id and roll number. When
     * extraLabelList holds a non-empty JSON array, the entry also gets the lecture labels (all
     * unticked) and, in parallel lists, their sequence values and marked types. A missing
     * attendeeUserID, rollNumber or extraLabelList key throws JSONException out of the whole
     * parse. A malformed label array only leaves that one student without labels.
     */
    private void receiveExtraAttendanceData(String response) throws JSONException, ParseException {

        attendance_Label = new ArrayList<>();
        attendanceId = new ArrayList<>();
        attendanceUserId = new ArrayList<>();
        isAbsent = new ArrayList<>();
        organizationId = new ArrayList<>();
        stName = new ArrayList<>();
        admissionNumber = new ArrayList<>();
        attendanceMarkedTypeArray = new ArrayList<>();

        // Cleared in place rather than replaced, so every reference to this list object sees the
        // new contents.
        extraAttendanceModelList.clear();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int g = 0; g < jsonArray.length(); g++) {

                ExtraAttendanceModelList modelList = new ExtraAttendanceModelList();

                JSONObject jsonObject = jsonArray.getJSONObject(g);
                String attendeeUserID = jsonObject.getString("attendeeUserID");
                String roll_No = jsonObject.getString("rollNumber");

                // A name part stays "-" when its key is absent, and becomes empty when its value
                // is empty or the text "null". Parts are joined with single spaces: first "A",
                // middle "null" and last "B" give "A  B", while a missing middle key gives "A -
                // B".
                String fName = "-", mName = "-", lName = "-", finalName;

                if (jsonObject.has("firstName")) {
                    fName = jsonObject.getString("firstName");

                    if (fName.equals("") || fName.equals("null")) {
                        fName = "";
                    }
                }

                if (jsonObject.has("middleName")) {
                    mName = jsonObject.getString("middleName");
                    if (mName.equals("") || mName.equals("null")) {
                        mName = "";
                    }
                }

                if (jsonObject.has("lastName")) {
                    lName = jsonObject.getString("lastName");

                    if (lName.equals("") || lName.equals("null")) {
                        lName = "";
                    }
                }

                finalName = fName + " " + mName + " " + lName;
                String extraLabelList = jsonObject.getString("extraLabelList");

                // Students whose label list is "null", empty or "[]" get no labels, sequences or
                // marked types here; getExtraLectureCount gives them "--" labels.
                if (!extraLabelList.equals("null") && !extraLabelList.equals("") && !extraLabelList.equals("[]")) {
                    try {
                        ArrayList<Labels> labels = new ArrayList<>();
                        ArrayList<String> arrayPosition = new ArrayList<>();
                        ArrayList<String> attendanceMarkedType = new ArrayList<>();
                        JSONArray attendanceLabel = new JSONArray(extraLabelList);
                        if (attendanceLabel.length()!=0){

                            for (int k=0;k<attendanceLabel.length();k++){
                                JSONObject jsonObject1 = attendanceLabel.getJSONObject(k);
                                String sequence = jsonObject1.getString("sequence");
                                String lectureLabel = jsonObject1.getString("lectureLabel");
                                String attendanceMarkedType1 = jsonObject1.getString("attendanceMarkedType");
                                arrayPosition.add(sequence);
                                Labels labels1 = new Labels();
                                labels1.setText(lectureLabel);
                                // Labels always start unticked; only the checkbox row ticks them.
                                labels1.setChecked(false);
                                labels.add(labels1);
                                attendanceMarkedType.add(attendanceMarkedType1);

                            }
                            modelList.setAttendanceLabel(labels);
                            modelList.setAttendanceMarkedType(attendanceMarkedType);
                            modelList.setSequence(arrayPosition);
                            Log.d("ModelList", String.valueOf(extraAttendanceModelList));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                modelList.setStudentNameArray(finalName);
                modelList.setStudentIdArray(attendeeUserID);
                modelList.setRollNumber(roll_No);
                extraAttendanceModelList.add(modelList);

                Log.d("ModelList", String.valueOf(extraAttendanceModelList));

            }
        }
    }

    /**
     * Loads regular sub-subject attendance from SubSubjectAttendanceReport for the given filters
     * and parses it with receiveAttendanceData. It then queues getExtraLectureCount and resets the
     * selection flags, as the extra load does. Its dialog handling uses dialogsUtils6 only.
     */
    private RequestQueue getAttendanceData(String batchIdIndex, String newFormatedDate, String subjectIdIndex, int subSubjectIdIndex) {

        String url = partUrl + "SubSubjectAttendanceReport?batchId=" + batchIdIndex + "&startDate=" + newFormatedDate + "&SubjectId=" + subjectIdIndex+"&subSubjectId="+subSubjectIdIndex;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            receiveAttendanceData(response);
                            getExtraLectureCount();
                            for (int i=0; i<extraAttendanceModelList.size(); i++){
                                extraAttendanceModelList.get(i).setSelected(false);
                            }
                            dialogsUtils6.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils6.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils6.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils6.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(getRequest);
        return requestQueue;
    }

    /**
     * Appends one entry per student to extraAttendanceModelList and to stName (with the name
     * upper-cased), and rebuilds attendanceUserId. Unlike receiveExtraAttendanceData, it does not
     * clear extraAttendanceModelList first and sets no roll number or labels.
     */
    private void receiveAttendanceData(String response) throws JSONException, ParseException {

        attendanceUserId = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);

        if (jsonArray.length() != 0) {
            for (int g = 0; g < jsonArray.length(); g++) {

                ExtraAttendanceModelList modelList = new ExtraAttendanceModelList();

                JSONObject jsonObject = jsonArray.getJSONObject(g);
                String attendeeUserID = jsonObject.getString("attendeeUserID");

                String fName = "-", mName = "-", lName = "-", finalName;

                if (jsonObject.has("firstName")) {
                    fName = jsonObject.getString("firstName");

                    if (fName.equals("") || fName.equals("null")) {
                        fName = "";
                    }
                }

                if (jsonObject.has("middleName")) {
                    mName = jsonObject.getString("middleName");
                    if (mName.equals("") || mName.equals("null")) {
                        mName = "";
                    }
                }

                if (jsonObject.has("lastName")) {
                    lName = jsonObject.getString("lastName");

                    if (lName.equals("") || lName.equals("null")) {
                        lName = "";
                    }
                }

                finalName = fName + " " + mName + " " + lName;

                attendanceUserId.add(attendeeUserID);
                stName.add(new CheckModelClass(finalName.toUpperCase()));

                modelList.setStudentNameArray(finalName);
                modelList.setStudentIdArray(attendeeUserID);
                extraAttendanceModelList.add(modelList);
                
                Log.d("ModelList", String.valueOf(extraAttendanceModelList));

            }
        }
    }
    /**
     * Type "2" subject load: GETs the Subject endpoint for the chosen batch and refills the
     * subject spinner through receiveSubjectData. A resulting list of one entry means only the
     * placeholder or preset row exists. In that case the batch spinner is reopened and an alert
     * says no subject is allotted.
     */
    private RequestQueue getSubjectDetails() {

        String subjectApi = "Subject?batchId=" + batchIdIndex + "&attendanceSUbject=" + 0;
        String url = partUrl + subjectApi;

        // creating a new variable for our request queue
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequestSubject = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    receiveSubjectData(response);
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

                Log.d("response", response);
                dialogsUtils2.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }
        };
        stringRequestSubject.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(stringRequestSubject);
        return queue;
    }



    /**
     * Rebuilds the parallel subject lists. Index 0 is the "Select Subject" placeholder with id "0"
     * and sub-subject 0, or in preset mode the intent's subject and sub-subject. Then comes one
     * row per response element with its subject id, batch id, sub-subject id and code. This method
     * replaces extraAttendanceModelList with a new list object, whereas receiveSubjectDetail
     * empties the existing one.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {

        subjectBatchArray.clear();
        subjectNameArray.clear();
        subjectCodeArray.clear();
        subSubjectIdArray.clear();
        extraAttendanceModelList = new ArrayList<>();

        // Index 0 is always filled, so spinner positions line up with subSubjectIdArray in the
        // subject listener.
        if (!isSetSelectSubjectText.equals("0")) {
            SpinnerSelectionModel spinnerSelectionModelBatch = new SpinnerSelectionModel();
            spinnerSelectionModelBatch.setItemName("Select Subject");
            spinnerSelectionModelBatch.setItemId("0");
            spinnerSelectionModelBatch.setSelected(false);
            subjectNameArray.add(spinnerSelectionModelBatch);
            subSubjectIdArray.add(0);

        }
        else {

            SpinnerSelectionModel spinnerSelectionModelBatch = new SpinnerSelectionModel();
            spinnerSelectionModelBatch.setItemName(intentSubjectName);
            spinnerSelectionModelBatch.setItemId(intentSubjectId);
            spinnerSelectionModelBatch.setSelected(true);
            subjectNameArray.add(spinnerSelectionModelBatch);
            subSubjectIdArray.add(intentSubSubjectIdInt);

        }

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0)
        {
            for (int g = 0; g < jsonArray.length(); g++) {
                JSONObject jsonObject = jsonArray.getJSONObject(g);
                String subjectName = jsonObject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                String batchId = jsonObject.getString("batchId");
                String subjectId = jsonObject.getString("id");
                int subSubjectId = jsonObject.getInt("subSubjectId");
                String subjectCode = jsonObject.getString("subjectCode");

                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(subjectName);
                spinnerSelectionModel.setItemId(subjectId);
                spinnerSelectionModel.setSelected(false);
                subjectNameArray.add(spinnerSelectionModel);
                subjectBatchArray.add(batchId);
                subSubjectIdArray.add(subSubjectId);
                subjectCodeArray.add(subjectCode);
            }
        }
        else {
            // An empty array gives a toast and reopens the batch spinner. The caller then also
            // sees a one-entry list and shows its alert.
            Toast.makeText(getApplicationContext(),"Sorry no subject is allotted to you. Try another batch",Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();
        }
    }

    /**
     * Type "1" subject load from EmployeeSubjectMapping for the signed-in user and the chosen
     * batch. It makes the same one-entry check as getSubjectDetails, but a request error also
     * opens DashboardsActivity.
     */
    private RequestQueue getSubjectDetail() {

        String subjectApi = "EmployeeSubjectMapping?userid=" + userIdString+"&batchid="+batchIdIndex;
        String url = partUrl + subjectApi;

        // creating a new variable for our request queue
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();


        StringRequest stringRequestSubjectEmployee = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    receiveSubjectDetail(response);
                    if (subjectNameArray.size() == 1) {

                        batchSpinner.performClick();
                        showAlertDialog("Sorry no subject is allotted to you.");
                    }

                    teacherCollegeSubjectAttendanceAdapter.notifyDataSetChanged();
                    dialogsUtils2.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils2.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils2.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils2.dismissProgressDialog();
                Intent startPage = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(startPage);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }
        };
        stringRequestSubjectEmployee.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(stringRequestSubjectEmployee);
        return queue;
    }

    /**
     * Same layout as receiveSubjectData, except that ids come from the subjectId key, no subject
     * codes are stored and every row's sub-subject is 0.
     */
    private void receiveSubjectDetail(String response) throws JSONException, ParseException {

        subjectBatchArray.clear();
        subjectNameArray.clear();
        subjectCodeArray.clear();
        subSubjectIdArray.clear();
        extraAttendanceModelList.clear();
        if (!isSetSelectSubjectText.equals("0")) {
            SpinnerSelectionModel spinnerSelectionModelBatch = new SpinnerSelectionModel();
            spinnerSelectionModelBatch.setItemName("Select Subject");
            spinnerSelectionModelBatch.setItemId("0");
            spinnerSelectionModelBatch.setSelected(false);
            subjectNameArray.add(spinnerSelectionModelBatch);
            subSubjectIdArray.add(0);

        } else
         {
            SpinnerSelectionModel spinnerSelectionModelBatch = new SpinnerSelectionModel();
            spinnerSelectionModelBatch.setItemName(intentSubjectName);
            spinnerSelectionModelBatch.setItemId(intentSubjectId);
            spinnerSelectionModelBatch.setSelected(true);
            subjectNameArray.add(spinnerSelectionModelBatch);
            subSubjectIdArray.add(intentSubSubjectIdInt);

        }

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int g = 0; g < jsonArray.length(); g++) {
                JSONObject jsonObject = jsonArray.getJSONObject(g);
                String subjectName = jsonObject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                String batchId = jsonObject.getString("batchId");
                String subjectId = jsonObject.getString("subjectId");

                subjectBatchArray.add(batchId);

                SpinnerSelectionModel spinnerSelectionModel = new SpinnerSelectionModel();
                spinnerSelectionModel.setItemName(subjectName);
                spinnerSelectionModel.setItemId(subjectId);
                spinnerSelectionModel.setSelected(false);
                subjectNameArray.add(spinnerSelectionModel);
                // Keeps subSubjectIdArray aligned with subjectNameArray, even though type "1"
                // never reads a sub-subject from it.
                subSubjectIdArray.add(0);
            }
        }
        else {
            Toast.makeText(getApplicationContext(),"Sorry no subject is allotted to you. Try another batch",Toast.LENGTH_SHORT).show();
            batchSpinner.performClick();
        }
    }

    //Employee Batch
    private RequestQueue getAllottedBatch() {

        // Start of the batch chain: fetches the teacher's batch mappings, keeps their batch ids,
        // then requests the institution's batch list filtered by them. userIdString is read again
        // from preferences here.
        userIdString = AppPreferenceHandler.getUserId(TeacherCollegeExtraAttendance.this);
        String employeeBatchMappingApi = "EmployeeBatchMapping?userId="+userIdString;
        String url = partUrl + employeeBatchMappingApi;

        // creating a new variable for our request queue
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    receiveAllottedBatchData(response);

                    // getBatchDetails is queued only after allottedBatchId is filled, because
                    // receiveBatchData filters by it.
                    getBatchDetails(allottedBatchId);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }


    /**
     * Builds a new allottedBatchId from each element's batchId. An empty array leaves it empty, so
     * no batch passes the later filter.
     */
    private void receiveAllottedBatchData(String response) throws JSONException, ParseException {
        allottedBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int g = 0; g < jsonArray.length(); g++) {
                JSONObject jsonObject = jsonArray.getJSONObject(g);
                String batchId = jsonObject.getString("batchId");
                allottedBatchId.add(batchId);
            }

        }
    }

    //get All BatchName
    private RequestQueue getBatchDetails(ArrayList<String> allottedBatchId) {

        // Fetches all courses with their batches for the context id (query y=0) and appends the
        // allotted ones to allBatch. If allBatch then holds exactly one entry, the no-batch alert
        // is shown; that one entry is the row seeded by selectBatch: the "Select Batch"
        // placeholder, or in preset mode the intent's batch.
        contextId = AppPreferenceHandler.getContextId(TeacherCollegeExtraAttendance.this);
        String contextBatchApi = "Batch/" + contextId + "?y="+0;
        String url = partUrl + contextBatchApi;

        // creating a new variable for our request queue
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    receiveBatchData(response, allottedBatchId);
                    teacherCollegeBatchAttendanceAdapter.notifyDataSetChanged();
                    if (allBatch.size() == 1) {
                        dialogsUtils.dismissProgressDialog();
                        showAlertDialog("Sorry no batch alloted to you");
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCollegeExtraAttendance.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Walks the courses and their batchs arrays, keeping a batch only when its id string is in
     * allottedBatchId. The label joins the course and batch names, so course "X" with batch "Y"
     * shows as "X(Y)". Entries are appended without clearing, so any rows already in allBatch stay
     * in front.
     */
    private void receiveBatchData(String response, ArrayList<String> allottedBatchId) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int g = 0; g < jsonArray.length(); g++) {
                JSONObject jsonObject = jsonArray.getJSONObject(g);
                String course = jsonObject.getString("courseName");

                JSONArray jsonArrayBatch = jsonObject.getJSONArray("batchs");
                if (jsonArrayBatch.length() != 0) {
                    for (int f = 0; f < jsonArrayBatch.length(); f++) {
                        JSONObject jsonObjectBatch = jsonArrayBatch.getJSONObject(f);
                        String batchIds = jsonObjectBatch.getString("id");
                        // contains compares strings, so the ids must match exactly in the text
                        // form both responses give them.
                        if (allottedBatchId.contains(batchIds)) {
                            String batch = jsonObjectBatch.getString("batchName");
                            String courseBatch = course + "(" + batch + ")";

                            SpinnerSelectionModel courseBatchModel = new SpinnerSelectionModel();
                            courseBatchModel.setItemName(courseBatch);
                            courseBatchModel.setItemId(batchIds);
                            courseBatchModel.setSelected(false);
                            allBatch.add(courseBatchModel);

                        }
                    }
                }
            }
        }
    }

    /**
     * Non-cancelable message dialog; only its Close button dismisses it.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Alert");
        alertDialog.show();
    }

    /**
     * Sets up the batch spinner. In preset mode it seeds allBatch with the intent's batch, fills
     * batchIdIndex and batchInt, and starts the subject load for the current type; otherwise it
     * seeds a "Select Batch" placeholder with id "0". The listener
     * ignores rows with id "0" and marks the chosen row as selected. It updates batchIdIndex,
     * batchInt and batchName, and outside preset mode it hides the student list, reloads subjects
     * and opens the subject spinner.
     */
    private void selectBatch() {

        if (isSetSelectSubjectText.equals("0")) {
            SpinnerSelectionModel spinnerSelectionModelBatch = new SpinnerSelectionModel();
            spinnerSelectionModelBatch.setItemName(intentBatchName);
            spinnerSelectionModelBatch.setItemId(intentBatchId);
            spinnerSelectionModelBatch.setSelected(true);
            allBatch.add(spinnerSelectionModelBatch);
            batchIdIndex = intentBatchId;
            // Integer.parseInt throws NumberFormatException if the intent's batch id is empty or
            // not numeric.
            batchInt = Integer.parseInt(batchIdIndex);

            teacherCollegeBatchAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeExtraAttendance.this, allBatch);
            batchSpinner.setAdapter(teacherCollegeBatchAttendanceAdapter);

            dialogsUtils2.showProgressDialogs(this, "Loading Subject....");

            if (type.equals("1")){
                getSubjectDetail();
            }else if (type.equals("2")){
                getSubjectDetails();
            }

            dialogsUtils2.dismissProgressDialog();
        } else {
            SpinnerSelectionModel spinnerSelectionModelBatch = new SpinnerSelectionModel();
            spinnerSelectionModelBatch.setItemName("Select Batch");
            spinnerSelectionModelBatch.setItemId("0");
            spinnerSelectionModelBatch.setSelected(false);
            allBatch.add(spinnerSelectionModelBatch);

            teacherCollegeBatchAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeExtraAttendance.this, allBatch);
            batchSpinner.setAdapter(teacherCollegeBatchAttendanceAdapter);
        }
        batchSpinner.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears every row's flag first so that at most one batch is marked selected.
                allBatch.forEach(s -> s.setSelected(false));
                if (!allBatch.get(i).getItemId().equals("0")) {
                    allBatch.get(i).setSelected(true);
                    batchIdIndex = allBatch.get(i).getItemId();
                    batchInt = Integer.parseInt(batchIdIndex);

                    batchName = allBatch.get(i).getItemName();
                    if (!isSetSelectSubjectText.equals("0")) {
                        dialogsUtils2.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading Subject....");

                        // Resets the subject spinner to its adapter before the new subject list
                        // arrives.
                        subjectSpinner.setAdapter(teacherCollegeSubjectAttendanceAdapter);
                        hideRecycle.setVisibility(View.INVISIBLE);
                        selectAll.setVisibility(View.INVISIBLE);

                        if (type.equals("1")){
                            getSubjectDetail();
                        }
                        else if (type.equals("2")){
                            getSubjectDetails();
                        }

                        subjectSpinner.performClick();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        }));
    }

    /**
     * Sets up the subject spinner. In preset mode the intent's subject and sub-subject become
     * index 0 and extra attendance loads at once; otherwise a "Select Subject" placeholder with id
     * "0" is added. For a real row, the listener updates subjectIdIndex, subjectInt and
     * subjectName. Outside preset mode it also picks the sub-subject by type and reloads extra
     * attendance. Choosing the placeholder sets subjectIdIndex to "", which blocks date selection.
     */
    private void selectSubject() {

        if (isSetSelectSubjectText.equals("0")) {
            SpinnerSelectionModel modelSubject = new SpinnerSelectionModel();
            modelSubject.setItemName(intentSubjectName);
            modelSubject.setItemId(intentSubjectId);
            modelSubject.setSelected(true);
            subjectNameArray.add(modelSubject);
            subSubjectIdArray.add(intentSubSubjectIdInt);
            subjectIdIndex = intentSubjectId;

            // Only a non-blank numeric id is parsed. Otherwise subjectInt keeps its previous value
            // (0 at start) and the error is logged.
            if (subjectIdIndex != null && !subjectIdIndex.trim().isEmpty()) {
                try {
                    subjectInt = Integer.parseInt(subjectIdIndex);
                } catch (NumberFormatException e) {
                    Log.e("ParseError", "Invalid subjectIdIndex: " + subjectIdIndex, e);
                }
            }

            subSubjectIdIndex = intentSubSubjectIdInt;

            teacherCollegeSubjectAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeExtraAttendance.this, subjectNameArray);
            subjectSpinner.setAdapter(teacherCollegeSubjectAttendanceAdapter);

            dialogsUtils3.showProgressDialogs(this, "Loading attendance data....");
            getExtraAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
            dialogsUtils3.dismissProgressDialog();


        } else {

            SpinnerSelectionModel spinnerSelectionModelSubject = new SpinnerSelectionModel();
            spinnerSelectionModelSubject.setItemName("Select Subject");
            spinnerSelectionModelSubject.setItemId("0");
            spinnerSelectionModelSubject.setSelected(false);
            subjectNameArray.add(spinnerSelectionModelSubject);
            subSubjectIdArray.add(0);

            teacherCollegeSubjectAttendanceAdapter = new SpinnerSelectionAdapter(TeacherCollegeExtraAttendance.this, subjectNameArray);
            subjectSpinner.setAdapter(teacherCollegeSubjectAttendanceAdapter);

        }

        subjectSpinner.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subjectNameArray.forEach(t -> t.setSelected(false));
                if (!subjectNameArray.get(i).getItemId().equals("0"))
                {
                    subjectNameArray.get(i).setSelected(true);
                    subjectIdIndex = subjectNameArray.get(i).getItemId();
                    // Unlike the preset path, a non-numeric id here throws NumberFormatException.
                    subjectInt = Integer.parseInt(subjectIdIndex);

                    subjectName = subjectNameArray.get(i).getItemName();
                    if (!isSetSelectSubjectText.equals("0"))
                    {

                        if (type.equals("1"))
                        {
                            // Type "1" always queries sub-subject 0. Type "2" takes the
                            // sub-subject at the same spinner position, which depends on the
                            // parallel lists.
                            subSubjectIdIndex = 0;
                        }else if (type.equals("2")){
                            subSubjectIdIndex = subSubjectIdArray.get(i);
                        }

                        dialogsUtils3.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading attendance....");
                        getExtraAttendanceData(batchIdIndex, newFormatedDate, subjectIdIndex, subSubjectIdIndex);
                        dialogsUtils3.dismissProgressDialog();


                    }
                }
                else {
                    subjectIdIndex = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        }));

    }

    /**
     * Wires the date picker. Opening it builds a new Caldroid dialog with the Sundays of the
     * current and previous month shaded and disabled, and the latest selectable day set to date.
     * Picking a day requires a chosen batch and subject, then updates calendarText and
     * newFormatedDate and reloads extra attendance. Changing months shades and disables that
     * month's Sundays the same way.
     */
    private void SelectCalendar(Bundle savedInstanceState) {

        // Calendar Picker
        Calendar c = Calendar.getInstance();

        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        // Captured once, when this method runs during onCreate; it is the max date for every later
        // open of the picker.
        final Date date = c.getTime();

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // The batch check runs before the subject check, so the batch prompt comes first;
                // either failure just closes the picker.
                if (batchIdIndex.equals(""))
                {
                    Toast.makeText(TeacherCollegeExtraAttendance.this, "Select Batch First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();

                }
                else if(subjectIdIndex.equals(""))
                {
                    Toast.makeText(TeacherCollegeExtraAttendance.this, "Select Subject First", Toast.LENGTH_SHORT).show();
                    caldroidFragment.dismiss();

                }
                else {
                    // The same day is formatted twice: dd-MMM-yyyy for the label and yyyy-MM-dd
                    // for the request URL. Later bulk actions also send the yyyy-MM-dd form as
                    // absentDate.
                    SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM-yyyy");
                    startDateString = formatter1.format(date);
                    calendarText.setText(startDateString);

                    caldroidFragment.dismiss();
                    newFormatedDate = "";
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                    newFormatedDate = formatter2.format(date);
                    dialogsUtils3.showProgressDialogs(TeacherCollegeExtraAttendance.this, "Loading attendance....");
                    getExtraAttendanceData(batchIdIndex,newFormatedDate,subjectIdIndex,subSubjectIdIndex );
                    hideRecycle.setVisibility(View.VISIBLE);
                    selectAll.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onChangeMonth(int month, int year) {

                // The callback's month is reduced by 2 before building a zero-based
                // GregorianCalendar month. Month 5 gives index 3, which GregorianCalendar treats
                // as April. Month 1 gives -1, which the lenient calendar rolls to December of the
                // previous year.
                int month1 = month - 2;
                int year1 = year;
                GregorianCalendar gCal = new GregorianCalendar(year1, month1, 1);
                int maxDay = gCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= maxDay; i++) {
                    c.set(year1, month1, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    int day = dayOfWeek;
                    // Each Sunday found is added to dateList, and every date in the list so far is
                    // shaded again and disabled.
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year1, month1, day);
                        GregorianCalendar cal = new GregorianCalendar(year1, month1, i);
                        Date date = cal.getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(k));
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
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setup caldroid to use as dialog
                caldroidFragment = new CaldroidSampleCustomFragment();
                c.setTime(new Date());
                // c is the Calendar captured at setup. It is moved day by day here, so its month
                // stays on m1 while this loop runs.
                int m1 = c.get(Calendar.MONTH);
                int year2 = c.get(Calendar.YEAR);
                int mm = c.getActualMaximum(Calendar.DATE);
                for (int i = 1; i <= mm; i++) {
                    c.set(year2, m1, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    int day = dayOfWeek;
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year2, m1, day);
                        GregorianCalendar cal = new GregorianCalendar(year2, m1, i);
                        Date date = cal.getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(k));
                        }
                    }
                }
                // m2 is the month before m1. In January it is -1, which the lenient
                // GregorianCalendar turns into December of the previous year.
                int m2 = c.get(Calendar.MONTH) - 1;
                mm = c.getActualMaximum(Calendar.DATE);
                for (int i = 1; i <= mm; i++) {
                    c.set(year2, m2, i);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    int day = dayOfWeek;
                    if (dayOfWeek == Calendar.SUNDAY) {
                        c.set(year2, m2, day);
                        GregorianCalendar cal = new GregorianCalendar(year2, m2, i);
                        Date date = cal.getTime();
                        dateList.add(date);
                        for (int k = 0; k < dateList.size(); k++) {
                            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(k));
                        }
                    }
                }
                // Disabling and shading are applied to the fresh fragment before it is shown.
                caldroidFragment.setDisableDates(dateList);
                for (int p = 0; p < dateList.size(); p++) {
                    ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    caldroidFragment.setBackgroundDrawableForDate(blue, dateList.get(p));
                }

                // date here is the one captured at setup, not the loop variables, so days after
                // that moment cannot be picked.
                caldroidFragment.setMaxDate(date);
                caldroidFragment.setCaldroidListener(listener);

                // If activity is recovered from rotation
                final String dialogTag = "CALDROID_DIALOG_FRAGMENT";
                // After a configuration change, the dialog state is restored from
                // savedInstanceState under the DIALOG_CALDROID_SAVED_STATE key, and an empty
                // arguments bundle is attached if none exists.
                if (savedInstanceState != null) {
                    caldroidFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedInstanceState,
                            "DIALOG_CALDROID_SAVED_STATE", dialogTag);
                    Bundle args = caldroidFragment.getArguments();
                    if (args == null) {
                        args = new Bundle();
                        caldroidFragment.setArguments(args);
                    }
                } else {
                    // Setup arguments
                    Bundle bundle = new Bundle();
                    caldroidFragment.setArguments(bundle);
                }
                caldroidFragment.show(getSupportFragmentManager(), dialogTag);

            }
        });




    }

    /**
     * Binds views, creates the DialogsUtils holders and allocates the batch and subject lists. It
     * must run before selectBatch and selectSubject, which add to allBatch and subjectNameArray
     * and set adapters on the spinners bound here.
     */
    private void initializationUi() {

        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Attendance");

        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();
        dialogsUtils6 = new DialogsUtils();
        parentLayout = findViewById(R.id.attendance_relative_layout);
        hidden = findViewById(R.id.hidden_linear_layout);
        batchSpinner = findViewById(R.id.batch_spinner);
        subjectSpinner = findViewById(R.id.subject_name_spinner);
        calendarLayout = findViewById(R.id.calendar_layout);
        calendarText = findViewById(R.id.show_calendar);
        // Shows formattedDate, which onCreate has already set to today when the intent gave none.
        calendarText.setText(formattedDate);
        hideRecycle = findViewById(R.id.attendance_marking_layout1);

        //Recycler view
        recyclerView = findViewById(R.id.attendance_recycler_view);
        selectAll = findViewById(R.id.select_P_A);
        presentAll = findViewById(R.id.present_all);
        absentAll = findViewById(R.id.absent_all);
        repeatAll = findViewById(R.id.repeat_all);
        repeatAll.setOnClickListener(this);
        presentAll.setOnClickListener(this);
        absentAll.setOnClickListener(this);
        presentAllTv = findViewById(R.id.tv_present_all);
        absentAllTv = findViewById(R.id.tv_absent_all);
        deleteAllTv = findViewById(R.id.tv_delete_all);
        // A view holds one click listener. The listeners set to this for presentAllTv,
        // absentAllTv, deleteAllTv, repeatAll and backBtn are replaced by the ones installed later
        // in selectPresent, selectAbsent, selectDelete, selectRepeat and selectBack.
        presentAllTv.setOnClickListener(this);
        absentAllTv.setOnClickListener(this);
        deleteAllTv.setOnClickListener(this);

        allottedBatchId = new ArrayList<>();
        allBatch = new ArrayList<>();
        subjectBatchArray = new ArrayList<>();
        subjectNameArray = new ArrayList<>();
        subjectCodeArray = new ArrayList<>();
        subSubjectIdArray = new ArrayList<>();

        multi_checkbox = findViewById(R.id.multi_checkbox);

    }

    /**
     * Loads the session values. accessToken, contextId and roleId are passed to the recycler
     * adapter on each load.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(TeacherCollegeExtraAttendance.this);
        accessToken = AppPreferenceHandler.getAccessToken(TeacherCollegeExtraAttendance.this);
        contextId = AppPreferenceHandler.getContextId(TeacherCollegeExtraAttendance.this);
        roleId = AppPreferenceHandler.getRoleId(TeacherCollegeExtraAttendance.this);
        categoryId = AppPreferenceHandler.getCategoryId(TeacherCollegeExtraAttendance.this);
        schoolName = AppPreferenceHandler.getSchoolName(TeacherCollegeExtraAttendance.this);
        logoId = AppPreferenceHandler.getLogoId(TeacherCollegeExtraAttendance.this);
    }

    /**
     * Resets the toolbar title each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        toolbarName.setText("Attendance");
    }

    /**
     * Adapter callback registered in getExtraLectureCount. It sets currentPos, so the next
     * present, absent or delete request uses sequence pos+1.
     */
    @Override
    public void onItemClick(int pos) {
        currentPos = pos;
        Log.d("Pos", String.valueOf(pos));
    }
}
