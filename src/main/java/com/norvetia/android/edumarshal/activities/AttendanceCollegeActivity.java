/*
 * Shows per-subject present and absent counts for one batch on one day, fetched from a web API
 * with Volley. onCreate reads stored credentials, binds the views and, if a connection is found,
 * requests the batch list. receiveBatch fills the spinner and picks the first batch, then requests
 * its attendance; that response fills the list. Choosing another batch in the spinner or another
 * day in the Caldroid dialog runs getAttendance again with the shared selectedBatchId and
 * newFormatedDate fields. The progress dialog opened before a load is closed by the attendance
 * response or by an error.
 */
package com.norvetia.android.edumarshal.activities;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.adapter.CollegeAttendanceBatchSpinnerListAdapter;
import com.norvetia.android.edumarshal.adapter.CollegeAttendanceListAdapter;
import com.norvetia.android.edumarshal.fragments.CaldroidSampleCustomFragment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceCollegeActivity extends BaseClassActivity {

    TextView collegeAttendanceTv;
    LinearLayout calendarLayout;
    Spinner batchSpinner;
    ListView listView;
    /**
     * selectedBatchId starts empty, so a day picked before the batch list arrives is queried with
     * an empty batchId. newFormatedDate holds the yyyy-MM-dd form sent to the API, and
     * formattedDate holds the dd-MMM-yyyy display form.
     */
    String selectedBatchId = "", formattedDate, newFormatedDate;
    /**
     * allBatchId and allBatch are parallel lists: index i of each describes the same batch, and a
     * spinner position is used as an index into allBatchId.
     */
    ArrayList<String> allBatchId = new ArrayList<>();
    ArrayList<String> allBatch = new ArrayList<>();
    /**
     * Parallel lists with one entry per subject, rebuilt from scratch on each attendance response.
     */
    ArrayList<String> subjectName = new ArrayList<>();
    ArrayList<String> absentCount = new ArrayList<>();
    ArrayList<String> presentCount = new ArrayList<>();
    DialogsUtils dialogsUtils;
    private CaldroidFragment caldroidFragment;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    /**
     * Base address from Url.volleyApi(), to which endpoint names and query strings are appended.
     */
    String partUrl;
    CollegeAttendanceBatchSpinnerListAdapter spinnerViewAdapter;
    CollegeAttendanceListAdapter collegeAttendanceListAdapter;
    String userIdString, contextId, accessToken, roleId, schoolName;
    Integer logoId;

    private void setToolBarTitle() {
        Intent i = getIntent();
        if (i.hasExtra("toolbarText")) {
            String toolbarText = i.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_college_activity);

        // Today's date is formatted twice: once for display (day, short month name in the default
        // locale, four-digit year) and once as yyyy-MM-dd for absentDate. The first attendance
        // request therefore uses today.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = format1.format(cal.getTime());

        cal.getTime();
        SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
        newFormatedDate = s1.format(cal.getTime());

        // Must run before getBatch, because the request headers and the attendance URL read these
        // values.
        getAppPregerences();
        // Must run before the listeners below are attached, since they use the views found here.
        initializationUi();
        setToolBarTitle();
        dialogsUtils = new DialogsUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // Connectivity is checked only once. When it is missing, a toast is shown and
        // DashboardsActivity is started, but this activity is not finished and its listeners are
        // still set up.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(AttendanceCollegeActivity.this, "Loading Attendance....");
            getBatch();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, DashboardsActivity.class);
            startActivity(i);
        }

        // Shared by every calendar dialog that a click on calendarLayout creates.
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                formattedDate = dateFormat.format(date);

                collegeAttendanceTv.setText(dateFormat.format(date));

                // The dialog is closed first, then the picked day is reformatted for the query.
                // The progress dialog shown next is closed by getAttendance's response.
                caldroidFragment.dismiss();
                newFormatedDate = "";

                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                newFormatedDate = dateFormat1.format(date);
                dialogsUtils.showProgressDialogs(AttendanceCollegeActivity.this, "Loading Attendance....");
                getAttendance(selectedBatchId,newFormatedDate);
            }

            @Override
            public void onChangeMonth(int month, int year) {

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
                // Each click builds a fresh dialog fragment. When the activity was recreated,
                // restoreDialogStatesFromKey restores state saved under the given keys; either way
                // an arguments bundle is made non-null before show.
                caldroidFragment = new CaldroidSampleCustomFragment();
                caldroidFragment.setCaldroidListener(listener);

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


        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into allBatchId. This path shows no progress dialog
                // and keeps the day that was last picked.
                selectedBatchId = allBatchId.get(position);
                getAttendance(selectedBatchId,newFormatedDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Sends a GET to SubjectAttendance with bearer-token and context headers and returns the
     * shared queue. On success the progress dialog stays open for the attendance request that
     * receiveBatch starts. Only a parse failure or a network error closes it here.
     */
    public RequestQueue getBatch() {
        String url= partUrl + "SubjectAttendance";

        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatch(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };
        // Volley retry policy: a 100 s first timeout and up to 3 retries. Each retry adds twice
        // the current timeout, so the attempts wait 100 s, 300 s, 900 s and 2700 s.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        rq.add(request);
        return rq;
    }


    /**
     * Expects a JSON array of objects that each have batchName and batchId. A missing key makes
     * getString throw; the caller catches it and closes the dialog, and the spinner gets no
     * adapter.
     */
    private void receiveBatch(String response) throws JSONException {
        allBatch = new ArrayList<>();
        allBatchId = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                allBatch.add(jsonObject.getString("batchName"));
                allBatchId.add(jsonObject.getString("batchId"));
            }
            if (allBatchId.size() != 0) {
                // The first batch is selected by default and its attendance is loaded for the
                // current query date. The response to this call is what closes the progress
                // dialog.
                selectedBatchId = allBatchId.get(0);
                getAttendance(selectedBatchId,newFormatedDate);
            } else {
                dialogsUtils.dismissProgressDialog();
            }
            // Spinner positions follow allBatch order, which matches allBatchId indices.
            spinnerViewAdapter = new CollegeAttendanceBatchSpinnerListAdapter(this, allBatch, allBatchId);
            batchSpinner.setAdapter(spinnerViewAdapter);
        } else {
            // An empty array leaves the spinner without a new adapter and closes the dialog, since
            // no attendance request follows.
            Toast.makeText(this, "No batch present", Toast.LENGTH_LONG).show();
            dialogsUtils.dismissProgressDialog();
        }


    }

    /**
     * Builds the query by concatenation. For example, batchId 7 and admission number A1 give
     * AttendanceApp?batchId=7&admissionNumber=A1&absentDate= followed by the yyyy-MM-dd day.
     */
    private RequestQueue getAttendance(String selectedBatchId, String date) {

        String url = partUrl+"AttendanceApp?batchId="+selectedBatchId+"&admissionNumber="+
                AppPreferenceHandler.getAdmissionNumber(this)+"&absentDate="+date;

        RequestQueue rq = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Closed before parsing, so the dialog also goes away when the body is not a valid
                // array. In that case the list keeps its previous content.
                dialogsUtils.dismissProgressDialog();
                try {
                    receiveAttendance(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Log.d("response", response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-RX", roleId);
                headers.put("X-UserId", userIdString);
                headers.put("X-ContextId", contextId);
                return headers;
            }
        };
        // Same timeout and backoff as the batch request.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        rq.add(request);
        return rq;
    }

    /**
     * Each object must carry subjectName, presentCount and absentCount, and the counts are kept as
     * strings. A non-empty array gets a new adapter and a visible list. An empty one gets a toast
     * and a hidden list, whose old adapter stays set but unseen.
     */
    private void receiveAttendance(String response) throws JSONException {
        subjectName = new ArrayList<>();
        presentCount = new ArrayList<>();
        absentCount = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        if(jsonArray.length()!=0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                subjectName.add(jsonObject.getString("subjectName"));
                presentCount.add(jsonObject.getString("presentCount"));
                absentCount.add(jsonObject.getString("absentCount"));

            }
            listView.setVisibility(View.VISIBLE);
            collegeAttendanceListAdapter= new CollegeAttendanceListAdapter(this,subjectName,presentCount,absentCount);
            listView.setAdapter(collegeAttendanceListAdapter);
        }else{
            Toast.makeText(this,"Sorry no attendance data present, Please select different date",Toast.LENGTH_SHORT).show();
            listView.setVisibility(View.INVISIBLE);
        }



    }

    private void getAppPregerences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

    }

    private void initializationUi() {
        batchSpinner = (Spinner) findViewById(R.id.attendance_batchList_name_spinner);
        calendarLayout = (LinearLayout) findViewById(R.id.college_attendance_calendar_layout);
        collegeAttendanceTv = (TextView) findViewById(R.id.college_attendance_tv);
        listView = (ListView) findViewById(R.id.college_attendance_listview);
        // Hidden until the first non-empty attendance response arrives.
        listView.setVisibility(View.INVISIBLE);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_change_password);
        // The ImageSpan covers only the "*" at range [0,1) and draws the drawable in its place.
        // The spaces that follow separate the icon from the label.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder("*     Change Password");
        ImageSpan imageSpan = new ImageSpan(this,R.drawable.change_password);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge.
        ssBuilder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(ssBuilder);

        MenuItem menuItem1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder("*     Logout");
        ImageSpan imageSpan1 = new ImageSpan(this, R.drawable.logout_icon);
        ssBuilder1.setSpan(imageSpan1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(ssBuilder1);
        // Returning true lets the inflated menu be shown.
        return true;
    }

}
