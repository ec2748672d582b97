package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.TeachersHomeworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends ClassroomScreens {
    @Test
    public void classworkIsPostedOnlyOnceItsKindIsChosen() {
        signIn("teacher1", "Teacher@123");
        TeachersHomeworkActivity a = open(TeachersHomeworkActivity.class, "Homework");
        ((EditText) a.findViewById(R.id.title)).setText("Map work");
        ((EditText) a.findViewById(R.id.diary_content)).setText("Mark the rivers");
        allStudents(a, "Class 5 - A", "English");
        a.findViewById(R.id.button_send).performClick();
        awaitToast("All fields are mandatory");
        assertNull(server.store.one("assignments", "title", "Map work"));

        choose((Spinner) a.findViewById(R.id.spinner_cw_hw), "Classwork");
        a.findViewById(R.id.button_send).performClick();
        awaitToast("Assignment Post successful");
        JsonObject posted = server.store.one("assignments", "title", "Map work");
        assertEquals(12, posted.get("assignmentType").getAsInt());
        assertEquals(302, posted.get("subjectId").getAsInt());
    }

    /** A homework whose time stamp the server leaves empty is still listed in the history. */
    @Test
    public void homeworkWithoutTimeStampIsListedInTheHistory() {
        signIn("teacher1", "Teacher@123");
        TeachersHomeworkActivity a = open(TeachersHomeworkActivity.class, "Homework");
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/Assignment", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"assignmentId\": 902, \"dateTimeStamp\": null, "
                + "\"title\": \"River map\", \"content\": \"Mark the rivers\", \"subjectName\": \"English\", \"batchName\": \"Class 5 - A\", \"blobId\": \"[]\"}]", JsonArray.class));
        a.findViewById(R.id.button_diaryHistory).performClick();
        idleUntil(() -> a.findViewById(R.id.diary_history_listView) != null
                && ((ListView) a.findViewById(R.id.diary_history_listView)).getAdapter() != null
                && ((ListView) a.findViewById(R.id.diary_history_listView)).getAdapter().getCount() > 0);
        ListView history = a.findViewById(R.id.diary_history_listView);
        String shown = shown(history.getAdapter().getView(0, null, history));
        assertTrue(shown, shown.contains("River map"));
    }
}
