/*
 * Presents the student library as two swipeable tabs and downloads, one at a time, the attachments
 * a fragment passes to downloadFile. Each download starts with a metadata GET that must return a
 * usable fileName. That name is saved in preferences, and a downloader chosen by Android version
 * then fetches the file blob. Progress through the list is shared state: downloadFile sets
 * filesToDownload and resets indexToBeDownloaded, and DownloadCompleteReceiver advances the index
 * on each Constants.DownloadComplete broadcast. The receiver is registered only between onResume
 * and onPause, so a completion broadcast sent while the activity is paused does not advance the
 * queue.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadFileFromURL;
import com.norvetia.android.edumarshal.adapter.DownloadTaskQ;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.StudentLibraryTabBarAdapter;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentLibraryBaseActivity extends BaseClassActivity implements IAssignmentListener {
    private ViewPager viewPager;
    private ImageView backBtn;
    private TabLayout tabLayout;
    private StudentLibraryTabBarAdapter studentLibraryTabBarAdapter;
    /**
     * Position in filesToDownload of the file now being fetched; only downloadFile and the
     * completion receiver write it.
     */
    private int indexToBeDownloaded;
    private ArrayList<String> filesToDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_inventory_activity);

        initializeUI();
        addTabLayout();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity; the dashboard is then started
        // explicitly, so back leads there rather than just popping the stack.
        super.onBackPressed();
        startActivity(new Intent(this, com.norvetia.android.edumarshal.activities.DashboardsActivity.class));
        finish();
    }

    private void initializeUI() {
        setToolBarTitleText("Library");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        backBtn = findViewById(R.id.base_activity_back);

        backBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, DashboardsActivity.class));
            finish();
        });
    }

    private void addTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText("Issued Books"));
        tabLayout.addTab(tabLayout.newTab().setText("E Books"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Swiping the pager moves the tab indicator, and selecting a tab moves the pager; both
        // listeners are needed to keep the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The adapter is given the tab count (two at this point), so it must be created after both
        // addTab calls.
        studentLibraryTabBarAdapter = new StudentLibraryTabBarAdapter(getApplicationContext(), getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(studentLibraryTabBarAdapter);
    }

    private com.android.volley.RequestQueue getAssignmentFileName(String attachmentId) {

        // This URL, with its query string, returns JSON metadata; the download itself later uses
        // the same path without the query.
        String url = Constants.base_url + "fileblob/" + attachmentId + "?mode=1";

        // Every call uses the app's shared request queue.
        com.android.volley.RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The empty string and the literal text "null" are both rejected, so only a
                    // real name is stored and downloaded; otherwise the user sees a toast and no
                    // download starts.
                    if (jsonObject.has("fileName") && !jsonObject.getString("fileName").equals("") && !jsonObject.getString("fileName").equals("null")) {
                        AppPreferenceHandler.setFileNameToDownload(StudentLibraryBaseActivity.this, jsonObject.getString("fileName"));

                        // SDK 34 and above use DownloadTaskU, Q through 33 use DownloadTaskQ, and
                        // older versions run the DownloadFileFromURL task; all three get the same
                        // blob URL.
                        if (android.os.Build.VERSION.SDK_INT >= 34) {
                            new DownloadTaskU(StudentLibraryBaseActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + attachmentId));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            new DownloadTaskQ(StudentLibraryBaseActivity.this).downloadFile(Utils.stringToURL(Constants.base_url + "fileblob/" + attachmentId));
                        } else {
                            new DownloadFileFromURL(StudentLibraryBaseActivity.this).execute(Constants.base_url + "fileblob/" + attachmentId);
                        }
                    } else {
                        Toast.makeText(StudentLibraryBaseActivity.this, "Unable to download this file", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Logged whether or not parsing succeeded.
                Log.d("response", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(StudentLibraryBaseActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(StudentLibraryBaseActivity.this);
            }
        };

        // The first timeout is 100000 ms with up to 3 retries; Volley grows the timeout by the 2.0
        // multiplier on each retry, so one request can wait far longer than 100 seconds before the
        // error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));
        requestQueue.add(stringRequest);

        return requestQueue;
    }


    @Override
    public void downloadFile(ArrayList<String> filesToDownload) {
        this.filesToDownload = filesToDownload;
        // Resetting to 0 replaces any earlier queue, so a second call abandons files still pending
        // from the first.
        indexToBeDownloaded = 0;
        try {
            // An empty list throws IndexOutOfBoundsException here and a null list throws
            // NullPointerException; both are caught and only logged.
            getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
        } catch (Exception ex) {
            Log.d("DOWNLOAD ERROR", "downloadFile: exception" + ex.toString());
        }
    }

    // Starts the next queued download once the previous one has finished
    private BroadcastReceiver DownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (filesToDownload == null) {
                return;
            }
            // With three files, the first completion moves the index to 1 and starts that file,
            // and the second moves it to 2. The third makes it 3, which fails the size check, so
            // the sequence ends.
            indexToBeDownloaded++;
            if (indexToBeDownloaded < filesToDownload.size()) {
                try {
                    getAssignmentFileName(filesToDownload.get(indexToBeDownloaded));
                } catch (Exception ex) {
                    Log.d("DOWNLOAD ERROR", "downloadFile: exception" + ex.toString());
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.DownloadComplete);
        // From API level S the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from inside the app can reach it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            registerReceiver(DownloadCompleteReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DownloadCompleteReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume; every resume registers again, so the two calls
        // must stay paired.
        unregisterReceiver(DownloadCompleteReceiver);
    }
}
