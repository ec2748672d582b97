package com.norvetia.android.edumarshal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvetia.android.edumarshal.activities.AdminGrnReportActivity;
import com.norvetia.android.edumarshal.activities.AdminMultiOrganizationActivity;
import com.norvetia.android.edumarshal.activities.AdminPOPIActivity;
import com.norvetia.android.edumarshal.activities.AdminProductItemActivity;
import com.norvetia.android.edumarshal.activities.AdminPurchaseOrderItemActivity;
import com.norvetia.android.edumarshal.activities.AdminPurchaseOrderReportActivity;
import com.norvetia.android.edumarshal.activities.AdminRoyaltyStudentWiseReportActivity;
import com.norvetia.android.edumarshal.activities.AdminSaleInvoiceReportActivity;
import com.norvetia.android.edumarshal.activities.DashboardMultiOrganizationActivity;
import com.norvetia.android.edumarshal.fragments.PerformaInvoiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** Organization statistics, royalty, store items, purchase orders, GRN, sale invoices, PO/PI tabs. */
@RunWith(RobolectricTestRunner.class)
public class MultiOrgTest extends JobTest {
    private Intent dashboard;

    @Before
    public void head() {
        server.requests.clear();
        dashboard = signIn("head1", "Head@123");
    }

    /** December 2026, the range that the report screens take from their extras. */
    private Intent december(Class<?> screen) {
        return new Intent(ctx, screen).putExtra("startDate", "2026-12-01").putExtra("endDate", "2026-12-31")
                .putExtra("startDateStrTv", "01-Dec-2026").putExtra("endDateStrTv", "31-Dec-2026");
    }

    @Test
    public void statisticsListEachOrganization() {
        JsonObject pay = AdminFeeTest.payToday();
        try {
            assertEquals(DashboardMultiOrganizationActivity.class.getName(), dashboard.getComponent().getClassName());
            DashboardMultiOrganizationActivity d = open(DashboardMultiOrganizationActivity.class, dashboard);
            awaitRequest("MultiOrgStatisticsForDashboard");
            assertEquals("3", text(d, R.id.student_count));
            assertEquals("2", text(d, R.id.organization_count));
            assertEquals("2500.0", text(d, R.id.today_collection));
            assertEquals("2500.0", text(d, R.id.months_collection));
            assertEquals("2500.0", text(d, R.id.collection_count));
            assertEquals("5750.0", text(d, R.id.royalty_count));
            d.findViewById(R.id.organization_details_tab).performClick();
            Intent next = nextStarted(d);
            assertEquals(AdminMultiOrganizationActivity.class.getName(), next.getComponent().getClassName());
            RecyclerView rv = list(open(AdminMultiOrganizationActivity.class, next), R.id.multi_org_recycler_view);
            assertEquals(2, rv.getAdapter().getItemCount());
            String school = FeeTest.shown(rv.getChildAt(0)), college = FeeTest.shown(rv.getChildAt(1));
            assertTrue(school, school.contains("Greenfield Public School") && school.contains("|2|") && school.contains("|27500|") && school.contains("|2750|"));
            assertTrue(college, college.contains("Riverside College") && college.contains("|1|") && college.contains("|30000|") && college.contains("|3000|"));
        } finally {
            server.store.all("feePayments").remove(pay);
        }
    }

    @Test
    public void royaltyListsTheChosenOrganizationsStudents() {
        AdminRoyaltyStudentWiseReportActivity a = open(new Intent(ctx, AdminRoyaltyStudentWiseReportActivity.class));
        awaitRequest("multiOrganizationRegister");
        Spinner orgs = a.findViewById(R.id.organization_spinner);
        assertEquals(3, orgs.getAdapter().getCount());
        orgs.setSelection(2);
        awaitRequest("StudentRoyalty?orgId=102");
        RecyclerView rv = list(a, R.id.royalty_recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("Kabir Singh") && FeeTest.shown(rv).contains("RC-2001"));
    }

    @Test
    public void storeItemsOfTheChosenStore() {
        AdminProductItemActivity a = open(new Intent(ctx, AdminProductItemActivity.class));
        awaitRequest("Store?");
        Spinner stores = a.findViewById(R.id.product_name_spinner);
        assertEquals(3, stores.getAdapter().getCount());
        stores.setSelection(1);
        awaitRequest("StoreItem?storeId=801");
        RecyclerView rv = list(a, R.id.product_item_recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("Notebook") && FeeTest.shown(rv).contains("Geometry Box"));
    }

