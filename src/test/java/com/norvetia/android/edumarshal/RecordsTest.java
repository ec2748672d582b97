package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.BabyDayCareListActivity;
import com.norvetia.android.edumarshal.activities.CalendarActivity;
import com.norvetia.android.edumarshal.activities.StudentEventAttendance;
import com.norvetia.android.edumarshal.activities.StudentMeetingScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AcademicsScreens {

    @Test
    public void parentSeesTheDayCareLogOfTheMonth() {
        JsonObject alert = new JsonObject();
        alert.addProperty("userId", 201);
        alert.addProperty("lable", "Played outside");
        alert.addProperty("dateTimeStampIns", LocalDateTime.now().withHour(13).withMinute(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        server.store.add("dayCareAlerts", "id", alert);
        BabyDayCareListActivity a = openAs("student1", BabyDayCareListActivity.class, "Day Care", "AllDayCareAlert/GetByDate");
        ListView list = a.findViewById(R.id.activity_list);
        idleUntil(() -> list.getAdapter() != null);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("Played outside".equals(text(row = list.getAdapter().getView(i, null, list), R.id.activity_label_tv))) break;
        assertEquals("Played outside", text(row, R.id.activity_label_tv));
        assertTrue(text(row, R.id.activity_label_time).endsWith(" / 1:05 PM"));
    }

    @Test
    public void parentOfAChildWithoutActivityIsToldSo() {
        BabyDayCareListActivity a = openAs("student2", BabyDayCareListActivity.class, "Day Care", "AllDayCareAlert/GetByDate");
        assertEquals(View.VISIBLE, a.findViewById(R.id.baby_hide_msg_layout).getVisibility());
        assertEquals("Please select another month / year , this month / year baby have not any activity", text(a.getWindow().getDecorView(), R.id.no_day_care));
    }

    @Test
    public void studentSeesEventAttendance() throws Exception {
        StudentEventAttendance a = fromMenu(dashboard(signIn("student1", "Student@123")), "Event Attendance", StudentEventAttendance.class);
        awaitRequest("TransportAttendanceReport?admissionNumber=GPS-1001&type=7");
        List<View> rows = rows(a, R.id.rv_event_attendance);
        assertEquals(server.store.where("eventAttendance", "userId", 201).size(), rows.size());
        assertEquals("P", text(rows.get(0), R.id.status));
    }

    @Test
    public void studentSeesMentorMeetings() {
        StudentMeetingScheduleActivity a = openAs("student1", StudentMeetingScheduleActivity.class, "Mentors", "MeetingSchedule");
        View row = row(rows(a, R.id.meeting_recycler_View), R.id.meeting_agenda, "Progress review");
        assertEquals("Meera Iyer", text(row, R.id.meeting_title));
        assertEquals("Room 12", text(row, R.id.meeting_venue));
        assertEquals("10:00 AM", text(row, R.id.meeting_time));
        assertEquals("Meera Iyer", text(a, R.id.mentor_name));
    }

    @Test
    public void userSeesTheHolidaysOfTheAcademicCalendar() {
        LocalDateTime now = LocalDateTime.now();
        JsonObject event = new JsonObject(), circular = new JsonObject();
        event.addProperty("organizationId", 101);
        event.addProperty("title", "Science Fair");
        event.addProperty("startDate", now.toLocalDate().toString());
        event.addProperty("specificSchedule", "[{\"batchId\":\"11\"}]");
        server.store.add("events", "eventId", event);
        circular.addProperty("organizationId", 101);
        circular.addProperty("title", "Fee reminder");
        circular.addProperty("content", "Pay by the tenth.");
        circular.addProperty("startDate", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        circular.add("batchIds", new com.google.gson.JsonArray());
        circular.getAsJsonArray("batchIds").add("11");
        server.store.add("circulars", "newsId", circular);
        CalendarActivity a = openAs("student1", CalendarActivity.class, "Calendar", "StudentMobileApp?selectedDate=");
        ExpandableListView list = a.findViewById(R.id.lvExp);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("Winter Break", text(row, R.id.attendance_reason));
        assertEquals("December", text(row, R.id.attendance_month));
        String month = now.format(DateTimeFormatter.ofPattern("MMMM")), day = now.format(DateTimeFormatter.ofPattern("dd"));
        for (String[] shown : new String[][]{{"1", "Fee reminder"}, {"2", "Science Fair"}}) {
            int group = Integer.parseInt(shown[0]);
            for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++)
                if (shown[1].equals(text(row = list.getExpandableListAdapter().getChildView(group, i, false, null, list), R.id.attendance_reason))) break;
            assertEquals(shown[1], text(row, R.id.attendance_reason));
            assertEquals(month, text(row, R.id.attendance_month));
            assertEquals(day, text(row, R.id.attendance_date));
        }
    }

    @Test
    public void aOneDayHolidayIsListedOnItsDay() {
        JsonObject holiday = new JsonObject();
        holiday.addProperty("organizationId", 101);
        holiday.addProperty("name", "Founders Day");
        holiday.addProperty("startDate", LocalDate.now() + "T00:00:00");
        holiday.add("endDate", JsonNull.INSTANCE);
        server.store.add("holidays", null, holiday);
        try {
            CalendarActivity a = openAs("student1", CalendarActivity.class, "Calendar", "StudentMobileApp?selectedDate=");
            ExpandableListView list = a.findViewById(R.id.lvExp);
            View row = null;
            for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++)
                if ("Founders Day".equals(text(row = list.getExpandableListAdapter().getChildView(0, i, false, null, list), R.id.attendance_reason))) break;
            assertEquals("Founders Day", row == null ? null : text(row, R.id.attendance_reason));
            assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd")), text(row, R.id.attendance_date));
        } finally {
            server.store.remove("holidays", "name", "Founders Day");
        }
    }

    @Test
    @Config(qualifiers = "hi")
    public void aHindiDeviceShowsTheEventOnItsDay() {
        JsonObject event = new JsonObject();
        event.addProperty("organizationId", 101);
        event.addProperty("title", "Parents Day");
        event.addProperty("startDate", LocalDate.now().withDayOfMonth(1).toString());
        server.store.add("events", "eventId", event);
        try {
            CalendarActivity a = openAs("student1", CalendarActivity.class, "Calendar", "StudentMobileApp?selectedDate=");
            ExpandableListView list = a.findViewById(R.id.lvExp);
            View row = null;
            for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(2); i++)
                if ("Parents Day".equals(text(row = list.getExpandableListAdapter().getChildView(2, i, false, null, list), R.id.attendance_reason))) break;
            assertEquals("Parents Day", row == null ? null : text(row, R.id.attendance_reason));
            assertEquals("01", text(row, R.id.attendance_date));
        } finally {
            server.store.remove("events", "title", "Parents Day");
        }
    }
}
