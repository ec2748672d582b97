/*
 * Downloads one or more files over HTTP in the background into a "Saved Circulars" folder on
 * external storage. While it runs, it shows a non-cancelable progress dialog and a progress
 * notification. onPreExecute builds the dialog, the notification channel and the notification
 * builder, which doInBackground then updates through publishProgress and onProgressUpdate. For
 * each URL, the name comes from the Content-Disposition header and gets a count added if that name
 * is already saved, and the body is streamed to disk. onPostExecute then reports failure, or opens
 * the last saved file with a viewer chosen by its extension and posts a notification that reopens
 * it. The context must be an Activity, since it is cast to one.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;

public class DownloadCircularFromUrl extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    String fileName;
    Context context;
    File folder;
    File fileNew;
    private final static String LOG_TAG = "Directory";
    Random random = new Random();
    /**
     * A number from 100 to 999, fixed per task and used as the notification id, so every update
     * and the final notice replace the same notification. It also names images that arrive as
     * "base64.jpg".
     */
    int id = random.nextInt(900) + 100;
    ArrayList<String> arrayFileName;
    Activity activity;
    private NotificationManager mNotifyManager;
    /**
     * Created on the UI thread in onPreExecute and reused by each progress update, so progress can
     * only be shown after onPreExecute has run.
     */
    private Notification.Builder mBuilder;
    private String channelId = "my_channal_01";

    public DownloadCircularFromUrl(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Downloading...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();

                createEduNotificationChannel(channelId);
                mNotifyManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel-aware builder exists only from API 26 on; older versions use the
                // plain builder.
                mBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Notification.Builder(context, channelId)
                        : new Notification.Builder(context);
                mBuilder.setContentTitle("Circular")
                        .setContentText("Waiting for download to start")
                        .setSmallIcon(R.drawable.download);
                // A maximum and progress of zero, with indeterminate off, shows no bar until the
                // first progress update.
                mBuilder.setProgress(0,0,false);
                mNotifyManager.notify(id, mBuilder.build());
            }
        });
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // values[0] is a whole percentage sent by doInBackground, and the title switches to the
        // current file's name.
        mBuilder.setProgress(100, Integer.parseInt(values[0]), false)
                .setContentTitle(fileName);
        mNotifyManager.notify(id, mBuilder.build());
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        try {
            for (int i = 0; i < f_url.length; i++) {
                URL url = new URL(f_url[i]);
                // This first connection is used only for the headers and the content length; the
                // body is fetched later through a separate stream.
                URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conection.connect();

                // Get file name from the Content-Disposition header
                String fileNameHead = conection.getHeaderField("Content-Disposition");
                // If the header holds filename="...", the whole header is replaced by the quoted
                // part, so attachment; filename="notes.pdf" becomes notes.pdf. A header that does
                // not match is left unchanged.
                fileName = fileNameHead.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1");

                // If an '=' remains, as with an unquoted name, the name is rebuilt from every
                // character after the first '=', with later '=' signs skipped. For example,
                // attachment; filename=notes.pdf gives notes.pdf.
                if (fileName.contains("=")) {
                    String tempName = "";
                    boolean startCopy = false;
                    for (int j = 0; j < fileName.length(); j++) {
                        if (fileName.charAt(j) == '=') {
                            startCopy = true;
                        } else if (startCopy == true) {
                            tempName = tempName + fileName.charAt(j);
                        }
                    }
                    fileName = tempName;

                    if (fileName.equals("base64.jpg")) {
                        fileName = "Assignment" + id + ".jpg";
                    }
                }

                // Keep only the last path segment of the file name
                fileName = new File(fileName).getName();

                // lenghtOfFile is used for calculating download progress
                int lenghtOfFile = conection.getContentLength();
                if (conection instanceof HttpURLConnection) {
                    ((HttpURLConnection) conection).disconnect();
                }

                //Checking file already exists
                String path = Environment.getExternalStorageDirectory() + "/EduMarshal/";
                folder = new File(path);
                // mkdir creates only one level, so the parent folder has to exist before the
                // circulars folder is made below.
                if (!folder.exists()) {
                    folder.mkdir();
                }

                String circularPath = Environment.getExternalStorageDirectory() + "/EduMarshal//Saved Circulars/";
                File storeDir = new File(circularPath);
                // The listing is taken before the folder is created. It is used only when a file
                // with the same name already exists, and in that case the folder exists too.
                File[] files = storeDir.listFiles();
                if (!storeDir.exists()) {
                    storeDir.mkdir();
                }
                fileNew = new File(circularPath + fileName);

                if (fileNew.exists()) {
                    arrayFileName = new ArrayList<String>();
                    int num = 0;
                    // Counts saved files that equal the name once their first bracketed part is
                    // cut out. With notes.pdf and notes(1).pdf saved, "notes(1).pdf" reduces to
                    // "notes.pdf", both match, and num is 2.
                    for (int l = 0; l < files.length; l++) {
                        String fileName1 = files[l].getName();
                        if (fileName1.contains("(")) {
                            int index = fileName1.indexOf("(");
                            String modifyFileName = fileName1.substring(0, index) + fileName1.substring(fileName1.indexOf(")", index) + 1, fileName1.length());

                            if (modifyFileName.equals(fileName)) {
                                num = num + 1;
                            }
                        } else {
                            if (fileName1.equals(fileName)) {
                                num = num + 1;
                            }
                        }
                    }

                    int index = fileName.indexOf(".");
                    if (index != -1) {
                        // The count goes before the first dot, so the example above saves as
                        // notes(2).pdf, and a.b.pdf would become a(1).b.pdf. A name without a dot
                        // keeps its name.
                        fileName = fileName.substring(0, index) + "(" + num + ")" + fileName.substring(index, fileName.length());
                    }

                    fileNew = new File(circularPath + fileName);
                }

                try {
                    // A failure here is only logged, because the output stream below creates or
                    // opens the file itself.
                    fileNew.createNewFile();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Directory not created");
                }

                // Output stream
                try (InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));
                     OutputStream output = new FileOutputStream(fileNew)) {
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            }
            // Only the name of the last URL's file is returned, so onPostExecute opens and
            // announces just that file.
            return fileName;
        } catch (Exception e) {
            Log.e("Error: ", e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        // On failure the dialog is closed and the progress notification removed, and no viewer is
        // started.
        if (file_url == null) {
            pDialog.dismiss();
            Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
            mNotifyManager.cancel(id);
            return;
        }

        Toast.makeText(context, "Saved in Storage/EduMarshal/Saved_Circulars", Toast.LENGTH_LONG).show();

        Intent objIntent = new Intent();
        objIntent.setAction(android.content.Intent.ACTION_VIEW);
        objIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        String circularPath = Environment.getExternalStorageDirectory() + "/EduMarshal//Saved Circulars/";
        // fileName still holds the final name set in doInBackground, including any added "(n)"
        // count.
        File objFile = new File(circularPath + fileName);
        Uri objUri = Uri.fromFile(objFile);
        if (objUri.toString().contains(".pdf")) {
            objIntent.setDataAndType(objUri, "application/pdf");
        } else if (objUri.toString().contains(".ppt") || objUri.toString().contains(".pptx")) {
            // Powerpoint file
            objIntent.setDataAndType(objUri, "application/vnd.ms-powerpoint");
        } else if (objUri.toString().contains(".xls") || objUri.toString().contains(".xlsx")) {
            // Excel file
            objIntent.setDataAndType(objUri, "application/vnd.ms-excel");
        } else if (objUri.toString().contains(".jpg") || objUri.toString().contains(".jpeg")
                || objUri.toString().contains(".png")) {
            // Image file
            objIntent.setDataAndType(objUri, "image/*");
        } else {
            objIntent.setDataAndType(objUri, "*/*");
        }

        try
        {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        context.startActivity(objIntent);

        pDialog.dismiss();

        // The same view intent backs the notification, so tapping the notification reopens the
        // saved file.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, objIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notify = new NotificationCompat.Builder(context,channelId)
                .setContentTitle(fileName)
                .setContentText("Download complete")
                .setSmallIcon(R.drawable.download)
                .setContentIntent(pendingIntent).build();
        // Reusing id replaces the progress notification with this completion notice.
        mNotifyManager.notify(id, notify);
        pDialog.hide();
    }

    private void createEduNotificationChannel(String channelId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

            if (notificationChannel == null) {
                // The channel is created only when it does not exist yet, so repeated downloads
                // reuse it. Versions before API 26 skip this step, since they need no channel.
                notificationChannel = new NotificationChannel(channelId, "Some Channel", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
