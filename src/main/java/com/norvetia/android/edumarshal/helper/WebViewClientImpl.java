/*
 * WebViewClient that closes a progress dialog on its host activity each time a page finishes
 * loading, reaching the activity through IOnlinePaymentWebView.
 */
package com.norvetia.android.edumarshal.helper;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvetia.android.edumarshal.Interface.IOnlinePaymentWebView;
import com.norvetia.android.edumarshal.activities.OnlinePaymentWebView;
import com.norvetia.android.edumarshal.activities.PDFViewerActivity;

public class WebViewClientImpl extends WebViewClient {
    private Activity activity = null;
    IOnlinePaymentWebView iOnlinePaymentWebView;
    public WebViewClientImpl(Activity activity) {

        this.activity=activity;
         // Only OnlinePaymentWebView or PDFViewerActivity may be passed; any other activity type
         // makes the cast throw ClassCastException. A null activity passes the cast and leaves the
         // field null.
         iOnlinePaymentWebView = activity instanceof OnlinePaymentWebView ? (OnlinePaymentWebView) activity : (PDFViewerActivity) activity;

    }
    @Override
    public void onPageFinished(WebView view, String url) {
        // The null check covers a null activity. closeDialog runs on every finished page,
        // redirects included, so it must tolerate repeated calls.
        if(iOnlinePaymentWebView!=null)
        {
            iOnlinePaymentWebView.closeDialog();
        }
        super.onPageFinished(view, url);
    }
}
