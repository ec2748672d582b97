package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.norvetia.android.edumarshal.activities.GatePassActivity;
import com.norvetia.android.edumarshal.activities.GenerateHostelGPActivity;
import com.norvetia.android.edumarshal.activities.HostelGatePassActivity;
import com.norvetia.android.edumarshal.fragments.StudentsGatePassFragment;
import com.norvetia.android.edumarshal.fragments.TeachersGatePassFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class GatePassTest extends CampusScreens {
    /** A hostel student requests a gate pass, the teacher approves it on the gate-pass screen, the student downloads the pass. */
    @Test
    public void hostelGatePassIsRequestedApprovedAndDownloaded() throws Exception {
        HostelGatePassActivity passes = openAs("student2", "Student@123", HostelGatePassActivity.class, "Hostel Gate Pass", "GET api/GatePassModule");
        assertEquals("Hostel Name: Kaveri Girls Hostel", text(passes, R.id.hostel_name));
        passes.findViewById(R.id.generate_gate_pass_btn).performClick();
        assertEquals(GenerateHostelGPActivity.class.getName(), shadowOf(passes).getNextStartedActivity().getComponent().getClassName());

        GenerateHostelGPActivity gp = open(GenerateHostelGPActivity.class, "Generate Gate Pass");
        pickDay(gp, gp.findViewById(R.id.current_date_layout), new Date(System.currentTimeMillis() + 86400000L));
        pickTime(gp.findViewById(R.id.al_start_time_layout), 16, 30);
        pickTime(gp.findViewById(R.id.al_end_time_layout), 20, 0);
        ((EditText) gp.findViewById(R.id.leave_reason)).setText("Visit to grandparents");
        ((CheckBox) gp.findViewById(R.id.is_hostel_gp)).setChecked(true);
        gp.findViewById(R.id.generate_gp).performClick();
        awaitToast("Gate Pass Submitted Successfully");

        HostelGatePassActivity again = open(HostelGatePassActivity.class, "Hostel Gate Pass");
        RecyclerView mine = again.findViewById(R.id.recycler_view);
        idleUntil(() -> mine.getAdapter() != null);
        String seen = allRows(mine);
        assertTrue(seen, seen.contains("Visit to grandparents") && seen.contains("04:30 PM"));

        GatePassActivity staff = openAs("teacher1", "Teacher@123", GatePassActivity.class, "Gate Pass", "GatePassModule?OrgId=101&a=0&b=1");
        Fragment tab = null;
        for (Fragment f : staff.getSupportFragmentManager().getFragments()) if (f instanceof TeachersGatePassFragment) tab = f;
        RecyclerView requests = tab.getView().findViewById(R.id.gate_pass_list);
        String pending = allRows(requests);
        assertTrue(pending, pending.contains("Name: Diya Patel") && pending.contains("Status:-Pending"));
        row(requests, 0).findViewById(R.id.tick_btn).performClick();
        confirm();
        awaitRequest("PUT api/GatePassModule");
        idleUntil(() -> allRows(requests).contains("Status:-Accepted"));
        assertEquals("1", server.store.one("gatePasses", "reason", "Visit to grandparents").get("gatePassStatus").getAsString());

        signIn("student2", "Student@123");
        HostelGatePassActivity print = open(HostelGatePassActivity.class, "Hostel Gate Pass");
        RecyclerView printable = print.findViewById(R.id.recycler_view);
        idleUntil(() -> printable.getAdapter() != null);
        row(printable, 0).findViewById(R.id.download_gate_pass).performClick();
        awaitToast("File downloaded successfully.");
        Intent viewer = shadowOf(print).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
        File[] files = new File(ctx.getExternalFilesDir(null), "EduMarshal").listFiles();
        String pdf = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Diya Patel ") && pdf.contains("(Status: Accepted) Tj"));
    }

    /** On a phone below Android 10 the student's tap on download still fetches the gate pass, and the download ends with its message. */
    @Test
    public void hostelGatePassDownloadsBelowAndroid10() {
        server.store.add("gatePasses", "gatePassId", StandInServer.GSON.fromJson("{\"organizationId\": 101, \"userId\": 202, \"fullName\": \"Diya Patel\", \"reason\": \"Library visit\", "
                + "\"gatePassDate\": \"2026-12-21T00:00:00.000\", \"gpTime\": \"10:00 AM\", \"timeofArrival\": \"12:00 PM\", \"textGatePassStatus\": \"Accepted\"}", JsonObject.class));
        HostelGatePassActivity passes = openAs("student2", "Student@123", HostelGatePassActivity.class, "Hostel Gate Pass", "GET api/GatePassModule");
        RecyclerView list = passes.findViewById(R.id.recycler_view);
        rows(list);
        int from = server.requests.size();
        belowAndroid10(() -> {
            row(list, 0).findViewById(R.id.download_gate_pass).performClick();
            awaitSince(from, "GET api/DownloadStudentGatePassPrint?gatePassId=");
            idleUntil(() -> String.valueOf(toast()).contains("download"));
        });
    }

    /** A picked day is sent in the UTC ISO form that the teachers' gate-pass tab sends, not as the dd-MM-yyyy label. */
    @Test
    public void hostelGatePassSendsThePickedDayAsIso() {
        String[] sent = new String[1];
        server.on("POST", "api/GatePassModule", r -> {
            sent[0] = Store.text(r.obj().get("gatePassDate"));
            return null;
        });
        signIn("student2", "Student@123");
        GenerateHostelGPActivity gp = open(GenerateHostelGPActivity.class, "Generate Gate Pass");
        Date day = new Date(System.currentTimeMillis() + 86400000L);
        pickDay(gp, gp.findViewById(R.id.current_date_layout), day);
        ((EditText) gp.findViewById(R.id.leave_reason)).setText("Dentist");
        gp.findViewById(R.id.generate_gp).performClick();
        awaitToast("Gate Pass Submitted Successfully");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(iso.format(day), sent[0]);
    }

    /** First tab: a request that the server lists without a status shows as pending; the teacher approves it and the server keeps it approved. */
    @Test
    public void teacherApprovesRequestListedWithoutStatus() {
        server.store.add("gatePasses", "gatePassId", hostelRequest("Cousin's wedding", "null"));
        RecyclerView requests = teachersList(openAs("teacher2", "Teacher@123", GatePassActivity.class, "Gate Pass", "GatePassModule?OrgId=102&a=0&b=1"));
        rowWith(requests, "Cousin's wedding").findViewById(R.id.tick_btn).performClick();
        confirm();
        idleUntil(() -> allRows(requests).contains("Status:-Accepted"));
        assertEquals("1", Store.text(server.store.one("gatePasses", "reason", "Cousin's wedding").get("gatePassStatus")));
    }

    /** First tab: the teacher approves a request and turns the phone before the reply comes; the app goes on and the pass is approved. */
    @Test
    public void teacherTurnsPhoneWhileApprovalIsSent() {
        server.store.add("gatePasses", "gatePassId", hostelRequest("Football final", "0"));
        signIn("teacher2", "Teacher@123");
        ActivityController<GatePassActivity> screen = Robolectric.buildActivity(GatePassActivity.class,
                new Intent(ctx, GatePassActivity.class).putExtra("toolbarText", "Gate Pass")).setup();
        RecyclerView requests = teachersList(screen.get());
        CountDownLatch reply = new CountDownLatch(1);
        server.on("PUT", "api/GatePassModule", r -> {
            reply.await(10, TimeUnit.SECONDS);
            return null;
        });
        int from = server.requests.size();
        rowWith(requests, "Football final").findViewById(R.id.tick_btn).performClick();
        confirm();
        awaitSince(from, "PUT api/GatePassModule");
        screen.recreate();
        reply.countDown();
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals("1", Store.text(server.store.one("gatePasses", "reason", "Football final").get("gatePassStatus")));
    }

    /** The list of the gate-pass screen's first tab (requests to approve), once it has its adapter. */
    private static RecyclerView teachersList(GatePassActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof TeachersGatePassFragment) {
                RecyclerView rv = f.getView().findViewById(R.id.gate_pass_list);
                idleUntil(() -> rv.getAdapter() != null);
                return rv;
            }
        throw new AssertionError("no teachers' tab");
    }

    /** A pending hostel gate-pass request of Riverside College's student, as the server keeps it, with the given gatePassStatus. */
    private static JsonObject hostelRequest(String reason, String status) {
        return StandInServer.GSON.fromJson("{\"organizationId\": 102, \"typeOfGatePass\": 3, \"userId\": 203, \"fullName\": \"Kabir Singh\", \"reason\": \"" + reason
                + "\", \"gatePassStatus\": " + status + ", \"textGatePassStatus\": \"Pending\", \"isApproveEmployeeGatePass\": false}", JsonObject.class);
    }

    /** Offline: the hostel gate-pass screen says there is no connection and leaves no loading dialog blocking it. */
    @Test
    public void hostelGatePassOpenedOfflineIsNotBlocked() {
        signIn("student2", "Student@123");
        offline(() -> open(HostelGatePassActivity.class, "Hostel Gate Pass"));
        assertEquals(ctx.getString(R.string.internet_error), toast());
        assertFalse("loading dialog still up", loading());
    }

    /** Second tab: the teacher issues a gate pass to a student of his batch; the tab lists it as accepted. */
    @Test
    public void teacherIssuesGatePassToStudent() {
        signIn("teacher1", "Teacher@123");
        StudentsGatePassFragment tab = studentsTab(open(GatePassActivity.class, "Gate Pass"));
        awaitRequest("EmployeeBatchMappingApp");
        View v = tab.getView();
        Spinner batch = v.findViewById(R.id.batch_spinner), student = v.findViewById(R.id.student_spinner);
        batch.getOnItemSelectedListener().onItemSelected(batch, null, 1, 1);
        awaitRequest("GetStudentByBatch/11");
        assertEquals("Aarav Sharma", student.getAdapter().getItem(1));
        student.getOnItemSelectedListener().onItemSelected(student, null, 1, 1);
        Date day = new Date(System.currentTimeMillis() + 86400000L);
        pickDay(tab.getChildFragmentManager(), v.findViewById(R.id.current_date_layout), day);
        pickTime(v.findViewById(R.id.al_start_time_layout), 10, 0);
        pickTime(v.findViewById(R.id.al_end_time_layout), 13, 15);
        ((EditText) v.findViewById(R.id.leave_reason)).setText("Dental appointment");
        ((EditText) v.findViewById(R.id.name_of_escort)).setText("Rohan Sharma");
        v.findViewById(R.id.generate_gp).performClick();
        awaitToast("Gate Pass Submitted Successfully");

        RecyclerView issued = studentsTab(open(GatePassActivity.class, "Gate Pass")).getView().findViewById(R.id.gate_pass_list);
        idleUntil(() -> allRows(issued).contains("Reason:-Dental appointment"));
        String seen = allRows(issued);
        java.text.SimpleDateFormat utcDay = new java.text.SimpleDateFormat("dd MMM yyyy");
        utcDay.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        assertTrue(seen, seen.contains("Name: Aarav Sharma") && seen.contains(utcDay.format(day) + " at 10:00 AM") && seen.contains("Status:-Accepted"));
    }

    /** Second tab: the student picked in one batch is not issued the pass once the teacher moves to another batch; the form asks for all fields. */
    @Test
    public void changingTheBatchDropsThePickedStudent() {
        signIn("teacher1", "Teacher@123");
        int from = server.requests.size();
        StudentsGatePassFragment tab = studentsTab(open(GatePassActivity.class, "Gate Pass"));
        View v = tab.getView();
        Spinner batch = v.findViewById(R.id.batch_spinner), student = v.findViewById(R.id.student_spinner);
        select(batch, "Class 5 - A");
        select(student, "Aarav Sharma");
        select(batch, "Class 6 - A");
        awaitSince(from, "GetStudentByBatch/12");
        pickDay(tab.getChildFragmentManager(), v.findViewById(R.id.current_date_layout), new Date(System.currentTimeMillis() + 86400000L));
        pickTime(v.findViewById(R.id.al_start_time_layout), 9, 0);
        pickTime(v.findViewById(R.id.al_end_time_layout), 11, 0);
        ((EditText) v.findViewById(R.id.leave_reason)).setText("Sports meet");
        ((EditText) v.findViewById(R.id.name_of_escort)).setText("Rohan Sharma");
        v.findViewById(R.id.generate_gp).performClick();
        assertEquals(ctx.getString(R.string.all_fields_mandatory), toast());
        assertEquals(0, sent(from, "POST api/GatePassModule"));
    }

    /** Selects the second tab of the gate-pass screen as the user would; returns its page. */
    private static StudentsGatePassFragment studentsTab(GatePassActivity a) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof StudentsGatePassFragment) return (StudentsGatePassFragment) f;
        throw new AssertionError("no students' tab");
    }
}
