/*
 * Shows a student's exam schedule as one tab per exam, with a ViewPager page for each, and can
 * optionally download a report card. onCreate builds the views and reads the stored user data. If
 * the device is online, it sends two requests: one for the schedule and one for an organization
 * setting. When the setting is "1", the download row is shown and the category spinner is filled.
 * The chosen category id and the user id then lead through three chained requests: an extended
 * record whose description is a file blob id, that blob's file name, and a download task chosen by
 * platform level. Each phase owns one of three progress dialogs. downloadForm runs separately on
 * an RxJava worker thread and opens the result as a PDF.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.Interface.IGatePass;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.ExamAdapter;
import com.norvetia.android.edumarshal.adapter.ExaminationCategoryAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IGatePass only to supply downloadForm; everything else here drives the schedule
 * screen.
 */
public class ExaminationActivity extends BaseClassActivity implements IGatePass {
    String partUrl;
    Url apiUrl;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    AlertDialogUtils alertDialogUtils;
    ExamAdapter adapter;
    /**
     * Holds the subscriptions started by downloadForm so onDestroy can dispose of any that are
     * still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Parallel lists: the id and the name at one index describe the same spinner entry, and index
     * 0 is always the placeholder with id "0".
     */
    ArrayList<String> categoryId, categoryName;
    /**
     * Outer index of each of these lists equals the tab position and the index in
     * examinationIDList, because receiveProfile appends to all of them once per exam.
     */
    ArrayList<ArrayList<String>> subjectAllList;
    ArrayList<ArrayList<String>> dateAllList;
    ArrayList<ArrayList<String>> timeAllList;
    ArrayList<ArrayList<String>> dayAllList;
    ArrayList<ArrayList<String>> marksAllList;

    ArrayList<Integer> examinationIDList;
    /**
     * Rows for the exam being parsed; receiveProfile gives them fresh instances for each exam, so
     * earlier exams keep their own lists.
     */
    ArrayList<String> subjectList;
    ArrayList<String> dateList;
    ArrayList<String> timeList;
    ArrayList<String> dayList;
    ArrayList<String> marksList;
    /**
     * Filled by receiveSetting; only the exact string "1" shows the report card download row.
     */
    String moduleValueExam;

    ExaminationCategoryAdapter examinationCategoryAdapter;

    Integer batchId, logoId;
    String stringUserId, contextId, roleId;
    LinearLayout report_card_download_layout;

    ArrayList<HashMap<String, String>> eventList;
    Spinner selectCategorySpinner;
    TabLayout tabLayout;
    ListView listView;
    String accessToken, schoolName;
    TextView subject, date;
    TextView downloadReport;
    /**
     * Blob id of the report card file; reset to null before each parse so a value from an earlier
     * tap is not reused.
     */
    String blob;
    /**
     * Stays 0 until a real category is picked, so tapping download before choosing one sends
     * masterId=0.
     */
    int categoryIdInt;
    /**
     * dialogsUtils covers the first load, the schedule, the setting and downloadForm;
     * dialogsUtils1 covers the category fetch; dialogsUtils2 covers the report card download
     * chain.
     */
    DialogsUtils dialogsUtils, dialogsUtils1, dialogsUtils2;

