package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.activities.StudentTransportActivity;
import com.norvetia.android.edumarshal.activities.StudentTransportAttendance;
import com.norvetia.android.edumarshal.activities.TeacherTransportActivity;
import com.norvetia.android.edumarshal.activities.TransportActivity;
import com.norvetia.android.edumarshal.activities.TransportAttendanceActivity;
import com.norvetia.android.edumarshal.activities.TransportBusMapActivity;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TransportTest extends CampusScreens {
    /** The parent sees the ward's bus, driver, pickup route and stops, and the live-location tap opens the bus map. */
    @Test
    public void parentSeesBusRouteAndOpensMap() {
        TransportActivity bus = openAs("parent1", "Parent@123", TransportActivity.class, "Transport", "TransportUserRouteMaping?userId=201");
        assertEquals("Bus 1", text(bus, R.id.busNumber));
        assertEquals("Ramesh Pawar", text(bus, R.id.driver_name));
        assertEquals("Route A - Kothrud", text(bus, R.id.pickup_point));
        ListView stops = bus.findViewById(R.id.route_details_list_view);
        assertEquals(3, stops.getAdapter().getCount());
        bus.findViewById(R.id.tv_current_locaton).performClick();
        assertEquals(TransportBusMapActivity.class.getName(), shadowOf(bus).getNextStartedActivity().getComponent().getClassName());
    }

    /** A bus whose driver and helper numbers the server leaves null is still shown with its stops, the numbers as "-". */
    @Test
    public void busWithoutStaffNumbersIsShown() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/TransportUserRouteMaping", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"vehicleName\": \"Bus 1\", "
                + "\"routeName\": \"Route A - Kothrud\", \"driver\": \"Ramesh Pawar\", \"driverNumber\": null, \"helper\": \"Suresh Jadhav\", "
                + "\"helperNumber\": null, \"transportRoute\": [{\"destination\": \"School Gate\"}]}]", JsonArray.class));
        TransportActivity bus = openAs("parent1", "Parent@123", TransportActivity.class, "Transport", "TransportUserRouteMaping?userId=201");
        assertEquals("Bus 1", text(bus, R.id.busNumber));
        assertEquals("-", text(bus, R.id.driver_number));
        assertEquals("-", text(bus, R.id.helper_number));
        assertEquals(1, ((ListView) bus.findViewById(R.id.route_details_list_view)).getAdapter().getCount());
    }

    /** Opened offline, the transport screen says there is no connection and leaves no loading dialog up. */
    @Test
    public void transportOpenedOfflineLeavesNoLoadingDialog() {
        signIn("parent1", "Parent@123");
        offline(() -> open(TransportActivity.class, "Transport"));
        assertEquals(ctx.getString(R.string.internet_error), toast());
        assertFalse("loading dialog still up", loading());
    }

    /** A reply that is not the list of routes leaves no loading dialog blocking the transport screen. */
    @Test
    public void transportReplyNotAListLeavesNoLoadingDialog() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/TransportUserRouteMaping", r -> once.getAndSet(false) ? new JsonObject() : null);
        openAs("parent1", "Parent@123", TransportActivity.class, "Transport", "TransportUserRouteMaping?userId=201");
        assertFalse("loading dialog still up", loading());
    }

    /** The teacher's transport screen shows the bus she rides. */
    @Test
    public void teacherSeesOwnTransport() {
        TeacherTransportActivity bus = openAs("teacher1", "Teacher@123", TeacherTransportActivity.class, "Transport", "TransportUserRouteMaping?userId=211");
        assertEquals("Bus 1", text(bus, R.id.busNumber));
        assertEquals("Suresh Jadhav", text(bus, R.id.helper_name));
    }

    /** The bus staff marks a student boarded on his vehicle; the student's bus attendance shows the day present. */
    @Test
    public void busAttendanceMarkedByStaffShowsToStudent() {
        TransportAttendanceActivity mark = vehicleList();
        // The student's calendar paints Sundays over the marks, so mark a weekday of this month
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        pickDate(mark.findViewById(R.id.transport_attendance_date_layout), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        awaitRequest("attendanceDate=" + day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH));
        ListView list = mark.findViewById(R.id.transport_attendance_list_view);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Aarav Sharma", text(first, R.id.stu_name));
        first.findViewById(R.id.transport_in_attendance_label).performClick();
        awaitRequest("POST api/TransportAttendance");
        View again = list.getAdapter().getView(0, null, list);
        assertEquals("P", text(again, R.id.transport_in_attendance_label));

        StudentTransportAttendance mine = openAs("student1", "Student@123", StudentTransportAttendance.class, "Transport Attendance", "StudentTransportAttendance?month=");
        CaldroidFragment cal = (CaldroidFragment) mine.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        idleUntil(() -> cal != null && cal.getBackgroundForDateTimeMap().containsKey(CalendarHelper.convertDateToDateTime(day.getTime())));
        ColorDrawable today = (ColorDrawable) cal.getBackgroundForDateTimeMap().get(CalendarHelper.convertDateToDateTime(day.getTime()));
        assertEquals(ContextCompat.getColor(ctx, R.color.present_color), today.getColor());
    }

    /** The bus staff taps a student's in label, then the out label before the first reply: each reply marks its own label. */
    @Test
    public void busAttendanceInAndOutTappedTogetherMarkBoth() {
        TransportAttendanceActivity mark = vehicleList();
        ListView list = mark.findViewById(R.id.transport_attendance_list_view);
        try {
            View second = list.getAdapter().getView(1, null, list);
            second.findViewById(R.id.transport_in_attendance_label).performClick();
            second.findViewById(R.id.transport_out_attendance_label).performClick();
            idleUntil(() -> "P".equals(text(list.getAdapter().getView(1, null, list), R.id.transport_in_attendance_label))
                    && "P".equals(text(list.getAdapter().getView(1, null, list), R.id.transport_out_attendance_label)));
        } finally {
            server.store.remove("busAttendance", "userId", "202");
        }
    }

    /** After the bus staff picks a past day, choosing the vehicle again still loads and shows that day's marks, not today's. */
    @Test
    public void busAttendanceKeepsPickedDayWhenVehicleIsChosenAgain() {
        JsonObject past = new JsonObject();
        past.addProperty("userId", "201");
        past.addProperty("attendanceDate", "2025-03-03T00:00:00");
        past.addProperty("transportVehicleId", 81);
        past.addProperty("in", true);
        server.store.add("busAttendance", "id", past);
        try {
            TransportAttendanceActivity mark = vehicleList();
            Spinner vehicle = mark.findViewById(R.id.transport_spinner);
            pickDate(mark.findViewById(R.id.transport_attendance_date_layout), 2025, 2, 3);
            awaitRequest("attendanceDate=2025-3-3");
            int before = server.requests.size();
            vehicle.getOnItemSelectedListener().onItemSelected(vehicle, null, 0, 0);
            awaitSince(before, "TransportVehicleId=81&attendanceDate=2025-3-3");
            assertEquals("3-3-2025", text(mark, R.id.transport_attendance_date_tv));
            ListView list = mark.findViewById(R.id.transport_attendance_list_view);
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("Aarav Sharma", text(first, R.id.stu_name));
            assertEquals("P", text(first, R.id.transport_in_attendance_label));
        } finally {
            server.store.remove("busAttendance", "id", past.get("id"));
        }
    }

    /** The bus staff's attendance screen with the list of his vehicle's students loaded. */
    private TransportAttendanceActivity vehicleList() {
        TransportAttendanceActivity mark = openAs("teacher1", "Teacher@123", TransportAttendanceActivity.class, "Transport Attendance", "TransportAttendance/EmployeeVehicle?UserId=211");
        Spinner vehicle = mark.findViewById(R.id.transport_spinner);
        vehicle.getOnItemSelectedListener().onItemSelected(vehicle, null, 0, 0);
        awaitRequest("TransportAttendance?TransportVehicleId=81");
        return mark;
    }

    /** A stand-in for the map renderer: answers every call, records the markers the screen adds. */
    @SuppressWarnings("unchecked")
    private static <T> T renderer(Class<T> type, java.util.List<Object> calls) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (args != null) calls.add(m.getName().equals("addMarker") ? args[0] : m.getName());
            Class<?> r = m.getReturnType();
            if (r == com.google.android.gms.dynamic.IObjectWrapper.class) return com.google.android.gms.dynamic.ObjectWrapper.wrap(m.getName());
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            return null;
        });
    }

    /** On the bus map, handed a map as the host's renderer would, the screen polls the bus position and places the bus marker there. */
    @Test
    public void busMapShowsBusAtServerPosition() {
        signIn("student1", "Student@123");
        java.util.List<Object> calls = new java.util.ArrayList<>();
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(renderer(com.google.android.gms.internal.maps.zzi.class, calls));
        com.google.android.gms.maps.CameraUpdateFactory.zza(renderer(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class, calls));
        TransportBusMapActivity map = open(new Intent(ctx, TransportBusMapActivity.class));
        try {
            map.onMapReady(new com.google.android.gms.maps.GoogleMap(renderer(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, calls)));
            idleUntil(() -> calls.stream().anyMatch(c -> c instanceof com.google.android.gms.maps.model.MarkerOptions));
        } finally {
            TransportBusMapActivity.timer.cancel();
        }
        com.google.android.gms.maps.model.MarkerOptions bus = (com.google.android.gms.maps.model.MarkerOptions) calls.stream()
                .filter(c -> c instanceof com.google.android.gms.maps.model.MarkerOptions).findFirst().get();
        assertEquals("School Bus", bus.getTitle());
        assertEquals(18.5074, bus.getPosition().latitude, 1e-6);
        assertEquals(73.8077, bus.getPosition().longitude, 1e-6);
        assertTrue(calls.contains("moveCamera"));
    }

    /** Once the bus map is closed, it no longer polls the bus position. */
    @Test
    public void busMapStopsPollingWhenClosed() throws InterruptedException {
        signIn("student1", "Student@123");
        String rate = Constants.mapCoordinateRefreshRate;
        Constants.mapCoordinateRefreshRate = "100";
        try {
            ActivityController<TransportBusMapActivity> c = Robolectric.buildActivity(TransportBusMapActivity.class).setup();
            c.get().onMapReady(new com.google.android.gms.maps.GoogleMap(renderer(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, new java.util.ArrayList<>())));
            c.pause().stop().destroy();
            Thread.sleep(300);
            int before = server.requests.size();
            Thread.sleep(500);
            assertEquals(0, sent(before, "GET api/VehicleGeoLocation"));
        } finally {
            Constants.mapCoordinateRefreshRate = rate;
            TransportBusMapActivity.timer.cancel();
        }
    }

    /** With the server down while several position polls are out, the bus map opens the transport screen once and closes. */
    @Test
    public void busMapGivesUpOnceWhenServerIsDown() throws InterruptedException {
        signIn("student1", "Student@123");
        String rate = Constants.mapCoordinateRefreshRate;
        Constants.mapCoordinateRefreshRate = "100";
        AtomicBoolean down = new AtomicBoolean(true);
        server.on("GET", "api/VehicleGeoLocation", r -> down.get() ? StandInServer.Reply.empty(503) : null);
        try {
            TransportBusMapActivity map = open(new Intent(ctx, TransportBusMapActivity.class));
            int before = server.requests.size();
            map.onMapReady(new com.google.android.gms.maps.GoogleMap(renderer(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, new java.util.ArrayList<>())));
            // polls go out on the timer's thread; their failures wait for the main thread
            for (int i = 0; i < 200 && sent(before, "GET api/VehicleGeoLocation") < 3; i++) Thread.sleep(50);
            Thread.sleep(200);
            awaitSince(before, "GET api/VehicleGeoLocation");
            assertTrue(sent(before, "GET api/VehicleGeoLocation") > 1);
            int opened = 0;
            for (Intent i; (i = shadowOf(map).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(TransportActivity.class.getName())) opened++;
            assertEquals(1, opened);
            assertTrue(map.isFinishing());
        } finally {
            down.set(false);
            Constants.mapCoordinateRefreshRate = rate;
            TransportBusMapActivity.timer.cancel();
        }
    }

    /** The student leaves the screen of the bus-tracking tab before the bus details come; when they come, the app goes on. */
    @Test
    public void trackingTabLeftBeforeTheReplyDoesNotCrash() {
        CountDownLatch left = new CountDownLatch(1);
        AtomicBoolean answered = holdFirst("GET", "api/TransportUserRouteMaping", left, null);
        signIn("student1", "Student@123");
        ActivityController<StudentTransportActivity> c = Robolectric.buildActivity(StudentTransportActivity.class).setup();
        awaitRequest("StudentTransportAttendance?month=");
        c.get().findViewById(R.id.button_transport_tracking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        left.countDown();
        idleUntil(answered::get);
        awaitRequest("TransportUserRouteMaping");
    }
}
