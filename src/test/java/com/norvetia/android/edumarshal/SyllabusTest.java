package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norvetia.android.edumarshal.activities.StudentSyllabusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest extends AcademicsScreens {

    @Test
    public void studentDownloadsTheSyllabusOfASubject() {
        StudentSyllabusActivity a = openAs("student1", StudentSyllabusActivity.class, "Syllabus", "Syllabus?batchId=11");
        View row = row(rows(a, R.id.syllabus_list), R.id.title, "Maths term 1");
        assertEquals("Mathematics", text(row, R.id.subject_name));
        assertDownloads(row.findViewById(R.id.download), 2003, "syllabus-maths.pdf");
    }

    @Test
    public void collegeStudentWithoutSyllabusIsToldTheCollegeHasPostedNone() {
        StudentSyllabusActivity a = openAs("student3", StudentSyllabusActivity.class, "Syllabus", "Syllabus?batchId=21");
        assertEquals(View.VISIBLE, a.findViewById(R.id.hide_syllabus_list_text).getVisibility());
        assertEquals("Dear Parent, the college has not posted any syllabus for your ward.", text(a.getWindow().getDecorView(), R.id.hide_syllabus_list_text));
    }
}
