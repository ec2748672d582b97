package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.norvetia.android.edumarshal.activities.FeeBillActivity;
import com.norvetia.android.edumarshal.activities.FeeDueActivity;
import com.norvetia.android.edumarshal.activities.FeeEWalletActivity;
import com.norvetia.android.edumarshal.activities.FeeHistoryActivity;
import com.norvetia.android.edumarshal.activities.FeePaymentDetailsActivity;
import com.norvetia.android.edumarshal.activities.FeePaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

import com.zenrovex.indiasdk.AvenueOrder;
import com.zenrovex.indiasdk.AvenuesApplication;
import com.zenrovex.indiasdk.AvenuesTransactionCallback;
import com.zenrovex.indiasdk.URLLoader;
import com.zenrovex.indiasdk.WebViewActivity;
import com.zenrovex.indiasdk.fragments.WalletFragment;
import com.zenrovex.indiasdk.model.CCMerchantSettings;
import com.zenrovex.indiasdk.model.CCPayOptionDetail;
import com.zenrovex.indiasdk.model.CCRootObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.plugins.RxJavaPlugins;

/** Fee dues, bills, history and e-wallet; paying online through the portal. */
@RunWith(RobolectricTestRunner.class)
public class FeeTest extends JobTest {

    @Before
    public void forget() {
        server.requests.clear();
    }

    /** Opens the fee screen as the dashboard's Fees item does, after the student's login. */
    private FeePaymentDetailsActivity openFees(String login) {
        signIn(login, login.startsWith("parent") ? "Parent@123" : "Student@123");
        return open(FeePaymentDetailsActivity.class, "Fees", "TruPay");
    }

    /** Opens the tab's screen with the intent that the tab starts. */
    private <T extends Activity> T tab(Activity from, int tabId, Class<T> screen) {
        from.findViewById(tabId).performClick();
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** All the text a view shows, its children's joined by "|". */
    protected static String shown(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) b.append(shown(((ViewGroup) v).getChildAt(i))).append('|');
        return b.toString();
    }

    @Test
    public void duesShowWhatThePlanLeavesAfterPayments() {
        FeeDueActivity due = tab(openFees("student1"), R.id.due_tab, FeeDueActivity.class);
        RecyclerView rv = list(due, R.id.payment_due_list);
        assertEquals(1, rv.getAdapter().getItemCount());
        String row = shown(rv.getChildAt(0));
        assertTrue(row, row.contains("12000.00") && row.contains("31 October 2026"));
    }

    @Test
    public void historyRowDownloadsItsPdfReceipt() throws Exception {
        FeeHistoryActivity h = tab(openFees("student1"), R.id.history_tab, FeeHistoryActivity.class);
        RecyclerView rv = list(h, R.id.fee_history_list);
        View row = rv.getChildAt(0);
        assertTrue(shown(row), shown(row).contains("15000.00") && shown(row).contains("Term 1") && shown(row).contains("Online"));
        row.findViewById(R.id.download_pdf).performClick();
        awaitRequest("StudentAppPdfReceipt?guid=rcpt-701&userId=201&scheduleId=501&batchId=11");
        File dir = new File(ctx.getExternalFilesDir(null), "EduMarshal");
        idleUntil(() -> pdf(dir).endsWith("%%EOF\n"));
        assertTrue(pdf(dir), pdf(dir).startsWith("%PDF") && pdf(dir).contains("(Aarav Sharma GPS-1001) Tj"));
    }

