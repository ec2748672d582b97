/*
 * Runs a payment flow inside a WebView and reports the outcome through
 * AvenuesApplication.getCCInstance() callbacks. The flow starts either by POSTing a payload to the
 * init-transaction URL or by rendering HTML passed in the intent. The WebViewClient records each
 * page URL in mPageUrl and injects per-gateway scripts. When the redirect URL or a callback page
 * finishes loading, it makes the page call back into the HTMLOUT bridge. processHTML parses the
 * result table into a Bundle and confirms the order with the server before returning it.
 * processResponse re-posts a response field to another endpoint.
 */
package com.zenrovex.indiasdk;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrovex.indiasdk.custom.CustomProgressDialog;
import com.zenrovex.indiasdk.model.CCPayDataModel;
import com.zenrovex.indiasdk.model.CCTxnVerificationModel;
import com.zenrovex.indiasdk.retrofit.AvenuesApiClient;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private Toolbar toolbar;
    private CCPayDataModel payData;
    private AlertDialog alertDialog;
    private String mUrl;
    /**
     * Written on the UI thread by the WebViewClient and read by the bridge methods, which run on a
     * WebView background thread. volatile makes the latest page URL visible to them.
     */
    private volatile String mPageUrl;
    private CustomProgressDialog dialog;
    private CountDownTimer countDownTimer;
    private TextView txtTimer, txtPassword;
    private ToggleButton btnToggle;
    /**
     * Holds the order-status subscription so that onDestroy can dispose it and stop results
     * arriving for a destroyed activity.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_avenues_activity_webview);
        init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "payLoad" extra starts a POST to the init-transaction URL, and the "paytm_response"
        // extra renders the given HTML directly. If neither extra is present, nothing is loaded.
        // In both cases payData is read from the "payData" extra.
        if (getIntent().hasExtra("payLoad")) {
            payData = getIntent().getParcelableExtra("payData");
            String payload = getIntent().getStringExtra("payLoad");
            loadWebView(URLLoader.getInitTransUrl(), payload);
        } else if (getIntent().hasExtra("paytm_response")) {
            String paytmResponse = getIntent().getStringExtra("paytm_response");
            payData = getIntent().getParcelableExtra("payData");
            loadWebView1(paytmResponse);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar up button through onBackPressed, so it shows the same
            // confirmation dialog instead of closing the screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void init() {
        webView = findViewById(R.id.webview);
        toolbar = findViewById(R.id.toolbar);
        txtTimer = findViewById(R.id.txtTimer);
        txtPassword = findViewById(R.id.txtPassword);
        txtPassword.setText("");
        btnToggle = findViewById(R.id.btnToggle);

        // JavaScript must be enabled for the injected gateway scripts and for the javascript: URLs
        // that call the bridge. The name "HTMLOUT" must match window.HTMLOUT in those URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(webViewClient);
        // The back-press confirmation dialog comes from the application singleton; onBackPressed
        // only shows it.
        alertDialog = AvenuesApplication.getCCInstance().avBackPressed(this);
        btnToggle.setOnCheckedChangeListener(checkedChangeListener);
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Reveals or masks the text that showPassword puts into txtPassword, and swaps the
            // toggle icon to match.
            if (b) {   //  Checked: password is shown in plain text, eye slash icon is set
                btnToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cc_avenues_ic_visibility_off_grey_900_24dp, 0, 0, 0);
                txtPassword.setTransformationMethod(null);

            } else {   //  Unchecked: password is masked, eye icon is set
                btnToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cc_avenues_ic_visibility_grey_900_24dp, 0, 0, 0);
                txtPassword.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
    };


    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the URL at the start of each load so the bridge methods can check which page
            // is calling them.
            mPageUrl = url;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            mPageUrl = url;
            // Gateway scripts run only when settings exist and the finished page is not the
            // init-transaction URL itself.
            if(payData!=null && payData.getGatewaySettings()!=null && payData.getGatewaySettings().size()>0 && !URLLoader.getInitTransUrl().equals(url)){
                injectCSS(url, payData.getGatewaySettings());
            }
            // Closes the progress dialog opened by loadWebView or loadWebView1 once any page
            // finishes loading.
            if (dialog != null && dialog.isVisible()) {
                dialog.dismiss();
            }
            if (url.equals(payData.getRedirectUrl())) {
                // On the redirect URL, the page's whole html innerHTML, wrapped in a head tag, is
                // sent to processHTML. A delay of 0 still posts the call, so it runs after this
                // callback returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }, 0);
            } else if (url != null && url.contains("/theia/paytmCallback?ORDER_ID")) {
                // On a callback page, the value of the element with id "response" is handed to
                // processResponse.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl("javascript:window.HTMLOUT.processResponse(document.getElementById('response').value);");
                    }
                }, 0);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only shows a toast; no callback is sent and the activity stays open.
            Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        // overriding deprecated shouldOverrideUrlLoading method for below API 24
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // UPI pay links go to an external app through ACTION_VIEW, and returning true keeps
            // the WebView from loading them. Every other URL returns false, so the WebView loads
            // it itself.
            try {
                if (url.contains("upi://pay?pa")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }

            } catch (ActivityNotFoundException e) {
                // When no app can handle the link, loading stops, a toast is shown, and the first
                // element with class "intent-off" in the page is clicked.
                view.stopLoading();
                Toast.makeText(getApplicationContext(), "UPI supported applications not found", Toast.LENGTH_LONG).show();
                view.loadUrl("javascript:(function() { document.getElementsByClassName(\"intent-off\")[0].click();})()");
                return true;
            }
        }

        // overriding shouldOverrideUrlLoading method for API 24 or higher
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same handling as the older overload, reading the URL from the request on API 24 and
            // above.
            try {
                if (request.getUrl().toString().contains("upi://pay?pa")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(request.getUrl().toString()));
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }

            } catch (ActivityNotFoundException e) {
                view.stopLoading();
                Toast.makeText(getApplicationContext(), "UPI supported applications not found", Toast.LENGTH_LONG).show();
                view.loadUrl("javascript:(function() { document.getElementsByClassName(\"intent-off\")[0].click();})()");
                return true;
            }
        }
    };


    private void loadWebView(String url, String payload) {
        try {
            dialog = new CustomProgressDialog();
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "progress_dialog");
            // The payload is sent as the UTF-8 bytes of the POST body. Any exception sends an
            // error callback and closes the activity.
            webView.postUrl(url, payload.getBytes("UTF-8"));
        } catch (Exception e) {
            AvenuesApplication.getCCInstance().sendErrorCallback("Exception occured while opening webview.");
            finish();
        }
    }
    private void loadWebView1(String data) {
        try {
            dialog = new CustomProgressDialog();
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "progress_dialog");
            // Renders the given HTML with no base URL; the progress dialog is closed in
            // onPageFinished.
            webView.loadDataWithBaseURL(null,data, "text/html", "utf-8", null);
        } catch (Exception e) {
            AvenuesApplication.getCCInstance().sendErrorCallback("Exception occured while opening webview.");
            finish();
        }
    }


    /**
     * Runs the script of the first gateway key contained in the URL. Its value is Base64 text,
     * decoded as UTF-8 and passed to loadUrl, so it takes effect as a javascript: URL. Because of
     * the break, at most one entry runs, and if two keys match, HashMap order decides which one.
     * The two fixed netbanking host checks run regardless of the map.
     */
    private void injectCSS(final String url, final HashMap<String, String> gatewaySettings) {
        try {
            for (final Map.Entry<String, String> entry : gatewaySettings.entrySet()) {
                if (url.contains(entry.getKey())) {
                    mUrl = url;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                try {
                                    // A value that fails to decode sends an error callback and
                                    // closes the payment page.
                                    byte[] data = Base64.decode(gatewaySettings.get(entry.getKey()), Base64.DEFAULT);
                                    String finalScript = new String(data, "UTF-8");
                                    webView.loadUrl(finalScript);
                                } catch (Exception e) {
                                    AvenuesApplication.getCCInstance().sendErrorCallback("Exception occured while opening webview.");
                                    finish();
                                }
                        }
                    }, 0);
                    break;
                }
            }
            if (url.contains("https://netbanking.hdfcbank.com/netbanking/merchant")) {
                wait_hdfc();
            }
            if(url.contains("https://netbanking.yesbank.co.in/netbanking/merchant")){
                yes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every 100 ms, reads the display style of element "chksecmod" inside frame "bottom_frame".
     * While that element is absent, the expression fails and evaluateJavascript returns the string
     * "null", so polling continues. Once the element is present, a style block is appended to that
     * frame's head.
     */
    private void wait_hdfc() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:window.frames[\"bottom_frame\"].document.getElementById(\"chksecmod\").style.display", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value.equalsIgnoreCase("null")) {
                            wait_hdfc();
                        } else {
                            webView.loadUrl("javascript:(function() {" +
                                    "var parent =window.frames[\"bottom_frame\"].document.getElementsByTagName('head')[0];" +
                                    "var aa = window.frames[\"bottom_frame\"].document.createElement('style');" +
                                    "aa.type = 'text/css';" +
                                    "aa.insertAdjacentHTML('afterBegin','body { overflow-x:hidden; }\n" +
                                    "table[width=\"770\"]{width:320px !important;margin-left:20px;}\n" +
                                    "td>img[usemap=\"#Map\"]{ display:none; }\n" +
                                    "td>img[src=\"/gif/logo_left_top_new1.jpg\"]{ width:280px; }\n" +
                                    "table td[valign=\"top\"] table[bordercolor=\"#FF33FF\"]{ display:none; }\n" +
                                    "table[bordercolor=\"#FF33FF\"]td[width=\"227\"]{ display:block !important; }\n" +
                                    "table[bordercolor=\"#FF33FF\"]td{ display:none !important; }\n" +
                                    "table[bordercolor=\"#FF33FF\"]>tbody>tr>td+td[valign=\"top\"]{ display:none !important; }\n" +
                                    "table[bordercolor=\"#6666CC\"]{ width:280px;" +
                                    "border:solid 1px #608cb9; border-top-width:0; }\n" +
                                    "table[bordercolor=\"#66FF33\"]{ width:280px; }\n" +
                                    "td>table+script+p+table+script+p+table{ display:none; }');" +
                                    "parent.appendChild(aa);})();");
                        }
                    }
                });
            }
        }, 100);
    }


    /**
     * Reads the value of the first "input1" element in frame 0. evaluateJavascript returns it
     * JSON-encoded, so an empty field arrives as "\"\"". Only then are the style block and a
     * viewport meta tag appended to the frame's head. Any other result, including "null" before
     * the frame is ready, retries after 100 ms. The first attempt runs without delay.
     */
    public void yes() {
        webView.evaluateJavascript("window.frames[0].document.getElementsByClassName('input1')[0].value;", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value.equalsIgnoreCase("\"\"")) {
                    webView.loadUrl("javascript:(function() { " +
                            "var parent =window.frames[0].document.getElementsByTagName('head')[0]; " +
                            "var style = window.frames[0].document.createElement('style'); " +
                            "style.type = 'text/css'; " +
                            "style.insertAdjacentHTML('afterBegin','td[width=\"168\"], td[width=\"160\"], table[width=\"99%\"], td[width=\"85%\"], img[width=\"406\"], img[width=\"756\"], td[bgcolor=\"#003399\"] { display:none; }\n" +
                            "td[width=\"428\"], table[width=\"406\"] { width:100% !important; /*! max-width:320px; */ }\n" +
                            "td[bgcolor=\"#005190\"]{ padding:5px; }\n" +
                            "table[width=\"756\"]{ max-width:90%; }\n" +
                            "table[width=\"758\"] table[width=\"756\"]{ width:100% !important; min-width:100% !important;; }\n" +
                            "table[width=\"756\"], td[width=\"754\"], table[width=\"758\"]{ width:100% !important; }\n" +
                            "table[width=\"406\"]{ border:solid 1px #005190; }\n" +
                            "td[height=\"38\"] img{ max-width:120px; }\n" +
                            "td[width=\"39%\"]{ display:none; }\n" +
                            "td[bgcolor=\"#E7E8E9\"]{ padding:0 10px 10px 10px; }\n" +
                            "td[bgcolor=\"#E7E8E9\"] STRONG { display:block; }\n" +
                            "FONT[color=\"#666666\"]{ display:none }\n" +
                            "/*FONT[color=\"#666666\"]:after{ content:\"Yes Bank Ltd.\"; display:block; }*/\n" +
                            "td input { height:28px; border:solid 1px #ccc; width: 100%; padding:5px;  }\n" +
                            "td[width=\"38%\"] { position:relative; width:1px  }\n" +
                            "td[width=\"38%\"] a.bodylink1 { position:absolute; left:-80px; top:83px; }\n" +
                            "td[width=\"38%\"] a[onclick=\"return makeGetRequest()\"] { position:absolute; left:-193px; top:40px; }\n" +
                            "td[bgcolor=\"#F5F5F5\"] { padding-top:10px; position:relative; }\n" +
                            "td[bgcolor=\"#F5F5F5\"]:after { content:\"Copyright 2005. YES BANK Ltd.\"; display:block; position:absolute; bottom:-20px; color:#666666; }\n" +
                            "td[colspan=\"3\"]{ padding-top:25px; }'); " +
                            "parent.appendChild(style); " +
                            "var meta = document.createElement('meta'); " +
                            "meta.name = 'viewport'; " +
                            "meta.content = 'width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0'; " +
                            "parent.appendChild(meta); })()");
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            yes();
                        }
                    }, 100);
                }
            }
        });
    }


    /**
     * Uses only the first table. Each row's first td text becomes a key and its second td text
     * becomes the value; further cells are ignored, and a row with one cell gets an empty value.
     * For example, a row "order_status | Success" gives order_status=Success. A later row with the
     * same key overwrites the earlier one. With no table, or a row with no cells, the exception is
     * caught: keys already added stay, and "response" gets the raw HTML.
     */
    public Bundle parseHtml(String responseHtml) {
        Bundle bundle = new Bundle();
        try {
            Document doc = Jsoup.parse(responseHtml);
            Elements tables = doc.select("table");
            Element table = tables.get(0);
            Elements rows = table.select("tr");
            for (int i = 0; i < rows.size(); i++) {
                Element row = rows.get(i);
                List<String> cols = row.select("td").eachText();
                if (cols.size() > 1) {
                    bundle.putString(cols.get(0), cols.get(1));
                } else {
                    bundle.putString(cols.get(0), "");
                }
            }
        } catch (Exception e) {
            bundle.putString("response", responseHtml);
        }
        return bundle;
    }


    private void countDownTimer() {
        // Counts down 9*60*1000 = 540000 ms, ticking every 1000 ms. For example, 125000 ms left
        // gives toMinutes 2 and toSeconds 125 % 60 = 5, which displays "02:05".
        countDownTimer = new CountDownTimer(9 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtTimer.setVisibility(View.VISIBLE);
                String time = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                txtTimer.setText(time);

                // Shows the remaining-time snackbar on the tick whose seconds part is 20, which
                // happens at most once per minute.
                int sec = (int) (millisUntilFinished / 1000) % 60;
                if (sec == 20) {
                    Snackbar.make(webView, "Time remaining: " + time, Snackbar.LENGTH_LONG).show();
                }
            }

            public void onFinish() {
                // At the end of the countdown, sends the "No action performed!" error callback and
                // closes the activity.
                countDownTimer.cancel();
                AvenuesApplication.getCCInstance().sendErrorCallback("No action performed!");
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        // Stops the countdown when the activity is no longer visible; nothing restarts it on
        // return.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the activity directly; it only shows the
        // dialog, and only if the dialog is not already showing.
        if (alertDialog != null && !alertDialog.isShowing())
            alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Builds the verification request from payData plus tracking_id and order_status parsed from
     * the result page. Keys missing from the parsed bundle are sent as null.
     */
    private void getTxnVerified(final String html) {
        final Bundle bundle = parseHtml(html);
        HashMap<String, String> request_params = new HashMap<>();
        request_params.put("orderId", payData.getOrderId());
        request_params.put("amount", payData.getAmount());
        request_params.put("currency", payData.getCurrency());
        request_params.put("accessCode", payData.getAccessCode());
        request_params.put("request_hash", payData.getResponseHash());
        // The CTC amount is used when present. For example, amount "100.00" with no CTC amount
        // sends grossAmount "100.00".
        request_params.put("grossAmount", payData.getCTCAmount()==null?payData.getAmount():payData.getCTCAmount());
        request_params.put("trackingId", bundle.getString("tracking_id"));
        request_params.put("merchantOrderStatus", bundle.getString("order_status"));
        disposable.add(AvenuesApiClient.getInstance(this).getOrderStatus(request_params)
                .subscribeWith(new DisposableObserver<CCTxnVerificationModel>() {
                    @Override
                    public void onNext(@NonNull CCTxnVerificationModel response) {
                        // On success, the verified status, code and description are added to the
                        // parsed bundle before the response callback fires and the activity
                        // closes.
                        bundle.putString("verified_order_status", response.getOrderStatus());
                        bundle.putInt("verified_order_status_code", response.getStatus());
                        bundle.putString("verified_order_status_desc", response.getDescription());
                        AvenuesApplication.getCCInstance().sendResponseCallback(bundle);
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failure still uses the response callback, carrying the parsed fields
                        // plus the error message as the description, but no verified status or
                        // code.
                        bundle.putString("verified_order_status_desc", e.getMessage());
                        AvenuesApplication.getCCInstance().sendResponseCallback(bundle);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // Dismisses the progress dialog that processHTML opened for verification.
                        if (dialog != null && dialog.isVisible()) {
                            dialog.dismiss();
                        }
                    }
                }));
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            String pageUrl = mPageUrl;
            // Calls from any page other than the redirect URL, or before payData is set, return
            // without effect.
            if (payData == null || pageUrl == null || !pageUrl.equals(payData.getRedirectUrl())) {
                return;
            }
            dialog = new CustomProgressDialog();
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "progress_dialog");
            getTxnVerified(html);
        }

        @JavascriptInterface
        public void showPassword(final String password) {
            // Bridge methods run off the UI thread, so the view update is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtPassword.setText(password);
                }
            });
        }

        @JavascriptInterface
        public synchronized void processResponse(final String response) {
            String pageUrl = mPageUrl;
            if (pageUrl == null || !pageUrl.contains("/theia/paytmCallback?ORDER_ID")) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadWebView(URLLoader.getPayTmResponseWebView(), "jsonData=" + Uri.encode(response));
                }
            });
        }
    }

}
