/*
 * Lists the events of the stored organisation for a teacher and downloads each event's attached
 * files one after another. onCreate wires the views, reads the stored session values and, when
 * online, fetches the event JSON with Volley; receiveEventList turns it into TeacherEventListModel
 * rows that back a RecyclerView adapter. downloadFile takes a list of blob ids, and for each one
 * getAssignmentFileName looks up its file name, saves it in preferences and starts a download task
 * chosen by Android version. DownloadCompleteReceiver and the lookup's failure paths share
 * filesToDownload and indexToBeDownloaded, and each step moves the index one forward to start the
 * next lookup.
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
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.norvetia.android.edumarshal.Interface.ITeacherEventListener;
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
import com.norvetia.android.edumarshal.adapter.TeacherEventExpAdapter;
import com.norvetia.android.edumarshal.adapter.TeacherEventListAdapter;
import com.norvetia.android.edumarshal.model.EventChild;
import com.norvetia.android.edumarshal.model.TeacherEventListGroup;
import com.norvetia.android.edumarshal.model.TeacherEventListModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherEventListActivity extends BaseClassActivity implements ITeacherEventListener {
    DialogsUtils dialogsUtils,dialogsUtils2;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    private ExpandableListView expandList;
    TeacherEventExpAdapter teacherEventExpAdapter;
    private int lastExpandedPosition = -1;
    String roleId, contextId, accessToken, userIdString, partUrl;
    TextView noEvent;
    Button addEvent;
    String schoolName;
    LinearLayout listHide;
    RecyclerView eventList;
    int contextIdInt;
    /**
     * len is set by receiveEventList to the number of events in the response and chooses between
     * the list and the empty message.
     */
    Integer len, logoId;
    ArrayList<TeacherEventListGroup> listGroup = new ArrayList<>();
    ArrayList<EventChild> ch_list = new ArrayList<>();
    /**
     * Backing list for the RecyclerView adapter; it is cleared and refilled on each parse, not
     * replaced.
     */
    ArrayList<TeacherEventListModel> event_list = new ArrayList<>();
    ArrayList<String> userAddedBy = new ArrayList<>();
    String startDateStr = "";
    String endDateStr = "";
    String createdDateStr = "";
    TeacherEventListAdapter teacherEventListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_event_list);
        // The receiver is registered before any download can start, so completion broadcasts can
        // drive the file queue; onDestroy unregisters it.
        IntentFilter filt = new IntentFilter();
        filt.addAction(Constants.DownloadComplete);
        // On Android S and later it is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, filt, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, filt);

        }
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();
        UiInitialization();
        // Session values must be loaded before getEventList, which puts contextId into the request
        // URL.
        getAppPreferences();
        setToolBarTitle();
        apiUrl = new Url();
        // partUrl must be set here, before getEventList builds its URL from it.
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            dialogsUtils.showProgressDialogs(this, "Loading....");
            getEventList();
        } else {
            // When offline no request is sent and the screen keeps its initial state apart from
            // the toast.
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        addEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent teacherGroup = new Intent(getApplicationContext(), TeachersEventActivity.class);
                startActivity(teacherGroup);
            }
        });
    }
    private void setToolBarTitle() {
        Intent intent = getIntent();
        // The title changes only when the caller passed a "toolbarText" extra.
        if (intent.hasExtra("toolbarText")) setToolBarTitleText(intent.getStringExtra("toolbarText"));
    }
    private void UiInitialization() {
       expandList = (ExpandableListView) findViewById(R.id.event_list_view);
        noEvent = (TextView) findViewById(R.id.no_event);
        noEvent.setVisibility(View.GONE);
        addEvent = (Button) findViewById(R.id.add_event);
        listHide = (LinearLayout) findViewById(R.id.hide_meeting_list_layout);
        eventList = (RecyclerView) findViewById(R.id.event_recycler_list);
    }
    private void getAppPreferences() {
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
        // Integer.parseInt throws NumberFormatException if the stored context id is missing or not
        // numeric, so a stored session is a precondition for this screen.
        contextIdInt = Integer.parseInt(contextId);
    }
    private RequestQueue getEventList() {
        // For example, contextId "12" gives partUrl + "Event?orgId=12".
        String url = partUrl + "Event?orgId="+ contextId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Must run first: it fills event_list and sets len, which the branch
                            // below reads.
                            receiveEventList(response);
                            if (len != 0) {
                                noEvent.setVisibility(View.GONE);
                                listHide.setVisibility(View.VISIBLE);
                                eventList.setHasFixedSize(true);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeacherEventListActivity.this);
                                eventList.setLayoutManager(linearLayoutManager);
                                eventList.setItemAnimator(new DefaultItemAnimator());
                                // A new adapter is built over event_list on every successful load.
                                teacherEventListAdapter = new TeacherEventListAdapter(TeacherEventListActivity.this, TeacherEventListActivity.this, event_list);
                                eventList.setAdapter(teacherEventListAdapter);
                                teacherEventListAdapter.notifyDataSetChanged();

                            } else {
                                // An empty array hides the list container and shows the message
                                // instead.
                                noEvent.setText("No Event exists");
                                noEvent.setVisibility(View.VISIBLE);
                                listHide.setVisibility(View.GONE);
                            }
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException | ParseException e) {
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
                Toast.makeText(TeacherEventListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders and are requested again for every attempt,
                // retries included.
                Map<String, String> headers = Utils.getHeaders(TeacherEventListActivity.this);
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy grows the timeout by timeout times the multiplier after each
        // failure, so attempts wait 100 s, 300 s, 900 s and 2700 s across the three retries.
        sr.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(sr);
        return queue;
    }

    /**
     * Rebuilds event_list from a top-level JSON array; new JSONArray throws JSONException if the
     * response is not an array, leaving the lists already cleared.
     */
    private void receiveEventList(String result) throws JSONException, ParseException {
        int profilePictureId;
        String eventType = "";
        String title = "";
        String startDate = "";
        String endDate = "";
        String startTime = "";
        String endTime = "";
        String description = "";
        // Kept across iterations: an event without "createdOnString" reuses the previous value
        String createdOn = "-";
        listGroup.clear();
        ch_list.clear();
        event_list.clear();
        JSONArray n = new JSONArray(result);
        len = n.length();
        for (int i = 0; i < n.length(); i++) {
            ArrayList<String> blobIdList = new ArrayList<>();
            TeacherEventListModel teacherEventListModel = new TeacherEventListModel();
            JSONObject jn = n.getJSONObject(i);
            // getString throws JSONException when a key is absent, which ends the parse with
            // earlier events already added to event_list while len holds the full array length.
            eventType = jn.getString("type");
            title = jn.getString("title");
            // getString returns the text "null" for a JSON null, so both that and an empty string
            // become "-".
            if (title.equals("") || title.equals("null")) title = "-";
            description = jn.getString("description");
            if (description.equals("") || description.equals("null")) description = "-";
            // The value is discarded, but the call still makes "eventId" a required key.
            jn.getString("eventId");
            userAddedBy.add("");
            if (jn.has("createdOnString")) {
                createdOn = jn.getString("createdOnString");
                if (createdOn.equals("") || createdOn.equals("null")) createdOn = "-";
            }
            // isNull is true both for a missing key and for JSON null, so such events keep an
            // empty blob list.
            if(!jn.isNull("blobIdList")) {
                JSONArray jArray = jn.getJSONArray("blobIdList");
                for (int k = 0; k < jArray.length(); k++) {
                    // Each id is read as an int and stored as text, for example 45 becomes "45"; a
                    // non-numeric element throws and ends the parse.
                    blobIdList.add(String.valueOf(jArray.getInt(k)));
                    Log.d("blob", String.valueOf(blobIdList));
                }
            }

            startDate = jn.getString("startDateString");
            endDate = jn.getString("endDateString");
            startTime = jn.getString("startTimeString");
            endTime = jn.getString("endTimeString");
            // optInt yields 0 when the key is absent or not numeric.
            profilePictureId = jn.optInt("profilePictureId");
            teacherEventListModel.setDescription(description);
            teacherEventListModel.setCreatedOnString(createdOn);
            teacherEventListModel.setStartDateString(startDate);
            teacherEventListModel.setEndDateString(endDate);
            teacherEventListModel.setStartTimeString(startTime);
            teacherEventListModel.setEndTimeString(endTime);
            teacherEventListModel.setProfilePictureId(profilePictureId);
            teacherEventListModel.setBlobIdList(blobIdList);
            teacherEventListModel.setTitle(title);
            teacherEventListModel.setEventType(eventType);
            event_list.add(teacherEventListModel);
        }
    }
    /**
     * Queries the blob with mode=1 only to read its fileName, then downloads the same blob URL
     * without the mode parameter.
     */
    private RequestQueue getAssignmentFileName(String blob) {

        String url = Constants.base_url + "fileblob/" + blob + "?mode=1";
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject n = new JSONObject(response);
                            // A missing, empty or "null" file name counts as not downloadable.
                            if(n.has("fileName")&&!n.getString("fileName").equals("")&& !n.getString("fileName").equals("null")){
                                // The name is saved before the download task is created.
                                AppPreferenceHandler.setFileNameToDownload(getApplicationContext(),n.getString("fileName"));
                                // Android 13 and later use DownloadTaskU, Android 10 to 12 use
                                // DownloadTaskQ, and older versions use DownloadFileFromURL.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                                    DownloadTaskU downloadTaskU = new DownloadTaskU(TeacherEventListActivity.this);
                                    downloadTaskU.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blob));
                                }
                                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    DownloadTaskQ downloadTaskQ = new DownloadTaskQ(TeacherEventListActivity.this);
                                    downloadTaskQ.downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blob));
                                } else {
                                    new DownloadFileFromURL(TeacherEventListActivity.this).execute(Constants.base_url + "fileblob/" + blob);
                                }

                            }
                            else {
                                Toast.makeText(TeacherEventListActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                                // Calling the receiver directly with a null intent skips this blob
                                // and starts the next one, so one bad file does not stall the rest
                                // of the queue.
                                DownloadCompleteReceiver.onReceive(TeacherEventListActivity.this, null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed lookup response is skipped the same way, moving on to
                            // the next blob.
                            DownloadCompleteReceiver.onReceive(TeacherEventListActivity.this, null);
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeacherEventListActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                // A failed lookup also advances the queue after the three retries are used up.
                DownloadCompleteReceiver.onReceive(TeacherEventListActivity.this, null);
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = Utils.getHeaders(TeacherEventListActivity.this);
                return headers;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        queue.add(sr);
        return queue;
    }

    @Override
    public void downloadFile(ArrayList<String> fileToDownload) {
        // A new call replaces any queue in progress and restarts from index 0, so a later list
        // takes over from an unfinished one.
        filesToDownload=fileToDownload;
        indexToBeDownloaded = 0;
        try {
            // An empty list makes get(0) throw IndexOutOfBoundsException, which is caught and
            // logged, and nothing is downloaded.
            getAssignmentFileName(filesToDownload.get(0));
        } catch(Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString() );
        }
    }
    /**
     * Queue state shared by downloadFile, the lookup callbacks and the receiver; it stays null
     * until downloadFile is first called.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(DownloadCompleteReceiver);
    }
    // Starts the next queued file each time a download finishes
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before any downloadFile call are ignored.
            if (filesToDownload == null) {
                return;
            }
            // With three blobs, downloadFile starts index 0; the first finish moves to 1 and the
            // second to 2, and the third gives 3, which is not below the size 3, so only the log
            // line runs.
            indexToBeDownloaded++;
            if (indexToBeDownloaded < filesToDownload.size()) {
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }
            } else {
                Log.d("DownloadCompleteReceiver", "All files downloaded");

            }
        }
    };
}
