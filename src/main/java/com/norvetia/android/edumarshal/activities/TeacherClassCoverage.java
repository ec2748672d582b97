/*
 * Lets a teacher record class coverage by choosing a batch, then a subject, then a session,
 * picking a date and posting these with an optional topic and remark as JSON. Selection runs as a
 * chain of Volley GET requests: each spinner choice clears the lists below it and loads the next
 * level from an endpoint keyed by the choices made so far. Each level keeps parallel lists of
 * labels and ids whose first entry is a placeholder with id "0". The spinner listeners copy the
 * chosen id into a shared field, which the submit check and the POST body both read. A progress
 * dialog is shown before each load and dismissed in that load's callbacks.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.ClassCoverageBatchSppinner;
import com.norvetia.android.edumarshal.adapter.ClassCoverageSessionSppinner;
import com.norvetia.android.edumarshal.adapter.ClassCoverageSubjectSppinner;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherClassCoverage extends BaseClassActivity {
    /**
     * Backoff multiplier given to every DefaultRetryPolicy here; on each retry Volley grows the
     * timeout by the current timeout times this value.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    /**
     * Retry count for the three GET loads; the POST uses zero retries instead.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    /**
     * Thirty seconds expressed in milliseconds.
     */
    public static final int VOLLEY_TIMEOUT = 30 * 1000;
    /**
     * Date in year-month-day order, sent as dateofClass; the text shown in ccDate uses
     * day-month-year, so the two are kept apart.
     */
    String dateTime = "";
    Toolbar toolbar;
    String userIdString, accessToken, contextId, roleId, categoryId, schoolName;
    Integer logoId;
    Url apiUrl;
    /**
     * Ids of the current batch, subject and session choices; each becomes "" (syllabusIdIndex
     * becomes null) when the placeholder entry is chosen, and the submit check tests the batch and
     * subject fields against "".
     */
    String partUrl, subjectIdIndex, sessionIdIndex, batchIdIndexStr, moduleValueStr, syllabusIdIndex;
    /**
     * Parallel lists behind the spinners: a label list plus an id or content list per level, where
     * index i of one matches index i of the other and index 0 holds the placeholder.
     */
    ArrayList<String> ccBatchArray, ccBatchIdArray, ccSubjectArray, ccSessionTitleArray, ccSessionContentArray;
    /**
     * Replaced by new lists in initialization and again on every subject or session load.
     */
    ArrayList<String> ccSubjectIdArray = new ArrayList<>();
    ArrayList<String> ccSyllabusIdArray = new ArrayList<>();
    Spinner ccBatchSpinner, ccSubjectSpinner, ccSessionSpinner;
    EditText ccSessionTopic, ccRemark;
    TextView ccDate;
    LinearLayout selectDate;
    DatePickerDialog picker;
    Button ccSubmit;
    int batchIdIndex;

    ClassCoverageBatchSppinner classCoverageBatchSppinner;
    ClassCoverageSubjectSppinner classCoverageSubjectSppinner;
    ClassCoverageSessionSppinner classCoverageSessionSppinner;
    DialogsUtils dialogsUtils;
    InternetDetector cd;
    /**
     * Read once in onCreate to decide whether the first batch load runs.
     */
    Boolean isInternetPresent = false;

    /**
     * Sets the toolbar text from the "toolbarText" extra when the launching intent carries one;
     * otherwise the title is left unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_coverage);

        // The lists and views must exist before the select methods below add placeholders and
        // attach adapters and listeners to them.
        initialization();
        // Among other values this loads userIdString, which later goes into the subject mapping
        // URL.
        getAppPreferences();

        selectDate();
        selectBatch();
        selectSubject();

        selectSessionNumber();
        // Runs after initialization, so the listener it sets replaces the one that initialization
        // put on the submit button.
        submit();
        setToolBarTitle();

        // partUrl is the base for every endpoint and is set before any request starts; spinner
        // listeners only request data for a non-placeholder choice, which needs a loaded batch
        // list.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection no batch list is requested, and the user is sent to the dashboard.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(TeacherClassCoverage.this, "Loading....");
            getBatch();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(TeacherClassCoverage.this, DashboardsActivity.class);
            startActivity(i);
        }

    }

    private void submit() {
        ccSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in the order batch, subject, date, and only the first missing
                // item is reported; topic and remark may stay empty.
                String ccSessionTopicString = ccSessionTopic.getText().toString();
                String ccRemarkString = ccRemark.getText().toString();
                String ccDateString = ccDate.getText().toString();

                // batchIdIndexStr and subjectIdIndex become "" when their placeholder is selected.
                if (batchIdIndexStr.equals("")) {
                    Toast.makeText(TeacherClassCoverage.this, "Please select batch", Toast.LENGTH_SHORT).show();
                } else if (subjectIdIndex.equals("")) {
                    Toast.makeText(TeacherClassCoverage.this, "Please select Subject", Toast.LENGTH_SHORT).show();
                } else if (ccDateString.equals("")) {
                    Toast.makeText(TeacherClassCoverage.this, "Select date", Toast.LENGTH_SHORT).show();
                } else {
                    postClassCoverageData();
                }
            }
        });
    }

    /**
     * Builds the coverage JSON from the current selection and text fields, POSTs it to the
     * ClassCoverage endpoint on the shared queue, and returns that queue.
     */
    private RequestQueue postClassCoverageData() {
        final String url = partUrl + "ClassCoverage";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        RequestQueue newQueue = requestQueue;
        final String ccSessionTopicString = ccSessionTopic.getText().toString();
        final String ccRemarkString = ccRemark.getText().toString();
        final String ccDateString = ccDate.getText().toString();

        final JSONObject object = new JSONObject();
        try {
            // The remarks key is added only when the remark field has text; the other five keys
            // are the same in both branches.
            if (ccRemarkString.equals("")) {
                object.put("batchId", batchIdIndexStr);
                object.put("subjectId", subjectIdIndex);
                // syllabusIdIndex is null when no session is chosen; org.json's put with a null
                // value removes the key rather than storing it, so syllabusId is then left out.
                object.put("syllabusId", syllabusIdIndex);
                object.put("sessionTopic", ccSessionTopicString);
                // Sends dateTime, the year-first string, not the day-first text shown in ccDate.
                object.put("dateofClass", dateTime);
            } else {
                object.put("batchId", batchIdIndexStr);
                object.put("subjectId", subjectIdIndex);
                object.put("syllabusId", syllabusIdIndex);
                object.put("sessionTopic", ccSessionTopicString);
                object.put("dateofClass", dateTime);
                object.put("remarks", ccRemarkString);
            }
            Log.d("object", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest strPostRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the form is cleared and each spinner gets its adapter again;
                        // setting an adapter moves the spinner back to position 0, the
                        // placeholder, ready for a new record.
                        dialogsUtils.dismissProgressDialog();
                        final String ccSessionTopicString = ccSessionTopic.getText().toString();
                        final String ccRemarkString = ccRemark.getText().toString();
                        final String ccDateString = ccDate.getText().toString();
                        ccSessionTopic.setText("");
                        ccSessionTopic.setHint("Session Topic");
                        ccDate.setText("");
                        ccDate.setHint("DD-MM-YYYY");
                        ccRemark.setText("");
                        ccRemark.setHint("Remark");
                        ccBatchSpinner.setAdapter(classCoverageBatchSppinner);
                        ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);
                        ccSessionSpinner.setAdapter(classCoverageSessionSppinner);

                        Log.d("strPostRequest response", String.valueOf(response));

                        Toast.makeText(TeacherClassCoverage.this, R.string.success, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogsUtils.dismissProgressDialog();
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return object.toString() == null ? null : object.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }
        };
        // Waits 100 seconds with zero retries, so Volley never sends a slow POST a second time.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, VOLLEY_BACKUP_MULTI);
        strPostRequest.setRetryPolicy(policy);
        newQueue.add(strPostRequest);
        return newQueue;
    }

    /**
     * Seeds the session spinner with only its placeholder and, on each choice, fills the topic
     * field and records the syllabus id.
     */
    private void selectSessionNumber() {
        // The three session lists start with a placeholder whose content and syllabus id are "0",
        // the marker the listener tests.
        ccSessionTitleArray.add("-Select Session Number-");
        ccSessionContentArray.add("0");
        ccSyllabusIdArray.add("0");

        classCoverageSessionSppinner = new ClassCoverageSessionSppinner(this, ccSessionTitleArray, ccSessionContentArray, ccSyllabusIdArray);
        ccSessionSpinner.setAdapter(classCoverageSessionSppinner);
        ccSessionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A content of "0" marks the placeholder; choosing it clears sessionIdIndex and
                // sets syllabusIdIndex to null, so no syllabusId is posted.
                if (!ccSessionContentArray.get(position).equals("0")) {
                    sessionIdIndex = ccSessionContentArray.get(position);
                    Log.d("sessionIdIndex", sessionIdIndex);
                    // The topic box is filled from the content list, not the title list, so the
                    // user sees the session text and may edit it before submitting.
                    String topicForSession = ccSessionContentArray.get(position);

                    // Uses the same index in the syllabus list, since receiveSessionData fills all
                    // three lists in step.
                    syllabusIdIndex = ccSyllabusIdArray.get(position);
                    ccSessionTopic.setText(topicForSession);
                } else {
                    sessionIdIndex = "";
                    syllabusIdIndex = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Each real subject choice starts a session load for that subject, after dropping any earlier
     * session choice.
     */
    private void selectSubject() {
        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");
        classCoverageSubjectSppinner = new ClassCoverageSubjectSppinner(this, ccSubjectArray, ccSubjectIdArray);
        ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);
        ccSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Cleared on every subject change, including a change back to the placeholder, so
                // a syllabus id from an earlier subject is not posted.
                syllabusIdIndex = null;
                if (!ccSubjectIdArray.get(index).equals("0")) {
                    subjectIdIndex = ccSubjectIdArray.get(index);
                    Log.d("subjectIdIndex", subjectIdIndex);
                    dialogsUtils.showProgressDialogs(TeacherClassCoverage.this, "Loading Session....");
                    // The old sessions are cleared and the adapter is attached again, so the
                    // session spinner stops offering the old subject's entries while the new ones
                    // load.
                    ccSessionTitleArray.clear();
                    ccSessionContentArray.clear();
                    ccSessionSpinner.setAdapter(classCoverageSessionSppinner);

                    // Passes the chosen subject id; getSessionDetails reads the batch id from
                    // batchIdIndexStr itself.
                    getSessionDetails(subjectIdIndex);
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
     * Each real batch choice reloads the subject list for that batch; the placeholder only resets
     * the batch id.
     */
    private void selectBatch() {
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");
        classCoverageBatchSppinner = new ClassCoverageBatchSppinner(this, ccBatchArray, ccBatchIdArray);
        ccBatchSpinner.setAdapter(classCoverageBatchSppinner);
        ccBatchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {

                if (!ccBatchIdArray.get(index).equals("0")) {
                    batchIdIndexStr = ccBatchIdArray.get(index);
                    Log.d("batchIdIndexStr", batchIdIndexStr);
                    dialogsUtils.showProgressDialogs(TeacherClassCoverage.this, "Loading Subject....");

                    // Both the subject lists and the session lists are cleared, because sessions
                    // depend on the subject, which depends on the batch.
                    ccSubjectArray.clear();
                    ccSubjectIdArray.clear();
                    ccSessionTitleArray.clear();
                    ccSessionContentArray.clear();
                    ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);

                    getSubjectDetails(batchIdIndexStr);
                } else {
                    batchIdIndexStr = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Opens a date picker that starts at today's date and writes the chosen date in two forms.
     */
    private void selectDate() {
        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                picker = new DatePickerDialog(TeacherClassCoverage.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // DatePicker months are zero-based, so 1 is added; parts are not
                        // zero-padded, so month index 0 and day 7 show as 7-1 followed by the
                        // year.
                        ccDate.setText(d + "-" + (m + 1) + "-" + y);
                        // The same values in year-month-day order are kept for the request body.
                        dateTime = y + "-" + (m + 1) + "-" + d;
                        Toast.makeText(getApplicationContext(), dateTime, Toast.LENGTH_SHORT).show();
                    }
                }, year, month, day);
                picker.show();
            }
        });
    }

    /**
     * Copies stored login and school values into fields; userIdString later goes into the subject
     * mapping URL.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        categoryId = AppPreferenceHandler.getCategoryId(this);
    }

    /**
     * Creates fresh lists for every level and binds the views; it must run before any select
     * method.
     */
    private void initialization() {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();
        ccSessionTitleArray = new ArrayList<>();
        ccSessionContentArray = new ArrayList<>();
        ccSyllabusIdArray = new ArrayList<>();

        dialogsUtils = new DialogsUtils();
        ccBatchSpinner = findViewById(R.id.cc_batch_spinner);
        ccSubjectSpinner = findViewById(R.id.cc_subject_spinner);
        ccSessionSpinner = findViewById(R.id.cc_session_spinner);
        selectDate = findViewById(R.id.cc_select_date);
        ccSessionTopic = findViewById(R.id.cc_session_topic);
        ccRemark = findViewById(R.id.cc_remark_content);
        ccDate = findViewById(R.id.cc_show_date);
        ccSubmit = findViewById(R.id.cc_submit);
        ccSubmit.setOnClickListener(this);
    }

    /**
     * GETs the syllabus entries for the chosen batch and subject and rebuilds the session spinner
     * from the reply.
     */
    private RequestQueue getSessionDetails(String subjectIdIndex) {
        final String url = partUrl + "Syllabus?batchId=" + batchIdIndexStr + "&subjectId=" + subjectIdIndex;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        RequestQueue newQueue = requestQueue;
        // Request a string response from the provided URL.
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // receiveSessionData replaces the list fields with new lists, so a new
                            // adapter is built over them; the previous adapter still holds the old
                            // lists.
                            receiveSessionData(response);
                            classCoverageSessionSppinner = new ClassCoverageSessionSppinner(TeacherClassCoverage.this, ccSessionTitleArray, ccSessionContentArray, ccSyllabusIdArray);
                            ccSessionSpinner.setAdapter(classCoverageSessionSppinner);

                            // A size of 1 means only the placeholder was added, so the reply held
                            // no sessions; the subject spinner is opened and an alert asks for
                            // another choice without leaving the screen.
                            if (ccSessionTitleArray.size() == 1) {
                                ccSubjectSpinner.performClick();
                                showDialogsWithoutDashboard("Sorry no session is allotted to you. Try another batch or subject");
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }
        };
        // The first timeout is 30 s with 3 retries and multiplier 2; Volley adds the timeout times
        // the multiplier on each retry, so the four attempts wait 30, 90, 270 and 810 seconds.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        strRequest.setRetryPolicy(policy);
        // Add the request to the RequestQueue.
        newQueue.add(strRequest);
        return newQueue;
    }

    /**
     * Parses a JSON array of objects with title, content and syllabusId into the three session
     * lists, with the placeholder first.
     */
    private void receiveSessionData(String response) throws JSONException, ParseException {
        // Creates new list objects rather than only clearing the old ones, so adapters built
        // earlier keep their own lists; callers must build a new adapter afterwards.
        ccSessionTitleArray = new ArrayList<>();
        ccSessionContentArray = new ArrayList<>();
        ccSyllabusIdArray = new ArrayList<>();

        ccSessionTitleArray.clear();
        ccSessionContentArray.clear();
        ccSyllabusIdArray.clear();

        ccSessionTitleArray.add("-Select Session Number-");
        ccSessionContentArray.add("0");
        ccSyllabusIdArray.add("0");

        JSONArray jsonArray = new JSONArray(response);
        // An empty array leaves only the placeholder, which the caller detects by size 1.
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sessionTitle = jsonObject.getString("title");
                String sessionContent = jsonObject.getString("content");
                // Android's getInt accepts a number or a numeric string and throws JSONException
                // otherwise; the id is stored as text to match the other id lists.
                String syllabusIdIndex = String.valueOf(jsonObject.getInt("syllabusId"));

                ccSessionTitleArray.add(sessionTitle);
                ccSessionContentArray.add(sessionContent);
                ccSyllabusIdArray.add(syllabusIdIndex);
            }
        }
    }

    /**
     * GETs the subjects mapped to this user for the batch and rebuilds the subject spinner; a
     * network error sends the user to the dashboard.
     */
    private RequestQueue getSubjectDetails(String batchIdIndexStr) {
        final String url = partUrl + "EmployeeSubjectMapping?userid=" + userIdString + "&batchid=" + (batchIdIndexStr);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        RequestQueue newQueue = requestQueue;
        // Request a string response from the provided URL.
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Like the session load, this swaps in new lists, so the adapter is
                            // rebuilt over the new fields.
                            receiveSubjectData(response);
                            classCoverageSubjectSppinner = new ClassCoverageSubjectSppinner(TeacherClassCoverage.this, ccSubjectArray, ccSubjectIdArray);
                            ccSubjectSpinner.setAdapter(classCoverageSubjectSppinner);

                            // Only the placeholder means no subject for this batch; the batch
                            // spinner is reopened and an alert is shown without leaving the
                            // screen.
                            if (ccSubjectArray.size() == 1) {
                                ccBatchSpinner.performClick();
                                showDialogsWithoutDashboard("Sorry no subject is allotted to you. Try another batch");
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                // Unlike a failed session load, a failed subject load opens the dashboard.
                Intent i = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        strRequest.setRetryPolicy(policy);
        // Add the request to the RequestQueue.
        newQueue.add(strRequest);
        return newQueue;
    }

    /**
     * Parses a JSON array of subjectName and subjectId pairs into fresh subject lists, with the
     * placeholder first.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();
        ccSubjectArray.clear();
        ccSubjectIdArray.clear();
        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String subjectName = jsonObject.getString("subjectName");
                // Android's org.json returns a JSON null as the text "null", so both a null name
                // and an empty name show as "-" while the id is kept.
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                // getString also returns a numeric id as text, so 42 becomes "42".
                String subjectId = jsonObject.getString("subjectId");

                ccSubjectArray.add(subjectName);
                ccSubjectIdArray.add(subjectId);
            }
        }
    }

    /**
     * First load, started from onCreate: GETs the batch list with no query parameters and fills
     * the batch spinner, the root of the selection chain.
     */
    private RequestQueue getBatch() {
        final String url = partUrl + "EmployeeBatchMappingApp";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        RequestQueue newQueue = requestQueue;
        // Request a string response from the provided URL.
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatch(response);
                            classCoverageBatchSppinner = new ClassCoverageBatchSppinner(TeacherClassCoverage.this, ccBatchArray, ccBatchIdArray);
                            ccBatchSpinner.setAdapter(classCoverageBatchSppinner);

                            // Only the placeholder means no batch came back, and EmptyBatchDialog
                            // is shown.
                            if (ccBatchArray.size() == 1) {
                                new EmptyBatchDialog().showDialog(getApplicationContext(), 1);
                            }
                            // Refreshes the newly attached adapter so the spinner draws the parsed
                            // batches.
                            classCoverageBatchSppinner.notifyDataSetChanged();
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                // A failed batch load leaves nothing to choose from, so the user is sent to the
                // dashboard.
                Intent i = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherClassCoverage.this);
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI);
        strRequest.setRetryPolicy(policy);
        // Add the request to the RequestQueue.
        newQueue.add(strRequest);
        return newQueue;
    }

    /**
     * Parses batchName and batchId pairs into fresh batch lists, with the "-Select Batch-"
     * placeholder and id "0" first; selectBatch tests for that "0".
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccBatchArray.clear();
        ccBatchIdArray.clear();
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String batchName = jsonObject.getString("batchName");
                String batchId = jsonObject.getString("batchId");

                ccBatchArray.add(batchName);
                ccBatchIdArray.add(batchId);
                Log.d("batchName", batchName);
            }
        }
    }

    /**
     * Builds an alert whose Close button only dismisses it, leaving the user on this screen to
     * choose again.
     */
    private void showDialogsWithoutDashboard(String message) {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(TeacherClassCoverage.this);
        alertDialog1.setMessage(message).setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alert11 = alertDialog1.create();
        alert11.setTitle("Alert");
        alert11.show();
    }

    /**
     * Builds an alert whose Close button finishes this activity and opens the dashboard.
     */
    private void showDialogs(String message) {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(TeacherClassCoverage.this);
        alertDialog1.setMessage(message).setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                Intent i = new Intent(getApplicationContext(), DashboardsActivity.class);
                startActivity(i);
            }
        });

        AlertDialog alert11 = alertDialog1.create();
        alert11.setTitle("Alert");
        alert11.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inflates the main menu and puts an icon before the Change Password and Logout labels.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem changePasswordItem = menu.findItem(R.id.action_change_password);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The leading "*" only holds a place: the ImageSpan over range 0 to 1 draws the drawable
        // in its stead, and the spaces set the gap before the label.
        builder.append("*" + "     " + "Change Password");

        ImageSpan cpLogo = new ImageSpan(this, R.drawable.change_password);
        builder.setSpan(cpLogo, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePasswordItem.setTitle(builder);

        MenuItem logoutMenuItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        builder1.append("*" + "     " + "Logout");
        ImageSpan logoutLogo1 = new ImageSpan(this, R.drawable.logout_icon);
        builder1.setSpan(logoutLogo1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logoutMenuItem.setTitle(builder1);
        // Returning true lets the menu be shown.
        return true;
    }


}
