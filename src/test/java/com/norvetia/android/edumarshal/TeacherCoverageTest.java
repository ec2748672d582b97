package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.TeacherClassCoverage;
import com.norvetia.android.edumarshal.activities.TeacherClassCoverageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherCoverageTest extends ClassroomScreens {
    @Test
    public void teacherRecordsASessionAndFindsItByBatchSubjectAndDate() {
        signIn("teacher1", "Teacher@123");
        TeacherClassCoverageListActivity list = open(TeacherClassCoverageListActivity.class, "Class Coverage");
        list.findViewById(R.id.add_btn).performClick();
        TeacherClassCoverage add = open(TeacherClassCoverage.class, started(list, TeacherClassCoverage.class));
        add.findViewById(R.id.cc_submit).performClick();
        awaitToast("Please select batch");

        choose((Spinner) add.findViewById(R.id.cc_batch_spinner), "Class 5 - A");
        choose((Spinner) add.findViewById(R.id.cc_subject_spinner), "Mathematics");
        choose((Spinner) add.findViewById(R.id.cc_session_spinner), "Maths term 1");
        assertEquals("Fractions, decimals", text(add, R.id.cc_session_topic));
        pickDate(add.findViewById(R.id.cc_select_date), 2026, 11, 7);
        ((EditText) add.findViewById(R.id.cc_remark_content)).setText("Worked examples");
        add.findViewById(R.id.cc_submit).performClick();
        awaitToast(ctx.getString(R.string.success));
        JsonObject saved = server.store.one("classCoverages", "remarks", "Worked examples");
        assertEquals("2026-12-07T00:00:00", saved.get("dateofClass").getAsString());

        choose((Spinner) list.findViewById(R.id.cc_batch_spinner), "Class 5 - A");
        choose((Spinner) list.findViewById(R.id.cc_subject_spinner), "Mathematics");
        pickDate(list.findViewById(R.id.cc_select_date), 2026, 11, 7);
        ListView lv = list.findViewById(R.id.cc_list);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        String shown = shown(lv.getAdapter().getView(0, null, lv));
        assertTrue(shown, shown.contains("07 Dec 2026") && shown.contains("Fractions, decimals"));
    }

    /** A subject chosen after a date was picked lists that date's topics, the date the field shows. */
    @Test
    public void subjectChosenAfterADateListsThatDatesTopics() {
        signIn("teacher2", "Teacher@123");
        TeacherClassCoverageListActivity list = open(TeacherClassCoverageListActivity.class, "Class Coverage");
        choose((Spinner) list.findViewById(R.id.cc_batch_spinner), "B.Sc. Sem 1");
        choose((Spinner) list.findViewById(R.id.cc_subject_spinner), "Physics");
        pickDate(list.findViewById(R.id.cc_select_date), 2026, 10, 4);
        choose((Spinner) list.findViewById(R.id.cc_subject_spinner), "Chemistry");
        assertEquals("04 Nov 2026", text(list, R.id.cc_show_date));
        ListView lv = list.findViewById(R.id.cc_list);
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertTrue(shown(lv.getAdapter().getView(0, null, lv)).contains("Atomic structure"));
    }

    /** teacher1 opens the add screen from the class coverage list and picks Class 5 - A, Mathematics. */
    private TeacherClassCoverage addScreenForClass5Mathematics() {
        signIn("teacher1", "Teacher@123");
        TeacherClassCoverageListActivity list = open(TeacherClassCoverageListActivity.class, "Class Coverage");
        list.findViewById(R.id.add_btn).performClick();
        TeacherClassCoverage add = open(TeacherClassCoverage.class, started(list, TeacherClassCoverage.class));
        choose((Spinner) add.findViewById(R.id.cc_batch_spinner), "Class 5 - A");
        choose((Spinner) add.findViewById(R.id.cc_subject_spinner), "Mathematics");
        return add;
    }

    @Test
    public void sessionChosenThenPutBackIsNotSavedWithItsSyllabus() {
        TeacherClassCoverage add = addScreenForClass5Mathematics();
        choose((Spinner) add.findViewById(R.id.cc_session_spinner), "Maths term 1");
        choose((Spinner) add.findViewById(R.id.cc_session_spinner), "-Select Session Number-");
        ((EditText) add.findViewById(R.id.cc_session_topic)).setText("Revision of fractions");
        pickDate(add.findViewById(R.id.cc_select_date), 2026, 11, 17);
        ((EditText) add.findViewById(R.id.cc_remark_content)).setText("No session");
        add.findViewById(R.id.cc_submit).performClick();
        awaitToast(ctx.getString(R.string.success));
        JsonObject saved = server.store.one("classCoverages", "remarks", "No session");
        server.store.all("classCoverages").remove(saved);
        assertTrue(saved.toString(), !saved.has("syllabusId") || saved.get("syllabusId").isJsonNull());
    }

    @Test
    public void refusedSessionIsReportedToTheTeacher() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("POST", "api/ClassCoverage", r -> !once.getAndSet(false) ? null : StandInServer.Reply.json(500, StandInServer.message("Try again.")));
        try {
            TeacherClassCoverage add = addScreenForClass5Mathematics();
            choose((Spinner) add.findViewById(R.id.cc_session_spinner), "Maths term 1");
            pickDate(add.findViewById(R.id.cc_select_date), 2026, 11, 18);
            add.findViewById(R.id.cc_submit).performClick();
            awaitToast(ctx.getString(R.string.api_error));
        } finally {
            once.set(false);
        }
    }
}
