package com.norvetia.android.edumarshal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs around the login: OTP, forgotten password, help, password change, accounts, sessions, error reports. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends DashboardJobTest {

    /** A teacher of an organization that requires OTP types the code sent to the phone and reaches the dashboard; a wrong code is refused. */
    @Test
    public void otpLoginNeedsTheSentCode() {
        Intent i = signIn("teacher3", "Teacher@123");
        assertEquals(OTPActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(OTPActivity.class, i).setup().get();
        awaitRequest("PUT api/ForgotPassword");
        String otp = server.store.one("otps", "sessionId", i.getStringExtra("sessionId")).get("otp").getAsString();
        ((EditText) a.findViewById(R.id.otp_pinview)).setText("0000".equals(otp) ? "1111" : "0000");
        a.findViewById(R.id.button_signIn).performClick();
        assertEquals(ctx.getString(R.string.no_Otp_popup), ((TextView) showing(R.id.txtView).findViewById(R.id.txtView)).getText().toString());
        ((EditText) a.findViewById(R.id.otp_pinview)).setText(otp);
        a.findViewById(R.id.button_signIn).performClick();
        assertEquals(DashboardsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("213", AppPreferenceHandler.getUserId(ctx));
    }

    /** A student's admission number and mobile number reset the password; the new one logs in. Unknown details are refused. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.textView_forgotPassword).performClick();
        Intent i = nextStarted(login);
        Activity f = Robolectric.buildActivity(ForgotPassword.class, i).setup().get();
        f.findViewById(R.id.radioStudent).performClick();
        ((EditText) f.findViewById(R.id.editText_admission_no)).setText("GPS-1002");
        ((EditText) f.findViewById(R.id.editText_mobile_no)).setText("9800000299");
        f.findViewById(R.id.button_send).performClick();
        idleUntil(() -> ctx.getString(R.string.valid_credentials).equals(toast()));
        assertEquals(ForgotPassword.class.getName(), nextStarted(f).getComponent().getClassName());
        ((EditText) f.findViewById(R.id.editText_mobile_no)).setText("9800000202");
        f.findViewById(R.id.button_send).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.new_password), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        JsonObject sent = server.store.one("passwordResets", "userId", 202);
        try {
            assertEquals(DashboardsActivity.class.getName(), signIn("student2", sent.get("newPassword").getAsString()).getComponent().getClassName());
        } finally {
            server.store.one("logins", "loginName", "student2").addProperty("password", "Student@123");
        }
    }

    /** Help asked before login, with a picture picked from the gallery, is filed as a support ticket; an empty query is refused. */
    @Test
    public void helpRequestBecomesATicket() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.need_help).performClick();
        Activity h = Robolectric.buildActivity(NeedHelpActivity.class, nextStarted(login)).setup().get();
        ((EditText) h.findViewById(R.id.issue_et)).setText("Cannot log in");
        ((EditText) h.findViewById(R.id.student_name)).setText("Aarav Sharma");
        ((EditText) h.findViewById(R.id.user_id)).setText("student1");
        ((EditText) h.findViewById(R.id.mobile_number)).setText("9800000201");
        h.findViewById(R.id.submit).performClick();
        assertEquals("Please enter your query ", toast());
        shadowOf(h.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        h.findViewById(R.id.need_help_select_file).performClick();
        Intent pick = shadowOf(h).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Robolectric.setupContentProvider(Picked.class, "test.picker");
        shadowOf(h).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://test.picker/screen.jpg")));
        idleUntil(() -> String.valueOf(toast()).startsWith("Blob : "));
        String blob = toast().substring(7);
        assertEquals("screen.jpg", server.store.one("blobs", "id", blob).get("fileName").getAsString());
        ((EditText) h.findViewById(R.id.query)).setText("The app says my password is wrong");
        h.findViewById(R.id.submit).performClick();
        idleUntil(() -> "Successfully submitted.".equals(toast()));
        JsonObject t = server.store.one("supportTickets", "title", "Cannot log in");
        assertTrue(t.get("description").getAsString().contains("Query : The app says my password is wrong"));
        assertTrue(t.get("description").getAsString().contains("User Id : student1"));
        assertEquals(blob, t.get("blobId").getAsString());
    }

    /** The toolbar's change-password action changes the password on the server; a wrong old password is refused on the screen. */
    @Test
    public void passwordIsChanged() throws Exception {
        Activity dash = logIn("teacher2", "Teacher@123");
        shadowOf(dash).clickMenuItem(R.id.action_change_password);
        Activity c = Robolectric.buildActivity(ChangePassword.class, nextScreen(dash)).setup().get();
        typePasswords(c, "Teacher@12");
        c.findViewById(R.id.update).performClick();
        assertEquals(ctx.getString(R.string.enter_correct_old_password), toast());
        ((EditText) c.findViewById(R.id.old_password)).setText("Teacher@123");
        c.findViewById(R.id.update).performClick();
        try {
            assertEquals(LoginActivity.class.getName(), nextScreen(c).getComponent().getClassName());
            assertEquals(ctx.getString(R.string.password_changed_successfully), toast());
            assertEquals("Fresh@456", server.store.one("logins", "loginName", "teacher2").get("password").getAsString());
        } finally {
            server.store.one("logins", "loginName", "teacher2").addProperty("password", "Teacher@123");
        }
    }

    /** Types the old password on the change-password screen, and Fresh@456 twice as the new one. */
    private static void typePasswords(Activity c, String old) {
        ((EditText) c.findViewById(R.id.old_password)).setText(old);
        ((EditText) c.findViewById(R.id.new_password_one)).setText("Fresh@456");
        ((EditText) c.findViewById(R.id.new_password_two)).setText("Fresh@456");
    }

    /** A password change that cannot reach the server is reported as a network error; the account stays signed in. */
    @Test
    public void passwordChangeCutOffIsNoSuccess() throws Exception {
        Activity dash = logIn("teacher2", "Teacher@123");
        shadowOf(dash).clickMenuItem(R.id.action_change_password);
        Intent i = nextScreen(dash);
        String base = System.getProperty("edumarshal.server");
        java.net.ServerSocket gone = new java.net.ServerSocket(0);
        gone.close();
        System.setProperty("edumarshal.server", "http://127.0.0.1:" + gone.getLocalPort() + "/");
        Activity c;
        try {
            c = Robolectric.buildActivity(ChangePassword.class, i).setup().get();
        } finally {
            System.setProperty("edumarshal.server", base);
        }
        typePasswords(c, "Teacher@123");
        c.findViewById(R.id.update).performClick();
        assertEquals(DashboardsActivity.class.getName(), nextScreen(c).getComponent().getClassName());
        assertEquals(ctx.getString(R.string.internet_error), toast());
        assertEquals("212", AppPreferenceHandler.getUserId(ctx));
    }

    /** A password change that the server refuses (the password was changed meanwhile elsewhere) is not reported as a lost connection. */
    @Test
    public void passwordChangeRefusedIsNoNetworkError() throws Exception {
        Activity dash = logIn("teacher2", "Teacher@123");
        shadowOf(dash).clickMenuItem(R.id.action_change_password);
        Activity c = Robolectric.buildActivity(ChangePassword.class, nextScreen(dash)).setup().get();
        typePasswords(c, "Teacher@123");
        server.store.one("logins", "loginName", "teacher2").addProperty("password", "Elsewhere@789");
        try {
            c.findViewById(R.id.update).performClick();
            assertEquals(DashboardsActivity.class.getName(), nextScreen(c).getComponent().getClassName());
            assertEquals(ctx.getString(R.string.api_error), toast());
        } finally {
            server.store.one("logins", "loginName", "teacher2").addProperty("password", "Teacher@123");
        }
    }

    /** An admin who taps logout with no network is told so and stays on the admin's dashboard. */
    @Test
    public void offlineLogoutKeepsTheAdminsDashboard() {
        signIn("admin1", "Admin@123");
        Activity out = offline(() -> Robolectric.buildActivity(LogoutActivity.class).setup().get());
        assertEquals(DashboardActivityAdmin.class.getName(), nextScreen(out).getComponent().getClassName());
        assertEquals(ctx.getString(R.string.internet_error), toast());
    }

    /** A second account is added from the drawer, the drawer switches back to the first, and logging out falls back to the one left. */
    @Test
    public void accountsAreAddedSwitchedAndLoggedOut() throws Exception {
        Activity dash = logIn("student1", "Student@123");
        NavigationView nav = dash.findViewById(R.id.navigationView);
        nav.getHeaderView(0).findViewById(R.id.button).performClick();
        MenuItem add = nav.getMenu().getItem(nav.getMenu().size() - 1);
        assertEquals("Add Account", add.getTitle().toString());
        ((MenuBuilder) nav.getMenu()).performItemAction(add, 0);
        assertEquals(LoginActivity.class.getName(), nextScreen(dash).getComponent().getClassName());
        while (shadowOf(dash).getNextStartedActivity() != null) ;
        Activity teacherDash = Robolectric.buildActivity(DashboardsActivity.class, signIn("teacher2", "Teacher@123")).setup().get();
        assertEquals("212", AppPreferenceHandler.getUserId(ctx));
        nav = teacherDash.findViewById(R.id.navigationView);
        nav.getHeaderView(0).findViewById(R.id.button).performClick();
        MenuItem first = nav.getMenu().getItem(0);
        assertEquals("AARAV SHARMA", first.getTitle().toString().trim());
        ((MenuBuilder) nav.getMenu()).performItemAction(first, 0);
        assertEquals("201", AppPreferenceHandler.getUserId(ctx));
        assertEquals(DashboardsActivity.class.getName(), nextScreen(teacherDash).getComponent().getClassName());
        shadowOf(teacherDash).clickMenuItem(R.id.action_logout);
        Activity out = Robolectric.buildActivity(LogoutActivity.class, nextScreen(teacherDash)).setup().get();
        assertEquals(DashboardsActivity.class.getName(), nextScreen(out).getComponent().getClassName());
        assertEquals("212", AppPreferenceHandler.getUserId(ctx));
        assertTrue(toast().startsWith("Logged out as"));
    }

    /** A second teacher account is refused while the head's account is the active one; the login goes back to the head's dashboard. */
    @Test
    public void secondTeacherIsRefusedWhileHeadIsActive() {
        signIn("teacher1", "Teacher@123");
        assertEquals(DashboardMultiOrganizationActivity.class.getName(), signIn("head1", "Head@123").getComponent().getClassName());
        Intent back = signIn("teacher2", "Teacher@123");
        assertEquals(ctx.getString(R.string.one_teacher_login_only), toast());
        assertEquals(DashboardMultiOrganizationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("231", AppPreferenceHandler.getUserId(ctx));
    }

    /** When the student's session expires, the app falls back to the admin account stored before it and opens the admin's dashboard. */
    @Test
    public void expiredSessionOpensTheRemainingAccountsDashboard() throws Exception {
        signIn("admin1", "Admin@123");
        Activity dash = open(signIn("student1", "Student@123"));
        java.util.concurrent.atomic.AtomicBoolean expired = new java.util.concurrent.atomic.AtomicBoolean(true);
        server.on("GET", "api/User/GetByUserId/{id}", r -> "201".equals(r.p("id")) && expired.get()
                ? stubs.server.StandInServer.Reply.json(401, new JsonObject()) : null);
        try {
            ctx.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals(DashboardActivityAdmin.class.getName(), nextScreen(dash).getComponent().getClassName());
            assertEquals("3", AppPreferenceHandler.getRoleId(ctx));
        } finally {
            expired.set(false);
        }
    }

    /** A student with a record in a later session switches to it from the toolbar; the dashboard reopens as that record. */
    @Test
    public void studentSwitchesSession() throws Exception {
        JsonObject later = server.store.one("users", "userId", 201).deepCopy();
        later.addProperty("userId", 204);
        later.addProperty("batchId", 12);
        server.store.add("users", "userId", later);
        try {
            Activity dash = logIn("student1", "Student@123");
            awaitRequest("SubjectAttendance?userFromClient=0");
            shadowOf(dash).clickMenuItem(R.id.action_select_year);
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Switch Session", shadowOf(d).getTitle().toString());
            assertEquals("Class 6 - A", shadowOf(d).getItems()[1].toString());
            shadowOf(d).clickOnItem(1);
            assertEquals(DashboardsActivity.class.getName(), nextScreen(dash).getComponent().getClassName());
            assertEquals("204", AppPreferenceHandler.getUserId(ctx));
            assertEquals(12, AppPreferenceHandler.getBatchIdInt(ctx));
        } finally {
            server.store.remove("users", "userId", 204);
        }
    }

    /** When the organization of the user cannot be read at login, the app reports the exception to the server. */
    @Test
    public void loginFaultIsReported() throws Exception {
        JsonObject org = server.store.one("organizations", "organizationId", 102);
        server.store.remove("organizations", "organizationId", 102);
        try {
            Activity login = launch();
            ((EditText) login.findViewById(R.id.editText_email)).setText("student3");
            ((EditText) login.findViewById(R.id.editText_password)).setText("Student@123");
            login.findViewById(R.id.button_signIn).performClick();
            idleUntil(() -> !server.store.where("exceptionLogs", "module", "Login Activity").isEmpty());
        } finally {
            server.store.all("organizations").add(org);
        }
        JsonObject log = server.store.one("exceptionLogs", "module", "Login Activity");
        System.out.println("exception log " + log);
        assertTrue(log.get("message").getAsString().contains("student3"));
    }

    /** The gallery's side of the file picker: one picture, with its display name. */
    public static class Picked extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{u.getLastPathSegment()});
            return c;
        }
        public android.os.ParcelFileDescriptor openFile(android.net.Uri u, String mode) throws java.io.FileNotFoundException {
            try {
                java.io.File f = java.io.File.createTempFile("picked", ".jpg");
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
                return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.toString());
            }
        }
        public String getType(android.net.Uri u) { return "image/jpeg"; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
