/*
 * Shows the organisation's SOP circulars to a teacher and downloads their attachments one file
 * after another. onCreate sets up the views and helpers, then, if a connection is reported, shows
 * a progress dialog and sends a GET request. getCircularList turns the response into
 * TeacherCircularListModel rows for TeachersSopsCircularListAdapter; if no rows come back, the "No
 * SOPs exists" text is shown instead. downloadFile takes a list of blob ids. For each id it first
 * asks the server for the file name, then starts a download task chosen by API level. A broadcast
 * receiver, registered in onResume and removed in onPause, moves to the next id each time a
 * download-complete broadcast arrives.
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
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.Interface.ICircularListListener;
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
import com.norvetia.android.edumarshal.adapter.TeachersSopsCircularListAdapter;
import com.norvetia.android.edumarshal.model.CircularChild;
import com.norvetia.android.edumarshal.model.TeacherCircularListGroup;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class SOPsForTeachers extends BaseClassActivity implements ICircularListListener, IAssignmentListener {

    InternetDetector cd;
    Url apiUrl;
    Boolean isInternetPresent = false;
    TextView no_Circular;
    LinearLayout listHide;
    RecyclerView circularList;
    TeachersSopsCircularListAdapter teachersSopsCircularListAdapter;
    ArrayList<TeacherCircularListGroup> listGroup = new ArrayList<>();
    ArrayList<CircularChild> ch_list = new ArrayList<>();
    ArrayList<String> circularIdArray, addedById;
    Integer len;
    String partUrl,
            dateStr = "";
    DialogsUtils dialogsUtils;
    FloatingActionButton addCircular;
    /**
     * Screen height in pixels, read once in onCreate and passed to the adapter whenever the list
     * is built.
     */
    int height;
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    ArrayList<String> blobsId = new ArrayList<>();
    /**
     * Rows shown by the adapter; getCircularList clears and refills this same list object on every
     * response.
     */
    ArrayList<TeacherCircularListModel> circular_list = new ArrayList<>();

    /**
     * Blob ids of the current batch download, set by downloadFile; it stays null until a first
     * download is requested, and the receiver ignores broadcasts while it is null.
     */
    private ArrayList<String> filesToDownload;

    /**
     * Position in filesToDownload of the file being fetched; downloadFile resets it to 0 and only
     * the download-complete receiver advances it.
     */
    private int indexToBeDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_circular_list);

        // Must run before the connection check and request below, which use cd, dialogsUtils and
        // partUrl.
        initialization();

        setToolBarTitle();

        //displaying the screen size of mobile
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;

        // Connectivity is checked only here; without it no request is sent, and the empty-state
        // text set during initialization stays visible.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The dialog is skipped if the activity is already finishing, so no window is attached
            // to a closing activity.
            if (!isFinishing()) {
                dialogsUtils.showProgressDialogs(this, "Loading Details....");
            }
            getCircularlist();
        } else {
            Toast.makeText(SOPsForTeachers.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not there is a connection, and replaces the click listener set in
        // initialization; the button itself stays hidden.
        createCircular();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();

        // The title changes only when the launching intent carries a toolbarText extra.
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    private void createCircular() {
        addCircular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SOPsForTeachers.this, TeachersCircularActivity.class);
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
        // The empty state is visible from the start and is hidden only once a non-empty list
        // arrives.
        no_Circular.setText("No SOPs exists");
        no_Circular.setVisibility(View.VISIBLE);

        listHide = findViewById(R.id.hide_meeting_list_layout);
        circularList = findViewById(R.id.circular_list);

        addCircular = findViewById(R.id.add_circular);

        ch_list = new ArrayList<>();
        circularIdArray = new ArrayList<>();
        listGroup = new ArrayList<>();

        addCircular.setOnClickListener(this);
        addCircular.setVisibility(View.GONE);
    }

    //loading the SOP circulars list
    private RequestQueue getCircularlist() {
        // Asks for SOP circulars of the organisation whose id is the stored context id; for
        // context id 12 the path ends in TeacherCircular?orgId=12&isSopCircular=yes.
        String cUrl = partUrl + "TeacherCircular?orgId=" +
                AppPreferenceHandler.getContextId(this) + "&isSopCircular=yes";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                cUrl, response -> {

            try {
                getCircularList(response);
                // Each successful non-empty response builds a new adapter rather than updating an
                // existing one.
                if (!circular_list.isEmpty()) {
                    no_Circular.setVisibility(View.GONE);
                    listHide.setVisibility(View.VISIBLE);

                    circularList.setHasFixedSize(true);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                    circularList.setLayoutManager(layoutManager);
                    circularList.setItemAnimator(new DefaultItemAnimator());
                    teachersSopsCircularListAdapter = new TeachersSopsCircularListAdapter(
                            this, SOPsForTeachers.this, circular_list, height
                    );
                    circularList.setAdapter(teachersSopsCircularListAdapter);
                    teachersSopsCircularListAdapter.notifyDataSetChanged();
                } else {
                    no_Circular.setText("No SOPs exists");
                    no_Circular.setVisibility(View.VISIBLE);
                    listHide.setVisibility(View.GONE);
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
                dialogsUtils.dismissProgressDialog();
            }
            Log.d("response", response);
            // Reached after success and after a caught exception, so the dialog closes once any
            // response arrives.
            dialogsUtils.dismissProgressDialog();
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(SOPsForTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            dialogsUtils.dismissProgressDialog();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(SOPsForTeachers.this);
            }
        };
        // Volley adds timeout times 2.0 to the timeout after each failed try, so the 3 retries
        // wait 300000, 900000 and 2700000 ms after the first 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0F));
        stringRequest.setShouldCache(false);

        // Together with setShouldCache(false), this makes the list come from the server, not from
        // an earlier cached response.
        requestQueue.getCache().clear();

        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Rebuilds circular_list from the JSON array body; listGroup and ch_list are emptied too, but
     * only circular_list is filled.
     */
    private void getCircularList(String response) throws JSONException, ParseException {
        listGroup.clear();
        ch_list.clear();
        circular_list.clear();

        JSONArray circularArr = new JSONArray(response);
        len = circularArr.length();

        int pic_id = 0;
        String blobId = "";

        for (int i = 0; i < circularArr.length(); i++) {
            ArrayList<String> blobIdList = new ArrayList<>();
            TeacherCircularListModel circularListModel = new TeacherCircularListModel();
            JSONObject circularObj = circularArr.getJSONObject(i);
            // Reset for each item, so an object without profilePictureId gets 0 rather than the
            // previous item's picture id.
            pic_id = 0;
            if (circularObj.has("profilePictureId")) {
                pic_id = circularObj.optInt("profilePictureId");
            }

            String dateTime = circularObj.getString("datetimestamp");
            // Server time in yyyy-MM-dd'T'HH:mm:ss form is reformatted to day-month-year for
            // display; a value that does not match throws ParseException, which aborts the whole
            // list.
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date myDate = dt.parse(dateTime);

            SimpleDateFormat datBirth = new SimpleDateFormat("dd-MM-yyyy");
            String myDateString = datBirth.format(myDate);

            String content = circularObj.getString("content");
            // org.json's getString gives the text "null" for a JSON null, so both that and an
            // empty string become "-".
            if (content.equals("") || content.equals("null")) {
                content = "-";
            } else {
                content = circularObj.getString("content");
            }

            // Jsoup strips the HTML markup and keeps only the readable text.
            content = Jsoup.parse(content).text();

            String title = circularObj.getString("title");
            if (title.equals("") || title.equals("null")) {
                title = "-";
            } else {
                title = circularObj.getString("title");
            }

            String sentBy = circularObj.getString("sentBy");
            String newsId = circularObj.getString("newsId");
            // Only a non-zero blobId counts as an attachment, so each row's list holds at most one
            // id; a missing blobId key throws JSONException.
            if (circularObj.getInt("blobId") != 0) {
                blobId = circularObj.getInt("blobId") + "";
                blobIdList.add(blobId);
            }
            circularListModel.setProfilePictureId(pic_id);
            circularListModel.setStartDateString(myDateString);
            circularListModel.setBlobIdList(blobIdList);
            circularListModel.setAddedBy(sentBy);
            circularListModel.setCircularIdArray(newsId);
            circularListModel.setContent(content);
            circularListModel.setTitle(title);
            circularListModel.setBlob("");
            circular_list.add(circularListModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        // From API 31 the overload with RECEIVER_EXPORTED is used; this registration must stay
        // paired with the unregister in onPause.
        if (Build.VERSION.SDK_INT >= 31/*Build.VERSION_CODES.S*/) {
            registerReceiver(DownloadCompleteReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    private void backIntent() {
        // Role id "3" goes to the admin dashboard and every other role to the general one;
        // finish() keeps this screen off the back stack.
        if (AppPreferenceHandler.getRoleId(this).equals("3")) {
            Intent intent = new Intent(this, DashboardActivityAdmin.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, DashboardsActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean isActivityRunning() {
        return isFinishing();
    }

    /*===========================================DOWNLOADING FILE FROM URL================================================================*/

    private RequestQueue getAssignmentFileName(String blobId) {

        // The response is read as JSON carrying fileName; the file itself is later fetched from
        // the same fileblob path without the mode parameter.
        String cUrl = Constants.base_url + "fileblob/" + blobId + "?mode=1";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                cUrl, response -> {
            try {
                JSONObject fileNameObj = new JSONObject(response);

                // A missing, empty or "null" fileName ends this file with a toast; only the
                // receiver starts the next queued file, so nothing here moves the queue on.
                if (fileNameObj.has("fileName") &&
                        !fileNameObj.getString("fileName").equals("") &&
                        !fileNameObj.getString("fileName").equals("null")) {

                    String fileName_str = fileNameObj.getString("fileName");

                    // The name is stored in preferences before the download task starts.
                    AppPreferenceHandler.setFileNameToDownload(getApplicationContext(), fileName_str);

                    // The download path depends on API level: 33 and above, 29 to 32, and below 29
                    // each use a different task class.
                    if (Build.VERSION.SDK_INT >= 33) {
                        URL url = Utils.stringToURL(Constants.base_url + "fileblob/" + blobId);
                        DownloadTaskU downloadTaskU = new DownloadTaskU(SOPsForTeachers.this);
                        downloadTaskU.downloadFile(url);
                    } else {
                        if (Build.VERSION.SDK_INT >= 29) {
                            URL url = Utils.stringToURL(Constants.base_url + "fileblob/" + blobId);
                            DownloadTaskQ downloadTaskQ = new DownloadTaskQ(SOPsForTeachers.this);
                            downloadTaskQ.downloadFile(url);
                        } else {
                            new DownloadFileFromURL(SOPsForTeachers.this).execute(Constants.base_url + "fileblob/" + blobId);
                        }
                    }

                } else {
                    Toast.makeText(SOPsForTeachers.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

            Log.d("response", response);
        }, error -> {
            Log.e("error", error.toString());
            Toast.makeText(SOPsForTeachers.this, R.string.api_error, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(SOPsForTeachers.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3, 2.0F));

        requestQueue.add(stringRequest);

        return requestQueue;
    }

    /**
     * Chains a batch through the queue: with three ids, downloadFile fetches index 0, and the next
     * two broadcasts fetch 1 and 2; a fourth broadcast sets the index to 3, which fails the size
     * check, so nothing starts.
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (filesToDownload == null) {
                return;
            }
            indexToBeDownloaded = indexToBeDownloaded + 1;
            if (indexToBeDownloaded < filesToDownload.size()) {
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }
            }
        }
    };

    /**
     * Starts a new batch at index 0 and replaces any earlier one; an empty list throws
     * IndexOutOfBoundsException, which is only logged.
     */
    @Override
    public void downloadFile(ArrayList<String> urls) {
        filesToDownload = urls;
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the activity is paused the receiver is unregistered, so a download that finishes
        // then does not advance the queue.
        unregisterReceiver(DownloadCompleteReceiver);
    }

}
