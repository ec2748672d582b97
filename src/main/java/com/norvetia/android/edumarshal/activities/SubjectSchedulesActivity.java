/*
 * Lets a user pick one of their allotted batches and then shows that batch's subjects, each paired
 * with today's subject-wise absence records. Data arrives through a chain of Volley GET requests
 * on a shared singleton queue: the allotted batch ids are fetched first, then every batch, which
 * is filtered down to those ids to fill the spinner. Picking a spinner entry fetches that batch's
 * subjects and then the batch's absence records, and both result sets are handed to the list
 * adapter together. The activity's fields hold this state between callbacks, and several lists are
 * index-aligned and must stay the same length. Any network error shows a toast and opens the
 * dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.SubjectSchedulesAttendanceListAdapter;
import com.norvetia.android.edumarshal.adapter.SubjectSchedulesBatchSpinnerAdapter;
import com.norvetia.android.edumarshal.dialog.EmptyBatchDialog;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectSchedulesActivity extends BaseClassActivity {
    /**
     * Retry settings shared by every request below: a first timeout of 30000 ms, up to 3 retries,
     * and backoff multiplier 2.0. Volley grows the timeout by timeout times multiplier on each
     * retry, so the four attempts wait 30 s, 90 s, 270 s and 810 s.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2.0F;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final int VOLLEY_TIMEOUT = 30000;
    String contextId, accessToken, roleId, userIdString, batchId, schoolName;
    int logoId;
    Url apiUrl;
    String partUrl;
    DialogsUtils dialogsUtils,dialogsUtils2;
    LinearLayout batchLayout, currentDateLayout,parent;
    Spinner batchSpinner;
    /**
     * Id of the batch picked in the spinner, inserted into the subject and absence URLs; it stays
     * empty until the user picks a real batch.
     */
    String batchIdIndex = "";
    int batchInt = 0;
    TextView currentDate;
    LinearLayout hideLayout;
    ListView subjectSchedulesList;
    SubjectSchedulesBatchSpinnerAdapter subjectSchedualBatchSpinnerAdapter;
    /**
     * allBatch and allBatchId are parallel spinner lists: index 0 is always the placeholder with
     * id "0", and each later index holds one allotted batch's label and its id.
     */
    ArrayList<String> allottedBatchId, allBatch, allBatchId, subjectId, absentDateArray;
    String date;
    SubjectSchedulesAttendanceListAdapter subjectSchedulesAttendanceListAdapter;
    /**
     * Parallel per-subject lists rebuilt by receiveSubjectData; every index describes the same
     * subject across all of them.
     */
    ArrayList<String> subName, sub_Batch, subjectIdArray, reasonSubjectArray;
    /**
     * reasonArray, isDeletedarray and the subjectId field are parallel lists filled by
     * receiveResponse, and they only hold records dated today.
     */
    ArrayList<String> reasonArray;
    ArrayList<Boolean> isDeletedSubjectArray, isDeletedarray;
    Boolean isDeletedBoolean = false;
    InternetDetector cd;
    Boolean isInternetPresent;

    /** Set the toolbar title into the activity */
    private void setToolBarTitle()
    {
        Intent intent = getIntent();

        // Without this extra the toolbar keeps whatever title it already had.
        if (intent.hasExtra("toolbarText"))
        {
            String toolBarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before UiInitialization, because that method looks up views
        // by id.
        setContentView(R.layout.activity_subject_schedual);
        UiInitialization();
        // Preferences must be loaded before any request is queued, since every URL and the adapter
        // arguments use userIdString, contextId and the other cached values.
        getAppPreferences();
        setToolBarTitle();
        // These replace the dialog helpers UiInitialization already created, so the progress
        // dialogs shown below belong to these new instances.
        dialogsUtils = new DialogsUtils();
        dialogsUtils2=new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent) {
            // Internet Connection is Present
            dialogsUtils.showProgressDialogs(this, "Loading Batch....");
            // Only queues the request; its response is delivered to the main thread after onCreate
            // returns, so selectBatch below has already built the spinner lists by the time
            // receiveBatchData appends to them.
            getAllottedBatch();
        } else {
            // Internet Connection is not present
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
            // The dashboard is started without finishing this activity, and selectBatch still runs
            // below with only the placeholder entry.
            Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
            startActivity(intent);
        }
        // Runs on both branches and recreates allBatch and allBatchId, so it has to come before
        // any batch response fills them.
        selectBatch();
    }
