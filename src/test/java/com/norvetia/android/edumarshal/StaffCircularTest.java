package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.CircularForTeachers;
import com.norvetia.android.edumarshal.activities.SOPsForTeachers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffCircularTest extends CommunicationScreens {
    /** A teacher reads the circulars addressed to staff; SOPs are not among them. */
    @Test
    public void staffCircularsListsCircularsNotSops() {
        CircularForTeachers screen = openAs("teacher1", "Teacher@123", CircularForTeachers.class, "Staff Circulars", "GET api/TeacherCircular");
        String seen = shown(screen.findViewById(R.id.circular_list));
        assertTrue(seen, seen.contains("Staff meeting on Friday") && seen.contains("All staff meet in the hall at 3 pm."));
        assertFalse(seen, seen.contains("Fire drill procedure"));
    }

    /** A teacher reads the SOPs and downloads one's document. */
    @Test
    public void sopDocumentIsDownloaded() {
        SOPsForTeachers screen = openAs("teacher1", "Teacher@123", SOPsForTeachers.class, "SOPs", "isSopCircular=yes");
        RecyclerView list = screen.findViewById(R.id.circular_list);
        String seen = shown(list);
        assertTrue(seen, seen.contains("Fire drill procedure") && !seen.contains("Staff meeting on Friday"));
        download(row(list, 0).findViewById(R.id.sopattachments));
        awaitRequest("GET api/fileblob/1?mode=1");
    }
}
