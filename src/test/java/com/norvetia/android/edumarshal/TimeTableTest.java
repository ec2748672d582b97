package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.TimeTableActivity;

import com.norvetia.android.edumarshal.activities.TimeTableListActivity;
import com.norvetia.android.edumarshal.activities.TimeTableListActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTableTest extends AcademicsScreens {

    @Test
    public void studentDownloadsTheClassTimeTable() throws Exception {
        TimeTableListActivity a = fromMenu(dashboard(signIn("student1", "Student@123")), "Time Table", TimeTableListActivity.class);
        awaitRequest("GetStudentTimeTableByBatchId?batchId=11");
        View table = onlyRow(a, R.id.time_table_list, R.id.time_table_name, "Class 5 - A Term 1");
        assertDownloads(table.findViewById(R.id.download_time_table_pdf), 2001, "timetable-5A.pdf");
        assertTrue(server.requests.contains("GET api/fileblob/2001"));
        table.findViewById(R.id.view_time_table).performClick();
        TimeTableActivity t = open(nextStarted(a));
        TabLayout tabs = t.findViewById(R.id.tab_layout);
        assertEquals("Monday", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        idleUntil(() -> true);
        ViewPager pager = t.findViewById(R.id.pager);
        View monday = t.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView();
        assertEquals("1\nMathematics\nMeera Iyer\n08:00 - 08:45\n2\nEnglish\nRavi Menon\n08:45 - 09:30\n", shown(monday));
    }

    /** On a phone with no app that views the time table, its finished download is still reported saved and no longer awaited. */
    @Test
    public void downloadedTimeTableWithoutViewerIsReportedSaved() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // Downloads in shared storage, as on a phone
        TimeTableListActivity a = fromMenu(dashboard(signIn("student1", "Student@123")), "Time Table", TimeTableListActivity.class);
        awaitRequest("GetStudentTimeTableByBatchId?batchId=11");
        View table = onlyRow(a, R.id.time_table_list, R.id.time_table_name, "Class 5 - A Term 1");
        long id = assertDownloads(table.findViewById(R.id.download_time_table_pdf), 2001, "timetable-5A.pdf").getId();
        shadowOf(a.getApplication()).checkActivities(true);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        a.sendBroadcast(done);
        awaitToast("Saved in Downloads");
        assertEquals(0, shadowOf(a.getApplication()).getReceiversForIntent(done).size());
    }

    /** A period that the time table leaves unnumbered shows no number, not the word null. */
    @Test
    public void unnumberedPeriodShowsNoNumber() {
        JsonObject sheet = server.store.one("timeSheets", "batchId", 11);
        String detail = sheet.get("timeSheetDetail").getAsString();
        sheet.addProperty("timeSheetDetail", detail.replace("\"periodNumber\":\"2\"", "\"periodNumber\":null"));
        try {
            TimeTableListActivity a = fromMenu(dashboard(signIn("student1", "Student@123")), "Time Table", TimeTableListActivity.class);
            awaitRequest("GetStudentTimeTableByBatchId?batchId=11");
            onlyRow(a, R.id.time_table_list, R.id.time_table_name, "Class 5 - A Term 1").findViewById(R.id.view_time_table).performClick();
            TimeTableActivity t = open(nextStarted(a));
            ((TabLayout) t.findViewById(R.id.tab_layout)).getTabAt(1).select();
            idleUntil(() -> true);
            View monday = t.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
            assertEquals("1\nMathematics\nMeera Iyer\n08:00 - 08:45\n\nEnglish\nRavi Menon\n08:45 - 09:30\n", shown(monday));
        } finally {
            sheet.addProperty("timeSheetDetail", detail);
        }
    }

    /** Offline, the day-wise time table says there is no connection and leaves no loading dialog blocking it. */
    @Test
    public void dayWiseTimeTableOpenedOfflineIsNotBlocked() {
        signIn("student1", "Student@123");
        offline(() -> open(new Intent(ctx, TimeTableListActivityNew.class).putExtra("toolbarText", "Time Table")));
        assertEquals(ctx.getString(R.string.internet_error), toast());
        assertFalse("loading dialog still up", loading());
    }
}
