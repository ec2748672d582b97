package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import com.norvetia.android.edumarshal.Util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/** Downloads a fee demand bill PDF (with the login's headers) into Storage/EduMarshal/Fee Bills/ and opens it. */
public class DownloadFeeBillReciept extends DownloadToStorage {

    final String name;

    public DownloadFeeBillReciept(Context context, String scheduleId, String collection) {
        super(context, "/Fee Bills");
        this.name = collection + "_" + scheduleId;
    }

    @Override
    URLConnection open(String url) throws IOException {
        URLConnection conection = super.open(url);
        for (Map.Entry<String, String> header : Utils.getHeaders(context).entrySet()) {
            conection.setRequestProperty(header.getKey(), header.getValue());
        }
        return conection;
    }

    @Override
    String fileName(URLConnection connection) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".pdf";
    }

    @Override
    String mimeType(File f) {
        return "application/pdf";
    }

    @Override
    protected String doInBackground(String... urls) {
        String path = super.doInBackground(urls);
        if (path == null && file != null) {
            file.delete();
        }
        return path;
    }
}
