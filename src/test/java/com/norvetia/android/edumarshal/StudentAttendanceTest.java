package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class StudentAttendanceTest extends AcademicsScreens {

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

    /** student3 moves to a new semester, B.Sc. Sem 2, that has no subjects yet. */
    private void addSemesterWithoutSubjects() {
        JsonObject batch = new JsonObject(), record = new JsonObject();
        batch.addProperty("id", 22);
        batch.addProperty("batchName", "B.Sc. Sem 2");
        batch.addProperty("organizationId", 102);
        server.store.add("batches", null, batch);
        record.addProperty("userId", 204);
        record.addProperty("roleId", 1);
        record.addProperty("organizationId", 102);
        record.addProperty("batchId", 22);
        record.addProperty("admissionNumber", "RC-2001");
        server.store.add("users", null, record);
    }

    private void removeSemesterWithoutSubjects() {
        server.store.remove("users", "userId", 204);
        server.store.remove("batches", "id", 22);
    }

    @Test
    public void collegeStudentsNewSemesterWithoutSubjectsShowsNoCardsOfTheOldOne() {
        addSemesterWithoutSubjects();
        try {
            CollegeAttendancePage page = openAs("student3", CollegeAttendancePage.class, "Attendance", "GetPresentAbsentStudent");
            RecyclerView grid = page.findViewById(R.id.recyclerView);
            assertEquals(2, grid.getAdapter().getItemCount());
            int before = server.requests.size();
            choose(page.findViewById(R.id.batch_spinner_att), "B.Sc. Sem 2");
            awaitSince(before, "userId=204&y=0");
            assertEquals("0", text(page, R.id.lecturenoTv));
            assertTrue(grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0);
        } finally {
            removeSemesterWithoutSubjects();
        }
    }

    /** Switching the detail screen to a semester without subjects leaves no table of the old semester's lecture days showing. */
    @Test
    public void collegeStudentsDetailTableOfTheOldSemesterGoesForOneWithoutSubjects() {
        addSemesterWithoutSubjects();
        try {
            CollegeAttendancePage page = openAs("student3", CollegeAttendancePage.class, "Attendance", "GetPresentAbsentStudent");
            page.findViewById(R.id.see_details).performClick();
            StudentsCollegeAttendance a = Robolectric.buildActivity(StudentsCollegeAttendance.class, nextStarted(page)).setup().get();
            TableFixHeaders table = a.findViewById(R.id.table);
            idleUntil(() -> table.getChildCount() > 0);
            int before = server.requests.size();
            choose(a.findViewById(R.id.batch_spinner), "B.Sc. Sem 2");
            awaitSince(before, "userId=204&y=0");
            assertEquals(View.GONE, table.getVisibility());
        } finally {
            removeSemesterWithoutSubjects();
        }
    }
}
