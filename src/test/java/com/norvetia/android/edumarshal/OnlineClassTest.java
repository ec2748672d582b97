package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.EConnectActivity;
import com.norvetia.android.edumarshal.activities.EConnectListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineClassTest extends ClassroomScreens {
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

    @Test
    public void teacherSavesHisZoomLogin() {
        signIn("teacher1", "Teacher@123");
        EConnectListingActivity a = open(EConnectListingActivity.class, "Online Classes");
        TextView zoom = a.findViewById(R.id.zoom_id);
        zoom.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.email_input)).setText("meera@zoom.example");
        ((EditText) login.findViewById(R.id.pw_input)).setText("Zm#2026");
        login.findViewById(R.id.sign_in).performClick();
        awaitToast("Credentials saved meera@zoom.example");
        assertFalse(login.isShowing());
        assertEquals("meera@zoom.example", zoom.getText().toString());
        assertEquals("Zm#2026", server.store.one("zoomLogins", "udf", "211").get("code").getAsString());
        zoom.performClick();
        assertEquals("meera@zoom.example", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.email_input)).getText().toString());
    }

    @Test
    public void teacherSchedulesAClassThatHisStudentsSee() {
        signIn("teacher1", "Teacher@123");
        EConnectListingActivity list = open(EConnectListingActivity.class, "Online Classes");
        list.findViewById(R.id.create_meeting).performClick();
        EConnectActivity a = open(EConnectActivity.class, started(list, EConnectActivity.class));
        awaitRequest("EmployeeSubjectMapping");
        choose((Spinner) a.findViewById(R.id.e_connect_class_type_spinner), "Google Online Classes");
        a.findViewById(R.id.e_connect_batch_spinner).performClick();
        tick("Mathematics[Class 5(Class 5 - A)]");
        ShadowDialog.getLatestDialog().findViewById(R.id.select_item).performClick();
        a.findViewById(R.id.student_name_textview).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        tick("Aarav");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        ((EditText) a.findViewById(R.id.e_connect_topic)).setText("Fractions live");
        ((EditText) a.findViewById(R.id.e_connect_description)).setText("Chapter 7");
        ((EditText) a.findViewById(R.id.e_connect_url)).setText("https://meet.example/fractions");
        pickDate(a.findViewById(R.id.e_connect_show_date), 2026, 11, 21);
        pickTime(a.findViewById(R.id.e_connect_start_time_tv), 10, 30);
        a.findViewById(R.id.e_connect_submit).performClick();
        awaitToast(" Meeting Created...");
        EConnectListingActivity back = open(EConnectListingActivity.class, started(a, EConnectListingActivity.class));
        String shown = allRows(back.findViewById(R.id.meeting_list));
        assertTrue(shown, shown.contains("Fractions live") && shown.contains("2026-12-21 10:30"));

        signIn("student1", "Student@123");
        assertTrue(allRows(open(EConnectListingActivity.class, "Online Classes").findViewById(R.id.meeting_list)).contains("Fractions live"));
        signIn("student2", "Student@123");
        assertFalse(allRows(open(EConnectListingActivity.class, "Online Classes").findViewById(R.id.meeting_list)).contains("Fractions live"));
    }

    @Test
    public void aClassIsNotScheduledWithoutItsRequiredFields() {
        signIn("teacher1", "Teacher@123");
        EConnectActivity a = open(EConnectActivity.class, new Intent(ctx, EConnectActivity.class).putExtra("title", "Online Classes"));
        awaitRequest("EmployeeSubjectMapping");
        View submit = a.findViewById(R.id.e_connect_submit);
        shown(submit);
        submit.performClick();
        awaitToast("Please Select Class type");
        choose((Spinner) a.findViewById(R.id.e_connect_class_type_spinner), "Google Online Classes");
        submit.performClick();
        awaitToast("Please Select Batch & Subject");
        a.findViewById(R.id.e_connect_batch_spinner).performClick();
        tick("English");
        ShadowDialog.getLatestDialog().findViewById(R.id.select_item).performClick();
        submit.performClick();
        awaitToast("Please Select Student");
        ((EditText) a.findViewById(R.id.e_connect_topic)).setText("Plants");
        ((EditText) a.findViewById(R.id.e_connect_description)).setText("Chapter 2");
        a.findViewById(R.id.student_name_textview).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        submit.performClick();
        awaitToast("Please Enter class url");
        assertEquals(null, server.store.one("assignments", "title", "Plants"));
    }
}
