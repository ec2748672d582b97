package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.norvetia.android.edumarshal.activities.AssignmentSubmitActivity;
import com.norvetia.android.edumarshal.activities.StudentAssignmentActivity;
import com.norvetia.android.edumarshal.activities.StudentClassWorkActivity;
import com.norvetia.android.edumarshal.activities.StudentStudyMaterialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudentAssignmentTest extends AcademicsScreens {

    @Test
    public void studentSeesThisMonthsAssignmentDownloadsItAndOpensItsSubmission() {
        server.store.one("assignments", "assignmentId", 501).addProperty("createdOn", LocalDate.now() + "T09:00:00");
        StudentAssignmentActivity a = openAs("student1", StudentAssignmentActivity.class, "Assignment", "StudentAssignment?date=");
        View row = row(rows(a, R.id.meeting_list), R.id.title, "Fractions worksheet");
        assertEquals("Mathematics", text(row, R.id.subject));
        ShadowDownloadManager.ShadowRequest d = assertDownloads(row.findViewById(R.id.attachments), 2002, "fractions.pdf");
        assertTrue(d.getDestination().getPath().endsWith("/EduMarshal/fractions.pdf"));

        row.findViewById(R.id.submit).performClick();
        Intent submit = nextStarted(a);
        assertEquals(AssignmentSubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("501", submit.getStringExtra("currentListId"));
    }

    @Test
    public void studentSearchesAssignmentsByTitle() {
        StudentAssignmentActivity a = openAs("student1", StudentAssignmentActivity.class, "Assignment", "StudentAssignment?date=");
        EditText search = a.findViewById(R.id.assignment_search);
        a.findViewById(R.id.search_action).performClick();
        assertEquals("Please enter what you want to search.", toast());
        search.setText("poetry");
        a.findViewById(R.id.search_action).performClick();
        idleUntil(() -> "No search found!".equals(toast()));
        search.setText("fractions");
        a.findViewById(R.id.search_action).performClick();
        awaitRequest("GetFilteredAssignmentListByName?name=fractions");
        onlyRow(a, R.id.meeting_list, R.id.title, "Fractions worksheet");
    }

    /** Signs in and opens assignment 501's submission as its row's Submit does. */
    private AssignmentSubmitActivity submission(String student) {
        signIn(student, "Student@123");
        Intent i = new Intent(ctx, AssignmentSubmitActivity.class).putExtra("currentListId", "501")
                .putExtra("title", "Fractions worksheet").putExtra("content", "Solve").putExtra("subject", "Mathematics").putExtra("return", "1");
        return Robolectric.buildActivity(AssignmentSubmitActivity.class, i).setup().get();
    }

    @Test
    public void submissionNeedsADescriptionAndAFile() {
        AssignmentSubmitActivity a = submission("student1");
        a.findViewById(R.id.assignment_submit).performClick();
        assertEquals("Please enter some Description", toast());
        ((EditText) a.findViewById(R.id.assignment_submit_description)).setText("My answers");
        a.findViewById(R.id.assignment_submit).performClick();
        assertEquals("Please Upload picture ", toast());
    }

    /** The system's document picker: one PDF, "answer.pdf". */
    public static class Docs extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"answer.pdf"});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File f = File.createTempFile("answer", ".pdf");
                Files.write(f.toPath(), "%PDF-1.4 my answers".getBytes());
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void studentUploadsAFileAndSubmitsTheAnswer() {
        AssignmentSubmitActivity a = submission("student2");
        Robolectric.setupContentProvider(Docs.class, "test.docs");
        a.findViewById(R.id.fab3).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.docs/answer.pdf")));
        idleUntil(() -> "File upload.".equals(toast()));
        ((EditText) a.findViewById(R.id.assignment_submit_description)).setText("My answers");
        a.findViewById(R.id.assignment_submit).performClick();
        idleUntil(() -> "Successfully submit".equals(toast()));

        JsonObject sent = server.store.one("assignmentSubmissions", "key", "202/501");
        assertEquals("My answers", sent.get("textResponse").getAsString());
        JsonObject blob = server.store.one("blobs", "id", sent.get("blobId").getAsString());
        assertEquals("answer.pdf", blob.get("fileName").getAsString());
        assertEquals("%PDF-1.4 my answers", new String(Base64.getDecoder().decode(blob.get("data").getAsString())));
        assertEquals(StudentAssignmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gallery: one picture, "answer.jpg". */
    public static class Photos extends Docs {
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{"answer.jpg"});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Test
    public void studentAttachesAPictureFromTheGallery() {
        AssignmentSubmitActivity a = submission("student2");
        Robolectric.setupContentProvider(Photos.class, "test.photos");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.assignment_submit_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.photos/answer.jpg")));
        idleUntil(() -> "File upload.".equals(toast()));
        assertEquals("answer.jpg", text(a, R.id.assignment_submit_file_name));
    }

    @Test
    public void studentSeesStudyMaterial() {
        server.store.one("assignments", "assignmentId", 502).addProperty("createdOn", LocalDate.now() + "T09:00:00");
        StudentStudyMaterialActivity a = openAs("student1", StudentStudyMaterialActivity.class, null, "GetNotes");
        assertEquals("English", text(row(rows(a, R.id.study_material_list), R.id.title, "Grammar notes"), R.id.subject));
    }

    /** Picking last month on the study material screen asks for that month's notes, and this month's note is not shown. */
    @Test
    public void studyMaterialFollowsThePickedMonth() {
        server.store.one("assignments", "assignmentId", 502).addProperty("createdOn", LocalDate.now() + "T09:00:00");
        StudentStudyMaterialActivity a = openAs("student1", StudentStudyMaterialActivity.class, null, "GetNotes");
        LocalDate last = LocalDate.now().minusMonths(1);
        a.findViewById(R.id.datePicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(last.getMonthValue() - 1);
        ((NumberPicker) wheels.getChildAt(1)).setValue(last.getYear());
        int from = server.requests.size();
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        awaitSince(from, "GetNotes");
        assertEquals(View.VISIBLE, a.findViewById(R.id.hide_text).getVisibility());
    }

    @Test
    public void studentDownloadsClassworkFilesPastOneThatIsGone() {
        JsonObject classwork = server.store.one("assignments", "assignmentId", 503);
        JsonArray ids = new JsonArray();
        ids.add(2999);
        ids.add(2002);
        classwork.add("blobIds", ids);
        try {
            StudentClassWorkActivity a = openAs("student1", StudentClassWorkActivity.class, "Classwork", "StudentAssignment?y=0");
            View row = row(rows(a, R.id.student_classwork_recyclerView), R.id.classwork_title, "Table of 7");
            assertDownloads(row.findViewById(R.id.classwork_download), 2002, "fractions.pdf");
        } finally {
            classwork.add("blobIds", new JsonArray());
        }
    }

    @Test
    public void studentSeesClassworkAndHomework() {
        StudentClassWorkActivity a = openAs("student1", StudentClassWorkActivity.class, "Classwork", "StudentAssignment?y=0");
        List<View> rows = rows(a, R.id.student_classwork_recyclerView);
        assertEquals("HOMEWORK", text(row(rows, R.id.classwork_title, "Fractions worksheet"), R.id.classwork_tv));
        View classwork = row(rows, R.id.classwork_title, "Table of 7");
        assertEquals("CLASSWORK", text(classwork, R.id.classwork_tv));
        assertEquals("Recite the table of 7", text(classwork, R.id.classwork_content));
    }
}
