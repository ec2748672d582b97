package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.Admin.AdminFeeDetailsActivity;
import com.norvetia.android.edumarshal.activities.AdminBatchwiseDefaultersActivity;
import com.norvetia.android.edumarshal.activities.AdminCombinedInstallmentReportActivity;
import com.norvetia.android.edumarshal.activities.AdminCollectionWiseDefaulterActivity;
import com.norvetia.android.edumarshal.activities.AdminDefaultersActivity;
import com.norvetia.android.edumarshal.activities.AdminFeeHistoryReportActivity;
import com.norvetia.android.edumarshal.activities.AdminOnlinePaymentHistoryActivity;
import com.norvetia.android.edumarshal.activities.AdminStudentWiseDefaulterActivity;
import com.norvetia.android.edumarshal.activities.DashboardAdminFeeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;

/** Income of the day, defaulters drill-down, collection history, online payment history, fee ledger. */
@RunWith(RobolectricTestRunner.class)
public class AdminFeeTest extends JobTest {

    private Intent dashboard;

    @Before
    public void admin() {
        server.requests.clear();
        dashboard = signIn("admin1", "Admin@123");
    }

    /** Taps the list's first row and opens the screen that it starts. */
    private static <T extends Activity> T tapFirst(Activity a, RecyclerView rv, Class<T> next) {
        rv.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        Intent i = nextStarted(a);
        assertEquals(next.getName(), i.getComponent().getClassName());
        return open(i);
    }

    /** Stores a payment of 2500 made today by student 202 on schedule 502; the caller removes it. */
    static JsonObject payToday() {
        JsonObject pay = new JsonObject();
        pay.addProperty("userId", 202);
        pay.addProperty("scheduleId", 502);
        pay.addProperty("feesPaid", 2500);
        pay.addProperty("feeSubmissionDate", LocalDate.now() + "T10:00:00");
        return server.store.add("feePayments", "id", pay);
    }