/** Let user select the batch and load its subjects */
    private void selectBatch() {
        // These lists are recreated here even though UiInitialization already created them; the
        // adapter and receiveBatchData must share these exact objects.
        allBatchId = new ArrayList<String>();
        allBatch = new ArrayList<String>();
        allBatch.add(" Select Batch");
        allBatchId.add("0");
        subjectSchedualBatchSpinnerAdapter = new SubjectSchedulesBatchSpinnerAdapter(getApplicationContext(), allBatch, allBatchId);
        // This dismisses the "Loading Batch" dialog through the same helper that showed it just
        // before in onCreate.
        dialogsUtils.dismissProgressDialog();
        batchSpinner.setAdapter(subjectSchedualBatchSpinnerAdapter);
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder id "0" at index 0 is ignored, so choosing "Select Batch"
                // triggers no request and keeps the last loaded subject list on screen.
                if (!allBatchId.get(position).equals("0")) {
                    batchIdIndex = allBatchId.get(position);
                    // Integer.parseInt throws NumberFormatException if a batch id from the server
                    // is not numeric.
                    batchInt = Integer.parseInt(batchIdIndex);
                    dialogsUtils2.showProgressDialogs(SubjectSchedulesActivity.this, "Loading Subject....");
                    getSubjectDetails();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Get the assigned subject to the user through VOLLEY API and store them in array list
     * */
    private RequestQueue getSubjectDetails() {
        // Subjects mapped to this user in the selected batch; batchIdIndex is always set by the
        // spinner listener before this runs.
        final String URL = partUrl + "EmployeeSubjectMapping?userid=" + userIdString + "&batchid=" + batchIdIndex;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {

                        try {
                            // receiveSubjectData must finish before getNoCountAbsentDay is queued,
                            // because that response's handler passes the subject lists built here
                            // to the adapter.
                            receiveSubjectData(s);
                            getNoCountAbsentDay();
                            // The subject progress dialog is closed as soon as the absence request
                            // is queued, not when its response arrives.
                            dialogsUtils2.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            dialogsUtils2.dismissProgressDialog();
                            Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        Log.d("response", s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils2.dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(),DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request gets its headers from Utils.getHeaders, built with this activity
                // as context.
                return Utils.getHeaders(SubjectSchedulesActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        // Add StringRequest to the RequestQueue
        requestQueue.add(stringRequest);

        return requestQueue;

    }

    /**
     *   Receive the subject data via string response parse it and
     *                     store in array list
     * */
    private void receiveSubjectData(String response) throws JSONException, ParseException {
        // The lists are replaced before parsing, so a batch with no subjects leaves empty lists
        // instead of the previous batch's entries.
        Boolean isDeletedInBoolean = false;
        sub_Batch = new ArrayList<String>();
        subjectIdArray = new ArrayList<String>();
        subName = new ArrayList<String>();
        reasonSubjectArray = new ArrayList<String>();
        isDeletedSubjectArray = new ArrayList<Boolean>();

        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String subjectName;
                subjectName = jsonObject.getString("subjectName");
                // org.json's getString turns a JSON null into the text "null", so both that and an
                // empty name are shown as "-".
                if (subjectName.equals("") || subjectName.equals("null"))
                    subjectName = "-";
                String batchId = jsonObject.getString("batchId");
                String subjectId = jsonObject.getString("subjectId");
                sub_Batch.add(batchId);
                subjectIdArray.add(subjectId);
                subName.add(subjectName);
                // Each subject starts with an empty reason and true, keeping both lists the same
                // length as subName for the adapter.
                reasonSubjectArray.add("");
                isDeletedSubjectArray.add(true);
                Log.d("subjectName",subjectName);
            }
        } else {
            // For an empty array the alert is shown, yet the success handler in getSubjectDetails
            // still goes on to request absence records.
            AlertDialog.Builder builder = new AlertDialog.Builder(SubjectSchedulesActivity.this);
            builder.setTitle("Alert");
            builder.setMessage("Sorry no subject is allotted to you. Try another batch");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * Get the subject-wise absent day records of the selected batch
     *                 from the server
     * */
    private RequestQueue getNoCountAbsentDay() {
        // Absence records for the whole selected batch; the request carries no user or date
        // filter, so receiveResponse keeps only today's rows.
        String URL = partUrl + "AttendanceSubjectWiseNoCountAbsentDay?batchId=" + batchIdIndex ;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {

                        try {
                            receiveResponse(s);
                            // Combines the subject lists from receiveSubjectData with today's
                            // absence lists from receiveResponse; the adapter is rebuilt on each
                            // batch choice, not updated.
                            subjectSchedulesAttendanceListAdapter = new SubjectSchedulesAttendanceListAdapter(SubjectSchedulesActivity.this, sub_Batch, subjectIdArray, subName, accessToken, contextId, roleId, userIdString,subjectId, isDeletedarray, reasonArray, reasonSubjectArray, isDeletedSubjectArray);
                            subjectSchedulesList.setAdapter(subjectSchedulesAttendanceListAdapter);
                            // The list header is only shown once both responses have been parsed.
                            hideLayout.setVisibility(View.VISIBLE);
                        } catch (JSONException | ParseException e) {
                            // On a parse failure the adapter and header are left as they were.
                            dialogsUtils2.dismissProgressDialog();
                            e.printStackTrace();
                        }
                        Log.d("response", s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils2.dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(),DashboardsActivity.class);
                        startActivity(intent);
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(SubjectSchedulesActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        // Add StringRequest to the RequestQueue
        requestQueue.add(stringRequest);

        return requestQueue;

    }

    /**
     * Receive the absent subject data via string response parse it and
     *                        store today's entries in array list
     * */
    private void receiveResponse(String s) throws JSONException, ParseException {
        Calendar calendar = Calendar.getInstance();
        // The quoted part of the pattern prints a literal "T00:00:00", so today's date becomes the
        // day followed by a midnight time. It must match the server's absentDate text exactly,
        // character for character.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.ENGLISH);
        String noAlterDate = sdf.format(calendar.getTime());
        Log.d("date",noAlterDate);

        subjectId = new ArrayList<String>();
        absentDateArray = new ArrayList<String>();
        isDeletedarray = new ArrayList<Boolean>();
        reasonArray = new ArrayList<String>();

        JSONArray jsonArray = new JSONArray(s);
        String subjectIdString = "", absentDateString = "";
        String reasonStr;
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getBoolean throws JSONException if isDeleted is missing or not a boolean, which
                // aborts the parse for the whole response.
                Boolean isDeletedInBoolean   = jsonObject.getBoolean("isDeleted");
                absentDateString = jsonObject.getString("absentDate");
                subjectIdString = jsonObject.getString("subjectId");
                reasonStr = jsonObject.getString("reason");
                // Only exact string equality is checked: an absentDate with a nonzero time,
                // fractional seconds or a zone suffix is skipped. A match appends to all three
                // lists together, so they stay index-aligned.
                if (noAlterDate.equals(absentDateString)) {
                    subjectId.add(subjectIdString);
                    isDeletedarray.add(isDeletedInBoolean);
                    reasonArray.add(reasonStr);
                }
                Log.d("reason",reasonStr);
            }
        }
    }

    /**
     * Get the allotted batch Id to the user through VOLLEY API and store them in array list
     * */
    private RequestQueue getAllottedBatch() {
        // First request of the chain, queued from onCreate; its success handler starts the batch
        // request.
        final String URL = partUrl + "EmployeeBatchMapping?userId=" + userIdString;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {
                        try {
                            // The allotted ids must be parsed first, because getBatchDetails
                            // filters every batch against that list.
                            receiveAllottedBatchData(s);
                            // The list object is captured by getBatchDetails' handler, so
                            // receiveBatchData later filters against the ids parsed here.
                            getBatchDetails(allottedBatchId);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", s);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(),DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(SubjectSchedulesActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        // Add StringRequest to the RequestQueue
        requestQueue.add(stringRequest);

        return requestQueue;

    }

    /**
     * Receive the allocated batch id for the employee via string
     *               response parse it and store in array list
     * */
    private void receiveAllottedBatchData(String s) throws JSONException, ParseException {
        // A fresh list on every response; an empty JSON array leaves it empty, so no batch can
        // pass the filter later.
        allottedBatchId = new ArrayList<String>();
        String allottedBatchIdStr = "";
        JSONArray jsonArray = new JSONArray(s);
        if (jsonArray.length() != 0) {
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                allottedBatchIdStr = jsonObject.getString("batchId");
                allottedBatchId.add(allottedBatchIdStr);
                Log.d("allottedBatchId", String.valueOf(allottedBatchId));
            }
        }
    }

    /**
     * Get all the available batches from the server using VOLLEY API
     * */
    private RequestQueue getBatchDetails(final ArrayList<String> allottedBatchId) {
        // Requests every batch for the cached contextId with the query value y=0, grouped by
        // course; the allotted filter is applied on the device.
        final String URL = partUrl + "Batch/" + contextId + "?y=" + 0;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {

                        try {
                            receiveBatchData(s,allottedBatchId);
                            int size = allBatch.size();
                            // A size of 1 means only the " Select Batch" placeholder was added, so
                            // none of the server's batches matched the allotted ids.
                            if(size == 1){
                                EmptyBatchDialog emptyBatchDialog = new EmptyBatchDialog();
                                emptyBatchDialog.showDialog(SubjectSchedulesActivity.this,1);
                            }
                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            dialogsUtils.dismissProgressDialog();
                            e.printStackTrace();
                        }
                        Log.d("response", s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        Intent intent = new Intent(getApplicationContext(),DashboardsActivity.class);
                        startActivity(intent);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(SubjectSchedulesActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                VOLLEY_TIMEOUT,
                VOLLEY_MAX_RETRIES,
                VOLLEY_BACKUP_MULTI));
        // Add StringRequest to the RequestQueue
        requestQueue.add(stringRequest);

        return requestQueue;

    }

    /**
     * Receive all the available batches via string response, parse it and
     * store the ones allotted to the user in array list
     * */
    private void receiveBatchData(String s,ArrayList<String> allottedBatchId) throws JSONException, ParseException {
        // The body is an array of courses, each with a "batchs" array of batch objects that carry
        // "id" and "batchName".
        JSONArray jsonArray = new JSONArray(s);
        String courseNameStr = "", batchIdStr = "";
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                courseNameStr = jsonObject.getString("courseName");
                JSONArray jsonArray2 = jsonObject.getJSONArray("batchs");
                if (jsonArray2.length() != 0) {
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        String batchId = jsonObject2.getString("id");
                        // The match uses String.equals through contains, so "07" and "7" are
                        // treated as different ids. Each check scans the whole allotted list.
                        if(allottedBatchId.contains(batchId)) {
                           String batchName = jsonObject2.getString("batchName");
                           // Builds the spinner label from the course and batch names, e.g. course
                           // "BSc" and batch "A" give "BSc(A)".
                           String courseName = courseNameStr + "(" + batchName +")";
                           // Appending after the placeholder keeps allBatch and allBatchId aligned
                           // with spinner positions, with position 0 still the placeholder.
                           allBatch.add(courseName);
                           allBatchId.add(batchId);
                           Log.d("allBatchId", String.valueOf(allBatch));
                           Log.d("allBatchId", String.valueOf(allBatchId));
                        }
                    }
                }
            }
        } else {
            // With no courses at all, this alert appears and getBatchDetails then also shows the
            // empty-batch dialog, because the list still holds only the placeholder.
            AlertDialog.Builder builder = new AlertDialog.Builder(SubjectSchedulesActivity.this);
            builder.setTitle("Alert");
            builder.setMessage("Sorry no batch is allotted to you.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

    }

    /** Get App Preferences like contextId, userId, accessToken etc*/
    private void getAppPreferences() {
        // Values are read once at creation; later preference changes are not seen by this
        // activity.
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        batchId = AppPreferenceHandler.getBatchIdStr(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    /**
     * initialise all the variable and ui component which are declared
     * */
    private void UiInitialization() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Today's date without a time is shown in the header; receiveResponse formats its own full
        // date-time string to compare with the server's records.
        date = sdf.format(calendar.getTime());
        Log.d("date",date);
        dialogsUtils=new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        allottedBatchId = new ArrayList<String>();
        allBatch = new ArrayList<String>();
        allBatchId = new ArrayList<String>();
        // All these ids must exist in activity_subject_schedual, or the casts and the later calls
        // on these views fail.
        batchLayout = (LinearLayout) findViewById(R.id.subject_schedules_batch);
        currentDateLayout = (LinearLayout) findViewById(R.id.subject_schedules_date);
        batchSpinner = (Spinner) findViewById(R.id.subject_schedules_batch_spinner);
        currentDate = (TextView) findViewById(R.id.subject_schedules_date_tv);
        currentDate.setText(date);
        subjectSchedulesList = (ListView) findViewById(R.id.subject_schedules_list_view);
        hideLayout = (LinearLayout) findViewById(R.id.subject_schedules_hide_header);
        parent=(LinearLayout)findViewById(R.id.parent_lt);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // The minimum height is the full display height in pixels, so the root layout fills at
        // least one screen even with an empty subject list.
        parent.setMinimumHeight(height);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.action_change_password);
        /** Showing image on toolbar menu text */
        SpannableStringBuilder SS = new SpannableStringBuilder("*     Change Password");
        // The span replaces the leading "*" at characters 0 to 1 with the drawable, and the spaces
        // after it keep the text apart from the icon.
        SS.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(SS);

        // findItem returns null if menu_main lacks this id, and setTitle would then throw a
        // NullPointerException.
        MenuItem menuItem2 = menu.findItem(R.id.action_logout);
        /** Showing image on toolbar menu text */
        SpannableStringBuilder SS2 = new SpannableStringBuilder("*     Logout");
        SS2.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem2.setTitle(SS2);
        // Returning true makes the inflated menu visible.
        return true;
    }
}
