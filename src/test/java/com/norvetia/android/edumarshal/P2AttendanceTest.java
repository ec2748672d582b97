package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;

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
public class P2AttendanceTest extends P2Screens {

    private static void mark(int user, int subject, LocalDate day, boolean absent) {
        JsonObject a = new JsonObject();
        a.addProperty("attendeeUserID", user);
        a.addProperty("subjectId", subject);
        a.addProperty("date", day.toString());
        a.addProperty("isAbsent", absent);
        server.store.add("studentAttendance", null, a);
    }

    @Test
    public void schoolStudentSeesTheMonthAsMarked() {
        LocalDate today = LocalDate.now();
        mark(202, 0, today.withDayOfMonth(1), false);
        mark(202, 0, today, true);
        mark(202, 0, today.minusMonths(1), false);
        AttendanceActivity a = openAs("student2", AttendanceActivity.class, "Attendance", "AttendanceActivity");
        assertEquals(today.getDayOfMonth() == 1 ? "0" : "1", text(a, R.id.total_present_tv));
        assertEquals("1", text(a, R.id.total_absent_tv));
    }

    @Test
    public void collegeStudentSeesSubjectWiseTotalsAndEachLectureDayInTheTable() {
        CollegeAttendancePage page = openAs("student3", CollegeAttendancePage.class, "Attendance", "GetPresentAbsentStudent");
        assertEquals("3", text(page, R.id.presentnoTv));
        assertEquals("1", text(page, R.id.absentnoTv));
        assertEquals("4", text(page, R.id.lecturenoTv));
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
