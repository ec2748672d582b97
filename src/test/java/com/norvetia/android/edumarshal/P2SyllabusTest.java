package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvetia.android.edumarshal.activities.StudentSyllabusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;


@RunWith(RobolectricTestRunner.class)
public class P2SyllabusTest extends P2Screens {

    @Test
    public void studentDownloadsTheSyllabusOfASubject() {
        signIn("student1", "Student@123");
        StudentSyllabusActivity a = open(StudentSyllabusActivity.class, "Syllabus");
        awaitRequest("Syllabus?batchId=11");
        View row = row(rows(a, R.id.syllabus_list), R.id.title, "Maths term 1");
        assertEquals("Mathematics", text(row, R.id.subject_name));
        int before = downloads();
        row.findViewById(R.id.download).performClick();
        ShadowDownloadManager.ShadowRequest d = awaitDownload(before);
        assertTrue(d.getUri().toString().endsWith("api/fileblob/2003"));
        assertEquals("syllabus-maths.pdf", d.getTitle().toString());
    }

    @Test
    public void collegeStudentWithoutSyllabusIsToldTheCollegeHasPostedNone() {
        signIn("student3", "Student@123");
        StudentSyllabusActivity a = open(StudentSyllabusActivity.class, "Syllabus");
        awaitRequest("Syllabus?batchId=21");
        assertEquals(View.VISIBLE, a.findViewById(R.id.hide_syllabus_list_text).getVisibility());
        assertEquals("Dear Parent, the college has not posted any syllabus for your ward.", text(a.getWindow().getDecorView(), R.id.hide_syllabus_list_text));
    }
}
