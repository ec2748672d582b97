/*
 * Shows the signed-in user's transport assignment: bus, driver, helper, route name and a list of
 * route stops. onCreate reads stored credentials, binds the views and, when a connection is
 * detected, sends one authenticated Volley GET. receiveTransportResponse fills the text views, the
 * stop list, the list height and the tracking flag, and the response listener then sizes and
 * attaches the list adapter. The trackingEnabled flag set while parsing decides whether tapping
 * the map or live-location views opens the map screen or shows an alert. With no connection, or on
 * a request error, the user is sent to the dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportActivity extends BaseClassActivity {

    /**
     * Filled by receiveTransportResponse, with "-" standing in for values that are absent or
     * empty.
     */
    TextView busNumber, driverName, driverNumber, helperName, helperNumber, pickupPoint;
    ImageView mapImageView;
    ListView listView;
    ScrollView transport_scrollview;

    String schoolName, stringUserId, roleId, contextId, transportApiUrl = "", accessToken, partUrl;
    Url apiUrl;
    LinearLayout transportData, lvLiveLocation, lvBusDetails, lvListviewTransport;
    /**
     * One map per route stop, keyed by TAG_ROUTE. It is rebuilt on every parse and read by the
     * SimpleAdapter.
     */
    ArrayList<HashMap<String, String>> eventList;
    /**
     * trackingEnabled becomes true when any response record enables tracking, and nothing here
     * sets it back to false. busDetailsVisisble records whether the route panel is expanded.
     */
    Boolean isInternetPresent = false, trackingEnabled = false, busDetailsVisisble = false;
    /**
     * listSize is the list height in pixels. It stays null until a record carries a transportRoute
     * key, and is 0 when that route is empty.
     */
    Integer listSize, dp, logoId;
    InternetDetector cd;
    DialogsUtils dialogsUtils;

    /**
     * Shared key between the stop maps and the adapter's "from" array, so the two must match.
     */
    private static final String TAG_ROUTE = "route";
    /**
     * Changes the toolbar title only when the launching intent carries a "toolbarText" extra;
     * otherwise the title is left as it was.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            String transportToolbarText = intent.getStringExtra("toolbarText");
            setToolBarTitleText(transportToolbarText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport_activity);
        // The order matters: preferences must be loaded before the request because the URL and
        // headers read them, and the views must be bound before the listeners are attached.
        dialogsUtils=new DialogsUtils();
        getAppPreferences();
        initializationUi();
        setToolBarTitle();
        cd = new InternetDetector(getApplicationContext());
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        // The progress dialog is shown before the connectivity check, so every branch below has to
        // dismiss it.
        dialogsUtils.showProgressDialogs(this,"Loading Details.....");
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent.equals(true)) {
            getTransportContent();
        } else {
            dialogsUtils.dismissProgressDialog();
            Toast.makeText(this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(TransportActivity.this, DashboardsActivity.class);
            startActivity(intent);
        }

        // Same behaviour as lvLiveLocation: the map screen opens only after a response has enabled
        // tracking. Before the response arrives, the alert is shown.
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackingEnabled) {
                    Intent intent = new Intent(TransportActivity.this, TransportBusMapActivity.class);
                    startActivity(intent);
                } else {
                    showAlertDialog("Sorry! Tracking is not available");
                }
            }
        });

        lvLiveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackingEnabled) {
                    Intent intent = new Intent(TransportActivity.this, TransportBusMapActivity.class);
                    startActivity(intent);
                } else {
                    showAlertDialog("Sorry! Tracking is not available");
                }
            }
        });

        // Toggles the route-stop panel. On expand, it scrolls the ScrollView toward its bottom so
        // the newly shown list comes into view.
        lvBusDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busDetailsVisisble) {
                    busDetailsVisisble = false;
                    lvListviewTransport.setVisibility(View.GONE);
                } else {
                    busDetailsVisisble = true;
                    lvListviewTransport.setVisibility(View.VISIBLE);
                    lvListviewTransport.requestFocus();

                    transport_scrollview.isSmoothScrollingEnabled();
                    transport_scrollview.scrollTo(0, transport_scrollview.getBottom());
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so the only way out is Close, which also opens the dashboard.
     * It is used both for missing tracking and for users with no transport record.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), DashboardsActivity.class);
                        startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Must run after setContentView, because findViewById looks up views in the inflated layout.
     */
    private void initializationUi() {
        busNumber = findViewById(R.id.busNumber);
        driverName = findViewById(R.id.driver_name);
        driverNumber = findViewById(R.id.driver_number);
        helperName = findViewById(R.id.helper_name);
        helperNumber = findViewById(R.id.helper_number);
        pickupPoint = findViewById(R.id.pickup_point);
        mapImageView = findViewById(R.id.bus_map);
        lvLiveLocation = findViewById(R.id.tv_current_locaton);
        lvBusDetails = findViewById(R.id.tv_route_details);
        lvListviewTransport = findViewById(R.id.lv_listview_transport);
        transport_scrollview=findViewById(R.id.transport_scrollview);
        transportData = findViewById(R.id.transport_data);
        listView = findViewById(R.id.route_details_list_view);
    }
    /**
     * These values are read later when building the request URL and headers.
     */
    private void getAppPreferences() {
        stringUserId = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);
        schoolName = AppPreferenceHandler.getSchoolName(this);
        logoId = AppPreferenceHandler.getLogoId(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds the user-specific URL, adds the request to the app-wide singleton queue, and returns
     * that queue. onCreate ignores the return value. Volley delivers both listeners on the main
     * thread, so they can touch the views directly.
     */
    private RequestQueue getTransportContent() {
        transportApiUrl = partUrl + "TransportUserRouteMaping?userId=" + stringUserId;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, transportApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            receiveTransportResponse(response);
                            dialogsUtils.dismissProgressDialog();
                            // Binds the TAG_ROUTE value of each eventList entry to
                            // R.id.route_details in one row layout.
                            ListAdapter adapter = new SimpleAdapter(TransportActivity.this, eventList,
                                    R.layout.route_details_list_view_items,
                                    new String[]{TAG_ROUTE},
                                    new int[]{R.id.route_details});
                            // Only portrait sets an explicit list height. Other orientations keep
                            // the height given in the layout.
                            int orientation = getResources().getConfiguration().orientation;
                            switch (orientation) {
                                case Configuration.ORIENTATION_PORTRAIT:
                                    // A null listSize (no transportRoute key) and 0 (empty route)
                                    // both give a height of zero, so the list takes no space.
                                    if (listSize != null && listSize != 0) {
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, listSize);
                                        listView.setLayoutParams(lp);
                                    } else {
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                                        listView.setLayoutParams(lp);
                                    }
                                    break;
                                case Configuration.ORIENTATION_UNDEFINED:
                                    break;
                                case Configuration.ORIENTATION_LANDSCAPE:
                                    break;
                                default:
                                    break;
                            }
                            listView.setAdapter(adapter);
                            dialogsUtils.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogsUtils.dismissProgressDialog();
                        }
                        Log.d("response", response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout after all retries, shows the internet-error
                // toast and opens the dashboard.
                Log.e("error", error.toString());
                Toast.makeText(TransportActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
                Intent intent = new Intent(TransportActivity.this, DashboardsActivity.class);
                startActivity(intent);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", stringUserId);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // The request waits 100000 ms at first and allows 3 retries. With a backoff multiplier of
        // 2.0, Volley raises the timeout by timeout × 2 on each retry: 100 s, then 300 s, 900 s
        // and 2700 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2.0f));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Expects a top-level JSON array of route records. Each record overwrites the six strings, so
     * the text views show the last record's values. Stops from all records are added to eventList,
     * and listSize reflects the last record that has a transportRoute key. For an empty array, the
     * views are set to the initial empty strings and the alert is shown.
     */
    private void receiveTransportResponse(String response) throws JSONException {
        String busNumberString = "", driverNameString = "", driverNumberString = "", helperNameString = "", helperNumberString = "", pickupPointString = "";
        eventList = new ArrayList<HashMap<String, String>>();
        JSONArray result = new JSONArray(response);
        if (result.length() == 0) {
            dialogsUtils.dismissProgressDialog();
            showAlertDialog("This service is not being used by your ward");
        } else {
            for (int i = 0; i < result.length(); i++) {

                JSONObject c = result.getJSONObject(i);
                // Tracking is switched on if any record has the key set to true. A false value
                // does not undo it.
                if (c.has("enableVehicleTracking") && c.getBoolean("enableVehicleTracking")) {
                    trackingEnabled = true;
                }
                if (c.has("vehicleName")) {
                    busNumberString = c.getString("vehicleName");

                    // Android's org.json getString turns a JSON null into the text "null", so that
                    // text is treated like an empty value.
                    if (busNumberString.equals("") || busNumberString.equals("null")) {
                        busNumberString = "-";
                    }
                } else {
                    busNumberString = "-";
                }
                if (c.has("routeName")) {
                    pickupPointString = c.getString("routeName");

                    if (pickupPointString.equals("") || pickupPointString.equals("null")) {
                        pickupPointString = "-";
                    }
                } else {
                    pickupPointString = "-";
                }
                if (c.has("driver")) {
                    driverNameString = c.getString("driver");

                    if (driverNameString.equals("") || driverNameString.equals("null")) {
                        driverNameString = "-";
                    }
                } else {
                    driverNameString = "-";
                }
                if (c.has("driverNumber")) {
                    driverNumberString = c.getString("driverNumber");
                    if (driverNumberString.equals("") || driverNumberString.equals("null")) {
                        driverNumberString = "-";
                    }
                } else {
                    driverNumberString = "-";
                }
                if (c.has("helper")) {
                    helperNameString = c.getString("helper");

                    if (helperNameString.equals("") || helperNameString.equals("null")) {
                        helperNameString = "-";
                    }
                } else {
                    helperNameString = "-";
                }
                // Unlike the other fields, there is no else branch here. A missing key keeps the
                // previous record's value, or the initial empty string for the first record.
                if (c.has("helperNumber")) {
                    helperNumberString = c.getString("helperNumber");
                    if (helperNumberString.equals("") || helperNumberString.equals("null")) {
                        helperNumberString = "-";
                    }
                }
                if (c.has("transportRoute")) {

                    JSONArray transportRouteArray = c.getJSONArray("transportRoute");
                    if (transportRouteArray.length() == 0) {
                        listSize = 0;
                    } else {

                        for (int j = 0; j < transportRouteArray.length(); j++) {
                            JSONObject object = transportRouteArray.getJSONObject(j);
                            // Entries without a destination add no row, but they are still counted
                            // in the height calculation below.
                            if (object.has("destination")) {
                                String destination = object.getString("destination");
                                if (destination.equals("") || destination.equals("null")) {
                                    destination = "-";
                                }
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put(TAG_ROUTE, destination);
                                eventList.add(map);
                            }
                        }
                        // Allows 40 dp per route entry. For example, 3 entries give 120 dp, which
                        // dpToPx then converts to pixels.
                        dp = transportRouteArray.length() * 40;
                        listSize = dpToPx(dp);
                    }
                }
            }
        }
        busNumber.setText(busNumberString);
        driverName.setText(driverNameString);
        driverNumber.setText(driverNumberString);
        helperName.setText(helperNameString);
        helperNumber.setText(helperNumberString);
        pickupPoint.setText(pickupPointString);
    }

    /**
     * Scales by the screen's physical horizontal dots per inch relative to the 160 baseline and
     * rounds to the nearest pixel. For example, with xdpi 320, 120 dp becomes round(120 × 2.0) =
     * 240 px.
     */
    public int dpToPx(int dp) {
        Context applicationContext = getApplicationContext();
        DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();

        // here 160 is a base, generally mdpi density is 160dpi
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        // The ImageSpan replaces the leading "*" (range 0 to 1) with an icon, and the spaces after
        // it pad the label away from the icon.
        MenuItem menuItem1 = menu.findItem(R.id.action_change_password);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder("*     Change Password");
        ssb1.setSpan(new ImageSpan(this, R.drawable.change_password), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem1.setTitle(ssb1);

        MenuItem menuItem = menu.findItem(R.id.action_logout);
        SpannableStringBuilder ssb = new SpannableStringBuilder("*     Logout");
        ssb.setSpan(new ImageSpan(this, R.drawable.logout_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(ssb);
        return true;
    }
}
