/*
 * Shows the organization's circulars and downloads their attachments one file at a time. onCreate
 * registers a download-complete receiver and fetches the OrgNews list for the stored context id.
 * The list is parsed into TeacherCircularListModel entries and shown in a RecyclerView, or
 * replaced by a "No circular exists" message when it is empty. When downloadFile receives a list
 * of blob ids, getAssignmentFileName reads each file's name and starts a download task chosen by
 * Android version. Each DownloadComplete broadcast, or a direct onReceive call after a failure,
 * advances a shared index to the next blob. Pressing back opens a dashboard chosen by role id.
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
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCircularList extends BaseClassActivity implements ICircularListListener, IAssignmentListener {
    RecyclerView circularList;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    TeacherCircularListAdapter teacherCircularListAdapter ;
    TextView no_Circular;
    LinearLayout listHide;
    Url apiUrl;
    String partUrl;
    /**
     * Count of circulars in the last parsed response; it is set before the loop, so it is non-null
     * whenever the success branch reads it.
     */
    Integer len;
    ArrayList<TeacherCircularListGroup> listGroup = new ArrayList();
    ArrayList<CircularChild> ch_list = new ArrayList();
    ArrayList<String> circularIdArray, addedById;
    ArrayList<ArrayList<String>> blobIds = new ArrayList<>();
    ArrayList<String> blobsId = new ArrayList<>();
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each parse.
     */
    ArrayList<TeacherCircularListModel> circular_list = new ArrayList<>();
    /**
     * Screen height in pixels, read once in onCreate and passed to the adapter.
     */
    int height;
    String dateStr = "";
    FloatingActionButton addCircular;
    DialogsUtils dialogsUtils;
    /**
     * Blob ids queued by downloadFile, and the position of the one now being fetched. The receiver
     * and downloadFile share these two fields, so a new downloadFile call restarts the sequence
     * from index 0.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_circular_list);

        initialization();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);

        // On Android S and later the receiver is registered with the not-exported flag; older
        // versions use the two-argument call without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
        setToolBarTitle();
        DisplayMetrics displayMetrics =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Skips showing the dialog if the activity is already finishing; the request is still
            // sent.
            if(!isFinishing()){
                dialogsUtils.showProgressDialogs(TeacherCircularList.this,
                        "Loading Details....");
            }
            getCircularlist();
        } else {
            Toast.makeText(TeacherCircularList.this,
                    R.string.internet_error, Toast.LENGTH_SHORT).show();
        }
        // Called after initialization, so this listener replaces the one initialization attached
        // to addCircular.
        createCircular();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        // With no "toolbarText" extra, the toolbar title is left unchanged.
        if (intent.hasExtra("toolbarText")) {
            String title = intent.getStringExtra("toolbarText");
            setToolBarTitleText(title);
        }
    }

    private void createCircular() {
        addCircular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TeacherCircularList.this, TeachersCircularActivity.class);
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
        no_Circular.setVisibility(View.INVISIBLE);
        listHide = findViewById(R.id.hide_meeting_list_layout);
        circularList = findViewById(R.id.circular_list);
        addCircular = findViewById(R.id.add_circular);
        ch_list = new ArrayList<>();
        circularIdArray = new ArrayList<>();
        listGroup = new ArrayList();
        // Replaced later by the listener from createCircular, since a view keeps only its most
        // recent click listener.
        addCircular.setOnClickListener(this);
        addCircular.setVisibility(View.VISIBLE);


    }

    private RequestQueue getCircularlist() {
        String url = partUrl + "OrgNews?orgId=" + AppPreferenceHandler.getContextId(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            getCircularList(response);
                            // len comes from the array length, so an empty array [] shows the
                            // empty message. A body that cannot be parsed skips both branches and
                            // leaves the views as they were.
                            if (len != 0) {
                                no_Circular.setVisibility(View.GONE);
                                listHide.setVisibility(View.VISIBLE);
                                circularList.setHasFixedSize(true);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeacherCircularList.this);
                                circularList.setLayoutManager(linearLayoutManager);
                                circularList.setItemAnimator(new DefaultItemAnimator());
                                // A fresh adapter is built over circular_list on every successful
                                // load, rather than the old one being updated.
                                teacherCircularListAdapter = new TeacherCircularListAdapter(
                                        TeacherCircularList.this, TeacherCircularList.this, circular_list, height);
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
                        dialogsUtils.dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeacherCircularList.this,
                        R.string.api_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCircularList.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        stringRequest.setShouldCache(false);
        // Clears the whole cache of the shared singleton queue, not only this URL's entry;
        // together with setShouldCache(false), the list is always read from the server.
        queue.getCache().clear();
        queue.add(stringRequest);
        return queue;
    }

    private void getCircularList(String response) throws JSONException, ParseException {
        // Cleared first so a reload replaces the earlier entries instead of adding duplicates.
        listGroup.clear();
        ch_list.clear();
        circular_list.clear();

        JSONArray jsonArray = new JSONArray(response);
        len = jsonArray.length();
        for (int i =
             0; i < jsonArray.length(); i++) {
            // Local list that hides the field of the same name, so each circular gets its own
            // blob-id list instead of sharing one.
            ArrayList<String> blobsId = new ArrayList<>();
            TeacherCircularListModel aboutModel = new TeacherCircularListModel();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // optInt gives 0 when profilePictureId is absent or not numeric. The getString calls
            // below throw JSONException when their key is missing, which aborts the whole parse.
            int profilePictureId = jsonObject.optInt("profilePictureId");
            String startDateString = jsonObject.getString("startDateString");
            String content = jsonObject.getString("content");
            // getString returns the text "null" for a JSON null, so both "" and "null" are shown
            // as "-". For example, a title of null becomes "-".
            if (content.equals("")) {
                content = "-";
            }
            if (content.equals("null")) {
                content = "-";
            }
            String title = jsonObject.getString("title");
            if (title.equals("")) {
                title = "-";
            }
            if (title.equals("null")) {
                title = "-";
            }
            String addedBy = jsonObject.getString("addedBy");
            String circularId = jsonObject.getString("newsId");
            // isNull is true for a missing key as well as a JSON null, and in either case the
            // circular keeps an empty blob list.
            if (!jsonObject.isNull("attachments")) {
                JSONArray jsonArray1_attachments = jsonObject.getJSONArray("attachments");
                for (int k = 0; k < jsonArray1_attachments.length(); k++) {
                    JSONObject jsonObject1 = jsonArray1_attachments.getJSONObject(k);
                    String aboutId = jsonObject1.getString("blobId");
                    blobsId.add(aboutId);
                    Log.d("blob", String.valueOf(blobsId));
                }
            }
            aboutModel.setProfilePictureId(profilePictureId);
            aboutModel.setStartDateString(startDateString);
            aboutModel.setBlobIdList(blobsId);
            aboutModel.setAddedBy(addedBy);
            aboutModel.setCircularIdArray(circularId);
            aboutModel.setContent(content);
            aboutModel.setTitle(title);
            aboutModel.setBlob("");
            circular_list.add(aboutModel);
        }
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    private void backIntent() {
        // Role id "3" goes to the admin dashboard and any other role to the general one; finish()
        // removes this screen from the back stack either way.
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
        if (isFinishing()) {
            return true;
        }
        return false;
    }

    private RequestQueue getAssignmentFileName(String blobId) {
        // The ?mode=1 request is read only for its JSON "fileName"; the actual download uses the
        // same fileblob path without the query.
        String url = Constants.base_url+"fileblob/"+blobId+"?mode=1";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject myResponse = new JSONObject(response);
                            // A fileName that is missing, empty or "null" skips this blob. Calling
                            // onReceive directly advances the index and starts the next file, and
                            // it passes a null intent, which onReceive never reads.
                            if (!myResponse.has("fileName") || myResponse.getString("fileName").equals("") || myResponse.getString("fileName").equals("null")) {
                                Toast.makeText(TeacherCircularList.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                                DownloadCompleteReceiver.onReceive(TeacherCircularList.this, null);
                            } else {
                                // The file name is saved to preferences before the download task
                                // is created.
                                AppPreferenceHandler.setFileNameToDownload(TeacherCircularList.this, myResponse.getString("fileName"));
                                // Android 14 and later use DownloadTaskU, Android 10 to 13 use
                                // DownloadTaskQ, and older versions use DownloadFileFromURL, each
                                // given the same blob URL.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    DownloadTaskU downloadTaskU = new DownloadTaskU(TeacherCircularList.this);
                                    downloadTaskU.downloadFile(Utils.stringToURL(Constants.base_url+"fileblob/"+blobId));
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    DownloadTaskQ downloadTaskQ = new DownloadTaskQ(TeacherCircularList.this);
                                    downloadTaskQ.downloadFile(Utils.stringToURL(Constants.base_url+"fileblob/"+blobId));
                                } else {
                                    DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(TeacherCircularList.this);
                                    downloadFileFromURL.execute(Constants.base_url+"fileblob/"+blobId);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DownloadCompleteReceiver.onReceive(TeacherCircularList.this, null);
                        }
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeacherCircularList.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                // A network failure likewise advances to the next blob, after an API error toast.
                DownloadCompleteReceiver.onReceive(TeacherCircularList.this, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(TeacherCircularList.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                3,
                2.0F));
        stringRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(stringRequest);
        return queue;
    }

    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The index is raised before the bounds check. With three files, downloadFile fetches
            // index 0, and the completions move it to 1 and then 2. The third completion gives 3,
            // which is not below size 3, so the sequence stops. A broadcast received while no list
            // is set only raises the index.
            indexToBeDownloaded++;
            // Start the next download while files remain in the list
            if (filesToDownload != null && indexToBeDownloaded < filesToDownload.size()) {
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }
            }
        }
    };
    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        this.filesToDownload = filesToDownload;
        this.indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is released when the activity
        // is destroyed.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
