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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/** Downloads a fee demand bill PDF into Storage/EduMarshal/Fee Bills/ and opens it. */
public class DownloadFeeBillReciept extends AsyncTask<String, String, String> {

    ProgressDialog pDialog;
    Context context;
    String fileName, folderName = "Fee Bills";
    File fileNew;

    public DownloadFeeBillReciept(Context context, String scheduleId, String collection) {
        this.context = context;
        this.fileName = collection + "_" + scheduleId;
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
            URLConnection conection = new URL(f_url[0]).openConnection();
            for (Map.Entry<String, String> header : Utils.getHeaders(context).entrySet()) {
                conection.setRequestProperty(header.getKey(), header.getValue());
            }
            conection.connect();
            File folder = new File(Environment.getExternalStorageDirectory() + "/EduMarshal/" + folderName + "/");
            folder.mkdirs();
            String name = fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
            fileNew = new File(folder, name + ".pdf");
            for (int num = 1; fileNew.exists(); num++) {
                fileNew = new File(folder, name + "(" + num + ").pdf");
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
        } catch (Exception e) {
            Log.e("Error: ", e.toString());
            if (fileNew != null) {
                fileNew.delete();
            }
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
        Toast.makeText(context, "Saved in Storage/EduMarshal/" + folderName, Toast.LENGTH_LONG).show();
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        objIntent.setDataAndType(Uri.fromFile(fileNew), "application/pdf");
        try {
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            context.startActivity(objIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
