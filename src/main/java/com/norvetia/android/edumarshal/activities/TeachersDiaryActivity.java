/*
 * Hosts a screen with two tabs that swap a diary fragment and a diary history fragment into one
 * container, and it downloads attachment files one at a time. onCreate registers a receiver for
 * the download-complete broadcast and copies session values from preferences. If a connection is
 * present it shows the diary tab and wires both buttons; otherwise it shows a toast and starts the
 * dashboard. downloadFile stores the id list and resets the shared index, then looks up the first
 * file's name and starts a downloader chosen by SDK level. Each completion broadcast, or a lookup
 * failure that calls the receiver directly, advances the index to the next id. Back presses go to
 * a registered fragment listener when one is set.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.fragments.DiaryFragmentNew;
import com.norvetia.android.edumarshal.fragments.DiaryHistoryFragment;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teacher's Diary Activity
 *
 */
public class TeachersDiaryActivity extends BaseClassActivity implements IAssignmentListener{
    /*
    IAssignmentListener provides {@link #downloadFile(ArrayList)},
    which downloads the given attachment files one after another
     */
    String contextId, accessToken, userIdString, partUrl, assignmentName, schoolName;
    LinearLayout linearLayout;
    View lineDiary, lineDiaryHistory;
    InternetDetector cd;
    Url apiUrl;
    Button buttonDiary, buttonDiaryHistory;
    Bundle bundle;
    Integer logoId;
    Fragment fragment;
    /**
     * These flags record which tab is showing, so tapping the tab that is already selected does
     * nothing.
     */
    Boolean isInternetPresent = false, isClickedDiary = false,
            isClickedDiaryHistory = false;
    private ArrayList<String> filesToDownload; // Attachment file ids for the selected diary
    private int indexToBeDownloaded; // index of the file id to be downloaded
    protected OnBackPressedListener onBackPressedListener; // On back press for fragment

