package com.norvetia.android.edumarshal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.Notification.MyFirebaseMessagingService;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.MainActivity;
import com.norvetia.android.edumarshal.receiver.GeofenceBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Jobs that a host outside the app completes: Firebase messaging, Play services geofencing, a browser tab. */
@RunWith(RobolectricTestRunner.class)
public class HostTest extends DashboardJobTest {

    /** The token that Firebase hands the service is registered for the user when the dashboard opens. */
    @Test
    public void pushTokenIsRegisteredForTheUser() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-211");
        logIn("teacher1", "Teacher@123");
        awaitRequest("PushNotificationData");
        assertEquals("fcm-token-211", server.store.one("users", "userId", 211).get("deviceId").getAsString());
    }

    /** A pushed message is shown as a notification whose tap opens MainActivity, which routes to the role's dashboard. */
    @Test
    public void pushMessageOpensTheDashboard() throws Exception {
        logIn("student1", "Student@123");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("123@fcm.googleapis.com")
                .addData("title", "Fee reminder").addData("body", "Fees are due on Monday").addData("userId", "201").addData("view", "fee").build());
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Fee reminder", shadowOf(n).getContentTitle().toString());
        assertEquals("Fees are due on Monday", shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("201", tap.getStringExtra("userId"));
        Activity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(DashboardsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** The teacher's dashboard fetches the campus fence and, opened again with location allowed, hands it to Play services;
     *  the transition that Play services then broadcasts through that PendingIntent is reported for the teacher's organization. */
    @Test
    public void campusFenceIsRegisteredAndEntryReported() throws Exception {
        for (String[] kv : new String[][]{{"latitudeGeofence", "18.52"}, {"longitudeGeofence", "73.85"}, {"radiusGeofence", "200"}}) {
            JsonObject m = new JsonObject();
            m.addProperty("organizationId", 101);
            m.addProperty("moduleKey", kv[0]);
            m.addProperty("moduleValue", kv[1]);
            server.store.add("moduleSettings", "id", m);
        }
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Activity dash = logIn("teacher1", "Teacher@123");
        idleUntil(() -> AppPreferenceHandler.getRadius(ctx).equals("200"));
        Intent fence = new Intent(ctx, GeofenceBroadcastReceiver.class).setAction(GeofenceBroadcastReceiver.ACTION_GEOFENCE_TRANSITION);
        assertNull(PendingIntent.getBroadcast(ctx, 0, fence, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
        Robolectric.buildActivity(DashboardsActivity.class, dash.getIntent()).setup();
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, fence, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(pi);
        Location at = new Location("fused");
        at.setLatitude(18.52);
        at.setLongitude(73.85);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new Geofence.Builder().setRequestId("campus")
                .setCircularRegion(18.52, 73.85, 200).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()));
        Intent i = new Intent(shadowOf(pi).getSavedIntent())
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", at);
        new GeofenceBroadcastReceiver().onReceive(ctx, i);
        idleUntil(() -> !server.store.where("geofenceEvents", "organizationId", 101).isEmpty());
        JsonObject e = server.store.one("geofenceEvents", "organizationId", 101);
        assertEquals(1, e.get("mode").getAsInt());
        assertEquals(18.52, e.get("latitude").getAsDouble(), 1e-6);
    }

    /** The student's feedback and achievements entries open the portal in a browser tab, signed in as the student. */
    @Test
    public void studentWebEntriesOpenThePortal() throws Exception {
        Activity dash = logIn("student1", "Student@123");
        Intent feedback = menu(dash, "Faculty Feedback");
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        Uri u = feedback.getData();
        assertEquals("student1", u.getQueryParameter("uauto"));
        assertEquals("Student@123", u.getQueryParameter("pauto"));
        assertEquals("/studentFeedback/custom_faculty_feedBack", u.getQueryParameter("returnUrl"));
        assertEquals("Bearer " + AppPreferenceHandler.getAccessToken(ctx), feedback.getBundleExtra("com.android.browser.headers").getString("Authorization"));
        Uri awards = menu(dash, "Achievements").getData();
        assertEquals("event/studentAwardAchievement", awards.getQueryParameter("returnUrl"));
        assertEquals("student1", awards.getQueryParameter("uauto"));
    }

    /** A login name with a plus sign reaches the portal's achievements page as typed. */
    @Test
    public void achievementsLinkCarriesTheLoginNameAsTyped() throws Exception {
        addLogin("neha+parent@mail.example", "Parent@123", 201);
        Activity dash = logIn("neha+parent@mail.example", "Parent@123");
        assertEquals("neha+parent@mail.example", menu(dash, "Achievements").getData().getQueryParameter("uauto"));
    }

    /** The teacher's examination and achievements entries open the teacher's pages of the portal. */
    @Test
    public void teacherWebEntriesOpenThePortal() throws Exception {
        Activity dash = logIn("teacher1", "Teacher@123");
        Uri exams = menu(dash, "Examination").getData();
        assertEquals("/examination/list", exams.getQueryParameter("returnUrl"));
        assertEquals("1", exams.getQueryParameter("webview"));
        assertEquals("teacher1", exams.getQueryParameter("uauto"));
        assertEquals("event/teacherAwardAndAchievementDetails", menu(dash, "Achievements").getData().getQueryParameter("returnUrl"));
    }
}
