/*
 * Shows a screen of social-media tiles for the signed-in user's organization and opens each
 * service's page in an outside app. onCreate binds the tile views, loads user id, token, context
 * id and role from stored preferences, sets the toolbar title, then gives each tile a click
 * listener. The Facebook, Instagram, YouTube and Google Plus tiles open fixed addresses through
 * openSite. The LinkedIn and Twitter tiles first ask the server for an organization-specific
 * address with getFbUrl and fall back to a built-in one. checkSetting asks the server whether
 * social media is disabled, and if so hides the layout and shows an alert that leads back to the
 * dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialMediaActivity extends BaseClassActivity {

    /**
     * Clickable tiles, one per service, looked up in initialization; each must be bound before
     * onCreate attaches its listener.
     */
    LinearLayout facebookGridView;
    LinearLayout instagramGridView;
    LinearLayout youtubeGridView;
    LinearLayout twitterGridView;
    LinearLayout linkedinGridView;
    LinearLayout googlePlusGridView;

    DialogsUtils dialogsUtils;
    /**
     * This is the instance whose progress dialog the network callbacks dismiss on success, on
     * parse failure and on error alike.
     */
    DialogsUtils dialogsUtils2;
    String roleId;
    String contextId;
    String categoryId;
    String userIdString;
    String accessToken;
    String schoolName;
    Integer logoId;
    /**
     * Set by receiveSetting from the server's moduleValue; it stays null when the response is an
     * empty object, which is why it is compared as "1".equals(...) rather than the other way
     * round.
     */
    String moduleValueStr;
    String fbUrl;
    String googleplusUrl;
    String linkedinUrl;
    String twitterUrl;
    String youtubeUrl;
    String instagramUrl;

    String fbUrlHo;
    String googleplusUrlHo;
    String linkedinUrlHo;
    String twitterUrlHo;
    String youtubeUrlHo;
    String instagramUrlHo;

    Boolean isInternetPresent = false;
    InternetDetector cd;
    String partUrl;
    /**
     * Holds the address last parsed by receiveFbUrl; receiveFbUrl resets it to empty before each
     * parse, so a previous tile's address is not carried over.
     */
    String urlStr = "";
    LinearLayout parentLayout;
    Url apiUrl;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        apiUrl=new Url();
        // Base API address that both request builders prepend to the OrganizationModuleSetting
        // path.
        partUrl = apiUrl.volleyApi();

        //Initialize views
        initialization();

        //get info from AppPreferences
        getAppPreferences();

        // set toolbar title
        setToolBarTitle();

        //create object of internetDetector and dialog class
        cd = new InternetDetector(getApplicationContext());
        // Connectivity is sampled only here, at creation.
        isInternetPresent = cd.isConnectingToInternet();
        dialogsUtils = new DialogsUtils();
        dialogsUtils2 = new DialogsUtils();

        //social-media click listener
        fbLogin();
        // The listeners rely on the views bound by initialization and on the preference values
        // read earlier, because a LinkedIn or Twitter click sends a request using contextId,
        // accessToken, userIdString and roleId.
        instagramLogin();
        youtube();
        twitterLogin();
        linkedinLogin();
        gPlusLogin();
    }
    //set toolbar title from intent
    private void setToolBarTitle() {
        Intent intent = getIntent();
        // Without a toolbarText extra the title is not changed here.
        if (intent.hasExtra("toolbarText")) {
            String toolbarTitle = intent.getStringExtra("toolbarText");
            setToolBarTitleText(toolbarTitle);
        }
    }

    // this method is for open particular site
    private void openSite(final String url) {
        Uri uri = Uri.parse(url);
        // Hands the address to whichever installed app handles ACTION_VIEW for it, typically a
        // browser or the service's own app.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    private void gPlusLogin() {
        googlePlusGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Although the tile is the Google Plus one, it opens a fixed school web address.
                openSite("http://www.sampleschool.example/");

            }
        });
    }

    private void linkedinLogin() {
        linkedinGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks the server for the organization's linkedinUrl setting; the second argument
                // is opened if the server returns no usable address.
                getFbUrl("linkedinUrl", "https://www.linkedin.com/company/sampleschool/");

            }
        });
    }

    private void twitterLogin() {
        twitterGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same lookup as the LinkedIn tile, keyed by twitterUrl.
                getFbUrl("twitterUrl", "https://twitter.com/sampleschool");

            }
        });

    }

    private void youtube() {
        youtubeGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openSite("https://youtube.com/channel/EXAMPLE_CHANNEL_ID");

            }
        });

    }

    private void instagramLogin() {
        instagramGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openSite("https://www.instagram.com/invites/contact/?i=exampleinvite&utm_content=examplecontent");

            }
        });
    }

    private void fbLogin() {
        facebookGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                openSite("https://www.facebook.com/sampleschool/");

            }
        });
    }

    private RequestQueue checkSetting() {
        // For contextId 42 this builds partUrl +
        // "OrganizationModuleSetting?organizationId=42&moduleValue=disableSocialMediaSetting".
        String url = partUrl + "OrganizationModuleSetting?organizationId="+ contextId +"&moduleValue=disableSocialMediaSetting";
        Log.d("checkSettingApiUrl", url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveSetting(response);
                            // A moduleValue of "1" means social media is disabled for this
                            // organization; any other value, or none, shows the tiles.
                            if ("1".equals(moduleValueStr)) {
                                Log.d("response",String.valueOf(response));
                                // The alert cannot be dismissed except through its Close button,
                                // which leaves this screen.
                                showAlertDialog("Seems service is deactivated, please contact to you administrator");
                                parentLayout.setVisibility(View.GONE);
                            } else {
                                parentLayout.setVisibility(View.VISIBLE);
                            }

                            dialogsUtils2.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            // On a parse failure the layout's visibility is left as it was.
                            dialogsUtils2.dismissProgressDialog();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                dialogsUtils2.dismissProgressDialog();

                Intent intent;
                // Either branch starts DashboardsActivity; this activity is not finished here, so
                // it stays in the back stack.
                if (roleId.equals("1")) {
                    intent = new Intent(SocialMediaActivity.this, DashboardsActivity.class);
                } else {
                    intent = new Intent(SocialMediaActivity.this, DashboardsActivity.class);
                }

                startActivity(intent);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Same four headers as getFbUrl: bearer token, context id, user id and role id,
                // all read in getAppPreferences.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);

                return params;
            }
        };

        // Volley's DefaultRetryPolicy with a 100000 ms first timeout, 3 retries and multiplier 2
        // grows the timeout by twice itself per retry: 100 s, 300 s, 900 s, 2700 s, so a dead
        // server keeps the request alive for over an hour.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        requestQueue.add(request);

    // Returns the shared singleton queue the request was added to.
    return requestQueue;
    }

    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SocialMediaActivity.this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishing before starting the dashboard removes this screen, so pressing
                        // back from the dashboard does not return to a disabled page.
                        SocialMediaActivity.this.finish();
                        Intent intent;
                        if (roleId.equals("1")) {
                            intent = new Intent(SocialMediaActivity.this, DashboardsActivity.class);
                        } else {
                            intent = new Intent(SocialMediaActivity.this, DashboardsActivity.class);
                        }
                        startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    private void receiveSetting(JSONObject response) throws JSONException, ParseException {
        // Re-parses the response text into a new object; an empty object {} leaves moduleValueStr
        // untouched.
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            moduleValueStr = jsonObject.getString("moduleValue");
            Log.d("moduleValueInt", moduleValueStr);
        }
    }

    /**
     * Requests the organization setting named by fbPart and opens the returned address, or the
     * fallback fbUrl when the server gives none; the parameter fbUrl hides the field of the same
     * name and the callbacks use the parameter.
     */
    private RequestQueue getFbUrl(String fbPart, final String fbUrl) {
        String url = partUrl + "OrganizationModuleSetting?organizationId="+ contextId +"&moduleValue="+ fbPart;
        Log.d("checkSettingApiUrl", url);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            receiveFbUrl(response);
                            if (!urlStr.equals("") && !urlStr.equals("null")) {
                                Uri uri = Uri.parse(urlStr);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse(fbUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }

                            dialogsUtils2.dismissProgressDialog();
                            Log.d("response", String.valueOf(response));
                        } catch (JSONException | ParseException e) {
                            dialogsUtils2.dismissProgressDialog();
                            e.printStackTrace();
                            // A response without a moduleValue key throws JSONException, and the
                            // fallback address is still opened.
                            openSite(fbUrl);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // Unlike a parse failure, a network error does not open any site; it goes to the
                // dashboard instead.
                dialogsUtils2.dismissProgressDialog();

                Intent intent;
                if (roleId.equals("1")) {
                    intent = new Intent(SocialMediaActivity.this, DashboardsActivity.class);
                } else {
                    intent = new Intent(SocialMediaActivity.this, DashboardsActivity.class);
                }
                startActivity(intent);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-contextID", contextId);
                params.put("X-UserId", userIdString);
                params.put("X-RX", roleId);

                return params;
            }
        };

        // Same timeout and retry policy as checkSetting.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2f));
        requestQueue.add(request);
        return requestQueue;
    }

    private void receiveFbUrl(JSONObject response) throws JSONException, ParseException {
        // Reset first so an empty object response yields the fallback rather than the address from
        // an earlier click.
        urlStr = "";
        JSONObject jsonObject = new JSONObject(String.valueOf(response));
        if (jsonObject.length() != 0) {
            // getString throws JSONException if the key is absent.
            urlStr = jsonObject.getString("moduleValue");
            Log.d("fbUrl", urlStr);
        }
    }

    //initialization views
    private void initialization() {
        // The casts require each of these ids to be a LinearLayout in activity_social_media; a
        // different view type fails with ClassCastException here.
        parentLayout = (LinearLayout) findViewById(R.id.ss_parent_layout);
        facebookGridView = (LinearLayout) findViewById(R.id.ss_fb_card_view);
        instagramGridView = (LinearLayout) findViewById(R.id.ss_insta_card_view);
        youtubeGridView = (LinearLayout) findViewById(R.id.ss_youtube_card_view);
        twitterGridView = (LinearLayout) findViewById(R.id.ss_twitter_card_view);
        linkedinGridView = (LinearLayout) findViewById(R.id.ss_Linkedin_card_view);
        googlePlusGridView = (LinearLayout) findViewById(R.id.ss_gplus_card_view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //get info from AppPreferences
    private void getAppPreferences() {
        // These values feed the request headers and the organizationId query parameter, so they
        // must be loaded before any tile is clicked.
        userIdString = AppPreferenceHandler.getUserId(SocialMediaActivity.this);
        accessToken = AppPreferenceHandler.getAccessToken(SocialMediaActivity.this);
        contextId = AppPreferenceHandler.getContextId(SocialMediaActivity.this);
        roleId = AppPreferenceHandler.getRoleId(SocialMediaActivity.this);
        schoolName = AppPreferenceHandler.getSchoolName(SocialMediaActivity.this);
        logoId = AppPreferenceHandler.getLogoId(SocialMediaActivity.this);
        categoryId = AppPreferenceHandler.getCategoryId(SocialMediaActivity.this);
    }
}
