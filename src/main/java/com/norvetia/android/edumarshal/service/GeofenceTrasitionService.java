package com.norvetia.android.edumarshal.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceTrasitionService extends IntentService {

    private static final String TAG = "GeofenceTrasitionService";

    private GeofencingClient geofencingClient;

    public GeofenceTrasitionService() {
        super(TAG);
    }

    Url apiUrl;
    String partUrl, contextId;

    @SuppressLint("MissingPermission")
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null) {
            return;
        }
        if (geofencingEvent.hasError()) {
            String errorMessage = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        double latitude = geofencingEvent.getTriggeringLocation().getLatitude();
        double longitude = geofencingEvent.getTriggeringLocation().getLongitude();


        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        contextId = AppPreferenceHandler.getContextId(getApplicationContext());

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Enter events
            postGeofence(latitude, longitude, geofenceTransition, contextId);
            Toast.makeText(getApplicationContext(), "Entered geofence: " + geofenceTransition, Toast.LENGTH_SHORT).show();

        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Exit events
            postGeofence(latitude, longitude, geofenceTransition, contextId);
            Toast.makeText(getApplicationContext(), "Exited geofence: " + geofenceTransition, Toast.LENGTH_SHORT).show();
        }

    }

    // POST request facility
    private RequestQueue postGeofence(double latitude, double longitude, int geofencingEvent, String contextId) {
        Log.d("geoFenceTransition", String.valueOf(geofencingEvent));
        String url = partUrl + "Geofencing";

        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        JSONObject jsonObjectPost = new JSONObject();
        try {
            jsonObjectPost.put("latitude", latitude);
            jsonObjectPost.put("longitude", longitude);
            jsonObjectPost.put("organizationId", contextId);
            jsonObjectPost.put("TransportVehicleId", 1);
            jsonObjectPost.put("mode", geofencingEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject[] jsonArray = {jsonObjectPost};
        StringRequest strPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("strPostRequest response", "Success");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.api_error, Toast.LENGTH_SHORT).show();
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonArray[0].toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getApplicationContext());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        strPostRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                LocationService.VOLLEY_BACKUP_MULTI));
        queue.add(strPostRequest);
        return queue;
    }


    private String getGeofenceTrasitionDetails(int geofenceTransition, List<Geofence> triggeringGeofences) {
        List<String> triggeringGeofenceList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofenceList.add(geofence.getRequestId());
        }
        String status = null;
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            status = "Entering ";
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            status = "Exiting ";
        return status + TextUtils.join(", ", triggeringGeofenceList);
    }

    private Notification createNotification(String msg, PendingIntent pendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "YOUR_NOTIFICATION_CHANNEL_ID") // Provide a unique ID for your channel
                .setSmallIcon(R.drawable.icon)
                .setColor(Color.RED)
                .setContentTitle(msg)
                .setContentText("Geofence Notification!")
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }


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
