/*
 * Lists downloadable files posted by the organization and downloads a chosen set one file at a
 * time. onCreate wires up the views and checks connectivity through initialization, registers a
 * receiver for Constants.DownloadComplete, then fetches the "AppDownload" list. receiveBlobs fills
 * three parallel lists for DownloadAppAdapter. downloadFile, reached through IAssignmentListener,
 * stores the blob ids and starts the first one. getAssignmentFileName looks up that file's name,
 * saves it in preferences and starts a downloader chosen by SDK level. Each completion broadcast
 * advances indexToBeDownloaded and starts the next id until the list runs out. The receiver is
 * unregistered in onDestroy.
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
import com.norvetia.android.edumarshal.adapter.DownloadAppAdapter;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the screen that lists the applications that can be downloaded.
 * The list is fetched from the web server.
 */
public class DownloadAppActivity extends BaseClassActivity implements IAssignmentListener {

    private DownloadAppAdapter downloadAppAdapter;
    LinearLayout headerLayout;
    RecyclerView recyclerView;
    String contextId;

    Url apiUrl;
    String partUrl;
    InternetDetector cd;
    /**
     * Set once in initialization; connectivity is not rechecked later.
     */
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    TextView noData;

    /**
     * Parallel lists: index i in each of the three refers to the same posted item. receiveBlobs
     * clears and refills all three together.
     */
    ArrayList<String> fileNameArray = new ArrayList<>();
    ArrayList<String> blobsArray = new ArrayList<>();
    ArrayList<String> contentTypeArray = new ArrayList<>();


    String moduleValueStr;
    /*
     * Blob ids of the files queued for download, set by downloadFile()
     */
    private ArrayList<String> filesToDownload;
    /*
     * Index of the file to be downloaded
     */
    private int indexToBeDownloaded;

    /*
     * BroadcastReceiver for the download complete broadcast
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before any downloadFile call have no queue and are ignored.
            if (filesToDownload == null) {
                return;
            }
            // Advance first, then test the bounds. With three ids, the first broadcast starts
            // index 1, the second starts index 2, and the third moves the index to 3, so nothing
            // more starts.
            indexToBeDownloaded++;
            if (indexToBeDownloaded < filesToDownload.size()) {
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app);
        initialization();
        // Registering the DownloadComplete receiver
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(Constants.DownloadComplete);
        // On SDK S and later the registration passes RECEIVER_NOT_EXPORTED; older versions use the
        // form without flags. Registering here, before any download can begin, ensures the first
        // completion is not missed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, downloadFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, downloadFilter);
        }
        setToolBarTitle();
        if (isInternetPresent) {
            // The dialog is skipped if the activity is already finishing. The request is still
            // sent.
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(this, "Loading....");
            }
            getDownloadBlobs();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarText);
        }
    }

    /**
     * Fetches the list of posted files and shows either the list or a "no link" message.
     */
    private RequestQueue getDownloadBlobs() {
        String url = partUrl + "AppDownload";
        Log.d("url", url);
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body of exactly "[]" counts as empty. Any other body is parsed,
                        // so " [ ]" yields zero rows with the header and empty list shown and the
                        // message hidden.
                        if (!response.equals("[]")) {
                            try {
                                receiveBlobs(response);
                                headerLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                                downloadAppAdapter = new DownloadAppAdapter(DownloadAppActivity.this, fileNameArray, blobsArray,contentTypeArray);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(DownloadAppActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                recyclerView.setAdapter(downloadAppAdapter);
                                // The dialog is dismissed on every path, sometimes more than once;
                                // receiveBlobs also dismisses it at its start.
                                dialogsUtils.dismissProgressDialog();
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                dialogsUtils.dismissProgressDialog();
                                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                            }
                            Log.d("response", response);
                            dialogsUtils.dismissProgressDialog();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            noData.setText("Organization has not posted any link.");
                            dialogsUtils.dismissProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        dialogsUtils.dismissProgressDialog();
                        // A network failure reports internet_error here, not api_error.
                        Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DownloadAppActivity.this);
            }
        };
        // 100 s initial timeout, 3 retries, each retry tripling the timeout through the multiplier
        // of 2.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2));
        // With caching off and the cache cleared, the list is always fetched fresh. clear()
        // empties the whole cache of the shared singleton queue, not just this URL.
        stringRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Clearing first stops a repeated response from duplicating rows. An empty or "null"
     * contentType becomes "-", and likewise for the label. blobId goes through getInt, so "42" or
     * 42 both become "42", while a non-numeric or missing blobId, contentType or label throws and
     * leaves the lists partly filled. Example: {"label":"Setup","contentType":null,"blobId":"42"}
     * adds "Setup", "42", "-".
     */
    private void receiveBlobs(String response) throws JSONException, ParseException {
        dialogsUtils.dismissProgressDialog();
        fileNameArray.clear();
        blobsArray.clear();
        contentTypeArray.clear();
        JSONArray blobJsonArray = new JSONArray(response);
        if (blobJsonArray.length() > 0) {

            for (int i = 0; i < blobJsonArray.length(); i++) {
                JSONObject jsonObject = blobJsonArray.getJSONObject(i);

                String contentType = jsonObject.getString("contentType");
                if (contentType.equals("")
                        || contentType.equals("null")|| contentType.isEmpty())
                    contentType = "-";
                String fileName = jsonObject.getString("label");
                if (fileName.equals("")
                        || fileName.equals("null"))
                    fileName = "-";
                String blobId = Integer.toString(jsonObject.getInt("blobId"));
                fileNameArray.add(fileName);
                blobsArray.add(blobId);
                contentTypeArray.add(contentType);
                Log.d("fileName", fileName);
            }
        }

    }

