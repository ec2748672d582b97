/*
 * Downloader used before Android 10: fetches each URL on a background thread into
 * <external storage>/EduMarshal/, under the file name stored by the caller in preferences (else the
 * Content-Disposition name, else filename.pdf). Afterwards it tells the user, sends the
 * Constants.DownloadComplete broadcast that moves the caller on to its next file, and opens the file.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class DownloadFileFromURL extends DownloadToStorage {

    public DownloadFileFromURL(Context context) {
        super(context, "");
        failLength = Toast.LENGTH_SHORT;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    URLConnection open(String url) throws IOException {
        return (URLConnection) FirebasePerfUrlConnection.instrument(super.open(url));
    }

    @Override
    String fileName(URLConnection connection) {
        String fileName = AppPreferenceHandler.getFileNameToDownload(context);
        String disposition = connection.getHeaderField("Content-Disposition");
        if (fileName.isEmpty() && disposition != null) {
            fileName = disposition.replaceFirst("(?i)^.*filename=\"([^\"]+)\".*$", "$1").trim();
        }
        fileName = new File(fileName.replace('\\', '/')).getName();
        return fileName.isEmpty() || fileName.equals(".") || fileName.equals("..") ? "filename.pdf" : fileName;
    }

    @Override
    File freeFile(File dir, String name) {
        File f = new File(dir, name);
        return f.exists() ? new File(dir, Utils.getRandom() + name) : f;
    }

    @Override
    void saved(Intent view) {
        Intent done = new Intent(Constants.DownloadComplete);
        done.putExtra(Constants.DownloadComplete, Constants.DownloadComplete);
        context.sendBroadcast(done);
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