    /**
     *
     * @param onBackPressedListener
     * The implementor of this interface should be passed to this function
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener){
        // Only one listener is kept: a later call replaces the earlier one, and onDestroy clears
        // it.
        this.onBackPressedListener=onBackPressedListener;
    }

    // Set the toolbar title
    private void setToolBarTitle(){
        Intent i = getIntent();
        // Without the toolbarText extra the title is not changed here.
        if(i.hasExtra("toolbarText"))
        { setToolBarTitleText(i.getStringExtra("toolbarText")); }
    }

    /*
    Entry point of this activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_activity);

        setToolBarTitle();
        // Each DownloadComplete broadcast tells the receiver below to start the next file in the
        // queue.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        // From API level S the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // sent by other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            // pre-Android 12
            registerReceiver(DownloadCompleteReceiver, filter);
        }
        /**
         layout for the buttons assignments and assignment history
         */
        linearLayout = findViewById(R.id.buttons_layout);
        cd=new InternetDetector(getApplicationContext());
        getAppPregerences();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        buttonDiary = findViewById(R.id.button_diary);
        buttonDiaryHistory = findViewById(R.id.button_diaryHistory);
        lineDiary = findViewById(R.id.line_diary);
        lineDiaryHistory = findViewById(R.id.line_diaryHistory);
        buttonDiary.setText("Assignment");
        buttonDiaryHistory.setText("History");
        // Connectivity is checked only once, here; the tab listeners are attached only when a
        // connection was found.
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent)
        {
            // DiaryLayout sets isClickedDiary itself, so a first tap on the diary button after
            // start does nothing.
            DiaryLayout();

            buttonDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without this guard, repeated taps would push another copy of the same
                    // fragment onto the back stack each time.
                    if(!isClickedDiary)
                    {
                        isClickedDiary = true;
                        isClickedDiaryHistory=false;
                        DiaryLayout();
                    }
                }
            });

            buttonDiaryHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isClickedDiaryHistory)
                    {
                        // Clearing isClickedDiary lets the diary button replace this fragment
                        // again.
                        isClickedDiary = false;
                        isClickedDiaryHistory=true;
                        lineDiaryHistory.setVisibility(View.VISIBLE);
                        lineDiary.setVisibility(View.GONE);
                        Fragment fragment = new DiaryHistoryFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager()
                                .beginTransaction();
                        fragmentTransaction.replace(R.id.diary_layout, fragment);
                        // Each tab switch goes on the back stack, so when no listener is set, the
                        // default back action undoes switches one at a time.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });
        }else{
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            // This branch attaches no tab listeners and shows no fragment.
            startActivity(new Intent(this, DashboardsActivity.class));
        }
    }

    /**
     * Copies session and school values from AppPreferenceHandler into fields.
     */
    private void getAppPregerences(){
        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    @Override
    public void onBackPressed(){
        // A registered fragment listener fully replaces the default back action; super, which pops
        // the fragment back stack, runs only when none is set.
        if(onBackPressedListener!=null)
            onBackPressedListener.doBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the fragment that registered itself as the listener.
        onBackPressedListener=null;
        super.onDestroy();
        // Pairs with the registration in onCreate, so each created instance registers and
        // unregisters the receiver exactly once.
        unregisterReceiver(DownloadCompleteReceiver);
    }

    /**
     * Interface to provide a override method for onBackPressed in implementors
     */
    public interface OnBackPressedListener{
        /**
         * Called instead of the activity's default back handling.
         */
        void doBack();
    }

    // Shows the diary fragment and marks the diary tab as selected
    private void DiaryLayout(){
        // This is also called directly from onCreate, outside the button listener, so it sets the
        // selection flag itself.
        isClickedDiary = true;
        lineDiary.setVisibility(View.VISIBLE);
        lineDiaryHistory.setVisibility(View.GONE);
        fragment = new DiaryFragmentNew();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.diary_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reapplies the same labels set in onCreate on every resume.
        buttonDiary.setText("Assignment");
        buttonDiaryHistory.setText("History");
    }

    /*
    get the file name associated with the blobid
     */
    private RequestQueue getAssignmentFileName(final String blobId) {
        // With mode=1 the response is parsed as JSON that holds fileName; the download below uses
        // the same path without the query.
        final String url = com.norvetia.android.edumarshal.Util.Constants.base_url + "fileblob/" + blobId + "?mode=1";
        // prepare the Request
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest getRequest = new StringRequest( Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing, empty or literal "null" fileName counts as no file. The
                            // receiver is then called directly, so the queue moves on to the next
                            // id instead of stopping.
                            if(jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null"))
                            {
                                // The name reaches the download step through preferences, not as
                                // an argument.
                                AppPreferenceHandler.setFileNameToDownload(TeachersDiaryActivity.this, jsonObject.getString("fileName"));
                                // The downloader is chosen by SDK level: 34 and up use
                                // DownloadTaskU, 29 to 33 use DownloadTaskQ, and older levels run
                                // DownloadFileFromURL as a task. For example, API 30 takes the
                                // middle branch.
                                if (Build.VERSION.SDK_INT >= 34) { new DownloadTaskU(TeachersDiaryActivity.this)
                                        .downloadFile(Utils.stringToURL(com.norvetia.android.edumarshal.Util.Constants.base_url + "fileblob/" + blobId)); }
                                else if (Build.VERSION.SDK_INT >= 29) { new DownloadTaskQ(TeachersDiaryActivity.this)
                                        .downloadFile(Utils.stringToURL(com.norvetia.android.edumarshal.Util.Constants.base_url + "fileblob/" + blobId)); }
                                else { new DownloadFileFromURL(TeachersDiaryActivity.this).execute(com.norvetia.android.edumarshal.Util.Constants.base_url + "fileblob/"+blobId); }
                            }
                            else
                            {
                                Toast.makeText(TeachersDiaryActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                                // onReceive never reads its Intent, so a null one is accepted
                                // here.
                                DownloadCompleteReceiver.onReceive(TeachersDiaryActivity.this, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(TeachersDiaryActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            // A malformed response also advances the queue, so one bad file does
                            // not block the rest.
                            DownloadCompleteReceiver.onReceive(TeachersDiaryActivity.this, null);
                        }

                        // Runs after either branch, so the raw response is logged on success and
                        // on failure.
                        Log.d("response", response);
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.e("error", error.toString());
                        Toast.makeText(TeachersDiaryActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        // A network failure advances the queue the same way as a missing name.
                        DownloadCompleteReceiver.onReceive(TeachersDiaryActivity.this, null);
                    }
                }){
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // Every lookup sends the headers built by Utils.getHeaders.
                return Utils.getHeaders(TeachersDiaryActivity.this);
            }
        };

        // Uses a 100000 ms initial timeout, 3 retries and a backoff multiplier of 2. Volley grows
        // the timeout by the multiplier on each retry: 100000 + 100000*2 = 300000 ms after the
        // first retry, then 900000 ms. A slow server can therefore delay the error listener, and
        // the next file, for a long time.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));

        queue.add(getRequest);
        // The callers shown ignore the returned queue.
        return queue;
    }

    /**
     * Starts downloading the given files, beginning with the first one
     */
    @Override
    public void downloadFile(ArrayList<String> filesToDownload){
        // Replaces any earlier list and restarts at 0, even if an earlier sequence is still
        // running.
        this.filesToDownload = filesToDownload;
        indexToBeDownloaded = 0;
        try {
            // An empty list throws here; the exception is caught and logged, and nothing is
            // downloaded.
            getAssignmentFileName(filesToDownload.get(0));
        }catch (Exception e){
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }

    /**
     * Creating instance of DownloadCompleteReceiver receiver to perform actions once the file download has happened
     */
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // filesToDownload stays null until downloadFile is first called, so earlier broadcasts
            // are ignored.
            if(filesToDownload == null) {
                return;
            }
            // The index moves forward before the bound check. With three ids, the calls after the
            // first and second downloads fetch indexes 1 and 2. The third call sets it to 3, which
            // is not below 3, so the sequence ends. Later broadcasts keep raising the index but
            // start nothing.
            indexToBeDownloaded += 1;
            if(indexToBeDownloaded < filesToDownload.size()) {
                try{
                    // Each lookup ends in another broadcast or a direct call to this method, which
                    // chains the files one after another.
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                }catch (Exception e){
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }

            }
        }
    };

}
