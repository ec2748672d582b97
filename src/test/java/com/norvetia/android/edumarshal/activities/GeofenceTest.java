package com.norvetia.android.edumarshal.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;

import com.norvetia.android.edumarshal.CampusScreens;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends CampusScreens {
    /** With the campus fence the dashboard stored, the tracker, handed the device location as the fused provider would, tells the teacher whether the device is inside it. */
    @Test
    public void geofenceTrackerTellsInsideOrOutside() {
        signIn("teacher1", "Teacher@123");
        AppPreferenceHandler.setLatitude(ctx, "18.5204");
        AppPreferenceHandler.setLongitude(ctx, "73.8567");
        AppPreferenceHandler.setRadius(ctx, "200");
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GeofencingActivity geo = open(GeofencingActivity.class, "Geo Attendance");
        assertEquals("Radius: 200 m", text(geo, R.id.geofence_radius));
        Location here = new Location("fused");
        here.setLatitude(18.5210);
        here.setLongitude(73.8570);
        geo.showLocation(here);
        assertEquals("Inside the campus", text(geo, R.id.geofence_status));
        here.setLatitude(18.5300);
        geo.showLocation(here);
        assertEquals("Outside the campus", text(geo, R.id.geofence_status));
    }
}