    @Test
    public void todaysIncomeSumsTodaysPaymentsAndOpensReports() {
        JsonObject pay = payToday();
        try {
            Activity home = open(dashboard);
            home.findViewById(R.id.fee_card).performClick();
            Intent card = nextStarted(home);
            assertEquals(DashboardAdminFeeActivity.class.getName(), card.getComponent().getClassName());
            DashboardAdminFeeActivity a = open(card);
            awaitRequest("IncomeOfTheDay");
            assertEquals(" 2500.0", text(a, R.id.today_collection));
            a.findViewById(R.id.defaulter_tab).performClick();
            assertEquals(AdminDefaultersActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        } finally {
            server.store.all("feePayments").remove(pay);
        }
    }

    /** A day's income with paise is shown with them, not cut to whole rupees. */
    @Test
    public void todaysIncomeKeepsItsPaise() {
        AtomicBoolean paise = new AtomicBoolean(true);
        server.on("GET", "api/InvoiceDetail/IncomeOfTheDay", r -> !paise.get() ? null
                : StandInServer.GSON.fromJson("{\"total\": 2500.5, \"feeTotal\": 2500.5}", JsonObject.class));
        try {
            DashboardAdminFeeActivity a = open(new Intent(ctx, DashboardAdminFeeActivity.class));
            awaitRequest("IncomeOfTheDay");
            assertEquals(" 2500.5", text(a, R.id.today_collection));
        } finally {
            paise.set(false);
        }
    }

    @Test
    public void defaultersDrillFromClassToStudent() {
        AdminDefaultersActivity courses = open(new Intent(ctx, AdminDefaultersActivity.class));
        RecyclerView rv = list(courses, R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv.getChildAt(0)).replaceAll("\\|+", "|").startsWith("Class 5|Balance: 29000|"));
        AdminBatchwiseDefaultersActivity batches = tapFirst(courses, rv, AdminBatchwiseDefaultersActivity.class);
        rv = list(batches, R.id.batch_wise_defaulter_recyclerView);
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("Class 5 - A") && FeeTest.shown(rv).contains("Balance: 29000"));
        AdminCollectionWiseDefaulterActivity terms = tapFirst(batches, rv, AdminCollectionWiseDefaulterActivity.class);
        rv = list(terms, R.id.collection_wise_defaulter_recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv.getChildAt(0)).contains("Term 1") && FeeTest.shown(rv.getChildAt(0)).contains("Balance: 5000"));
        AdminStudentWiseDefaulterActivity students = tapFirst(terms, rv, AdminStudentWiseDefaulterActivity.class);
        rv = list(students, R.id.student_wise_defaulter_recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        String row = FeeTest.shown(rv.getChildAt(0));
        assertTrue(row, row.contains("Adm.No: GPS-1002") && row.contains("Total Fee: 15000") && row.contains("Outstanding Amount: 5000"));
    }

    /** Opens the screen with the extras that its caller's row passes, turns the device once its list is asked for, and returns it rebuilt and reloaded. */
    private <T extends Activity> T turned(Class<T> screen, Intent i, String path) {
        ActivityController<T> c = Robolectric.buildActivity(screen, i).setup();
        awaitRequest(path);
        int from = server.requests.size();
        c.recreate();
        awaitSince(from, path.substring(0, path.indexOf('?') + 1));
        return c.get();
    }

    @Test
    public void batchWiseDefaultersStayOnTheirClassWhenTurned() {
        AdminBatchwiseDefaultersActivity a = turned(AdminBatchwiseDefaultersActivity.class,
                new Intent(ctx, AdminBatchwiseDefaultersActivity.class).putExtra("courseId", "1"), "GetByCourseId?courseId=1");
        String shown = FeeTest.shown(a.findViewById(R.id.batch_wise_defaulter_recyclerView));
        assertTrue(shown, shown.contains("Class 5 - A") && shown.contains("Balance: 29000"));
    }

    @Test
    public void collectionWiseDefaultersStayOnTheirBatchWhenTurned() {
        AdminCollectionWiseDefaulterActivity a = turned(AdminCollectionWiseDefaulterActivity.class,
                new Intent(ctx, AdminCollectionWiseDefaulterActivity.class).putExtra("batchId", "11"), "GetByBatchId?batchId=11");
        String shown = FeeTest.shown(a.findViewById(R.id.collection_wise_defaulter_recyclerView));
        assertTrue(shown, shown.contains("Term 1") && shown.contains("Balance: 5000"));
    }

    @Test
    public void studentWiseDefaultersStayOnTheirTermWhenTurned() {
        AdminStudentWiseDefaulterActivity a = turned(AdminStudentWiseDefaulterActivity.class, new Intent(ctx, AdminStudentWiseDefaulterActivity.class)
                .putExtra("scheduleId", "501").putExtra("batchId", "11"), "GetByBatchAndScheduleId?batchId=11&scheduleId=501");
        String shown = FeeTest.shown(a.findViewById(R.id.student_wise_defaulter_recyclerView));
        assertTrue(shown, shown.contains("Adm.No: GPS-1002") && shown.contains("Outstanding Amount: 5000"));
    }

    @Test
    public void installmentDefaultersGetTheDueSms() {
        AdminCombinedInstallmentReportActivity a = installmentReport();
        RecyclerView rv = list(a, R.id.combined_installment_recycler_view);
        int owing = rv.getAdapter().getItemCount();
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("Diya Patel|9800000202"));
        assertFalse("progress dialog left showing", loading());

        a.findViewById(R.id.send_sms).performClick();
        assertEquals("Please select at least one student or more student", toast());
        a.findViewById(R.id.checkbox_all).performClick();
        a.findViewById(R.id.send_sms).performClick();
        idleUntil(() -> "Due Sms Sent Successfully".equals(toast()));
        assertFalse("progress dialog left showing", loading());
        assertEquals(owing, server.store.where("feeSms", null, null).size());
        JsonObject diya = server.store.one("feeSms", "userId", 202);
        assertEquals("9800000202", diya.get("mobileNumber").getAsString());
        assertTrue(diya.get("text").getAsString(), diya.get("text").getAsString().contains("Rs. " + (diya.get("totalFees").getAsLong() - diya.get("feesPaid").getAsLong()) + " along"));
    }

    /** A student ticked at the top of a long list still gets the SMS after the list is scrolled down. */
    @Test
    public void tickedDefaulterStaysTickedWhenScrolled() {
        JsonArray rows = new JsonArray();
        for (int i = 0; i < 60; i++) rows.add(StandInServer.GSON.fromJson("{\"collectionName\": \"Term 2\", \"totalAmount\": 12000, \"feesPaid\": 0, \"firstName\": \"Student\", "
                + "\"lastName\": \"" + i + "\", \"admissionNumber\": \"X-" + i + "\", \"fatherName\": \"Parent\", \"mobileNumber\": \"98000\", \"userId\": " + (900 + i) + "}", JsonObject.class));
        AtomicBoolean many = new AtomicBoolean(true);
        server.on("GET", "api/AllFeeReports", r -> many.get() ? rows : null);
        try {
            AdminCombinedInstallmentReportActivity a = installmentReport();
            RecyclerView rv = list(a, R.id.combined_installment_recycler_view);
            rv.getChildAt(0).findViewById(R.id.checkbox).performClick();
            for (int i = 0; i < 60; i++) rv.scrollBy(0, 200);
            a.findViewById(R.id.send_sms).performClick();
            idleUntil(() -> "Due Sms Sent Successfully".equals(toast()));
            assertEquals(1, server.store.where("feeSms", null, null).stream().filter(s -> s.get("userId").getAsInt() == 900).count());
        } finally {
            many.set(false);
            server.store.where("feeSms", null, null).stream().filter(s -> s.get("userId").getAsInt() >= 900).forEach(server.store.all("feeSms")::remove);
        }
    }

    /** The combined installment report of batch 11's first fee schedule, its defaulters listed. */
    private AdminCombinedInstallmentReportActivity installmentReport() {
        AdminCombinedInstallmentReportActivity a = open(new Intent(ctx, AdminCombinedInstallmentReportActivity.class));
        awaitRequest("Batch/101");
        ((Spinner) a.findViewById(R.id.batch_spinner)).setSelection(1);
        awaitRequest("StudentFeeCollection?batchId=11");
        Spinner schedules = a.findViewById(R.id.schedule_spinner);
        idleUntil(() -> schedules.getAdapter().getCount() > 1);
        schedules.setSelection(1);
        awaitRequest("AllFeeReports?batchId=11");
        return a;
    }

    /** Opens the report, which asks for today's range first, with an online payment made today. */
    private <T extends Activity> T report(Class<T> screen, String path) {
        JsonObject pay = new JsonObject();
        pay.addProperty("userId", 202);
        pay.addProperty("scheduleId", 502);
        pay.addProperty("feesPaid", 3000);
        pay.addProperty("fine", 0);
        pay.addProperty("paymentMode", "Online");
        pay.addProperty("feeSubmissionDate", LocalDate.now() + "T09:00:00");
        pay.addProperty("feeReceipt", "R-T1");
        pay.addProperty("collectedBy", "Online");
        pay.addProperty("online", true);
        pay.addProperty("txnId", "TXN-T1");
        pay.addProperty("orderId", "ORD-T1");
        pay.addProperty("status", 8);
        server.store.add("feePayments", "id", pay);
        try {
            T a = open(new Intent(ctx, screen));
            awaitRequest(path + "?");
            return a;
        } finally {
            server.store.all("feePayments").remove(pay);
        }
    }

    /** What the dialog that the first row's tap opens shows. */
    private static String detail(RecyclerView rv) {
        rv.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return FeeTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void collectionHistoryListsPaymentsInTheChosenDates() {
        RecyclerView rv = list(report(AdminFeeHistoryReportActivity.class, "FeeSubmissionDetail"), R.id.fee_history_recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("DIYA PATEL|Class 5 - A|"));
        assertTrue(detail(rv), detail(rv).contains("3000") && detail(rv).contains("R-T1") && detail(rv).contains("Term 2"));
    }

    @Test
    public void onlineHistoryListsOnlyOnlinePayments() {
        RecyclerView rv = list(report(AdminOnlinePaymentHistoryActivity.class, "OnlinePaymentHistory"), R.id.fee_history_recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("Diya Patel|Class 5(Class 5 - A)"));
        assertTrue(detail(rv), detail(rv).contains("TXN-T1") && detail(rv).contains("Success") && detail(rv).contains("3000"));
    }

    @Test
    public void feeLedgerShowsEachStudentsTotalsOfTheChosenBatch() {
        Activity home = open(dashboard);
        Intent i = menu(home, "Fee Details");
        assertEquals(AdminFeeDetailsActivity.class.getName(), i.getComponent().getClassName());
        AdminFeeDetailsActivity a = open(i);
        awaitRequest("Batch/101");
        ((Spinner) a.findViewById(R.id.batch_spinner)).setSelection(1);
        awaitRequest("GenericFeeReport?batchId=11");
        RecyclerView list = a.findViewById(R.id.fee_details_recycler_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView rv = list(a, R.id.fee_details_recycler_view);
        String aarav = FeeTest.shown(rv.getChildAt(0)), diya = FeeTest.shown(rv.getChildAt(1));
        assertTrue(aarav, aarav.contains("Aarav Sharma") && aarav.contains("GPS-1001") && aarav.contains("Class 5 Class 5 - A")
                && aarav.contains("27000.0") && aarav.contains("15000.0") && aarav.contains("12000.0") && aarav.contains("9800000201"));
        assertTrue(diya, diya.contains("Diya Patel") && diya.contains("10000.0") && diya.contains("17000.0"));
    }
}
