/*
 * Loads every requested URL into the same WebView and returns true so the default handling is
 * skipped.
 */
package com.norvetia.android.edumarshal.helper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewBrowser extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
