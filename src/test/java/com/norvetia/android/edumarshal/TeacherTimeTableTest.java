package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.TeacherTimeTableActivity;
import com.norvetia.android.edumarshal.model.TimeTableModelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeacherTimeTableTest extends AcademicsScreens {

    @Test
    public void teacherSeesOwnPeriodsAcrossBatchesInWeekOrder() throws Exception {
        TeacherTimeTableActivity a = fromMenu(dashboard(signIn("teacher1", "Teacher@123")), "Time Table", TeacherTimeTableActivity.class);
        awaitRequest("batchId=12");
        RecyclerView rv = a.findViewById(R.id.teacher_time_table_recycler);
        idleUntil(() -> rv.getAdapter() != null);
        List<TimeTableModelData> rows = adapterData(rv.getAdapter(), "timeTableModelData");
        assertEquals(3, rows.size());
        assertEquals("Monday, Period 1", rows.get(0).getTime());
        assertEquals("Mathematics", rows.get(0).getSubject());
        assertEquals("Class 6 - A", rows.get(1).getBatch());
        assertEquals("Tuesday, Period 1", rows.get(2).getTime());
    }
}
