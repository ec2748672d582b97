package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.TeachersHomeworkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P4HomeworkTest extends P4Screens {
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
}
