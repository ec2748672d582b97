package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.AttendanceActivity;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.MarkGroupAttendanceActivity;
import com.norvetia.android.edumarshal.activities.SubjectSchedulesActivity;
import com.norvetia.android.edumarshal.activities.TeacherCollegeAttendance;
import com.norvetia.android.edumarshal.activities.TeacherCollegeExtraAttendance;
import com.norvetia.android.edumarshal.activities.TeacherCollegeExtraCirAttendance;
import com.norvetia.android.edumarshal.activities.TeacherNdimAttendance;
import com.norvetia.android.edumarshal.activities.Teachernadmincoursecoverage;
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherAttendanceTest extends AttendanceScreens {

    /** The server is shared by all test classes: take back the marks and topics these tests made. */
    @After
    public void forgetMarks() {
        for (String c : new String[]{"studentAttendance", "eventAttendance", "classCoverages", "planCoverages"})
            server.store.where(c, null, null).stream().filter(o -> o.has("markedBy") || "Projectile motion".equals(o.get("sessionTopic") == null ? null : o.get("sessionTopic").getAsString()))
                    .forEach(server.store.all(c)::remove);
        server.store.remove("moduleSettings", "moduleKey", "sendAbsentPresentSmsBatchWise");
        server.store.all("extraLectures").asList().clear();
        server.store.remove("leaves", "reason", "High fever");
    }

    private static List<JsonObject> marks(int user, int subject) {
        List<JsonObject> found = server.store.where("studentAttendance", "attendeeUserID", user);
        found.removeIf(a -> a.get("subjectId").getAsInt() != subject || !LocalDate.now().toString().equals(a.get("date").getAsString()));
        return found;
    }

    private static String label(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text3)).getText().toString();
    }

    /** teacher1's daily attendance screen with his first batch's two students listed. */
    private TeachersAttendanceActivity classList() {
        signIn("teacher1", "Teacher@123");
        TeachersAttendanceActivity a = open(TeachersAttendanceActivity.class, "Attendance");
        assertTrue(!a.findViewById(R.id.present_btn).isShown() && !a.findViewById(R.id.absent_btn).isShown() && !a.findViewById(R.id.delete_btn).isShown()
                && !a.findViewById(R.id.select_all).isShown());
        pick(a.findViewById(R.id.batch), 1);
        ListView list = a.findViewById(R.id.attendance_listview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        settle();
        assertTrue(a.findViewById(R.id.present_btn).isShown() && a.findViewById(R.id.absent_btn).isShown() && a.findViewById(R.id.delete_btn).isShown());
        return a;
    }

    @Test
    public void schoolTeacherMarksStudentPresentAndStudentSeesIt() {
        TeachersAttendanceActivity a = classList();
        ListView list = a.findViewById(R.id.attendance_listview);
        assertEquals("--", label(list, 0));
        int before = server.requests.size();
        a.findViewById(R.id.present_btn).performClick();
        assertEquals("Please select any student.", ((TextView) showing(0).findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        confirm();
        assertEquals(0, sent(before, "PUT"));
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.present_btn).performClick();
        confirm();
        idleUntil(() -> "Attendance marked successfully.".equals(toast()) && "P".equals(label(list, 0)));
        assertEquals(1, marks(201, 0).size());

        signIn("student1", "Student@123");
        AttendanceActivity s = open(AttendanceActivity.class, "Attendance");
        TextView present = s.findViewById(R.id.total_present_tv);
        idleUntil(() -> "1".equals(present.getText().toString()));
        assertEquals("0", text(s, R.id.total_absent_tv));
    }

    /** Turns on the school's batch-wise absent/present SMS, which shows the present-list button. */
    private void enableBatchWiseSms() {
        JsonObject smsSetting = new JsonObject();
        smsSetting.addProperty("organizationId", 101);
        smsSetting.addProperty("moduleKey", "sendAbsentPresentSmsBatchWise");
        smsSetting.addProperty("moduleValue", "1");
        server.store.add("moduleSettings", null, smsSetting);
    }

    @Test
    public void schoolTeacherMarksAbsentAndTextsTheParent() {
        enableBatchWiseSms();
        TeachersAttendanceActivity a = classList();
        ListView list = a.findViewById(R.id.attendance_listview);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.absent_btn).performClick();
        confirm();
        idleUntil(() -> "A".equals(label(list, 0)));
        assertTrue(marks(201, 0).get(0).get("isAbsent").getAsBoolean());

        assertEquals(View.VISIBLE, a.findViewById(R.id.presentList).getVisibility());
        a.findViewById(R.id.presentList).performClick();
        Dialog sms = showing(R.id.absentBtn);
        sms.findViewById(R.id.absentBtn).performClick();
        assertEquals("Total Students Absent :- 1", ((TextView) sms.findViewById(R.id.total_students)).getText().toString());
        sms.findViewById(R.id.textview_selectnone).performClick();
        idleUntil(() -> ctx.getString(R.string.sms_send_successful).equals(toast()));
        assertTrue(server.store.where("sms", "userId", 201).stream().anyMatch(m -> m.get("msg").getAsString().contains("absent today")));
    }

    /** The present list (today's, for the SMS) does not move a later mark off the day the teacher picked. */
    @Test
    public void schoolTeacherMarksPickedDayAfterOpeningPresentList() {
        enableBatchWiseSms();
        TeachersAttendanceActivity a = classList();
        LocalDate day = LocalDate.now().minusDays(1);
        pickDay(a, a.findViewById(R.id.calendarlayout), java.util.Date.from(day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant()));
        settle();
        a.findViewById(R.id.presentList).performClick();
        showing(R.id.absentBtn).dismiss();
        ListView list = a.findViewById(R.id.attendance_listview);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.present_btn).performClick();
        confirm();
        idleUntil(() -> "P".equals(label(list, 0)));
        List<JsonObject> saved = server.store.where("studentAttendance", "attendeeUserID", 201);
        assertEquals(1, saved.size());
        assertEquals(day.toString(), saved.get(0).get("date").getAsString());
    }

    @Test
    public void schoolTeacherAcceptsStudentsLeaveFromTheDayList() {
        JsonObject leave = new JsonObject();
        leave.addProperty("userId", 201);
        leave.addProperty("roleId", 1);
        leave.addProperty("organizationId", 101);
        leave.addProperty("startDate", LocalDate.now() + "T00:00:00");
        leave.addProperty("endDate", LocalDate.now() + "T00:00:00");
        leave.addProperty("reason", "High fever");
        leave.addProperty("status", 0);
        server.store.add("leaves", "id", leave);
        TeachersAttendanceActivity a = classList();
        ListView list = a.findViewById(R.id.attendance_listview);
        assertEquals("L", label(list, 0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.text3).performClick();
        Dialog d = showing(R.id.radioGroup);
        d.findViewById(R.id.ok).performClick();
        assertEquals(ctx.getString(R.string.all_fields_mandatory), toast());
        d.findViewById(R.id.radioButton1).performClick();
        d.findViewById(R.id.ok).performClick();
        idleUntil(() -> "LA".equals(label(list, 0)) && ctx.getString(R.string.status_changed).equals(toast()));
        assertTrue(text(a, R.id.leaveAccept).endsWith("accepted: 1"));
        assertEquals(1, server.store.one("leaves", "reason", "High fever").get("status").getAsInt());
    }

    /** On a day of the school's holiday list, the day list shows every student's label as H. */
    @Test
    public void schoolTeacherSeesHolidayOnTheDayList() {
        JsonObject holiday = new JsonObject();
        holiday.addProperty("organizationId", 101);
        holiday.addProperty("name", "Sports day holiday");
        holiday.addProperty("startDate", LocalDate.now() + "T00:00:00");
        server.store.add("holidays", null, holiday);
        try {
            TeachersAttendanceActivity a = classList();
            assertEquals("H", label(a.findViewById(R.id.attendance_listview), 0));
        } finally {
            server.store.remove("holidays", "name", "Sports day holiday");
        }
    }

    @Test
    public void collegeTeacherRecordsTopicThenMarksLecture() {
        signIn("teacher2", "Teacher@123");
        TeacherNdimAttendance a = open(TeacherNdimAttendance.class, "Attendance");
        pick(a.findViewById(R.id.batch_spinner), 1);
        pick(a.findViewById(R.id.subject_name_spinner), 1);
        Dialog coverage = showing(R.id.cc_content);
        coverage.findViewById(R.id.cc_submit_button).performClick();
        assertEquals("Please enter class topic", toast());
        assertTrue(coverage.isShowing());
        ((EditText) coverage.findViewById(R.id.cc_content)).setText("Projectile motion");
        coverage.findViewById(R.id.cc_submit_button).performClick();
        idleUntil(() -> a.attendanceListData.size() == 1);
        assertEquals("--", a.attendanceListData.get(0).getAttendanceLabel());
        assertTrue(server.store.where("classCoverages", "sessionTopic", "Projectile motion").stream()
                .anyMatch(c -> c.get("subjectId").getAsString().equals("311") && c.get("dateofClass").getAsString().startsWith(LocalDate.now().toString())));

        a.findViewById(R.id.lessonplan_la).performClick();
        Intent plan = nextStarted(a);
        Teachernadmincoursecoverage p = open(plan);
        RecyclerView topics = p.findViewById(R.id.course_coverage_list);
        idleUntil(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 1);
        assertEquals("Kinematics", text(bound(topics, 0), R.id.topic_course));
        assertTrue(!((CheckBox) bound(topics, 0).findViewById(R.id.coverage_checkbox)).isChecked());
        row(topics, 0).findViewById(R.id.coverage_checkbox).performClick();
        int saved = server.requests.size();
        p.findViewById(R.id.save_btn).performClick();
        awaitSince(saved, "POST api/ClassCoverage");
        idleUntil(() -> "Course Coverage updated".equals(toast()));
        Teachernadmincoursecoverage again = open(plan);
        RecyclerView topics2 = again.findViewById(R.id.course_coverage_list);
        idleUntil(() -> topics2.getAdapter() != null && topics2.getAdapter().getItemCount() == 1);
        CheckBox covered = bound(topics2, 0).findViewById(R.id.coverage_checkbox);
        assertTrue(covered.isChecked() && !covered.isEnabled());
        assertEquals(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy").format(LocalDate.now()), text(bound(topics2, 0), R.id.date_of_course));

        a.findViewById(R.id.tv_present_all).performClick();
        confirm();
        idleUntil(() -> "P".equals(a.attendanceListData.get(0).getAttendanceLabel()));
        assertEquals(1, marks(203, 311).size());

        RecyclerView students = list(a, R.id.attendance_list_view);
        row(students, 0).findViewById(R.id.text3).performClick();
        assertEquals("A", text(row(students, 0), R.id.text3));
        a.findViewById(R.id.save_btn).performClick();
        idleUntil(() -> "Attendance Saved".equals(toast()) && "A".equals(a.attendanceListData.get(0).getAttendanceLabel()));
        assertTrue(marks(203, 311).get(0).get("isAbsent").getAsBoolean());

        a.findViewById(R.id.tv_delete_all).performClick();
        confirm();
        idleUntil(() -> "--".equals(a.attendanceListData.get(0).getAttendanceLabel()));
        assertEquals(0, marks(203, 311).size());
    }

    /** Opens the college attendance screen, picks its first batch and subject, and waits until the list shows that many students. */
    private ListView collegeList(int students) {
        TeacherCollegeAttendance a = open(TeacherCollegeAttendance.class, "Attendance");
        pick(a.findViewById(R.id.batch_attend_spinner), 1);
        pick(a.findViewById(R.id.subject_attend_spinner), 1);
        ListView list = a.findViewById(R.id.attendance_list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == students);
        return list;
    }

    @Test
    public void collegeTeacherMarksSubjectLectureFromTheList() {
        signIn("teacher2", "Teacher@123");
        ListView list = collegeList(1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.status_btn).performClick();
        idleUntil(() -> marks(203, 311).size() == 1);

        ListView list2 = collegeList(1);
        assertEquals("P", text(list2.getAdapter().getView(0, null, list2), R.id.status_btn));
        list2.getAdapter().getView(0, null, list2).findViewById(R.id.status_btn).performClick();
        idleUntil(() -> "A".equals(text(list2.getAdapter().getView(0, null, list2), R.id.status_btn)));
        assertTrue(marks(203, 311).get(0).get("isAbsent").getAsBoolean());
    }

    /** A mark updates the marked student's row, not that of an earlier student whose id contains his (1203 holds 203). */
    @Test
    public void collegeMarkUpdatesTheMarkedStudentsRow() {
        JsonObject other = server.store.one("users", "userId", 203).deepCopy();
        other.addProperty("userId", 1203);
        other.addProperty("loginName", "student1203");
        other.addProperty("rollNumber", "0");
        server.store.all("users").asList().add(0, other);
        try {
            signIn("teacher2", "Teacher@123");
            ListView list = collegeList(2);
            list.getAdapter().getView(1, null, list).findViewById(R.id.status_btn).performClick();
            idleUntil(() -> toast() != null && toast().endsWith(" Present"));
            assertEquals("P", text(list.getAdapter().getView(1, null, list), R.id.status_btn));
            assertTrue(!"P".equals(text(list.getAdapter().getView(0, null, list), R.id.status_btn)));
        } finally {
            server.store.remove("users", "userId", 1203);
        }
    }

    @Test
    public void collegeTeacherCreatesExtraLecture() {
        signIn("teacher2", "Teacher@123");
        TeacherNdimAttendance a = open(TeacherNdimAttendance.class, "Attendance");
        pick(a.findViewById(R.id.batch_spinner), 1);
        pick(a.findViewById(R.id.subject_name_spinner), 2);
        showing(R.id.cc_content).findViewById(R.id.cc_cancel_button).performClick();
        idleUntil(() -> a.attendanceListData.size() == 1);
        a.findViewById(R.id.overflow).performClick();
        showing(R.id.extra_lec).findViewById(R.id.extra_lec).performClick();
        assertEquals(null, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.overflow).performClick();
        Dialog actions = showing(R.id.create_extra_lec);
        ((EditText) actions.findViewById(R.id.create_extra_lec)).setText("1");
        actions.findViewById(R.id.action_attendnace_btn).performClick();
        awaitRequest("POST api/SubjectAttendanceSetting");
        a.findViewById(R.id.overflow).performClick();
        showing(R.id.extra_lec).findViewById(R.id.extra_lec).performClick();
        Intent extra = nextStarted(a);
        assertEquals(TeacherCollegeExtraAttendance.class.getName(), extra.getComponent().getClassName());
        assertEquals("312", extra.getStringExtra("subjectId"));
        TeacherCollegeExtraAttendance e = open(extra);
        settle();
        pickDay(e, e.findViewById(R.id.calendar_layout), new java.util.Date());
        RecyclerView rv = e.findViewById(R.id.attendance_recycler_view);
        LinearLayout lectures = e.findViewById(R.id.multi_checkbox);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 && lectures.getChildCount() == 1);
        assertEquals("--", ((TextView) ((LinearLayout) bound(rv, 0).findViewById(R.id.multi_text_view)).getChildAt(1)).getText().toString());
        lectures.getChildAt(0).performClick();
        e.findViewById(R.id.tv_absent_all).performClick();
        confirm();
        idleUntil(() -> "Selected students are marked as absent.".equals(toast()));
        settle();
        assertEquals("A", ((TextView) ((LinearLayout) bound(rv, 0).findViewById(R.id.multi_text_view)).getChildAt(1)).getText().toString());
        assertTrue(marks(203, 312).get(0).get("isAbsent").getAsBoolean());
        lectures.getChildAt(0).performClick();
        e.findViewById(R.id.tv_delete_all).performClick();
        confirm();
        idleUntil(() -> marks(203, 312).isEmpty());
        settle();
        assertEquals("--", ((TextView) ((LinearLayout) bound(rv, 0).findViewById(R.id.multi_text_view)).getChildAt(1)).getText().toString());

        assertEquals(1, server.store.one("extraLectures", "subjectId", 312).get("lectureCount").getAsInt());
    }

    /** The extra-lecture screen's batch list takes in the teacher's batches when they arrive after it was set up. */
    @Test
    public void extraLectureScreenListsTheArrivingBatches() {
        signIn("teacher2", "Teacher@123");
        int before = server.requests.size();
        TeacherCollegeExtraAttendance e = open(TeacherCollegeExtraAttendance.class, new Intent(ctx, TeacherCollegeExtraAttendance.class).putExtra("type", "1")
                .putExtra("batchName", "B.Sc.(B.Sc. Sem 1)").putExtra("batchId", "21").putExtra("subjectId", "311").putExtra("subSubjectIdIndex", "0").putExtra("isSetSelectSubjectText", "0"));
        awaitSince(before, "GET api/Batch/");
        assertEquals(2, ((Spinner) e.findViewById(R.id.batch_spinner)).getCount());
    }

    /** Opened without a preset batch, the extra-lecture screen offers teacher2's one batch under "Select Batch" and does not say he has none. */
    @Test
    public void extraLectureScreenWithoutPresetOffersTheOneBatch() {
        signIn("teacher2", "Teacher@123");
        int before = server.requests.size();
        TeacherCollegeExtraAttendance e = open(TeacherCollegeExtraAttendance.class, new Intent(ctx, TeacherCollegeExtraAttendance.class).putExtra("type", "1").putExtra("isSetSelectSubjectText", "1"));
        awaitSince(before, "GET api/Batch/");
        assertTrue("an alert is up", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof AlertDialog));
        pick(e.findViewById(R.id.batch_spinner), 1);
        Spinner subject = e.findViewById(R.id.subject_name_spinner);
        idleUntil(() -> subject.getAdapter().getCount() == 3);
    }

    /** A student whom the server lists without extra-lecture labels shows "--" and is marked with the others when a lecture is ticked. */
    @Test
    public void extraLectureTickTakesAStudentWithoutLabels() {
        JsonObject lecture = new JsonObject();
        lecture.addProperty("subjectId", 312);
        lecture.addProperty("subSubjectId", "0");
        lecture.addProperty("date", LocalDate.now().toString());
        lecture.addProperty("lectureCount", 1);
        server.store.add("extraLectures", "id", lecture);
        AtomicBoolean noLabels = new AtomicBoolean(true);
        server.on("GET", "api/BulkAttendanceSubSubject", r -> {
            if (!noLabels.get()) return null;
            JsonObject student = new JsonObject();
            student.addProperty("attendeeUserID", 203);
            student.addProperty("rollNumber", "1");
            student.add("extraLabelList", new JsonArray());
            JsonArray students = new JsonArray();
            students.add(student);
            return students;
        });
        try {
            signIn("teacher2", "Teacher@123");
            TeacherCollegeExtraAttendance e = open(TeacherCollegeExtraAttendance.class, new Intent(ctx, TeacherCollegeExtraAttendance.class).putExtra("type", "1")
                    .putExtra("batchId", "21").putExtra("subjectId", "312").putExtra("subSubjectIdIndex", "0").putExtra("isSetSelectSubjectText", "0"));
            settle();
            pickDay(e, e.findViewById(R.id.calendar_layout), new java.util.Date());
            settle();
            RecyclerView rv = e.findViewById(R.id.attendance_recycler_view);
            LinearLayout lectures = e.findViewById(R.id.multi_checkbox);
            idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 && lectures.getChildCount() == 1);
            lectures.getChildAt(0).performClick();
            assertEquals("--", ((TextView) ((LinearLayout) bound(rv, 0).findViewById(R.id.multi_text_view)).getChildAt(1)).getText().toString());
            e.findViewById(R.id.tv_absent_all).performClick();
            confirm();
            idleUntil(() -> marks(203, 312).size() == 1);
        } finally {
            noLabels.set(false);
        }
    }

    @Test
    public void teacherRecordsNoCountDayForSubject() {
        signIn("teacher1", "Teacher@123");
        SubjectSchedulesActivity a = open(SubjectSchedulesActivity.class, "Attendance");
        pick(a.findViewById(R.id.subject_schedules_batch_spinner), 1);
        ListView list = a.findViewById(R.id.subject_schedules_list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mathematics", text(row, R.id.sub_name));
        assertTrue(!((CheckBox) row.findViewById(R.id.submit_btn)).isChecked());
        ((EditText) row.findViewById(R.id.comment_3_letter)).setText("Sports meet");
        row.findViewById(R.id.submit_btn).performClick();
        assertEquals(DashboardsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(ctx.getString(R.string.success), toast());

        SubjectSchedulesActivity again = open(SubjectSchedulesActivity.class, "Attendance");
        pick(again.findViewById(R.id.subject_schedules_batch_spinner), 1);
        ListView list2 = again.findViewById(R.id.subject_schedules_list_view);
        idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        View row2 = list2.getAdapter().getView(0, null, list2);
        assertTrue(((CheckBox) row2.findViewById(R.id.submit_btn)).isChecked());
        assertEquals("Sports meet", ((EditText) row2.findViewById(R.id.comment_3_letter)).getText().toString());
        assertTrue(!((CheckBox) list2.getAdapter().getView(1, null, list2).findViewById(R.id.submit_btn)).isChecked());
    }

    @Test
    public void teacherMarksClubGroupPresent() {
        signIn("teacher1", "Teacher@123");
        MarkGroupAttendanceActivity a = open(MarkGroupAttendanceActivity.class, "Attendance");
        Spinner group = a.findViewById(R.id.group_spinner), subject = a.findViewById(R.id.subject_spinner);
        pick(group, 1);
        awaitRequest("GroupUserMappingTeacher");
        idleUntil(() -> subject.getAdapter().getCount() == 2);
        pick(subject, 1);
        RecyclerView rv = a.findViewById(R.id.attendance_rv);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("--", text(bound(rv, 0), R.id.label));
        a.findViewById(R.id.present_all).performClick();
        confirm();
        idleUntil(() -> "P".equals(text(bound(rv, 1), R.id.label)));
        assertEquals("P", text(bound(rv, 0), R.id.label));

        bound(rv, 0).findViewById(R.id.label).performClick();
        idleUntil(() -> "A".equals(text(bound(rv, 0), R.id.label)));
        assertEquals(1, server.store.where("groupAttendance", "attendanceLable", "A").size());
    }

    @Test
    public void teacherMarksStudentPresentAtEvent() {
        TeacherCollegeExtraCirAttendance a = eventPicked();
        ListView list = a.findViewById(R.id.attendance_list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        CheckBox diya = list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox);
        assertTrue(diya.isEnabled() && !diya.isChecked());
        diya.setChecked(true);
        assertTrue("the tick is lost when the row is shown again", ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox)).isChecked());
        a.findViewById(R.id.save_btn).performClick();
        confirm();
        idleUntil(() -> "Attendance marked successfully.".equals(toast())
                && ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox)).isEnabled());
        assertEquals(1, server.store.where("eventAttendance", "userId", 202).size());
    }

    /** Saving event attendance sends the event chosen in the spinner, not only the day. */
    @Test
    public void eventAttendanceSaveSendsTheChosenEvent() {
        String[] sent = new String[1];
        server.on("POST", "api/StudentAttendanceEventMapping", r -> {
            sent[0] = String.valueOf(r.obj().get("eventId"));
            return null;
        });
        TeacherCollegeExtraCirAttendance a = eventPicked();
        ListView list = a.findViewById(R.id.attendance_list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox)).setChecked(true);
        a.findViewById(R.id.save_btn).performClick();
        confirm();
        awaitToast("Attendance marked successfully.");
        assertEquals("711", sent[0]);
    }

    @Test
    public void eventSaveAfterTheListFailedAsksForAStudent() {
        AtomicBoolean failing = new AtomicBoolean(true);
        server.on("GET", "api/StudentAttendanceEventMapping", r -> !failing.get() ? null : StandInServer.Reply.json(500, StandInServer.message("Try again.")));
        try {
            TeacherCollegeExtraCirAttendance a = eventPicked();
            awaitToast(ctx.getString(R.string.api_error));
            a.findViewById(R.id.save_btn).performClick();
            assertEquals("Please select any student.", ((TextView) showing(0).findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        } finally {
            failing.set(false);
        }
    }

    /** Teacher1's event attendance screen, with its first class, subject and event picked. */
    private TeacherCollegeExtraCirAttendance eventPicked() {
        signIn("teacher1", "Teacher@123");
        TeacherCollegeExtraCirAttendance a = open(TeacherCollegeExtraCirAttendance.class, "Attendance");
        pick(a.findViewById(R.id.batch_spinner), 1);
        pick(a.findViewById(R.id.subject_name_spinner), 1);
        pick(a.findViewById(R.id.event_name_spinner), 1);
        return a;
    }

    /** Opened offline, the daily and the event attendance screens say there is no connection and leave no loading dialog up. */
    @Test
    public void attendanceOpenedOfflineLeavesNoLoadingDialog() {
        signIn("teacher1", "Teacher@123");
        for (Class<? extends Activity> screen : List.of(TeachersAttendanceActivity.class, TeacherCollegeExtraCirAttendance.class)) {
            offline(() -> open(screen, "Attendance"));
            assertEquals(ctx.getString(R.string.internet_error), toast());
            assertFalse(screen.getSimpleName() + " left its loading dialog up", loading());
        }
    }
}
