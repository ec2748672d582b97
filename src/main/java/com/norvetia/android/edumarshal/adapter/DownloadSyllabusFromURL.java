package com.norvetia.android.edumarshal.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Downloads a syllabus file into Storage/EduMarshal/Saved Syllabus/ and opens it. */
public class DownloadSyllabusFromURL extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    Context context;
    File fileNew;

    public DownloadSyllabusFromURL(Context context) {
        this.context = context;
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
    protected String doInBackground(String... f_url) {
        try {
            for (String u : f_url) {
                URLConnection conection = new URL(u).openConnection();
                conection.connect();
                String fileName = "Syllabus" + System.currentTimeMillis();
                String head = conection.getHeaderField("Content-Disposition");
                if (head != null && head.contains("filename=")) {
                    fileName = new File(head.replaceFirst("(?i)^.*filename=\"?([^\";]+)\"?.*$", "$1")).getName();
                }
                File folder = new File(Environment.getExternalStorageDirectory() + "/EduMarshal/Saved Syllabus/");
                folder.mkdirs();
                fileNew = new File(folder, fileName);
                int dot = fileName.lastIndexOf('.');
                for (int num = 1; fileNew.exists(); num++) {
                    fileNew = new File(folder, dot == -1 ? fileName + "(" + num + ")"
                            : fileName.substring(0, dot) + "(" + num + ")" + fileName.substring(dot));
                }
                InputStream input = conection.getInputStream();
                OutputStream output = new FileOutputStream(fileNew);
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
            }
        } catch (Exception e) {
            Log.e("Error: ", e.toString());
            fileNew = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        pDialog.dismiss();
        if (fileNew == null) {
            Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(context, "Saved in Storage/EduMarshal/Saved Syllabus", Toast.LENGTH_LONG).show();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileNew).toString()));
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        objIntent.setDataAndType(Uri.fromFile(fileNew), type == null ? "*/*" : type);
        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            context.startActivity(objIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
