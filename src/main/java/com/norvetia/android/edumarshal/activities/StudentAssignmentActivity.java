/*
 * Shows a student's assignments for a chosen month, lets the user narrow them by subject or search
 * them by name, and downloads attached files one after another. onCreate loads the stored
 * credentials and today's date, then requests the organization record; that response starts the
 * first assignment request. Later reloads from a month change, a spinner choice or a search all go
 * through getAssignmentsData, which rebuilds the shared assignments and subjectassignments lists
 * and sets a new adapter. Downloads are chained: downloadFile fetches the first blob, and each
 * DownloadComplete broadcast advances indexToBeDownloaded to fetch the next one.
 */
package com.norvetia.android.edumarshal.activities;

import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.AttendanceSubjectSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.StudentAssignmentAdapter;
import com.norvetia.android.edumarshal.model.AssignmentModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the IAssignmentListener, so downloadFile receives the list of blob ids to fetch. It also
 * inherits the toolbar and back-button handling from BaseClassActivity.
 */
public class StudentAssignmentActivity extends BaseClassActivity implements IAssignmentListener {
    /**
     * dialogsUtils drives the loading dialog shown by onCreate and by the month picker. Several
     * response paths dismiss it, so whichever request finishes first hides it.
     */
    DialogsUtils dialogsUtils, dialogsUtils2;
    /**
     * Filled by getAppPreferences and sent as the Authorization, X-UserId, X-ContextId and X-RX
     * headers on every request. Each getHeaders reads these fields when Volley sends the request,
     * so they must be loaded before the first request is queued.
     */
    String accessToken, userIdString, roleId, contextId;
    Url apiUrl;

