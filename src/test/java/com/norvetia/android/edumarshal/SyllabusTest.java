package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.norvetia.android.edumarshal.activities.StudentSyllabusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest extends AcademicsScreens {

    @Test
    public void studentDownloadsTheSyllabusOfASubject() {
        StudentSyllabusActivity a = openAs("student1", StudentSyllabusActivity.class, "Syllabus", "Syllabus?batchId=11");
        View row = row(rows(a, R.id.syllabus_list), R.id.title, "Maths term 1");
        assertEquals("Mathematics", text(row, R.id.subject_name));
        assertDownloads(row.findViewById(R.id.download), 2003, "syllabus-maths.pdf");
    }

    /** Once the syllabus is downloaded, a viewer opens it through the app's file provider, allowed to read it. */
    @Test
    public void downloadedSyllabusOpensInAViewerAllowedToReadIt() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // Downloads in shared storage, as on a phone
        StudentSyllabusActivity a = openAs("student1", StudentSyllabusActivity.class, "Syllabus", "Syllabus?batchId=11");
        View row = row(rows(a, R.id.syllabus_list), R.id.title, "Maths term 1");
        long id = assertDownloads(row.findViewById(R.id.download), 2003, "syllabus-maths.pdf").getId();
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        a.sendBroadcast(done);
        Intent view = nextStarted(a);
        assertEquals("content", view.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(0, shadowOf(a.getApplication()).getReceiversForIntent(done).size());
    }

    @Test
    public void collegeStudentWithoutSyllabusIsToldTheCollegeHasPostedNone() {
        StudentSyllabusActivity a = openAs("student3", StudentSyllabusActivity.class, "Syllabus", "Syllabus?batchId=21");
        assertEquals(View.VISIBLE, a.findViewById(R.id.hide_syllabus_list_text).getVisibility());
        assertEquals("Dear Parent, the college has not posted any syllabus for your ward.", text(a.getWindow().getDecorView(), R.id.hide_syllabus_list_text));
    }
}
