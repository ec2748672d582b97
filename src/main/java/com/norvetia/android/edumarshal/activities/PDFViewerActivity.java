/*
 * Shows a file full screen, identified by a blob id passed in the intent. onCreate checks the
 * network, shows a progress dialog and calls getUrl. getUrl asks the pdffileblob endpoint for the
 * file, sending the shared auth headers, and reads a "path" field from the JSON reply. loadWebView
 * then opens that path in a JavaScript-enabled WebView. On a parse or network error a toast
 * appears and the dialog is dismissed. On success the dialog stays up until closeDialog, the
 * IOnlinePaymentWebView callback, runs.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IOnlinePaymentWebView;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.helper.WebViewClientImpl;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFViewerActivity extends AppCompatActivity implements IOnlinePaymentWebView {
    private WebView webView;
    private String blobId;
    private TextView close;
    private DialogsUtils dialogsUtils = new DialogsUtils();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pdf_viewer_activity);
        // Sets blobId and the view fields, so it must run before getUrl and loadWebView use them.
        // The intent must carry extras.
        getBundle();
        if (Utils.isNetWorkAvailable(PDFViewerActivity.this)){
            dialogsUtils.showProgressDialogs(PDFViewerActivity.this, "Please Wait...");
            getUrl();
        }
        else {
            Toast.makeText(PDFViewerActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    private void getBundle(){
        Bundle bundle = getIntent().getExtras();
        blobId = bundle.getString(Constants.BundleData);
        webView = findViewById(R.id.webView);
        close = findViewById(R.id.close);
        close.setText(bundle.getString("FileName"));
        // The close view shows the file name from the extras, and tapping it acts as the back
        // button.
        close.setOnClickListener(view -> onBackPressed());
    }

    private RequestQueue getUrl() {
        // Example: blobId "42" gives base_url followed by "pdffileblob/42".
        String url = Constants.base_url+"pdffileblob"+"/"+blobId;
        RequestQueue queue = SingletonRequestQueue.getInstance(PDFViewerActivity.this).getRequestQueue();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A reply without a "path" key throws JSONException and takes the
                            // toast branch below.
                            String path = object.getString("path");
                            loadWebView(path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PDFViewerActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                            dialogsUtils.dismissProgressDialog();
                        }
                        // Runs after either branch, so every reply body is logged.
                        Log.d("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        Toast.makeText(PDFViewerActivity.this, R.string.api_error, Toast.LENGTH_SHORT).show();
                        dialogsUtils.dismissProgressDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getHeaders(PDFViewerActivity.this);
            }
        };
        // Starts with a 100000 ms timeout and allows up to 3 retries. Volley adds timeout × 2.0 on
        // each retry, so the waits are 100000, 300000, 900000 and 2700000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0F));
        queue.add(getRequest);
        return queue;
    }

    private void loadWebView(String url){
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The client receives this activity as its IOnlinePaymentWebView, whose closeDialog
        // dismisses the progress dialog.
        WebViewClientImpl webViewClient = new WebViewClientImpl(this);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    @Override
    public void closeDialog() {
        if (dialogsUtils != null){
            dialogsUtils.dismissProgressDialog();
        }
    }
}
