package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvetia.android.edumarshal.activities.EmailActivity;
import com.norvetia.android.edumarshal.activities.EmailDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailTest extends CommunicationScreens {
    /** A student opens the inbox from the dashboard's e-mail icon, finds a teacher's mail there and reads it. */
    @Test
    public void studentReadsTeachersMail() {
        signIn("student1", "Student@123");
        EmailActivity inbox = Robolectric.buildActivity(EmailActivity.class, new Intent(ctx, EmailActivity.class)).setup().get();
        awaitRequest("UserMail?t=0&userId=201");
        String listed = shown(inbox.findViewById(R.id.student_meeting_list_rv));
        assertTrue(listed, listed.contains("Meera Iyer\nPlease meet me on Saturday at 10 am.") && listed.contains("Dec 01 2026, 08:30:00 AM"));
        row(inbox.findViewById(R.id.student_meeting_list_rv), 0).findViewById(R.id.relativeLayout).performClick();
        Intent open = nextStarted(inbox);
        assertEquals(EmailDetailsActivity.class.getName(), open.getComponent().getClassName());

        EmailDetailsActivity mail = Robolectric.buildActivity(EmailDetailsActivity.class, open).setup().get();
        awaitRequest("messageId=721");
        String seen = shown(mail.findViewById(R.id.email_body).getRootView());
        assertTrue(seen, seen.contains("Subject: Parent-teacher meeting") && seen.contains("Meera Iyer to Me on Dec 01 2026, 08:30:00 AM")
                && seen.contains("Body: Please meet me on Saturday at 10 am."));
    }
}
