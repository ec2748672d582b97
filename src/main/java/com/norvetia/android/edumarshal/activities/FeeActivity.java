/*
 * Opens a fee portal page inside the screen's WebView and sends the signed-in user's bearer token,
 * user id, role and context id as HTTP request headers, each read from AppPreferenceHandler.
 * onCreate sets the layout and toolbar title, then calls webView(), which builds the header map,
 * configures the view and loads the page. customTabsWebview() puts the same headers into a Bundle
 * and opens the page in a Custom Tab through Browser.EXTRA_HEADERS. It also adds a gray toolbar, a
 * share item and an action button.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.helper.WebViewBrowser;

import java.util.HashMap;
import java.util.Map;

public class FeeActivity extends BaseClassActivity {

    Toolbar toolbar;

    TextView toolbar_Name;

    String categoryId, partUrl, roleId, userIdString, accessToken, schoolName, contextId;
    int logoId;

    /**
     * The layout must be set before the toolbar lookup, because findViewById on an empty content
     * view returns null.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        toolbar_Name = (TextView) findViewById(R.id.toolbar_name);
        toolbar_Name.setText("Web View");
        webView();

    }

    private void webView(){
        WebView webView = findViewById(R.id.webview);
        String postUrl = "https://portal.example/";
        Map<String, String> headers = new HashMap<String, String>();
        String userIdString = AppPreferenceHandler.getUserId(this);
        String accessToken = AppPreferenceHandler.getAccessToken(this);
        String contextId = AppPreferenceHandler.getContextId(this);
        String roleId = AppPreferenceHandler.getRoleId(this);
        // Each value is read from preferences on every call, and the token gets the "Bearer "
        // prefix: a stored token "abc" is sent as "Bearer abc".
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("X-UserId", userIdString);
        headers.put("X-RX", roleId);
        headers.put("X-ContextID", contextId);
        headers.put("Content-Type", "application/json");

        // The client and settings are applied before loadUrl, so the first page already loads with
        // JavaScript, image loading and database storage enabled.
        webView.setWebViewClient(new WebViewBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The header map is attached to this initial request only. Pages reached from it do not
        // carry these headers unless the client adds them.
        webView.loadUrl(postUrl, headers);
    }

    private void customTabsWebview(){
        String userIdString = AppPreferenceHandler.getUserId(this);
        String accessToken = AppPreferenceHandler.getAccessToken(this);
        String contextId = AppPreferenceHandler.getContextId(this);
        String roleId = AppPreferenceHandler.getRoleId(this);

        // Browser.EXTRA_HEADERS takes a Bundle of string pairs, so the five headers are repeated
        // here in that form instead of as a Map.
        Bundle headers = new Bundle();
        headers.putString("Authorization", "Bearer " + accessToken);
        headers.putString("X-UserId", userIdString);
        headers.putString("X-RX", roleId);
        headers.putString("X-ContextID", contextId);
        headers.putString("Content-Type","application/json");

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int
                colorInt = ContextCompat.getColor(this, R.color.gray); //set color
        builder.setToolbarColor(colorInt);
        builder.addDefaultShareMenuItem(); //enables default sharing

        // Only the intent of this separately built instance is used, as the ACTION_VIEW target
        // behind the toolbar action button. It is not the intent that launches the page.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        //bitmap for action button
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.edumarshal_new_icon);
        //intent for actionbutton pendingintent
        Intent actionIntent = customTabsIntent.intent;
        actionIntent.setAction(Intent.ACTION_VIEW);
        actionIntent.setData(Uri.parse("https://portal.example"));
        //pendingintent for action button
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, actionIntent, PendingIntent.FLAG_IMMUTABLE);
        //set action button
        builder.setActionButton(icon, "Android", pendingIntent, true);
        builder.setShowTitle(true); //show or hide the title
        // This is built after every builder setting so that colour, share item, action button and
        // title all apply. The headers are then put on this intent, which is the one launched
        // below.
        CustomTabsIntent intent = builder.build();
        intent.intent.putExtra(Browser.EXTRA_HEADERS, headers);
        intent.launchUrl(this, Uri.parse("https://portal.example"));
    }


}
