package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.AddCommunicationUsersActivity;
import com.norvetia.android.edumarshal.activities.AddStudentActivity;
import com.norvetia.android.edumarshal.activities.CommunicationActivity;
import com.norvetia.android.edumarshal.activities.EmailActivity;
import com.norvetia.android.edumarshal.activities.MessageThreadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MailTest extends CommunicationScreens {
    /** A parent writes to a teacher; the teacher reads it in the inbox and answers in the thread; the parent sees the answer. */
    @Test
    public void parentAndTeacherExchangeMessages() {
        CommunicationActivity inbox = openAs("parent2", "Parent@123", CommunicationActivity.class, "Communication", "GET api/UserMail?t=1");
        inbox.findViewById(R.id.compose).performClick();
        assertEquals(AddCommunicationUsersActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());

        AddCommunicationUsersActivity compose = open(AddCommunicationUsersActivity.class, null, "EmployeeCategory?val=0");
        select(compose, R.id.category_spinner, 1);
        awaitRequest("EmployeeCategory?Id=1");
        assertTrue(shown(compose.findViewById(R.id.recycler_view)).contains("Meera Iyer"));
        compose.findViewById(R.id.checkbox_all).performClick();
        ((EditText) compose.findViewById(R.id.compose)).setText("Diya was unwell yesterday.");
        compose.findViewById(R.id.send_message).performClick();
        awaitToast("Sent");

        CommunicationActivity teacherInbox = openAs("teacher1", "Teacher@123", CommunicationActivity.class, "Communication", "GET api/UserMail?t=1");
        RecyclerView rows = teacherInbox.findViewById(R.id.inboxList);
        String seen = shown(rows);
        assertTrue(seen, seen.contains("Diya Patel") && seen.contains("Diya was unwell yesterday."));
        EmailActivity mails = open(EmailActivity.class, new Intent(ctx, EmailActivity.class));
        awaitRequest("UserMail?t=0&userId=211");
        String mailed = shown(mails.findViewById(R.id.student_meeting_list_rv));
        assertTrue(mailed, mailed.contains(new SimpleDateFormat("MMM dd yyyy", Locale.US).format(new Date()) + ", "));
        row(rows, 0).findViewById(R.id.child_layout).performClick();
        Intent thread = shadowOf(teacherInbox).getNextStartedActivity();
        MessageThreadActivity reply = Robolectric.buildActivity(MessageThreadActivity.class, thread).setup().get();
        awaitRequest("GetMessageThread");
        ((EditText) reply.findViewById(R.id.compose_thread)).setText("Thanks, noted.");
        reply.findViewById(R.id.send_message_thread).performClick();
        awaitToast("Sent");

        CommunicationActivity parentInbox = openAs("parent2", "Parent@123", CommunicationActivity.class, "Communication", "GET api/UserMail?t=1");
        String answer = shown(parentInbox.findViewById(R.id.inboxList));
        assertTrue(answer, answer.contains("Meera Iyer") && answer.contains("Thanks, noted."));
    }

    /** A message with nobody picked is refused on the screen and never sent. */
    @Test
    public void messageWithoutRecipientIsRefused() {
        AddCommunicationUsersActivity compose = openAs("student1", "Student@123", AddCommunicationUsersActivity.class, null, "EmployeeCategory?val=0");
        ((EditText) compose.findViewById(R.id.compose)).setText("Hello");
        assertRefused(compose.findViewById(R.id.send_message), "Please select user");
    }

    /** A teacher picks a class with students, then one with none: the first class's students are no longer listed. */
    @Test
    public void classWithoutStudentsListsNone() {
        AddStudentActivity compose = openAs("teacher1", "Teacher@123", AddStudentActivity.class, null, "EmployeeBatchMappingApp");
        choose(compose.findViewById(R.id.add_student_for_batch), "Class 5 - A");
        awaitRequest("GetStudentByBatch/11");
        assertTrue(shown(compose.findViewById(R.id.recycler_view)).contains("Diya"));
        choose(compose.findViewById(R.id.add_student_for_batch), "Class 6 - A");
        awaitRequest("GetStudentByBatch/12");
        assertTrue(awaitDialog().contains("Students are not Available"));
        assertFalse(shown(compose.findViewById(R.id.recycler_view)).contains("Diya"));
    }
}
