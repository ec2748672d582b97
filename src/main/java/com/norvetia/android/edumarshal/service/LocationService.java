package com.norvetia.android.edumarshal.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service implements LocationListener {

    LocationManager locationManager;
    Location location;
    private NotificationManager notificationManager;
    boolean isGPSEnable = false;
    boolean isNetworkEnable = false;
    double latitude, longitude;


    InternetDetector cd;
    Boolean isInternetPresent = false;
    Url apiUrl;
    String partUrl, userIdString, accessToken, contextId, roleId,moduleValue;

    private RequestQueue requestQueue;

    ArrayList<LatLng> LatLngArray = new ArrayList<LatLng>();
    ArrayList<LatLng> LatLngReceiveArray = new ArrayList<LatLng>();
    ArrayList<String> timeArray = new ArrayList<String>();
    ArrayList<String> timeReceiveArray = new ArrayList<String>();
    LatLng lanLang;
    String time;
    public static final int VOLLEY_TIMEOUT = 30 * 1000;
    public static final int VOLLEY_MAX_RETRIES = 3;
    public static final float VOLLEY_BACKUP_MULTI = 2;


    public LocationService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fn_getlocation();
        Utils.setReminder(getApplicationContext(), Constants.mapRefreshRate);
        //start service in foreground state with notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("location_service_channel",
                    "Location Service Notifications.", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
            manager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, "location_service_channel")
                    .setContentTitle("Edumarshal")
                    .setContentText("Location service is running.")
                    .build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(-1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(-1, notification);
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fn_getlocation();
        Utils.setReminder(getApplicationContext(), Constants.mapRefreshRate);
        return START_STICKY;
    }

    // Get User location
    @SuppressLint("MissingPermission")
    private void fn_getlocation() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            isGPSEnable = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        if (isGPSEnable) {
            location = null;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            if (locationManager != null) {
                location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    lanLang = new LatLng(latitude, longitude);

                    time = String.valueOf(Calendar.getInstance().getTime());

                    Log.d("time", time);
                    Log.e("Post latitude", "" + location.getLatitude());
                    Log.e("Post longitude", "" + location.getLongitude());
                    initializeData();
                    postLatLong();
                }
            }
        }
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private void initializeData() {

        getAppPreferences();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
    }

    // POST request facility
    private RequestQueue postLatLong() {

        String url = partUrl + "TransportVehicleGeoLocation";

        if (requestQueue == null) {
            requestQueue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        }

        JSONObject jsonObjectPost = new JSONObject();
        try {

            jsonObjectPost.put("latitude", latitude);
            jsonObjectPost.put("longitude", longitude);
            jsonObjectPost.put("transportVehicleId", 1844);

            Log.d("Latitude", String.valueOf(latitude));
            Log.d("Longitude", String.valueOf(longitude));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject[] jsonArray = {jsonObjectPost};

        StringRequest strPostRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Response
                        Log.d("strPostRequest response", String.valueOf(response));
                        Log.e("response", String.valueOf(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error in request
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
                VOLLEY_BACKUP_MULTI));
        requestQueue.add(strPostRequest);
        return requestQueue;
    }

    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(getApplicationContext());
        accessToken = AppPreferenceHandler.getAccessToken(getApplicationContext());
        contextId = AppPreferenceHandler.getContextId(getApplicationContext());
        roleId = AppPreferenceHandler.getRoleId(getApplicationContext());
        String gpsTrackingModuleValue = AppPreferenceHandler.getGpsTrackingModuleValue(getApplicationContext());

        if(!gpsTrackingModuleValue.isEmpty()) {
            Constants.mapRefreshRate = gpsTrackingModuleValue;
        }
    }

}
