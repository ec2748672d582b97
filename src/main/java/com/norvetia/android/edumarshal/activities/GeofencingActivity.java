package com.norvetia.android.edumarshal.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.helper.GeoFenceHelper;

import java.util.Locale;

public class GeofencingActivity extends BaseClassActivity {

    private static final int LOCATION_ACCESS_REQUEST_CODE = 10001;
    private TextView centreTv, radiusTv, locationTv, statusTv;
    private double latitude, longitude;
    private float radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofencing);
        if (getIntent().hasExtra("toolbarText")) {
            setToolBarTitleText(getIntent().getStringExtra("toolbarText"));
        }
        centreTv = findViewById(R.id.geofence_centre);
        radiusTv = findViewById(R.id.geofence_radius);
        locationTv = findViewById(R.id.geofence_current_location);
        statusTv = findViewById(R.id.geofence_status);
        Button refreshBtn = findViewById(R.id.geofence_refresh);

        String lat = AppPreferenceHandler.getLatitude(this);
        String lng = AppPreferenceHandler.getLongitude(this);
        String rad = AppPreferenceHandler.getRadius(this);
        if (lat.equals("") || lng.equals("") || rad.equals("")) {
            statusTv.setText("Geofence is not set for your organization");
            return;
        }
        latitude = Double.parseDouble(lat);
        longitude = Double.parseDouble(lng);
        radius = Float.parseFloat(rad);
        centreTv.setText("Campus: " + lat + ", " + lng);
        radiusTv.setText("Radius: " + rad + " m");
        refreshBtn.setOnClickListener(v -> trackLocation());
        trackLocation();
    }

    @SuppressLint("MissingPermission")
    private void trackLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_ACCESS_REQUEST_CODE);
            return;
        }
        GeoFenceHelper helper = new GeoFenceHelper(this);
        Geofence geofence = helper.getGeofence("SOME_GEOFENCE_ID", new LatLng(latitude, longitude), radius,
                Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
        LocationServices.getGeofencingClient(this).addGeofences(helper.geofencingRequest(geofence), helper.getPendingIntent())
                .addOnFailureListener(e -> Log.d("GeofencingActivity", "onFailure: " + helper.getErrorString(e)));
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this::showLocation);
    }

    void showLocation(Location location) {
        if (location == null) {
            locationTv.setText("Current location not available");
            return;
        }
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        locationTv.setText(String.format(Locale.US, "You: %.6f, %.6f (%.0f m from campus)", location.getLatitude(), location.getLongitude(), distance[0]));
        statusTv.setText(distance[0] <= radius ? "Inside the campus" : "Outside the campus");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_ACCESS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                trackLocation();
            } else {
                statusTv.setText("Location permission is required to track attendance");
            }
        }
    }
}
