/*
 * Lists the current user's report cards from the server and downloads the files behind them one at
 * a time. onCreate shows a progress dialog and calls getCircularlist. Its response goes through
 * getReportList into ReportCardModel entries, each with a section name, a file name and a one-item
 * blob id list, and these are shown through ReportCardListAdapter, which is given this activity as
 * its listener. The IAssignmentListener callback downloadFile stores the id list and starts at
 * index 0. getAssignmentFileName fetches each file's metadata, stores the file name in preferences
 * and picks a download helper by API level. Each Constants.DownloadComplete broadcast, handled
 * only between onResume and onPause, moves on to the next id.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.norvetia.android.edumarshal.adapter.ReportCardListAdapter;
import com.norvetia.android.edumarshal.model.ReportCardModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCardActivity extends BaseClassActivity implements IAssignmentListener {

    /**
     * Shared with the adapter by reference; getReportList clears and refills it on every response.
     */
    ArrayList<ReportCardModel> report_list = new ArrayList<>();
    ReportCardListAdapter reportCardListAdapter;
    DialogsUtils dialogsUtils;
    TextView no_Circular;
    LinearLayout listHide;
    ArrayList<String> circularIdArray;
    String partUrl;
    Url apiUrl;
    RecyclerView circularList;
    /**
     * Length of the most recent response array, read right after getReportList to choose between
     * the list and the empty message.
     */
    Integer len;
    Boolean isInternetPresent = false;
    InternetDetector cd;
    FloatingActionButton addCircular;

    /**
     * Position in filesToDownload of the file being fetched. downloadFile resets it to 0 and the
     * download-complete receiver advances it.
     */
    private int indexToBeDownloaded;
    private ArrayList<String> filesToDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card_list);

        initialization();
        setToolBarTitle();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Connectivity is checked once. When offline, no request is made and a toast is the only
        // feedback.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            // The progress dialog is not shown when the activity is already finishing.
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(ReportCardActivity.this, "Loading Details....");
            }
            getCircularlist();

        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void setToolBarTitle() {

        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String text = intent.getStringExtra("toolbarText");
            setToolBarTitleText(text);
        }
    }

    /**
     * Must run before the connectivity check in onCreate, because cd is created here.
     */
    private void initialization() {

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();

        no_Circular = (TextView) findViewById(R.id.no_circulars);
        no_Circular.setVisibility(View.INVISIBLE);

        listHide = (LinearLayout) findViewById(R.id.hide_meeting_list_layout);
        circularList = (RecyclerView) findViewById(R.id.circular_list);

        circularIdArray = new ArrayList<>();
    }

    /**
     * GETs report records for the stored user id with allReportCard=0. On success it shows the
     * list or "No Report exists". On error it toasts api_error. The progress dialog is dismissed
     * on every path, and twice when parsing fails.
     */
    private RequestQueue getCircularlist() {

        String url = partUrl + "StudentExtendedRecord?allReportCard=0&userId=" + AppPreferenceHandler.getUserId(this);
        Log.d("api", url);

        RequestQueue queue = SingletonRequestQueue.getInstance(ReportCardActivity.this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            getReportList(response);
                            if (len != 0) {
                                no_Circular.setVisibility(View.GONE);
                                listHide.setVisibility(View.VISIBLE);

                                // A new layout manager and adapter are set on each successful
                                // response rather than reusing earlier ones.
                                circularList.setHasFixedSize(true);
                                LinearLayoutManager llm = new LinearLayoutManager(ReportCardActivity.this);
                                circularList.setLayoutManager(llm);
                                circularList.setItemAnimator(new DefaultItemAnimator());
                                reportCardListAdapter = new ReportCardListAdapter(ReportCardActivity.this, report_list,ReportCardActivity.this);
                                circularList.setAdapter(reportCardListAdapter);
                                reportCardListAdapter.notifyDataSetChanged();

                            } else {

                                no_Circular.setText("No Report exists");
                                no_Circular.setVisibility(View.VISIBLE);
                                listHide.setVisibility(View.GONE);
                            }
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(ReportCardActivity.this, R.string.api_error,
                                    Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }

                        Log.d("response", response);

                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(ReportCardActivity.this, R.string.api_error,
                        Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            /** Passing some request headers * */
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(ReportCardActivity.this);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        // The request is not cached and the queue's cache is cleared before adding it, so each
        // load goes to the server.
        stringRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Expects a JSON array. For each item, an empty or "null" sectionName or udf6 becomes "-",
     * udf6 is used as the file name and udf7 as the blob id. For example,
     * {"sectionName":"null","udf6":"","udf7":"42"} gives section "-", file "-" and blob ids
     * ["42"]. A missing key throws JSONException, which stops the whole parse.
     */
    private void getReportList(String response) throws JSONException, ParseException {

        report_list.clear();
        JSONArray responseArray = new JSONArray(response);
        len = responseArray.length();

        for (int i = 0; i < responseArray.length(); i++) {

            ArrayList<String> arrayList = new ArrayList<>();
            ReportCardModel model = new ReportCardModel();
            JSONObject jsonObject = responseArray.getJSONObject(i);

            String secName = jsonObject.getString("sectionName");
            if (secName.equals("") || secName.equals("null")) {
                secName = "-";
            }

            String fileName = jsonObject.getString("udf6");
            String blobId = jsonObject.getString("udf7");

            if (fileName.equals("") || fileName.equals("null")) {
                fileName = "-";
            }

            arrayList.add(blobId);
            model.setSecName(secName);
            model.setBlobId(arrayList);
            model.setFileName(fileName);

            report_list.add(model);
        }
    }

    /**
     * The receiver is registered here and unregistered in onPause, so completion broadcasts only
     * advance the queue while the activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
    }

    /**
     * Back always opens the dashboard and finishes this screen instead of returning to the
     * previous one.
     */
    @Override
    public void onBackPressed() {
        backIntent();
    }

    private void backIntent() {
        Intent intent = new Intent(ReportCardActivity.this, DashboardsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Ignores broadcasts that arrive before any downloadFile call. Otherwise it advances the index
     * and fetches the next id while the index is in range. With 3 ids, downloadFile fetches index
     * 0, the first broadcast fetches 1, the second fetches 2, and the third raises the index to 3
     * and stops.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (filesToDownload == null) {
                return;
            }
            indexToBeDownloaded++;
            if(indexToBeDownloaded<filesToDownload.size())
            {

                try
                {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                }
                catch (Exception e)
                {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
                }
            }

        }
    };

    /**
     * Fetches the blob's metadata with mode=1. When "fileName" is present, non-empty and not
     * "null", the name is stored in preferences and the same fileblob path without the query is
     * downloaded. The helper is chosen by API level: DownloadTaskU on 33 and above, DownloadTaskQ
     * on 29 to 32, and DownloadFileFromURL before 29.
     */
    private RequestQueue getAssignmentFileName(final String blobId) {
        String url = Constants.base_url + "fileblob/" + blobId + "?mode=1";

        RequestQueue queue = SingletonRequestQueue.getInstance(ReportCardActivity.this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            final JSONObject responseObject = new JSONObject(response);

                            if (responseObject.has("fileName") && !responseObject.getString("fileName").equals("") && !responseObject.getString("fileName").equals("null")) {

                                AppPreferenceHandler.setFileNameToDownload(getApplicationContext(), responseObject.getString("fileName"));


                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                                    new DownloadTaskU(ReportCardActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                }
                                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                    new DownloadTaskQ(ReportCardActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                } else {

                                    new DownloadFileFromURL(ReportCardActivity.this).execute(Constants.base_url + "fileblob/" + blobId);
                                }


                            } else {

                                // Reached when the metadata has no usable file name; nothing is
                                // downloaded for this id.
                                Toast.makeText(ReportCardActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A response that is not a JSON object is only printed, and no
                            // download starts.
                            e.printStackTrace();
                        }

                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(ReportCardActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            /** Passing some request headers * */
            @Override
            public Map<String, String> getHeaders() {

                return Utils.getHeaders(ReportCardActivity.this);
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Keeps the caller's list itself, not a copy, and starts with the first id. An empty or null
     * list makes get(0) throw, which is caught and only logged.
     */
    @Override
    public void downloadFile(ArrayList<String> blobIds)
    {
        this.filesToDownload=blobIds;
        indexToBeDownloaded=0;
        try
        {
            getAssignmentFileName(blobIds.get(0));
        }
        catch (Exception e)
        {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
        }

    }

    /**
     * Unregisters the receiver registered in onResume; the two calls must stay paired.
     */
    @Override
    protected void onPause() {

        super.onPause();
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
