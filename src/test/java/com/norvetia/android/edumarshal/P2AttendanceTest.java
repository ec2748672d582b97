package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.AttendanceActivity;
import com.norvetia.android.edumarshal.activities.CollegeAttendancePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class P2AttendanceTest extends JobTest {

    private static void mark(int user, int subject, LocalDate day, boolean absent) {
        JsonObject a = new JsonObject();
        a.addProperty("attendeeUserID", user);
        a.addProperty("subjectId", subject);
        a.addProperty("date", day.toString());
        a.addProperty("isAbsent", absent);
        server.store.add("studentAttendance", null, a);
    }

    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra("toolbarText", "Attendance")).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void schoolStudentSeesTheMonthAsMarked() {
        signIn("student2", "Student@123");
        LocalDate today = LocalDate.now();
        mark(202, 0, today.withDayOfMonth(1), false);
        mark(202, 0, today, true);
        mark(202, 0, today.minusMonths(1), false);
        AttendanceActivity a = open(AttendanceActivity.class);
        awaitRequest("AttendanceActivity");
        assertEquals(today.getDayOfMonth() == 1 ? "0" : "1", text(a, R.id.total_present_tv));
        assertEquals("1", text(a, R.id.total_absent_tv));
    }

    @Test
    public void collegeStudentSeesSubjectWiseTotals() {
        signIn("student3", "Student@123");
        CollegeAttendancePage a = open(CollegeAttendancePage.class);
        awaitRequest("GetPresentAbsentStudent");
        assertEquals("3", text(a, R.id.presentnoTv));
        assertEquals("1", text(a, R.id.absentnoTv));
        assertEquals("4", text(a, R.id.lecturenoTv));
    }
}
