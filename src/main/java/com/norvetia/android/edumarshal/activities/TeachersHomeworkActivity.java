/*
 * A teacher's homework screen that switches one fragment container between a homework/classwork
 * list and a history list, using two tab-like buttons with underline views. It reads session
 * values from preferences, checks connectivity once at creation and, with no connection, shows a
 * toast and opens the dashboard. As the assignment listener it downloads a list of file blob ids
 * one at a time. downloadFile stores the list and resets the index, getAssignmentFileName looks up
 * the file's name and starts a download suited to the platform level, and a receiver for the
 * download-complete action advances the index and requests the next id. Lookup failures call that
 * receiver directly, so the queue still moves on.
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
import com.norvetia.android.edumarshal.fragments.HomeWorkHistoryFragment;
import com.norvetia.android.edumarshal.fragments.HomewrkFragmentNew;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachersHomeworkActivity extends BaseClassActivity implements IAssignmentListener {

    Button buttonDiary;
    Button buttonDiaryHistory;
    View lineDiary;
    View lineDiaryHistory;
    LinearLayout linearLayout;
    String accessToken;
    String contextId;
    String userIdString;
    String assignmentName;
    String partUrl;
    Url apiUrl;
    String schoolName;
    Integer logoId;
    Fragment fragment;
    Bundle bundle;
    InternetDetector cd;
    /**
     * Set once by the connectivity check in onCreate; the click listeners are attached only when
     * it is true.
     */
    Boolean isInternetPresent = false;
    /**
     * These two flags mark which tab is showing, so tapping the tab that is already shown does not
     * replace its fragment again.
     */
    Boolean isClickedDiary = false;
    Boolean isClickedDiaryHistory = false;
    /**
     * When set, Back is handed to this listener instead of the default handling; onDestroy clears
     * it.
     */
    protected OnBackPressedListener onBackPressedListener;
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }
    public interface OnBackPressedListener {
        void doBack();
    }

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String toolBarTitle = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolBarTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_activity);
        setToolBarTitle();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        // From API level S the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // sent by other apps do not reach it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            registerReceiver(DownloadCompleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }

        linearLayout=(LinearLayout)findViewById(R.id.buttons_layout);
        cd = new InternetDetector(getApplicationContext());

        // retrieves values stored in SharedPreference
        getAppPregerences();

        apiUrl = new Url();
        partUrl=apiUrl.volleyApi();

        buttonDiary = (Button) findViewById(R.id.button_diary);
        buttonDiaryHistory = (Button) findViewById(R.id.button_diaryHistory);
        lineDiary=findViewById(R.id.line_diary);
        lineDiaryHistory=findViewById(R.id.line_diaryHistory);

            // onResume runs after onCreate and sets the first label again, so the text shown on
            // screen is the one from onResume.
            buttonDiary.setText("Homework/Classwork");
            buttonDiaryHistory.setText("History");


        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Shows the homework fragment first and marks its tab as shown, so a tap on that tab
            // does nothing until History has been chosen.
            DiaryLayout();
            buttonDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isClickedDiary){
                        isClickedDiary = true;
                        isClickedDiaryHistory = false;
                        DiaryLayout();
                    }
                }
            });
            buttonDiaryHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isClickedDiaryHistory){
                        isClickedDiaryHistory = true;
                        isClickedDiary = false;
                        lineDiaryHistory.setVisibility(View.VISIBLE);
                        lineDiary.setVisibility(View.GONE);
                        Fragment fragment = new HomeWorkHistoryFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction =  getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.diary_layout, fragment);
                        // Each switch is pushed on the back stack, so the default Back handling
                        // pops fragment transactions before it finishes the activity.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }

                }
            });
        }
        else{
            Toast.makeText(this, getString(R.string.internet_error),Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(TeachersHomeworkActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }
    }


    private void getAppPregerences(){

        contextId = AppPreferenceHandler.getContextId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        userIdString = AppPreferenceHandler.getUserId(this);
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(this);
        schoolName =  AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }


    @Override
    public void onBackPressed() {
        // A registered listener takes over Back completely, so super is not called and the back
        // stack is not popped.
        if (onBackPressedListener != null) {
            onBackPressedListener.doBack();
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        onBackPressedListener = null;
        super.onDestroy();
        // Pairs with the registration in onCreate, which is made on every creation.
        unregisterReceiver(DownloadCompleteReceiver);
    }



    private void DiaryLayout() {
        isClickedDiary = true;
        lineDiary.setVisibility(View.VISIBLE);
        lineDiaryHistory.setVisibility(View.GONE);
        fragment = new HomewrkFragmentNew();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction =  getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.diary_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Position in filesToDownload of the id being fetched; downloadFile resets it to 0 and the
     * receiver increments it.
     */
    private int indexToBeDownloaded;
    // Starts the next queued file once the previous download has finished
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays null until downloadFile is first called, so a completion broadcast before then
            // is ignored.
            if (filesToDownload == null) {
                return;
            }
            // With three ids the index goes from 0 to 1 and then to 2 on the first two
            // completions; the third makes it 3, equal to the size, so nothing more starts.
            indexToBeDownloaded++;
            if (indexToBeDownloaded < filesToDownload.size()) {
                try {
                    // Exceptions here are only logged.
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        buttonDiary.setText("Homework");
        buttonDiaryHistory.setText("History");
    }


    private RequestQueue getAssignmentFileName(String blobId) {
        // The query with mode=1 is answered with JSON that is read for its fileName; the download
        // itself uses the same path without the query.
        String assignmentApiUrl = Constants.base_url + "fileblob/" + blobId + "?mode=1";
        Log.d(" aak assignmentApiUrl", assignmentApiUrl);
        // Requests go on the app-wide queue from the singleton rather than a new queue per call.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, assignmentApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The name must exist, be non-empty and not be the text "null", which
                            // is what getString returns for a JSON null.
                            if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null")) {
                                // The name is saved in preferences before the download starts; the
                                // download classes get only the activity and the URL.
                                AppPreferenceHandler.setFileNameToDownload(TeachersHomeworkActivity.this,jsonObject.getString("fileName"));

                                // API level 34 and up uses DownloadTaskU, 29 to 33 uses
                                // DownloadTaskQ, and lower levels run DownloadFileFromURL through
                                // execute.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    new DownloadTaskU(TeachersHomeworkActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                    new DownloadTaskQ(TeachersHomeworkActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                                }
                                else{
                                    new DownloadFileFromURL(TeachersHomeworkActivity.this).execute(Constants.base_url + "fileblob/" + blobId);
                                }

                            } else {
                                Toast.makeText(TeachersHomeworkActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                                // Calling onReceive directly skips this file and moves on to the
                                // next id; onReceive never reads its context or intent, so null is
                                // accepted.
                                DownloadCompleteReceiver.onReceive(TeachersHomeworkActivity.this, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(TeachersHomeworkActivity.this, getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                            // A body that is not valid JSON is also skipped, so the remaining ids
                            // are still fetched.
                            DownloadCompleteReceiver.onReceive(TeachersHomeworkActivity.this, null);
                        }

                        // The raw body is logged after parsing, whether or not the download
                        // started.
                        Log.d("response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TeachersHomeworkActivity.this, getString(R.string.api_error), Toast.LENGTH_SHORT).show();
                // Network and HTTP errors advance the queue in the same way as a missing name.
                DownloadCompleteReceiver.onReceive(TeachersHomeworkActivity.this, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from Utils each time Volley asks for them.
                return Utils.getHeaders(TeachersHomeworkActivity.this);
            }


        };

        // Volley multiplies the timeout by the backoff on each retry: 100000 ms, then 300000,
        // 900000 and 2700000, for up to four attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * The blob ids of the current batch, read by the receiver to pick the next file.
     */
    private ArrayList<String> filesToDownload;

    @Override
    public void downloadFile(ArrayList<String> filesBlobId) {
        // A new call replaces any batch in progress and restarts from its first id.
        filesToDownload = filesBlobId;
        indexToBeDownloaded = 0;
        try {
            // An empty list makes get(0) throw; the catch below only logs it, and nothing is
            // downloaded.
            getAssignmentFileName(filesBlobId.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }
    }
}