    @Test
    public void storeItemShowsItsPriceWithPaise() {
        JsonObject pens = new JsonObject();
        pens.addProperty("storeItemId", 824);
        pens.addProperty("storeId", 802);
        pens.addProperty("storeItemName", "Sketch Pens");
        pens.addProperty("quantity", 60);
        pens.addProperty("unitPrice", 42.5);
        pens.addProperty("tax", 5);
        server.store.add("storeItems", null, pens);
        try {
            AdminProductItemActivity a = open(new Intent(ctx, AdminProductItemActivity.class));
            awaitRequest("Store?");
            ((Spinner) a.findViewById(R.id.product_name_spinner)).setSelection(2);
            awaitRequest("StoreItem?storeId=802");
            RecyclerView rv = list(a, R.id.product_item_recyclerView);
            assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("Sketch Pens|42.5|"));
        } finally {
            server.store.all("storeItems").remove(pens);
        }
    }

    @Test
    public void purchaseOrderOpensItsItems() {
        AdminPurchaseOrderReportActivity a = open(AdminPurchaseOrderReportActivity.class, december(AdminPurchaseOrderReportActivity.class));
        RecyclerView rv = list(a, R.id.purchase_order_recyclerView);
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv.getChildAt(0)).contains("PO-901") && FeeTest.shown(rv.getChildAt(0)).contains("6700"));
        rv.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        Intent next = nextStarted(a);
        assertEquals(AdminPurchaseOrderItemActivity.class.getName(), next.getComponent().getClassName());
        rv = list(open(AdminPurchaseOrderItemActivity.class, next), R.id.purchase_order_item_recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("Notebook|100|40.0|") && FeeTest.shown(rv).contains("Geometry Box|20|140.0|"));
    }

    @Test
    public void purchaseOrderItemsStayWhenTheScreenTurns() {
        AdminPurchaseOrderReportActivity a = open(AdminPurchaseOrderReportActivity.class, december(AdminPurchaseOrderReportActivity.class));
        list(a, R.id.purchase_order_recyclerView).getChildAt(0).findViewById(R.id.parent_layout).performClick();
        ActivityController<AdminPurchaseOrderItemActivity> c = Robolectric.buildActivity(AdminPurchaseOrderItemActivity.class, nextStarted(a)).setup();
        awaitRequest("PurchaseOrder?purchaseOrderId=901");
        int from = server.requests.size();
        c.recreate();
        awaitSince(from, "PurchaseOrder?purchaseOrderId=901");
        assertEquals(2, list(c.get(), R.id.purchase_order_item_recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void grnReportShowsReceiptsOfTheRange() {
        RecyclerView rv = list(open(AdminGrnReportActivity.class, december(AdminGrnReportActivity.class)), R.id.purchase_order_recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("GRN-951") && FeeTest.shown(rv).contains("Apex Supplies") && FeeTest.shown(rv).contains("6700"));
    }

    @Test
    public void grnReportKeepsItsRangeWhenTheScreenTurns() {
        ActivityController<AdminGrnReportActivity> c = Robolectric.buildActivity(AdminGrnReportActivity.class, december(AdminGrnReportActivity.class)).setup();
        awaitRequest("AllInventoryReports?");
        int from = server.requests.size();
        c.recreate();
        awaitSince(from, "AllInventoryReports?");
        assertEquals(1, sent(from, "GET api/AllInventoryReports?endDate=2026-12-31&startDate=2026-12-01"));
        assertEquals("01-Dec-2026", text(c.get(), R.id.start_date_tv));
        RecyclerView rv = list(c.get(), R.id.purchase_order_recyclerView);
        assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("GRN-951"));
    }

    @Test
    public void saleInvoicesOfTodayWithTheirAmounts() {
        JsonObject inv = new JsonObject(), line = new JsonObject();
        JsonArray items = new JsonArray();
        line.addProperty("storeItemId", 823);
        line.addProperty("quantity", 2);
        items.add(line);
        inv.addProperty("invoiceNumber", "SI-T1");
        inv.addProperty("organizationId", 101);
        inv.addProperty("userId", 202);
        inv.addProperty("invoiceDate", LocalDate.now().toString());
        inv.addProperty("isDeleted", false);
        inv.add("items", items);
        server.store.add("saleInvoices", null, inv);
        try {
            RecyclerView rv = list(open(new Intent(ctx, AdminSaleInvoiceReportActivity.class)), R.id.sale_invoice_recyclerView);
            assertEquals(1, rv.getAdapter().getItemCount());
            assertTrue(FeeTest.shown(rv), FeeTest.shown(rv).contains("SI-T1") && FeeTest.shown(rv).contains("Diya Patel") && FeeTest.shown(rv).contains("2400"));
        } finally {
            server.store.all("saleInvoices").remove(inv);
        }
    }

    @Test
    public void tabsSplitPurchaseOrdersFromProformaInvoices() {
        AdminPOPIActivity a = open(new Intent(ctx, AdminPOPIActivity.class));
        awaitRequest("PurchaseOrder?orgId=101");
        idleUntil(() -> a.getSupportFragmentManager().getFragments().size() >= 2);
        StringBuilder all = new StringBuilder();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            RecyclerView rv = f.getView().findViewById(R.id.purchase_order_recycler_view);
            idleUntil(() -> rv.getAdapter() != null);
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 4000);
            all.append(f.getClass().getSimpleName()).append(':').append(FeeTest.shown(rv)).append('\n');
        }
        assertTrue(all.toString(), all.toString().contains("PurchaseOrderFragment:Supplier|Apex Supplies|PO-901") && all.toString().contains("PerformaInvoiceFragment:Branch|Riverside College|PI-902"));
    }

    /** When the school has purchase orders only, the proforma-invoice tab shows its no-data view. */
    @Test
    public void proformaTabWithoutInvoicesShowsNoData() {
        JsonObject pi = server.store.one("purchaseOrders", "purchaseOrderId", 902);
        pi.addProperty("organizationId", 102);
        try {
            AdminPOPIActivity a = open(new Intent(ctx, AdminPOPIActivity.class));
            awaitRequest("PurchaseOrder?orgId=101");
            idleUntil(() -> a.getSupportFragmentManager().getFragments().size() >= 2);
            View page = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PerformaInvoiceFragment).findFirst().get().getView();
            RecyclerView rv = page.findViewById(R.id.purchase_order_recycler_view);
            idleUntil(() -> rv.getAdapter() != null || rv.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
        } finally {
            pi.addProperty("organizationId", 101);
        }
    }
}
