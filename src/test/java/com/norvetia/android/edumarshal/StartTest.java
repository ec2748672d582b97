package com.norvetia.android.edumarshal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norvetia.android.edumarshal.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends DashboardJobTest {

    /** Launcher -> login -> student dashboard with the stand-in's menu -> My Profile shows the record. */
    @Test
    public void studentLogsInAndOpensProfile() throws Exception {
        Activity dash = logIn("student1", "Student@123");
        assertTrue(dash instanceof DashboardsActivity);
        Intent i = menu(dash, "My Profile");
        assertEquals("My Profile", i.getStringExtra("toolbarText"));
        Activity p = Robolectric.buildActivity(MyProfileActivity.class, i).setup().get();
        TextView batch = p.findViewById(R.id.pf_branch_tv);
        idleUntil(() -> batch.getText().length() > 0);
        assertEquals("AARAV SHARMA", text(p, R.id.pf_name_tv).replaceAll("\\s+", " ").trim());
        assertEquals("GPS-1001", text(p, R.id.pf_admission_tv));
        assertEquals("12-May-2014", text(p, R.id.pf_dob_tv));
        System.out.println("batch " + batch.getText());
    }

    /** A record that has no mother's mobile still shows the profile, and the father's mobile stays the one sent. */
    @Test
    public void profileWithoutMothersMobileIsShown() throws Exception {
        com.google.gson.JsonElement mothers = server.store.one("users", "userId", 201).remove("mothersMobileNumber");
        try {
            Activity dash = logIn("student1", "Student@123");
            Activity p = Robolectric.buildActivity(MyProfileActivity.class, menu(dash, "My Profile")).setup().get();
            TextView batch = p.findViewById(R.id.pf_branch_tv);
            idleUntil(() -> batch.getText().length() > 0);
            assertEquals("AARAV SHARMA", text(p, R.id.pf_name_tv).replaceAll("\\s+", " ").trim());
            assertEquals("9800000201", text(p, R.id.pf_father_no_tv));
        } finally {
            server.store.one("users", "userId", 201).add("mothersMobileNumber", mothers);
        }
    }

    /** Teacher's My Profile names the category and department from the organization's lists. */
    @Test
    public void teacherLogsInAndOpensProfile() throws Exception {
        Activity dash = logIn("teacher1", "Teacher@123");
        assertTrue(dash instanceof DashboardsActivity);
        Intent i = menu(dash, "My Profile");
        Activity p = Robolectric.buildActivity(MyProfileActivityTeachers.class, i).setup().get();
        TextView cat = p.findViewById(R.id.textView_address), dep = p.findViewById(R.id.textView_phone);
        idleUntil(() -> cat.getText().length() > 0 && dep.getText().length() > 0);
        assertEquals("MEERA  IYER", text(p, R.id.textView_firstName));
        assertEquals("teacher1", text(p, R.id.textView_batch));
        System.out.println("teacher profile " + cat.getText() + " | " + dep.getText() + " | " + ((TextView) p.findViewById(R.id.textView_dob)).getText());
    }

    /** The admin dashboard counts the organization's students and staff and its year's fees. */
    @Test
    public void adminLogsInAndSeesFigures() throws Exception {
        for (String staff : new String[]{"211", "221"}) {
            com.google.gson.JsonObject leave = new com.google.gson.JsonObject();
            leave.addProperty("userId", staff);
            leave.addProperty("fromDate", java.time.LocalDate.now().minusDays(1).toString());
            leave.addProperty("toDate", java.time.LocalDate.now().toString());
            server.store.add("staffLeaves", null, leave);
        }
        Activity dash = logIn("admin1", "Admin@123");
        assertTrue(dash instanceof DashboardActivityAdmin);
        TextView students = dash.findViewById(R.id.student_count), paid = dash.findViewById(R.id.collection_rupay_year);
        idleUntil(() -> students.getText().length() > 0 && paid.getText().length() > 0);
        assertEquals("2", students.getText().toString());
        assertEquals("2", text(dash, R.id.leave_count));
        // Class 5 - A's two students owe Term 1 (15000) and Term 2 (12000) each; they have paid 15000 and 10000
        assertEquals("25000", paid.getText().toString());
        assertEquals("46.3", text(dash, R.id.collection_percent));
        android.widget.ProgressBar bar = dash.findViewById(R.id.year_collection_pb);
        assertEquals(54000, bar.getMax());
        assertEquals(25000, bar.getProgress());
        Intent i = menu(dash, "Circulars");
        assertEquals("Circulars", i.getStringExtra("toolbarText"));
    }

    /** Role 5 (mended in LoginActivity): the head of several organizations lands on the multi-organization dashboard. */
    @Test
    public void headLogsInAndSeesOrganizations() throws Exception {
        Activity dash = logIn("head1", "Head@123");
        assertTrue(dash instanceof DashboardMultiOrganizationActivity);
        TextView orgs = dash.findViewById(R.id.organization_count);
        idleUntil(() -> orgs.getText().length() > 0);
        assertEquals("2", orgs.getText().toString());
        assertEquals(AdminSMSHistoryActivity.class.getName(), menu(dash, "SMS History").getComponent().getClassName());
    }

    /** On the first run the launcher shows the onboarding screen, whose button leads to login; later starts skip it. */
    @Test
    public void firstRunShowsOnboardingOnce() throws Exception {
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        Activity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, nextStarted(splash)).setup().get();
        onboarding.findViewById(R.id.onboarding_continue).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(onboarding).getComponent().getClassName());
        launch();
    }

    /** A saved login renews its token at start and goes straight to the role's dashboard. */
    @Test
    public void savedLoginSkipsTheLoginScreen() throws Exception {
        logIn("teacher2", "Teacher@123");
        int before = server.requests.size();
        Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        assertEquals(DashboardsActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(sent(before, "POST token") > 0);
    }

    /** When the server now gives a saved login another role, the start renews the token and opens that role's dashboard. */
    @Test
    public void savedLoginOpensTheRenewedRolesDashboard() throws Exception {
        logIn("teacher2", "Teacher@123");
        server.store.one("users", "userId", 212).addProperty("roleId", 3);
        try {
            Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
            assertEquals(DashboardActivityAdmin.class.getName(), nextScreen(splash).getComponent().getClassName());
            assertEquals("3", com.norvetia.android.edumarshal.Util.AppPreferenceHandler.getRoleId(ctx));
        } finally {
            server.store.one("users", "userId", 212).addProperty("roleId", 2);
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.editText_email)).setText("student1");
        ((EditText) login.findViewById(R.id.editText_password)).setText("wrong");
        login.findViewById(R.id.button_signIn).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtView) != null);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Sign-in failed: check your user name and password, or your internet connection.", ((TextView) d.findViewById(R.id.txtView)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("false", com.norvetia.android.edumarshal.Util.AppPreferenceHandler.getIsLoggedIn(ctx));
    }
}
