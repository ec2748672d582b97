package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.TeacherApplyLeave;
import com.norvetia.android.edumarshal.activities.TeacherAttendanceApproveActivity;
import com.norvetia.android.edumarshal.activities.TeachersMyLeaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StaffLeaveTest extends CampusScreens {
    /** The teacher's apply-leave screen with casual leave picked and its balance loaded. */
    private TeacherApplyLeave applyForCasualLeave() {
        TeacherApplyLeave apply = openAs("teacher1", "Teacher@123", TeacherApplyLeave.class, "Apply Leave", "GET api/LeaveType");
        Spinner type = apply.findViewById(R.id.leave_type_spinner);
        type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
        awaitRequest("MobileLeaveApi?leaveTypeId=2&userId=211");
        return apply;
    }

    /** A teacher applies for casual leave (yesterday is refused, a later day with a lower day of the month taken), logs out, her reporting manager approves it, and her leave screen shows the approval and the lower balance. */
    @Test
    public void staffLeaveIsApprovedAndBalanceDrops() {
        TeacherApplyLeave apply = applyForCasualLeave();
        assertEquals("8.0", text(apply, R.id.leave_balance));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDay(apply, apply.findViewById(R.id.start_date_layout), day.getTime());
        awaitToast("Past Date selection is disabled for you.");
        assertEquals("", text(apply, R.id.start_date_tv));
        // the 1st and 2nd of the month after next: later days, whatever today's day of the month
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, 2);
        day.set(Calendar.DAY_OF_MONTH, 1);
        pickDay(apply, apply.findViewById(R.id.start_date_layout), day.getTime());
        String first = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()), text(apply, R.id.start_date_tv));
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDay(apply, apply.findViewById(R.id.end_date_layout), day.getTime());
        ((EditText) apply.findViewById(R.id.leave_reason)).setText("Sister's wedding");
        apply.findViewById(R.id.leave_submit_btn).performClick();
        awaitToast(apply.getString(R.string.leave_applied_successfully));
        assertEquals(first + "T00:00:00", server.store.one("leaves", "reason", "Sister's wedding").get("startDate").getAsString());

        org.robolectric.Robolectric.buildActivity(com.norvetia.android.edumarshal.activities.LogoutActivity.class).setup();
        TeacherAttendanceApproveActivity approve = openAs("teacher2", "Teacher@123", TeacherAttendanceApproveActivity.class, "Leave Approval", "ReportyLeave?RequestStatus=1");
        RecyclerView list = approve.findViewById(R.id.recycler_view_atd_report);
        String pending = allRows(list);
        assertTrue(pending, pending.contains("Meera Iyer") && pending.contains("Sister's wedding"));
        row(list, 0).findViewById(R.id.button_1).performClick();
        awaitToast("You have approved the leave. ");

        org.robolectric.Robolectric.buildActivity(com.norvetia.android.edumarshal.activities.LogoutActivity.class).setup();
        TeachersMyLeaveActivity mine = openAs("teacher1", "Teacher@123", TeachersMyLeaveActivity.class, "My Leave", "GET api/StudentLeave");
        awaitRequest("DownloadEmployeeAttendance");
        String balance = allRows(mine.findViewById(R.id.leave_balance_recyclerview));
        assertTrue(balance, balance.contains("Casual Leave") && balance.contains("6.0"));
        RecyclerView history = mine.findViewById(R.id.leave_history_recyclerview);
        RecyclerView steps = row(history, 0).findViewById(R.id.recycler_view_stts_report);
        assertTrue(allRows(steps).contains("Approved by Arjun Rao"));
    }

    /** A pending leave whose day count the server leaves empty is still listed for approval, its count shown as "-". */
    @Test
    public void leaveWithoutDayCountIsListed() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/ReportyLeave", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"id\": 901, \"studentFullName\": \"Meera Iyer\", "
                + "\"reason\": \"Fever\", \"appliedOn\": \"2026-12-01T09:00:00\", \"startDate\": \"2026-12-02T00:00:00\", \"endDate\": \"2026-12-03T00:00:00\", "
                + "\"name\": \"Casual Leave\", \"leavetType\": 2, \"userId\": 211, \"hierarchy\": 1, \"leaveRequestBy\": 211, \"requsetApprovalFlowId\": 901, "
                + "\"totalDaysCount\": null, \"balanceLeaveCount\": 8.0}]", JsonArray.class));
        TeacherAttendanceApproveActivity approve = openAs("teacher2", "Teacher@123", TeacherAttendanceApproveActivity.class, "Leave Approval", "ReportyLeave?RequestStatus=1");
        String pending = allRows(approve.findViewById(R.id.recycler_view_atd_report));
        assertTrue(pending, pending.contains("Fever") && pending.contains("Leave Count: -"));
    }

    /** Of two pending leaves, the one whose reply carries no hierarchy is at the first level: approved, not forwarded like the one before it. */
    @Test
    public void leaveWithoutHierarchyIsApprovedNotForwarded() {
        AtomicBoolean once = new AtomicBoolean(true);
        String leave = "{\"id\": %d, \"studentFullName\": \"Meera Iyer\", \"reason\": \"Fever\", \"appliedOn\": \"2026-12-01T09:00:00\", "
                + "\"startDate\": \"2026-12-02T00:00:00\", \"endDate\": \"2026-12-03T00:00:00\", \"name\": \"Casual Leave\"%s}";
        server.on("GET", "api/ReportyLeave", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("["
                + String.format(leave, 901, ", \"hierarchy\": 2") + ", " + String.format(leave, 902, "") + "]", JsonArray.class));
        TeacherAttendanceApproveActivity approve = openAs("teacher2", "Teacher@123", TeacherAttendanceApproveActivity.class, "Leave Approval", "ReportyLeave?RequestStatus=1");
        RecyclerView list = approve.findViewById(R.id.recycler_view_atd_report);
        assertEquals("FORWARD", text(row(list, 0), R.id.button_1));
        assertEquals("APPROVE", text(row(list, 1), R.id.button_1));
    }

    /** A leave applied at a whole second and not yet in any approval flow is still in the teacher's leave history. */
    @Test
    public void leaveWithoutApprovalStepsIsInHistory() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/StudentLeave", r -> r.q("Date") != null || !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"reason\": \"Conference\", "
                + "\"appliedOn\": \"2026-12-01T09:00:00\", \"startDate\": \"2026-12-02T00:00:00\", \"endDate\": \"2026-12-03T00:00:00\", "
                + "\"status\": \"Pending\", \"leaveApprovalList\": null}]", JsonArray.class));
        TeachersMyLeaveActivity mine = openAs("teacher1", "Teacher@123", TeachersMyLeaveActivity.class, "My Leave", "GET api/StudentLeave");
        awaitRequest("DownloadEmployeeAttendance");
        String history = allRows(mine.findViewById(R.id.leave_history_recyclerview));
        assertTrue(history, history.contains("Conference") && history.contains("01 Dec 2026"));
    }

    /** A half-day shift picked while both dates were one day is not sent once the end date moves to the next day. */
    @Test
    public void halfDayShiftIsNotSentForATwoDayLeave() {
        TeacherApplyLeave apply = applyForCasualLeave();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 2);
        day.set(Calendar.DAY_OF_MONTH, 10);
        pickDay(apply, apply.findViewById(R.id.start_date_layout), day.getTime());
        pickDay(apply, apply.findViewById(R.id.end_date_layout), day.getTime());
        apply.findViewById(R.id.half_leave_checkbox).performClick();
        select(apply.findViewById(R.id.leave_shift_spinner), "First Half");
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDay(apply, apply.findViewById(R.id.end_date_layout), day.getTime());
        ((EditText) apply.findViewById(R.id.leave_reason)).setText("Two days at a workshop");
        apply.findViewById(R.id.leave_submit_btn).performClick();
        try {
            awaitToast(apply.getString(R.string.leave_applied_successfully));
            assertFalse(server.store.one("leaves", "reason", "Two days at a workshop").has("firstShift"));
        } finally {
            server.store.remove("leaves", "reason", "Two days at a workshop");
        }
    }

    /** With the school's time row turned on, the start and end times the teacher picks go with the leave request. */
    @Test
    public void pickedTimesAreSentWithTheLeave() {
        JsonObject setting = server.store.one("moduleSettings", "moduleKey", "atdDisableDefaultPresent").deepCopy();
        setting.remove("id");
        setting.addProperty("moduleKey", "enableTimeOnEmpLeave");
        setting.addProperty("moduleValue", "1");
        server.store.add("moduleSettings", "id", setting);
        try {
            dashboard(signIn("teacher1", "Teacher@123"));
            idleUntil(() -> "1".equals(Utils.getModuleValue("enableTimeOnEmpLeave")));
            TeacherApplyLeave apply = applyForCasualLeave();
            assertEquals(View.VISIBLE, apply.findViewById(R.id.time_layout).getVisibility());
            Calendar day = Calendar.getInstance();
            day.add(Calendar.MONTH, 2);
            day.set(Calendar.DAY_OF_MONTH, 12);
            pickDay(apply, apply.findViewById(R.id.start_date_layout), day.getTime());
            pickDay(apply, apply.findViewById(R.id.end_date_layout), day.getTime());
            pickTime(apply.findViewById(R.id.start_time_tv), 9, 30);
            pickTime(apply.findViewById(R.id.end_time_tv), 13, 0);
            ((EditText) apply.findViewById(R.id.leave_reason)).setText("Doctor's appointment");
            apply.findViewById(R.id.leave_submit_btn).performClick();
            awaitToast(apply.getString(R.string.leave_applied_successfully));
            JsonObject sent = server.store.one("leaves", "reason", "Doctor's appointment");
            assertTrue(sent.toString(), sent.has("startTime") && sent.get("startTime").getAsString().endsWith(" 09:30 AM"));
            assertTrue(sent.toString(), sent.has("endTime") && sent.get("endTime").getAsString().endsWith(" 01:00 PM"));
        } finally {
            server.store.remove("moduleSettings", "moduleKey", "enableTimeOnEmpLeave");
            server.store.remove("leaves", "reason", "Doctor's appointment");
        }
    }
}
