package com.norvetia.android.edumarshal.adapter;

import android.content.Context;

/** Downloads a fee payment receipt PDF into Storage/EduMarshal/Fee Receipts/ and opens it. */
public class DownloadFeeHistoryReciept extends DownloadFeeBillReciept {

    public DownloadFeeHistoryReciept(Context context, int position, String collection) {
        super(context, String.valueOf(position + 1), collection);
        folder = "/Fee Receipts";
    }
}