    /**
     * Runs after setContentView, since it looks up views. The base URL and connectivity flag it
     * sets are used by onCreate and getDownloadBlobs.
     */
    private void initialization() {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        headerLayout = findViewById(R.id.list_header);
        noData = findViewById(R.id.no_data);
        noData.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler_view_app_download);
    }

    /*
     * Retrieves the file name of the given blob and starts its download
     */
    private RequestQueue getAssignmentFileName(final String blobId) {
        // The mode=1 request must return a JSON object with a usable "fileName"; the download
        // itself uses the same path without the query.
        String url = Constants.base_url + "fileblob/" + blobId + "?mode=1";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The name must exist and be neither empty nor the literal "null";
                            // otherwise the user gets a toast and nothing is downloaded.
                            if (jObj.has("fileName") && !jObj.getString("fileName").equals("") && !jObj.getString("fileName").equals("null")){
                                String fileName = jObj.getString("fileName");
                                // The name is saved to app preferences, not passed to the
                                // downloader.
                                AppPreferenceHandler.setFileNameToDownload(DownloadAppActivity.this,fileName);
                                // The downloader is chosen by SDK level: DownloadTaskU from 34
                                // (UPSIDE_DOWN_CAKE), DownloadTaskQ from 29 (Q) to 33, and
                                // DownloadFileFromURL below 29. A device on 31 takes the
                                // DownloadTaskQ branch.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                                    DownloadTaskU downloadTaskU = new DownloadTaskU(DownloadAppActivity.this);
                                    downloadTaskU.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    DownloadTaskQ downloadTaskQ = new DownloadTaskQ(DownloadAppActivity.this);
                                    downloadTaskQ.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                } else {
                                    new DownloadFileFromURL(DownloadAppActivity.this).execute(Constants.base_url + "fileblob/" + blobId);
                                }

                            }else {
                                Toast.makeText(DownloadAppActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DownloadAppActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                            // Calling the receiver directly on a parse failure advances to the
                            // next queued id as if this file had completed. The missing-name
                            // branch and the error listener do not do this, so the next id is not
                            // started from those paths.
                            DownloadCompleteReceiver.onReceive(DownloadAppActivity.this, new Intent(Constants.DownloadComplete));
                        }
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(DownloadAppActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(DownloadAppActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2));
        queue.add(stringRequest);
        return queue;
    }

    @Override
    public void downloadFile(ArrayList<String> fileList) {
        this.filesToDownload = fileList;
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate before the activity is torn down.
        unregisterReceiver(DownloadCompleteReceiver);
        super.onDestroy();
    }
}
