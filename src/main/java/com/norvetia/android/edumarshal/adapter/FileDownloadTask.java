/*
 * Downloads a file from a URL into a subfolder of the public Downloads directory through the
 * system DownloadManager, then opens it. A single-use background thread first requests the URL
 * only to read its Content-Disposition header and choose a file name. It then enqueues the real
 * download and registers a completion receiver, while a main-thread Handler carries every
 * progress-bar and toast change. On completion the receiver hides the progress bar, broadcasts
 * Constants.DownloadComplete, launches a viewer through a FileProvider URI and unregisters itself.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloadTask {

    private final Context context;

    private final ProgressBar progressBar;

    private String fileName;

    public FileDownloadTask(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    /**
     * Resolves the file name from the server and hands the download to the DownloadManager,
     * opening the file once the download completes.*/
    public void downloadFile(URL url){

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler uiHandler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {

            uiHandler.post(() -> {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            });

            String destinationFolder= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/EduMarshal/";

            try {
                // The connection is opened only to read headers, wrapped by Firebase Performance,
                // and disconnected right after; DownloadManager fetches the bytes later, so the
                // server is contacted twice.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();

                String contentDisposition = connection.getHeaderField("Content-Disposition");
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }

                if (contentDisposition != null) {
                    // The regex keeps the quoted filename value, and all whitespace is then
                    // removed; if there is no quoted filename, the whole header text passes
                    // through unchanged. Example: attachment; filename="Fee Receipt.pdf" gives
                    // "FeeReceipt.pdf".
                    fileName = contentDisposition.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1").trim().replaceAll("\\s","");
                    // Backslashes become slashes so that getName keeps only the last segment, for
                    // example "..\docs\a.pdf" becomes "a.pdf"; empty, "." and ".." results fall
                    // back to filename.pdf, so the file stays in the destination folder.
                    fileName = new File(fileName.replace('\\', '/')).getName();
                    if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                        fileName = "filename.pdf";
                    }

                } else {
                    fileName = "filename.pdf";
                }

                // A non-empty name saved in preferences overrides whatever the header gave.
                if(!AppPreferenceHandler.getFileNameToDownload(context).isEmpty()){
                    fileName = AppPreferenceHandler.getFileNameToDownload(context);
                }

                File file = new File(destinationFolder);

                if (!file.exists()) {
                    file.mkdir();
                }

                // If a file with this name already exists, the value of Utils.getRandom() is
                // prefixed to the name.
                if (new File(destinationFolder + fileName).exists()) {
                    fileName = Utils.getRandom() + fileName;
                }

                String finalFilePath = destinationFolder + fileName;
                Uri destination = Uri.parse("file://" + finalFilePath);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.toString()));
                request.setDescription("Downloading....");
                request.setTitle(fileName);
                request.setDestinationUri(destination);

                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                final long downloadId = manager.enqueue(request);

                BroadcastReceiver onComplete = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // ACTION_DOWNLOAD_COMPLETE arrives for every DownloadManager download, so
                        // only the id returned by enqueue is handled.
                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) {
                            return;
                        }
                        Log.d("Update status", "Download completed");

                        uiHandler.post(() -> {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(FileDownloadTask.this.context, "Saved in Downloads", Toast.LENGTH_LONG).show();

                        });

                        Intent install = new Intent();
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setAction(Intent.ACTION_VIEW);
                        install.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

                        // The file is shared through the FileProvider authority made of the
                        // package name plus ".provider", with read permission granted; its MIME
                        // type comes from Utils.getMimeType on the URI string.
                        Uri apkURI = FileProvider.getUriForFile(FileDownloadTask.this.context, FileDownloadTask.this.context.getPackageName() + ".provider", new File(finalFilePath));
                        install.setDataAndType(apkURI, Utils.getMimeType(apkURI.toString()));
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        try {
                            // disableDeathOnFileUriExposure is looked up by reflection; if it
                            // cannot be found or called, the error is only printed and the viewer
                            // is still launched.
                            Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                            m.invoke(null);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }

                            /* Sending Broadcast */
                        Intent i = new Intent();
                        i.putExtra(Constants.DownloadComplete, Constants.DownloadComplete);
                        i.setAction(Constants.DownloadComplete);
                        FileDownloadTask.this.context.sendBroadcast(i);

                        // If no app can show this MIME type, the launch failure is only printed
                        // and the file stays in Downloads.
                        try {
                            FileDownloadTask.this.context.startActivity(install);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Unregistering after the matching completion means the receiver handles
                        // one download only.
                        FileDownloadTask.this.context.unregisterReceiver(this);
                    }
                };

                // Android 8.0 and later register with RECEIVER_NOT_EXPORTED; older releases use
                // the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
            catch (Exception e){
                // Any failure before the receiver is registered, such as a network error while
                // reading headers, ends the call with the progress bar hidden and a short toast.
                e.printStackTrace();
                uiHandler.post(() -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                });
            }
        });
        // shutdown() lets the queued task run to the end and then releases the single thread.
        executor.shutdown();
    }
}
