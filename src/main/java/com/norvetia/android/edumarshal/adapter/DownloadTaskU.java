/*
 * Downloader used on Android 14 and later: the FileDownloadTask of this package (DownloadManager
 * into Downloads/EduMarshal/, then the Constants.DownloadComplete broadcast), with a progress bar
 * of its own since its callers give none.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.widget.ProgressBar;

public class DownloadTaskU extends FileDownloadTask {

    public DownloadTaskU(Context context) {
        super(context, new ProgressBar(context));
    }
}
