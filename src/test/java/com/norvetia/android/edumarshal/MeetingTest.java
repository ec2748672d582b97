package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.StudentMeetingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends ClassroomScreens {
    @Test
    public void teacherListsTheDaysMeetingsAndDeletesOne() {
        StudentMeetingActivity a = openAs("teacher1", "Teacher@123", StudentMeetingActivity.class, "Meetings", "MeetingSchedule");
        pickDate(a.findViewById(R.id.tv_date_picker), 2026, 11, 10);
        RecyclerView rv = a.findViewById(R.id.student_meeting_list_rv);
        String shown = rows(rv);
        assertTrue(shown, shown.contains("Title: ANNUAL DAY PLANNING") && shown.contains("Title: SCIENCE FAIR BRIEFING"));

        row(rv, 0).findViewById(R.id.delete_meeting).performClick();
        confirm();
        awaitToast("Meeting deleted Successfully.");
        idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertFalse(rows(rv).contains("ANNUAL DAY PLANNING"));
    }
}