    @Test
    public void billRowDownloadsItsDemandPdf() {
        FeeBillActivity b = tab(openFees("student1"), R.id.fee_bill, FeeBillActivity.class);
        RecyclerView rv = list(b, R.id.fee_bill_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(1);
        assertTrue(shown(row), shown(row).contains("Term 2") && shown(row).contains("12000") && shown(row).contains("31 Oct 2026"));
        row.findViewById(R.id.download_pdf).performClick();
        awaitRequest("StudentDemandGenerate?batchId=11&scheduleId=502&userId=201");
        File dir = new File(ctx.getExternalFilesDir(null), "EduMarshal");
        idleUntil(() -> pdf(dir).endsWith("%%EOF\n"));
        assertTrue(pdf(dir), pdf(dir).contains("(Fee bill: Term 2) Tj") && pdf(dir).contains("(Total 12000, paid 0, due 12000 by 2026-10-31) Tj"));
    }

    /** The text of the file that the download wrote into dir; "" while there is none. */
    private static String pdf(File dir) {
        try {
            String[] files = dir.list();
            return files == null || files.length == 0 ? "" : new String(Files.readAllBytes(new File(dir, files[0]).toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void walletShowsBalanceOfCreditsAndDebits() {
        FeeEWalletActivity w = tab(openFees("student1"), R.id.e_wallet_tab, FeeEWalletActivity.class);
        awaitRequest("UserWallet");
        assertEquals("300", text(w, R.id.e_wallet_balance));
        assertEquals(2, list(w, R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void payOpensThePortalInABrowserTab() {
        FeePaymentDetailsActivity a = openFees("parent1");
        assertEquals("15000", text(a, R.id.total_paid));
        RecyclerView rv = list(a, R.id.payment_due_list);
        assertEquals("Pay", text(rv.getChildAt(1), R.id.pay_btn));
        rv.getChildAt(1).findViewById(R.id.pay_btn).performClick();
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://beta.school-portal.example/login?uauto=parent1&pauto=Parent%40123&returnUrl=/fee/onlinePay?webview=1"), tab.getData());
    }

    /** A login name with a plus sign reaches the portal's payment page as typed. */
    @Test
    public void payLinkCarriesTheLoginNameAsTyped() {
        addLogin("parent+neha@mail.example", "Parent@123", 201);
        FeePaymentDetailsActivity a = openFees("parent+neha@mail.example");
        RecyclerView rv = list(a, R.id.payment_due_list);
        rv.getChildAt(1).findViewById(R.id.pay_btn).performClick();
        assertEquals("parent+neha@mail.example", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("uauto"));
    }

    /** A due with paise is shown with them, not cut to whole rupees. */
    @Test
    public void dueWithPaiseShowsThePaise() {
        signIn("student1", "Student@123");
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/TruPay", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"collectionName\": \"Term 2\", \"scheduleId\": 502, "
                + "\"amount\": 12000.5, \"isAlreadyPaid\": false, \"isPartialPaid\": false, \"showAlert\": false, \"alertMessage\": \"\", \"baseUrl\": \"\", \"returnUrl\": \"\"}]", JsonArray.class));
        FeePaymentDetailsActivity a = open(FeePaymentDetailsActivity.class, "Fees", "TruPay");
        assertEquals("12000.5", text(list(a, R.id.payment_due_list).getChildAt(0), R.id.due_amount));
    }

    /** A due that has no due date yet is listed, its date shown as "-". */
    @Test
    public void dueWithoutDueDateIsListed() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/StudentWiseFeeDueReports/GetFeeDueByCurrentStudent", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"dueDate\": null, "
                + "\"collectionName\": \"Term 2\", \"firstName\": \"Aarav\", \"totalAmount\": 12000, \"outStandingAmount\": 12000, \"feeParticular\": [], \"feeParticulars\": []}]", JsonArray.class));
        FeeDueActivity due = tab(openFees("student1"), R.id.due_tab, FeeDueActivity.class);
        View row = list(due, R.id.payment_due_list).getChildAt(0);
        assertEquals("12000.00", text(row, R.id.due_amount));
        assertEquals("-", text(row, R.id.collection_due));
    }

    /** A due entry the older fee screen can't read takes its loading dialog down instead of leaving it over the screen. */
    @Test
    public void unreadableDueOnTheOlderFeeScreenTakesDownItsDialog() {
        signIn("student1", "Student@123");
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/StudentWiseFeeDueReports/GetFeeDueByCurrentStudent", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("[{\"dueDate\": null, "
                + "\"collectionName\": \"Term 2\", \"firstName\": \"Aarav\", \"totalAmount\": 12000, \"outStandingAmount\": 12000, \"feeParticular\": []}]", JsonArray.class));
        open(FeePaymentActivity.class, "Fee", "GetFeeDueByCurrentStudent");
        assertFalse("progress dialog left showing", loading());
    }

    /** The older fee screen is closed before its due reply comes; when it comes, the app goes on. */
    @Test
    public void olderFeeScreenClosedBeforeTheDueReplyDoesNotCrash() {
        signIn("student1", "Student@123");
        CountDownLatch closed = new CountDownLatch(1);
        AtomicBoolean answered = holdFirst("GET", "api/StudentWiseFeeDueReports/GetFeeDueByCurrentStudent", closed, null);
        Robolectric.buildActivity(FeePaymentActivity.class, new Intent(ctx, FeePaymentActivity.class).putExtra("toolbarText", "Fee")).setup().pause().stop().destroy();
        closed.countDown();
        idleUntil(answered::get);
        awaitRequest("GetFeeDueByCurrentStudent");
    }

    /** The history is listed even when the receipt-button setting cannot be read. */
    @Test
    public void historyShowsWhenItsSettingFails() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/OrganizationModuleSetting", r -> "showFeeReceiptButtonOnParentApp".equals(r.q("moduleValue")) && once.getAndSet(false)
                ? StandInServer.Reply.json(500, StandInServer.message("Server error")) : null);
        FeeHistoryActivity h = tab(openFees("student1"), R.id.history_tab, FeeHistoryActivity.class);
        RecyclerView rv = list(h, R.id.fee_history_list);
        assertTrue(shown(rv.getChildAt(0)), shown(rv.getChildAt(0)).contains("15000.00") && shown(rv.getChildAt(0)).contains("Term 1"));
    }

    /** A wallet with credits and no debits lists the credits, not the empty view. */
    @Test
    public void walletWithOnlyCreditsListsThem() {
        AtomicBoolean once = new AtomicBoolean(true);
        server.on("GET", "api/UserWallet", r -> !once.getAndSet(false) ? null : StandInServer.GSON.fromJson("{\"walletBalance\": 500, \"walletCredited\": "
                + "[{\"note\": \"Refund\", \"cheQueAmount\": 500, \"dateInString\": \"01-Aug-2026\"}], \"walletDebited\": []}", JsonObject.class));
        FeeEWalletActivity w = tab(openFees("student1"), R.id.e_wallet_tab, FeeEWalletActivity.class);
        awaitRequest("UserWallet");
        RecyclerView rv = w.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void paidTermIsNotPaidAgain() {
        FeePaymentDetailsActivity a = openFees("student1");
        RecyclerView rv = list(a, R.id.payment_due_list);
        View paid = rv.getChildAt(0).findViewById(R.id.pay_btn);
        assertEquals("Paid", ((TextView) paid).getText().toString());
        paid.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Fees is already paid.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** The gateway's options reply keeps its status, description and merchant settings through a parcel. */
    @Test
    public void gatewayOptionsKeepTheirFieldsThroughAParcel() {
        CCRootObject root = new CCRootObject();
        root.setStatus(2);
        root.setDescription("No options");
        root.setMerchantSettings(new CCMerchantSettings());
        Parcel p = Parcel.obtain();
        root.writeToParcel(p, 0);
        p.setDataPosition(0);
        CCRootObject back = CCRootObject.CREATOR.createFromParcel(p);
        assertEquals(2, back.getStatus());
        assertEquals("No options", back.getDescription());
        assertTrue(back.getMerchantSettings() != null);
    }

    /** Opens the SDK's wallet page with Paytm, as a payment-options tile does, the token call answered by token; taps Pay. */
    private FragmentActivity payWithPaytm(StandInServer.Reply token) throws Exception {
        server.on("POST", "gateway/initTrans", r -> token);
        server.on("POST", "gateway/rsa", r -> StandInServer.Reply.bytes("text/plain", "key".getBytes()));
        Field trans = URLLoader.class.getDeclaredField("transUrl");
        trans.setAccessible(true);
        trans.set(null, server.baseUrl() + "gateway/initTrans");
        AvenueOrder order = new AvenueOrder();
        order.setAmount("100");
        order.setRsaKeyUrl(server.baseUrl() + "gateway/rsa");
        CCPayOptionDetail paytm = new CCPayOptionDetail();
        paytm.setCardName("PAYTM");
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", new ArrayList<>(List.of(paytm)));
        args.putParcelable("orderDetails", order);
        args.putParcelable("merchantSetting", new CCMerchantSettings());
        WalletFragment wallet = new WalletFragment();
        wallet.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wallet, "frag").commitNow();
        choose((Spinner) host.findViewById(com.zenrovex.indiasdk.R.id.spinner), "PAYTM");
        host.findViewById(com.zenrovex.indiasdk.R.id.btnPay).performClick();
        return host;
    }

    /** A Paytm token reply without a body falls back to paying in the gateway's web page. */
    @Test
    public void paytmTokenWithoutBodyFallsBackToTheWebPage() throws Exception {
        FragmentActivity host = payWithPaytm(StandInServer.Reply.bytes("text/plain", "{}|mid|order".getBytes()));
        assertEquals(WebViewActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    /** A failed Paytm token call reports the error to the SDK's caller instead of leaving the spinner up. */
    @Test
    public void failedPaytmTokenCallReportsTheError() throws Exception {
        String[] error = new String[1];
        Method set = AvenuesApplication.class.getDeclaredMethod("setTransactionCallback", AvenuesTransactionCallback.class);
        set.setAccessible(true);
        set.invoke(AvenuesApplication.getCCInstance(), new AvenuesTransactionCallback() {
            public void onTransactionResponse(Bundle bundle) {
            }

            public void onErrorOccurred(String message) {
                error[0] = message;
            }

            public void onCancelTransaction() {
            }
        });
        payWithPaytm(StandInServer.Reply.empty(500));
        idleUntil(() -> error[0] != null);
    }

    /** Leaving the wallet page while its charge-to-customer call is out drops the late reply instead of crashing on the gone page. */
    @Test
    public void walletPageLeftBeforeItsChargeReplyDoesNotCrash() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        holdFirst("POST", "gateway/getchargeToCustomer", left, StandInServer.Reply.json(200, StandInServer.GSON.fromJson("{\"status\": 0, \"netAmt\": 102}", JsonObject.class)));
        Field main = URLLoader.class.getDeclaredField("mainUrl");
        main.setAccessible(true);
        main.set(null, server.baseUrl() + "gateway/");
        CCMerchantSettings settings = new CCMerchantSettings();
        settings.setSettingFeeCharged("customer");
        CCPayOptionDetail paytm = new CCPayOptionDetail();
        paytm.setCardName("PAYTM");
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", new ArrayList<>(List.of(paytm)));
        args.putParcelable("orderDetails", new AvenueOrder());
        args.putParcelable("merchantSetting", settings);
        WalletFragment wallet = new WalletFragment();
        wallet.setArguments(args);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, wallet, "frag").commitNow();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            choose((Spinner) host.get().findViewById(com.zenrovex.indiasdk.R.id.spinner), "PAYTM");
            awaitRequest("getchargeToCustomer");
            host.pause().stop().destroy();
            left.countDown();
            long end = System.currentTimeMillis() + 1000;
            idleUntil(() -> !crashes.isEmpty() || System.currentTimeMillis() > end);
            assertEquals("[]", crashes.toString());
        } finally {
            left.countDown();
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** Two cheques paid toward one term each show their own cheque date on their history row. */
    @Test
    public void twoChequesForOneTermShowTheirOwnDates() {
        for (String no : new String[]{"110", "111"}) {
            JsonObject cheque = server.store.one("feePayments", "guid", "rcpt-701").deepCopy();
            cheque.remove("id");
            cheque.addProperty("paymentMode", "Cheque");
            cheque.addProperty("paymentNote", no);
            cheque.addProperty("guid", "chq-" + no);
            server.store.add("feePayments", "id", cheque);
        }
        server.on("GET", "api/StudentFeeHistory", r -> r.q("feeChequeAck") == null || server.store.one("feePayments", "guid", "chq-110") == null ? null
                : StandInServer.GSON.fromJson("[{\"userId\": 201, \"feeScheduleId\": 501, \"isPDC\": true, \"chequeDate\": \"2026-05-10T00:00:00\", \"cheQueNumber\": \"110\"}, "
                + "{\"userId\": 201, \"feeScheduleId\": 501, \"isPDC\": true, \"chequeDate\": \"2026-06-10T00:00:00\", \"cheQueNumber\": \"111\"}]", JsonArray.class));
        try {
            RecyclerView rv = list(tab(openFees("student1"), R.id.history_tab, FeeHistoryActivity.class), R.id.fee_history_list);
            idleUntil(() -> "10 June 2026".equals(text(chequeRow(rv, "111"), R.id.fee_sub_date)));
            assertEquals("10 May 2026", text(chequeRow(rv, "110"), R.id.fee_sub_date));
        } finally {
            server.store.remove("feePayments", "guid", "chq-110");
            server.store.remove("feePayments", "guid", "chq-111");
        }
    }

    /** The history row whose note is the cheque number, bound afresh. */
    private static View chequeRow(RecyclerView rv, String no) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (no.equals(text(bound(rv, i), R.id.payment_note))) return bound(rv, i);
        throw new AssertionError("no row for cheque " + no);
    }
}
