/*
 * Shows the syllabus entries for the batch stored in preferences and downloads their attached
 * files one after another. onCreate wires up the views and registers DownloadCompleteReceiver.
 * When online, getSyllabusData fetches the list and receiveSyllabus turns the JSON into
 * SyllabusModel rows in syllabus_list. The response handler then shows either a no-data message or
 * the rows in the RecyclerView. Downloads start through downloadFile, which keeps a queue of blob
 * ids and an index in two fields. getAssignmentFileName handles one id, and each completion
 * broadcast, or each failed lookup that calls the receiver directly, moves the index to the next
 * id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvetia.android.edumarshal.adapter.StudentSyllabusAdapter;
import com.norvetia.android.edumarshal.model.SyllabusModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSyllabusActivity extends BaseClassActivity implements IAssignmentListener {
    ImageView backBtn;
    String partUrl;
    RecyclerView syllabusList;
    Url apiUrl;
    InternetDetector cd;
    LinearLayout hideListLayout;
    Boolean isInternetPresent = false;
    TextView noData;
    /**
     * Element count of the last parsed response. receiveSyllabus sets it before building any rows,
     * and the response handler uses zero to choose the no-data view.
     */
    int len;
    DialogsUtils dialogsUtils;
    /**
     * Rows passed to the adapter; receiveSyllabus clears and refills this same list in place on
     * each response.
     */
    ArrayList<SyllabusModel> syllabus_list = new ArrayList<>();
    StudentSyllabusAdapter studentSyllabusAdapter;
    DialogsUtils dialogsUtils2;

    private void setToolBarTitle() {
        Intent intent = this.getIntent();
        //Toolbar title
        if (intent.hasExtra("toolbarText")){
            String s = intent.getStringExtra("toolbarText");

            setToolBarTitleText(s);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_syllabus);
        // initialization must run first, because it creates cd and dialogsUtils, which the
        // connectivity check and progress dialog below use.
        initialization();
        IntentFilter downloadCompleteReceiverFilter = new IntentFilter();
        downloadCompleteReceiverFilter.addAction(Constants.DownloadComplete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The receiver field is already set here, because instance field initializers run
            // before onCreate. From API level S up, the three-argument overload with
            // RECEIVER_NOT_EXPORTED is used so only this app can deliver the action; the matching
            // unregister is in onDestroy.
            this.registerReceiver(DownloadCompleteReceiver, downloadCompleteReceiverFilter, RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(DownloadCompleteReceiver, downloadCompleteReceiverFilter);
        }
        setToolBarTitle();
        // Re-checks connectivity after initialization's own check; the dialog and the request
        // happen only when online.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The dialog is shown only while the activity is not finishing, but the request is
            // sent either way.
            if(!isFinishing()) {
                dialogsUtils.showProgressDialogs(StudentSyllabusActivity.this, "Loading Details....");
            }
            getSyllabusData();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private RequestQueue getSyllabusData() {
        // The batch id is appended unencoded as the batchId query value, for example partUrl +
        // "Syllabus?batchId=42".
        String url = partUrl  + "Syllabus?batchId=" + AppPreferenceHandler.getBatchIdStr(StudentSyllabusActivity.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(StudentSyllabusActivity.this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // receiveSyllabus throws on malformed JSON or on a createdOn that its
                            // date pattern cannot read. Either case lands in the catch below,
                            // which shows an API error toast and leaves the list views as they
                            // were.
                            receiveSyllabus(response);
                            if (len == 0) {
                                // Only the exact value "College" picks the college wording; any
                                // other value, including a different letter case, gets the school
                                // wording.
                                if (instituteType.equals("College")) {
                                    noData.setText("Dear Parent, the college has not posted any syllabus for your ward.");
                                }
                                else {
                                    noData.setText("Dear Parent, the school has not posted any syllabus for your ward.");
                                }
                                noData.setVisibility(View.VISIBLE);
                                hideListLayout .setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                hideListLayout.setVisibility(View.VISIBLE);

                                // The layout manager, animator and a new adapter are set on every
                                // non-empty response, replacing any earlier adapter.
                                syllabusList.setHasFixedSize(true);
                                LinearLayoutManager mlayoutManager = new LinearLayoutManager(StudentSyllabusActivity.this);
                                syllabusList.setLayoutManager(mlayoutManager);
                                syllabusList.setItemAnimator(new DefaultItemAnimator());
                                studentSyllabusAdapter = new StudentSyllabusAdapter(StudentSyllabusActivity.this, syllabus_list);
                                syllabusList.setAdapter(studentSyllabusAdapter);

                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentSyllabusActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        dialogsUtils.dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley routes both network failures and error status codes here once the
                        // retries below are used up, and both are reported as an internet error.
                        Log.e("error", error.toString());
                        Toast.makeText(StudentSyllabusActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Syllabus requests send getStringHeaders, while the file lookups in
                // getAssignmentFileName send getHeaders.
                return Utils.getStringHeaders(StudentSyllabusActivity.this);
            }
        };

        // Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier on each
        // retry. Starting at 100000 ms with a multiplier of 2.0, the attempts wait about 100 s,
        // 300 s, 900 s and then 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        requestQueue.add(stringRequest);

        return requestQueue;
    }
/**
 * Rebuilds syllabus_list with one SyllabusModel per array element. A JSONException or
 * ParseException stops the loop and propagates, so the list keeps only the rows built so far while
 * len already holds the full array length.
 */
private void receiveSyllabus(String response) throws JSONException, ParseException {
    JSONArray jsonArray = new JSONArray(response);
    len=jsonArray.length();

    syllabus_list.clear();

    for (int i = 0; i < jsonArray.length(); i++) {
        SyllabusModel syllabusModel = new SyllabusModel();

        JSONObject innerObj = jsonArray.getJSONObject(i);

        //Date
        String createdOn = innerObj.getString("createdOn");
        // A new formatter is built for each element, and the pattern carries no zone, so the
        // default time zone applies. parse reads only from the start of the text, so trailing text
        // such as fractional seconds after the seconds field is ignored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Date dueDate = simpleDateFormat.parse(createdOn);

        //Content
        String content = innerObj.getString("content");

        // Empty text and the literal "null", which getString returns for a JSON null, both become
        // "-".
        if ((content.equals("")) || (content.equals("null"))) {
            content = "-";
        }

        //Subject Name
        String subjectName = innerObj.getString("subjectName");

        if ((subjectName.equals("") || (subjectName.equals("null")))) {
            subjectName = "-";
        }

        //First Character
        String fc = "-";
        // subjectName is never empty after the replacement above, so fc is always its first
        // character: "Physics" gives "P" and a missing name gives "-".
        if (subjectName.length() > 0) {
            fc = String.valueOf(subjectName.charAt(0));
        }

        //Title
        String title = innerObj.getString("title");

        if ((title.equals("") || (title.equals("null")))) {
            title = "-";
        }
        //Blob Id
        String blobIdString = innerObj.getString("blobId");

        // Unlike the fields above, syllabusId gets no empty or null check, so a JSON null is
        // stored as the text "null".
        String  syllabusId = innerObj.getString("syllabusId");



        // By default the model gets a one-element list holding the raw blobId text, and that is
        // what remains when the text is "null", "" or "[]".
        ArrayList<String> syllabusIdArr = new ArrayList<>();
        syllabusIdArr.add(blobIdString);
        syllabusModel.setBlobIdList(syllabusIdArr);
        if (!blobIdString.equals("null")) {
            if (!blobIdString.equals("")) {
                if(!blobIdString.equals("[]")) {
                    try {
                        // For any other text, the list is emptied and refilled with the "id" of
                        // each object, reading the blobId text as a JSON array. For example,
                        // [{"id":"a1"},{"id":"b2"}] gives a1 and b2. A parse failure is only
                        // logged and leaves the list cleared.
                        syllabusIdArr.clear();
                        JSONArray syllabusIdArray = new JSONArray(blobIdString);
                        if(syllabusIdArray.length() != 0) {
                            for (int j = 0; j < syllabusIdArray.length(); j++) {
                                JSONObject syllabusIdInnerObj = syllabusIdArray.getJSONObject(j);
                                String blobId = syllabusIdInnerObj.getString("id");
                                syllabusIdArr.add(blobId);
                            }
                            syllabusModel.setBlobIdList(syllabusIdArr);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        syllabusModel.setSyllabusId(syllabusId);

        syllabusModel.setContent(content);
        syllabusModel.setDueDate(dueDate);
        syllabusModel.setTitle(title);

        syllabusModel.setSubjectName(subjectName);
        syllabusModel.setFirstChar(fc);

        syllabus_list.add(syllabusModel);
    }
}

    /**
     * Creates the helpers and finds the views that onCreate relies on; partUrl from Url.volleyApi
     * is the prefix for the syllabus request.
     */
    private void initialization() {
        backBtn = findViewById(R.id.base_activity_back);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        hideListLayout = findViewById(R.id.hide_list);
        syllabusList = findViewById(R.id.syllabus_list);
        noData = findViewById(R.id.hide_syllabus_list_text);
    }

    /**
     * Looks up the file name of one blob and then starts its download. mode=1 is sent only on this
     * lookup, and the download uses the same path without it. Every failure path calls the
     * receiver directly, so the queue moves to the next blob instead of stalling.
     */
    private RequestQueue getAssignmentFileName(String blobId) {
        String url = Constants.base_url  + "fileblob/" + blobId + "?mode=" + 1;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing key, an empty value or the literal "null" counts as having
                            // no file. Passing null to onReceive is accepted because onReceive
                            // never reads its intent.
                            if ((!jsonObject.has("fileName")) || (jsonObject.getString("fileName").isEmpty()) || (jsonObject.getString("fileName").equals("null")) ) {
                                Toast.makeText(StudentSyllabusActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                                DownloadCompleteReceiver.onReceive(StudentSyllabusActivity.this, null);
                            }
                            else {
                                // The name is stored in preferences before the download starts,
                                // and each queued file overwrites it.
                                AppPreferenceHandler.setFileNameToDownload(StudentSyllabusActivity.this, jsonObject.getString("fileName"));

                                // The downloader depends on API level: UPSIDE_DOWN_CAKE (34) and
                                // above use DownloadTaskU, Q (29) to 33 use DownloadTaskQ, and
                                // older levels run DownloadFileFromURL with the plain URL string.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    new DownloadTaskU(StudentSyllabusActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    new DownloadTaskQ(StudentSyllabusActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                } else {
                                    new DownloadFileFromURL(StudentSyllabusActivity.this).execute(Constants.base_url + "fileblob/" + blobId);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(StudentSyllabusActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            DownloadCompleteReceiver.onReceive(StudentSyllabusActivity.this, null);
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());

                        Toast.makeText(StudentSyllabusActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        DownloadCompleteReceiver.onReceive(StudentSyllabusActivity.this, null);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentSyllabusActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Queue shared by downloadFile and DownloadCompleteReceiver. The index points at the blob
     * currently being handled and equals the list size once the queue is done.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;

    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        // Replaces any queue still in progress and restarts at index 0. A null or empty list
        // throws on the first get, and that is only logged, so nothing downloads.
        this.filesToDownload = filesToDownload;
        this.indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
        }
        catch (Exception e){
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }

    // Starts the next queued file once the previous download has completed
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Trace for three ids: downloadFile handles index 0, and the next two broadcasts move
            // the index to 1 and 2, fetching each one. The third broadcast moves it to 3, which
            // equals the size, so nothing is fetched, and any later broadcast fails this check and
            // is logged.
            if(filesToDownload != null && indexToBeDownloaded < filesToDownload.size()) {
                indexToBeDownloaded++;
                if(indexToBeDownloaded < filesToDownload.size()) {
                    try {
                        getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                    } catch (Exception e) {
                        Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                    }
                }
            }
            else {
                Log.d("DOWNLOAD ERROR", "filesToDownload is null or index out of bounds");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not stay registered after
        // the activity is destroyed.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
