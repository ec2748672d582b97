/*
 * Builds the objects the Google Play services geofencing API needs and supplies the broadcast
 * PendingIntent that delivers geofence transitions to GeofenceBroadcastReceiver. A Geofence from
 * getGeofence is wrapped by geofencingRequest, and that request together with getPendingIntent is
 * what gets handed to the geofencing client when fences are added. As a ContextWrapper the helper
 * uses the wrapped context to build the intent. getErrorString turns a failure from that work into
 * a short text.
 */
package com.norvetia.android.edumarshal.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.model.LatLng;
import com.norvetia.android.edumarshal.receiver.GeofenceBroadcastReceiver;

public class GeoFenceHelper extends ContextWrapper {
    private static final String tag = "GeofenceHelper";
    /**
     * Cached per helper instance; it stays null until the first getPendingIntent call, and later
     * calls return the same object.
     */
    PendingIntent pendingIntent;

    public GeoFenceHelper(Context base) {
        super(base);
    }

    /**
     * Each request holds exactly one fence; INITIAL_TRIGGER_ENTER makes an enter event fire at
     * once if the device is already inside the circle when the fence is added.
     */
    public GeofencingRequest geofencingRequest(Geofence geofence) {
        return new GeofencingRequest.Builder().addGeofence(geofence)
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).build();
    }

    /**
     * The radius is in meters. A responsiveness of 0 asks for alerts as fast as possible, and the
     * 5000 ms loitering delay only matters when transitionTypes includes DWELL. For example,
     * ENTER|DWELL reports entry and then dwell after 5 s inside. NEVER_EXPIRE keeps the fence
     * until it is removed.
     */
    public Geofence getGeofence(String id,LatLng latLng,float radius,int transitionTypes) {
        return new Geofence.Builder()
                .setCircularRegion(latLng.latitude,latLng.longitude,radius)
                .setRequestId(id)
                .setTransitionTypes(transitionTypes)
                .setNotificationResponsiveness(0)
                .setLoiteringDelay(5000)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    public PendingIntent getPendingIntent() {
        if (pendingIntent!=null) {
            return pendingIntent;
        }
        Intent intent = new Intent(this, GeofenceBroadcastReceiver.class);
        intent.setAction("com.norvetia.android.edumarshal.ACTION_GEOFENCE_TRANSITION");
        // Request code 0 with the same component and action means every helper gets the same
        // system PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras. FLAG_MUTABLE lets
        // location services add transition data when it fires, and Android 12+ requires mutability
        // to be stated.
        pendingIntent = PendingIntent.getBroadcast(this,0,intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;

    }

    /**
     * Only three ApiException status codes map to fixed labels; any other code, and any
     * non-ApiException, falls through to getLocalizedMessage, which can return null.
     */
    public String getErrorString(Exception e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            switch (apiException.getStatusCode()) {
                case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                    return "GEOFENCE_NOT_AVAILABLE";
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                    return "GEOFENCE_TOO_MANY_GEOFENCESE";
                case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                    return "GEOFENCE_TOO_MANY_PENDING_INTENTS";
            }
        }
        return e.getLocalizedMessage();
    }
}
