package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.CircularForTeachers;
import com.norvetia.android.edumarshal.activities.SOPsForTeachers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P7StaffCircularTest extends P7Screens {
    /** T31: a teacher reads the circulars addressed to staff; SOPs are not among them. */
    @Test
    public void staffCircularsListsCircularsNotSops() {
        signIn("teacher1", "Teacher@123");
        CircularForTeachers screen = open(CircularForTeachers.class, "Staff Circulars");
        awaitRequest("GET api/TeacherCircular");
        String seen = shown(screen.findViewById(R.id.circular_list));
        assertTrue(seen, seen.contains("Staff meeting on Friday") && seen.contains("All staff meet in the hall at 3 pm."));
        assertFalse(seen, seen.contains("Fire drill procedure"));
    }

    /** T32: a teacher reads the SOPs and downloads one's document. */
    @Test
    public void sopDocumentIsDownloaded() {
        signIn("teacher1", "Teacher@123");
        SOPsForTeachers screen = open(SOPsForTeachers.class, "SOPs");
        awaitRequest("isSopCircular=yes");
        RecyclerView list = screen.findViewById(R.id.circular_list);
        String seen = shown(list);
        assertTrue(seen, seen.contains("Fire drill procedure") && !seen.contains("Staff meeting on Friday"));
        row(list, 0).findViewById(R.id.sopattachments).performClick();
        awaitRequest("GET api/fileblob/1?mode=1");
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(dm).getRequestCount() == 1);
    }
}
