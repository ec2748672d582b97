/*
 * Downloader used before Android 10: fetches each URL on a background thread into
 * <external storage>/EduMarshal/, under the file name stored by the caller in preferences (else the
 * Content-Disposition name, else filename.pdf). Afterwards it tells the user, sends the
 * Constants.DownloadComplete broadcast that moves the caller on to its next file, and opens the file.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {

    private final Context context;
    private File file;

    public DownloadFileFromURL(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            for (String address : urls) {
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(address).openConnection());
                connection.connect();
                String fileName = AppPreferenceHandler.getFileNameToDownload(context);
                String disposition = connection.getHeaderField("Content-Disposition");
                if (fileName.isEmpty() && disposition != null) {
                    fileName = disposition.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1").trim();
                }
                fileName = new File(fileName.replace('\\', '/')).getName();
                if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                    fileName = "filename.pdf";
                }
                File folder = new File(Environment.getExternalStorageDirectory() + "/EduMarshal/");
                folder.mkdirs();
                file = new File(folder, fileName);
                if (file.exists()) {
                    file = new File(folder, Utils.getRandom() + fileName);
                }
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                    byte[] data = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                }
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "Saved in Storage/EduMarshal", Toast.LENGTH_LONG).show();
        Intent done = new Intent(Constants.DownloadComplete);
        done.putExtra(Constants.DownloadComplete, Constants.DownloadComplete);
        context.sendBroadcast(done);

        Intent view = new Intent(Intent.ACTION_VIEW);
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.setDataAndType(Uri.fromFile(file), Utils.getMimeType(Uri.fromFile(file).toString()));
        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            context.startActivity(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
