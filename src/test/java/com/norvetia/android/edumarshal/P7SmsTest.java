package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.MessageViewerActivity;
import com.norvetia.android.edumarshal.activities.TeachersSmsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class P7SmsTest extends P7Screens {
    /** T11 + S19: a teacher sends an SMS to her classes; a student of one reads it under Messages, a college student does not. */
    @Test
    public void smsToClassesReachesTheirStudents() {
        signIn("teacher1", "Teacher@123");
        TeachersSmsActivity sms = open(TeachersSmsActivity.class, "SMS");
        awaitRequest("GET api/Batch/101");
        assertTrue(shown(sms.findViewById(R.id.list)).contains("Class 5(Class 5 - A)"));
        sms.findViewById(R.id.checkbox_all).performClick();
        ((EditText) sms.findViewById(R.id.message_content)).setText("School closes at noon today.");
        sms.findViewById(R.id.button_send).performClick();
        awaitToast(sms.getString(R.string.sms_send_successful));

        signIn("student1", "Student@123");
        MessageViewerActivity inbox = open(MessageViewerActivity.class, "Messages");
        awaitRequest("GET api/SMSHistory");
        assertTrue(shown(inbox.findViewById(R.id.message_viewer_list)).contains("School closes at noon today."));

        signIn("student3", "Student@123");
        MessageViewerActivity other = open(MessageViewerActivity.class, "Messages");
        awaitRequest("UserId=203");
        assertFalse(shown(other.findViewById(R.id.message_viewer_list).getRootView()).contains("School closes at noon today."));
    }

    /** T11: an SMS to one picked student reaches that student and not the classmate. */
    @Test
    public void smsToPickedStudentReachesOnlyThem() {
        signIn("teacher1", "Teacher@123");
        TeachersSmsActivity sms = open(TeachersSmsActivity.class, "SMS");
        awaitRequest("GET api/Batch/101");
        int from = server.requests.size();
        sms.findViewById(R.id.button_student).performClick();
        awaitSince(from, "GET api/Batch/101");
        Spinner batch = sms.findViewById(R.id.spinner);
        batch.setSelection(1);
        shown(batch);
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

        signIn("student2", "Student@123");
        MessageViewerActivity diya = open(MessageViewerActivity.class, "Messages");
        awaitRequest("UserId=202");
        assertTrue(shown(diya.findViewById(R.id.message_viewer_list)).contains("Diya: bring your lab record."));
        signIn("student1", "Student@123");
        from = server.requests.size();
        MessageViewerActivity aarav = open(MessageViewerActivity.class, "Messages");
        awaitSince(from, "UserId=201");
        assertFalse(shown(aarav.findViewById(R.id.message_viewer_list).getRootView()).contains("Diya: bring your lab record."));
    }

    /** T11: an SMS to a staff department reaches its staff. */
    @Test
    public void smsToDepartmentReachesItsStaff() {
        signIn("teacher1", "Teacher@123");
        TeachersSmsActivity sms = open(TeachersSmsActivity.class, "SMS");
        awaitRequest("GET api/Batch/101");
        sms.findViewById(R.id.button_department).performClick();
        awaitRequest("GET api/EmployeeDepartment/101");
        Spinner department = sms.findViewById(R.id.spinner);
        department.setSelection(1);
        shown(department);
        awaitRequest("ManageEmployee?departmentId=1");
        assertTrue(shown(sms.findViewById(R.id.recycler_view)).contains("Meera"));
        sms.findViewById(R.id.checkbox_all).performClick();
        ((EditText) sms.findViewById(R.id.message_content)).setText("Maths department meets at 4 pm.");
        sms.findViewById(R.id.button_send).performClick();
        awaitToast(sms.getString(R.string.sms_send_successful));
        JsonObject stored = server.store.one("p7Sms", "msg", "Maths department meets at 4 pm.");
        assertEquals("211", stored.get("userId").getAsString());
        assertEquals("3", stored.get("requestType").getAsString());
    }

    /** An SMS with no class ticked is refused on the screen and never sent. */
    @Test
    public void smsWithoutBatchIsRefused() {
        signIn("teacher1", "Teacher@123");
        TeachersSmsActivity sms = open(TeachersSmsActivity.class, "SMS");
        awaitRequest("GET api/Batch/101");
        ((EditText) sms.findViewById(R.id.message_content)).setText("Hello");
        int before = server.requests.size();
        sms.findViewById(R.id.button_send).performClick();
        assertEquals(sms.getString(R.string.select_atleast_one_batch), ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent(before, "POST"));
    }
}