    InternetDetector internetDetector;
    /**
     * Set once in initialization. Only onCreate reads it, so a connection lost later is not
     * detected here.
     */
    Boolean isInternetPresent = false;
    /**
     * partUrl is the API base that prefixes every relative path. instituteType stays null until
     * the organization response is parsed. subselected holds the chosen spinner label, and "" or
     * "Subject" means no subject filter.
     */
    String partUrl, returnType = "1", instituteType, subselected = "";
    AttendanceSubjectSpinnerAdapter spinnerViewAdapter;
    StudentAssignmentAdapter studentAssignmentAdapter;
    RecyclerView inboxList;
    LinearLayout listHide, calendarlayout;
    TextView hideMeetingText;
    Spinner subject;
    ImageView backBtn;
    Button datePicker;
    String defaultDate, defaultFormattedDate;
    /**
     * subjectname holds the spinner labels. Index 0 is always the "Subject" placeholder, and
     * fetchSubjects appends the real names after it.
     */
    ArrayList<String> subjectname, subjectID;
    /**
     * subjectassignments holds the entries of assignments whose subjectName equals subselected.
     * receiveAssignmentData clears and refills both lists on every response.
     */
    ArrayList<AssignmentModel> subjectassignments = new ArrayList<>();
    ArrayList<AssignmentModel> assignments = new ArrayList<>();
    /**
     * Cleared at the start of each parse. Inside the parse loop a local String named blobIds
     * shadows this field.
     */
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    /**
     * Position in filesToDownload of the blob being fetched. downloadFile resets it to 0, and
     * DownloadCompleteReceiver advances it by one per completion.
     */
    int indexToBeDownloaded;
    String searchDataStr = "";
    EditText assignmentSearchEt;
    TextView searchTv;
    ArrayList<String> filesToDownload;
    /**
     * Number of elements in the latest assignment response. getAssignmentsData uses it to choose
     * between showing the list and showing the empty-state text.
     */
    int len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_assignment);
        initialization();
        // Registered before any download can start, because each finished download announces
        // itself with the Constants.DownloadComplete action and the next file is requested only
        // from that broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On S and later the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
            // from other apps cannot reach it.
            registerReceiver(DownloadCompleteReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
        // Order matters. Credentials must be loaded before any request is queued. selectMonth sets
        // defaultFormattedDate, which both getOrganizationData's follow-up and selectsubject put
        // into their URLs.
        getAppPreferences();
        selectMonth();
        setToolBarTitle();
        // Offline, only the organization and assignment chain is skipped. selectsubject below
        // still queues the subject request.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getOrganizationData();

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        selectBack();
        selectsubject();
        actionSearch();
    }

    /**
     * Uses the optional "toolbarText" extra as the title. Without it the inherited default title
     * stays.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String text = intent.getStringExtra("toolbarText");
            setToolBarTitleText(text);
        }
    }
    /**
     * Resets the labels to the placeholder alone, then queues the subject fetch. The adapter wraps
     * this same list object, so the names appended in the response appear after
     * notifyDataSetChanged. Each month change calls this again, so the spinner gets a fresh list,
     * adapter and listener.
     */
    private void selectsubject() {
        subjectname = new ArrayList<>();
        subjectname.add("Subject");
        fetchSubjects(defaultFormattedDate);
        spinnerViewAdapter = new AttendanceSubjectSpinnerAdapter(getApplicationContext(),
                subjectname);
        subject.setAdapter(spinnerViewAdapter);
        subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Labels are compared with "0", so the placeholder also passes. Choosing it sets
                // subselected to "Subject", which getAssignmentsData treats as no filter.
                if(!subjectname.get(position).equals("0")) {
                    subselected = subjectname.get(position);
                    // Reloads the whole month instead of filtering locally, because
                    // subjectassignments is built from subselected only while a response is
                    // parsed.
                    String urlString = "StudentAssignment?date=" + defaultFormattedDate + "&selectedMonth=0&selectedYear=0";
                    getAssignmentsData(urlString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Uses the same endpoint and date as the assignment list. The subject names come from the
     * subjectList array of the response's first element.
     */
    private RequestQueue fetchSubjects(String date) {
        String urlString = partUrl + "StudentAssignment?date=" + date + "&selectedMonth=0&selectedYear=0";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    receivesubjects(response);
                    // receivesubjects has appended to subjectname, which the spinner adapter
                    // already wraps, so this refresh is enough to show the new labels.
                    spinnerViewAdapter.notifyDataSetChanged();
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentAssignmentActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", "Bearer " + accessToken);
                map.put("X-RX", roleId);
                map.put("X-UserId", userIdString);
                map.put("X-ContextId", contextId);
                return map;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley starts with a 100000 ms timeout, allows up to 3 retries, and adds timeout times
        // 2.0 after each failure. The wait therefore triples: 100 s, then 300 s, 900 s and 2700 s.
        // The same policy is used for every request here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receivesubjects(String response) throws JSONException, ParseException {

        // Expects a top-level array. An empty array makes getJSONObject(0) throw JSONException,
        // which fetchSubjects catches, leaving only the placeholder.
        JSONArray subjectList = new JSONArray(response);
        JSONObject jsonObject = subjectList.getJSONObject(0);
        JSONArray jsonArray = jsonObject.getJSONArray("subjectList");
        String subject;
        if (jsonArray.length() != 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                subject = jsonArray.getString(i);
                // Blank or "null" names become "-", so several unnamed subjects produce repeated
                // "-" entries.
                if (subject.equals("") || subject.equals("null"))
                    subject = "-";
                subjectname.add(subject);

            }
        }
    }

    /**
     * Replaces the click listener that initialization set on searchTv. An empty query only shows a
     * toast and sends no request.
     */
    private void actionSearch() {
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDataStr = assignmentSearchEt.getText().toString();
                if (searchDataStr.equals("")) {
                    Toast.makeText(StudentAssignmentActivity.this, "Please enter what you want to search.", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the soft keyboard before the results load.
                    StudentAssignmentActivity.this.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    String encodedSearch;
                    try {
                        // Encodes the query for use in a URL, so "math hw" is sent as "math+hw".
                        // UTF-8 is always supported in Java, so the fallback below keeps the raw
                        // text only as a formality.
                        encodedSearch = URLEncoder.encode(searchDataStr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        encodedSearch = searchDataStr;
                    }
                    // The path contains "Filter", and getAssignmentsData relies on that to tell a
                    // search from a month load when the result is empty.
                    String urlString = "StudentAssignment/GetFilteredAssignmentListByName?name=" + encodedSearch + "&y=test";
                    getAssignmentsData(urlString);
                }
            }
        });

    }

    /**
     * Fetches the organization named by contextId. Only its success path starts the first
     * assignment load. The error path only logs.
     */
    private RequestQueue getOrganizationData() {
        String urlString = partUrl + "Organization/GetByOrganizationId/" + contextId;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsed before the assignment load so the empty-state message can name the
                    // institute type. If parsing throws, no assignment request is made.
                    receiveInstituteType(response);
                    String urlString = "StudentAssignment?date=" + defaultFormattedDate + "&selectedMonth=0&selectedYear=0";
                    getAssignmentsData(urlString);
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("Authorization", "Bearer " + accessToken);
                map.put("X-RX", roleId);
                map.put("X-UserId", userIdString);
                map.put("X-ContextId", contextId);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private void receiveInstituteType(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        instituteType = jsonObject.getString("instituteType");
    }

    /**
     * Shared by the month, subject and search paths. urlType is a path relative to partUrl, and
     * the response replaces the whole displayed list.
     */
    private RequestQueue getAssignmentsData(String urlType) {
        String urlString = partUrl + urlType;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response == null) {
                        Toast.makeText(StudentAssignmentActivity.this, "No Assignment Data found!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (response.equals("[]") && urlType.contains("Filter")) {
                        Toast.makeText(StudentAssignmentActivity.this, "No search found!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    receiveAssignmentData(response);

                    if (len != 0) {
                        listHide.setVisibility(View.VISIBLE);
                        hideMeetingText.setVisibility(View.GONE);
                        inboxList.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(StudentAssignmentActivity.this);
                        inboxList.setLayoutManager(layoutManager);
                        inboxList.setItemAnimator(new DefaultItemAnimator());
                        ArrayList<AssignmentModel> list = new ArrayList<>();
                        // Shows the subset when a real subject is chosen. For example, with
                        // subselected "Physics" only entries whose subjectName is exactly
                        // "Physics" appear. The list is shown even if that subset is empty,
                        // because len counts every assignment.
                        if (!subselected.equals("") && !subselected.equals("Subject")) {
                            list = subjectassignments;
                        } else
                            list = assignments;

                        // A new adapter is built for each response, so rows start collapsed, since
                        // the parser sets expanded to false on every model.
                        studentAssignmentAdapter = new StudentAssignmentAdapter(StudentAssignmentActivity.this, list, "1");
                        inboxList.setAdapter(studentAssignmentAdapter);

                        studentAssignmentAdapter.notifyDataSetChanged();
                    } else {
                        // instituteType is null when the organization response has not arrived or
                        // failed to parse. A generic sentence is used in that case.
                        if(instituteType==null)
                            hideMeetingText.setText("Dear Parent, the  institute has not posted any study material for your ward. Please check month and year");
                     else if (instituteType.equals("College")) {
                            hideMeetingText.setText("Dear Parent, the " + instituteType + " has not posted any assignment for your ward. Please check month and year");
                        } else {
                            hideMeetingText.setText("Dear Parent, the " + instituteType + " has not posted any assignment for your ward. Please check month and year");
                        }
                        listHide.setVisibility(View.GONE);
                        hideMeetingText.setVisibility(View.VISIBLE);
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
                Toast.makeText(StudentAssignmentActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", "Bearer " + accessToken);
                map.put("X-UserId", userIdString);
                map.put("X-ContextId", contextId);
                map.put("X-RX", roleId);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * Builds one AssignmentModel per array element. Every model goes into assignments, and
     * matching ones also go into subjectassignments. A missing required key throws JSONException
     * and stops the loop. Because both lists were cleared first, they then hold only the elements
     * parsed before the failure.
     */
    private void receiveAssignmentData(String response) throws JSONException, ParseException {
        blobIds.clear();
        String createdDate, submissionDate, title, assignmentId, subjectIdText, subjectNameText, content, blobId = "",
                status = "REJECTED", assignmentGrade = "", remarks = "";
        JSONArray studentAssignmentList = new JSONArray(response);
        JSONObject jsonObject;
        len = studentAssignmentList.length();
        int index;
        assignments.clear();
        subjectassignments.clear();
        // Declared outside the loop, so an element without isShowSubmitButton keeps the previous
        // element's value. The first element defaults to false.
        boolean showSubmitButton = false;
        for (int i = 0; i < studentAssignmentList.length(); i++) {
            AssignmentModel assignmentModel = new AssignmentModel();
            jsonObject = studentAssignmentList.getJSONObject(i);

            String subjectName = jsonObject.getString("subjectName");
            int profilePic = jsonObject.getInt("profilePictureId");
            createdDate = jsonObject.getString("assignmentCreatedDate");
            submissionDate = jsonObject.getString("assignmentSubmissionDate");
            assignmentGrade = jsonObject.getString("assignmentScore");
            // A JSON null is returned by getString as the text "null", so both it and a blank
            // value are stored as "".
            if (assignmentGrade.equals("") || assignmentGrade.equals("null")) {
                assignmentGrade = "";
            }
            remarks = jsonObject.getString("remark");
            if (remarks.equals("") || remarks.equals("null")) {
                remarks = "";
            }
            if (jsonObject.has("isShowSubmitButton"))
                showSubmitButton = jsonObject.getBoolean("isShowSubmitButton");
            title = jsonObject.getString("title");
            // Title and content are shown as "-" when they are null, the text "null" or blank.
            if (title == null || title.equals("null")) {
                title = "-";
            }
            if (title.equals(""))
                title = "-";
            content = jsonObject.getString("content");
            if (content == null || content.equals("null")) {
                content = "-";
            }
            if (content.equals(""))
                content = "-";
            assignmentId = jsonObject.getString("assignmentId");
            subjectNameText = jsonObject.getString("subjectName");
            if (subjectNameText.equals("") || subjectNameText.equals("null")) {
                subjectNameText = "-";
            }
            // subjectId must be an integer in the JSON, otherwise getInt throws and parsing stops.
            subjectIdText = Integer.valueOf(jsonObject.getInt("subjectId")).toString();
            blobId = jsonObject.getString("blobId");
            // Holds the raw blobIdsList text, which becomes the teacher-response id list below. It
            // stays "" when the key is absent.
            String blobIds = "";

            if (jsonObject.has("blobIdsList")) {
                blobIds = jsonObject.getString("blobIdsList");
            }
            // Maps submissionStatus to a label: 1 is PENDING, 2 is ANSWERED, 3 is REJECTED, and
            // any other value, such as 0 or 4, is ACCEPTED.
            index = jsonObject.getInt("submissionStatus");
            if (index == 1) {
                status = "PENDING";
            } else if (index == 2) {
                status = "ANSWERED";
            } else if (index == 3) {
                status = "REJECTED";
            } else
                status = "ACCEPTED";
            // The model holds this same list object, so later changes to it show in the model.
            // blobId "null" leaves ["null"]. Text such as [{"id":"a1"},{"id":"b2"}] becomes
            // ["a1","b2"]. If parsing throws after the clear, the model keeps an empty list.
            ArrayList<String> stringArrayList = new ArrayList<>();
            stringArrayList.add(blobId);
            assignmentModel.setBlobIdList(stringArrayList);
            try {
                if (!blobId.equals("null") && !blobId.equals("") && !(blobId.equals("[]"))) {
                    stringArrayList.clear();
                    JSONArray blobArray = new JSONArray(blobId);
                    if (blobArray.length() != 0) {
                        // index is reused as the loop counter. This is safe only because status
                        // was already derived from it above.
                        for (index = 0; index < blobArray.length(); index++) {
                            jsonObject = blobArray.getJSONObject(index);
                            stringArrayList.add(jsonObject.getString("id"));
                        }
                        assignmentModel.setBlobIdList(stringArrayList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList<String> stringTeacherBlobIds = new ArrayList<>();
            // Stringifies each element of blobIdsList, so [12,15] becomes ["12","15"]. Invalid
            // text is logged and leaves the list empty.
            if (!blobIds.equals("null") && !blobIds.equals("") && !(blobIds.equals("[]"))) {
                try {
                    JSONArray blobIdsArray = new JSONArray(blobIds);
                    if (blobIdsArray.length() != 0) {
                        for (index = 0; index < blobIdsArray.length(); index++) {
                            stringTeacherBlobIds.add(String.valueOf(blobIdsArray.get(index)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            assignmentModel.setExpanded(false);
            assignmentModel.setAssignmentId(assignmentId);
            assignmentModel.setContent(content);
            assignmentModel.setTitle(title);
            assignmentModel.setStatusArray(status);
            assignmentModel.setSubjectIdArray(subjectIdText);
            assignmentModel.setSubjectNameArray(subjectNameText);
            assignmentModel.setCreateDate(createdDate);
            assignmentModel.setSubmissionDate(submissionDate);
            assignmentModel.setProfilePictureId(profilePic);
            assignmentModel.setShowSubmitButton(showSubmitButton);
            assignmentModel.setStudentGrade(assignmentGrade);
            assignmentModel.setRemark(remarks);
            assignmentModel.setTeacherResponseBlobId(stringTeacherBlobIds);

            // Requires an exact, case-sensitive match with the spinner label. The "Subject"
            // placeholder matches only a subject literally given that name.
            if (!subselected.equals("") && subselected.equals(subjectName)) {
                subjectassignments.add(assignmentModel);
            }
            assignments.add(assignmentModel);

        }
    }

    /**
     * Both the button and its surrounding layout open the picker. This replaces the listener that
     * initialization set on datePicker. The two date fields must be set here, before selectsubject
     * reads defaultFormattedDate.
     */
    private void selectMonth() {
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });
        calendarlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });
        defaultDate = com.norvetia.android.edumarshal.Util.Utils.dateFormatmm();
        defaultFormattedDate = com.norvetia.android.edumarshal.Util.Utils.dateFormatyymmdd();
        datePicker.setText(defaultDate);
    }

    /**
     * The picker always opens at the current month and year, not at the month chosen last.
     */
    private void monthYearPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                .getInstance(calendar.get(Calendar.MONTH), year);

        dialogFragment.show(getSupportFragmentManager(), null);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(YEAR, year);
                // The day is set to 1 before the month to prevent rollover. If today is the 31st
                // and February is picked, setting the month first would give February 31, which
                // the lenient Calendar moves into March.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(MONTH, monthOfYear);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat MMyyformat = new SimpleDateFormat("MMM");
                // Produces the yyyy-MM-dd text for the first day of the chosen month. monthOfYear
                // is zero-based, as Calendar.MONTH expects.
                defaultFormattedDate = format.format(calendar.getTime());
                dialogsUtils.showProgressDialogs(StudentAssignmentActivity.this, "Loading Details....");
                assignmentSearchEt.setText("");
                // Clears the search box, rebuilds the subject list for the new month, and
                // re-attaches the search listener before reloading. The button then shows only the
                // short month name.
                selectsubject();
                actionSearch();
                String urlString = "StudentAssignment?date=" + defaultFormattedDate + "&selectedMonth=0&selectedYear=0";
                getAssignmentsData(urlString);
                datePicker.setText(MMyyformat.format(calendar.getTime()));
            }
        });

    }

    /**
     * An alternative picker that also reloads the chosen month and labels the button with month
     * and year. Unlike monthYearPicker, it leaves the subject spinner and search box unchanged.
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {
        return new YearMonthPickerDialog(StudentAssignmentActivity.this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(YEAR, year);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(MONTH, month);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat MMyyformat = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = format.format(calendar.getTime());
                dialogsUtils.showProgressDialogs(StudentAssignmentActivity.this, "Loading Details....");
                String urlString = "StudentAssignment?date=" + defaultFormattedDate + "&selectedMonth=0&selectedYear=0";
                getAssignmentsData(urlString);
                datePicker.setText(MMyyformat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Reads the credentials that every request's getHeaders sends.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    /**
     * Finds the views and reads the API base and connectivity. The click listeners set here on the
     * back, date and search views are later replaced by selectBack, selectMonth and actionSearch.
     */
    private void initialization() {
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        internetDetector = new InternetDetector(getApplicationContext());
        isInternetPresent = internetDetector.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        datePicker = findViewById(R.id.datePicker);
        datePicker.setOnClickListener(this);
        calendarlayout = findViewById(R.id.calendarlayout);
        listHide = findViewById(R.id.hide_meeting_list_layout);
        // The list and the empty-state text both start invisible until the first assignment
        // response chooses one of them.
        listHide.setVisibility(View.INVISIBLE);
        hideMeetingText = findViewById(R.id.hide_meeting_list_text);
        hideMeetingText.setVisibility(View.INVISIBLE);
        inboxList = findViewById(R.id.meeting_list);
        subject = findViewById(R.id.subject);
        assignmentSearchEt = findViewById(R.id.assignment_search);
        searchTv = findViewById(R.id.search_action);
        searchTv.setOnClickListener(this);
    }

    /**
     * Opens the dashboard and finishes this screen instead of only returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(StudentAssignmentActivity.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the listener set in initialization, so the back button goes to the dashboard, as
     * the system back action does.
     */
    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentAssignmentActivity.this, DashboardsActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Requests blob metadata with mode=1 to learn the file name. If there is one, it is stored in
     * app preferences and the download is started. On a missing name, bad JSON or a network error,
     * the receiver is called directly with a null intent, so one failed file still advances the
     * chain to the next.
     */
    private RequestQueue getAssignmentFileName(final String blobId) {
        String host = Constants.base_url + "fileblob/" + blobId + "?mode=1";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(StudentAssignmentActivity.this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, host, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null")) {
                        AppPreferenceHandler.setFileNameToDownload(StudentAssignmentActivity.this, jsonObject.getString("fileName"));

                        // API 34 is Android 14 and API 29 is Android 10. Those levels select
                        // DownloadTaskU, then DownloadTaskQ, and older devices use the
                        // DownloadFileFromURL task.
                        if (Build.VERSION.SDK_INT >= 34) {
                            DownloadTaskU downloader = new DownloadTaskU(StudentAssignmentActivity.this);

                            downloader.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));

                        } else if (Build.VERSION.SDK_INT >= 29) {
                            DownloadTaskQ downloader = new DownloadTaskQ(StudentAssignmentActivity.this);

                            downloader.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                        } else {
                            new DownloadFileFromURL(StudentAssignmentActivity.this)
                                    .execute(Constants.base_url + "fileblob/" + blobId);
                        }

                    } else {
                        Toast.makeText(StudentAssignmentActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                        DownloadCompleteReceiver.onReceive(StudentAssignmentActivity.this, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DownloadCompleteReceiver.onReceive(StudentAssignmentActivity.this, null);
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentAssignmentActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                DownloadCompleteReceiver.onReceive(StudentAssignmentActivity.this, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", "Bearer " + accessToken);
                map.put("X-UserId", userIdString);
                map.put("X-ContextId", contextId);
                map.put("X-RX", roleId);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    @Override
    public void downloadFile(ArrayList<String> blobId) {

        /**
         * Handling multiple file download: the first file is requested here, the rest
         * through the broadcast receiver.
         *
         * @see StudentAssignmentActivity#DownloadCompleteReceiver
         * @see DownloadFileFromURL#onPostExecute
         * @see DownloadTaskQ
         * @see DownloadTaskU
         */
        filesToDownload = blobId;
        // Starts a new chain from the first id. Calling this again while a chain is running
        // replaces the list and restarts the count. An empty list throws, and the exception is
        // only logged.
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }

    /**
     * Advances the chain once per completion. With three ids, index 0 is fetched first, the first
     * broadcast fetches 1, the second fetches 2, and the third raises the index to 3, where the
     * chain stops. Any later broadcast only logs.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (filesToDownload != null && indexToBeDownloaded < filesToDownload.size()) {
                indexToBeDownloaded += 1;
                if (indexToBeDownloaded < filesToDownload.size()) {
                    try {
                        getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                    } catch (Exception e) {
                        Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                    }
                }
            } else {
                Log.d("DOWNLOAD ERROR", "filesToDownload is null or index out of bounds");
            }
        }
    };

    /**
     * Handling multiple file download
     *
     * @see StudentAssignmentActivity#downloadFile
     * @see DownloadTaskQ
     * @see DownloadTaskU
     * @see DownloadFileFromURL
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver stops getting broadcasts once the
        // activity is destroyed.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
