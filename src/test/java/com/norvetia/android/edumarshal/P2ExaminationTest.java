package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.activities.ExaminationActivity;
import com.norvetia.android.edumarshal.activities.ReportCardActivity;
import com.norvetia.android.edumarshal.activities.StudentAdmitCardDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class P2ExaminationTest extends P2Screens {

    private void assertDownloaded(ShadowDownloadManager.ShadowRequest d, int blob, String name) {
        assertTrue(d.getUri().toString().endsWith("api/fileblob/" + blob));
        assertEquals(name, d.getTitle().toString());
        assertTrue(server.requests.contains("GET api/fileblob/" + blob));
    }

    @Test
    public void studentSeesScheduleWithMarksAndDownloadsTheReportCardOfACategory() {
        signIn("student1", "Student@123");
        ExaminationActivity a = open(ExaminationActivity.class, "Examination");
        awaitRequest("StudentExamination/GetByBatchId/11");
        awaitRequest("CCEExamCategory?orgId=101");
        assertEquals("Half Yearly", ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());
        idleUntil(() -> a.findViewById(R.id.exam_list_view) != null);
        ListView list = a.findViewById(R.id.exam_list_view);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mathematics", text(row, R.id.exam_subject));
        assertEquals("Day: Monday", text(row, R.id.exam_day));
        assertEquals("Marks Obtained: 86/100", text(row, R.id.exam_marks));

        Spinner category = a.findViewById(R.id.select_category);
        category.setSelection(1);
        int before = downloads();
        a.findViewById(R.id.report_card_download).performClick();
        assertDownloaded(awaitDownload(before), 2004, "report-term1.pdf");

        category.setSelection(2);
        idleUntil(() -> true);
        a.findViewById(R.id.report_card_download).performClick();
        idleUntil(() -> "Please contact school".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void studentWithoutScheduledExamsIsTold() {
        signIn("student3", "Student@123");
        open(ExaminationActivity.class, "Examination");
        awaitRequest("StudentExamination/GetByBatchId/21");
        assertEquals("No schedule for exam", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentDownloadsAnAdmitCard() {
        signIn("student1", "Student@123");
        StudentAdmitCardDownloadActivity a = open(StudentAdmitCardDownloadActivity.class, "Admit Card");
        awaitRequest("GetByBatchId/11?y=0");
        List<View> rows = rows(a, R.id.rv_admit_card);
        assertEquals(1, rows.size());
        assertEquals("Half Yearly", text(rows.get(0), R.id.exam_name_tv));
        int before = downloads();
        rows.get(0).findViewById(R.id.download_tv).performClick();
        assertDownloaded(awaitDownload(before), 2005, "admit-card.pdf");
    }

    @Test
    public void schoolStudentDownloadsAReportCard() {
        signIn("student1", "Student@123");
        ReportCardActivity a = open(ReportCardActivity.class, "Report Card");
        awaitRequest("StudentExtendedRecord");
        List<View> rows = rows(a, R.id.circular_list);
        assertEquals(1, rows.size());
        assertEquals("report-term1.pdf", text(rows.get(0), R.id.title));
        assertEquals("Sec Name : Term 1", text(rows.get(0), R.id.sec_name));
        int before = downloads();
        rows.get(0).findViewById(R.id.attachments).performClick();
        assertDownloaded(awaitDownload(before), 2004, "report-term1.pdf");
    }
}
