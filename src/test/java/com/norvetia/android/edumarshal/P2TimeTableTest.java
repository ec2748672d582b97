package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norvetia.android.edumarshal.activities.TimeTableListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class P2TimeTableTest extends P2Screens {

    @Test
    public void studentDownloadsTheClassTimeTable() throws Exception {
        TimeTableListActivity a = fromMenu(dashboard("student1", "Student@123"), "Time Table", TimeTableListActivity.class);
        awaitRequest("GetStudentTimeTableByBatchId?batchId=11");
        List<View> rows = rows(a, R.id.time_table_list);
        assertEquals(1, rows.size());
        assertEquals("Class 5 - A Term 1", text(rows.get(0), R.id.time_table_name));
        int before = downloads();
        rows.get(0).findViewById(R.id.download_time_table_pdf).performClick();
        ShadowDownloadManager.ShadowRequest d = awaitDownload(before);
        assertTrue(d.getUri().toString().endsWith("api/fileblob/2001"));
        assertEquals("timetable-5A.pdf", d.getTitle().toString());
        assertTrue(server.requests.contains("GET api/fileblob/2001"));
    }
}
