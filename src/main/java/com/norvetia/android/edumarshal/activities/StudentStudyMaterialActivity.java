/*
 * Shows study-material notes for one chosen month, optionally narrowed to a subject, and downloads
 * their attached files. onCreate reads the stored session values and a default month, then fetches
 * the organization record; that response starts the first notes request, while a separate request
 * fills the subject spinner. Picking a month or a subject sends the notes request again, and
 * receiveAssignmentData refills the shared assignments, subjectassignments and len fields that the
 * response handler then uses to show either a fresh list or an empty-state message. For downloads,
 * downloadFile looks up each blob's file name and hands the blob to a version-specific downloader,
 * while a broadcast receiver, registered only between onResume and onPause, reacts to download
 * completion.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentStudyMaterialActivity extends BaseClassActivity implements IAssignmentListener {

    Spinner subject;
    ArrayList<String> subjectname;
    RecyclerView studyMaterialList;
    AttendanceSubjectSpinnerAdapter spinnerViewAdapter;
    /**
     * subselected starts empty; both an empty value and the placeholder text "Subject" mean no
     * subject filter when the notes list is built.
     */
    String partUrl, instituteType,userIdString, accessToken, contextId, roleId, returnType = "2",defaultDate, defaultFormattedDate,subselected = "";
    Button datePicker;
    LinearLayout calendarLayout, listHide;
    DialogsUtils dialogsUtils,dialogsUtils2;
    InternetDetector cd;
    /**
     * Set once in initialization, and only the organization request in onCreate depends on it;
     * later requests are sent without checking it again.
     */
    Boolean isInternetPresent = false;
    StudentAssignmentAdapter studentAssignmentAdapter;
    Url apiUrl;
    ImageView backBtn;
    TextView hideText,toolbar_Name;
    /**
     * Number of notes in the last notes response, counted before any subject filtering; zero
     * switches the screen to the empty-state message.
     */
    int len;

    /**
     * All notes of the chosen month, cleared and refilled by receiveAssignmentData on each notes
     * response.
     */
    ArrayList<AssignmentModel> assignments = new ArrayList<>();
    /**
     * Notes whose raw subject name equals subselected; it stays empty while no subject text has
     * been chosen.
     */
    ArrayList<AssignmentModel> subjectassignments = new ArrayList<>();
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    /**
     * Blob ids last passed to downloadFile, and the position reached in them; the completion
     * receiver reads both to decide whether to fetch another file.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;
    /**
     * Order matters: initialization sets partUrl and the views, getAppPreferences sets the ids
     * used in every URL and header, and selectMonth sets the default query date, all before any
     * request is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_study_material);
        initialization();
        getAppPreferences();
        selectMonth();
        // The organization request is the one that chains into the first notes load, so without
        // connectivity no notes are requested here, though the subject list below is still
        // fetched.
        if (isInternetPresent) {
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(StudentStudyMaterialActivity.this, "Loading Details....");
            }
            getOrganizationData();

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // The subject response also dismisses the progress dialog, so whichever of the subject and
        // notes responses arrives first closes it.
        selectsubject();
        // Replaces the back-button listener that initialization registered, so the toolbar arrow
        // goes to the dashboard.
        selectBack();
    }
    /**
     * Builds the spinner list with the placeholder "Subject" at position 0, starts the
     * asynchronous subject request that appends to that same list, then sets the adapter over it;
     * the response calls notifyDataSetChanged on spinnerViewAdapter, which must be assigned by the
     * time the response arrives.
     */
    private void selectsubject() {
        subjectname = new ArrayList<>();
        subjectname.add(("Subject"));
        fetchSubjects(defaultFormattedDate);
        spinnerViewAdapter = new AttendanceSubjectSpinnerAdapter(getApplicationContext(), subjectname);
        subject.setAdapter(spinnerViewAdapter);

        // Each selection stores the chosen text and reloads notes for the current month, because
        // the subject filter is applied while parsing a response rather than to lists already
        // loaded.
        subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder sets subselected to "Subject", which getAssignmentsData
                // treats like no filter; only an entry equal to "0" is skipped here.
                if (!subjectname.get(position).equals("0")) {
                    subselected = subjectname.get(position);
                    getAssignmentsData(defaultFormattedDate);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }
    /**
     * Requests the notes endpoint with no date query and uses only the subject names it returns.
     */
    private RequestQueue fetchSubjects(String checkedDate) {
        String url = partUrl + "StudentAssignment/GetNotes/" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Appends names to subjectname and then notifies the adapter so the spinner
                    // shows them; a parse error leaves in place whatever was appended before it.
                    receivesubjects(response);
                    spinnerViewAdapter.notifyDataSetChanged();

                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentStudyMaterialActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            // Each request built from the fields sends these four headers: the bearer token, the
            // role id as X-RX, the user id and the context id; Volley calls getHeaders when it
            // sends the request, so the values are read at that time.
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley's DefaultRetryPolicy with a 100000 ms first timeout, up to 3 retries and backoff
        // 2.0, so the timeout grows 100000, 300000, 900000 and 2700000 ms across the four
        // attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(request);

        return queue;
    }
    /**
     * Expects a JSON array whose first object holds a "subjectList" array; for example
     * [{"subjectList":["Maths",""]}] appends "Maths" and "-", and a JSON null element, read as the
     * text "null", also becomes "-". An empty outer or inner array adds nothing, leaving only the
     * placeholder, and a missing "subjectList" throws to the caller.
     */
    private void receivesubjects(String response) throws JSONException, ParseException {

            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                jsonArray = ((JSONObject) jsonArray.get(0)).getJSONArray("subjectList");
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = jsonArray.getString(i);
                        if(str.equals("") || str.equals("null")){
                            str = "-";
                        }
                        subjectname.add(str);
                    }
                }
            }
        }
    /**
     * Loads the organization record to learn instituteType, then starts the first notes request
     * from its response, so instituteType is set before the empty-state message can need it.
     */
    private RequestQueue getOrganizationData() {
        final String url = partUrl + "Organization/GetByOrganizationId/" + contextId;

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // If the record has no "instituteType" key, getString throws and the
                            // notes request on the next line is skipped; instituteType then stays
                            // null.
                            receiveInstituteType(response);
                            getAssignmentsData(defaultFormattedDate);


                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    // On failure only a log entry is written, and no notes request is started from
                    // this path.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));

        queue.add(postRequest);

        return queue;
    }
    /**
     * Reads a top-level JSON object; a JSON null value comes back from getString as the text
     * "null".
     */
    private void receiveInstituteType(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        instituteType = jsonObject.getString("instituteType");
    }
    /**
     * Fetches notes for checkedDate, the yyyy-MM-dd string kept in defaultFormattedDate, then
     * rebuilds the list from the fields receiveAssignmentData fills; the subject filter uses
     * subselected as it is when the response is parsed.
     */
    private RequestQueue getAssignmentsData(String checkedDate) {
        String url = partUrl + "StudentAssignment/GetNotes/" + contextId + "?date=" + checkedDate;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    receiveAssignmentData(response);
                    // len counts every note of the month, not just the filtered ones, so with a
                    // subject chosen and no match the list is shown but empty rather than the
                    // message.
                    if (len!= 0) {
                        listHide.setVisibility(View.VISIBLE);
                        hideText.setVisibility(View.GONE);
                        // The layout manager, animator and adapter are created anew on each
                        // successful load, replacing whatever the previous month or subject
                        // produced.
                        studyMaterialList.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StudentStudyMaterialActivity.this);
                        studyMaterialList.setLayoutManager(linearLayoutManager);
                        studyMaterialList.setItemAnimator(new DefaultItemAnimator());
                        ArrayList<AssignmentModel> assignmentModels = new ArrayList<>();
                        // An empty choice or the placeholder shows every note; any other choice
                        // shows the subset built during parsing.
                        if (subselected.equals("")|| subselected.equals("Subject")){
                            assignmentModels = assignments;
                        } else {
                            assignmentModels = subjectassignments;
                        }
                        // The adapter receives this activity, which implements
                        // IAssignmentListener, along with the chosen list and the mode string "2".
                        studentAssignmentAdapter = new StudentAssignmentAdapter(StudentStudyMaterialActivity.this, assignmentModels, "2");

                        studyMaterialList.setAdapter(studentAssignmentAdapter);
                        studentAssignmentAdapter.notifyDataSetChanged();
                    } else {
                        // The message names the institute type when it is known; a null type falls
                        // back to the plain word "institute".
                        if(instituteType == null){
                            hideText.setText("Dear Parent, the " + " institute has not posted any study material for your ward. Please check month and year");
                        }else if(instituteType.equals("College")){
                            hideText.setText("Dear Parent, the " + instituteType + " has not posted any study material for your ward. Please check month and year");
                        }else{
                            hideText.setText("Dear Parent, the " + instituteType + " has not posted any study material for your ward. Please check month and year");
                        }

                        listHide.setVisibility(View.GONE);
                        hideText.setVisibility(View.VISIBLE);
                    }
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                } catch (ParseException e) {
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
                // Network or server errors show the API error text and close the dialog; the views
                // keep whatever the previous load showed.
                Toast.makeText(StudentStudyMaterialActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                final Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);

                return headers;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(request);

        return queue;
    }
    /**
     * Turns the array of notes into AssignmentModel objects, putting all of them in assignments
     * and those matching subselected in subjectassignments; len is set before the loop, so if a
     * later item throws, len still holds the full array length while the lists hold only the items
     * parsed before it.
     */
    private void receiveAssignmentData(String response) throws JSONException, ParseException {
        blobIds.clear();
        JSONArray jsonArray = new JSONArray(response);

        len = jsonArray.length();
        assignments.clear();
        subjectassignments.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
                AssignmentModel assignmentModel = new AssignmentModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The raw subject name is kept for filtering; the copy read below is changed to
                // "-" for display, so the filter compares against the server text, not the changed
                // one.
                String SubjectName = jsonObject.getString("subjectName");
                // optInt gives 0 when the key is missing or not numeric, unlike the getString and
                // getInt reads here, which throw and abort the whole parse.
                int profilePictureId=jsonObject.optInt("profilePictureId");
                String createDate = jsonObject.getString("assignmentCreatedDate");
                String dueDate = jsonObject.getString("assignmentSubmissionDate");
                String title = jsonObject.getString("title");
                // Empty strings and JSON nulls, which getString returns as the text "null", are
                // shown as "-"; content and subjectName get the same treatment.
                if(title.equals("") || title.equals("null")){
                    title = "-";
                }
                String content = jsonObject.getString("content");
                if(content.equals("") || content.equals("null")){
                    content = "-";
                }

                String assignmentId = jsonObject.getString("assignmentId");
                String subjectName = jsonObject.getString("subjectName");
                if(subjectName.equals("") || subjectName.equals("null")){
                    subjectName = "-";
                }
                // Read as an int and stored as its decimal text, so 12 becomes "12"; a non-numeric
                // value throws.
                String subjectId = (((Integer) jsonObject.getInt("subjectId")).toString());
                String blobId = jsonObject.getString("blobId");
                int status = jsonObject.getInt("submissionStatus");
                // Codes map as 1 PENDING, 2 ANSWERED and 3 REJECTED; any other value, including 0,
                // is labelled ACCEPTED.
                String statusArray;
                if(status == 1){
                    statusArray = "PENDING";
                }else if(status == 2){
                    statusArray = "ANSWERED";
                }else if(status == 3){
                    statusArray = "REJECTED";
                }else{
                    statusArray = "ACCEPTED";
                }

            // The model first gets a list holding the raw blobId text, for example "null" when the
            // note has no attachment.
            ArrayList<String> ids = new ArrayList<>();
                ids.add(blobId);
                assignmentModel.setBlobIdList(ids);
                // Otherwise the text is read as a JSON array of objects with an "id" field, so
                // [{"id":"7"},{"id":"9"}] yields the ids "7" and "9". The list is cleared before
                // parsing, setBlobIdList is called again only when the array has entries, and a
                // parse error is logged without stopping this item.
                if (!blobId.equals("null") && !blobId.equals("") && !blobId.equals("[]")) {
                    try {
                        ids.clear();
                        JSONArray blobIds = new JSONArray(blobId);
                        if (blobIds.length() != 0) {
                            for (int j = 0; j < blobIds.length(); j++) {
                                JSONObject blobObject = blobIds.getJSONObject(j);
                                String idString = blobObject.getString("id");
                                ids.add(idString);
                            }
                            assignmentModel.setBlobIdList(ids);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                assignmentModel.setAssignmentId(assignmentId);
                assignmentModel.setContent(content);
                assignmentModel.setTitle(title);
                assignmentModel.setStatusArray(statusArray);
                assignmentModel.setSubjectIdArray(subjectId);
                assignmentModel.setSubjectNameArray(subjectName);
                assignmentModel.setCreateDate(createDate);
                assignmentModel.setSubmissionDate(dueDate);
                assignmentModel.setProfilePictureId(profilePictureId);
                // Matching uses the raw name and runs only once some subject text has been chosen;
                // the placeholder "Subject" matches only a subject with exactly that name.
                if(!subselected.equals("")) {
                    if (subselected.equals(SubjectName)) {
                        subjectassignments.add(assignmentModel);
                    }
                }

                assignments.add(assignmentModel);

        }

    }



    /**
     * Wires both the date button and the layout around it to the month picker, then sets the
     * defaults from Utils: one string is shown on the button, and the other becomes
     * defaultFormattedDate, the date sent with every notes request until a month is picked.
     */
    private void selectMonth() {

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();

            }
        });

        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthYearPicker();
            }
        });


        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate = Utils.dateFormatyymmdd();
        datePicker.setText(defaultDate);
    }
    /**
     * Opens the picker at the current month and year each time, not at the last choice;
     * Calendar.MONTH is zero-based.
     */
    private void monthYearPicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                .getInstance(month, year);

        dialogFragment.show(getSupportFragmentManager(), null);


        // The listener is attached after show() and runs only when the user confirms a month.
        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                // Builds the first day of the chosen month from today's calendar: monthOfYear is
                // zero-based, so index 2 gives a yyyy-03-01 query string and a Mar-yyyy button
                // label, with the month text in the default locale.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, monthOfYear);
                SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayFormat = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = dateFormate.format(calendar.getTime());
                // The dialog is shown only while the activity is not finishing; the notes request
                // below is sent either way.
                if (!isFinishing()) {
                    dialogsUtils.showProgressDialogs(StudentStudyMaterialActivity.this, "Loading Details....");
                }
                getAssignmentsData(defaultFormattedDate);
                datePicker.setText(displayFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Builds, without showing, a picker from the other library whose callback does what
     * monthYearPicker's does: store the first of the month as the query date, reload notes and
     * relabel the button; the caller must show the returned dialog.
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {
        YearMonthPickerDialog pickerDialog = new YearMonthPickerDialog(this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month);
                SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayFormat = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = dateFormate.format(calendar.getTime());

                if (!isFinishing()) {
                    dialogsUtils.showProgressDialogs(StudentStudyMaterialActivity.this, "Loading Details....");
                }
                getAssignmentsData(defaultFormattedDate);
                datePicker.setText(displayFormat.format(calendar.getTime()));
            }
        });

        return pickerDialog;
    }

    /**
     * Reads the stored session values; contextId goes into each URL path and all four feed the
     * request headers, so this must run before any request is built.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
    }

    /**
     * Binds views and builds helpers; partUrl is the base for the notes, subject and organization
     * endpoints, while file lookups use Constants.base_url. The back listener set here is replaced
     * later in selectBack.
     */
    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Study Material");
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        datePicker = findViewById(R.id.datePicker);
        calendarLayout = findViewById(R.id.calendar_layout);
        subject = findViewById(R.id.subject);
        listHide = findViewById(R.id.hide_study_material_list_layout);
        hideText = findViewById(R.id.hide_text);
        // The empty-state text starts hidden and is shown only when a notes response has no items.
        hideText.setVisibility(View.GONE);
        studyMaterialList = findViewById(R.id.study_material_list);
    }
    /**
     * Returns to the dashboard: super runs the default back handling, then DashboardsActivity is
     * started and this screen finished, the same path the toolbar arrow takes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, DashboardsActivity.class));
        this.finish();
    }
    private void selectBack() {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StudentStudyMaterialActivity.this, DashboardsActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
    }
    /**
     * Looks up a blob's metadata with mode=1 to get its file name and stores that name in
     * preferences, then downloads the same blob path, without the mode query, through the
     * downloader for the running Android version: DownloadTaskU on API 34 and up, DownloadTaskQ on
     * API 29 to 33, and the DownloadFileFromURL task below that.
     */
    private RequestQueue getAssignmentFileName(String blobIdString) {
        final String url = Constants.base_url + "fileblob/" + blobIdString + "?mode=1";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // A missing, empty or "null" file name stops here with a toast and no
                            // download.
                            if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null")) {
                                // One shared preference slot holds the name, so each lookup
                                // response overwrites the one before it.
                                AppPreferenceHandler.setFileNameToDownload(StudentStudyMaterialActivity.this, jsonObject.getString("fileName"));

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    DownloadTaskU downloadTask = new DownloadTaskU(StudentStudyMaterialActivity.this);
                                    downloadTask.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobIdString));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    DownloadTaskQ downloadTask = new DownloadTaskQ(StudentStudyMaterialActivity.this);
                                    downloadTask.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobIdString));

                                } else {
                                    new DownloadFileFromURL(StudentStudyMaterialActivity.this).execute(Constants.base_url + "fileblob/" + blobIdString);

                                }

                            }else{
                                Toast.makeText(StudentStudyMaterialActivity.this,"Unable to download this file",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", error.toString());
                        Toast.makeText(StudentStudyMaterialActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                // Unlike the other requests here, the headers come from Utils.getHeaders rather
                // than being built from the session fields.
                return Utils.getHeaders(StudentStudyMaterialActivity.this);
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));

        queue.add(postRequest);

        return queue;
    }

    // Starts the next queued file whenever a download finishes
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        // Acts only while an item remains after indexToBeDownloaded: with three ids and the index
        // at 1 it moves to 2 and looks that blob up, while at index 2, or with no list, it only
        // logs.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (filesToDownload != null && indexToBeDownloaded < filesToDownload.size() - 1) {
                indexToBeDownloaded = indexToBeDownloaded + 1;
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }
            } else {
                Log.d("DOWNLOAD ERROR", "filesToDownload is null or all files processed");
            }
        }
    };

    /**
     * Receives a note's blob ids through IAssignmentListener and stores the list, then starts a
     * name lookup for each id in order without waiting for earlier downloads, leaving
     * indexToBeDownloaded at the last position; an exception from one lookup is logged and the
     * loop goes on to the next id.
     */
    @Override
    public void downloadFile(ArrayList<String> blobIdArray) {

        filesToDownload = blobIdArray;
        if (filesToDownload != null && !filesToDownload.isEmpty()) {
            for (int i = 0; i < filesToDownload.size(); i++) {
                indexToBeDownloaded = i;
                try {
                    getAssignmentFileName(filesToDownload.get(i));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }

            }
        } else {
            Log.d("DOWNLOAD ERROR", "filesToDownload is null or empty");
        }

    }


    /**
     * Registers the completion receiver for the Constants.DownloadComplete action each time the
     * screen comes to the front, using the overload that takes flags on API 31 and above, and
     * resets the toolbar title.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar_Name.setText("Study Material");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, intentFilter, 2);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
    }


    /**
     * Unregisters the receiver registered in onResume; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws IllegalArgumentException, and
     * completions broadcast while paused are not received here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(DownloadCompleteReceiver);

    }
}
