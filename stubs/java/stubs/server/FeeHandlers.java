// Stand-in handlers for fees and multi-organization reports: dues, bills, receipts, wallet, fee reports, royalty, store and inventory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.copy;
import static stubs.server.Store.fullName;
import static stubs.server.Store.text;

public final class FeeHandlers {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);

    public static void register(StandInServer s) {
        Store db = s.store;
        s.on("GET", "api/TruPay", r -> {
            JsonObject u = db.one("users", "userId", r.userId());
            JsonArray out = new JsonArray();
            if (u == null) return out;
            long all = 0;
            for (JsonObject p : plans(db, u)) all += paid(db, u, p);
            for (JsonObject p : plans(db, u)) {
                long total = total(p), paid = paid(db, u, p);
                JsonObject o = copy(new JsonObject(), p, "collectionName", "scheduleId", "feeParticularDTO=particulars");
                o.addProperty("allCollectionPaidAmount", all);
                o.addProperty("amount", paid >= total ? total : total - paid);
                o.addProperty("isAlreadyPaid", paid >= total);
                o.addProperty("isPartialPaid", paid > 0 && paid < total);
                o.addProperty("showAlert", false);
                o.addProperty("alertMessage", "");
                o.addProperty("partialAmount", paid);
                o.addProperty("baseUrl", "https://school-portal.example");
                o.addProperty("returnUrl", "/fee/onlinePay?webview=1");
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentWiseFeeDueReports/GetFeeDueByCurrentStudent", r -> {
            JsonObject u = db.one("users", "userId", r.userId());
            JsonArray out = new JsonArray();
            if (u != null) for (JsonObject p : plans(db, u)) {
                long total = total(p), due = total - paid(db, u, p);
                if (due <= 0) continue;
                JsonObject o = copy(new JsonObject(), p, "dueDate", "collectionName", "feeParticular=particulars");
                o.add("firstName", u.get("firstName"));
                o.addProperty("totalAmount", total);
                o.addProperty("outStandingAmount", due);
                o.add("feeParticulars", new JsonArray());
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentFeeCollection", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : db.where("feePlans", "batchId", r.q("batchId"))) {
                JsonObject o = copy(new JsonObject(), p, "id=scheduleId", "collectionName", "demandGenerate", "isDisable", "dueDate");
                o.addProperty("totalAmount", total(p));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentFeeHistory", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject pay : db.where("feePayments", "userId", r.q("userId"))) {
                JsonObject u = db.one("users", "userId", text(pay.get("userId"))), p = plan(db, text(pay.get("scheduleId")));
                if (u == null || p == null) continue;
                if (r.q("feeChequeAck") != null) {
                    if (!"Cheque".equalsIgnoreCase(text(pay.get("paymentMode")))) continue;
                    JsonObject o = copy(new JsonObject(), pay, "userId", "feeScheduleId=scheduleId", "createdOn=feeSubmissionDate", "cheQueNumber=paymentNote");
                    o.addProperty("isPDC", false);
                    out.add(o);
                    continue;
                }
                JsonObject o = copy(new JsonObject(), pay, "paymentNote", "feeScheduleId=scheduleId", "studentId=userId", "feeSubmissionDate", "guid", "feesPaid", "paymentMode");
                copy(o, u, "batchId");
                copy(o, p, "collectionName");
                o.addProperty("totalFeesInString", String.valueOf(total(p)));
                JsonArray meta = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("particulars")) {
                    JsonObject m = copy(new JsonObject(), e.getAsJsonObject(), "particularId", "particularAmount=amount");
                    m.addProperty("isDiscount", false);
                    meta.add(m);
                }
                o.add("feeSubmissionMetaData", meta);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentAppPdfReceipt", r -> {
            JsonObject pay = db.one("feePayments", "guid", r.q("guid"));
            JsonObject u = pay == null ? null : db.one("users", "userId", text(pay.get("userId")));
            if (u == null) return Reply.json(404, message("No such receipt."));
            JsonObject p = plan(db, text(pay.get("scheduleId")));
            return Reply.pdf("Fee receipt " + text(pay.get("feeReceipt")), fullName(u) + " (" + text(u.get("admissionNumber")) + ")",
                    text(p.get("collectionName")) + ": paid " + text(pay.get("feesPaid")) + " by " + text(pay.get("paymentMode")),
                    "Date " + text(pay.get("feeSubmissionDate")).substring(0, 10));
        });
        s.on("GET", "api/StudentDemandGenerate", r -> {
            JsonObject u = db.one("users", "userId", r.q("userId")), p = plan(db, r.q("scheduleId"));
            if (u == null || p == null) return Reply.json(404, message("No such bill."));
            List<String> lines = new ArrayList<>(List.of("Fee bill: " + text(p.get("collectionName")), fullName(u) + " (" + text(u.get("admissionNumber")) + ")"));
            for (JsonElement e : p.getAsJsonArray("particulars"))
                lines.add(text(e.getAsJsonObject().get("particularName")) + ": " + text(e.getAsJsonObject().get("amount")));
            lines.add("Total " + total(p) + ", paid " + paid(db, u, p) + ", due " + (total(p) - paid(db, u, p)) + " by " + text(p.get("dueDate")).substring(0, 10));
            return Reply.pdf(lines.toArray(new String[0]));
        });
        s.on("GET", "api/UserWallet", r -> {
            JsonObject o = new JsonObject();
            JsonArray credited = new JsonArray(), debited = new JsonArray();
            long balance = 0;
            for (JsonObject w : db.where("walletEntries", "userId", r.q("userId"))) {
                boolean credit = w.get("credit").getAsBoolean();
                long amount = w.get("amount").getAsLong();
                balance += credit ? amount : -amount;
                JsonObject e = new JsonObject();
                e.add(credit ? "note" : "scheduleName", w.get(credit ? "note" : "scheduleName"));
                e.addProperty("cheQueAmount", amount);
                e.add("dateInString", w.get("date"));
                (credit ? credited : debited).add(e);
            }
            o.addProperty("walletBalance", balance);
            o.add("walletCredited", credited);
            o.add("walletDebited", debited);
            return o;
        });
        s.on("GET", "api/InvoiceDetail/IncomeOfTheDay", r -> {
            LocalDate day = date(r.q("date"));
            long sum = 0;
            for (JsonObject pay : payments(db, r.orgId())) if (date(text(pay.get("feeSubmissionDate"))).equals(day)) sum += pay.get("feesPaid").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("total", sum);
            o.addProperty("feeTotal", sum);
            return o;
        });
        s.on("GET", "api/FeeReports/GetByCourseId", r -> {
            JsonArray out = new JsonArray();
            String course = r.q("courseId");
            for (JsonObject c : db.where("courses", "organizationId", r.orgId())) {
                if (course != null && !course.equals(text(c.get("id")))) continue;
                long courseDue = 0;
                for (JsonObject b : db.where("batches", "courseId", text(c.get("id")))) {
                    long due = 0;
                    for (JsonObject p : db.where("feePlans", "batchId", text(b.get("id")))) due += due(db, p);
                    courseDue += due;
                    if (course == null || due == 0) continue;
                    JsonObject o = copy(copy(new JsonObject(), b, "batchName", "batchId=id"), c, "courseName", "courseId=id");
                    o.addProperty("totalAmount", due);
                    out.add(o);
                }
                if (course != null || courseDue == 0) continue;
                JsonObject o = copy(new JsonObject(), c, "courseName", "courseId=id");
                o.addProperty("totalAmount", courseDue);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/FeeReports/GetByBatchId", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : db.where("feePlans", "batchId", r.q("batchId"))) {
                long due = due(db, p);
                if (due == 0) continue;
                JsonObject o = copy(new JsonObject(), p, "collectionName", "scheduleId", "batchId");
                o.addProperty("totalAmount", due);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/FeeReports/GetByBatchAndScheduleId", r -> {
            JsonArray out = new JsonArray();
            JsonObject p = plan(db, r.q("scheduleId"));
            if (p != null) for (JsonObject u : db.students(r.q("batchId"))) {
                long due = total(p) - paid(db, u, p);
                if (due <= 0) continue;
                JsonObject o = copy(new JsonObject(), u, "admissionNumber", "firstName", "lastName");
                o.addProperty("totalAmount", total(p));
                o.addProperty("outStandingAmount", due);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/AllFeeReports", r -> {
            JsonArray out = new JsonArray();
            JsonObject p = plan(db, r.q("scheduleId"));
            if (p != null) for (JsonObject u : db.students(r.q("batchId"))) {
                long paid = paid(db, u, p);
                if (paid >= total(p)) continue;
                JsonObject o = copy(new JsonObject(), u, "firstName", "lastName", "admissionNumber", "fatherName=parentFullName", "mobileNumber=smsMobileNumber", "userId");
                copy(o, p, "collectionName", "studentParticulars=particulars");
                o.addProperty("totalAmount", total(p));
                o.addProperty("feesPaid", paid);
                out.add(o);
            }
            return out;
        });
        s.on("POST", "api/FeeDefaulterAllSms", r -> {
            JsonObject b = r.obj();
            if (!b.has("recipientList") || b.getAsJsonArray("recipientList").isEmpty()) return Reply.json(400, message("No recipients."));
            for (JsonElement e : b.getAsJsonArray("recipientList")) {
                JsonObject sms = e.getAsJsonObject().deepCopy(), u = db.one("users", "userId", text(sms.get("userId")));
                JsonObject p = plan(db, text(b.get("feeScheduleId")));
                sms.addProperty("mobileNumber", u == null ? null : text(u.get("smsMobileNumber")));
                sms.addProperty("text", text(b.get("message")).replace("#pendingamount#", String.valueOf(sms.get("totalFees").getAsLong() - sms.get("feesPaid").getAsLong()))
                        .replace("#collectiondueDate#", p == null ? "" : text(p.get("dueDate")).substring(0, 10)));
                db.add("feeSms", "id", sms);
            }
            return b;
        });
        s.on("GET", "api/FeeSubmissionDetail", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject pay : payments(db, r.orgId())) {
                if (!within(r, date(text(pay.get("feeSubmissionDate"))), false)) continue;
                JsonObject u = db.one("users", "userId", text(pay.get("userId"))), p = plan(db, text(pay.get("scheduleId")));
                JsonObject o = copy(new JsonObject(), pay, "feesPaid", "fine", "paymentMode", "feeReceipt", "collectedBy");
                copy(o, u, "studentFirstName=firstName", "studentMiddleName=middleName", "studentLastName=lastName", "admissionNumber");
                copy(o, p, "collectionName");
                o.addProperty("totalFees", total(p));
                o.add("batchName", db.one("batches", "id", text(u.get("batchId"))).get("batchName"));
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("feeCollected", rows);
            return o;
        });
        s.on("GET", "api/OnlinePaymentHistory", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject pay : payments(db, r.orgId())) {
                if (!pay.has("online") || !pay.get("online").getAsBoolean() || !within(r, date(text(pay.get("feeSubmissionDate"))), false)) continue;
                JsonObject u = db.one("users", "userId", text(pay.get("userId"))), p = plan(db, text(pay.get("scheduleId")));
                JsonObject o = copy(new JsonObject(), pay, "txN_ID=txnId", "status", "amount=feesPaid", "orderId");
                copy(o, u, "admissionNo=admissionNumber", "firstName", "middleName", "lastName");
                copy(o, db.one("batches", "id", text(u.get("batchId"))), "course=courseName", "batchName");
                out.add(copy(o, p, "collectionName"));
            }
            return out;
        });
        s.on("GET", "api/GenericFeeReport", r -> {
            JsonArray ledger = new JsonArray();
            JsonObject b = db.one("batches", "id", r.q("batchId"));
            if (b != null) for (JsonObject u : db.students(text(b.get("id")))) {
                long total = 0, paid = 0;
                for (JsonObject p : db.where("feePlans", "batchId", text(b.get("id")))) {
                    total += total(p);
                    paid += paid(db, u, p);
                }
                JsonObject o = copy(new JsonObject(), u, "firstName", "lastName", "admissioNnumber=admissionNumber", "smsMobileNumber");
                copy(o, b, "courseName", "batchName");
                o.addProperty("totalFeeAmount", total);
                o.addProperty("totalPaidAmount", paid);
                ledger.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("studentstFeeLedger", ledger);
            return o;
        });
        s.on("GET", "api/Batch/{id}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("courses", "organizationId", r.p("id"))) {
                JsonArray batches = new JsonArray();
                for (JsonObject b : db.where("batches", "courseId", text(c.get("id")))) batches.add(copy(new JsonObject(), b, "id", "batchName", "code", "courseId"));
                JsonObject o = copy(new JsonObject(), c, "id", "courseName", "code=courseName");
                o.add("batchs", batches);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/MultiOrgStatisticsForDashboard", r -> {
            JsonObject user = db.one("users", "userId", r.userId()), o = new JsonObject();
            if (user == null || !user.has("organizationIds")) return null;
            JsonArray meta = new JsonArray();
            long students = 0, royalty = 0, today = 0, month = 0, quarter = 0;
            LocalDate now = LocalDate.now();
            for (JsonElement id : user.getAsJsonArray("organizationIds")) {
                JsonObject org = db.one("organizations", "organizationId", text(id)), m = new JsonObject();
                if (org == null) continue;
                int count = 0;
                long fee = 0, orgRoyalty = 0;
                for (JsonObject u : db.where("users", "organizationId", text(id))) if ("1".equals(text(u.get("roleId")))) {
                    count++;
                    orgRoyalty += paidBy(db, u) / 10;
                }
                for (JsonObject pay : payments(db, text(id))) {
                    long f = pay.get("feesPaid").getAsLong();
                    LocalDate d = date(text(pay.get("feeSubmissionDate")));
                    fee += f;
                    if (d.equals(now)) today += f;
                    if (d.getYear() == now.getYear() && d.getMonth() == now.getMonth()) month += f;
                    if (d.getYear() == now.getYear() && d.get(IsoFields.QUARTER_OF_YEAR) == now.get(IsoFields.QUARTER_OF_YEAR)) quarter += f;
                }
                students += count;
                royalty += orgRoyalty;
                m.add("id", id);
                copy(m, org, "name", "email=primaryEmail", "location=address", "logoId");
                m.addProperty("totalFee", fee);
                m.addProperty("totalStudentCount", count);
                m.addProperty("royaltyAmount", orgRoyalty);
                m.addProperty("createdOn", "2024-04-01T09:00:00");
                copy(m, user, "loginName", "userId", "roleId");
                m.addProperty("registrationDate", "2024-04-01T09:00:00");
                m.addProperty("financialYear", "2026-2027");
                m.addProperty("authSignatureId", 0);
                m.addProperty("instituteSubType", "College".equals(text(org.get("instituteType"))) ? 2 : 1);
                m.addProperty("isMultiOrganization", true);
                m.addProperty("orgStatus", true);
                meta.add(m);
            }
            o.addProperty("totalStudentCount", students);
            o.addProperty("totalOrganizationCount", meta.size());
            o.addProperty("totalRoyaltyCount", royalty);
            o.addProperty("todayFees", today);
            o.addProperty("thisMonthFees", month);
            o.addProperty("thisQuarterFees", quarter);
            o.add("organizationMetaData", meta);
            return o;
        });
        s.on("GET", "api/GetCourseDetailsByOrgId", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("courses", "organizationId", r.q("orgId"))) out.add(copy(new JsonObject(), c, "id", "courseName"));
            return out;
        });
        s.on("GET", "api/StudentRoyalty", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : db.where("users", "organizationId", r.q("orgId"))) {
                if (!"1".equals(text(u.get("roleId")))) continue;
                long paid = paidBy(db, u);
                JsonObject b = db.one("batches", "id", text(u.get("batchId"))), o = new JsonObject();
                o.addProperty("name", fullName(u));
                o.add("admissionNumber", u.get("admissionNumber"));
                o.add("className", b == null ? null : b.get("batchName"));
                o.addProperty("royalityStatus", paid > 0);
                o.addProperty("royalityStatusLable", paid > 0 ? "Due" : "Nil");
                o.addProperty("royaltyAmount", paid / 10);
                out.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("studentRoyality", out);
            return o;
        });
        s.on("GET", "api/ItemCategory", r -> db.list("itemCategories", "organizationId", or(r.q("OrgId"), r.orgId())));
        s.on("GET", "api/Store", r -> db.list("stores", "organizationId", or(r.q("OrgId"), r.orgId())));
        s.on("GET", "api/StoreItem", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : db.where("storeItems", "storeId", r.q("storeId"))) {
                JsonObject o = i.deepCopy();
                o.add("storeName", db.one("stores", "storeId", text(i.get("storeId"))).get("storeName"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/PurchaseOrder", r -> {
            JsonArray out = new JsonArray();
            if (r.q("purchaseOrderId") != null) {
                JsonObject po = db.one("purchaseOrders", "purchaseOrderId", r.q("purchaseOrderId"));
                if (po != null) for (JsonElement e : po.getAsJsonArray("items")) {
                    JsonObject i = e.getAsJsonObject(), o = i.deepCopy();
                    o.add("storeItemName", db.one("storeItems", "storeItemId", text(i.get("storeItemId"))).get("storeItemName"));
                    o.addProperty("total", line(i));
                    out.add(o);
                }
                return out;
            }
            for (JsonObject po : db.where("purchaseOrders", "organizationId", or(r.q("orgId"), r.orgId()))) {
                LocalDate d = date(text(po.get("purchaseOrderDate")));
                if (!within(r, d, true)) continue;
                JsonObject o = po.deepCopy();
                o.remove("items");
                String shown = d.format(DMY);
                o.addProperty("purchaseOrderDateInString", shown);
                o.addProperty("createdOnDateInString", shown);
                o.addProperty("lastUpdatedOnDateInString", shown);
                o.addProperty("createdOn", d + "T00:00:00");
                o.addProperty("totalAmountOfPO", poTotal(po));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/AllInventoryReports", r -> {
            JsonArray out = new JsonArray();
            boolean invoices = r.q("invoice") != null;
            for (JsonObject x : db.where(invoices ? "saleInvoices" : "grns", null, null)) {
                LocalDate d = date(text(x.get(invoices ? "invoiceDate" : "grnDate")));
                JsonObject po = invoices ? null : db.one("purchaseOrders", "purchaseOrderId", text(x.get("purchaseOrderId")));
                String org = text((invoices ? x : po).get("organizationId"));
                if (!org.equals(r.orgId()) || !within(r, d, false)) continue;
                JsonObject o = x.deepCopy();
                o.remove("items");
                o.addProperty("invoiceDateInString", date(text(x.get("invoiceDate"))).format(DMY));
                o.addProperty("lastUpdatedOnDateInString", d.format(DMY));
                if (invoices) {
                    long sum = 0;
                    for (JsonElement e : x.getAsJsonArray("items")) {
                        JsonObject i = e.getAsJsonObject();
                        sum += i.get("quantity").getAsLong() * db.one("storeItems", "storeItemId", text(i.get("storeItemId"))).get("unitPrice").getAsLong();
                    }
                    o.addProperty("userName", fullName(db.one("users", "userId", text(x.get("userId")))));
                    o.addProperty("totalAmountOfPO", sum);
                } else {
                    o.add("supplierName", po.get("supplierName"));
                    o.add("purchaseOrderNumber", po.get("purchaseOrderNumber"));
                    o.addProperty("totalAmountOfPO", poTotal(po));
                }
                out.add(o);
            }
            return out;
        });
    }

    /** The fee plan of a schedule; a collection kept without particulars counts as one particular of its whole amount. */
    private static JsonObject plan(Store db, String scheduleId) {
        JsonObject p = db.one("feePlans", "scheduleId", scheduleId), c = p != null ? null : db.one("studentFeeCollections", "id", scheduleId);
        if (c == null) return p;
        JsonObject x = new JsonObject(), one = new JsonObject();
        JsonArray parts = new JsonArray();
        x.add("scheduleId", c.get("id"));
        for (String k : new String[]{"batchId", "collectionName", "dueDate"}) x.add(k, c.get(k));
        one.addProperty("particularId", 0);
        one.add("particularName", c.get("collectionName"));
        one.add("amount", c.get("totalAmount"));
        parts.add(one);
        x.add("particulars", parts);
        return x;
    }

    private static List<JsonObject> plans(Store db, JsonObject user) {
        return db.where("feePlans", "batchId", text(user.get("batchId")));
    }

    static long total(JsonObject plan) {
        long t = 0;
        for (JsonElement e : plan.getAsJsonArray("particulars")) t += e.getAsJsonObject().get("amount").getAsLong();
        return t;
    }

    private static long paid(Store db, JsonObject user, JsonObject plan) {
        long t = 0;
        for (JsonObject pay : db.where("feePayments", "userId", text(user.get("userId"))))
            if (text(pay.get("scheduleId")).equals(text(plan.get("scheduleId")))) t += pay.get("feesPaid").getAsLong();
        return t;
    }

    /** All that the student has paid; a tenth of it is his royalty. */
    private static long paidBy(Store db, JsonObject u) {
        long paid = 0;
        for (JsonObject pay : db.where("feePayments", "userId", text(u.get("userId")))) paid += pay.get("feesPaid").getAsLong();
        return paid;
    }

    /** What the batch's students still owe on the plan. */
    private static long due(Store db, JsonObject plan) {
        long t = 0;
        for (JsonObject u : db.students(text(plan.get("batchId")))) t += Math.max(0, total(plan) - paid(db, u, plan));
        return t;
    }

    /** The payments of the organization's students. */
    static List<JsonObject> payments(Store db, String org) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pay : db.where("feePayments", null, null)) {
            JsonObject u = db.one("users", "userId", text(pay.get("userId")));
            if (u != null && text(u.get("organizationId")).equals(org)) found.add(pay);
        }
        return found;
    }

    private static long line(JsonObject item) {
        return item.get("quantity").getAsLong() * item.get("unitPrice").getAsLong() - item.get("discount").getAsLong();
    }

    private static long poTotal(JsonObject po) {
        long t = 0;
        for (JsonElement e : po.getAsJsonArray("items")) t += line(e.getAsJsonObject());
        return t;
    }

    /** A date given as yyyy-MM-dd (with or without a time) or dd-MMM-yyyy. */
    private static LocalDate date(String s) {
        if (s == null) return LocalDate.now();
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return LocalDate.parse(s.substring(0, 10));
        return LocalDate.parse(s, DMY);
    }

    /** Whether the day lies within the request's startDate..endDate; a bound not given is today, or none when open. */
    private static boolean within(StandInServer.Req r, LocalDate day, boolean open) {
        String from = r.q("startDate"), to = r.q("endDate");
        return (from == null && open || !day.isBefore(date(from))) && (to == null && open || !day.isAfter(date(to)));
    }

    private static String or(String a, String b) {
        return a != null ? a : b;
    }

}
