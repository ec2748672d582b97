/*
 * Shows a school bus on a Google map and keeps it moving as new positions arrive. On create it
 * reads the user's credentials and asks the server for the organisation's GPS refresh setting;
 * whether that request succeeds or fails, it then asks the map fragment for the map. Once the map
 * is ready, a timer polls the vehicle location endpoint at that refresh rate. The first valid
 * position places a bus marker and later ones animate it to the new point. A failed poll cancels
 * the timer and returns to the transport screen, while an empty or "null" coordinate cancels it
 * and shows a dialog.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.dialog.NoBusCoordinatesAvailableDialog;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportBusMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    final Handler handler = new Handler();
    /**
     * Static, so every instance of this activity shares it. It is created in onCreate and
     * cancelled on destroy, after a failed poll, or when the server sends no coordinates.
     */
    public static Timer timer;
    private static final String TAG = "TransportBusMapActivity";
    /**
     * busCoordinates holds the latest parsed position; lastKnownLatLng is the target of the most
     * recent marker animation.
     */
    LatLng busCoordinates, studentCoordinates, lastKnownLatLng = null;
    Marker busMarker, now;

    private GoogleMap googleMap;

    private Button isNormalMapBtn, isSateliteMapBtn;

    List<Marker> markerList = new ArrayList<>();
    String contextId, stringUserId, partUrl, roleId, accessToken;

    RequestQueue queue;

    SharedPreferences preferences;
    Url apiUrl;

    MapFragment mapFrag;

    /**
     * Initial delay in milliseconds before the first poll.
     */
    int delay = 0;
    int period = 1000;
    int time = 2000;

    /**
     * isMapInitialize turns true in onMapReady. isBusMarkerEnabled turns true once the marker is
     * added; after that, new positions animate the marker instead of adding one.
     */
    private boolean
            isBusMarkerEnabled = false,
            isMapInitialize = false,
            isNormalMap = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport_bus_map);

        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();

        isNormalMapBtn = (Button) findViewById(R.id.normal_map_view_btn);
        isSateliteMapBtn = (Button) findViewById(R.id.satelite_map_view_btn);

        stringUserId = AppPreferenceHandler.getUserId(this);
        accessToken = AppPreferenceHandler.getAccessToken(this);
        contextId = AppPreferenceHandler.getContextId(this);
        roleId = AppPreferenceHandler.getRoleId(this);

        // The timer must exist before onMapReady schedules polling on it, and onDestroy cancels
        // it.
        timer = new Timer();

        // The refresh rate is fetched first, and the map is only requested from its callbacks, so
        // polling starts with the server's rate whenever one arrives.
        gpsRefreshRate();
    }

    /**
     * Polls at once and then every mapCoordinateRefreshRate milliseconds, parsed as an int. The
     * task runs on the timer's background thread, but Volley delivers the responses on the main
     * thread, which is where the marker is touched.
     */
    private void callCordinateService() {
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                getBusCoordinates();
            }
        }, delay, Integer.parseInt(Constants.mapCoordinateRefreshRate));
    }

    /**
     * Sends one GET to VehicleGeoLocation with the bearer token, user and context headers. The
     * shared queue is looked up once and then cached in the field.
     */
    private RequestQueue getBusCoordinates() {
        String url = partUrl + "VehicleGeoLocation";
        if (queue == null) {
            queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        }
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops responses that arrive after the activity has started finishing, so
                        // nothing touches a closing screen.
                        if (isFinishing()) return;
                        try {
                            // A malformed body is only printed, so the next timer tick simply
                            // tries again.
                            receiveCoordinates(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("response", response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        if (isFinishing()) return;
                        // Any error left after the retries stops all further polling before
                        // sending the user back to the transport screen.
                        timer.cancel();
                        Toast.makeText(TransportBusMapActivity.this, "Seems like GPS tracking is not working. Please try again later.", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(TransportBusMapActivity.this, TransportActivity.class));
                        finish();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + accessToken);
                params.put("X-UserId", stringUserId);
                params.put("X-RX", "1");
                params.put("X-ContextId", contextId);
                return params;
            }
        };
        // Uses a 100 s timeout with up to 3 retries and a backoff multiplier of 2. Each retry adds
        // twice the current timeout, giving 100 s, then 300 s, 900 s and 2700 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));
        queue.add(request);
        // Clears the queue's cache after each poll so a later poll is not answered with a stored
        // earlier position.
        queue.getCache().clear();
        return queue;
    }

    /**
     * Expects an object with latitude and longitude strings; getString throws JSONException if
     * either key is missing. Example: {"latitude":"28.61","longitude":"77.20"} becomes
     * LatLng(28.61, 77.20).
     */
    private void receiveCoordinates(String response) throws JSONException {

        System.out.print(response);

        if (response != null) {

            JSONObject responseObj = new JSONObject(response);
            String latitude = responseObj.getString("latitude");
            String longitude = responseObj.getString("longitude");

            Log.d("Latitude : ", latitude);
            Log.d("Longitude : ", longitude);

            // JSONObject.getString turns a JSON null into the text "null", so that text and empty
            // strings both mean the server has no position.
            if (!latitude.equals("") && !longitude.equals("") && !latitude.equals("null") && !longitude.equals("null")) {
                double latitudeDecimal = Double.parseDouble(latitude);
                double longitudeDecimal = Double.parseDouble(longitude);
                final LatLng latLng = new LatLng(latitudeDecimal, longitudeDecimal);
                busCoordinates = latLng;

                // Before onMapReady, the position is only stored, and onMapReady draws it. The
                // first position after the map is ready adds the marker; later ones animate it.
                if (isMapInitialize) {
                    if (!isBusMarkerEnabled)
                        initializeMap();
                    else if (lastKnownLatLng != latLng) {
                        moveVechile(busMarker, busCoordinates, false);
                    }
                }
            } else {
                // With no position, polling stops for good and a dialog is shown instead.
                timer.cancel();
                NoBusCoordinatesAvailableDialog noBusCoordinatesAvailableDialog=new NoBusCoordinatesAvailableDialog();
                noBusCoordinatesAvailableDialog.showDialog(this);
            }
        }
    }

    /**
     * Click handler that highlights the normal button, dims the satellite one, and switches the
     * map type if the map already exists.
     */
    public void onNormalMap(View view) {
        isNormalMap = true;
        isNormalMapBtn.setBackgroundColor(getResources().getColor(R.color.green_bg));
        isNormalMapBtn.setTextColor(getResources().getColor(R.color.white));

        isSateliteMapBtn.setBackgroundColor(getResources().getColor(R.color.white));
        isSateliteMapBtn.setTextColor(getResources().getColor(R.color.green_bg));

        if (googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Mirror of onNormalMap for the satellite view.
     */
    public void onSatelliteMap(View view) {

        isNormalMap = false;
        isSateliteMapBtn.setBackgroundColor(getResources().getColor(R.color.green_bg));
        isSateliteMapBtn.setTextColor(getResources().getColor(R.color.white));

        isNormalMapBtn.setBackgroundColor(getResources().getColor(R.color.white));
        isNormalMapBtn.setTextColor(getResources().getColor(R.color.green_bg));

        if (googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }


    /**
     * Adds the bus marker at busCoordinates and zooms to level 17. Without a map it does nothing
     * and leaves isBusMarkerEnabled false, so a later position tries again.
     */
    private void initializeMap() {
        if (googleMap != null) {
            busMarker = googleMap.addMarker(new MarkerOptions().position(busCoordinates)
                    .title("School Bus")
                    .icon(BitmapDescriptorFactory.fromResource(com.norvetia.android.edumarshal.R.drawable.icon_bus_marker)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(busCoordinates, 17.0f));
            isBusMarkerEnabled = true;
        }
    }

    /**
     * Animates the marker from its current position to finalPosition over mapCoordinateRefreshRate
     * milliseconds, so each move lasts about as long as the gap between polls. Every 16 ms on the
     * main thread, it places the marker at a straight-line mix of start and end. Example: with a
     * 5000 ms rate, 2500 ms in gives t = 0.5, which is the midpoint.
     */
    public void moveVechile(final Marker myMarker, final LatLng finalPosition, final boolean hideMarker) {

        final LatLng startPosition = myMarker.getPosition();

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = Float.parseFloat(Constants.mapCoordinateRefreshRate);

        // Recorded before the animation starts so receiveCoordinates can compare the next position
        // against it.
        lastKnownLatLng = finalPosition;

        Log.d("lastKnownLatLng", String.valueOf(finalPosition));

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress
                elapsed = SystemClock.uptimeMillis() - start;
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - t) + finalPosition.latitude * t,
                        startPosition.longitude * (1 - t) + finalPosition.longitude * t);

                myMarker.setPosition(currentPosition);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // At the end the marker is hidden or shown according to hideMarker; the only
                    // caller in this class passes false.
                    if (hideMarker) {
                        myMarker.setVisible(false);
                    } else {
                        myMarker.setVisible(true);
                    }

                }
            }
        });

    }

    /**
     * Stores the map, enables traffic, starts polling and, if a position came in before the map
     * was ready, draws the marker at once.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setTrafficEnabled(true);
        isMapInitialize = true;
        // Polling starts only here, so the rate from gpsRefreshRate has already been applied, or
        // its request has already failed.
        callCordinateService();

        if (busCoordinates != null) {
            initializeMap();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the static timer so no poll fires after the activity is gone.
        timer.cancel();
    }

    /**
     * Asks for this organisation's gpsTrackingRefreshRate setting. Either way it then requests the
     * map, so a failed request just keeps the current value in Constants.
     */
    private RequestQueue gpsRefreshRate() {
        String checkSettingApiUrl = partUrl + "OrganizationModuleSetting?organizationId=" + contextId + "&moduleValue=gpsTrackingRefreshRate";
        Log.d("checkSettingApiUrl", checkSettingApiUrl);

        com.android.volley.RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, checkSettingApiUrl, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject re) {
                        if (!re.equals("null")) {
                            try {
                                receiveData(re);

                                Log.d("response", String.valueOf(re));
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("response", String.valueOf(re));
                        }

                        // Requests the map only while none is held; getMapAsync later calls
                        // onMapReady on this activity.
                        if (googleMap == null) {
                            // Try to obtain the map from the MapFragment.
                            mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
                            mapFrag.getMapAsync(TransportBusMapActivity.this);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", error.toString());
                        if (googleMap == null) {
                            // Try to obtain the map from the MapFragment.
                            mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
                            mapFrag.getMapAsync(TransportBusMapActivity.this);
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("X-contextID", contextId);
                headers.put("X-UserId", stringUserId);
                headers.put("X-RX", roleId);

                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                3,
                2));

        queue.add(request);

        return queue;
    }

    /**
     * Stores moduleValue into the shared Constants.mapCoordinateRefreshRate only when it is all
     * digits. For example, 5000 is taken, while "5s" is ignored and the previous value is kept.
     * That one value sets both the poll period and the animation length. A missing moduleValue
     * makes getString throw JSONException, which the caller prints.
     */
    private void receiveData(JSONObject re) throws JSONException, ParseException {

        JSONObject jsonObject = new JSONObject(String.valueOf(re));
        if (jsonObject.length() != 0 && jsonObject.getString("moduleValue") != null) {

            try {
                Object object = jsonObject.get("moduleValue");
                if (object != null) {
                    String mapRefreshRate = String.valueOf(object);
                    if (!mapRefreshRate.isEmpty()) {
                        if (mapRefreshRate.matches("^[\\d]*$")) {
                            Constants.mapCoordinateRefreshRate = mapRefreshRate; //getting mapCoordinate refresh rate
                            Log.d("CoordinateRefreshRate", Constants.mapCoordinateRefreshRate);
                        }
                    }
                }
                Log.d("gps", Constants.mapRefreshRate);

            } catch (NumberFormatException ex) {
                System.out.println("Unable to typecast mapRefreshRate object to String.");
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

}
