package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.TeachersMarkAttendanceActivity;
import com.norvetia.android.edumarshal.activities.TeachersMyAttendaceActivtiy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StaffAttendanceTest extends AttendanceScreens {

    /** The server is shared by all test classes: take back what these tests stored. */
    @After
    public void forgetMarks() {
        server.store.remove("userSwipes", "inDateTime", "08:50 AM");
        server.store.where("employeeAttendance", null, null).forEach(server.store.all("employeeAttendance")::remove);
    }

    @Test
    public void staffMarksAllEmployeesPresent() {
        signIn("teacher1", "Teacher@123");
        TeachersMarkAttendanceActivity a = open(TeachersMarkAttendanceActivity.class, "Attendance");
        RecyclerView rv = a.findViewById(R.id.attendance_rv);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertTrue(text(bound(rv, 0), R.id.st_name).endsWith("Meera Iyer"));
        assertEquals("--", text(bound(rv, 1), R.id.label));
        a.findViewById(R.id.present_all_checkbox).performClick();
        confirm();
        idleUntil(() -> "P".equals(text(bound(rv, 0), R.id.label)) && "P".equals(text(bound(rv, 1), R.id.label)));
        assertEquals(2, server.store.where("employeeAttendance", "date", LocalDate.now().toString()).size());
    }

    @Test
    public void staffMarksEmployeeOnLeaveThenChangesTheLeaveType() {
        signIn("teacher1", "Teacher@123");
        TeachersMarkAttendanceActivity a = open(TeachersMarkAttendanceActivity.class, "Attendance");
        RecyclerView rv = a.findViewById(R.id.attendance_rv);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        bound(rv, 1).findViewById(R.id.label).performClick();
        Dialog d = showing(R.id.leave_type_spinner);
        Spinner type = d.findViewById(R.id.leave_type_spinner);
        idleUntil(() -> type.getAdapter().getCount() == 3);
        d.findViewById(R.id.save_item).performClick();
        assertEquals("Please select leave type", toast());
        pick(type, 1);
        ((EditText) d.findViewById(R.id.description)).setText("Fever");
        d.findViewById(R.id.save_item).performClick();
        idleUntil(() -> "CL".equals(text(bound(rv, 1), R.id.label)));
        JsonObject mark = server.store.one("employeeAttendance", "attendanceLable", "CL");
        assertEquals("Fever", mark.get("comment").getAsString());

        bound(rv, 1).findViewById(R.id.label).performClick();
        Dialog again = showing(R.id.leave_type_spinner);
        Spinner type2 = again.findViewById(R.id.leave_type_spinner);
        assertEquals("Mark absent", ((TextView) again.findViewById(R.id.save_item)).getText().toString());
        idleUntil(() -> type2.getAdapter().getCount() == 3);
        pick(type2, 2);
        again.findViewById(R.id.save_item).performClick();
        idleUntil(() -> "EL".equals(text(bound(rv, 1), R.id.label)));
        assertEquals("EL", mark.get("attendanceLable").getAsString());
    }

    /** An employee whose day the server lists with a null attendance id (not marked yet) is marked with a new attendance. */
    @Test
    public void staffMarksEmployeeListedWithNullAttendanceId() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/EmployeeAttendanceReport", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("{\"users\": [{\"fullName\": \"Sunita Verma\", "
                + "\"userId\": 221, \"departmentId\": 3, \"batchId\": 0, \"profilePictureId\": 0, \"employeeNumber\": \"EMP-001\", \"attendanceDateRange\": [{\"dateLable\": \"1\", "
                + "\"monthLable\": \"Jan\", \"date\": \"" + LocalDate.now() + "\", \"shortDay\": \"Mon\", \"attendanceLable\": \"--\", \"attendanceId\": null, \"colour\": \"#F0C54E\"}]}]}", JsonObject.class));
        signIn("teacher1", "Teacher@123");
        TeachersMarkAttendanceActivity a = open(TeachersMarkAttendanceActivity.class, "Attendance");
        RecyclerView rv = a.findViewById(R.id.attendance_rv);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        bound(rv, 0).findViewById(R.id.label).performClick();
        Dialog d = showing(R.id.leave_type_spinner);
        pick(d.findViewById(R.id.leave_type_spinner), 1);
        d.findViewById(R.id.save_item).performClick();
        idleUntil(() -> "CL".equals(text(bound(rv, 0), R.id.label)));
        assertEquals("221", server.store.one("employeeAttendance", "attendanceLable", "CL").get("attendeeUserID").getAsString());
    }

    @Test
    public void staffSeesOwnSwipesOfTheMonth() {
        JsonObject swipe = new JsonObject();
        swipe.addProperty("userId", 212);
        swipe.addProperty("date", LocalDate.now().toString());
        swipe.addProperty("inDateTime", "08:50 AM");
        swipe.addProperty("outDateTime", "04:05 PM");
        swipe.addProperty("timeDateDifference", "07:15");
        server.store.add("userSwipes", null, swipe);
        signIn("teacher2", "Teacher@123");
        TeachersMyAttendaceActivtiy a = open(TeachersMyAttendaceActivtiy.class, "Attendance");
        RecyclerView rv = a.findViewById(R.id.attendance_record_list);
        idleUntil(() -> rv.getAdapter() != null);
        View today = null;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if ("08:50 AM".equals(text(bound(rv, i), R.id.in_time))) today = bound(rv, i);
        assertEquals("04:05 PM", text(today, R.id.out_time));
        assertEquals("07:15", text(today, R.id.time_duration));
        assertEquals(String.format("%02d", LocalDate.now().getDayOfMonth()), text(today, R.id.date1));
        assertEquals(LocalDate.now().getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault()), text(today, R.id.date2));
        assertEquals(View.GONE, a.findViewById(R.id.no_attendance_message).getVisibility());
    }
}
