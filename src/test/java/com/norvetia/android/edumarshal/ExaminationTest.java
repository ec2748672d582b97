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

@RunWith(RobolectricTestRunner.class)
public class ExaminationTest extends AcademicsScreens {

    private void assertDownloaded(View v, int blob, String name) {
        assertDownloads(v, blob, name);
        assertTrue(server.requests.contains("GET api/fileblob/" + blob));
    }

    @Test
    public void studentSeesScheduleWithMarksAndDownloadsTheReportCardOfACategory() {
        ExaminationActivity a = openAs("student1", ExaminationActivity.class, "Examination", "StudentExamination/GetByBatchId/11");
        awaitRequest("CCEExamCategory?orgId=101");
        assertEquals("Half Yearly", ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());
        idleUntil(() -> a.findViewById(R.id.exam_list_view) != null);
        ListView list = a.findViewById(R.id.exam_list_view);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mathematics", text(row, R.id.exam_subject));
        assertEquals("Day: Monday", text(row, R.id.exam_day));
        assertEquals("Marks Obtained: 86/100", text(row, R.id.exam_marks));
        View unmarked = list.getAdapter().getView(1, null, list);
        assertEquals("English", text(unmarked, R.id.exam_subject));
        assertEquals("Marks Obtained: 0.0/0.0", text(unmarked, R.id.exam_marks));

        Spinner category = a.findViewById(R.id.select_category);
        category.setSelection(1);
        assertDownloaded(a.findViewById(R.id.report_card_download), 2004, "report-term1.pdf");

        category.setSelection(2);
        idleUntil(() -> true);
        a.findViewById(R.id.report_card_download).performClick();
        idleUntil(() -> "Please contact school".equals(toast()));
    }

    @Test
    public void studentWithoutScheduledExamsIsTold() {
        openAs("student3", ExaminationActivity.class, "Examination", "StudentExamination/GetByBatchId/21");
        assertEquals("No schedule for exam", toast());
    }

    @Test
    public void studentDownloadsAnAdmitCard() {
        StudentAdmitCardDownloadActivity a = openAs("student1", StudentAdmitCardDownloadActivity.class, "Admit Card", "GetByBatchId/11?y=0");
        View card = onlyRow(a, R.id.rv_admit_card, R.id.exam_name_tv, "Half Yearly");
        assertDownloaded(card.findViewById(R.id.download_tv), 2005, "admit-card.pdf");
    }

    @Test
    public void schoolStudentDownloadsAReportCard() {
        ReportCardActivity a = openAs("student1", ReportCardActivity.class, "Report Card", "StudentExtendedRecord");
        View card = onlyRow(a, R.id.circular_list, R.id.title, "report-term1.pdf");
        assertEquals("Sec Name : Term 1", text(card, R.id.sec_name));
        assertDownloaded(card.findViewById(R.id.attachments), 2004, "report-term1.pdf");
    }
}
