/*
 * Shows a teacher the class-coverage topics recorded for one batch, subject and date. On create it
 * binds the views, puts placeholder entries in the spinners and fetches the teacher's batches.
 * Choosing a batch fetches its subjects, and choosing a subject (or later a date) fetches the
 * covered topics, which fill a list of class date and topic rows. The three fetches share field
 * state: the id lists behind the spinners, the selected batch and subject ids, and the date and
 * topic lists behind the list view. Each fetch reads ids set by the one before it and has its own
 * progress dialog instance, shown before the request and dismissed in its callback.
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.ClassCoverageBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.adapter.ClassCoverageMonthListAdapter;
import com.norvetia.android.edumarshal.adapter.ClassCoverageSubjectSpinnerAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class TeacherClassCoverageListActivity extends BaseClassActivity {

    /**
     * Copies the "toolbarText" extra, when present, into toolBarTitle and the toolbar. Without the
     * extra the title stays null, and the add button later forwards that null as its own extra.
     */
    private void setToolBarTitle() {
        Intent getIntent = getIntent();
        if (getIntent.hasExtra("toolbarText")) {
            toolBarTitle = getIntent.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarTitle);
        }
    }

    String toolBarTitle;
    LinearLayout listViewLayout;

    LinearLayout messageLayout;
    TextView messageShow;
    FloatingActionButton add_btn;

    Toolbar toolbar;
    Spinner ccBatchSpinner, ccSubjectSpinner, ccSessionSpinner;
    /**
     * Parallel lists: index i of each name list matches index i of its id list, and index 0 holds
     * a placeholder whose id is "0". ccDateArray and ccSessionTopicArray are paired the same way,
     * row by row, for the topic list.
     */
    ArrayList<String> ccBatchArray, ccBatchIdArray, ccSubjectArray, ccDateArray, ccSessionTopicArray;
    ClassCoverageBatchSpinnerAdapter classCoverageBatchSpinner;
    ClassCoverageSubjectSpinnerAdapter classCoverageSubjectSpinner;
    TextView ccDate;

    int batchIdIndex;
    ArrayList<String> ccSubjectIdArray = new ArrayList<>();


    String partUrl, roleId, accessToken, contextId, userIdString, setDate;
    /**
     * Retry settings shared by all three requests. With Volley's DefaultRetryPolicy the timeout
     * grows by the multiplier on each retry, so the four attempts wait 30, 90, 270 and 810
     * seconds.
     */
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final float VOLLEY_BACKUP_MULTI = 2.0f;
    DatePickerDialog picker;
    /**
     * Date picked in the dialog, as year-month-day without zero padding; it stays empty until a
     * date is picked.
     */
    String dateTime = "";


    Url apiUrl;

    DialogsUtils dialogsUtils, dialogsUtils2, dialogsUtils3, dialogsUtils4, dialogsUtils5;
    ListView listView;
    InternetDetector cd;
    Boolean isInternetPresent = false;

    ClassCoverageMonthListAdapter classCoverageMonthListAdapter;

    /**
     * currentDate is today as dd-MM-yyyy and is the date sent when a subject is chosen before a
     * date is picked. An empty batchIdIndexStr or subjectIdIndex means the placeholder is
     * selected, which blocks the date-picker query.
     */
    String currentDate, batchIdIndexStr = "", subjectIdIndex = "";
    Date currentDueDate;

    String schoolName, moduleValueStr, categoryId;
    Integer logoId;

    LinearLayout selectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_coverage_list);
        // initialization must run first: it creates the lists and looks up the views that every
        // later step touches.
        initialization();
        getAppPreferences();
        setToolBarTitle();
        // Today is formatted, parsed back and formatted again to produce the "dd MMM yyyy" text
        // shown in the date field, while currentDate keeps the dd-MM-yyyy form.
        Date date = Calendar.getInstance().getTime();
         /*
        Getting Current Date
         */
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        currentDate = dateFormat.format(date);
        if (!currentDate.equals("")) {
            SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {
                currentDueDate = input.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateFormat = new SimpleDateFormat("dd MMM yyyy");
            setDate = dateFormat.format(currentDueDate);
        }
        ccDate.setText(setDate);
        // Listeners and placeholder entries are set before the batch request, so the spinners
        // already show "-Select Batch-" and "-Select Subject-" while it loads.
        selectDate();
        selectBatch();
        selectSubject();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection no request is made, and the user gets a toast plus a non-cancelable
        // alert; the spinners keep only their placeholders.
        if (isInternetPresent) {
            dialogsUtils2.showProgressDialogs(this, "Loading....");
            getBatch();
        } else {
            dialogsUtils2.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            showDialogsWithoutDashboard("Please make sure internet connection is available");
        }
    }

    /**
     * Seeds the subject spinner with its placeholder and reacts to selections. A real subject
     * clears the topic rows, hides the list and requests topics for the current batch and the
     * picked date (today until one is picked), while the placeholder only clears subjectIdIndex.
     * The spinner also reports position 0 when it lays out an adapter, which resets
     * subjectIdIndex to empty.
     */
    private void selectSubject() {
        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");
        classCoverageSubjectSpinner = new ClassCoverageSubjectSpinnerAdapter(this, ccSubjectArray, ccSubjectIdArray);
        ccSubjectSpinner.setAdapter(classCoverageSubjectSpinner);
        ccSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!ccSubjectIdArray.get(position).equals("0")) {
                    subjectIdIndex = ccSubjectIdArray.get(position);
                    Log.d("subjectIdIndex", subjectIdIndex);
                    ccDateArray.clear();
                    ccSessionTopicArray.clear();
                    // Both lists were just cleared, so this branch always hides the list until the
                    // response arrives.
                    if (ccDateArray.size() == 0 || ccSessionTopicArray.size() == 0) {
                        listViewLayout.setVisibility(View.GONE);
                    } else {
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                    dialogsUtils4.showProgressDialogs(TeacherClassCoverageListActivity.this, "Loading ....");
                    // Sends the date picked earlier, as the date field shows it, or else today as
                    // currentDate in dd-MM-yyyy form.
                    getMyTopicList(batchIdIndexStr, subjectIdIndex, dateTime.equals("") ? currentDate : dateTime);
                } else {
                    subjectIdIndex = "";
                    if (ccDateArray.size() == 0 || ccSessionTopicArray.size() == 0) {
                        listViewLayout.setVisibility(View.GONE);
                    } else {
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Seeds the batch spinner with its placeholder. Choosing a real batch stores its id, empties
     * the subject and topic lists, hides the topic list and requests that batch's subjects.
     * Choosing the placeholder only clears batchIdIndexStr and leaves any loaded subjects in
     * place.
     */
    private void selectBatch() {
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");
        classCoverageBatchSpinner = new ClassCoverageBatchSpinnerAdapter(this, ccBatchArray, ccBatchIdArray);
        ccBatchSpinner.setAdapter(classCoverageBatchSpinner);
        ccBatchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Id "0" marks the placeholder, which never starts a request.
                if (!ccBatchIdArray.get(position).equals("0")) {
                    batchIdIndexStr = ccBatchIdArray.get(position);
                    Log.d("batchIdIndexStr", batchIdIndexStr);
                    dialogsUtils3.showProgressDialogs(TeacherClassCoverageListActivity.this, "Loading Subject....");
                    ccSubjectArray.clear();
                    ccSubjectIdArray.clear();

                    ccDateArray.clear();
                    ccSessionTopicArray.clear();
                    if (ccDateArray.size() == 0 || ccSessionTopicArray.size() == 0) {
                        listViewLayout.setVisibility(View.GONE);
                    } else {
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                    // Reattaching the subject adapter resets the subject spinner's selection while
                    // the new subjects load.
                    ccSubjectSpinner.setAdapter(classCoverageSubjectSpinner);
                    getSubjectDetails(batchIdIndexStr);
                } else {
                    batchIdIndexStr = "";
                    if (ccDateArray.size() == 0 || ccSessionTopicArray.size() == 0) {
                        listViewLayout.setVisibility(View.GONE);
                    } else {
                        listViewLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens a date picker preset to today. The picked date is shown in the date field and stored
     * in dateTime. Topics are fetched only when both a batch and a subject are selected; otherwise
     * a toast names the missing choice.
     */
    private void selectDate() {
        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                // The picker opens on today's date each time, not on the last date picked.
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                picker = new DatePickerDialog(TeacherClassCoverageListActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String formattedString = "";
                                Date date = null;
                                // DatePicker months are zero-based, so index 2 becomes 3. Picking
                                // day 5 of that month gives stringDueDate "5-3-<year>", which the
                                // dd-MM-yyyy parser accepts without padding and shows as "05 Mar
                                // <year>".
                                monthOfYear = monthOfYear + 1;
                                String stringDueDate = dayOfMonth + "-" + monthOfYear + "-" + year;
                                if (!stringDueDate.equals("")) {
                                    SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    try {
                                        date = input.parse(stringDueDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                                    formattedString = dateFormat.format(date);
                                }
                                ccDate.setText(formattedString);
                                // The same example gives "<year>-3-5": year first and no zero
                                // padding, unlike the dd-MM-yyyy currentDate sent on a subject
                                // change before a date is picked.
                                dateTime = year + "-" + monthOfYear + "-" + dayOfMonth;
                                if (batchIdIndexStr.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Select Batch first", Toast.LENGTH_SHORT).show();
                                } else if (subjectIdIndex.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Select Subject first", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialogsUtils4.showProgressDialogs(TeacherClassCoverageListActivity.this, "Loading ....");
                                    getMyTopicList(batchIdIndexStr, subjectIdIndex, dateTime);
                                }
                            }
                        }, year, month, day);
                picker.show();
            }
        });

    }

    /**
     * Builds the ClassCoverage query from the batch id, subject id and date, sends it on the shared
     * request queue, and on success rebuilds the topic rows and the list adapter. An empty result
     * shows a "Data is not present" alert and hides the list. A parse failure only dismisses the
     * topic progress dialog, and a network error also shows a toast.
     */
    private RequestQueue getMyTopicList(String batchName, String subjectIdIndex, String date) {
        // Values are joined without URL encoding, so they must already be plain ids and dates.
        String url = partUrl + "ClassCoverage?" + "BatchId=" + batchName + "&SubjectId=" + subjectIdIndex + "&Date=" + date;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveMyTopicList(response);
                            // Zero rows here means the reply was an empty JSON array.
                            if (ccDateArray.size() == 0) {
                                showDialogsWithoutDashboard("Data is not present");
                                dialogsUtils4.dismissProgressDialog();
                                listViewLayout.setVisibility(View.GONE);
                            } else {
                                Log.d("list Size", String.valueOf(ccDateArray.size()));
                                // A new adapter is built each time because receiveMyTopicList
                                // replaces both lists with new objects rather than refilling the
                                // old ones.
                                classCoverageMonthListAdapter = new ClassCoverageMonthListAdapter(getApplicationContext(), ccDateArray, ccSessionTopicArray);
                                listView.setAdapter(classCoverageMonthListAdapter);
                                listViewLayout.setVisibility(View.VISIBLE);
                                dialogsUtils4.dismissProgressDialog();
                            }
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils4.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils4.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders, which Volley calls when it performs the
                // request.
                Map<String, String> map = Utils.getHeaders(TeacherClassCoverageListActivity.this);
                return map;
            }
        };
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsonArrayRequest);
        return requestQueue;
    }

    /**
     * Parses a JSON array of coverage records into the paired date and topic lists, one row per
     * record, after replacing both lists. Each record needs "dateofClass" and "sessionTopic" keys
     * or getString throws JSONException. A ParseException on a malformed date stops the loop and
     * keeps the rows read so far.
     */
    private void receiveMyTopicList(String response) throws JSONException, ParseException {
        ccDateArray = new ArrayList<>();
        ccSessionTopicArray = new ArrayList<>();
        JSONArray j = new JSONArray(response);
        if (j.length() == 0) {

        } else {
            for (int i = 0; i < j.length(); i++) {
                String dueDate, sessionTopic;
                JSONObject obj = j.getJSONObject(i);
                String date = obj.getString("dateofClass");
                if (!date.equals("")) {
                    // Server dates look like yyyy-MM-ddTHH:mm:ss. Only the day is kept,
                    // reformatted as dd MMM yyyy, and an empty date shows as "-".
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    Date dateObject = fmt.parse(date);
                    SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM yyyy");
                    dueDate = fmtOut.format(dateObject);
                } else {
                    dueDate = "-";
                }
                sessionTopic = obj.getString("sessionTopic");
                // getString turns a JSON null into the text "null", so that and an empty string
                // both become "-".
                if (sessionTopic.equals("") || sessionTopic.equals("null")) {
                    sessionTopic = "-";
                }
                // Jsoup parses the topic as HTML and keeps only its text, so markup from the
                // server is not shown in the list.
                String stripeSession = Jsoup.parse(sessionTopic).text();
                ccDateArray.add(dueDate);
                ccSessionTopicArray.add(stripeSession);
            }
        }
    }

    /**
     * Requests the subjects mapped to the logged-in user for one batch, rebuilds the subject
     * spinner from the reply, and dismisses the subject progress dialog. If only the placeholder
     * remains, the batch spinner is opened again and an alert asks for another batch.
     */
    private RequestQueue getSubjectDetails(String batchName) {
        String url = partUrl + "EmployeeSubjectMapping?" + "userid=" + userIdString + "&batchid=" + batchName;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveSubjectData(response);
                            classCoverageSubjectSpinner = new ClassCoverageSubjectSpinnerAdapter(TeacherClassCoverageListActivity.this, ccSubjectArray, ccSubjectIdArray);
                            ccSubjectSpinner.setAdapter(classCoverageSubjectSpinner);
                            // Size 1 means the reply held no subjects, only the placeholder.
                            if (ccSubjectArray.size() == 1) {
                                ccBatchSpinner.performClick();
                                showDialogsWithoutDashboard("Sorry no subject is allotted to you. Try another batch");
                            }
                            dialogsUtils3.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils3.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils3.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = Utils.getHeaders(TeacherClassCoverageListActivity.this);
                return map;
            }
        };
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsonArrayRequest);
        return requestQueue;
    }

    /**
     * Rebuilds the subject name and id lists with the placeholder at index 0 and one entry per
     * record after it. A missing "subjectName" or "subjectId" key throws JSONException. Empty or
     * "null" names show as "-", while ids are kept as given.
     */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();
        ccSubjectArray.clear();
        ccSubjectIdArray.clear();
        ccSubjectArray.add("-Select Subject-");
        ccSubjectIdArray.add("0");
        JSONArray j = new JSONArray(response);
        if (j.length() == 0) {

        } else {
            for (int i = 0; i < j.length(); i++) {
                String subjectName, subjectId;
                JSONObject obj = j.getJSONObject(i);
                subjectName = obj.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                subjectId = obj.getString("subjectId");
                ccSubjectArray.add(subjectName);
                ccSubjectIdArray.add(subjectId);
            }
        }
    }

    /**
     * Fetches the batch list from EmployeeBatchMappingApp with no query parameters, rebuilds the
     * batch spinner from it and dismisses the first progress dialog. An empty reply leaves only
     * the placeholder and shows an alert.
     */
    private RequestQueue getBatch() {
        String url = partUrl + "EmployeeBatchMappingApp";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveBatch(response);
                            classCoverageBatchSpinner = new ClassCoverageBatchSpinnerAdapter(TeacherClassCoverageListActivity.this, ccBatchArray, ccBatchIdArray);
                            ccBatchSpinner.setAdapter(classCoverageBatchSpinner);
                            // Size 1 means the server returned no batches.
                            if (ccBatchArray.size() == 1) {
                                showDialogsWithoutDashboard("Sorry no batch is allotted to you.");
                            }
                            classCoverageBatchSpinner.notifyDataSetChanged();
                            dialogsUtils2.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils2.dismissProgressDialog();
                            Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils2.dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = Utils.getHeaders(TeacherClassCoverageListActivity.this);
                return map;
            }
        };
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(jsonArrayRequest);
        return requestQueue;
    }

    /**
     * Works like receiveSubjectData: placeholder "-Select Batch-" with id "0" at index 0, then
     * each record's "batchName" and "batchId" in reply order. Unlike subject names, batch names
     * are not replaced when empty or "null".
     */
    private void receiveBatch(String response) throws JSONException, ParseException {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccBatchArray.clear();
        ccBatchIdArray.clear();
        ccBatchArray.add("-Select Batch-");
        ccBatchIdArray.add("0");
        JSONArray j = new JSONArray(response);
        if (j.length() == 0) {

        } else {
            for (int i = 0; i < j.length(); i++) {
                JSONObject obj = j.getJSONObject(i);
                String batchNameString = obj.getString("batchName");
                String batchIdString = obj.getString("batchId");
                ccBatchArray.add(batchNameString);
                ccBatchIdArray.add(batchIdString);
                Log.d("batchName", batchNameString);
            }
        }
    }


    /**
     * Shows a one-button alert titled "Alert". setCancelable(false) means back presses and outside
     * taps do not close it; only Close does.
     */
    private void showDialogsWithoutDashboard(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TeacherClassCoverageListActivity.this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Reads session values from stored preferences. userIdString must be set before
     * getSubjectDetails builds its URL.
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
     * Creates the lists and progress-dialog instances and binds the views. The topic list starts
     * hidden because both row lists are new and empty.
     */
    private void initialization() {
        ccBatchArray = new ArrayList<>();
        ccBatchIdArray = new ArrayList<>();
        ccSubjectArray = new ArrayList<>();
        ccSubjectIdArray = new ArrayList<>();
        ccDateArray = new ArrayList<>();
        ccSessionTopicArray = new ArrayList<>();

        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        dialogsUtils3 = new DialogsUtils();
        dialogsUtils4 = new DialogsUtils();
        dialogsUtils5 = new DialogsUtils();

        ccBatchSpinner = findViewById(R.id.cc_batch_spinner);

        ccSubjectSpinner = findViewById(R.id.cc_subject_spinner);

        ccSessionSpinner = findViewById(R.id.cc_session_spinner);

        selectDate = findViewById(R.id.cc_select_date);

        listViewLayout = findViewById(R.id.listview_layout);
        if (ccDateArray.size() == 0 || ccSessionTopicArray.size() == 0) {
            listViewLayout.setVisibility(View.GONE);
        } else {
            listViewLayout.setVisibility(View.VISIBLE);
        }

        ccDate = findViewById(R.id.cc_show_date);
        listView = findViewById(R.id.cc_list);

        messageLayout = findViewById(R.id.message_layout);
        messageShow = findViewById(R.id.message_show);
        messageLayout.setVisibility(View.GONE);

        add_btn = findViewById(R.id.add_btn);
        // When the stored context id equals "58" the add button is hidden, so new coverage cannot
        // be started from this screen.
        if (AppPreferenceHandler.getContextId(this).equals("58")) {
            add_btn.setVisibility(View.GONE);
        }
        // The add button passes this screen's toolbar title on to TeacherClassCoverage.
        add_btn.setOnClickListener(view -> {
            startActivity(new Intent(TeacherClassCoverageListActivity.this, TeacherClassCoverage.class)
                    .putExtra("toolbarText", toolBarTitle));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the shared main menu and gives the change-password and logout items an icon before
     * their text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem changePassword = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder SS = new SpannableStringBuilder("*     Change Password");
        // The leading "*" (range 0 to 1) is drawn as the icon image, and the spaces after it
        // separate the icon from the text.
        SS.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        changePassword.setTitle(SS);

        MenuItem logoutItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder SSlogout = new SpannableStringBuilder("*     Logout");
        SSlogout.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        logoutItem.setTitle(SSlogout);

        return true;
    }

}
