/*
 * Shows the school's online fee payment pages inside a WebView for the signed-in user. onCreate
 * reads the stored user fields from preferences and the base URL from the launching intent.
 * initialization then sets up the toolbar, back button and WebView, shows a progress dialog and
 * loads the login URL built from the stored login and password. The dialog is dismissed only
 * through closeDialog, the IOnlinePaymentWebView callback. Both back paths step through the
 * WebView history first, and leave for FeePaymentDetailsActivity only once no history remains.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvetia.android.edumarshal.Interface.IOnlinePaymentWebView;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.helper.WebViewClientImpl;

public class OnlinePaymentWebView extends BaseClassActivity implements IOnlinePaymentWebView {

    Url apiUrl;
    String partUrl;
    TextView toolbar_Name;
    WebView webview;
    String baseUrl, returnUrl, userName, userMobile, userEmail, userPassword, userIdString,
            accessToken, roleId, contextId, userAddress, userLogin;
    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;
    public static final int VOLLEY_TIMEOUT = 30000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment_webview);
        // Must run before initialization, because the login URL built there reads userLogin and
        // userPassword.
        getAppPreferences();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without this extra, baseUrl stays null and the page load starts with the text "null".
        if (intent.hasExtra("baseUrl")) {
            baseUrl = intent.getStringExtra("baseUrl");
        }
        if (intent.hasExtra("returnUrl")) {
            returnUrl = intent.getStringExtra("returnUrl");
        }

        // initialization assigns backBtn and gives it this activity as click listener; selectBack
        // then replaces that listener, so the two calls must stay in this order.
        initialization();
        selectBack();
    }

    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        userName = AppPreferenceHandler.getUserFullName(this);
        userMobile = AppPreferenceHandler.getUserMobileNo(this);
        userEmail = AppPreferenceHandler.getUserEmail(this);
        userAddress = AppPreferenceHandler.getUserAddress(this);
        userLogin = AppPreferenceHandler.getUserName(this);
        userPassword = AppPreferenceHandler.getPassword(this);
    }

    private void initialization() {
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Online Payment");

        backBtn = (ImageView) findViewById(R.id.base_activity_back);
        backBtn.setOnClickListener(this);

        webview = findViewById(R.id.webview);
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        dialogsUtils = new DialogsUtils();
        // Shown before the page starts loading; it stays up until closeDialog is called.
        dialogsUtils.showProgressDialogs(OnlinePaymentWebView.this, "Please wait...");

        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        WebViewClientImpl webViewClient = new WebViewClientImpl(this);
        // The client receives this activity as its IOnlinePaymentWebView, which gives it a way to
        // reach closeDialog.
        webview.setWebViewClient(webViewClient);
        // Auto-login with the stored credentials, then redirect to the online fee payment page
        webview.loadUrl(baseUrl + "/login?uauto=" + Uri.encode(userLogin) + "&pauto=" + Uri.encode(userPassword) + "&returnUrl=/fee/onlinePay?webview=1", Utils.getHeaders(OnlinePaymentWebView.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar title again each time the activity returns to the foreground.
        toolbar_Name.setText("Online Payment");
    }

    private void selectBack() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key while the WebView has history, so a back press steps back
        // one page instead of closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backIntent();
    }

    /**
     * Example: after the login redirect and one more link, canGoBack is true and a press steps
     * back one page; on the first page it opens FeePaymentDetailsActivity and finishes this one.
     */
    private void backIntent() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            startActivity(new Intent(OnlinePaymentWebView.this, FeePaymentDetailsActivity.class));
            finish();
        }
    }

    @Override
    public void closeDialog() {
        // Guards a callback that may arrive before initialization has created dialogsUtils.
        if (dialogsUtils != null) {
            dialogsUtils.dismissProgressDialog();
        }
    }
}
