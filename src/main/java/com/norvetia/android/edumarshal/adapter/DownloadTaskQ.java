/*
 * Downloader used on Android 10 to 13: the FileDownloadTask of this package (DownloadManager into
 * Downloads/EduMarshal/, then the Constants.DownloadComplete broadcast), with a progress bar of its
 * own since its callers give none.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.widget.ProgressBar;

public class DownloadTaskQ extends FileDownloadTask {

    public DownloadTaskQ(Context context) {
        super(context, new ProgressBar(context));
    }
}
