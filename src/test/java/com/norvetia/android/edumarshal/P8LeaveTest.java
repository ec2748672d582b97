package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.StudentLeaveActivity;
import com.norvetia.android.edumarshal.activities.StudentLeaveReportActivity;
import com.norvetia.android.edumarshal.activities.TeachersApproveRejectStudentLeave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class P8LeaveTest extends P8Screens {
    /** S08 + T12: a student applies for leave, the teacher approves it, the student sees it approved. */
    @Test
    public void studentLeaveIsApprovedByTeacher() {
        signIn("student2", "Student@123");
        StudentLeaveReportActivity report = open(StudentLeaveReportActivity.class, "Leave");
        awaitRequest("GET api/StudentLeave");
        report.findViewById(R.id.create_leave).performClick();
        assertEquals(StudentLeaveActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        StudentLeaveActivity apply = open(StudentLeaveActivity.class, null);
        awaitRequest("studentLeaveType");
        pickDay(apply, apply.findViewById(R.id.start_date_layout), new Date());
        pickDay(apply, apply.findViewById(R.id.end_date_layout), new Date(System.currentTimeMillis() + 86400000L));
        ((EditText) apply.findViewById(R.id.leave_reason)).setText("Family function");
        apply.findViewById(R.id.submit_leave).performClick();
        awaitToast(apply.getString(R.string.leave_applied_successfully));

        signIn("teacher1", "Teacher@123");
        TeachersApproveRejectStudentLeave approve = open(TeachersApproveRejectStudentLeave.class, "Student Leave");
        awaitRequest("GetStudentBetweenTodayLeave");
        RecyclerView list = approve.findViewById(R.id.approve_reject_list);
        assertTrue(shown(list).contains("Diya Patel"));
        rowWith(list, "Diya Patel").findViewById(R.id.accept).performClick();
        awaitToast("Leave is Approved!");

        signIn("student2", "Student@123");
        StudentLeaveReportActivity again = open(StudentLeaveReportActivity.class, "Leave");
        awaitRequest("GET api/StudentLeave");
        String seen = shown(again.findViewById(R.id.recycler_view_atd_report));
        assertTrue(seen, seen.contains("Family function") && seen.contains("Approved"));
    }

    /** A leave without a reason is refused on the screen and never sent. */
    @Test
    public void leaveWithoutReasonIsRefused() {
        signIn("student1", "Student@123");
        StudentLeaveActivity apply = open(StudentLeaveActivity.class, null);
        awaitRequest("studentLeaveType");
        pickDay(apply, apply.findViewById(R.id.start_date_layout), new Date());
        pickDay(apply, apply.findViewById(R.id.end_date_layout), new Date());
        int before = server.requests.size();
        apply.findViewById(R.id.submit_leave).performClick();
        assertEquals(apply.getString(R.string.all_fields_mandatory), toast());
        assertTrue(server.requests.subList(before, server.requests.size()).stream().noneMatch(r -> r.startsWith("POST")));
    }
}
