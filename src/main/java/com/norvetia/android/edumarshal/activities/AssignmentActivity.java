/*
 * Lists the user's assignments for one month in an expandable list, with one group per assignment
 * showing its subject and due date. On create the activity reads the session values from
 * preferences, sets the current month as the default and, if a connection exists, fetches the
 * organization record. That response, whether it succeeds or fails, chains into the assignment
 * fetch for defaultFormattedDate. The fetch parses the JSON into AssignmentModel objects, sorts
 * them, then builds index-aligned Group and Child lists for ExpandListAdapter. Choosing a month in
 * the picker repeats only the assignment fetch, and onResume repeats the whole chain.
 */
package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.norvetia.android.edumarshal.Interface.ContextPass;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.ExpandListAdapter;
import com.norvetia.android.edumarshal.dialog.AssignmentSubmitDialog;
import com.norvetia.android.edumarshal.model.AssignmentModel;
import com.norvetia.android.edumarshal.model.Child;
import com.norvetia.android.edumarshal.model.Group;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Implements ContextPass so that showDialog can open an AssignmentSubmitDialog for a chosen
 * assignment, with the activity's context passed along.
 */
public class AssignmentActivity extends BaseClassActivity implements ContextPass {

    /**
     * The same code is checked in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    ExpandableListView ExpandList;
    String accessToken, roleId, userIdString, contextId, batchId, partUrl, schoolName;
    InternetDetector cd;
    ArrayList<Child> ch_list;
    /**
     * Holds the number of elements in the last parsed response array. It stays null until the
     * first assignment response arrives, and onResponse reads it to decide whether to build the
     * adapter.
     */
    List<AssignmentModel> getReverseSortedList;
    Integer len, logoId;
    Url apiUrl;
    Bitmap bitmap2;
    Date newDate;
    Button datePicker;
    LinearLayout calendarlayout;
    TextView fileNametv;
    Uri uri;
    TextView no_assign,toolbarName;
    /**
     * The list fields are created fresh by each non-empty parse. subjectIdArray and
     * subjectNameArray are shadowed by locals inside the parse loop, so they are only written
     * through this.
     */
    ArrayList<String> statusArray, onlyDates, onlySubjects, titles, contents, subjectIdArrayUnsorted, subjectNameArrayUnsorted, subjectIdArray, subjectNameArray;
    ArrayList<Date> assignDate, onlyDatesUnsorted;
    ArrayList<Group> listDate;
    DialogsUtils dialogsUtils;
    ArrayList<Group> listGroup;
    /**
     * Receives one blob id list per sorted assignment on every parse. getAssignments never resets
     * this list, unlike the lists it rebuilds.
     */
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    /**
     * Cleared and refilled by each non-empty parse, then sorted in place. Its order matches
     * listGroup and ch_list index for index, which is the order the adapter receives.
     */
    ArrayList<AssignmentModel> assignments = new ArrayList<>();
    ArrayList<ArrayList<String>> blobIdsUnsorted = new ArrayList<>();
    /**
     * Holds -1 while no group has been expanded. Otherwise it holds the open group, so the expand
     * listener can collapse that group when a different one opens.
     */
    int lastExpandedPosition = -1;
    private ExpandListAdapter ExpAdapter;
    private String pictureImagePath = "";
    Context context;
    int blobIdNew = 0;
    Intent intent;
    String defaultDate, defaultFormattedDate, assignmentName;
    Boolean isInternetPresent = false;
    String myBase64Image, content = "", dateStr = "", dueDate;
    private static final int SELECT_IMAGE = 1;
    private static final int CAMERA_PIC_REQUEST = 1337;
    final int THUMBNAIL_SIZE = 2048;
    String displayName = "";
    /**
     * Stays empty until the organization response sets it. If that request fails, the
     * no-assignment message is built with an empty institute name.
     */
    String instituteType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment_activity);
        dialogsUtils = new DialogsUtils();
        toolbarName = findViewById(R.id.toolbar_name);
        toolbarName.setText("Assignment");
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        context = this;
        cd = new InternetDetector(getApplicationContext());
        // Must run before any request, because the request headers read accessToken, userIdString,
        // contextId and roleId from these fields.
        getAppPreferences();
        initialiseUi();
        // The dialog stays up until an assignment response path dismisses it: an empty result, a
        // built adapter, a parse failure or a network error.
        dialogsUtils.showProgressDialogs(this, "Loading Details....");
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthYearPicker();
            }
        });
        calendarlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthYearPicker();
            }
        });
        // Two forms of the current month: the button label, and the yyyy-MM-dd value the first
        // assignment request sends.
        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate = Utils.dateFormatyymmdd();
        datePicker.setText(defaultDate);
        isInternetPresent = cd.isConnectingToInternet();

        // When offline, the activity opens the dashboard without finishing itself and starts no
        // request.
        if (isInternetPresent) {
            getOrganizationData();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, DashboardsActivity.class);

            startActivity(i);

        }
    }

    /**
     * Looks up the views. no_assign starts invisible until a parse shows it.
     */
    private void initialiseUi() {
        no_assign = findViewById(R.id.no_assign);
        no_assign.setVisibility(View.INVISIBLE);
         ExpandList = (ExpandableListView) findViewById(R.id.exp_list);
        datePicker = findViewById(R.id.datePicker);
        calendarlayout = findViewById(R.id.calendarlayout);
        fileNametv =  findViewById(R.id.assignment_file_name);
    }

    /**
     * Copies the session values used for request headers, the toolbar title and the adapter
     * arguments.
     */
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(this);
        batchId = AppPreferenceHandler.getBatchIdStr(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);

    }

    /**
     * Opens the month and year picker preset to today's month and year. On selection, the first
     * day of the chosen month becomes the new query date. The month index is zero-based, so
     * monthOfYear 3 yields yyyy-04-01 and the label Apr-yyyy.
     */
    private void monthYearPicker() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                .getInstance(month, year);
        dialogFragment.show(getSupportFragmentManager(), null);
        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, monthOfYear);
                SimpleDateFormat dateFormatyymd = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormatmmyyyy = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = dateFormatyymd.format(calendar.getTime());
                // Hides the old list and message while the new month loads. No progress dialog is
                // shown on this path.
                ExpandList.setVisibility(View.INVISIBLE);
                no_assign.setVisibility(View.INVISIBLE);
                getAssignmentsData(defaultFormattedDate);
                datePicker.setText(dateFormatmmyyyy.format(calendar.getTime()));

            }
        });

    }

    /**
     * Builds a YearMonthPickerDialog whose callback performs the same date conversion and reload
     * as monthYearPicker.
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {
        return new YearMonthPickerDialog(this, new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month);
                SimpleDateFormat dateFormatyymd = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormatmmyyyy = new SimpleDateFormat("MMM-yyyy");
                defaultFormattedDate = dateFormatyymd.format(calendar.getTime());
                ExpandList.setVisibility(View.INVISIBLE);
                no_assign.setVisibility(View.INVISIBLE);
                getAssignmentsData(defaultFormattedDate);
                datePicker.setText(dateFormatmmyyyy.format(calendar.getTime()));

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well, so on launch the organization and assignment fetch is
        // issued from both places, and again each time the screen returns to the foreground.
        getOrganizationData();
        // An empty module name from preferences falls back to the fixed title.
        if (!assignmentName.equals("")) {
            toolbarName.setText(assignmentName);
        } else {
            toolbarName.setText("Assignment");
        }
    }

    @Override
    public void onBackPressed() {
        // Checks the framework fragment manager, not the support manager that hosts the picker
        // dialog. With no entries there, the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            this.finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Requests the assignments for the month of the given yyyy-MM-dd date through the shared
     * Volley queue. It returns that queue, and the result arrives asynchronously in the listener.
     */
    private RequestQueue getAssignmentsData(String base64Date) {
        // selectedMonth and selectedYear are sent as 0, so the date parameter alone carries the
        // month.
        String ASSIGNMENT_URL = partUrl + "StudentAssignment?date=" + base64Date + "&selectedMonth=0&selectedYear=0";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequestNew = new StringRequest(Request.Method.GET,
                ASSIGNMENT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            getAssignments(response);
                            // When len is 0, getAssignments has already shown the message and
                            // dismissed the dialog, so nothing is left to do here.
                            if (len != 0) {
                                ExpandList.setVisibility(View.VISIBLE);
                                // The adapter is built on both branches. When the permission is
                                // missing, requestPermission asks for it and then builds the same
                                // adapter immediately.
                                if (checkPermission()) {
                                    ExpAdapter = new ExpandListAdapter(AssignmentActivity.this, listGroup, ch_list, assignments, batchId, contextId);
                                    ExpandList.setAdapter(ExpAdapter);
                                    dialogsUtils.dismissProgressDialog();
                                    // Keeps a single group open at a time. With group 0 open,
                                    // expanding group 2 collapses 0 and records 2.
                                    ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                        @Override
                                        public void onGroupExpand(int groupPosition) {
                                            if (lastExpandedPosition != -1
                                                    && groupPosition != lastExpandedPosition) {
                                                ExpandList.collapseGroup(lastExpandedPosition);
                                            }
                                            lastExpandedPosition = groupPosition;
                                        }
                                    });

                                } else {
                                    requestPermission();
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            no_assign.setVisibility(View.VISIBLE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                            no_assign.setVisibility(View.VISIBLE);
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any network failure, including exhausted retries, shows a toast and
                        // opens the dashboard.
                        Log.e("error", error.toString());
                        Toast.makeText(AssignmentActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                        Intent i = new Intent(AssignmentActivity.this, DashboardsActivity.class);
                        startActivity(i);

                    }

                }
        ) {

            // The same four session headers are sent as in the organization request.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                params.put("X-RX", roleId);
                return params;
            }
        };
        // The initial timeout is 100000 ms with up to 3 retries. Volley grows the timeout by twice
        // its current value on each retry, giving 100 s, then 300 s, then 900 s.
        stringRequestNew.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));

        queue.add(stringRequestNew);


        return queue;
    }

    @SuppressLint("SimpleDateFormat")
    private void getAssignments(String response) throws JSONException, ParseException {

        JSONArray jsonarray = null;

        jsonarray = new JSONArray(response);
        len = jsonarray.length();
        // Both branches set the same message text, with the institute type inserted.
        if (len == 0) {
            if (instituteType.equals("College")) {
                no_assign.setText("Dear Parent, the " + instituteType + " has not posted any assignment for your ward. Please check month and year");
                System.out.println("instituteType" + instituteType);
            } else {
                no_assign.setText("Dear Parent, the " + instituteType + " has not posted any assignment for your ward. Please check month and year");
                System.out.println("instituteType" + instituteType);
            }
            no_assign.setVisibility(View.VISIBLE);
            ExpandList.setVisibility(View.INVISIBLE);
            dialogsUtils.dismissProgressDialog();
        } else {
            // New lists on each response keep one month's entries from mixing with another's.
            ch_list = new ArrayList<>();

            listDate = new ArrayList<>();
            subjectIdArray = new ArrayList<>();
            subjectNameArray = new ArrayList<>();
            onlyDates = new ArrayList<>();
            titles = new ArrayList<>();
            contents = new ArrayList<>();
            statusArray = new ArrayList<>();
            onlyDatesUnsorted = new ArrayList<>();
            subjectIdArrayUnsorted = new ArrayList<>();
            subjectNameArrayUnsorted = new ArrayList<>();
            assignDate = new ArrayList<>();
            listGroup = new ArrayList<>();
            assignments.clear();
            for (int i = 0; i < jsonarray.length(); i++) {

                AssignmentModel model = new AssignmentModel();
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                dueDate = jsonobject.getString("dueDate");
                // The due date must match yyyy-MM-dd'T'HH:mm:ss exactly. Otherwise parse throws
                // ParseException and the remaining elements are skipped.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                newDate = dateFormat.parse(dueDate);

                content = jsonobject.getString("content");
                // org.json returns the text "null" for a JSON null, so that text and an empty
                // value both become the placeholder "-".
                if (content.equals("") || content.equals("null")) {
                    content = "-";
                }
                // Jsoup reduces any HTML markup in the content to plain text. The "-" placeholder
                // passes through unchanged.
                content = Jsoup.parse(content).text();

                String title = jsonobject.getString("title");
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                }
                // blobId arrives as a string, which may hold JSON array text of attachment
                // objects.
                String str1 = jsonobject.getString("blobId");

                String assignmentId = jsonobject.getString("assignmentId");
                // getInt throws JSONException when subjectId is missing or not numeric, which
                // aborts the parse.
                String subjectIdArray = Integer.valueOf(jsonobject.getInt("subjectId")).toString();
                String subjectNameArray = jsonobject.getString("subjectName");

                // Status codes map as 1 PENDING, 2 ANSWERED and 3 REJECTED. Every other value,
                // such as 0 or 4, maps to ACCEPTED.
                Integer integer = jsonobject.getInt("submissionStatus");
                String statusArray = "";
                if (integer == 1) {
                    statusArray = "PENDING";
                } else if (integer == 2) {
                    statusArray = "ANSWERED";
                } else if (integer == 3) {
                    statusArray = "REJECTED";
                } else {
                    statusArray = "ACCEPTED";
                }
                // By default the list holds the raw string, so "null", "" or "[]" each stay as a
                // single entry.
                ArrayList<String> blobIdList = new ArrayList<>();
                blobIdList.add(str1);
                model.setBlobIdList(blobIdList);
                // A real array replaces that entry with each object's id. For example,
                // [{"id":"a"},{"id":"b"}] gives [a, b]. An inner JSON failure is only printed, and
                // the ids collected before it remain.
                if (!str1.equals("null") && !str1.equals("") && !str1.equals("[]")) {
                    try {
                        blobIdList.clear();
                        JSONArray jsonarray1 = null;

                        jsonarray1 = new JSONArray(str1);
                        if (jsonarray1.length() != 0) {
                            for (int j = 0; j < jsonarray1.length(); j++) {
                                JSONObject jsonobject1 = jsonarray1.getJSONObject(j);
                                String blobId = jsonobject1.getString("id");
                                blobIdList.add(blobId);
                            }
                            model.setBlobIdList(blobIdList);

                        }

                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                    }
                }
                model.setAssignmentId(assignmentId);
                model.setContent(content);
                model.setDueDate(newDate);
                model.setTitle(title);
                model.setStatusArray(statusArray);
                model.setSubjectIdArray(subjectIdArray);
                model.setSubjectNameArray(subjectNameArray);
                assignments.add(model);


            }
            // newest due date first
            Collections.sort(assignments);
            // Reversing the ascending order from AssignmentModel's compareTo gives the order that
            // the loop below copies into the index-aligned child, blob, subject and group lists.
            Collections.reverse(assignments);
            for (int k = 0; k < assignments.size(); k++) {
                AssignmentModel obj = assignments.get(k);
                // Each group shows its due date as dd-MM-yyyy, formatted with Locale.US.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                dateStr = dateFormat.format(obj.getDueDate());
                Child chObj = new Child();
                chObj.setTitle(obj.getTitle());
                chObj.setContent(obj.getContent());
                chObj.setStatus(obj.getStatusArray());
                ch_list.add(chObj);
                blobIds.add(obj.getBlobIdList());
                // The this prefix is needed because loop locals of the same names shadow these
                // fields.
                this.subjectIdArray.add(obj.getSubjectIdArray());
                this.subjectNameArray.add(obj.getSubjectNameArray());

                Group groupObj = new Group();
                groupObj.setName(obj.getSubjectNameArray());
                groupObj.setDate(dateStr);
                listGroup.add(groupObj);
            }


        }

    }

    /**
     * Fetches the organization for contextId to learn its institute type, then starts the
     * assignment fetch. The error path also starts that fetch, so assignments still load without
     * the type.
     */
    private RequestQueue getOrganizationData() {
        String ASSIGNMENT_URL = partUrl + "Organization/GetByOrganizationId/" + contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequestNew = new StringRequest(Request.Method.GET,
                ASSIGNMENT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the body is not a JSON object with instituteType, the exception
                            // is thrown before getAssignmentsData runs, so no assignment request
                            // is made on this path.
                            receiveInstituteType(response);
                            getAssignmentsData(defaultFormattedDate);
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
                        getAssignmentsData(defaultFormattedDate);

                    }

                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-RX", roleId);
                params.put("X-UserId", userIdString);
                params.put("X-ContextId", contextId);
                return params;
            }
        };
        stringRequestNew.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));

        queue.add(stringRequestNew);


        return queue;
    }

    /**
     * getString throws JSONException when the key is absent, which the caller only prints.
     */
    private void receiveInstituteType(String response) throws JSONException {
        JSONObject jsonobject = new JSONObject(response);
        instituteType = jsonobject.getString("instituteType");
    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * When a rationale is due, only a toast appears and the system prompt is not shown. Either
     * way, the list is populated right away without waiting for the user's answer.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, R.string.required_permissions, Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
        ExpAdapter = new ExpandListAdapter(AssignmentActivity.this, listGroup, ch_list, assignments, batchId, contextId);
        ExpandList.setAdapter(ExpAdapter);
        dialogsUtils.dismissProgressDialog();
        ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    ExpandList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    /**
     * Only logs the outcome. The list was already built in requestPermission, so a denial changes
     * nothing on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {

                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The leading asterisk at index 0 is replaced by the icon through an ImageSpan covering 0
        // to 1, and the spaces separate the icon from the label.
        MenuItem menuItem = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder spanString = new SpannableStringBuilder("*     Change Password");
        spanString.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(spanString);
        MenuItem menuItem1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder spanString1 = new SpannableStringBuilder("*     Logout");
        spanString1.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(spanString1);

        return true;
    }


    /**
     * A new dialog is created on each call, and every argument is forwarded unchanged to
     * AssignmentSubmitDialog.showDialogs.
     */
    @Override
    public void showDialog(Context context, String assignmentId, String blobId, String subjectId, String subjectName, String status,String content) {
        AssignmentSubmitDialog assignmentSubmitDialog= new AssignmentSubmitDialog();
        assignmentSubmitDialog.showDialogs(context,assignmentId,blobId,subjectId,subjectName,status,content);
    }
}
