/*
 * Fragment screen that both raises gate pass requests and manages existing ones. The user picks a
 * batch, then a student from that batch, a date from a Caldroid dialog, start and end times, a
 * reason and an escort name, can upload a camera photo, and submits everything as one JSON POST.
 * onCreateView wires this up in a fixed order: preferences, the camera launcher, view binding and
 * list creation in initializeUI, the batch and gate pass fetches, then the listener binders, which
 * need those views and lists to exist. Names and ids live in parallel lists whose index 0 is a
 * placeholder with id "0", and spinner choices are copied into string fields that the submit
 * handler checks. Fetched gate passes fill a RecyclerView whose adapter calls back into
 * deleteGatePass, acceptBtn and rejectBtn; each confirms with a dialog, sends a DELETE or PUT and
 * updates the row in place.
 */
package com.norvetia.android.edumarshal.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.norvetia.android.edumarshal.Interface.IGatePassFragment;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.adapter.AttendanceBatchSpinnerListAdapter;
import com.norvetia.android.edumarshal.adapter.GatePassBatchSpinner;
import com.norvetia.android.edumarshal.adapter.GatePassRecyclerAdapter;
import com.norvetia.android.edumarshal.adapter.GatePassStudentSpinner;
import com.norvetia.android.edumarshal.model.GatePass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentsGatePassFragment extends Fragment implements IGatePassFragment{
    private View progressView;
    private String subjectIdIndex = "", batchIdIndex = "", userid=null;
    private DialogsUtils dialogsUtils;
    private ArrayList<String> allBatch, attendanceId,allotedBatchId, allBatchId;
    private AttendanceBatchSpinnerListAdapter batchspinnerViewAdapter;
    private String schoolName, instituteType, roleId, contextId, partUrl;
    InternetDetector cd;
    Url apiUrl;
    private GatePassBatchSpinner gatePassBatchSpinner;
    private GatePassStudentSpinner gatePassStudentSpinner;
    private String userIdString;
    private Spinner batch, student;
    private TextView currentDate;
    LinearLayout currentDateLayout;
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Shared Calendar used by the month loops in selectCalendar and by both time pickers. Each of
     * those sets or reassigns it before reading it, so no code can rely on it keeping an earlier
     * value.
     */
    Calendar calendar;
    EditText reasonText;
    Button submit, camera;
    private DialogsUtils dialogsUtils2;
    private DialogsUtils dialogsUtils3;
    private DialogsUtils dialogsUtils4;
    private DialogsUtils dialogsUtils5;
    private RecyclerView gate_pass_list;
    LinearLayout timeLayout, startTimeLayout, endTimeLayout;
    TextView startTime, endTime;
    TimePickerDialog timePickerDialog;
    /**
     * Hour and minute the time pickers open at. The pickers are built with is24HourView false, so
     * they show a 12-hour clock.
     */
    int currentHour;
    int currentMinute;
    String amPm;
    ProgressDialog pDialog;
    ProgressDialog pDialog2;
    /**
     * Start and end times in "hh:mm aa" form, written by the time pickers and sent as gpTime and
     * timeofArrival. They stay empty until a time is picked, and the submit check treats empty as
     * missing.
     */
    String stringStartTime = "";
    String stringEndTime = "";
    EditText nameText;
    private RelativeLayout image_view_layout;
    private Bundle saveInstanceState;
    /**
     * Sunday dates gathered by the calendar code for the holiday color and, for most context ids,
     * for disabling. Nothing in this class clears it, so it grows across dialog openings and month
     * changes.
     */
    ArrayList<Date> dateList = new ArrayList<>();
    private ImageView imageView;
    /**
     * currentDateString is the dd-MM-yyyy text shown on screen; newFormattedCurrentDate is the UTC
     * timestamp text sent as gatePassDate. Both are set only in onSelectDate.
     */
    String currentDateString, newFormattedCurrentDate;
    String nameOfEscort;
    String reason;
    /**
     * Id of the chosen batch; it is set only when a real batch (id other than "0") is picked.
     */
    String batchIdIndexStr = "";
    /**
     * Id of the chosen student. It is "" until a student is picked and is reset to "" whenever the
     * batch changes; the submit check rejects "", and sendGpRequest parses it as an integer
     * userId.
     */
    String studentIdIndex = "";
    /**
     * ccBatchArray with ccBatchIdArray, and gpstudentArray with gpStudentIdArray, hold names and
     * ids at matching indexes. Spinner positions index straight into the id lists, so each pair
     * must keep the same length and order.
     */
    ArrayList<String> ccBatchArray, ccBatchIdArray, gpstudentArray;
    ArrayList<String> gpStudentIdArray = new ArrayList<>();
    /**
     * Server id of the uploaded photo, set by postImage. "" means no photo, and sendGpRequest then
     * leaves blobId out of the body.
     */
    String blobId = "";
    ProgressBar progressBar1, progressBar2;
    private View view;
    /**
     * Retry settings for the batch and student GETs; the later requests pass their own 100000 ms
     * timeout. Volley's DefaultRetryPolicy adds timeout × multiplier on each retry, so 30000 ms
     * becomes 90000, 270000 and then 810000 ms across the three retries.
     */
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    LinearLayout progress_view, hideLayout;
    /**
     * Bare file name of the latest capture, used only to build the fileDetails label passed to
     * postImage.
     */
    String fileStr = "";
    TextView percentage, percentage1;

    private final int TAKE_PICTURE = 20;
    /**
     * Launcher for the camera intent. Its callback passes a RESULT_OK result to
     * handleTakePictureResult and shows a cancel toast for any other result code.
     */
    private ActivityResultLauncher<Intent> takePictureLauncher;

    /**
     * Absolute path the camera app is told to write to. handleTakePictureResult reads the photo
     * back from this path, not from the result Intent.
     */
    String pictureImagePath = "";

    Boolean isInternetPresent = false;
    /**
     * Rows behind the gate pass RecyclerView. receiveGatePass clears and refills this same list
     * object, and the delete handlers remove rows from it directly.
     */
    ArrayList<GatePass> gatePassList = new ArrayList<>();
    /**
     * Created in getStGatePass. The accept, reject and delete handlers call its notify methods, so
     * those actions rely on the gate pass list having loaded.
     */
    private GatePassRecyclerAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.student_gate_pass_list, container, false);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        getAppPreferences();
        cd = new InternetDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        // The launcher is created during view creation, so it exists before the camera button can
        // reach cameraOnClick.
        takePictureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        handleTakePictureResult(result.getData());
                    } else {
                        Toast.makeText(requireContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // initializeUI has to come first. It binds every view, creates the batch and student lists
        // that selectBatch appends to, and creates dialogsUtils, which is used two lines below.
        initializeUI();
        // The progress dialog shown here is closed by getStGatePass's handlers, not by getBatch.
        // The two requests are queued together and their responses can arrive in either order.
        if (Utils.isNetWorkAvailable((AppCompatActivity) getActivity())) {
            dialogsUtils.showProgressDialogs((AppCompatActivity)getActivity(),"Please Wait...");
            getBatch();
            getStGatePass();
        }
        // The binders run after the fetches are queued. Volley delivers responses on the main
        // thread, which is busy in this method, so selectBatch's placeholder is in place before
        // getBatch's response replaces the lists.
        selectBatch();
        selectStudent();
        // The private saveInstanceState field is passed here, and nothing in this class assigns
        // it, so selectCalendar always receives null and builds fresh dialog arguments.
        selectCalendar(saveInstanceState);
        selectStartTime();
        selectEndTime();
        generateGatePass();
        return view;
    }

    /**
     * Seeds the batch lists with the placeholder so the spinner has one entry before the batch
     * list arrives. Each later choice of a real batch triggers a new fetch of that batch's
     * students.
     */
    private void selectBatch(){
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");
        gatePassBatchSpinner = new GatePassBatchSpinner(requireContext(), ccBatchArray, ccBatchIdArray);
        batch.setAdapter(gatePassBatchSpinner);
        batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "-Select Batch-" placeholder with id "0". This guard also
                // ignores the position-0 callback the spinner fires when an adapter is attached,
                // so that callback leaves the current batch and student state as it was.
                if(!ccBatchIdArray.get(position).equals("0")) {
                    batchIdIndexStr = ccBatchIdArray.get(position);
                    Log.d("batchIdIndexStr", batchIdIndexStr);
                    // The chosen student and both student lists are reset so that a student from
                    // the previous batch cannot be submitted while the new list loads; the submit
                    // check rejects the empty id.
                    studentIdIndex = "";
                    gpstudentArray.clear();
                    gpStudentIdArray.clear();
                    // Reattaches the current student adapter until getStudentDetails installs a
                    // new one; before the first student fetch this adapter is still null.
                    student.setAdapter(gatePassStudentSpinner);
                    getStudentDetails(batchIdIndexStr);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Copies the chosen student's id into studentIdIndex. gpStudentIdArray is read when the
     * selection happens, so it indexes the list that the current adapter was built from.
     */
    private void selectStudent(){
        student.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "-Select Student-" placeholder. Picking it keeps any earlier
                // student choice instead of clearing it.
                if(!gpStudentIdArray.get(position).equals("0")) {
                    studentIdIndex = gpStudentIdArray.get(position);
                    Log.d("studentIdIndex ", studentIdIndex);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Caches the user id, context id, role id and school name from stored preferences. contextId
     * is compared in selectCalendar, so this must run before the calendar can be opened.
     */
    private void getAppPreferences(){
        userIdString = AppPreferenceHandler.getUserId(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        schoolName = AppPreferenceHandler.getSchoolName(getActivity());
    }

    private void initializeUI(){
        dialogsUtils = new DialogsUtils();
        gate_pass_list = view.findViewById(R.id.gate_pass_list);
        batch = view.findViewById(R.id.batch_spinner);
        student = view.findViewById(R.id.student_spinner);
        currentDate = view.findViewById(R.id.current_date_textview);
        currentDateLayout = view.findViewById(R.id.current_date_layout);
        calendar = Calendar.getInstance();
        reasonText = view.findViewById(R.id.leave_reason);
        camera = view.findViewById(R.id.assignment_submit_take_picture);
        submit = view.findViewById(R.id.generate_gp);
        nameText = view.findViewById(R.id.name_of_escort);
        hideLayout = view.findViewById(R.id.hide_layout);
        progressBar2 = view.findViewById(R.id.progressBar);
        progressBar1 = view.findViewById(R.id.pb);
        progress_view = view.findViewById(R.id.progress_view);
        // The upload progress view, the photo preview and its container start hidden. postImage
        // shows the progress views during an upload and shows the preview only after a successful
        // one.
        progress_view.setVisibility(View.GONE);
        percentage = view.findViewById(R.id.percentage);
        percentage1 = view.findViewById(R.id.percentage1);
        imageView = view.findViewById(R.id.assignment_submit_gallery_img_view);
        image_view_layout = view.findViewById(R.id.image_view_layout);
        imageView.setVisibility(View.GONE);
        image_view_layout.setVisibility(View.GONE);
        timeLayout = view.findViewById(R.id.time_layout);
        startTimeLayout = view.findViewById(R.id.al_start_time_layout);
        endTimeLayout = view.findViewById(R.id.al_end_time_layout);
        startTime = view.findViewById(R.id.al_start_time_tv);
        endTime = view.findViewById(R.id.al_end_time_tv);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera permission is denied, only the request (code 12) is made through
                // the activity. This class has no permission-result handler, so capture starts on
                // a later tap once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA}, 12);
                }else{
                    cameraOnClick();
                }
            }
        });

        // The four lists are created here, before selectBatch seeds them. receiveBatch and
        // receiveStudentData later replace them with new list objects rather than refilling these.
        userIdString = AppPreferenceHandler.getUserId(getActivity());
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        gpstudentArray = new ArrayList<>();
        gpStudentIdArray = new ArrayList<>();
    }

    /**
     * GETs the batch list, rebuilds the batch lists through receiveBatch and installs an adapter
     * built on them. Errors only log and toast. The returned shared queue is not used by the
     * caller.
     */
    private RequestQueue getBatch() {
        String batchListUrl = partUrl + "EmployeeBatchMappingApp";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, batchListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatch(response);
                    // A new adapter is needed because receiveBatch assigns new list objects, while
                    // the adapter made in selectBatch was built from the earlier ones.
                    gatePassBatchSpinner = new GatePassBatchSpinner(requireContext(), ccBatchArray, ccBatchIdArray);
                    batch.setAdapter(gatePassBatchSpinner);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // getActivity() returns null once the fragment is detached. The check keeps a late
                // reply from trying to show a toast without a context.
                if (getActivity() != null) Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();

            }
        }) { @Override
        public Map<String, String> getHeaders () throws AuthFailureError {
            return Utils.getHeaders(getActivity());
        }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Turns a JSON array of objects with batchName and batchId into fresh lists, keeping the
     * placeholder at index 0. For [{"batchName":"A","batchId":"7"}] the lists become ["-Select
     * Batch-","A"] and ["0","7"], and an empty array leaves only the placeholder. A missing key
     * makes getString throw, and getBatch then skips installing the new adapter.
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccBatchArray.clear();
        ccBatchIdArray.clear();
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");

        JSONArray JSONBACKUPArray = new JSONArray(response);
        if (JSONBACKUPArray.length() != 0) {
            for (int j = 0; j < JSONBACKUPArray.length(); j++) {
                JSONObject JSONBACKUPObject = JSONBACKUPArray.getJSONObject(j);

                String batchId, batchName;
                batchName = JSONBACKUPObject.getString("batchName");
                batchId = JSONBACKUPObject.getString("batchId");
                ccBatchArray.add(batchName);
                ccBatchIdArray.add(batchId);
                Log.d("batchName", batchName);

            }
        }
    }

    private RequestQueue getStudentDetails(String batchId) {
        // The batch id is placed in the path and studentByBatch=0 in the query. The response is
        // rebuilt into the student lists and a new adapter.
        String stDetailsUrl = partUrl + "User/GetStudentByBatch/" + batchId + "?studentByBatch=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, stDetailsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudentData(response);
                    gatePassStudentSpinner = new GatePassStudentSpinner(getActivity(), gpstudentArray, gpStudentIdArray);
                    student.setAdapter(gatePassStudentSpinner);
                    // A size of 1 means only the placeholder came back, so the batch has no
                    // students. The batch spinner is reopened and an alert asks the user to try
                    // another batch.
                    if(gpstudentArray.size() == 1){
                        batch.performClick();
                        showDialogsWithoutDashboard("Sorry no student is allotted to you. Try another batch");
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                if (getActivity() != null) Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) { @Override
        public Map<String, String> getHeaders () throws AuthFailureError {
            return Utils.getHeaders(getActivity());
        }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        queue.add(request);
        return queue;
    }

    /**
     * Uses the same placeholder scheme as receiveBatch, with "-Select Student-" and id "0". Each
     * entry is shown as "first last", and userId is kept as text.
     */
    private void receiveStudentData(String response) throws JSONException, ParseException {
        gpstudentArray = new ArrayList<>();
        gpStudentIdArray = new ArrayList<>();
        gpstudentArray.clear();
        gpStudentIdArray.clear();
        gpstudentArray.add("-Select Student-");
        gpStudentIdArray.add("0");

        JSONArray JSONBACKUPArray = new JSONArray(response);
        if (JSONBACKUPArray.length() != 0) {
            for (int j = 0; j < JSONBACKUPArray.length(); j++) {
                JSONObject JSONBACKUPObject = JSONBACKUPArray.getJSONObject(j);

                String firstName, lastName, studentName, userId;
                firstName = JSONBACKUPObject.getString("firstName");
                // getString returns the text "null" for a JSON null, so both that text and an
                // empty value become "-". For example, first name "A" with a null last name is
                // shown as "A -".
                if (firstName.equals("") || firstName.equals("null")) {
                    firstName = "-";
                }
                lastName = JSONBACKUPObject.getString("lastName");
                if (lastName.equals("") || lastName.equals("null")) {
                    lastName = "-";
                }
                userId = JSONBACKUPObject.getString("userId");

                studentName = firstName + " " + lastName;

                gpstudentArray.add(studentName);
                gpStudentIdArray.add(userId);

            }
        }

    }

    private void selectCalendar(Bundle saveInstanceState){
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                currentDateString = formatter.format(date);
                currentDate.setText(currentDateString);
                SimpleDateFormat hint = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                hint.setTimeZone(TimeZone.getTimeZone("UTC"));
                newFormattedCurrentDate = hint.format(date);
                dialogCaldroidFragment.dismiss();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid reports a 1-based month, so month - 1 converts it for Calendar. Every
                // day of the new month is checked, and each Sunday (DAY_OF_WEEK 1) is added to
                // dateList; the whole list is repainted in the holiday color after each addition.
                GregorianCalendar cal = new GregorianCalendar(year, month - 1, 1);
                int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                for(int i = 1 ; i <= days; i++) {

                    calendar.set(year, (month - 1), i);

                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    // Sundays are marked as holidays
                    if(dayOfWeek == 1) {
                        calendar.set(year, (month - 1), dayOfWeek);
                        Date date = new GregorianCalendar(year, month - 1, i).getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }
                        // For any context id other than "8897" and "4", the gathered Sundays are
                        // also disabled so they cannot be picked. For those two ids they are only
                        // colored.
                        if (!contextId.equals("8897") && !contextId.equals("4")) {
                            dialogCaldroidFragment.setDisableDates(dateList);
                        }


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

        currentDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog fragment is built on every tap. Sundays of the current and the
                // previous month are marked before the dialog is shown.
                dialogCaldroidFragment = new CaldroidSampleCustomFragment();

                calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i = 1 ; i <= days; i++) {

                    calendar.set(year, month, i);

                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if(dayOfWeek == 1) {
                        calendar.set(year, month, dayOfWeek);
                        Date date = new GregorianCalendar(year, month, i).getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }
                    }
                }
                // After the first loop the calendar sits in the current month, so month1 is the
                // previous month. In January month1 is -1, which the lenient Gregorian calendar
                // reads as December of the year before.
                int month1 = calendar.get(Calendar.MONTH) - 1;

                int days1 = new GregorianCalendar(year, month1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                for(int i = 1 ; i <= days1; i++) {

                    calendar.set(year, month1, i);

                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    if(dayOfWeek == 1) {
                        calendar.set(year, month1, dayOfWeek);
                        Date date = new GregorianCalendar(year, month1, i).getTime();
                        dateList.add(date);
                        for (int j = 0; j < dateList.size(); j++) {
                            ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                            dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(j));
                        }
                    }
                }

                // The same context id rule as in onChangeMonth decides whether the Sundays are
                // disabled or only colored.
                if(!contextId.equals("8897") && !contextId.equals("4")){
                    dialogCaldroidFragment.setDisableDates(dateList);
                }
                for (int i = 0; i < dateList.size(); i++) {
                    ColorDrawable green = new ColorDrawable(getResources().getColor(R.color.calendar_holiday_color));
                    dialogCaldroidFragment.setBackgroundDrawableForDate(green, dateList.get(i));
                }
                dialogCaldroidFragment.setCaldroidListener(listener);

                // Restoring needs a saved Bundle; without one, fresh arguments select the dark
                // Caldroid theme. The theme is put after setArguments and still takes effect,
                // because the fragment keeps that same Bundle object.
                if (saveInstanceState != null) {
                    dialogCaldroidFragment.restoreDialogStatesFromKey(getChildFragmentManager(), saveInstanceState,
                            "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
                    Bundle args1 = dialogCaldroidFragment.getArguments();
                    if (args1 == null) {
                        args1 = new Bundle();
                        dialogCaldroidFragment.setArguments(args1);
                    }
                } else {
                    Bundle args = new Bundle();
                    dialogCaldroidFragment.setArguments(args);
                    args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefaultDark);
                }
                // The tag matches the one passed to restoreDialogStatesFromKey, which looks the
                // dialog up by tag.
                dialogCaldroidFragment.show(getChildFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Opens a 12-hour time picker. The chosen time goes into stringStartTime for the request and
     * into startTime for display.
     */
    private void selectStartTime(){
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar = Calendar.getInstance();

                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        // The time is written as dd/MM/yyyy HH:mm:ss and parsed back only so that
                        // it can be reformatted as hh:mm aa. For example, 14:05 becomes "02:05 PM"
                        // in an English locale.
                        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());

                        //Naming input and output date-time format
                        DateFormat inputDF  = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
                        DateFormat outputDF = new SimpleDateFormat("hh:mm aa");

                        Date date;
                        try {
                            date  = inputDF .parse(time);
                            stringStartTime = outputDF.format(date);
                            System.out.println(stringStartTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // amPm is a shared field that both pickers overwrite. It only feeds the
                        // display text below.
                        if (hourOfDay >= 12) {
                            amPm = "PM";
                        } else {
                            amPm = "AM";
                        }

                        // The display text is built separately from the request value. Hour 0 or
                        // 12 shows as 12, and the minute is not zero-padded, so 14:05 appears as
                        // "2 : 5 PM" followed by a newline.
                        String timeToDisplay = String.valueOf(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12) + " : " + String.valueOf(minute) + " " +  amPm + "\n";

                        startTime.setText(timeToDisplay);
                    }
                }, currentHour, currentMinute, false);

                timePickerDialog.show();
            }
        });
    }

    /**
     * Mirrors selectStartTime, but fills stringEndTime, which is sent as timeofArrival, and the
     * endTime label.
     */
    private void selectEndTime(){
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar = Calendar.getInstance();

                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        calendar.set(Calendar.AM_PM, calendar.get(Calendar.AM_PM));

                        // Same round trip as the start picker: 9:30 becomes "09:30 AM" in an
                        // English locale before it is stored.
                        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());

                        //Naming input and output date-time format
                        DateFormat inputDF  = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
                        DateFormat outputDF = new SimpleDateFormat("hh:mm aa");

                        Date date;
                        try {
                            date  = inputDF .parse(time);
                            stringEndTime = outputDF.format(date);
                            System.out.println(stringEndTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (hourOfDay >= 12) {
                            amPm = "PM";
                        } else {
                            amPm = "AM";
                        }

                        String timeToDisplay = String.valueOf(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12) + " : " + String.valueOf(minute) + " " +  amPm + "\n";

                        endTime.setText(timeToDisplay);
                    }
                }, currentHour, currentMinute, false);

                timePickerDialog.show();
            }
        });
    }

    /**
     * Builds a .jpg name from the current time using the yyyyMMdd_HHmmss pattern, places it under
     * DCIM/Camera or, when that folder is missing, under Pictures, and asks the camera app to
     * write the photo there.
     */
    private void cameraOnClick() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String fileName = sdf.format(new Date()) + ".jpg";

        File cameraDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM + "/Camera/");

        if (!cameraDir.exists())
            cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        pictureImagePath = cameraDir.getAbsolutePath() + "/" + fileName;
        File file = new File(pictureImagePath);
        // Only the bare file name is kept in fileStr, for the upload label. The full path goes
        // into pictureImagePath for reading the photo back.
        fileStr = fileName;
        // getUriForFile throws IllegalArgumentException unless a FileProvider with the authority
        // package name + ".provider" is declared and its paths cover the chosen folder.
        Uri imageUri = FileProvider.getUriForFile(requireContext(),
                requireContext().getPackageName() + ".provider",
                file);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // The result arrives in the launcher callback registered in onCreateView. The returned
        // Intent is not needed, because the output location was fixed here.
        takePictureLauncher.launch(cameraIntent);
    }

    private void handleTakePictureResult(Intent data) {
                // Reads the photo from pictureImagePath instead of the returned Intent, because
                // with EXTRA_OUTPUT the camera app writes to the given file. The file is decoded
                // into a full-size Bitmap that is kept for the preview.
                File file2 = new File(pictureImagePath);
                String fileDetails = "File Name : " + fileStr;

                Bitmap bmp = null;
                try (InputStream imageStream = requireContext().getContentResolver().openInputStream(Uri.fromFile(file2))) {
                    bmp = BitmapFactory.decodeStream(imageStream);
                    // The preview view is turned 90 degrees before the upload starts, and the
                    // progress view is shown for the upload.
                    imageView.animate().rotation(90);
                        progress_view.setVisibility(View.VISIBLE);
                        postImage(pictureImagePath, "image/jpeg", bmp, fileDetails);
                } catch (IOException e) {
                    e.printStackTrace();
                }
    }

    private void postImage(String selectedImg, String mimeType, final Bitmap bitmap, final String fileDetails) {
        // The context id and user id are read fresh from preferences for the query string; the
        // other query values are fixed. The file is sent as a multipart part named "image".
        String apiUrl = Constants.withoutApiPartUrl + "data/onboarding/org?mode=1&oId=" + AppPreferenceHandler.getContextId(getActivity()) + "&batchId=0+&blobId=0&dpId=0&imgId=0&token=&CurrentUserId=" + AppPreferenceHandler.getUserId(getActivity());
        System.out.println(selectedImg);
        final File myFile = new File(selectedImg);
        Ion.with(this)
                .load("POST", apiUrl)
                .setTimeout(600000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        progressBar2.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.VISIBLE);
                        int progressValue = 0;

                        // Sizes are truncated to whole megabytes. With total 5,242,880 bytes and
                        // uploaded 2,621,440, fileSize is 5, uploadedData1 is 2 and progressValue
                        // is 50, shown as "2/5MB" and "50/<bar max>%".
                        long fileSize = total / 1024 / 1024;
                        long uploadedData = uploaded / 1024;
                        long uploadedData1 = uploadedData / 1024;
                        if((uploaded >= uploadedData) && (uploadedData >= uploadedData1)) {
                            try {
                                // When total is 0, the long division throws ArithmeticException.
                                // The catch sets the bar to 0 and shows 0 percent.
                                progressValue = (int) (100 * uploaded / total);
                            }catch (java.lang.ArithmeticException e){
                                progressBar2.setProgress(0);
                                percentage.setText(String.valueOf(uploadedData1) + "/" + String.valueOf((int) fileSize) + "MB");
                                percentage1.setText("0" + "/" + String.valueOf(progressBar2.getMax()) + "%");
                            }

                            // At 100 percent the bar and labels are not updated again; the
                            // completion callback hides them instead.
                            if (progressValue < 100) {
                                progressBar2.setProgress(progressValue);
                                percentage.setText(String.valueOf(uploadedData1) + "/" + String.valueOf((int) fileSize) + "MB");
                                percentage1.setText(progressValue + "" + "/" + String.valueOf(progressBar2.getMax() + "%"));
                            }
                        }
                    }
                })
                .setMultipartFile("image", mimeType, myFile)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        try {
                            // A null result, as when the upload fails and e is set, hides the
                            // progress views and shows "failed". In that case blobId keeps
                            // whatever value it had before.
                            if (result != null) {
                                final JSONObject jsonObject = new JSONObject(result);
                                progressBar2.setVisibility(View.GONE);
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                // blobId from the response is what sendGpRequest later attaches.
                                // If "id" is absent, getString throws and the JSONException branch
                                // shows "Something went wrong.".
                                blobId = jsonObject.getString("id");
                                imageView.setImageBitmap(bitmap);
                                imageView.setVisibility(View.VISIBLE);
                                image_view_layout.setVisibility(View.VISIBLE);

                                Log.d("blob", blobId);
                                Toast.makeText(getActivity(), "File upload.", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            } else {
                                progressBar1.setVisibility(View.GONE);
                                hideLayout.setVisibility(View.GONE);
                                progressBar2.setVisibility(View.GONE);
                                progress_view.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                dialogsUtils.dismissProgressDialog();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                            progressBar1.setVisibility(View.GONE);
                            hideLayout.setVisibility(View.GONE);
                            progress_view.setVisibility(View.GONE);
                            progressBar2.setVisibility(View.GONE);
                            dialogsUtils.dismissProgressDialog();
                        }
                        // This runs on every path, so the shared progress dialog is dismissed even
                        // when a branch above already dismissed it.
                        dialogsUtils.dismissProgressDialog();
                    }
                });
    }

    public RequestQueue getStGatePass(){
        // Gate passes are fetched from Constants.base_url with the organisation id from
        // preferences, not from the partUrl base used by the batch and student requests.
        String requestUrl = Constants.base_url + "GatePassModule?OrgId=" + AppPreferenceHandler.getContextId(getActivity());
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                response -> {
                    // This reply closes the "Please Wait..." dialog shown in onCreateView, whether
                    // the parse below succeeds or fails.
                    dialogsUtils.dismissProgressDialog();
                    try {
                        receiveGatePass(response);
                        gate_pass_list.setVisibility(gatePassList.size() > 0 ? View.VISIBLE : View.GONE);
                        if (gatePassList.size() == 0) {
                            Toast.makeText((AppCompatActivity) getActivity(), "No Gate Pass Available", Toast.LENGTH_LONG).show();
                        }
                        // Inside the lambda, this is the fragment itself, which the adapter
                        // receives as the IGatePassFragment used for the row buttons.
                        mAdapter = new GatePassRecyclerAdapter((AppCompatActivity) getActivity(), this, gatePassList);
                        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager((AppCompatActivity) getActivity());
                        gate_pass_list.setLayoutManager(mLayoutManager1);
                        gate_pass_list.setItemAnimator(new DefaultItemAnimator());
                        gate_pass_list.setAdapter(mAdapter);
                    } catch (Exception e) {
                        dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                        if (getActivity() != null) Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                    Log.d("response", response);
                }, error -> {
            Log.e("error", error.toString());
            dialogsUtils.dismissProgressDialog();
            if (getActivity() != null) Toast.makeText((AppCompatActivity)getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }){@Override
        public Map<String, String> getHeaders () {
            return Utils.getHeaders(getActivity());
        }
        };
        // 100000 ms with three retries and multiplier 2 gives per-attempt timeouts of 100, 300,
        // 900 and 2700 seconds.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Clears and refills gatePassList from a JSON array in which every field is optional. The raw
     * JSONObject is kept on each GatePass so that accept and reject can send it back whole.
     */
    private void receiveGatePass(String response) throws Exception {
        gatePassList.clear();
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length() != 0) {
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String fullName, admissionId, profilePictureId, className, reason, gatePassDate, gpTime, gatePassId, textGatePassStatus, gatePassStatus;

                // A missing key, empty text or JSON null (read by getString as "null") falls back
                // to "0" for status, id and picture id, and to the text "null" for
                // textGatePassStatus and className.
                if (jsonObject.has("gatePassStatus")) {
                    gatePassStatus = jsonObject.getString("gatePassStatus");
                    if (gatePassStatus.equals("") || gatePassStatus.equals("null")) {
                        gatePassStatus = "0";
                    }
                }else{
                    gatePassStatus = "0";
                }

                if (jsonObject.has("gatePassId")) {
                    gatePassId = jsonObject.getString("gatePassId");
                    if (gatePassId.equals("") || gatePassId.equals("null")) {
                        gatePassId = "0";
                    }
                }else{
                    gatePassId = "0";
                }

                if (jsonObject.has("textGatePassStatus")) {
                    textGatePassStatus = jsonObject.getString("textGatePassStatus");
                    if (textGatePassStatus.equals("") || textGatePassStatus.equals("null")) {
                        textGatePassStatus = "null";
                    }
                }else{
                    textGatePassStatus = "null";
                }

                // The display fields fullName, admissionNumber, reason, gatePassDate and gpTime
                // fall back to "-" under the same missing, empty or "null" rule.
                if (jsonObject.has("fullName")) {
                    fullName = jsonObject.getString("fullName");
                    if (fullName.equals("") || fullName.equals("null")) {
                        fullName = "-";
                    }
                }else{
                    fullName = "-";
                }
                if (jsonObject.has("admissionNumber")) {
                    admissionId = jsonObject.getString("admissionNumber");
                    if (admissionId.equals("") || admissionId.equals("null")) {
                        admissionId = "-";
                    }
                }else{
                    admissionId = "-";
                }
                if (jsonObject.has("profilePictureId")) {
                    profilePictureId = jsonObject.getString("profilePictureId");
                    if (profilePictureId.equals("") || profilePictureId.equals("null")) {
                        profilePictureId = "0";
                    }
                }else{
                    profilePictureId = "0";
                }
                if (jsonObject.has("className")) {
                    className = jsonObject.getString("className");
                    if (className.equals("") || className.equals("null")) {
                        className = "null";
                    }
                }else{
                    className = "null";
                }
                if (jsonObject.has("reason")) {
                    reason = jsonObject.getString("reason");
                    if (reason.equals("") || reason.equals("null")) {
                        reason = "-";
                    }
                }else{
                    reason = "-";
                }
                if (jsonObject.has("gatePassDate")) {
                    gatePassDate = jsonObject.getString("gatePassDate");
                    if (gatePassDate.equals("") || gatePassDate.equals("null")) {
                        gatePassDate = "-";
                    }
                }else{
                    gatePassDate = "-";
                }

                if (jsonObject.has("gpTime")) {
                    gpTime = jsonObject.getString("gpTime");
                    if (gpTime.equals("") || gpTime.equals("null")) {
                        gpTime = "-";
                    }
                }else{
                    gpTime = "-";
                }

                GatePass gatePass = new GatePass();
                gatePass.setFullName(fullName);
                gatePass.setAdmissionNumber(admissionId);
                gatePass.setProfilePictureId(profilePictureId);
                gatePass.setClassName(className);
                gatePass.setReason(reason);
                gatePass.setGPDate(gatePassDate);
                gatePass.setGpTime(gpTime);
                gatePass.setGatePassId(gatePassId);
                gatePass.setTextGatePassStatus(textGatePassStatus);
                gatePass.setGatePassStatus(gatePassStatus);
                gatePass.setObject(jsonObject);
                gatePassList.add(gatePass);
            }

        }
    }

    /**
     * Sends a DELETE carrying the gate pass id. A 204 reply has no body, so JsonObjectRequest's
     * own parsing fails with ParseError; the 204 case is therefore handled inside
     * parseNetworkResponse, and the error listener skips its toast for ParseError.
     */
    private RequestQueue deleteGatePassRequest(GatePass gatePass, int position){
        String requestUrl = Constants.base_url + "GatePassModule?Id=" + gatePass.getGatePassId();
        RequestQueue queue = SingletonRequestQueue.getInstance((AppCompatActivity)getActivity()).getRequestQueue();
        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.DELETE, requestUrl, null,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    // A reply that does carry a JSON body reaches this listener, which also
                    // removes the row and refreshes the whole list.
                    gatePassList.remove(gatePass);
                    mAdapter.notifyDataSetChanged();
                    Log.d("response", String.valueOf(response));
                }, error -> {
            dialogsUtils.dismissProgressDialog();
            if (!(error instanceof ParseError) && getActivity() != null)
                Toast.makeText((AppCompatActivity) getActivity(), R.string.api_error, Toast.LENGTH_LONG).show();
            Log.e("error", error.toString());
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                int mStatusCode = response.statusCode;
                System.out.println("1212 : " + mStatusCode);
                if(mStatusCode == 204) {

                    // Can get more details such as response.headers
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText((AppCompatActivity) getActivity(), "Gate Pass has been deleted", Toast.LENGTH_LONG).show();
                        dialogsUtils.dismissProgressDialog();
                        gatePassList.remove(gatePass);
                        mAdapter.notifyDataSetChanged();
                    });
                }
                return super.parseNetworkResponse(response);
            }
            @Override
            public Map<String, String> getHeaders () throws AuthFailureError {
            return Utils.getHeaders((AppCompatActivity)getActivity());
        }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
        return queue;
    }
    /**
     * PUTs the whole stored gate pass object after updateStatus has set gatePassStatus to 1. On
     * success the row is marked "1" / "Accepted" and only that position is refreshed.
     */
    private RequestQueue acceptGatePass(JSONObject gatePassAcceptObject, GatePass gatePass, int position){
        String requestUrl = Constants.base_url + "GatePassModule";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.PUT, requestUrl, gatePassAcceptObject,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    gatePass.setGatePassStatus("1");
                    gatePass.setTextGatePassStatus("Accepted");
                    mAdapter.notifyItemChanged(position);
                    }, error -> {
            dialogsUtils.dismissProgressDialog();
            Log.e("error", error.toString());
            if (getActivity() != null) Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // This runs on a Volley worker thread before any status check, so the progress
                    // dialog is dismissed for every reply that reaches parsing.
                    dialogsUtils.dismissProgressDialog();
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    // On a 201 the row is updated from here through the main looper. The success
                    // listener sets the same values, so the row ends in the same state whichever
                    // path runs, or if both run.
                    if(response.statusCode == 201) {

                        // Can get more details such as response.headers
                        new Handler(Looper.getMainLooper()).post(() -> {
                            gatePass.setGatePassStatus("1");
                            gatePass.setTextGatePassStatus("Accepted");
                            mAdapter.notifyItemChanged(position);
                            System.out.println("PUT REQUEST SUCCESS:---------------");
                        });
                    }

                    // An empty body becomes success(null), so the success listener still runs. A
                    // body that is not JSON becomes a ParseError and goes to the error listener,
                    // even after the 201 update above.
                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-" + je);
                    return Response.error(new ParseError(je));
                }
            }
            @Override
            public Map<String, String> getHeaders () {
                return Utils.getStringHeaders(getActivity());
            }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Mirrors acceptGatePass with status 2 and the text "Rejected"; the same 201, empty-body and
     * ParseError rules apply.
     */
    private RequestQueue rejectGatePass(JSONObject gatePassAcceptObject, GatePass gatePass, int position){
        String requestUrl = Constants.base_url + "GatePassModule";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();
        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.PUT, requestUrl, gatePassAcceptObject,
                response -> {
                    dialogsUtils.dismissProgressDialog();
                    gatePass.setGatePassStatus("2");
                    gatePass.setTextGatePassStatus("Rejected");
                    mAdapter.notifyItemChanged(position);
                }, error -> {
            dialogsUtils.dismissProgressDialog();
            Log.e("error", error.toString());
            if (getActivity() != null) Toast.makeText(getActivity(), R.string.api_error, Toast.LENGTH_SHORT).show();
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    dialogsUtils.dismissProgressDialog();
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    // As in acceptGatePass, a 201 updates the row through the main looper, and the
                    // success listener would set the same values again.
                    if(response.statusCode == 201) {
                        // Can get more details such as response.headers
                        new Handler(Looper.getMainLooper()).post(() -> {
                            gatePass.setGatePassStatus("2");
                            gatePass.setTextGatePassStatus("Rejected");
                            mAdapter.notifyItemChanged(position);
                            System.out.println("PUT REQUEST SUCCESS:---------------");
                        });
                    }

                    return Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    System.out.println("Json Exception :-" + je);
                    return Response.error(new ParseError(je));
                }
            }
            @Override
            public Map<String, String> getHeaders () {
                return Utils.getStringHeaders(getActivity());
            }
        };
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
        return queue;
    }
    @Override
    public void deleteGatePass(GatePass gatePass, int position) {
        // Called by the adapter for a row's delete action. "No" only closes the dialog; "Yes"
        // shows the progress dialog, which the request handlers dismiss, and sends the DELETE.
        new AlertDialog.Builder(getContext())
                .setTitle("Delete")
                .setMessage("Are you sure you want to delete this gate pass?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity)getActivity(),"Please Wait...");
                        deleteGatePassRequest(gatePass, position);
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void acceptBtn(GatePass gatePass, int position) {
        // updateStatus changes the GatePass's own JSON object before the request is sent, so the
        // stored object holds status 1 even if the PUT later fails.
        new AlertDialog.Builder(getContext())
                .setTitle("Accept")
                .setMessage("Are you sure to approve this Gate pass?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity)getActivity(),"Please Wait...");
                        acceptGatePass(updateStatus(gatePass.getObject(), 1), gatePass, position);
                }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void rejectBtn(GatePass gatePass, int position) {
        // As with accept, the stored JSON is changed to status 2 before the PUT; the visible row
        // changes only after a successful reply.
        new AlertDialog.Builder(getContext())
                .setTitle("Reject")
                .setMessage("Are you sure to reject this Gate pass?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsUtils.showProgressDialogs((AppCompatActivity)getActivity(),"Please Wait...");
                        rejectGatePass(updateStatus(gatePass.getObject(), 2), gatePass, position);
                }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Returns the same JSONObject it was given, not a copy, with gatePassStatus replaced by the
     * integer id. A JSONException is only printed, and the object is returned anyway.
     */
    private JSONObject updateStatus(JSONObject gatePassObject, int id){
        JSONObject jsonObject = gatePassObject;
        try {
            jsonObject.remove("gatePassStatus");
            jsonObject.put("gatePassStatus", id);
            jsonObject.getInt("gatePassStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Non-cancelable framework AlertDialog titled "Alert", whose only button closes it. Here it is
     * used when a batch has no students.
     */
    private void showDialogsWithoutDashboard(String message) {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.dismiss();
                    }
                });
        final android.app.AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    private void generateGatePass(){
        // Connectivity is checked again on every tap rather than relying on the value read in
        // onCreateView.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentDate1 = currentDate.getText().toString();
                reason = reasonText.getText().toString();
                nameOfEscort = nameText.getText().toString();

                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // Every field except the photo is required: a chosen student, reason, escort
                    // name, the displayed date and both times, with the text "null" counted as
                    // empty. Anything missing shows one toast and sends nothing.
                    if (studentIdIndex.equals("") || reason.isEmpty() || nameOfEscort.isEmpty()
                            || currentDate1.equals("null") || currentDate1.isEmpty()
                            || stringStartTime.equals("null") || stringStartTime.isEmpty() || stringEndTime.equals("null") || stringEndTime.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.all_fields_mandatory, Toast.LENGTH_SHORT).show();
                    }else {
                        // A new non-cancelable ProgressDialog is created for each submit;
                        // sendGpRequest's success and error handlers dismiss it.
                        pDialog2 = new ProgressDialog(getActivity());
                        pDialog2.setMessage("Submit leave please wait....");
                        pDialog2.show();
                        pDialog2.setCancelable(false);
                        sendGpRequest(reason, nameOfEscort);

                    }
                } else {
                    Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Builds the POST body from the form state: reason, blobId only when a photo was uploaded,
     * userId as an integer, nameOfParty, gatePassDate from the calendar, gpTime and timeofArrival.
     */
    private RequestQueue sendGpRequest(String remark, String nameOfParty){
        String partUrl2 = partUrl + "GatePassModule";
        RequestQueue queue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", remark);
            if(!blobId.isEmpty()){
                jsonObject.put("blobId", blobId);
            }
            // Integer.valueOf throws NumberFormatException for an id that is not a number, and the
            // JSONException catch does not cover that exception.
            jsonObject.put("userId", Integer.valueOf(studentIdIndex));
            jsonObject.put("nameOfParty", nameOfParty);
            jsonObject.put("gatePassDate", newFormattedCurrentDate);
            jsonObject.put("gpTime", stringStartTime);
            jsonObject.put("timeofArrival", stringEndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, partUrl2, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On success a toast is shown and DashboardsActivity is started on top of the
                // current activity.
                pDialog2.dismiss();
                Toast.makeText(getActivity(), "Gate Pass Submitted Successfully", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                pDialog2.dismiss();
                // When the server replied, its raw body is shown as a long toast. With no reply,
                // as on a timeout or no connection, the generic internet error is shown.
                if (error.networkResponse != null) {
                    String json = null;
                    try {
                        json = new String(error.networkResponse.data, "utf-8");
                        if (getActivity() != null) Toast.makeText(getActivity(), json, Toast.LENGTH_LONG).show();
                    } catch (UnsupportedEncodingException e1) {
                        if (getActivity() != null) Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }else{
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }

            }
        }){
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
            @Override
            public String getBodyContentType()
            {
                // The content type is overridden to plain "application/json" for the JSON body.
                return "application/json";
            }
        };

        int socketTimeout = 100000;
        // Zero retries means the POST is attempted only once, with a 100000 ms timeout; the
        // multiplier has no effect without retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, VOLLEY_BACKUP_MULTI);
        jsonObjectRequest.setRetryPolicy(policy);

        queue.add(jsonObjectRequest);
        return queue;
    }
}
