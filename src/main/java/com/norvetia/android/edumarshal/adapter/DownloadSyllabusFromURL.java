package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

import java.io.File;
import java.net.URLConnection;

/** Downloads a syllabus file into Storage/EduMarshal/Saved Syllabus/ and opens it. */
public class DownloadSyllabusFromURL extends DownloadToStorage {

    public DownloadSyllabusFromURL(Context context) {
        super(context, "/Saved Syllabus");
    }

    @Override
    String fileName(URLConnection connection) {
        String head = connection.getHeaderField("Content-Disposition");
        if (head != null && head.contains("filename=")) {
            return new File(head.replaceFirst("(?i)^.*filename=\"?([^\";]+)\"?.*$", "$1")).getName();
        }
        return "Syllabus" + System.currentTimeMillis();
    }

    @Override
    String mimeType(File f) {
        String type = super.mimeType(f);
        return type == null ? "*/*" : type;
    }
}
