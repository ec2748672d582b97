package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.activities.AddClassTestMarks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassTestMarksTest extends ClassroomScreens {
    @Test
    public void teacherEntersMarksAndSeesThemOnReload() {
        signIn("teacher1", "Teacher@123");
        AddClassTestMarks a = open(AddClassTestMarks.class, "Class Test");
        choose((Spinner) a.findViewById(R.id.batch_spinner), "Class 5 - A");
        choose((Spinner) a.findViewById(R.id.subject_spinner), "Mathematics");
        choose((Spinner) a.findViewById(R.id.exam_spinner), "Half Yearly");
        RecyclerView rv = a.findViewById(R.id.student_list_rv);
        String shown = rows(rv);
        assertTrue(shown, shown.contains("AARAV SHARMA") && shown.contains("DIYA PATEL"));

        ((EditText) row(rv, 0).findViewById(R.id.marks_et)).setText("18");
        ((EditText) row(rv, 1).findViewById(R.id.marks_et)).setText("15");
        a.findViewById(R.id.submit).performClick();
        awaitToast(ctx.getString(R.string.success));
        assertEquals("18", server.store.one("classTestMarks", "studentId", 201).get("marks").getAsString());
        idleUntil(() -> "15".equals(((EditText) row(rv, 1).findViewById(R.id.marks_et)).getText().toString()));
    }

    @Test
    public void anotherSubjectAsksForTheExamAgain() {
        signIn("teacher1", "Teacher@123");
        AddClassTestMarks a = open(AddClassTestMarks.class, "Class Test");
        Spinner exam = a.findViewById(R.id.exam_spinner);
        choose((Spinner) a.findViewById(R.id.batch_spinner), "Class 5 - A");
        choose((Spinner) a.findViewById(R.id.subject_spinner), "Mathematics");
        choose(exam, "Half Yearly");
        RecyclerView rv = a.findViewById(R.id.student_list_rv);
        rows(rv);

        int from = server.requests.size();
        choose((Spinner) a.findViewById(R.id.subject_spinner), "English");
        awaitSince(from, "Examination/GetByBatchId");
        assertEquals(0, exam.getSelectedItemPosition());
        assertEquals(View.GONE, a.findViewById(R.id.submit).getVisibility());
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
