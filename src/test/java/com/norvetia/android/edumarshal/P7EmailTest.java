package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norvetia.android.edumarshal.activities.EmailDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P7EmailTest extends P7Screens {
    /**
     * C14: a student reads a teacher's mail, opened as the inbox (EmailActivity.openDetails) opens it. The inbox
     * list itself is not driven: its rows hold a CardView, which cannot be inflated while the build leaves out
     * androidx.cardview.R.
     */
    @Test
    public void studentReadsTeachersMail() {
        signIn("student1", "Student@123");
        EmailDetailsActivity mail = Robolectric.buildActivity(EmailDetailsActivity.class,
                new Intent(ctx, EmailDetailsActivity.class).putExtra("messageId", 721)).setup().get();
        awaitRequest("messageId=721");
        String seen = shown(mail.findViewById(R.id.email_body).getRootView());
        assertTrue(seen, seen.contains("Subject: Parent-teacher meeting") && seen.contains("Meera Iyer to Me")
                && seen.contains("Body: Please meet me on Saturday at 10 am."));
    }
}
