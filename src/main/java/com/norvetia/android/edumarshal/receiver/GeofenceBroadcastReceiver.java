/*
 * Receives geofence broadcasts and reports each enter or exit to the server as a JSON POST.
 * onReceive checks the intent, its action and the event, then stores the base API address and the
 * saved context id in instance fields. It does this before calling postGeofence, which reads
 * partUrl, so that order must hold. Enter is sent as mode 1 and exit as mode 2 through the shared
 * Volley queue, and other transitions post nothing. postGeofenceExit builds the same request and
 * differs only in its listeners, and getErrorString turns event error codes into log text.
 */
package com.norvetia.android.edumarshal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GeofenceTrasitionService";

    /**
     * The only action handled; an intent with any other non-null action is logged as unexpected
     * and ignored.
     */
    public static final String ACTION_GEOFENCE_TRANSITION = "com.norvetia.android.edumarshal.ACTION_GEOFENCE_TRANSITION";

    boolean isEnter = false;
    boolean isExit = false;

    /**
     * Set on each onReceive before posting; postGeofence builds its URL from partUrl, so it
     * depends on onReceive having set that field first.
     */
    Url apiUrl;
    String contextId, partUrl;

    @Override
    public void onReceive(final Context context, Intent intent) {

        Log.d("aak geofence", "triggered");
        // A null intent falls through with nothing done or logged, while a null action is logged
        // as an error before returning.
        if (intent != null) {
            final String action = intent.getAction();
            if (action == null) {
                Log.e(TAG, "Received null action in geofencing Intent.");
                return;
            }

            if (ACTION_GEOFENCE_TRANSITION.equals(action)) {
                GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
                // An event that reports an error is logged with readable text from getErrorString
                // and goes no further, so no request is posted.
                if (geofencingEvent != null && geofencingEvent.hasError()) {
                    String errorMessage = getErrorString(geofencingEvent.getErrorCode());
                    Log.e(TAG, errorMessage);
                    return;
                }

                if (geofencingEvent != null) {
                    // log each triggering geofence
                    for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                        Log.d(TAG, "Triggered Geofence: " + geofence.getRequestId());
                    }

                    // One transition code covers all the triggering geofences logged above, so
                    // several fences crossed in one event still lead to a single post.
                    int geoFenceTransition = geofencingEvent.getGeofenceTransition();

                    double latitude  = geofencingEvent.getTriggeringLocation().getLatitude();
                    double longitude = geofencingEvent.getTriggeringLocation().getLongitude();

                    apiUrl = new Url();
                    partUrl = apiUrl.volleyApi();

                    // Read from saved preferences and sent as the request's organizationId.
                    contextId = AppPreferenceHandler.getContextId(context);

                    // Only enter and exit are handled; any other transition code matches no case
                    // and nothing is sent. For example, entering posts mode 1 with the trigger's
                    // latitude and longitude.
                    switch (geoFenceTransition) {
                        case Geofence.GEOFENCE_TRANSITION_ENTER:
                            Log.d(TAG, "Triggered Geofence : " + "Geofence.GEOFENCE_TRANSITION_ENTER");
                            postGeofence(latitude, longitude,1,contextId, context);

                            break;
                        case Geofence.GEOFENCE_TRANSITION_EXIT:
                            Log.d(TAG, "Triggered Geofence : " + "Geofence.GEOFENCE_TRANSITION_EXIT");

                            postGeofence(latitude, longitude,2,contextId, context);


                            break;

                    }
                } else {
                    Log.e("Geofencing event.", "Geofencing event is null");
                    return;
                }
            } else {
                Log.w(TAG, "Unexpected action received: " + action);
            }
        }

    }


    //Post Geofence Request
    private RequestQueue postGeofence(final double latitude, final double longitude, final int geoFenceTransition,
                                                String organizationId, final Context context) {

        Log.d("geoFenceTransition", String.valueOf(geoFenceTransition));

        // The endpoint is the base address that onReceive stored in partUrl, followed by
        // Geofencing.
        String url = partUrl + "Geofencing";

        final RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        // Body keys and types as sent: coordinates as doubles, the context id as a string, a fixed
        // TransportVehicleId of 1, and mode 1 for enter or 2 for exit.
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("latitude",latitude);        //double
            jsonBody.put("longitude", longitude);         //double
            jsonBody.put("organizationId", organizationId);  //str
            jsonBody.put("TransportVehicleId", 1);
            jsonBody.put("mode", geoFenceTransition);            //int

        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with the keys added
            // before it.
            e.printStackTrace();
        }

        Log.i("URL", url.toString());
        Log.i("Object", jsonBody.toString());

        final StringRequest strPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("strPostRequest response", "Success " + response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // A failure is shown to the user as a short toast as well as logged, while
                        // success above is only logged.
                        Toast.makeText(context, "error : " + error, Toast.LENGTH_SHORT).show();
                        Log.e("error", error.toString());
                    }
                }) {
            // Volley asks for the body when it sends, so this returns the JSON built above encoded
            // as UTF-8.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from Utils.getHeaders for each request, and getBodyContentType
                // below marks the body as JSON.
                return Utils.getHeaders(context);
            }


            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        // 100000 ms allows one attempt of up to 100 seconds; with 0 retries, the 2.0 backoff
        // multiplier never applies.
        final int TIMEOUT_MS = 100000;
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                0,
                2.0F));


        // Added to the app-wide queue from SingletonRequestQueue, so the request runs
        // asynchronously and this method returns without waiting for a response.
        queue.add(strPostRequest);

        // The returned queue is the shared one, not a new queue, and onReceive ignores it.
        return queue;
    }

    //Post Geofence Exit
    private RequestQueue postGeofenceExit(final double latitude, final double longitude, final int geoFenceTransition,
                                          String organizationId, final Context context) {

        Log.d("geoFenceTransition", String.valueOf(geoFenceTransition));

        String url = partUrl + "Geofencing";

        final RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();

        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("latitude",latitude);        //double
            jsonBody.put("longitude", longitude);         //double
            jsonBody.put("organizationId", organizationId);  //str
            jsonBody.put("TransportVehicleId", 1);
            jsonBody.put("mode", geoFenceTransition);            //int

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("URL", url.toString());
        Log.i("Object", jsonBody.toString());

        final StringRequest strPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("strPostRequest response", "Success");
                        // Unlike postGeofence, success here shows a toast with the mode number,
                        // for example Success : 2 for an exit, while errors are only logged.
                        Toast.makeText(context, "Success : " + geoFenceTransition, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        Log.e("error", error.toString());
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonBody.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }


            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        final int TIMEOUT_MS = 100000;
        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                0,
                2.0F));


        queue.add(strPostRequest);

        return queue;
    }

    /**
     * Maps three known status codes to short messages; any other code gives Unknown error.
     */
    private static String getErrorString(int errorCode) {

        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";

        }
    }

}
