package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.DiaryHistorySubmissionActivity;
import com.norvetia.android.edumarshal.activities.StudentAssignmentActivity;
import com.norvetia.android.edumarshal.activities.TeacherAssignmentListActivity;
import com.norvetia.android.edumarshal.activities.TeachersDiaryActivity;
import com.norvetia.android.edumarshal.activities.ViewSubmissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherAssignmentTest extends ClassroomScreens {
    @Test
    public void teacherPostsAnAssignmentGradesASubmissionAndTheStudentSeesIt() {
        signIn("teacher1", "Teacher@123");
        TeachersDiaryActivity a = open(TeachersDiaryActivity.class, "Assignment");
        ((EditText) a.findViewById(R.id.title)).setText("Decimals practice");
        ((EditText) a.findViewById(R.id.diary_content)).setText("Exercise 4B");
        allStudents(a, "Class 5 - A", "Mathematics");
        pickDate(a.findViewById(R.id.as_show_date), 2026, 11, 24);
        a.findViewById(R.id.button_send).performClick();
        awaitToast("Assignment Post successful");
        JsonObject posted = server.store.one("assignments", "title", "Decimals practice");
        assertEquals(1, posted.get("assignmentType").getAsInt());
        assertEquals("2026-12-24T00:00:00", posted.get("dueDate").getAsString());
        String id = posted.get("assignmentId").getAsString();

        JsonObject answer = new JsonObject();
        answer.addProperty("key", "201/" + id);
        answer.addProperty("userId", 201);
        answer.addProperty("assignmentId", posted.get("assignmentId").getAsInt());
        answer.addProperty("submissionStatus", 2);
        answer.addProperty("textResponse", "0.25 + 0.5 = 0.75");
        server.store.add("assignmentSubmissions", "id", answer);

        a.findViewById(R.id.button_diaryHistory).performClick();
        idleUntil(() -> a.findViewById(R.id.diary_history_listView) != null
                && ((ListView) a.findViewById(R.id.diary_history_listView)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.diary_history_listView)).getAdapter().getCount() > 0);
        ListView history = a.findViewById(R.id.diary_history_listView);
        android.view.View row = history.getAdapter().getView(0, null, history);
        assertTrue(shown(row).contains("Decimals practice"));
        row.findViewById(R.id.assi_subm_tv).performClick();

        DiaryHistorySubmissionActivity subs = open(DiaryHistorySubmissionActivity.class, started(a, DiaryHistorySubmissionActivity.class));
        RecyclerView rv = subs.findViewById(R.id.submission_list_rv);
        String shown = rows(rv);
        assertTrue(shown, shown.contains("Aarav Sharma") && shown.contains("Diya Patel"));
        row(rv, 0).findViewById(R.id.view_response_tv).performClick();

        ViewSubmissionDialog grade = open(ViewSubmissionDialog.class, started(subs, ViewSubmissionDialog.class));
        awaitRequest("GetStudentResponse");
        awaitRequest("Assignment/GetById");
        ((EditText) grade.findViewById(R.id.grade_marks_et)).setText("9");
        ((EditText) grade.findViewById(R.id.remarks_et)).setText("Well done");
        grade.findViewById(R.id.save_item).performClick();
        awaitToast("Response Submitted!!!");
        assertEquals("9", answer.get("score").getAsString());
        assertEquals("Well done", answer.get("remark").getAsString());

        StudentAssignmentActivity mine = openAs("student1", "Student@123", StudentAssignmentActivity.class, "Assignment", "StudentAssignment?date=");
        assertTrue(allRows(mine.findViewById(R.id.meeting_list)).contains("Decimals practice"));
    }

    /** Posts an assignment to the classes picked in the multiple-batch dialog; returns the subject/batch pairs stored. */
    private Set<String> postToClasses(String title, Consumer<Dialog> pick) {
        signIn("teacher1", "Teacher@123");
        TeachersDiaryActivity a = open(TeachersDiaryActivity.class, "Assignment");
        ((EditText) a.findViewById(R.id.title)).setText(title);
        ((EditText) a.findViewById(R.id.diary_content)).setText("Chapter 2");
        a.findViewById(R.id.multiple_batch_selection).performClick();
        a.findViewById(R.id.batch_subject_name_textview).performClick();
        Dialog classes = showing(R.id.textview_selectall);
        pick.accept(classes);
        classes.findViewById(R.id.button_ok).performClick();
        a.findViewById(R.id.button_send).performClick();
        awaitToast("Assignment Post successful");
        Set<String> pairs = server.store.where("assignments", "title", title).stream()
                .map(o -> o.get("subjectId").getAsString() + "/" + o.get("batchId").getAsString()).collect(Collectors.toSet());
        server.store.remove("assignments", "title", title);
        return pairs;
    }

    @Test
    public void selectAllClassesPostsToEachSubjectOfABatch() {
        Set<String> pairs = postToClasses("Weekly revision", d -> d.findViewById(R.id.textview_selectall).performClick());
        assertEquals(Set.of("301/11", "302/11", "303/12"), pairs);
    }

    @Test
    public void untickedClassLeavesTheOthersPaired() {
        Set<String> pairs = postToClasses("Unit test notes", d -> {
            ListView rows = d.findViewById(R.id.list);
            // Mathematics (5 - A), Science (6 - A), English (5 - A), then English off again
            for (int row : new int[]{0, 2, 1, 1}) ((CheckBox) rows.getAdapter().getView(row, null, rows).findViewById(R.id.checkbox)).performClick();
        });
        assertEquals(Set.of("301/11", "303/12"), pairs);
    }

    /** An assignment whose time stamp the server leaves empty is still listed in the diary's history. */
    @Test
    public void diaryHistoryListsAssignmentWithoutTimeStamp() {
        signIn("teacher1", "Teacher@123");
        TeachersDiaryActivity a = open(TeachersDiaryActivity.class, "Assignment");
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/Assignment", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"assignmentId\": 902, \"dateTimeStamp\": null, "
                + "\"title\": \"Map reading\", \"content\": \"Page 12\", \"subjectName\": \"Science\", \"batchName\": \"Class 6 - A\", \"blobId\": \"[]\"}]", JsonArray.class));
        a.findViewById(R.id.button_diaryHistory).performClick();
        idleUntil(() -> a.findViewById(R.id.diary_history_listView) != null
                && ((ListView) a.findViewById(R.id.diary_history_listView)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.diary_history_listView)).getAdapter().getCount() > 0);
        ListView history = a.findViewById(R.id.diary_history_listView);
        assertTrue(shown(history.getAdapter().getView(0, null, history)).contains("Map reading"));
    }

    /** An assignment whose time stamp the server leaves empty is still listed on the teacher's assignment list. */
    @Test
    public void assignmentWithoutTimeStampIsListed() {
        signIn("teacher1", "Teacher@123");
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/Assignment", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"assignmentId\": 901, \"dateTimeStamp\": null, "
                + "\"title\": \"Fractions worksheet\", \"content\": \"Exercise 3A\", \"subjectName\": \"Mathematics\", \"batchName\": \"Class 5 - A\", \"blobId\": \"[]\"}]", JsonArray.class));
        TeacherAssignmentListActivity list = open(TeacherAssignmentListActivity.class, "Assignment", "Assignment?date=");
        String shown = rows(list.findViewById(R.id.history_recycler_View));
        assertTrue(shown, shown.contains("Fractions worksheet"));
    }
}
