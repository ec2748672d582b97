/*
 * Shows a teacher's assignments for one month and downloads the files attached to them. On
 * creation the activity finds its views, registers a receiver for the app's download-complete
 * broadcast and requests the list for the default date. Picking another month in the month-year
 * dialog repeats that request with a date inside the chosen month. Each JSON response becomes
 * TeacherAssignmentModel objects that a RecyclerView adapter renders, or an empty-state message
 * when the array is empty. Attachments download one at a time: downloadFile starts at the first
 * id, and each completion broadcast or failure moves on to the next.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.TeacherAssignmentListAdapter;
import com.norvetia.android.edumarshal.model.TeacherAssignmentModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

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

/**
 * As an IAssignmentListener, the activity exposes downloadFile as the entry point for downloading
 * an assignment's attachments.
 */
public class TeacherAssignmentListActivity extends BaseClassActivity implements IAssignmentListener {

    RecyclerView recyclerView;
    ImageView backBtn;
    TextView no_assign, toolbar_Name, datePicker;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils, dialogsUtils2;
    Url apiUrl;
    String partUrl;
    Date newDueDate;
    ListView listView;
    String defaultDate, defaultFormattedDate;
    /**
     * Only assignmentId is created here; the other lists stay null until receiveDiaryHistoryData
     * builds fresh ones. assignmentId and blobIds are never reset when a new month loads, so they
     * keep entries from every response parsed, while the other lists only reflect the latest one.
     */
    ArrayList<String> subjectNameArray, batchNameArray, dueDate_list, content_title_list, time_list, content_list, assignmentId = new ArrayList<>();
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    /**
     * This is the list given to each adapter; it is cleared and refilled in place on every load
     * rather than replaced.
     */
    ArrayList<TeacherAssignmentModel> assignmentModels = new ArrayList<>();
    TeacherAssignmentListAdapter teacherAssignmentListAdapter;
    /**
     * len is the element count of the last parsed response and chooses between the list and the
     * empty message; width and height are the screen size in pixels, handed to the adapter.
     */
    int len, width, height;
    LinearLayout calendarLayout;
    Button add_assignment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_assignment_list);
        // Must run first: it finds the views and sets the connectivity flag, URL prefix and
        // default dates that the rest of onCreate reads.
        initialization();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        // Above API 30 the receiver is registered as not exported, so only broadcasts sent from
        // inside the app reach it; onDestroy unregisters it.
        if(Build.VERSION.SDK_INT>30) {
            registerReceiver(DownloadCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
        // Runs after initialization, so these click listeners replace the ones initialization
        // pointed at the activity itself; selectBack does the same for the back button.
        selectMonthPicker();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Connectivity is sampled once in initialization; when it is absent no request is made and
        // only a toast is shown.
        if (isInternetPresent) {
            if(!this.isFinishing())
                dialogsUtils.showProgressDialogs(this, "Loading Details....");

            // The first load uses the year-month-day date that initialization took from Utils.
            getHistoryData(defaultFormattedDate);

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBack();
        addAssignment();
    }

    private void addAssignment() {
        add_assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherAssignmentListActivity.this, TeacherAssignmentActivity.class);
                startActivity(intent);
            }
        });
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherAssignmentListActivity.this.backDashboard();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the dashboard is started explicitly and this activity
        // is finished.
        backDashboard();
    }


    /**
     * Leaving this screen starts DashboardsActivity and finishes this one, so navigation returns
     * to the dashboard.
     */
    private void backDashboard() {
        Intent intent = new Intent(TeacherAssignmentListActivity.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Builds the GET request for one date in year-month-day form, queues it on the shared Volley
     * queue and returns that queue; results arrive later on the listeners. The URL is partUrl
     * followed by "Assignment?date=", the date, and fixed zero month and year parameters.
     */
    private RequestQueue getHistoryData(String formatDate) {
        String getHistoryData = partUrl + "Assignment?date=" + formatDate + "&selectedMonth=0&selectedYear=0";
        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getHistoryData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Fills assignmentModels and sets len; a JSONException from a
                            // malformed body skips the view update below and goes to the catch,
                            // which only logs and dismisses the dialog.
                            receiveDiaryHistoryData(response);

                            if (len != 0) {
                                no_assign.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);


                                recyclerView.setHasFixedSize(true);

                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TeacherAssignmentListActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                // A new adapter is built on each successful load, always over the
                                // same assignmentModels list and the stored screen size.
                                teacherAssignmentListAdapter = new TeacherAssignmentListAdapter(TeacherAssignmentListActivity.this, assignmentModels, height, width);
                                recyclerView.setAdapter(teacherAssignmentListAdapter);
                            } else {
                                no_assign.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);

                            }

                            dialogsUtils.dismissProgressDialog();

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP failure shows a toast and closes the progress
                        // dialog; the previous list stays on screen.
                        Log.e("error", error.toString());
                        Toast.makeText(TeacherAssignmentListActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders and are read for every attempt, including
                // retries.
                return Utils.getHeaders(TeacherAssignmentListActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Per Volley's DefaultRetryPolicy: 100000 ms first timeout, up to 3 retries, and each
        // retry adds twice the current timeout, so the attempts wait 100 s, 300 s, 900 s and 2700
        // s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }

    /**
     * Converts the JSON array into models; each element adds one entry to every parallel list, in
     * the same order as assignmentModels. A body that is not an array, or an element missing
     * assignmentId, content, title, subjectName, batchName or blobId, throws JSONException to the
     * caller.
     */
    private void receiveDiaryHistoryData(String response) throws JSONException, ParseException {

        // Creating Array List
        content_list = new ArrayList<>();
        content_title_list = new ArrayList<>();
        dueDate_list = new ArrayList<>();
        time_list = new ArrayList<>();
        subjectNameArray = new ArrayList<>();
        batchNameArray = new ArrayList<>();
        // Cleared rather than replaced because the current adapter holds this same list.
        assignmentModels.clear();
        //Creating JSON Array
        JSONArray result_array = new JSONArray(response);
        // Getting JSON Array length
        len = result_array.length();
        if (result_array.length() != 0) {
            for (int j = 0; j < result_array.length(); j++) {
                JSONObject jsonObject = result_array.getJSONObject(j);
                TeacherAssignmentModel teacherAssignmentModel = new TeacherAssignmentModel();
                try {
                    // A missing dateTimeStamp key also throws JSONException here; it is not caught
                    // by the ParseException handler and aborts the whole parse.
                    String dateTimeStamp = jsonObject.getString("dateTimeStamp");

                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    // The stamp is read as local time with a US locale; a parse failure sets the
                    // shared newDueDate field to null instead of aborting the element.
                    newDueDate = inputFormat.parse(dateTimeStamp);
                } catch (ParseException e) {
                    System.out.println("Exception :" + e);
                    newDueDate = null;
                }

                // Example: a stamp with hour 14 and minute 07 gives the time "2:07 PM" and a date
                // of two-digit day, short month and four-digit year; both become "-" when parsing
                // failed. These two formats use the device's default locale.
                String formatDueDate = newDueDate != null ? new SimpleDateFormat("dd MMM yyyy").format(newDueDate) : "-";
                String formatTime = newDueDate != null ? new SimpleDateFormat("h:mm a").format(newDueDate) : "-";
                int assignment_id = jsonObject.getInt("assignmentId");
                String content = jsonObject.getString("content");
                // Android's org.json returns the text "null" for a JSON null, so both empty and
                // null values are displayed as "-".
                if (content.equals("") || content.equals("null")) {
                    content = "-";
                }
                String title = jsonObject.getString("title");
                if (title.equals("") || title.equals("null")) {
                    title = "-";
                }
                String subjectName = jsonObject.getString("subjectName");
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                String batchName = jsonObject.getString("batchName");
                if (batchName.equals("") || batchName.equals("null")) {
                    batchName = "-";
                }
                // blobId holds JSON text, not an array value. Example: the text
                // [{"id":"7"},{"id":"9"}] becomes the list ["7", "9"].
                String blobIdsString = jsonObject.getString("blobId");
                // For "null" or empty text the model still gets a one-element list holding that
                // raw string, so every model ends up with a non-null blob list.
                if (blobIdsString.equals("null") || blobIdsString.equals("")) {
                    ArrayList<String> demoIds = new ArrayList<>();
                    demoIds.add(blobIdsString);
                    blobIds.add(demoIds);
                    teacherAssignmentModel.setBlobIds(demoIds);
                } else {
                    try {
                        JSONArray jsonArray2 = new JSONArray(blobIdsString);
                        if (jsonArray2.length() != 0) {
                            ArrayList<String> ids = new ArrayList<>();
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                String s = jsonObject2.getString("id");
                                ids.add(s);
                            }
                            blobIds.add(ids);
                            teacherAssignmentModel.setBlobIds(ids);
                        } else {
                            // An empty array "[]" likewise becomes the single entry "[]".
                            ArrayList<String> demoIds = new ArrayList<>();
                            demoIds.add(blobIdsString);
                            blobIds.add(demoIds);
                            teacherAssignmentModel.setBlobIds(demoIds);
                        }
                    } catch (JSONException e) {
                        // Text that is not an array of objects each carrying an "id" falls back to
                        // a one-element list of the raw text.
                        ArrayList<String> demoIds = new ArrayList<>();
                        demoIds.add(blobIdsString);
                        blobIds.add(demoIds);
                        teacherAssignmentModel.setBlobIds(demoIds);
                        e.printStackTrace();
                    }
                }
                // Adding values to Array List
                subjectNameArray.add(subjectName);
                batchNameArray.add(batchName);
                content_list.add(content);
                content_title_list.add(title);
                dueDate_list.add(formatDueDate);
                time_list.add(formatTime);
                assignmentId.add(String.valueOf(assignment_id));

                teacherAssignmentModel.setSubjectNameArray(subjectName);
                teacherAssignmentModel.setBatchNameArray(batchName);
                teacherAssignmentModel.setContent_list(content);
                teacherAssignmentModel.setContent_title_list(title);
                teacherAssignmentModel.setDueDate_list(formatDueDate);
                teacherAssignmentModel.setTime_list(formatTime);
                teacherAssignmentModel.setAssignmentId(String.valueOf(assignment_id));

                assignmentModels.add(teacherAssignmentModel);
            }

        }
    }


    /**
     * The calendar layout and the date label both open the same month picker.
     */
    private void selectMonthPicker() {
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker();
            }
        });
        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker();
            }
        });
    }

    private void monthPicker() {
        // The picker always opens preset to the current month and year, not to the month last
        // chosen.
        final Calendar calendar = Calendar.getInstance();
        // Get current year
        int year = calendar.get(Calendar.YEAR);

        // this is for MonthYearPicker dialog
        MonthYearPickerDialogFragment monthYearPicker = MonthYearPickerDialogFragment
                .getInstance(calendar.get(Calendar.MONTH), year);
        monthYearPicker.show(getSupportFragmentManager(), null);

        // The listener is attached after show; the dialog calls it only when the user confirms a
        // month.
        monthYearPicker.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Moving to day 1 before changing year and month stops the calendar rolling over:
                // on day 31, choosing February directly would land in March. The day is then
                // restored but capped at the month's length, so min(31, 28) = 28 in a non-leap
                // year.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat showFormat = new SimpleDateFormat("MMM-yyyy");

                // The request date keeps today's day within the chosen month, while the label
                // shows only month and year, such as "Feb-" followed by the year.
                defaultFormattedDate = dateFormat.format(cal.getTime());
                // The empty message is hidden while the new month loads; the response sets it
                // again.
                no_assign.setVisibility(View.INVISIBLE);
                if(!isFinishing())
                    dialogsUtils.showProgressDialogs(TeacherAssignmentListActivity.this, "Loading Details....");
                getHistoryData(defaultFormattedDate);
                datePicker.setText(showFormat.format(cal.getTime()));
            }
        });
    }

    /**
     * Builds an alternative year-month dialog whose listener repeats monthPicker's date handling
     * and reload; the dialog is returned without being shown.
     */
    private YearMonthPickerDialog createDialogWithoutDateField() {
        YearMonthPickerDialog.OnDateSetListener onDateSetListener = new YearMonthPickerDialog.OnDateSetListener() {
            @Override
            public void onYearMonthSet(int year, int monthOfYear) {

                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat showFormat = new SimpleDateFormat("MMM-yyyy");

                defaultFormattedDate = dateFormat.format(cal.getTime());
                no_assign.setVisibility(View.INVISIBLE);

                if(!isFinishing())
                    dialogsUtils.showProgressDialogs(TeacherAssignmentListActivity.this, "Loading Details....");
                getHistoryData(defaultFormattedDate);
                datePicker.setText(showFormat.format(cal.getTime()));
            }
        };
        YearMonthPickerDialog pickerDialog = new YearMonthPickerDialog(this, onDateSetListener);

        return pickerDialog;
    }

    /**
     * Finds the views, creates both dialog helpers, computes the URL prefix and connectivity flag,
     * and sets the default label and request dates.
     */
    private void initialization() {
        toolbar_Name = findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Assignment");
        backBtn = findViewById(R.id.base_activity_back);
        // The activity itself is the first click listener here and for the date views; selectBack
        // and selectMonthPicker later replace these.
        backBtn.setOnClickListener(this);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        no_assign = (TextView) findViewById(R.id.no_assign);
        no_assign.setVisibility(View.INVISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.history_recycler_View);
        datePicker = (TextView) findViewById(R.id.datePicker);
        calendarLayout = findViewById(R.id.calendarlayout);
        datePicker.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);

        // The label defaults to month-year form and the request date to year-month-day form, both
        // from Utils.
        defaultDate = Utils.dateFormatmmyyyy();
        defaultFormattedDate = Utils.dateFormatyymmdd();
        datePicker.setText(defaultDate);

        add_assignment = findViewById(R.id.add_assignment);
    }

    /**
     * Queue state shared by downloadFile, the callbacks of getAssignmentFileName and the
     * completion receiver; indexToBeDownloaded points at the blob id currently being handled.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;
    /**
     * First fetches the blob's metadata with mode=1; only a non-empty, non-"null" fileName leads
     * to downloading the same blob URL without the mode parameter.
     */
    private RequestQueue getAssignmentFileName(String id) {
        String getFileName = Constants.base_url + "fileblob/"+id+"?mode=1";
        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getFileName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null")) {
                                String fileName=jsonObject.getString("fileName");
                                // The file name is stored in preferences before any download
                                // starts.
                                AppPreferenceHandler.setFileNameToDownload(TeacherAssignmentListActivity.this,fileName);
                                // The download helper is chosen by platform level: API 34 and up,
                                // API 29 to 33, or the older path for anything below.
                                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                                    new DownloadTaskU(TeacherAssignmentListActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + id));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    new DownloadTaskQ(TeacherAssignmentListActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + id));
                                } else {
                                    DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(TeacherAssignmentListActivity.this);
                                    downloadFileFromURL.execute(Constants.base_url + "fileblob/" + id);
                                }
                            } else {
                                Toast.makeText(TeacherAssignmentListActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                                // Calling the receiver directly with a null intent counts this
                                // file as finished, so a missing name, bad JSON or network error
                                // moves the queue to the next id instead of stalling it.
                                DownloadCompleteReceiver.onReceive(TeacherAssignmentListActivity.this, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DownloadCompleteReceiver.onReceive(TeacherAssignmentListActivity.this, null);
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {//If some error occured this function will work.
                        Log.e("error", error.toString());//Print the error
                        Toast.makeText(TeacherAssignmentListActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        DownloadCompleteReceiver.onReceive(TeacherAssignmentListActivity.this, null);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherAssignmentListActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }


    @Override
    public void downloadFile(ArrayList<String> files) {
        // Replaces any queue in progress and restarts at index 0. An empty or null list makes
        // get(0) throw, which is caught and logged, and nothing is fetched.
        filesToDownload = files;
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(files.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }

    // Starts the next queued file once the previous download has completed
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completion broadcast arriving before any downloadFile call is ignored.
            if (filesToDownload == null) {
                return;
            }
            // Example with three ids: after the first finishes the index becomes 1 and id 1 is
            // fetched; after the third it becomes 3, which is not below 3, so the queue stops.
            // Later broadcasts only push the index further past the end.
            indexToBeDownloaded++;
            if (indexToBeDownloaded < filesToDownload.size()) {
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays active for the whole life of
        // the activity.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
