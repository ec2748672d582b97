/*
 * Lets the user browse circulars and events in two swiped tabs, and downloads attachment files one
 * after another. A caller passes a list of blob ids to downloadFile. For each id, a metadata
 * request first returns a file name, then a download task chosen by API level fetches the blob
 * itself. Progress through the list is held in filesToDownload and indexToBeDownloaded. It moves
 * on only when a download-complete broadcast arrives, so the receiver registered in onResume
 * starts every file after the first.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.CircularPagerAdapterN;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularNoticeActivity2 extends BaseClassActivity implements IAssignmentListener {
    TabLayout tabLayout;
    ViewPager2 viewPager2;
    CircularPagerAdapterN circularPagerAdapterN;
    /**
     * Position in filesToDownload of the file now being fetched; downloadFile resets it to 0 and
     * only DownloadCompleteReceiver advances it.
     */
    private int indexToBeDownloaded;
    private ArrayList<String> filesToDownload;
    /**
     * Applies the toolbarText extra only when the intent carries it; otherwise the toolbar title
     * is left unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if(intent.hasExtra("toolbarText")) {
            this.setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_notice2);
        this.setToolBarTitle();

        tabLayout = findViewById(R.id.tab_layout);
        viewPager2 = findViewById(R.id.pager);

        // The adapter is sized from the tab count declared in the layout, read before the mediator
        // below is attached.
        circularPagerAdapterN = new CircularPagerAdapterN(this,tabLayout.getTabCount());
        viewPager2.setAdapter(circularPagerAdapterN);

        // Tab labels follow pager position: 0 is Circular, 1 is Events, and any other position is
        // given no text.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                switch (position) {
                    case 0:
                        tab.setText("Circular");
                        break;
                    case 1:
                        tab.setText("Events");
                        break;
                }
            }
        }).attach();
    }

    /**
     * Two-step fetch for one blob: a GET with mode=1 returns JSON metadata, and only when that
     * names a file does the download of the same URL, without the mode parameter, begin. All calls
     * share the app's one request queue.
     */
    private RequestQueue getAssignmentFileName(String blobId){
        String url = Constants.base_url + "fileblob/" +blobId + "?mode=1" ;
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResp) {
                try{
                    JSONObject jsonObject = new JSONObject(strResp);

                    // A missing field, an empty name or the text null all count as no file, which
                    // shows the toast instead of starting a download.
                    if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null") ){
                        // The file name is saved in preferences before any download task is
                        // created.
                        AppPreferenceHandler.setFileNameToDownload(CircularNoticeActivity2.this.getApplicationContext(), jsonObject.getString("fileName"));
                        // Picks the downloader by platform: API 34 and up uses DownloadTaskU, 29
                        // to 33 DownloadTaskQ, and older devices DownloadFileFromURL; a device on
                        // API 30 takes the middle branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                            new DownloadTaskU(CircularNoticeActivity2.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                        }else
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                new DownloadTaskQ(CircularNoticeActivity2.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + blobId));
                            } else {
                                new DownloadFileFromURL(CircularNoticeActivity2.this).execute(Constants.base_url + "fileblob/" + blobId);
                            }
                    }else{
                        Toast.makeText(CircularNoticeActivity2.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    // A response that is not valid JSON is only printed, with no toast shown.
                    e.printStackTrace();
                }
                // Runs after the try block either way, so the raw response is logged even when
                // parsing failed.
                Log.d("response",strResp);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error",error.toString());
                Toast.makeText(CircularNoticeActivity2.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                return Utils.getHeaders(CircularNoticeActivity2.this);
            }
        };
        // DefaultRetryPolicy adds timeout times multiplier on each retry, so after the first
        // 100000 ms attempt the three retries wait 300000, 900000 and 2700000 ms.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,3, 2.0F);
        strRequest.setRetryPolicy(policy);
        queue.add(strRequest);
        return queue;

    }




    @Override
    public void downloadFile(ArrayList<String> blobId) {
        this.filesToDownload = blobId;
        this.indexToBeDownloaded = 0;
        try {
        this.getAssignmentFileName(blobId.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
        }

    }
    /**
     * Listens for Constants.DownloadComplete only while the activity is resumed; API 31 and above
     * use the overload that takes RECEIVER_NOT_EXPORTED.
     */
    @Override

    protected void onResume() {
        super.onResume();

        // Register receiver for download complete
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        if(Build.VERSION.SDK_INT >= 31) {
            registerReceiver(this.DownloadCompleteReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.DownloadCompleteReceiver, filter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume; broadcasts sent while the activity is paused are
        // not received, so they do not advance the list.
        unregisterReceiver(DownloadCompleteReceiver);
    }
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each completion moves on to the next id. With three ids, the third broadcast makes
            // the index 3, which is not below the size of 3, so the batch ends with a log line.
            if (filesToDownload == null) {
                return;
            }
            indexToBeDownloaded += 1;
            if (indexToBeDownloaded < filesToDownload.size()) {
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception e) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception"+e.toString());
                }

            } else {
                Log.d("DownloadCompleteReceiver", "All files downloaded");
            }
        }
    };
}
