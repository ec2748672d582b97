package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.AttendanceActivity;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.norvetia.android.edumarshal.activities.CollegeAttendancePage;
import com.norvetia.android.edumarshal.activities.StudentsCollegeAttendance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void collegeStudentSeesEachLectureDayInTheTable() {
        signIn("student3", "Student@123");
        CollegeAttendancePage page = open(CollegeAttendancePage.class);
        page.findViewById(R.id.see_details).performClick();
        StudentsCollegeAttendance a = Robolectric.buildActivity(StudentsCollegeAttendance.class, nextStarted(page)).setup().get();
        TableFixHeaders table = a.findViewById(R.id.table);
        idleUntil(() -> table.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) table.getChildAt(i);
            shown.add(cell.getChildCount() == 0 ? "" : ((TextView) cell.getChildAt(0)).getText().toString());
        }
        // body row by row, then the date column, the subject header, the corner
        assertEquals(List.of("P", "P", "P", "-", "A", "-", "66.67", "100.0",
                "02 Nov, 26", "03 Nov, 26", "04 Nov, 26", "Overall Percentage", "Physics", "Chemistry", ""), shown);
        assertEquals("Overall Present : 3", text(a, R.id.over_all_present));
    }
}
