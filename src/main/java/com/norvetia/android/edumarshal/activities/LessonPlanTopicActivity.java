/*
 * Shows the lesson-plan topics of one subject and downloads their attached files one after
 * another. onCreate reads the subject from the launching intent and, when online, issues a Volley
 * GET. receivelist turns the JSON array it returns into TopicModel rows for LPTopicDataAdapter,
 * and the screen then switches between the list and the no-data layout. Downloads start through
 * downloadFile, which keeps the blob id list and a current index in fields; each blob first gets a
 * metadata request for its file name, then a version-specific downloader. A broadcast receiver,
 * registered only between onResume and onPause, advances the index on each DownloadComplete
 * broadcast.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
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
import com.norvetia.android.edumarshal.adapter.LPTopicDataAdapter;
import com.norvetia.android.edumarshal.model.TopicModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonPlanTopicActivity extends BaseClassActivity implements IAssignmentListener {
    /**
     * subjectId is the SubjectIds value of the topic query and stays 0 when the intent has no
     * subject name extra.
     */
    int subjectId,logoId;
    String contextId,stringUserId,roleId,schoolName,accessToken,batchId;
    ArrayList<String> subjectNameList;
    private RecyclerView recyclerView;
    /**
     * Created once in initializationUi and refilled in place by receivelist on each response; the
     * adapter is built over this same list object.
     */
    ArrayList<TopicModel> topicList;
    LPTopicDataAdapter lpTopicDataAdapter;
    LinearLayout nodata,recyclerViewLayout;
    InternetDetector cd; 

    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    AlertDialogUtils alertDialogUtils;
    Url apiUrl;
    String partUrl;
    /**
     * Blob ids handed in by downloadFile; null until the first call, which makes the receiver
     * ignore broadcasts until then.
     */
    private ArrayList<String> filesToDownload;
    /**
     * Position in filesToDownload of the blob being fetched; reset to 0 by downloadFile and raised
     * by one per completion.
     */
    private int indexToBeDownloaded;
    /**
     * Each received broadcast moves to the next index and requests that blob's file name, stopping
     * once the index reaches the list size. For three ids, completions move the index 0→1→2→3, and
     * the third completion starts nothing. A failure of the next request is logged, not rethrown.
     */
    private final BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (filesToDownload == null) {
                return;
            }
            indexToBeDownloaded = indexToBeDownloaded+1;
            if(indexToBeDownloaded < filesToDownload.size()){
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                }catch (Exception e) {
                    Log.d("DOWNLOAD ERROR","downloadFile: exception"+e.toString());

                }
            }
        }
    };
    /**
     * The title and subjectId are set only when the launching intent carries "subjectName";
     * otherwise the title is left as it is.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        String WMS_Name = "";
        if (intent.hasExtra("subjectName")) {
            WMS_Name = intent.getStringExtra("subjectName");
            setToolBarTitleText(WMS_Name);
            subjectId = intent.getIntExtra("subjectId",0);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_plan_list);

        // UI setup, the preference load and the title step run before getTopicList. The response
        // callback writes into topicList and the layouts, and the URL needs subjectId from
        // setToolBarTitle.
        initializationUi();
        getAppPregerences();
        setToolBarTitle();

        // The back button opens StudentLessonPlanActivity with the LESSON PLAN toolbar text rather
        // than just leaving this screen.
        backBtn.setOnClickListener( v -> {
            Intent in = new Intent(LessonPlanTopicActivity.this, StudentLessonPlanActivity.class );
            in.putExtra("toolbarText","LESSON PLAN");
            startActivity(in);
        });
        dialogsUtils = new DialogsUtils();
        alertDialogUtils = new AlertDialogUtils();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
    // A finishing activity has no window for the dialog, so the progress dialog is skipped in that
    // state.
    if (!LessonPlanTopicActivity.this.isFinishing()) {
        dialogsUtils.showProgressDialogs(LessonPlanTopicActivity.this, "Loading Details...");
    }
        // Connectivity is checked once here. When offline, no request is sent and the user gets
        // both a toast and an alert, so the topic list stays empty.
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            getTopicList();

        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(LessonPlanTopicActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            if (!LessonPlanTopicActivity.this.isFinishing()) {
                alertDialogUtils.showAlert(LessonPlanTopicActivity.this, "Alert", "Please make sure internet connection is available", "Close");
            }
        }
    }
    private RequestQueue getTopicList() {

          // Example: subjectId 7 and a stored batch id of 42 give partUrl +
          // "TeachingPlan?SubjectIds=7&batchId=42&&x=0&y=0".
          String URL = partUrl+"TeachingPlan?SubjectIds="+subjectId+"&batchId="+ AppPreferenceHandler.getBatchIdInt(LessonPlanTopicActivity.this)+"&&x=0&y=0";
        // Uses the app-wide Volley queue from SingletonRequestQueue; onCreate ignores the queue
        // this method returns.
        RequestQueue MyRequestQueue2 = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest MyStringRequest2 = new StringRequest(Request.Method.GET, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            receivelist(response);

                            // receivelist has already cleared and refilled topicList, so an empty
                            // array from the server shows the no-data layout and hides the list.
                            if (!topicList.isEmpty()) {
                                recyclerViewLayout.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                // A fresh adapter, layout manager and item animator are attached
                                // on every non-empty load.
                                lpTopicDataAdapter = new LPTopicDataAdapter(LessonPlanTopicActivity.this, topicList);
                                dialogsUtils.dismissProgressDialog();
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LessonPlanTopicActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(lpTopicDataAdapter);

                            } else {
                                recyclerViewLayout.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }finally {
                            dialogsUtils.dismissProgressDialog();
                        }
                            Log.d("response", response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(LessonPlanTopicActivity.this);


            }
        };

        // 100-second initial timeout, up to 3 retries, and a backoff multiplier of 2.0 that
        // lengthens the timeout on each retry.
        MyStringRequest2.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        MyRequestQueue2.add(MyStringRequest2);
        return MyRequestQueue2;
    }

    /**
     * Expects the response body to be a JSON array of topics. Each field defaults to an empty
     * string when its key is missing or JSON null, so a missing key never drops a row, and each
     * array element gives one TopicModel.
     */
    private void receivelist(String jsonObject) throws JSONException, ParseException {
        topicList.clear();
        // displayFormat parses the server timestamp and receiveFormat renders the shown date. A
        // value in the yyyy-MM-dd'T'HH:mm:ss pattern becomes day, short month name and year in the
        // device locale.
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat receiveFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        JSONArray jasonObject = new JSONArray(jsonObject);

        if(jasonObject.length() != 0) {
            for (int i = 0; i < jasonObject.length(); i++) {
                ArrayList<String> blobIdsArr = new ArrayList<>();
                TopicModel eventModal = new TopicModel();
                //taking object from array
                JSONObject json_data = jasonObject.getJSONObject(i);

                String topic = "";
                String links = "";
                String remarks = "";
                String startDate = "";

                if(json_data.has("title") && !json_data.isNull("title")){
                    topic = json_data.getString("title");
                }
                if(json_data.has("startDate") && !json_data.isNull("startDate")){
                    String strDate = json_data.getString("startDate");
                    // An unparsable date is logged, and that topic keeps an empty start date
                    // instead of failing the whole list.
                    try {
                        startDate = receiveFormat.format(displayFormat.parse(strDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Only the first entry of notesList is read: its udf1 becomes the remarks, udf2
                // the links, and blobId the attachment ids.
                if(json_data.has("notesList") && !json_data.isNull("notesList")){
                    JSONArray notesListArr = json_data.getJSONArray("notesList");
                    if(notesListArr.length() > 0){
                        JSONObject obj = notesListArr.getJSONObject(0);

                        if(obj.has("udf1") && !obj.isNull("udf1")){
                            remarks = obj.getString("udf1");
                        }
                        if(obj.has("udf2") && !obj.isNull("udf2")){
                            links = obj.getString("udf2");
                        }
                        ArrayList<String> tempBlobIdsArr = new ArrayList<>();
                        if(obj.has("blobId") && !obj.isNull("blobId")){
                            // blobId holds a JSON array encoded as a string, so it is parsed a
                            // second time. For example, the text [{"id":12},{"id":15}] yields the
                            // ids "12" and "15"; entries without an id are skipped.
                            JSONArray blobArr = new JSONArray(obj.getString("blobId"));
                            if(blobArr.length() > 0){
                                for(int k = 0; k < blobArr.length(); k++){
                                    JSONObject assObj = blobArr.getJSONObject(k);
                                    if(assObj.has("id") && !assObj.isNull("id")){
                                        tempBlobIdsArr.add(String.valueOf(assObj.getInt("id")));
                                    }
                                }
                            }
                        }
                        // A topic with no notes or no ids still gets its own empty list from the
                        // start of the loop.
                        if(!tempBlobIdsArr.isEmpty()){
                            blobIdsArr = tempBlobIdsArr;
                        }
                    }
                }

                eventModal.setTopic(topic);
                eventModal.setLinks(links);
                eventModal.setRemarks(remarks);
                eventModal.setStartDate(startDate);
                eventModal.setBlobId(blobIdsArr);

                topicList.add(eventModal);
            }
        }
    }

    /**
     * Must run before any request, because topicList is created here and the response handler uses
     * it and both layouts.
     */
    private void initializationUi() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        topicList = new ArrayList<>();
        nodata = (LinearLayout) findViewById(R.id.list_text_layout);
        recyclerViewLayout = (LinearLayout) findViewById(R.id.hide_lp_list_layout);
    }

    /**
     * Caches session values from AppPreferenceHandler; the topic URL reads the batch id from
     * preferences directly instead.
     */
    private void getAppPregerences() {
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        stringUserId = AppPreferenceHandler.getUserId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(LessonPlanTopicActivity.this);
        logoId = AppPreferenceHandler.getLogoId(LessonPlanTopicActivity.this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the blob's metadata through the "?mode=1" form of the fileblob URL. When a file name
     * comes back, the download starts from the same URL without the query. On a request error it
     * calls the completion receiver directly, so the chain skips to the next blob.
     */
    private RequestQueue getAssignmentFileName(String blobId) {
        String Url = Constants.base_url+"fileblob/" +blobId + "?mode=1";

        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, Url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString on a JSON null yields the text "null", so that string is rejected
                    // along with an empty name; a missing key is rejected by has.
                    if(obj.has("fileName") && !obj.getString("fileName").equals("") && !obj.getString("fileName").equals("null")){
                        // The file name is stored in preferences before any downloader starts.
                        AppPreferenceHandler.setFileNameToDownload(getApplicationContext(),obj.getString("fileName"));
                        // API 33 and up use DownloadTaskU, API 29 to 32 use DownloadTaskQ, and
                        // older versions run the DownloadFileFromURL task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            new DownloadTaskU(LessonPlanTopicActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            new DownloadTaskQ(LessonPlanTopicActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                        }else {
                            new DownloadFileFromURL(LessonPlanTopicActivity.this).execute(Constants.base_url + "fileblob/" + blobId);
                        }
                    }else{
                        Toast.makeText(LessonPlanTopicActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("response", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(LessonPlanTopicActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                DownloadCompleteReceiver.onReceive(LessonPlanTopicActivity.this, new Intent(Constants.DownloadComplete));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(LessonPlanTopicActivity.this);


            }
        };

        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0f));
        MyRequestQueue.add(MyStringRequest);
        return MyRequestQueue;
    }

    @Override
    public void downloadFile(ArrayList<String> fileId) {
        filesToDownload = fileId;
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
        }catch (Exception e) {
            Log.d("DOWNLOAD ERROR","downloadFile: exception"+e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so downloads only advance through broadcasts
        // while the activity is resumed.
        unregisterReceiver(DownloadCompleteReceiver);

    }
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);

        // From API 31 the receiver is registered as not exported, which keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, intentFilter, RECEIVER_NOT_EXPORTED);

        } else {
                registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
    }

}
