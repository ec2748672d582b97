/*
 * Shows the organisation's circulars to a teacher and downloads their attachments one at a time.
 * onCreate wires the views. If a connection is present, it shows a progress dialog and sends a GET
 * request. getCircularList turns the returned JSON array into circular_list models, and the
 * response handler then either binds a TeacherCircularListAdapter or shows the empty message.
 * downloadFile receives a list of blob ids: each id first has its file name looked up, then a
 * version-specific task downloads it, and a DownloadComplete broadcast caught by
 * DownloadCompleteReceiver moves on to the next id. The receiver is registered in onResume and
 * removed in onPause.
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
import com.norvetia.android.edumarshal.Interface.ICircularListListener;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.TeacherCircularListAdapter;
import com.norvetia.android.edumarshal.model.CircularChild;
import com.norvetia.android.edumarshal.model.TeacherCircularListGroup;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircularForTeachers extends BaseClassActivity implements ICircularListListener, IAssignmentListener {
    InternetDetector cd;
    Boolean isInternetPresent = false;
    /**
     * Blob ids handed over by downloadFile; DownloadCompleteReceiver walks this list with
     * indexToBeDownloaded, so both are reset together whenever a new batch starts.
     */
    private ArrayList<String> filesToDownload;
    String partUrl;
    DialogsUtils dialogsUtils;
    TextView no_Circular;
    private int indexToBeDownloaded;
    LinearLayout listHide;
    RecyclerView circularList;
    /**
     * Screen height in pixels, read in onCreate and passed to the adapter each time it is rebuilt.
     */
    int height;
    FloatingActionButton addCircular;
    ArrayList<TeacherCircularListGroup> listGroup = new ArrayList<>();
    ArrayList<CircularChild> ch_list = new ArrayList<>();
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    ArrayList<String> blobsId = new ArrayList<>();
    Url apiUrl;
    ArrayList<String> addedById;
    ArrayList<String> circularIdArray;
    TeacherCircularListAdapter teacherCircularListAdapter;
    ArrayList<TeacherCircularListModel> circular_list = new ArrayList<>();
    String dateStr = "";
    /**
     * Entry count of the last parsed response; it stays null until getCircularList runs, and the
     * response handler compares it with 0 by unboxing.
     */
    Integer len;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_circular_list);
        // Must run before anything that touches cd, dialogsUtils, partUrl or the views, because it
        // assigns all of them.
        initialization();
        setToolBarTitle();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;

        // Without a connection no request is sent and no dialog is shown, and nothing later in
        // this class refetches, so the list stays empty on this screen.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Skips the dialog when the activity is already finishing, so no window is attached to
            // a closing screen.
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(this, "Loading Details....");
            }
            getCircularlist();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // A view keeps only one click listener, so this replaces the one set in initialization.
        createCircular();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText"))
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
    }

    private void createCircular() {
        addCircular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the compose screen without finishing this one, so back returns here.
                Intent intent = new Intent(CircularForTeachers.this, TeachersCircularActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initialization() {
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        dialogsUtils = new DialogsUtils();
        no_Circular = findViewById(R.id.no_circulars);
        // Kept invisible until a response arrives, so the empty message does not show while
        // loading.
        no_Circular.setVisibility(View.INVISIBLE);
        listHide = findViewById(R.id.hide_meeting_list_layout);
        circularList = findViewById(R.id.circular_list);
        addCircular = findViewById(R.id.add_circular);
        ch_list = new ArrayList<CircularChild>();
        circularIdArray = new ArrayList<>();
        listGroup = new ArrayList<TeacherCircularListGroup>();
        addCircular.setOnClickListener(this);
        // The add button starts hidden; its click handler only matters once its visibility is
        // changed to VISIBLE.
        addCircular.setVisibility(View.GONE);
    }

    /* Getting Data from API*/
    private RequestQueue getCircularlist() {
        // The org id comes from the stored context id, and partUrl is the API base returned by
        // Url.volleyApi.
        String url = partUrl + "TeacherCircular?orgId=" + AppPreferenceHandler.getContextId(this);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Rebuilds circular_list and sets len. A JSON or date error jumps to
                            // the catch and leaves the list views as they were.
                            getCircularList(response);
                            // A zero-length array shows the "No circular exists" text and hides
                            // the list layout.
                            if (len != 0) {
                                no_Circular.setVisibility(View.GONE);
                                listHide.setVisibility(View.VISIBLE);
                                circularList.setHasFixedSize(true);

                                // use a linear layout manager since the cards are vertically scrollable
                                LinearLayoutManager layoutManager = new LinearLayoutManager(CircularForTeachers.this);
                                circularList.setLayoutManager(layoutManager);

                                // create the adapter and add it to the recycler view
                                circularList.setItemAnimator(new DefaultItemAnimator());
                                // A new adapter is built on every response. It receives this
                                // activity in both of its first two arguments, the freshly filled
                                // circular_list and the screen height.
                                teacherCircularListAdapter = new TeacherCircularListAdapter(CircularForTeachers.this, CircularForTeachers.this, circular_list, height);
                                circularList.setAdapter(teacherCircularListAdapter);
                                teacherCircularListAdapter.notifyDataSetChanged();

                            } else {
                                no_Circular.setText("No circular exists");
                                no_Circular.setVisibility(View.VISIBLE);
                                listHide.setVisibility(View.GONE);
                            }

                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                        // Runs after both the success path and the catch, so the dialog is closed
                        // whatever the parse outcome; the catch has already dismissed it once on
                        // failure.
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(CircularForTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(CircularForTeachers.this);
            }
        };
        // Timeout starts at 100000 ms with 3 retries and backoff 2.0, so Volley's per-attempt
        // timeout grows 100000, 300000, 900000, 2700000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        // Caching is off and the shared queue's cache is emptied for every request on it, so each
        // visit refetches from the server.
        stringRequest.setShouldCache(false);
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
        // onCreate ignores the returned queue.
        return requestQueue;

    }

    private void getCircularList(String result) throws JSONException, ParseException {
        // The lists are cleared first so a repeated response replaces rather than appends; only
        // circular_list is filled below.
        listGroup.clear();
        ch_list.clear();
        circular_list.clear();
        JSONArray res = new JSONArray(result);
        // len is set before the loop, so it holds the full array size even if a later entry
        // throws.
        len = res.length();
        String blobId;
        int profilePictureId = 0;
        for (int i = 0; i < res.length(); i++) {
            ArrayList<String> blobList = new ArrayList<>();
            TeacherCircularListModel model = new TeacherCircularListModel();

            final JSONObject jsonObject = res.getJSONObject(i);
            // Reset per entry so a missing profilePictureId gives 0 instead of the previous
            // entry's value; optInt also yields 0 for a non-numeric value.
            profilePictureId = 0;
            if (jsonObject.has("profilePictureId")) {
                profilePictureId = jsonObject.optInt("profilePictureId");
            }
            // The timestamp must match yyyy-MM-dd'T'HH:mm:ss or parse throws ParseException; it is
            // reformatted as dd MMM yyyy, dropping the time.
            String datetimestamp = jsonObject.getString("datetimestamp");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = sdf.parse(datetimestamp);
            sdf = new SimpleDateFormat("dd MMM yyyy");
            String startDate = sdf.format(date);

            // blobId here holds the circular's text content; empty text or the literal string null
            // is shown as "-".
            blobId = jsonObject.getString("content");
            if (blobId.equals("") || blobId.equals("null"))
                blobId = "-";
            String tit = jsonObject.getString("title");
            if (tit.equals("") || tit.equals("null"))
                tit = "-";

            String sentBy = jsonObject.getString("sentBy");
            String newsId = jsonObject.getString("newsId");
            // A blobId of 0 leaves blobList empty; otherwise the list holds that single id as
            // text, so 57 becomes ["57"]. A missing blobId key makes getInt throw, which stops the
            // remaining entries from being parsed.
            if (jsonObject.getInt("blobId") != 0)
                blobList.add(String.valueOf(jsonObject.getInt("blobId")));

            model.setProfilePictureId(profilePictureId);
            model.setStartDateString(startDate);
            model.setBlobIdList(blobList);
            model.setAddedBy(sentBy);
            // newsId is stored through setCircularIdArray as one string.
            model.setCircularIdArray(newsId);
            model.setContent(blobId);
            model.setTitle(tit);
            model.setBlob("");

            circular_list.add(model);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so DownloadComplete broadcasts are handled only while this screen
        // is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        // Registering BroadcastReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On S and later the receiver is registered as not exported, so broadcasts from other
            // apps are not delivered to it.
            registerReceiver(DownloadCompleteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens a dashboard as a new activity instead of the default back-stack pop.
        backIntent();
    }

    private void backIntent() {

        // A role id string of "3" leads to DashboardActivityAdmin and any other role to
        // DashboardsActivity; finish removes this screen in both cases.
        if (AppPreferenceHandler.getRoleId(CircularForTeachers.this).equals("3")) {
            Intent intent = new Intent(CircularForTeachers.this, DashboardActivityAdmin.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(CircularForTeachers.this, DashboardsActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public boolean isActivityRunning() {
        // Returns true once the activity is finishing and false while it is still active.
        return isFinishing();
    }

    private RequestQueue getAssignmentFileName(String id) {
        // The mode=1 call is answered with a JSON object that is read for fileName; the download
        // itself uses the same URL without the query.
        String url = Constants.base_url + "fileblob/" + id + "?mode=1";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject fileObj = new JSONObject(response);
                            // A download starts only for a present, non-empty and non-"null"
                            // fileName, and that name is saved in preferences before the download
                            // starts.
                            if (fileObj.has("fileName") && !fileObj.getString("fileName").equals("") && !fileObj.getString("fileName").equals("null")) {
                                AppPreferenceHandler.setFileNameToDownload(getApplicationContext(), fileObj.getString("fileName"));
                                // API 33 (TIRAMISU) and up uses DownloadTaskU, API 29 to 32 uses
                                // DownloadTaskQ, and older versions execute DownloadFileFromURL.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    new DownloadTaskU(CircularForTeachers.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + id));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    new DownloadTaskQ(CircularForTeachers.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + id));
                                } else {
                                    new DownloadFileFromURL(CircularForTeachers.this).execute(Constants.base_url + "fileblob/" + id);
                                }
                            } else {
                                // Neither this path nor the error listener sends DownloadComplete,
                                // so a batch in progress advances only when a download-complete
                                // broadcast arrives.
                                Toast.makeText(CircularForTeachers.this, "Unable to download this file", Toast.LENGTH_LONG).show();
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
                Toast.makeText(CircularForTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(CircularForTeachers.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        // Unlike the list request, this one keeps Volley's default caching.
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        this.filesToDownload = filesToDownload;
        // Starts the batch at index 0. An empty list makes get(0) throw, which is caught and
        // logged, so nothing is downloaded.
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }

    }

    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive before any downloadFile call.
            if (filesToDownload == null) {
                return;
            }
            // Each completion advances one position. With 3 ids, broadcasts move the index to 1
            // and then 2, fetching each, and a third makes it 3 and ends the batch; later
            // broadcasts keep incrementing without fetching.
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
    protected void onPause() {
        super.onPause();
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
