package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.EConnectListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P4OnlineClassTest extends P4Screens {
    @Test
    public void studentJoinsTheOnlineClassOfHisBatchInTheBrowser() {
        Uri link = Uri.parse("https://meet.example/maths-5a");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), browser);

        signIn("student1", "Student@123");
        EConnectListingActivity a = open(EConnectListingActivity.class, "Online Classes");
        RecyclerView rv = a.findViewById(R.id.meeting_list);
        String shown = rows(rv);
        assertTrue(shown, shown.contains("Maths live class") && shown.contains("Other Meeting"));
        row(rv, 0).findViewById(R.id.connect).performClick();
        Intent view = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getData());
        awaitRequest("Attendance?date=");
    }

    @Test
    public void teacherDeletesAScheduledClass() {
        JsonObject c = new JsonObject();
        c.addProperty("organizationId", 101);
        c.addProperty("batchId", 12);
        c.addProperty("subjectId", 303);
        c.addProperty("assignmentType", 6);
        c.addProperty("title", "Science revision");
        c.addProperty("zoomStartUrl", "https://meet.example/sci-6a");
        c.addProperty("createdBy", 211);
        server.store.add("assignments", "assignmentId", c);

        signIn("teacher1", "Teacher@123");
        EConnectListingActivity a = open(EConnectListingActivity.class, "Online Classes");
        RecyclerView rv = a.findViewById(R.id.meeting_list);
        assertTrue(rows(rv).contains("Science revision"));
        int n = rv.getAdapter().getItemCount();
        row(rv, n - 1).findViewById(R.id.delete_icon).performClick();
        confirm();
        idleUntil(() -> rv.getAdapter().getItemCount() == n - 1 || a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(null, server.store.one("assignments", "title", "Science revision"));
    }
}
