package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.StudentLeaveActivity;
import com.norvetia.android.edumarshal.activities.StudentLeaveReportActivity;
import com.norvetia.android.edumarshal.activities.TeachersApplyStudentLeave;
import com.norvetia.android.edumarshal.activities.TeachersApproveRejectStudentLeave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends CampusScreens {
    /** A student applies for leave, the teacher approves it, the student sees it approved. */
    @Test
    public void studentLeaveIsApprovedByTeacher() {
        StudentLeaveReportActivity report = openAs("student2", "Student@123", StudentLeaveReportActivity.class, "Leave", "GET api/StudentLeave");
        report.findViewById(R.id.create_leave).performClick();
        assertEquals(StudentLeaveActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        StudentLeaveActivity apply = open(new Intent(ctx, StudentLeaveActivity.class));
        awaitRequest("studentLeaveType");
        pickDay(apply, apply.findViewById(R.id.start_date_layout), new Date());
        pickDay(apply, apply.findViewById(R.id.end_date_layout), new Date(System.currentTimeMillis() + 86400000L));
        ((EditText) apply.findViewById(R.id.leave_reason)).setText("Family function");
        apply.findViewById(R.id.submit_leave).performClick();
        awaitToast(apply.getString(R.string.leave_applied_successfully));

        TeachersApproveRejectStudentLeave approve = openAs("teacher1", "Teacher@123", TeachersApproveRejectStudentLeave.class, "Student Leave", "GetStudentBetweenTodayLeave");
        RecyclerView list = approve.findViewById(R.id.approve_reject_list);
        assertTrue(shown(list).contains("Diya Patel"));
        rowWith(list, "Diya Patel").findViewById(R.id.accept).performClick();
        awaitToast("Leave is Approved!");

        signIn("student2", "Student@123");
        StudentLeaveReportActivity again = open(StudentLeaveReportActivity.class, "Leave");
        idleUntil(() -> shown(again.findViewById(R.id.recycler_view_atd_report)).contains("Family function"));
        String seen = shown(again.findViewById(R.id.recycler_view_atd_report));
        assertTrue(seen, seen.contains("Family function") && seen.contains("Approved"));
    }

    /** The teacher applies leave for a student of his batch; the student's leave screen shows it approved. */
    @Test
    public void teacherAppliesLeaveForStudent() {
        signIn("teacher1", "Teacher@123");
        TeachersApproveRejectStudentLeave approve = open(TeachersApproveRejectStudentLeave.class, "Student Leave");
        approve.findViewById(R.id.add_new_leave).performClick();
        Intent next = shadowOf(approve).getNextStartedActivity();
        assertEquals(TeachersApplyStudentLeave.class.getName(), next.getComponent().getClassName());
        TeachersApplyStudentLeave apply = Robolectric.buildActivity(TeachersApplyStudentLeave.class, next).setup().get();
        awaitRequest("Batch/101?y=0");
        Spinner batch = apply.findViewById(R.id.batch_spinner), student = apply.findViewById(R.id.student_name_spinner);
        assertEquals("Class 5(Class 5 - A)", batch.getAdapter().getItem(1));
        batch.getOnItemSelectedListener().onItemSelected(batch, null, 1, 1);
        awaitRequest("GetStudentByBatch/11");
        assertTrue(((String) student.getAdapter().getItem(1)).startsWith("Aarav "));
        student.getOnItemSelectedListener().onItemSelected(student, null, 1, 1);
        pickDay(apply, apply.findViewById(R.id.start_date_linear), new Date());
        pickDay(apply, apply.findViewById(R.id.end_date_linear), new Date());
        ((EditText) apply.findViewById(R.id.teacher_leave_reason)).setText("Fever, parent called");
        apply.findViewById(R.id.teacher_submit_leave).performClick();
        awaitToast(apply.getString(R.string.leave_applied_successfully));

        signIn("student1", "Student@123");
        StudentLeaveReportActivity mine = open(StudentLeaveReportActivity.class, "Leave");
        idleUntil(() -> shown(mine.findViewById(R.id.recycler_view_atd_report)).contains("Fever, parent called"));
        assertTrue(shown(mine.findViewById(R.id.recycler_view_atd_report)).contains("Approved"));
    }

    /** A leave sent with the student left unpicked is not filed for the batch's last listed student. */
    @Test
    public void teacherLeaveWithoutStudentIsNotFiledForAnother() {
        signIn("teacher1", "Teacher@123");
        TeachersApplyStudentLeave apply = open(TeachersApplyStudentLeave.class, new Intent(ctx, TeachersApplyStudentLeave.class));
        awaitRequest("Batch/101?y=0");
        Spinner batch = apply.findViewById(R.id.batch_spinner);
        batch.getOnItemSelectedListener().onItemSelected(batch, null, 1, 1);
        awaitRequest("GetStudentByBatch/11");
        pickDay(apply, apply.findViewById(R.id.start_date_linear), new Date());
        pickDay(apply, apply.findViewById(R.id.end_date_linear), new Date());
        ((EditText) apply.findViewById(R.id.teacher_leave_reason)).setText("No student picked");
        int before = server.requests.size();
        apply.findViewById(R.id.teacher_submit_leave).performClick();
        awaitSince(before, "POST api/Leave");
        try {
            assertTrue(toast(), toast().contains("Select a student."));
            assertEquals(0, server.store.where("leaves", "reason", "No student picked").size());
        } finally {
            server.store.remove("leaves", "reason", "No student picked");
        }
    }

    /** A leave without a reason is refused on the screen and never sent. */
    @Test
    public void leaveWithoutReasonIsRefused() {
        signIn("student1", "Student@123");
        StudentLeaveActivity apply = open(new Intent(ctx, StudentLeaveActivity.class));
        awaitRequest("studentLeaveType");
        pickDay(apply, apply.findViewById(R.id.start_date_layout), new Date());
        pickDay(apply, apply.findViewById(R.id.end_date_layout), new Date());
        int before = server.requests.size();
        apply.findViewById(R.id.submit_leave).performClick();
        assertEquals(apply.getString(R.string.all_fields_mandatory), toast());
        assertEquals(0, sent(before, "POST"));
    }

    /** A school that turns leave types on but has none for students: the student's leave is still sent. */
    @Test
    public void leaveIsSentWhenSchoolHasNoStudentLeaveType() {
        JsonObject setting = new JsonObject();
        setting.addProperty("organizationId", 101);
        setting.addProperty("moduleKey", "studentLeaveType");
        setting.addProperty("moduleValue", "1");
        server.store.add("moduleSettings", "id", setting);
        JsonObject sick = server.store.one("leaveTypes", "leaveId", 1);
        sick.addProperty("isStudentLeaveType", false);
        try {
            signIn("student1", "Student@123");
            StudentLeaveActivity apply = open(new Intent(ctx, StudentLeaveActivity.class));
            awaitRequest("LeaveType?isStudentLeaveType=0");
            pickDay(apply, apply.findViewById(R.id.start_date_layout), new Date());
            pickDay(apply, apply.findViewById(R.id.end_date_layout), new Date());
            ((EditText) apply.findViewById(R.id.leave_reason)).setText("Dental appointment");
            apply.findViewById(R.id.submit_leave).performClick();
            awaitToast(apply.getString(R.string.leave_applied_successfully));
        } finally {
            server.store.remove("moduleSettings", "moduleKey", "studentLeaveType");
            sick.addProperty("isStudentLeaveType", true);
            server.store.remove("leaves", "reason", "Dental appointment");
        }
    }
}
