package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.TeachersStudyMaterialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyMaterialTest extends ClassroomScreens {
    @Test
    public void teacherSharesNotesWithAPictureWithTheClass() {
        signIn("teacher1", "Teacher@123");
        TeachersStudyMaterialActivity a = open(TeachersStudyMaterialActivity.class, new Intent(ctx, TeachersStudyMaterialActivity.class));
        ((EditText) a.findViewById(R.id.title)).setText("Fractions notes");
        ((EditText) a.findViewById(R.id.diary_content)).setText("Chapter 3 summary");
        a.findViewById(R.id.button_send).performClick();
        awaitToast("All fields are mandatory");

        allStudents(a, "Class 5 - A", "Mathematics");
        assertEquals("Aarav  Sharma, Diya  Pate...", text(a, R.id.student_name_textview));

        a.findViewById(R.id.fab1).performClick();
        Intent pick = nextStarted(a);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(ctx.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(
                Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT)));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        awaitRequest("UploadCameraPicture");

        a.findViewById(R.id.button_send).performClick();
        awaitToast("Assignment Post successful");
        JsonObject notes = server.store.one("assignments", "title", "Fractions notes");
        assertEquals(3, notes.get("assignmentType").getAsInt());
        assertEquals(301, notes.get("subjectId").getAsInt());
        assertEquals(2, notes.getAsJsonArray("userIds").size());
        assertEquals(1, notes.getAsJsonArray("blobIds").size());
    }

    @Test
    public void teacherWithOneClassSubjectFindsItInTheClassList() {
        List<JsonObject> others = server.store.where("employeeSubjectMappings", "userId", 211);
        others.remove(0);
        others.forEach(server.store.all("employeeSubjectMappings")::remove);
        try {
            signIn("teacher1", "Teacher@123");
            TeachersStudyMaterialActivity a = open(TeachersStudyMaterialActivity.class, new Intent(ctx, TeachersStudyMaterialActivity.class));
            int before = server.requests.size();
            a.findViewById(R.id.batch_subject_name_textview).performClick();
            awaitSince(before, "api/EmployeeSubjectMapping");
            String seen = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(seen, seen.contains("Mathematics"));
        } finally {
            others.forEach(server.store.all("employeeSubjectMappings")::add);
        }
    }
}
