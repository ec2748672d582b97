/*
 * Shows the transport details for the stored user: session values are read from preferences, one
 * authenticated GET fetches the user's route mapping through a shared Volley queue, and the reply
 * fills the bus, driver, helper and pickup fields plus a list of route destinations. onCreateView
 * binds the views, loads preferences and builds the base URL before sending the request, because
 * the request's URL and headers read those fields. The parser sets trackingEnabled and listSize,
 * which the click handlers and the list sizing read afterwards. Alert dialogs and the back action
 * both lead to the dashboard activity.
 */
package com.norvetia.android.edumarshal.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.StudentTransportActivity;
import com.norvetia.android.edumarshal.activities.TransportBusMapActivity;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TransportTrackingFragment extends Fragment implements StudentTransportActivity.OnBackPressedListener {
    View view;

    Url apiUrl;
    /**
     * transportApiUrl starts empty and is set in getTransportContent from partUrl plus the user
     * id.
     */
    String partUrl, accessToken, stringUserId, contextId, roleId, transportApiUrl = "",schoolName;
    /**
     * listSize is the route list height in pixels, derived from dp; it stays null until a response
     * carries a transportRoute array.
     */
    Integer listSize,dp,logoId;
    TextView toolbarName,busNumber, driverName, driverNumber , helperName , helperNumber , pickupPoint;
    /**
     * Key shared by every map in eventList and by the adapter's from-array, so the two must match.
     */
    private static final String TAG_ROUTE = "route";
    /**
     * Rebuilt on every response, one map per route destination, and used as the list adapter's
     * data.
     */
    ArrayList<HashMap<String, String>> eventList;

    InternetDetector cd;
    Boolean isInternetPresent = false;
    DialogsUtils dialogsUtils;

    ImageView mapImageView;
    LinearLayout lvBusDetails,lvLiveLocation,lvListviewTransport,transportData;
    ScrollView transport_scrollview;
    /**
     * Stays false until some response record enables tracking; both map entry points check it
     * before opening the map activity.
     */
    Boolean trackingEnabled=false;
    /**
     * Tracks whether the route list panel is shown, so lvBusDetails can toggle it.
     */
    Boolean busDetailsVisisble = false;
ListView listView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.transport_activity, container, false);

        // Views must be bound first, because the response handler and the click listeners write to
        // them.
        initializationUi(view);

        // Preferences must load before getTransportContent, which puts the user id in the URL and
        // the token, context and role in the headers.
        getAppPreferences();

        apiUrl = new Url();
        this.partUrl = apiUrl.volleyApi();

        dialogsUtils= new DialogsUtils();
        // The progress dialog stays up until the response or error handler dismisses it.
        dialogsUtils.showProgressDialogs( (AppCompatActivity) getActivity(),"Loading Details.....");

        getTransportContent();

        // The map image and the live location row share the same check: open the map when tracking
        // is enabled, otherwise show a blocking alert whose Close button leads to the dashboard.
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trackingEnabled) {
                    Intent i = new Intent(getActivity(), TransportBusMapActivity.class);
                    startActivity(i);
                } else {
                    showAlertDialog("Sorry! Tracking is not available");
                }
            }
        });

        lvLiveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackingEnabled) {
                    Intent i = new Intent(getActivity(), TransportBusMapActivity.class);
                    startActivity(i);
                } else {
                    showAlertDialog("Sorry! Tracking is not available");
                }
            }
        });

        // Each tap flips the route list between gone and visible; when showing it, the scroll view
        // jumps toward its end so the list comes into view.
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
                    // ScrollView clamps the requested offset to its content range, so this lands
                    // at or near the bottom.
                    transport_scrollview.scrollTo(0,transport_scrollview.getBottom());
                }
            }
        });

        return view;
    }


    /**
     * Sends the request asynchronously and returns the shared queue at once; the UI is filled
     * later in onResponse.
     */
    private com.android.volley.RequestQueue getTransportContent() {

        transportApiUrl = this.partUrl + "TransportUserRouteMaping?userId=" + stringUserId;

        // The singleton queue is shared with the rest of the app rather than created per fragment.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getActivity()).getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                transportApiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The fragment may be detached by the time the reply arrives; without an activity
                // there is no context for the adapter or resources.
                if (getActivity() == null) return;

                try {
                    // Parsing runs before the adapter is built because it replaces eventList and
                    // computes listSize.
                    receiveTransportResponse(response);
                    ListAdapter adapter = new SimpleAdapter(getActivity(),
                            eventList, R.layout.route_details_list_view_items,
                            new String[]{TAG_ROUTE,}, new int[]{
                            R.id.route_details,});
                    // Only portrait gets an explicit height; in landscape the list keeps the
                    // layout's own height. For example, 3 destinations give 120 dp, which at an
                    // xdpi of 320 becomes 240 px.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (listSize != null && listSize != 0) {
                            listView.setLayoutParams(new LinearLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, listSize));
                        } else {
                            // With no route data (listSize null or 0) the list collapses to zero
                            // height.
                            listView.setLayoutParams(new LinearLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, 0));
                        }
                    }

                    listView.setAdapter(adapter);
                    dialogsUtils.dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }
                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                // The error is logged even when the fragment is detached; only the toast and
                // dialog need an activity.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the bearer token plus the user, context and role ids read
                // from preferences.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-UserId", stringUserId);
                headers.put("X-ContextId", contextId);
                headers.put("X-RX", roleId);
                return headers;
            }
        };
        // Volley grows the timeout by the multiplier on each retry: 100 s, then 300 s, then 900 s,
        // across up to 3 retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));

        requestQueue.add(strReq);

        return requestQueue;

    }

    /**
     * Throws JSONException if the body is not a JSON array or an element has the wrong type; the
     * caller catches it and dismisses the progress dialog.
     */
    private void receiveTransportResponse(String response) throws JSONException {
        String vehicleName,routeName,driver,driverNumbers,helper,helperNumbers,location;

        eventList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(response);
        // An empty array means no transport mapping: the fields are blanked and a blocking alert
        // sends the user to the dashboard on Close.
        if(jsonArray.length()==0){
            dialogsUtils.dismissProgressDialog();
            vehicleName="";routeName="";driver="";driverNumbers="";helper="";helperNumbers="";location="";
            showAlertDialog("This service is not being used by your ward");
        }else {
            // Each record overwrites the text fields, so the last record's values are shown, while
            // destinations from every record accumulate in eventList.
            vehicleName="";routeName="";driver="";driverNumbers="";helper="";helperNumbers="";location="";
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jsonObject = jsonArray.getJSONObject(j);
                // Tracking turns on if any record enables it; a later false does not turn it off.
                if(jsonObject.has("enableVehicleTracking")) {
                    if (jsonObject.getBoolean("enableVehicleTracking")){
                        trackingEnabled = true;
                    }
                }
                if(jsonObject.has("vehicleName")) {
                    vehicleName = jsonObject.getString("vehicleName");
                    // org.json returns a JSON null as the text "null", so it is treated like an
                    // empty value and shown as "-".
                    if(vehicleName.equals("") || vehicleName.equals("null")) {
                        vehicleName = "-";
                    }
                } else {
                    vehicleName = "-";
                }

                if(jsonObject.has("routeName")) {
                    routeName = jsonObject.getString("routeName");
                    if(routeName.equals("") || routeName.equals("null")) {
                        routeName = "-";
                    }
                } else {
                    routeName = "-";
                }

                if(jsonObject.has("driver")){
                    driver = jsonObject.getString("driver");
                    if(driver.equals("") || driver.equals("null")) {
                        driver = "-";
                    }
                } else {
                    driver = "-";
                }

                if(jsonObject.has("driverNumber")){
                    driverNumbers = jsonObject.getString("driverNumber");
                    if(driverNumbers.equals("") || driverNumbers.equals("null")) {
                        driverNumbers = "-";
                    }
                } else {
                    driverNumbers = "-";
                }

                if(jsonObject.has("helper")){
                    helper = jsonObject.getString("helper");
                    if(helper.equals("") || helper.equals("null")) {
                        helper = "-";
                    }
                } else {
                    helper = "-";
                }

                // Unlike the other fields, a missing helperNumber key leaves the earlier value: an
                // empty string for the first record, or the previous record's number.
                if(jsonObject.has("helperNumber")) {
                    helperNumbers = jsonObject.getString("helperNumber");
                    if (helperNumbers.equals("") || helperNumbers.equals("null")) {
                        helperNumbers = "-";
                    }
                }

                if(jsonObject.has("transportRoute")){
                    JSONArray jsonArray1= jsonObject.getJSONArray("transportRoute");
                    // An empty route array sets listSize to 0, which the portrait branch turns
                    // into a zero-height list.
                    if(jsonArray1.length()==0){
                        listSize=0;
                    }else {
                        for (int i = 0; i < jsonArray1.length(); i++ ){
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                            // Entries without a destination add no list row but still count toward
                            // the height below.
                            if(jsonObject1.has("destination")){
                                location = jsonObject1.getString("destination");
                                if(location.equals("") || location.equals("null")) {
                                    location = "-";
                                }
                                HashMap<String, String> map = new HashMap<>();
                                map.put(TAG_ROUTE, location);
                                eventList.add(map);
                            }

                        }
                        // Height allows 40 dp per route entry of this record; with several
                        // records, the last one that has a non-empty route array sets listSize.
                        dp=(jsonArray1.length()*40);
                        listSize = dpToPx(dp);
                    }
                }
            }
        }

        busNumber.setText(vehicleName);
        driverName.setText(driver);
        driverNumber.setText(driverNumbers);
        helperName.setText(helper);
        helperNumber.setText(helperNumbers);
        // The pickup field shows the route name, not a destination.
        pickupPoint.setText(routeName);

    }

    /**
     * The dialog cannot be cancelled, so Close is the only way out, and it always starts the
     * dashboard activity.
     */
    private void showAlertDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        Intent i = new Intent(getActivity(),DashboardsActivity.class);
                        startActivity(i);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        alert.show();
    }

    /**
     * Converts dp using the horizontal physical dpi over the 160 dpi baseline: dp 120 at an xdpi
     * of 480 gives round(120 × 3) = 360 px. Requires an attached activity.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * These values are cached in fields once per view creation, so the request uses whatever was
     * stored at that moment.
     */
    private void getAppPreferences() {
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        schoolName = AppPreferenceHandler.getSchoolName(getActivity());
        logoId = AppPreferenceHandler.getLogoId(getActivity());
    }

    /**
     * Every view lookup assumes the transport_activity layout; a missing id would leave a null
     * field that later calls dereference.
     */
    private void initializationUi(View view) {
        busNumber = (TextView) view.findViewById(R.id.busNumber);
        driverName = (TextView) view.findViewById(R.id.driver_name);
        driverNumber = (TextView) view.findViewById(R.id.driver_number);
        helperName = (TextView) view.findViewById(R.id.helper_name);
        helperNumber = (TextView) view.findViewById(R.id.helper_number);
        pickupPoint = (TextView) view.findViewById(R.id.pickup_point);

        mapImageView = (ImageView)view.findViewById(R.id.bus_map);
        lvLiveLocation = (LinearLayout) view.findViewById(R.id.tv_current_locaton);
        lvBusDetails = (LinearLayout) view.findViewById(R.id.tv_route_details);
        lvListviewTransport = (LinearLayout) view.findViewById(R.id.lv_listview_transport);
        transport_scrollview = (ScrollView)view.findViewById(R.id.transport_scrollview);
        transportData = (LinearLayout) view.findViewById(R.id.transport_data);

        listView = (ListView)view.findViewById(R.id.route_details_list_view);
    }

    /**
     * Invoked by StudentTransportActivity's back handling; it opens the dashboard instead of
     * popping the fragment.
     */
    @Override
    public void doBack() {
        Intent i = new Intent(getActivity(), DashboardsActivity.class);
        startActivity(i);
    }
}
