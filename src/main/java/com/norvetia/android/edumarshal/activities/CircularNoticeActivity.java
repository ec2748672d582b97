/*
 * Hosts a two-tab pager labelled Circular and Events, and downloads attachments requested from it
 * one id after another. onCreate registers DownloadCompleteReceiver for the DownloadComplete
 * action, builds a CircularNoticePagerAdapter for two tabs and lets TabLayoutMediator label them.
 * downloadFile stores the ids and starts with the first. getAssignmentFileName looks up each id's
 * file name and starts a version-specific download. Each completion broadcast, or a direct call to
 * the receiver on failure, moves indexToBeDownloaded to the next id. The receiver stays registered
 * from onCreate until onDestroy.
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
import com.norvetia.android.edumarshal.adapter.CircularNoticePagerAdapter;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularNoticeActivity extends BaseClassActivity implements IAssignmentListener {

    CircularNoticePagerAdapter circularNoticePagerAdapter;
    ViewPager2 viewPager;
    TabLayout tabLayout;
    /**
     * Current batch of blob ids and the position being fetched; downloadFile sets both and the
     * receiver advances the index.
     */
    private ArrayList<String> filesToDownload;
    private int indexToBeDownloaded;

    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText"))
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_notice);
        setToolBarTitle();
        // Registering here and not in onResume keeps completions counted while the activity is in
        // the background, until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.DownloadComplete);
        // Registering BroadcastReceiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, intentFilter);
        }
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        // Must match the two labels set by the mediator below; any other position would get no
        // text.
        int total_tabs = 2;
        circularNoticePagerAdapter = new CircularNoticePagerAdapter(this, total_tabs);
        viewPager.setAdapter(circularNoticePagerAdapter);
        // attach() links the tab strip to the pager, so selecting a tab and swiping stay in step.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            switch (position) {
                case 0:
                    tab.setText("Circular");
                    break;
                case 1:
                    tab.setText("Events");
                    break;
            }
        }).attach();
    }

    private RequestQueue getAssignmentFileName(String id) {
        String url = Constants.base_url + "fileblob/" + id + "?mode=1";

        // The singleton queue is reached through the application context, while the listeners
        // still refer to this activity.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject fileObj = new JSONObject(response);
                    if (fileObj.has("fileName") && !fileObj.getString("fileName").equals("") && !fileObj.getString("fileName").equals("null")) {
                        AppPreferenceHandler.setFileNameToDownload(getApplicationContext(), fileObj.getString("fileName"));
                        // API 34 (UPSIDE_DOWN_CAKE) and up uses DownloadTaskU, API 29 to 33 uses
                        // DownloadTaskQ, and older versions execute DownloadFileFromURL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            new DownloadTaskU(CircularNoticeActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + id));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            new DownloadTaskQ(CircularNoticeActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + id));
                        } else {
                            new DownloadFileFromURL(CircularNoticeActivity.this).execute(Constants.base_url + "fileblob/" + id);
                        }
                    } else {
                        Toast.makeText(CircularNoticeActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                        // Calls the receiver directly with a null intent so a missing file name
                        // skips to the next id instead of stalling the batch; the receiver never
                        // reads the intent.
                        DownloadCompleteReceiver.onReceive(CircularNoticeActivity.this, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The same skip applies to a response that is not valid JSON.
                    DownloadCompleteReceiver.onReceive(CircularNoticeActivity.this, null);
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(CircularNoticeActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                // The same skip applies to a failed request once Volley's retries are used up.
                DownloadCompleteReceiver.onReceive(CircularNoticeActivity.this, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(CircularNoticeActivity.this);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bound check keeps the index from passing the list size. With 2 ids, the first
            // completion moves to index 1 and fetches it, the second moves to 2 and stops, and any
            // later call only logs.
            if (filesToDownload != null && indexToBeDownloaded < filesToDownload.size()) {
                indexToBeDownloaded++;
                if (indexToBeDownloaded < filesToDownload.size()) {
                    try {
                        getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                    } catch (Exception e) {
                        Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
                    }
                }
            } else {
                Log.d("DOWNLOAD ERROR", "filesToDownload is null or index out of bounds");
            }
        }
    };

    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        this.filesToDownload = filesToDownload;
        // An empty list makes get(0) throw; the exception is caught and logged, and no request is
        // sent.
        indexToBeDownloaded = 0;
        try {
            getAssignmentFileName(filesToDownload.get(0));
        } catch (Exception e) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + e.toString());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
