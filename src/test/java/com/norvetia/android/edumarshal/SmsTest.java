package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.Admin.AdminSMSBaseActivity;
import com.norvetia.android.edumarshal.activities.MessageViewerActivity;
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;
import com.norvetia.android.edumarshal.activities.TeachersSmsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SmsTest extends CommunicationScreens {
    /** A teacher sends an SMS to her classes; a student of one reads it under Messages, a college student does not. */
    @Test
    public void smsToClassesReachesTheirStudents() {
        TeachersSmsActivity sms = smsScreen();
        assertTrue(shown(sms.findViewById(R.id.list)).contains("Class 5(Class 5 - A)"));
        sms.findViewById(R.id.checkbox_all).performClick();
        ((EditText) sms.findViewById(R.id.message_content)).setText("School closes at noon today.");
        sms.findViewById(R.id.button_send).performClick();
        awaitToast(sms.getString(R.string.sms_send_successful));

        assertTrue(messages("student1", "GET api/SMSHistory").contains("School closes at noon today."));
        assertFalse(messages("student3", "UserId=203").contains("School closes at noon today."));
    }

    /** An SMS to one picked student reaches that student and not the classmate. */
    @Test
    public void smsToPickedStudentReachesOnlyThem() {
        TeachersSmsActivity sms = smsScreen();
        int from = server.requests.size();
        sms.findViewById(R.id.button_student).performClick();
        awaitSince(from, "GET api/Batch/101");
        select(sms, R.id.spinner, 1);
        awaitRequest("GetStudentByBatch/11");
        RecyclerView students = sms.findViewById(R.id.recycler_view);
        String listed = shown(students);
        assertTrue(listed, listed.contains("Diya") && listed.contains("Aarav"));
        for (int i = 0; i < students.getAdapter().getItemCount(); i++)
            if (((TextView) row(students, i).findViewById(R.id.text1)).getText().toString().contains("Diya"))
                row(students, i).findViewById(R.id.checkbox).performClick();
        ((EditText) sms.findViewById(R.id.message_content)).setText("Diya: bring your lab record.");
        sms.findViewById(R.id.button_send).performClick();
        awaitSince(from, "POST api/SMSRequest");
        awaitToast(sms.getString(R.string.sms_send_successful));

        assertTrue(messages("student2", "UserId=202").contains("Diya: bring your lab record."));
        assertFalse(messages("student1", "UserId=201").contains("Diya: bring your lab record."));
    }

    /** When a class's students fail to load, the teacher is told and the screen is not left under its loading dialog. */
    @Test
    public void failedStudentListLeavesScreenUsable() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/User/GetStudentByBatch/{id}", r -> !once.getAndSet(false) ? null : StandInServer.Reply.json(500, StandInServer.message("Try again.")));
        try {
            TeachersSmsActivity sms = smsScreen();
            int from = server.requests.size();
            sms.findViewById(R.id.button_student).performClick();
            awaitSince(from, "GET api/Batch/101");
            select(sms, R.id.spinner, 1);
            awaitToast(sms.getString(R.string.internet_error));
            assertFalse("loading dialog still up", loading());
        } finally {
            once.set(false);
        }
    }

    /** An SMS to a staff department reaches its staff. */
    @Test
    public void smsToDepartmentReachesItsStaff() {
        TeachersSmsActivity sms = smsScreen();
        sms.findViewById(R.id.button_department).performClick();
        awaitRequest("GET api/EmployeeDepartment/101");
        select(sms, R.id.spinner, 1);
        awaitRequest("ManageEmployee?departmentId=1");
        assertTrue(shown(sms.findViewById(R.id.recycler_view)).contains("Meera"));
        sms.findViewById(R.id.checkbox_all).performClick();
        ((EditText) sms.findViewById(R.id.message_content)).setText("Maths department meets at 4 pm.");
        sms.findViewById(R.id.button_send).performClick();
        awaitToast(sms.getString(R.string.sms_send_successful));
        JsonObject stored = server.store.one("sms", "msg", "Maths department meets at 4 pm.");
        assertEquals("211", stored.get("userId").getAsString());
        assertEquals("3", stored.get("requestType").getAsString());
    }

    /** The teacher texts the parents from the day's attendance; each parent reads the ward's name and school, not the template's placeholders. */
    @Test
    public void attendanceSmsNamesTheWard() {
        JsonObject smsSetting = new JsonObject();
        smsSetting.addProperty("organizationId", 101);
        smsSetting.addProperty("moduleKey", "sendAbsentPresentSmsBatchWise");
        smsSetting.addProperty("moduleValue", "1");
        server.store.add("moduleSettings", null, smsSetting);
        signIn("teacher1", "Teacher@123");
        TeachersAttendanceActivity day = open(TeachersAttendanceActivity.class, "Attendance");
        AttendanceScreens.pick(day.findViewById(R.id.batch), 1);
        ListView list = day.findViewById(R.id.attendance_listview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        AttendanceScreens.settle();
        mark(list, 0, day.findViewById(R.id.absent_btn));
        mark(list, 1, day.findViewById(R.id.present_btn));
        for (int tab : new int[]{R.id.presentBtn, R.id.absentBtn}) {
            day.findViewById(R.id.presentList).performClick();
            Dialog sms = showing(tab);
            sms.findViewById(tab).performClick();
            ShadowToast.reset();
            sms.findViewById(R.id.textview_selectnone).performClick();
            awaitToast(ctx.getString(R.string.sms_send_successful));
        }
        server.store.remove("moduleSettings", "moduleKey", "sendAbsentPresentSmsBatchWise");

        String absent = messages("parent1", "Parent@123", "UserId=201");
        assertTrue(absent, absent.contains("Your ward Aarav Sharma is absent today") && absent.contains("Leave Letter - Greenfield Public School"));
        String present = messages("parent2", "Parent@123", "UserId=202");
        assertTrue(present, present.contains("Dear Parents, Your Ward Diya Patel is present today."));
        assertFalse(absent + present, (absent + present).contains("##"));
    }

    /** Ticks only the student in row and marks the ticked as the button does, once confirmed. */
    private static void mark(ListView list, int row, View button) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).setChecked(i == row);
        button.performClick();
        confirm();
        String label = button.getId() == R.id.absent_btn ? "A" : "P";
        idleUntil(() -> label.equals(((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text3)).getText().toString()));
    }

    /** An SMS with no class ticked is refused on the screen and never sent. */
    @Test
    public void smsWithoutBatchIsRefused() {
        TeachersSmsActivity sms = smsScreen();
        ((EditText) sms.findViewById(R.id.message_content)).setText("Hello");
        assertRefused(sms.findViewById(R.id.button_send), sms.getString(R.string.select_atleast_one_batch));
    }

    /** The admin picks a template for the classes, fills in its blank and sends: the students get the filled-in text. */
    @Test
    public void adminSmsToBatchesSendsTheEditedTemplate() {
        AdminSMSBaseActivity sms = sendToBatches("School remains closed on Monday.");
        awaitToast(sms.getString(R.string.sms_send_successful));
        assertNotNull(server.store.one("sms", "msg", "School remains closed on Monday."));
    }

    /** The admin sends to the classes and opens the students' tab before the reply; when it comes, the app goes on. */
    @Test
    public void adminSmsTabLeftBeforeTheReplyDoesNotCrash() {
        CountDownLatch left = new CountDownLatch(1);
        AtomicBoolean answered = holdFirst("POST", "api/SMSRequest", left, null);
        BottomNavigationView tabs = sendToBatches("Sports day moved to Friday.").findViewById(R.id.bottomNavigationView);
        tabs.getMenu().add(0, R.id.add_enquiry, 0, "Students");
        tabs.setSelectedItemId(R.id.add_enquiry);
        left.countDown();
        idleUntil(answered::get);
        awaitRequest("POST api/SMSRequest");
    }

    /** Opens the admin's batches tab, picks the template, types text over it and sends it to all classes. */
    private AdminSMSBaseActivity sendToBatches(String text) {
        AdminSMSBaseActivity sms = openAs("admin1", "Admin@123", AdminSMSBaseActivity.class, "Send SMS", "GET api/SMSRequest");
        int from = server.requests.size();
        BottomNavigationView tabs = sms.findViewById(R.id.bottomNavigationView);
        tabs.getMenu().add(0, R.id.enquiries, 0, "Batches");
        tabs.setSelectedItemId(R.id.enquiries);
        awaitSince(from, "GET api/Batch/");
        awaitSince(from, "GET api/SMSFreeTextRequest");
        select(sms, R.id.sms_template_spinner, 1);
        ((EditText) sms.findViewById(R.id.message_content)).setText(text);
        sms.findViewById(R.id.select_checkbox).performClick();
        sms.findViewById(R.id.admin_send_sms_batch).performClick();
        return sms;
    }

    /** The teacher's SMS screen, once her classes are listed. */
    private TeachersSmsActivity smsScreen() {
        return openAs("teacher1", "Teacher@123", TeachersSmsActivity.class, "SMS", "GET api/Batch/101");
    }

    /** What the student's Messages list shows, once a request since sign-in containing part is answered. */
    private String messages(String student, String part) {
        return messages(student, "Student@123", part);
    }

    private String messages(String user, String password, String part) {
        int from = server.requests.size();
        signIn(user, password);
        MessageViewerActivity inbox = open(MessageViewerActivity.class, "Messages");
        awaitSince(from, part);
        return shown(inbox.findViewById(R.id.message_viewer_list));
    }
}
