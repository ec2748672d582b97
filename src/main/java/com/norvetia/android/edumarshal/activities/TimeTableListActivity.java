/*
 * Lists the timetables posted for the student's batch and lets the user open or download each one.
 * onCreate shows a progress dialog and, when online, sends a Volley GET. The response is parsed
 * into timeTableData and bound to a RecyclerView through TimeTableListAdapter. The ITimeTableList
 * callbacks either open TimeTableActivity or start a download, and the download path is chosen by
 * SDK level: DownloadTaskU on 34 and above, DownloadTaskQ (system DownloadManager) from 29 to 33,
 * and DownloadTask (manual stream copy with notifications) below 29. The two AsyncTask paths first
 * read the Content-Disposition header to name the saved file and fall back to filename.pdf.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.Interface.ITimeTableList;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AlertDialogUtils;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DownloadTaskU;
import com.norvetia.android.edumarshal.adapter.TimeTableListAdapter;
import com.norvetia.android.edumarshal.model.TimeTableModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeTableListActivity extends BaseClassActivity implements ITimeTableList {
    InternetDetector cd;

    Url apiUrl;
    /**
     * Base API address taken from Url.volleyApi() in onCreate; every request URL in this class is
     * built by appending a path to it, so it must be set before getTimeTableDetails or
     * downloadTimeTable run.
     */
    String partUrl;

    RecyclerView recyclerView;
    TimeTableListAdapter timeTableListAdapter;
    /**
     * Filled only by receiveTimetableDetails, and only with status-1 entries; nothing here clears
     * it, so a second parse would append to the earlier rows.
     */
    private ArrayList<TimeTableModel> timeTableData = new ArrayList<>();

    AlertDialogUtils alertDialogUtils;
    DialogsUtils dialogsUtils;

    /**
     * Uses the caller's toolbarText extra as the title; when the extra is absent the toolbar title
     * is left unchanged.
     */
    private void setToolBarTitle() {
        Intent intent = this.getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_list_activity);
        dialogsUtils = new DialogsUtils();
        alertDialogUtils = new AlertDialogUtils();
        initializationUi();
        setToolBarTitle();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        // The dialog is shown before the connectivity check so that both branches, and both Volley
        // listeners, have one dialog to dismiss; the isFinishing guard avoids attaching a dialog
        // to an activity already being torn down.
        if (!isFinishing()) {
            dialogsUtils.showProgressDialogs(this, "Loading Details....");
        }
        // When offline no request is made: the user gets a toast plus an alert, and the list stays
        // without an adapter.
        if (cd.isConnectingToInternet()) {
            getTimeTableDetails();
        } else {
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            if (!isFinishing()) {
                dialogsUtils.dismissProgressDialog();
            }
            alertDialogUtils.showAlert(this, "Alert", "Please make sure internet connection is available","Close");
        }
    }

    private void initializationUi() {
        recyclerView = findViewById(R.id.time_table_list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Queues a GET for the stored batch id on the shared Volley queue; Volley delivers the
     * listener callbacks on the main thread, where the body is parsed and the RecyclerView is set
     * up. The returned queue is ignored by onCreate.
     */
    private RequestQueue getTimeTableDetails() {
        String url = partUrl+"TimeSheetList/GetStudentTimeTableByBatchId?batchId=" + AppPreferenceHandler.getBatchIdStr(this);
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        StringRequest jsonReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When Utils.isNotNull rejects the body, parsing and adapter setup are
                        // skipped, but control still reaches the dialog dismissal below.
                        if (Utils.isNotNull(response)) {
                            try {
                                // Parsing runs before the adapter is built so the adapter receives
                                // the filled list; if parsing throws JSONException, the adapter
                                // setup is skipped and the error is only logged.
                                receiveTimetableDetails(response);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(TimeTableListActivity.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                timeTableListAdapter = new TimeTableListAdapter(TimeTableListActivity.this, timeTableData);
                                recyclerView.setAdapter(timeTableListAdapter);
                                timeTableListAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!isFinishing()) {
                            dialogsUtils.dismissProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(TimeTableListActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    dialogsUtils.dismissProgressDialog();
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders(){
                return Utils.getHeaders(TimeTableListActivity.this);
            }
        };
        // Initial timeout of 100 000 ms with up to 3 retries and a backoff multiplier of 2.0;
        // Volley grows the timeout by timeout × multiplier per retry, so the attempts wait 100 s,
        // 300 s, 900 s and 2700 s.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(100 * 1000, 3, 2.0f));
        queue.add(jsonReq);
        return queue;
    }

    /**
     * Parses the body as a JSON array. An empty array means nothing has been posted, so a toast
     * and an alert worded for a college or a school are shown and no rows are added. Otherwise
     * only entries whose status is 1 become TimeTableModel rows. For example, three entries with
     * status 1, 0, 1 yield two rows. A missing key throws JSONException to the caller, which stops
     * at that entry and keeps the rows already added.
     */
    private void receiveTimetableDetails(String response) throws JSONException {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() == 0){
            String message;
            // The comparison ignores case, so "college" or "COLLEGE" both pick the college
            // wording; any other value takes the school wording.
            if (AppPreferenceHandler.getInstituteType(TimeTableListActivity.this).equalsIgnoreCase("College")) {
                Toast.makeText(TimeTableListActivity.this, R.string.no_time_table_collage, Toast.LENGTH_LONG).show();
                message = "Dear Parent, college has not posted any time table for your ward";
            } else {
                Toast.makeText(TimeTableListActivity.this, R.string.no_time_table, Toast.LENGTH_LONG).show();
                message = "Dear Parent, school has not posted any time table for your ward";
            }
            alertDialogUtils.showAlert(this, "Alert", message,"Close");
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int status = jsonObject.getInt("status");
                if (status ==1) {
                    TimeTableModel tt = new TimeTableModel();
                    tt.setBatchId(jsonObject.getInt("batchId"));
                    tt.setBlobId(jsonObject.getInt("blobId"));
                    tt.setMode(jsonObject.getInt("mode"));
                    tt.setStatus(jsonObject.getInt("status"));
                    tt.setTimeSheetDetail(jsonObject.getString("timeSheetDetail"));
                    tt.setTimeSheetName(jsonObject.getString("timeSheetName"));
                    timeTableData.add(tt);
                }

            }
        }
    }

    /**
     * Each title starts with a placeholder "*" that the ImageSpan covering characters 0 to 1 draws
     * as an icon, so the icon appears before the spaced label text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder builder = new SpannableStringBuilder("*     Change Password");
        ImageSpan imageSpan = new ImageSpan(this,R.drawable.change_password);
        builder.setSpan(imageSpan,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(builder);

        final MenuItem menuItem1 = menu.findItem(R.id.action_logout);
        SpannableStringBuilder builder1 = new SpannableStringBuilder("*     Logout");
        ImageSpan imageSpan1 = new ImageSpan(this,R.drawable.logout_icon);
        builder1.setSpan(imageSpan1,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(builder1);
        return true;
    }

    /**
     * Opens TimeTableActivity with the timetable's detail and name as extras; no network call is
     * made here.
     */
    @Override
    public void viewTimeTable(String timeSheetDetail, String timeSheetName) {
        Intent intent = new Intent(TimeTableListActivity.this, TimeTableActivity.class);
        intent.putExtra("timeSheetDetail", timeSheetDetail);
        intent.putExtra("timeSheetName", timeSheetName);
        startActivity(intent);
    }

    /**
     * Builds the blob URL from the row's blobId; for example, blobId 42 gives partUrl +
     * "fileblob/42". In both AsyncTask paths the saved file name comes from the server's
     * Content-Disposition header.
     */
    @Override
    public void downloadTimeTable(int blobId, String TimeSheetName) {
        String url = partUrl+"fileblob/"+ blobId;
        //API greater then equal Android 14
        if (Build.VERSION.SDK_INT >= 34) {
            DownloadTaskU downloadTaskU = new DownloadTaskU(TimeTableListActivity.this);
            downloadTaskU.downloadFile(stringToURL(url));
        }
        //API greater then equal Android 10 less then Android 14
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            new DownloadTaskQ().execute(stringToURL(url));
        }
        //API less then Android 10
        else {
            new TimeTableListActivity.DownloadTask().execute(stringToURL(url));
        }
    }

    /**
     * Returns null for a malformed address after logging it; both AsyncTask download paths then
     * throw on the null URL inside their own try blocks and end in their failure handling.
     */
    protected URL stringToURL(String urlString){
        try {
            URL url = new URL(urlString);
            return url;
        } catch(MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps only the final path component, so directory parts of a header name are dropped:
     * "a/b/report.pdf" becomes "report.pdf". An empty name, ".", or ".." gives no usable file
     * name, so each maps to filename.pdf.
     */
    private static String lastPathSegment(String name) {
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return "filename.pdf";
        }
        return base;
    }

    class DownloadTaskQ extends AsyncTask<URL,Void, String> {
        String fileName;

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the main thread, so runOnUiThread executes the dialog
            // call immediately.
            runOnUiThread(new Runnable() {
                public void run() {
                    dialogsUtils.showProgressDialogs(TimeTableListActivity.this, "");
                }
            });
        }

        @Override
        protected String doInBackground(URL... url) {
            try {
                String toPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/";
                URL strUrl = url[0];
                try {
                    // This connection is opened only to read the header and is then disconnected;
                    // DownloadManager fetches the bytes with its own request, so the server is
                    // contacted twice.
                    URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(strUrl.openConnection());
                    conn.connect();
                    String fileNameHeader = conn.getHeaderField("Content-Disposition");
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                    // Takes the quoted value after filename=, matched case-insensitively:
                    // attachment; filename="Class 5 TT.pdf" gives "Class 5 TT.pdf", and whitespace
                    // removal then gives "Class5TT.pdf". A header without a quoted filename passes
                    // through unchanged and is cut down by lastPathSegment. A missing header
                    // throws here, and the catch below turns that into filename.pdf.
                    String newFileName = fileNameHeader.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1");
                    newFileName = newFileName.trim(); // remove leading and trailing whitespace
                    newFileName = newFileName.replaceAll("\\s", ""); // remove any whitespace characters
                    fileName = lastPathSegment(newFileName);
                }catch (Exception e){
                    fileName = "filename.pdf";
                }
                String filePath = toPath + fileName;
                Uri downloadUri = Uri.parse("file://" + filePath);

                DownloadManager downloadManager;
                DownloadManager.Request request;
                request = new DownloadManager.Request(Uri.parse(strUrl.toString()));
                request.setDescription("Downloading....");
                request.setTitle(fileName);
                request.setDestinationUri(downloadUri);
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The id returned by enqueue is not kept, so the receiver below does not filter by
                // download id; it acts on the first completion broadcast it gets.
                downloadManager.enqueue(request);
                BroadcastReceiver onComplete = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctxt, Intent intent) {
                        Log.d("Update status", "Download completed");
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TimeTableListActivity.this, "Saved in Downloads", Toast.LENGTH_LONG).show();
                        // The receiver unregisters itself on its first broadcast, so each call of
                        // this task leaves at most one receiver registered.
                        unregisterReceiver(this);
                    }
                };

                // From Android 8.0 the overload with flags is used, and the receiver is marked
                // exported so the system DownloadManager's broadcast can reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    registerReceiver(onComplete,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                            Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(onComplete,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }


            } catch(Exception e) {
                // doInBackground runs off the main thread, so the dialog dismissal and the failure
                // toast are posted back to it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialogsUtils.dismissProgressDialog();
                        Toast.makeText(TimeTableListActivity.this, "Download failed", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }

        /**
         * Creates the channel only when none with this id exists; repeated calls therefore keep
         * the settings of the first creation.
         */
        private void createEduNotificationChannel(final String CHANNEL_ID) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
                    notificationChannel = new NotificationChannel(CHANNEL_ID, "Some Channel", importance);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    /**
     * Downloads the file itself on devices below Android 10. It reads the header name, streams the
     * body into a folder under the external storage root, then opens the saved file in a viewer
     * and posts a completion notification. A "waiting" notification shown in onPreExecute is
     * replaced on success or cancelled on failure, using the same id.
     */
    private class DownloadTask extends AsyncTask<URL,String,String> {

        File folder;
        File fileNew;
        String fileName;

        Random r = new Random();
        /**
         * nextInt(900) gives 0 to 899, so the id is 100 to 999 per task; concurrent downloads
         * usually get separate notifications, and a clash makes one replace the other.
         */
        int id = r.nextInt(900) + 100;
        private String CHANNEL_ID = "my_channal_01";
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;

        final TimeTableListActivity getOwner() {
            return TimeTableListActivity.this;
        }

        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                public void run() {
                    dialogsUtils.showProgressDialogs(TimeTableListActivity.this, "");

                    // On Android 8.0 and later a notification posted to CHANNEL_ID needs that
                    // channel to exist, so the channel is created before the builder is used.
                    createEduNotificationChannel(CHANNEL_ID);

                    mNotifyManager = (NotificationManager) getOwner().getSystemService(Context.NOTIFICATION_SERVICE);
                    mBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? new Notification.Builder(TimeTableListActivity.this, CHANNEL_ID)
                            : new Notification.Builder(TimeTableListActivity.this);
                    mBuilder.setContentTitle("Downloads")
                            .setContentText("Waiting for download to start")
                            .setSmallIcon(R.drawable.download);
                    // A max of 0 with indeterminate false shows no progress bar, so the first
                    // notification carries only the waiting text.
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(id, mBuilder.build());
                }
            });
        }

        @Override
        protected String doInBackground(URL... aurl) {

            try {
                URL url = aurl[0];
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();

                String fileNameHeader = connection.getHeaderField("Content-Disposition");
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                // A missing header becomes filename.pdf before the regex, using the same
                // extraction shown in DownloadTaskQ.
                String newFileName = fileNameHeader == null ? "filename.pdf" : fileNameHeader.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1");
                newFileName = newFileName.trim(); // remove leading and trailing whitespace
                newFileName = newFileName.replaceAll("\\s", ""); // remove any whitespace characters
                fileName = lastPathSegment(newFileName);

                // The body is read through a second request opened by openStream; the first
                // connection supplies only the name and the content length.
                try (InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url))) {

                    String toPath = Environment.getExternalStorageDirectory() + "/EduMarshal/";
                    folder = new File(toPath);

                    // mkdir creates only the last folder and its result is not checked; if the
                    // folder cannot be created, createNewFile throws IOException and the task
                    // returns null.
                    if(!folder.exists()){
                        folder.mkdir();
                    }
                    String filePath = toPath + fileName;

                    fileNew = new File(filePath);
                    // createNewFile leaves an existing file with the same name in place, and the
                    // FileOutputStream below then overwrites its contents.
                    fileNew.createNewFile();

                    try (OutputStream output = new FileOutputStream(fileNew)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        int lentghOfFile = connection.getContentLength();
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // The percentage is total × 100 / length in long arithmetic; for
                            // example, 51 200 bytes of a 204 800-byte file publishes "25".
                            publishProgress("" + (int) ((total * 100) / lentghOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }
                }
                // Returning the name signals success to onPostExecute; any exception on the way
                // returns null instead.
                return fileName;
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String string) {
            dialogsUtils.dismissProgressDialog();
            if (string == null) {
                Toast.makeText(TimeTableListActivity.this, "Download failed", Toast.LENGTH_LONG).show();
                mNotifyManager.cancel(id);
                return;
            }
            Toast.makeText(TimeTableListActivity.this, "Saved in Storage/EduMarshal/Downloads", Toast.LENGTH_LONG).show();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            String toPath = Environment.getExternalStorageDirectory() + "/EduMarshal/";
            String filePath = toPath + fileName;
            Uri uri = Uri.fromFile(new File(filePath));
            // These are substring checks tried in order, so "notes.pdf.xls" takes the PDF branch,
            // and ".pptx" and ".xlsx" are already matched by ".ppt" and ".xls".
            if (uri.toString().contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            } else if (uri.toString().contains(".ppt") || uri.toString().contains(".pptx")) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (uri.toString().contains(".xls") || uri.toString().contains(".xlsx")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                intent.setDataAndType(uri, "image/*");
            } else {
                intent.setDataAndType(uri, "*/*");
            }

            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            }catch (Exception e) {
                e.printStackTrace();
            }

            startActivity(intent);
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12; the pending intent
            // wraps the same view intent that was just launched.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            TimeTableListActivity.this,
                            0,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE
                    );

            // This local builder uses NotificationCompat with the same id, so the completion
            // notification replaces the waiting one from onPreExecute.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(TimeTableListActivity.this, CHANNEL_ID)
                    .setContentTitle(fileName)
                    .setContentText("Download complete")
                    .setSmallIcon(R.drawable.download)
                    .setContentIntent(resultPendingIntent);
            Notification notification = mBuilder.build();
            mNotifyManager.notify(id, notification);
        }

        /**
         * Same check-then-create as in DownloadTaskQ; IMPORTANCE_LOW lets these notifications
         * appear without sound.
         */
        private void createEduNotificationChannel(final String CHANNEL_ID) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel =
                        mNotificationManager.getNotificationChannel(CHANNEL_ID);
                if (mChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_LOW; //Set the importance level
                    mChannel = new NotificationChannel(CHANNEL_ID, "Some Channel", importance);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }
        }
    }

}
