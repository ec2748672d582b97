package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;

import com.norvetia.android.edumarshal.activities.LessonPlanTopicActivity;
import com.norvetia.android.edumarshal.activities.StudentCourseCoverageActivity;
import com.norvetia.android.edumarshal.activities.StudentLessonPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudentCoverageTest extends AcademicsScreens {

    @Test
    public void studentFiltersCourseCoverageBySubject() {
        StudentCourseCoverageActivity a = openAs("student3", StudentCourseCoverageActivity.class, "Course Coverage", "ClassCoverage?OrganizationId=102");
        row(rows(a, R.id.course_coverage_list_rv), R.id.session_topic_tv, "Topic:- Atomic structure");
        ((Spinner) a.findViewById(R.id.batch_spinner)).setSelection(1);
        awaitRequest("Subject/21");
        ((Spinner) a.findViewById(R.id.subject_spinner)).setSelection(1);
        idleUntil(() -> true);
        List<View> rows = rows(a, R.id.course_coverage_list_rv);
        row(rows, R.id.session_topic_tv, "Topic:- Newton's laws");
        assertTrue(rows.stream().noneMatch(r -> text(r, R.id.session_topic_tv).equals("Topic:- Atomic structure")));
    }

    @Test
    public void collegeStudentOpensASubjectsLessonPlanAndItsNotes() {
        StudentLessonPlanActivity a = openAs("student3", StudentLessonPlanActivity.class, "Lesson Plan", "User?Id=203");
        List<View> subjects = rows(a, R.id.recycler_view);
        assertEquals(2, subjects.size());
        assertEquals("Physics", text(subjects.get(0), R.id.tvSubject));
        subjects.get(0).findViewById(R.id.iconArrow).performClick();
        Intent topic = nextStarted(a);
        assertEquals("Physics", topic.getStringExtra("subjectName"));

        LessonPlanTopicActivity t = Robolectric.buildActivity(LessonPlanTopicActivity.class, topic).setup().get();
        awaitRequest("TeachingPlan?SubjectIds=311");
        View kinematics = onlyRow(t, R.id.recycler_view, R.id.title, "Kinematics");
        assertEquals("https://physics.example/kinematics", text(kinematics, R.id.links));
        assertEquals("kinematics-notes.pdf", download(kinematics.findViewById(R.id.attachments)).getTitle().toString());
    }

    /** Offline, the lesson plan's subjects and a subject's topics tell the student so, instead of crashing. */
    @Test
    public void lessonPlanOpenedOfflineAsksForAConnection() {
        signIn("student3", "Student@123");
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String alert = "Please make sure internet connection is available";

        Robolectric.buildActivity(StudentLessonPlanActivity.class).setup();
        assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowAlertDialog.reset();
        Intent topic = new Intent(ctx, LessonPlanTopicActivity.class).putExtra("subjectName", "Physics").putExtra("subjectId", 311);
        Robolectric.buildActivity(LessonPlanTopicActivity.class, topic).setup();
        assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Offline, the lesson plan's subjects and a subject's topics leave no loading dialog over their no-connection alert. */
    @Test
    public void lessonPlanOpenedOfflineLeavesNoLoadingDialog() {
        signIn("student3", "Student@123");
        Intent topic = new Intent(ctx, LessonPlanTopicActivity.class).putExtra("subjectName", "Physics").putExtra("subjectId", 311);
        for (Intent i : new Intent[]{new Intent(ctx, StudentLessonPlanActivity.class), topic}) {
            offline(() -> open(i));
            assertFalse(i.getComponent().getShortClassName() + " left its loading dialog up", loading());
        }
    }
}
