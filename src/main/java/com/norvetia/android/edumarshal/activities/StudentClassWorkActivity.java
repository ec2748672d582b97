/*
 * Lists the student's assignments and downloads their attached files one at a time. onCreate
 * registers a download-complete receiver, then fetches the list with getClassworkList if
 * initialization found a connection. receiveCLassWorkList turns each JSON item into a
 * ClassworkModelClass with "-" placeholders, plain-text content and a list of blob ids.
 * downloadFile, the IAssignmentListener callback, stores the ids and starts with the first one.
 * Each Constants.DownloadComplete broadcast moves to the next id. Failed metadata requests call
 * the receiver directly so the queue keeps moving. The receiver stays registered from onCreate
 * until onDestroy.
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
import com.norvetia.android.edumarshal.adapter.ClassworkListAdapter;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.model.ClassworkModelClass;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class StudentClassWorkActivity extends BaseClassActivity implements IAssignmentListener {
    InternetDetector cd;
    /**
     * This is set once in initialization, so connectivity is checked only when the activity is
     * created.
     */
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    String endDateStr;
    RecyclerView recyclerView;
    LinearLayout noData;
    ArrayList<ClassworkModelClass> classworkList;
    ClassworkListAdapter classworkListAdapter;
    String startDateStr;
    /**
     * Holds the length of the parsed array, and 0 means there is nothing to show. It is written
     * only inside receiveCLassWorkList.
     */
    Integer len = 0;
    Url apiUrl;
    /**
     * This is the base for the list request. File requests use Constants.base_url instead.
     */
    String partUrl;

    /**
     * The download queue is shared by downloadFile and the receiver. It stays null until the first
     * downloadFile call.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;

    // Starts the next queued file once the previous download has completed.
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast arriving before any downloadFile call has set the queue.
            if (filesToDownload == null) {
                return;
            }
            // With three ids the index goes 0 to 1, then 1 to 2, fetching each time. The third
            // broadcast makes it 3, which fails the bound check, and the queue stops.
            indexToBeDownloaded++;
            if (indexToBeDownloaded<filesToDownload.size()){
                try{
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                }catch (Exception ex){
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception"+ex.toString());
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_classwork_listing);
        initialization();
        // The receiver is registered here rather than in onResume, so downloads keep chaining
        // while the activity is in the background. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }

        startDateStr = Utils.getCurrentDateyymmmdd();
        endDateStr = Utils.getCurrentDateyymmmdd();
        // Uses the flag cached by initialization, which must therefore run first.
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
            getClassworkList();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }

        selectBackBtn();
        setToolBarTitle();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // Without the toolbarText extra, the toolbar keeps whatever title the base class set.
        if (intent.hasExtra("toolbarText"))
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
    }

    private void selectBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousIntent();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and previousIntent then opens
        // DashboardsActivity, so back always lands on the dashboard.
        previousIntent();
    }

    private void previousIntent() {
        startActivity(new Intent(this, DashboardsActivity.class));
        finish();
    }

    private void initialization() {
        // The listener set here is replaced by selectBackBtn later in onCreate, and that later
        // listener is the one that handles taps.
        backBtn = findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();

        recyclerView = findViewById(R.id.student_classwork_recyclerView);
        noData = findViewById(R.id.no_classwork_data);
    }

    private RequestQueue getClassworkList() {
        String url = partUrl + "StudentAssignment?y=0";
        RequestQueue getRequest = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveCLassWorkList(response);
                            // len is 0 when the array was empty, and then the no-data view
                            // replaces the list.
                            if (len != 0) {
                                noData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Fixed size lets RecyclerView skip relayout of its own bounds
                                // when items change.
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(StudentClassWorkActivity.this);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                classworkListAdapter = new ClassworkListAdapter(StudentClassWorkActivity.this, classworkList);
                                recyclerView.setAdapter(classworkListAdapter);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
                            // A parse failure leaves both views in their layout state and only
                            // closes the dialog.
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
                Toast.makeText(StudentClassWorkActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentClassWorkActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.add(stringRequest);
        return getRequest;
    }

    private void receiveCLassWorkList(String response) throws JSONException, ParseException {
        classworkList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(response);
        // Both tests check the same length. The second test also stores it in len, so len is
        // written only when the array has items.
        if (jsonArray.length() > 0&&(len = jsonArray.length())!=0) {
            // Kept across items: an unknown type reuses the previous item's label.
            String assignmentType="";
            for (int i = 0; i < jsonArray.length(); i++) {
                ClassworkModelClass classWork = new ClassworkModelClass();
                JSONObject obj = jsonArray.getJSONObject(i);
                // Every text field defaults to "-", and empty text or the literal "null" also
                // falls back to "-".
                String date="-", title="-", content="-", subject = "-";
                ArrayList<String> blobIds ;

                String s = obj.optString("dateTimeStamp", "-");
                if(!s.isEmpty() && !s.equals("null")){
                    date = Utils.formatDatetoddmmmyyy(s);
                }

                title =  obj.optString("title", title);
                if(title.isEmpty() || title.equals("null"))
                    title="-";

                content =  obj.optString("content", "-");
                if(content.isEmpty() || content.equals("null"))
                    content="-";
                // Jsoup strips any HTML markup to plain text, so "<p>Read <b>ch 2</b></p>" becomes
                // "Read ch 2".
                content = Jsoup.parse(content).text();

                subject =  obj.optString("subjectName", subject);
                if(subject.isEmpty() || subject.equals("null"))
                    subject ="-";

                // optInt returns 0 when the key is missing. Only 1 (HOMEWORK) and 12 (CLASSWORK)
                // change the label.
                int assignment = obj.optInt("assignmentType");
                if (assignment==1)
                    assignmentType = "HOMEWORK";
                else if (assignment==12)
                    assignmentType = "CLASSWORK";

                // blobId is a string holding a JSON array of objects with an "id", so
                // "[{\"id\":\"a\"},{\"id\":\"b\"}]" gives [a, b]. A missing or empty key gives an
                // empty list.
                String blob =  obj.optString("blobId");
                if(!blob.equals("null") && !blob.equals("")) {
                    try {
                        JSONArray blobIdsJson = new JSONArray(blob);
                        if(blobIdsJson.length()!=0){
                            blobIds = new ArrayList<>();
                            for(int j=0;j<blobIdsJson.length();j++){
                                blob = blobIdsJson.getJSONObject(j).getString("id");
                                blobIds.add(blob);
                            }
                        }else{
                            // The text "[]" parses to an empty array, which produces a one-item
                            // list holding the text itself.
                            blobIds = new ArrayList<>();
                            blobIds.add(blob);
                        }
                    }
                    catch (JSONException ex){
                        // Text that is not a JSON array, such as a bare id, becomes a one-item
                        // list of that text.
                        blobIds = new ArrayList<>();
                        blobIds.add(blob);
                        ex.printStackTrace();
                    }
                }else{
                    // No blob gives an empty list, never null, so the model always carries a list.
                    blobIds = new ArrayList<>();
                }

                classWork.setContent(content);
                classWork.setTitle(title);
                classWork.setBlobIds(blobIds);
                classWork.setSubject(subject);
                classWork.setAssignmentType(assignmentType);
                classWork.setDate(date);
                classworkList.add(classWork);
            }
        }
    }

    private RequestQueue getAssignmentFileName(String fileBlobiD) {
        // The same ?mode=1 metadata call as in the admit card screen, using the application
        // context to obtain the shared queue.
        String url = Constants.base_url + "fileblob/" + fileBlobiD + "?mode=1";

        RequestQueue getRequest = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject fileObject = new JSONObject(response);
                            if (fileObject.has("fileName") && !fileObject.getString("fileName").equals("") && !fileObject.getString("fileName").equals("null")) {
                                AppPreferenceHandler.setFileNameToDownload(StudentClassWorkActivity.this, fileObject.getString("fileName"));
                                // SDK 34 and above use DownloadTaskU, SDK 29 to 33 use
                                // DownloadTaskQ, and anything older uses DownloadFileFromURL.
                                if (Build.VERSION.SDK_INT >= 34) {
                                    new DownloadTaskU(StudentClassWorkActivity.this).downloadFile(Utils.stringToURL(Constants.base_url+"fileblob/"+fileBlobiD));
                                } else if (Build.VERSION.SDK_INT >= 29) {
                                    new DownloadTaskQ(StudentClassWorkActivity.this).downloadFile(Utils.stringToURL(Constants.base_url+"fileblob/"+fileBlobiD));
                                } else {
                                    new DownloadFileFromURL(StudentClassWorkActivity.this).execute(Constants.base_url + "fileblob/" + fileBlobiD);

                                }
                            } else {
                                Toast.makeText(StudentClassWorkActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                                // No download starts, so no completion broadcast will come.
                                // Calling the receiver directly advances to the next id instead of
                                // stalling. onReceive ignores the null intent.
                                DownloadCompleteReceiver.onReceive(StudentClassWorkActivity.this, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply also advances the queue, for the same reason.
                            DownloadCompleteReceiver.onReceive(StudentClassWorkActivity.this, null);
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentClassWorkActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                // After Volley gives up on its retries, the queue moves on to the next id.
                DownloadCompleteReceiver.onReceive(StudentClassWorkActivity.this, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentClassWorkActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2));
        getRequest.add(stringRequest);
        return getRequest;
    }

    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        // A new call replaces any queue in progress and restarts at index 0. Downloads from the
        // old queue that are still running will advance the new index when they finish.
        this.filesToDownload = filesToDownload;
        indexToBeDownloaded = 0;
        try{
            // An empty list makes get(0) throw. The catch logs it and nothing downloads.
            getAssignmentFileName(filesToDownload.get(0));
        }catch (Exception ex){
            Log.d("DOWNLOAD ERROR", "downloadFile: exception"+ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregistration pairs with the registration in onCreate, so the receiver is removed
        // only when the activity is destroyed.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
