package com.norvetia.android.edumarshal.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.norvetia.android.edumarshal.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches each URL on a background thread into Storage/EduMarshal + folder, under a name the subclass
 * takes from the reply, behind a "Downloading..." dialog; then tells the user and opens the last file.
 */
public abstract class DownloadToStorage extends AsyncTask<String, String, String> {

    final Context context;
    String folder;
    int failLength = Toast.LENGTH_LONG;
    ProgressDialog pDialog;
    File file;

    DownloadToStorage(Context context, String folder) {
        this.context = context;
        this.folder = folder;
    }

    /** The name to save the reply of a connected connection under. */
    abstract String fileName(URLConnection connection);

    URLConnection open(String url) throws IOException {
        return new URL(url).openConnection();
    }

    /** name in dir, else the first free name(1), name(2)... (the number before the extension). */
    File freeFile(File dir, String name) {
        File f = new File(dir, name);
        int dot = name.lastIndexOf('.');
        for (int num = 1; f.exists(); num++) {
            f = new File(dir, dot == -1 ? name + "(" + num + ")" : name.substring(0, dot) + "(" + num + ")" + name.substring(dot));
        }
        return f;
    }

    String mimeType(File f) {
        return Utils.getMimeType(Uri.fromFile(f).toString());
    }

    /** Called with the intent that opens the saved file, before it starts. */
    void saved(Intent view) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Downloading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            for (String url : urls) {
                URLConnection connection = open(url);
                connection.connect();
                String name = fileName(connection);
                File dir = new File(Environment.getExternalStorageDirectory() + "/EduMarshal" + folder + "/");
                dir.mkdirs();
                file = freeFile(dir, name);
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
            Log.e("Error: ", e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (path == null) {
            Toast.makeText(context, "Download failed", failLength).show();
            return;
        }
        Toast.makeText(context, "Saved in Storage/EduMarshal" + folder, Toast.LENGTH_LONG).show();
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(file), mimeType(file));
        saved(view);
        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            context.startActivity(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
