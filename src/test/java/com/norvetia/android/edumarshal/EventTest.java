package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.activities.CircularNoticeActivity;
import com.norvetia.android.edumarshal.activities.TeacherEventListActivity;
import com.norvetia.android.edumarshal.activities.TeachersEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EventTest extends CommunicationScreens {
    /** A teacher sees the school's events, adds one for her classes, and finds it in the list; a student of them finds it on the Events tab. */
    @Test
    public void teacherEventReachesStudents() {
        TeacherEventListActivity list = openAs("teacher1", "Teacher@123", TeacherEventListActivity.class, "Events", "GET api/Event");
        assertTrue(shown(list.findViewById(R.id.event_recycler_list)).contains("Annual Sports Day"));
        list.findViewById(R.id.add_event).performClick();
        assertEquals(TeachersEventActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        TeachersEventActivity add = newEvent();
        select(add, R.id.event_type_spinner, 2);
        add.findViewById(R.id.checkbox_all).performClick();
        add.findViewById(R.id.event_submit).performClick();
        awaitToast("Event Added");

        TeacherEventListActivity after = open(TeacherEventListActivity.class, "Events", "GET api/Event");
        String seen = shown(after.findViewById(R.id.event_recycler_list));
        assertTrue(seen, seen.contains("Title : Science fair") && seen.contains("Title : Annual Sports Day"));

        signIn("student1", "Student@123");
        CircularNoticeActivity board = open(CircularNoticeActivity.class, "Notice Board");
        int before = server.requests.size();
        ((TabLayout) board.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shown(board.findViewById(R.id.pager));
        awaitSince(before, "GET api/Event?orgId=101");
        String events = shown(board.findViewById(R.id.notice_list));
        assertTrue(events, events.contains("Science fair\nProjects in the lab.") && events.contains("Annual Sports Day\nRaces and games on the main ground.\n20 Dec"));
    }

    /** An event without a type is refused on the screen and never sent. */
    @Test
    public void eventWithoutTypeIsRefused() {
        signIn("teacher1", "Teacher@123");
        assertRefused(newEvent().findViewById(R.id.event_submit), "Please select event type");
    }

    /** An event for classes is refused while no class is ticked, also after the all-classes switch was turned on and off again. */
    @Test
    public void eventWithoutClassesIsRefused() {
        signIn("teacher1", "Teacher@123");
        TeachersEventActivity add = newEvent();
        select(add, R.id.event_type_spinner, 2);
        add.findViewById(R.id.switch_batch).performClick();
        add.findViewById(R.id.switch_batch).performClick();
        assertRefused(add.findViewById(R.id.event_submit), "Please select batch");
    }

    /** A class event added with the holiday switch on is sent as a holiday. */
    @Test
    public void classEventMarkedHolidayIsSentAsHoliday() {
        signIn("teacher1", "Teacher@123");
        TeachersEventActivity add = newEvent();
        ((EditText) add.findViewById(R.id.event_name_et)).setText("Winter break");
        select(add, R.id.event_type_spinner, 2);
        add.findViewById(R.id.checkbox_all).performClick();
        add.findViewById(R.id.switch_holiday).performClick();
        add.findViewById(R.id.event_submit).performClick();
        awaitToast("Event Added");
        assertTrue(server.store.one("events", "title", "Winter break").get("isHoliday").getAsBoolean());
    }

    /** The events screen, left and resumed, listens once for finished downloads, and no longer once closed. */
    @Test
    public void eventListListensForDownloadsOnce() {
        signIn("teacher1", "Teacher@123");
        ActivityController<TeacherEventListActivity> c = Robolectric.buildActivity(TeacherEventListActivity.class,
                new Intent(ctx, TeacherEventListActivity.class).putExtra("toolbarText", "Events")).setup();
        awaitRequest("GET api/Event");
        Intent done = new Intent(Constants.DownloadComplete);
        c.pause().resume();
        assertEquals(1, shadowOf(c.get().getApplication()).getReceiversForIntent(done).size());
        c.pause().stop().destroy();
        assertEquals(0, shadowOf(c.get().getApplication()).getReceiversForIntent(done).size());
    }

    /** Opens the new-event form and fills in the Science fair: name, today as its days, 10:30 as its times, description. */
    private TeachersEventActivity newEvent() {
        TeachersEventActivity add = open(TeachersEventActivity.class, null, "GET api/Batch/101");
        ((EditText) add.findViewById(R.id.event_name_et)).setText("Science fair");
        pickDay(add, add.findViewById(R.id.event_start_date_layout), new Date());
        pickDay(add, add.findViewById(R.id.event_end_date_layout), new Date());
        pickTime(add.findViewById(R.id.event_start_time_layout), 10, 30);
        pickTime(add.findViewById(R.id.event_end_time_layout), 10, 30);
        ((EditText) add.findViewById(R.id.event_description_et)).setText("Projects in the lab.");
        return add;
    }
}
