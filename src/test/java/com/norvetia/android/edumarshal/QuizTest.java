package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.norvetia.android.edumarshal.activities.AssessmentsActivity;
import com.norvetia.android.edumarshal.activities.OnlineQuizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AcademicsScreens {

    private OnlineQuizActivity quiz() {
        Intent i = new Intent(ctx, OnlineQuizActivity.class).putExtra("resourceId", "1101").putExtra("title", "Fractions quiz");
        return Robolectric.buildActivity(OnlineQuizActivity.class, i).setup().get();
    }

    @Test
    public void studentTakesTheQuizOnceAndSeesTheScore() {
        signIn("student1", "Student@123");
        OnlineQuizActivity q = quiz();
        awaitRequest("AssessmentPresentation/1101");
        assertEquals("1/2 + 1/4 = ?", text(q, R.id.tvque));
        assertEquals("a.3/4", ((RadioButton) q.findViewById(R.id.radioButton)).getText().toString());
        q.findViewById(R.id.button3).performClick();
        assertEquals("Please select one choice", toast());
        ((RadioButton) q.findViewById(R.id.radioButton)).setChecked(true);
        q.findViewById(R.id.button3).performClick();
        assertEquals("1/3 of 9 = ?", text(q, R.id.tvque));
        ((RadioButton) q.findViewById(R.id.radioButton3)).setChecked(true);
        q.findViewById(R.id.button3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Successfully Submitted".equals(toast()));

        AssessmentsActivity a = open(AssessmentsActivity.class, "LMS", "StudentResource?folderId=0&orgId=101");
        List<View> rows = rows(a, R.id.assessments_list);
        assertEquals("Fractions quiz", text(rows.get(0), R.id.title));
        assertEquals("Score Obtained: 1.0", text(rows.get(0), R.id.obtained_score));
        rows.get(0).findViewById(R.id.assessments_layout).performClick();
        Intent portal = shadowOf(a).getNextStartedActivity();
        assertTrue(portal.getDataString().contains("returnUrl=lms/stucl"));

        quiz();
        idleUntil(() -> "It seems you exceeded the allowed number of attempts".equals(toast()));
    }

    /** A login name with a plus sign reaches the portal's examination page as typed. */
    @Test
    public void examinationLinkCarriesTheLoginNameAsTyped() {
        addLogin("neha+parent@mail.example", "Parent@123", 201);
        signIn("neha+parent@mail.example", "Parent@123");
        AssessmentsActivity a = open(AssessmentsActivity.class, "LMS", "StudentResource?folderId=0&orgId=101");
        rows(a, R.id.assessments_list).get(0).findViewById(R.id.assessments_layout).performClick();
        assertEquals("neha+parent@mail.example", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("uauto"));
    }

    /** A submission that fails is sent again with the final submit button, not a crash past the last question. */
    @Test
    public void aFailedSubmissionIsSentAgainWithTheFinalButton() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("POST", "api/AssessmentSubmission", r -> !once.getAndSet(false) ? null : StandInServer.Reply.json(500, StandInServer.message("Try again.")));
        signIn("student2", "Student@123");
        OnlineQuizActivity q = quiz();
        awaitRequest("AssessmentPresentation/1101");
        ((RadioButton) q.findViewById(R.id.radioButton)).setChecked(true);
        q.findViewById(R.id.button3).performClick();
        ((RadioButton) q.findViewById(R.id.radioButton2)).setChecked(true);
        q.findViewById(R.id.button3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ctx.getString(R.string.api_error).equals(toast()));

        q.findViewById(R.id.button3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Successfully Submitted".equals(toast()));
        assertEquals(1, server.store.where("assessmentSubmissions", "userId", 202).size());
    }
}