    /**
     * Leaves the default toolbar title when the launching intent has no toolbarText extra.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if(intent.hasExtra("toolbarText")){
            String strData = intent.getStringExtra("toolbarText");
            setToolBarTitleText(strData);
        }
    }

    /**
     * The order of steps matters. initializationUi creates the category lists that selectCategory
     * fills, getAppPregerences supplies the batchId and contextId used in request URLs, and
     * partUrl must be set before either request is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.examination_activity);
        alertDialogUtils = new AlertDialogUtils();
        dialogsUtils = new DialogsUtils();
        dialogsUtils1 = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        // Showing a dialog on a finishing activity can fail with a window error, so every show in
        // this class is guarded this way.
        if(!isFinishing()) {
            dialogsUtils.showProgressDialogs(this, "Loading Details...");
        }

        cd = new InternetDetector(getApplicationContext());
        initializationUi();
        getAppPregerences();
        setToolBarTitle();

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        isInternetPresent = cd.isConnectingToInternet();

        // When offline, no request is sent, but selectCategory and downloadReportCard still run,
        // so the spinner shows only its placeholder.
        if (isInternetPresent) {
            checkSetting();
            getExaminationDetails(batchId);
            eventList = new ArrayList<HashMap<String, String>>();
        } else {
            Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            if(!isFinishing()) {
                alertDialogUtils.showAlert(ExaminationActivity.this, "Alert", "Please make sure internet connection is available", "Close");
            }
        }

        selectCategory();
        downloadReportCard();
    }

    /**
     * A View keeps only one click listener, so this one replaces the listener set in
     * initializationUi.
     */
    private void downloadReportCard() {
        downloadReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isFinishing()) {
                    dialogsUtils2.showProgressDialogs(ExaminationActivity.this, "Loading...");
                }
                getBlobIdForDownloadReport();
            }
        });
    }

    /**
     * Seeds the spinner with the placeholder entry (this one has a leading space; receiveCategory
     * later writes it without one) and dismisses the first loading dialog.
     */
    private void selectCategory() {
        categoryName.add(" Select Category");
        categoryId.add("0");
        examinationCategoryAdapter = new ExaminationCategoryAdapter(this, categoryId, categoryName);
        dialogsUtils.dismissProgressDialog();
        selectCategorySpinner.setAdapter(examinationCategoryAdapter);
        selectCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder id "0" is ignored, so categoryIdInt keeps its previous value.
                // For example, with ids ["0","12"], picking index 1 sets categoryIdInt to 12. A
                // non-numeric id would make parseInt throw NumberFormatException.
                if (!categoryId.get(i).equals("0")) {
                    categoryIdInt = Integer.parseInt(categoryId.get(i));
                    String categoryNameInt = categoryName.get(i);
                    Log.d("categoryInt", String.valueOf(categoryIdInt));
                    Toast.makeText(ExaminationActivity.this, "categoryId : " + categoryIdInt + "categoryName : " + categoryNameInt, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The same examination_listview is looked up twice; both assignments give listView the same
     * view.
     */
    private void initializationUi() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        listView = (ListView) findViewById(R.id.examination_listview);
        subject = (TextView) findViewById(R.id.exam_subject);
        date = (TextView) findViewById(R.id.exam_date);
        listView = (ListView) findViewById(R.id.examination_listview);
        selectCategorySpinner = (Spinner) findViewById(R.id.select_category);
        downloadReport = (TextView) findViewById(R.id.report_card_download);
        report_card_download_layout = (LinearLayout) findViewById(R.id.report_card_download_layout);
        downloadReport.setOnClickListener(this);


        // These lists must exist before selectCategory and before any category response arrives.
        categoryId = new ArrayList<>();
        categoryName = new ArrayList<>();
    }

    /**
     * Reads the ids and token used in request URLs and passed on to ExamAdapter.
     */
    private void getAppPregerences() {
        batchId = AppPreferenceHandler.getBatchIdInt(ExaminationActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(ExaminationActivity.this);
        stringUserId = AppPreferenceHandler.getUserId(ExaminationActivity.this);
        contextId = AppPreferenceHandler.getContextId(ExaminationActivity.this);
        roleId = AppPreferenceHandler.getRoleId(ExaminationActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(ExaminationActivity.this);
        logoId = AppPreferenceHandler.getLogoId(ExaminationActivity.this);
    }

    /**
     * Only logs. It is active only between onResume and onPause.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DOWNLOAD Complete", "");
        }

    };

    /**
     * Registration here is paired with unregistration in onPause, so the receiver listens only
     * while the activity is in the foreground. From API level 31 the exported flag is passed;
     * older levels use the two-argument overload.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        if(Build.VERSION.SDK_INT >= 31){
            registerReceiver(DownloadCompleteReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
    }



    /**
     * Asks whether report card download is enabled for the organization in contextId. A literal
     * "null" body is skipped, which leaves the download row at its layout default.
     */
    private RequestQueue checkSetting() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId="+contextId +"&moduleValue=enableDownloadReportCardSetting";
        Log.d("checkSettingApiUrl",checkSettingApiUrl);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, checkSettingApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("null")) {
                    try {
                        receiveSetting(response);
                        // On "1", dialogsUtils is swapped for dialogsUtils1 so the category fetch
                        // keeps a loading dialog of its own.
                        if ("1".equals(moduleValueExam)){
                            dialogsUtils.dismissProgressDialog();
                            if (!isFinishing()) {
                                dialogsUtils1.showProgressDialogs(ExaminationActivity.this, "Loading Details...");
                            }
                            report_card_download_layout.setVisibility(View.VISIBLE);
                            getCategory();
                        }else {
                            report_card_download_layout.setVisibility(View.GONE);
                        }
                        dialogsUtils.dismissProgressDialog();
                        Log.d("response", String.valueOf(response));

                    } catch (JSONException | ParseException e) {
                        dialogsUtils.dismissProgressDialog();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils.dismissProgressDialog();
                Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Every Volley request in this activity takes its headers from this same helper.
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(ExaminationActivity.this);
            }
        };
        // Volley grows the timeout by timeout times the multiplier on each retry, so the original
        // try and three retries wait 100 s, 300 s, 900 s and 2700 s.
        request.setRetryPolicy(new DefaultRetryPolicy(100 * 1000, 3, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * An empty object leaves moduleValueExam unchanged, null at first, so the row is hidden. A
     * missing moduleValue key throws JSONException, which the caller catches.
     */
    private void receiveSetting(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.length() != 0) {
            moduleValueExam = jsonObject.getString("moduleValue");
            Log.d("moduleValueExam", moduleValueExam);
        }
    }

    /**
     * Fetches the exam categories for the organization. It runs only after the setting check
     * returns "1".
     */
    private RequestQueue getCategory() {
        String categoryApiUrl = partUrl + "CCEExamCategory?orgId="+contextId;
        Log.d("categoryApiUrl",categoryApiUrl);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, categoryApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    receiveCategory(response);

                    // receiveCategory rewrote the lists this adapter was built from, so the
                    // spinner must be told to redraw.
                    examinationCategoryAdapter.notifyDataSetChanged();

                    dialogsUtils1.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils1.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils1.dismissProgressDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(ExaminationActivity.this.getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils1.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(ExaminationActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100 * 1000, 3, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * Clears the lists and re-adds the placeholder so that index 0 still means "no category". For
     * example, [{"name":"Term 1","cceExamCategoryId":"5"}] gives ids ["0","5"] and names ["Select
     * Category","Term 1"]. If parsing fails partway, the entries added so far stay in place.
     */
    private void receiveCategory(String response) throws JSONException, ParseException {
        categoryName.clear();
        categoryId.clear();
        categoryName.add("Select Category");
        categoryId.add("0");
        JSONArray jsonArray = new JSONArray(response);


        if (jsonArray.length() != 0) {

            for(int i =0; i< jsonArray.length(); i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String iName = jsonObject.getString("name");
                // A blank or "null" name is shown as "-" so the spinner row is never empty.
                if(iName.equals("") || iName.equals("null")){
                    iName = "-";
                }
                String cceExamCategoryId = jsonObject.getString("cceExamCategoryId");
                categoryId.add(cceExamCategoryId);
                categoryName.add(iName);
            }
        }
    }


    /**
     * Looks up the user's extended record for the chosen category. Its description field carries
     * the blob id of the report card.
     */
    private RequestQueue getBlobIdForDownloadReport() {

        String tripsApiUrl = partUrl + "UserExtendedRecord?masterId=" + categoryIdInt + "&userId=" + stringUserId;

        RequestQueue queue = SingletonRequestQueue.getInstance(ExaminationActivity.this).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, tripsApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A literal "null" body means there is no record, and the user is told to contact
                // the school.
                if (!response.equals("null")) {
                    try {
                        receiveBlobIdForDownloadReport(response);
                        // When the record has no description, or it is "null", nothing is
                        // downloaded and no message is shown.
                        if (blob != null && !blob.equals("null")) {
                            getAssignmentFileName(blob);
                        }
                        dialogsUtils2.dismissProgressDialog();
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                        dialogsUtils2.dismissProgressDialog();
                    }

                } else {
                    dialogsUtils2.dismissProgressDialog();
                    showAlertDialog("Please contact school");
                    Toast.makeText(ExaminationActivity.this, "Please contact school", Toast.LENGTH_SHORT).show();
                }
                dialogsUtils2.dismissProgressDialog();
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogsUtils2.dismissProgressDialog();
                Log.e("error", error.toString());
                Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(ExaminationActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100 * 1000, 3, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * getString throws JSONException when description is missing; blob was already reset, so it
     * stays null.
     */
    private void receiveBlobIdForDownloadReport(String response) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        blob = null;
        if (jsonObject.length() != 0) {

            blob = jsonObject.getString("description");
            Log.d("blob", blob);
        }
    }

    /**
     * First fetches the blob's metadata with mode=1 to get its file name. Then it downloads the
     * same blob path without that query.
     */
    private RequestQueue getAssignmentFileName(String blobId) {

        String fileBlobUrl = Constants.base_url + "fileblob/" + blobId + "?mode=1";

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.GET, fileBlobUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing, empty or "null" fileName stops the download and shows a toast
                    // instead.
                    if (!jsonObject.has("fileName") || jsonObject.getString("fileName").equals("") || jsonObject.getString("fileName").equals("null")
                    ) {
                        Toast.makeText(ExaminationActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                    } else {

                        String fileName = jsonObject.getString("fileName");
                        // The name is stored in preferences before any download task is created.
                        AppPreferenceHandler.setFileNameToDownload(ExaminationActivity.this, fileName);
                        // API 34 and above uses DownloadTaskU, API 29 to 33 uses DownloadTaskQ,
                        // and older levels use DownloadFileFromURL, which takes the URL as a
                        // string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            DownloadTaskU downloadTaskU = new DownloadTaskU(ExaminationActivity.this);
                            URL downloadUrl = Utils.stringToURL(Constants.base_url + "fileblob/" + blobId);
                            downloadTaskU.downloadFile(downloadUrl);
                        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            DownloadTaskQ downloadTaskQ = new DownloadTaskQ(ExaminationActivity.this);
                            URL downloadUrl = Utils.stringToURL(Constants.base_url + "fileblob/" + blobId);
                            downloadTaskQ.downloadFile(downloadUrl);
                        } else {
                            new DownloadFileFromURL(ExaminationActivity.this).execute(Constants.base_url + "fileblob/" + blobId);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(ExaminationActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(ExaminationActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100 * 1000, 3, 2f));
        queue.add(request);
        return queue;
    }

    /**
     * Not cancelable, so only the Close button dismisses it.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg).setCancelable(
                false).setPositiveButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = dialog.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Loads every exam and its subject schedule for the batch; receiveProfile builds the tabs and
     * the pager from the result.
     */
    private RequestQueue getExaminationDetails(Integer batchId) {

        String examinationApiUrl = partUrl + "StudentExamination/GetByBatchId/" + batchId;

        Log.d(" aak examinationApiUrl", examinationApiUrl);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, examinationApiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If receiveProfile throws, this dismiss is skipped and the exception is only
                    // logged.
                    receiveProfile(response);
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(ExaminationActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeadersWithXtoken(ExaminationActivity.this);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100 * 1000, 3, 2f));
        queue.add(request);
        return queue;
    }


    /**
     * Turns the exam array into one tab and one set of parallel row lists per exam, then attaches
     * the pager. An empty array shows an alert and still creates an adapter with zero tabs. A
     * ParseException partway through leaves the tabs added so far, but no adapter is set.
     */
    private void receiveProfile(String response) throws JSONException, ParseException {

        String subjectSchedule = null;
        String examName = null;
        JSONArray jsonArray = new JSONArray(response);

        dayAllList = new ArrayList<>();
        dateAllList = new ArrayList<>();
        subjectAllList = new ArrayList<>();
        timeAllList = new ArrayList<>();
        marksAllList = new ArrayList<>();
        examinationIDList = new ArrayList<>();

        if (jsonArray.length() == 0) {
            Toast.makeText(ExaminationActivity.this, R.string.no_schedule_for_exam, Toast.LENGTH_LONG).show();
            dialogsUtils.dismissProgressDialog();
            if(!isFinishing()) {
                alertDialogUtils.showAlert(ExaminationActivity.this, "Alert", "No schedule for exam", "Close");
            }


        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An exam without examName gets the tab label "Exams".
                if (jsonObject.has("examName")) {
                    examName = jsonObject.getString("examName");
                    tabLayout.addTab(tabLayout.newTab().setText(examName));
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText("Exams"));
                }


                int examinationId = 0;
                if (jsonObject.has("examinationId")) {

                    // optInt falls back to 0 when the value is not numeric, the same value used
                    // when the key is absent.
                    examinationId = jsonObject.optInt("examinationId", 0);

                } else {
                    examinationId = 0;
                }

                // The schedule comes as a string holding a JSON array, so it is parsed a second
                // time.
                subjectSchedule = jsonObject.getString("examSubjectShedule");

                JSONArray subjectScheduleArrayList = new JSONArray(subjectSchedule);

                dayList = new ArrayList<>();
                dateList = new ArrayList<>();
                subjectList = new ArrayList<>();
                timeList = new ArrayList<>();
                marksList = new ArrayList<>();

                for (int k = 0; k < subjectScheduleArrayList.length(); k++) {
                    JSONObject subjectScheduleJsonObject = subjectScheduleArrayList.getJSONObject(k);
                    // Marks default to "0.0" when the server omits either field.
                    String marksObtained = "0.0";
                    String maximumMarks = "0.0";
                    String subjectNamePool = subjectScheduleJsonObject.getString("name");
                    String DateStringPool = subjectScheduleJsonObject.getString("DateString");
                    String DayOfWeekPool = subjectScheduleJsonObject.getString("DayOfWeek");
                    String NewstartTimeStringPool = subjectScheduleJsonObject.getString("NewstartTimeString");
                    String NewendTimeStringPool = subjectScheduleJsonObject.getString("NewendTimeString");


                    if (subjectScheduleJsonObject.has("studentScoredMarks")) {
                        marksObtained = subjectScheduleJsonObject.getString("studentScoredMarks");
                    }

                    if (subjectScheduleJsonObject.has("studentMaxMarks")) {
                        maximumMarks = subjectScheduleJsonObject.getString("studentMaxMarks");
                    }

                    // Throws ParseException when the date is not in yyyy/MM/dd form
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd");
                    inputFormat.parse(DateStringPool);

                    String subjectNamePools = subjectNamePool;
                    String DateStringPools = "Date: " + DateStringPool;
                    // For example, start "10:00" and end "12:00" give "Time: 10:00   12:00", with
                    // three spaces between them.
                    String timeSchedulePools = "Time: " + NewstartTimeStringPool + "   " + NewendTimeStringPool;
                    String DayOfWeekPools = "Day: " + DayOfWeekPool;
                    // For example, scored "45" and max "50" give "Marks Obtained: 45/50".
                    String marksObtainedPool = "Marks Obtained: " + marksObtained + "/" + maximumMarks;
                    subjectList.add(subjectNamePools);
                    dateList.add(DateStringPools);
                    dayList.add(DayOfWeekPools);
                    timeList.add(timeSchedulePools);
                    marksList.add(marksObtainedPool);

                }
                // Appended once per exam, after its rows, so every outer list stays aligned with
                // the tab just added.
                examinationIDList.add(examinationId);
                subjectAllList.add(subjectList);
                dateAllList.add(dateList);
                dayAllList.add(dayList);
                timeAllList.add(timeList);
                marksAllList.add(marksList);
            }
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count is taken from the tab count, which matches the number of exams when the
        // tabs start empty.
        adapter = new ExamAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), subjectAllList, dateAllList, dayAllList, timeAllList, marksAllList, examinationIDList, batchId, stringUserId, contextId, 0);
        viewPager.setAdapter(adapter);

        // Paging moves the tab indicator, and the listener below makes tab taps move the pager, so
        // the two stay in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Downloads the form on an I/O thread and opens it as a PDF on the main thread. The timestamp
     * in the name makes each saved file distinct.
     */
    @Override
    public void downloadForm(String noDuesFormUrl, String formName) {
        Log.d(" aad downloading form", formName);
        dialogsUtils.showProgressDialogs(this, "Downloading form...");
        Disposable disposable = Observable
                .fromCallable(() -> {
                    File file = Utils.downloadFile(this, noDuesFormUrl, "NoDuesForm_" + System.currentTimeMillis() + ".pdf", dialogsUtils); // comes from URL
                    return file;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    dialogsUtils.dismissProgressDialog();
                })
                .subscribe(file -> {
                    Utils.viewPdf(file, this, dialogsUtils);
                    Toast.makeText(this,
                            "File downloaded successfully.",
                            Toast.LENGTH_SHORT).show();

                }, error -> {
                    Toast.makeText(this,
                            "Failed to download form: " + error.getMessage(),
                            Toast.LENGTH_LONG).show();
                });
        // Adding the subscription lets onDestroy dispose of it if the activity closes first.
        compositeDisposable.add(disposable);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume; without it, the next onResume would register the
        // same receiver a second time.
        unregisterReceiver(DownloadCompleteReceiver);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes of every pending download, so its callbacks do not run against a
        // destroyed activity.
        compositeDisposable.clear();
    }

}
