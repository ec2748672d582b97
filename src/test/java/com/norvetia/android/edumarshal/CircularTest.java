package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.CircularNoticeActivity;
import com.norvetia.android.edumarshal.activities.TeacherCircularList;
import com.norvetia.android.edumarshal.activities.TeachersCircularActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class CircularTest extends CommunicationScreens {
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * A teacher composes a circular with a picture for her classes; nobody has seen it until a student of
     * them reads it and downloads the picture; then "seen by" names the student.
     */
    @Test
    public void circularReachesStudentAndSeenByNamesThem() {
        TeacherCircularList list = openAs("teacher1", "Teacher@123", TeacherCircularList.class, "Circulars", "GET api/OrgNews");
        list.findViewById(R.id.add_circular).performClick();
        assertEquals(TeachersCircularActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        TeachersCircularActivity compose = open(TeachersCircularActivity.class, null, "GET api/Batch/101");
        ((EditText) compose.findViewById(R.id.circular_title_et)).setText("Winter uniform");
        ((EditText) compose.findViewById(R.id.circular_content_et)).setText("Blazers from Monday.");
        compose.findViewById(R.id.circular_select_all).performClick();
        compose.findViewById(R.id.circular_attach).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(compose.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(PNG));
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        awaitRequest("POST api/UploadCameraPicture");
        compose.findViewById(R.id.circular_send).performClick();
        awaitToast("Circular Sent");
        JsonObject stored = server.store.one("circulars", "title", "Winter uniform");
        assertEquals("[\"11\",\"12\"]", stored.get("batchIds").toString());
        assertEquals(1, stored.getAsJsonArray("attachments").size());
        TeacherCircularList sent = open(TeacherCircularList.class, "Circulars", "GET api/OrgNews");
        row(sent.findViewById(R.id.circular_list), 0).findViewById(R.id.seen_by).performClick();
        assertTrue(awaitDialog().contains("Nobody has seen this circular."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        signIn("student1", "Student@123");
        CircularNoticeActivity board = open(CircularNoticeActivity.class, "Notice Board");
        shown(board.findViewById(R.id.pager));
        awaitRequest("POST api/CircularReadStatus");
        awaitRequest("GET api/OrgNews");
        String seen = shown(board.findViewById(R.id.pager));
        assertTrue(seen, seen.contains("Winter uniform") && seen.contains("Blazers from Monday."));
        String blob = stored.getAsJsonArray("attachments").get(0).getAsJsonObject().get("blobId").getAsString();
        download(row(board.findViewById(R.id.circular_list), 0).findViewById(R.id.attachments));
        awaitRequest("GET api/fileblob/" + blob + "?mode=1");

        TeacherCircularList again = openAs("teacher1", "Teacher@123", TeacherCircularList.class, "Circulars", "GET api/OrgNews");
        RecyclerView rows = again.findViewById(R.id.circular_list);
        row(rows, 0).findViewById(R.id.seen_by).performClick();
        String readers = awaitDialog();
        assertTrue(readers, readers.contains("Aarav Sharma") && readers.contains("Class 5 - A"));
    }

    /** A circular dated by its day alone leaves the student's notice board free of its loading dialog. */
    @Test
    public void circularDatedByDayLeavesBoardUsable() {
        JsonObject news = new JsonObject();
        news.addProperty("organizationId", "101");
        news.addProperty("title", "Sports day");
        news.addProperty("content", "Wear house colours.");
        news.addProperty("startDate", "2026-12-20");
        news.add("batchIds", new JsonArray());
        news.add("attachments", new JsonArray());
        server.store.add("circulars", "newsId", news);
        try {
            signIn("student1", "Student@123");
            int from = server.requests.size();
            CircularNoticeActivity board = open(CircularNoticeActivity.class, "Notice Board");
            shown(board.findViewById(R.id.pager));
            awaitSince(from, "GET api/OrgNews");
            assertFalse("loading dialog still up", loading());
        } finally {
            server.store.all("circulars").remove(news);
        }
    }

    /** A circular without content is refused on the screen and never sent. */
    @Test
    public void circularWithoutContentIsRefused() {
        TeachersCircularActivity compose = openAs("admin1", "Admin@123", TeachersCircularActivity.class, null, "GET api/Batch/101");
        ((EditText) compose.findViewById(R.id.circular_title_et)).setText("Holiday");
        compose.findViewById(R.id.circular_select_all).performClick();
        assertRefused(compose.findViewById(R.id.circular_send), "Please write content");
    }
}
