package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.TeacherBabyDayCare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DayCareTest extends ClassroomScreens {
    @Test
    public void teacherSendsAnActivityAlertForAChild() {
        signIn("teacher1", "Teacher@123");
        TeacherBabyDayCare a = open(TeacherBabyDayCare.class, "Day Care");
        select((Spinner) a.findViewById(R.id.batch_spinner_day_care), "Class 5 - A");
        choose((Spinner) a.findViewById(R.id.student_name_spinner_day_care), "Diya");
        RecyclerView labels = a.findViewById(R.id.recycler_view);
        String shown = rows(labels);
        assertTrue(shown, shown.contains("Had lunch") && shown.contains("Took a nap"));

        row(labels, 0).findViewById(R.id.activity_labe).performClick();
        confirm();
        awaitToast("sent alert successfully.");
        JsonObject sent = server.store.one("dayCareAlerts", "userId", 202);
        assertEquals("Had lunch", sent.get("lable").getAsString());
    }
}
