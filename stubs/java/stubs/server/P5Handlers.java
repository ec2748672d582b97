// Stand-in handlers for fees and multi-organization reports: dues, bills, receipts, wallet, fee reports, royalty, store and inventory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.text;

public final class P5Handlers {
    public static void register(StandInServer s) {
        Store db = s.store;
        s.on("GET", "api/OrganizationModuleSetting", r -> {
            String org = r.q("organizationId") != null ? r.q("organizationId") : r.orgId();
            for (JsonObject o : db.where("p5FeeSettings", "organizationId", org))
                if (text(o.get("moduleKey")).equalsIgnoreCase(String.valueOf(r.q("moduleValue")))) return o;
            return null;
        });
        s.on("GET", "api/TruPay", r -> {
            JsonObject u = db.one("users", "userId", r.userId());
            JsonArray out = new JsonArray();
            if (u == null) return out;
            long all = 0;
            for (JsonObject p : plans(db, u)) all += paid(db, u, p);
            for (JsonObject p : plans(db, u)) {
                long total = total(p), paid = paid(db, u, p);
                JsonObject o = new JsonObject();
                o.addProperty("allCollectionPaidAmount", all);
                o.add("collectionName", p.get("collectionName"));
                o.addProperty("amount", paid >= total ? total : total - paid);
                o.add("scheduleId", p.get("scheduleId"));
                o.addProperty("isAlreadyPaid", paid >= total);
                o.addProperty("isPartialPaid", paid > 0 && paid < total);
                o.addProperty("showAlert", false);
                o.addProperty("alertMessage", "");
                o.addProperty("partialAmount", paid);
                o.add("feeParticularDTO", p.get("particulars"));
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
                JsonObject o = new JsonObject();
                o.add("dueDate", p.get("dueDate"));
                o.add("firstName", u.get("firstName"));
                o.addProperty("totalAmount", total);
                o.addProperty("outStandingAmount", due);
                o.add("collectionName", p.get("collectionName"));
                o.add("feeParticular", p.get("particulars"));
                o.add("feeParticulars", new JsonArray());
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentFeeCollection", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : db.where("p5FeePlans", "batchId", r.q("batchId"))) {
                JsonObject o = new JsonObject();
                o.add("id", p.get("scheduleId"));
                o.add("collectionName", p.get("collectionName"));
                o.addProperty("totalAmount", total(p));
                o.add("demandGenerate", p.get("demandGenerate"));
                o.add("isDisable", p.get("isDisable"));
                o.add("dueDate", p.get("dueDate"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentFeeHistory", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject pay : db.where("p5FeePayments", "userId", r.q("userId"))) {
                JsonObject u = db.one("users", "userId", text(pay.get("userId"))), p = plan(db, text(pay.get("scheduleId")));
                if (u == null || p == null) continue;
                JsonObject o = new JsonObject();
                if (r.q("feeChequeAck") != null) {
                    if (!"Cheque".equalsIgnoreCase(text(pay.get("paymentMode")))) continue;
                    o.add("userId", pay.get("userId"));
                    o.add("feeScheduleId", pay.get("scheduleId"));
                    o.addProperty("isPDC", false);
                    o.add("createdOn", pay.get("feeSubmissionDate"));
                    o.add("cheQueNumber", pay.get("paymentNote"));
                    out.add(o);
                    continue;
                }
                o.add("paymentNote", pay.get("paymentNote"));
                o.add("feeScheduleId", pay.get("scheduleId"));
                o.add("studentId", pay.get("userId"));
                o.add("batchId", u.get("batchId"));
                o.add("feeSubmissionDate", pay.get("feeSubmissionDate"));
                o.add("guid", pay.get("guid"));
                o.addProperty("totalFeesInString", String.valueOf(total(p)));
                o.add("feesPaid", pay.get("feesPaid"));
                o.add("paymentMode", pay.get("paymentMode"));
                o.add("collectionName", p.get("collectionName"));
                JsonArray meta = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("particulars")) {
                    JsonObject m = new JsonObject();
                    m.add("particularId", e.getAsJsonObject().get("particularId"));
                    m.add("particularAmount", e.getAsJsonObject().get("amount"));
                    m.addProperty("isDiscount", false);
                    meta.add(m);
                }
                o.add("feeSubmissionMetaData", meta);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentAppPdfReceipt", r -> {
            JsonObject pay = db.one("p5FeePayments", "guid", r.q("guid"));
            JsonObject u = pay == null ? null : db.one("users", "userId", text(pay.get("userId")));
            if (u == null) return Reply.json(404, message("No such receipt."));
            JsonObject p = plan(db, text(pay.get("scheduleId")));
            return pdf("Fee receipt " + text(pay.get("feeReceipt")), name(u) + " (" + text(u.get("admissionNumber")) + ")",
                    text(p.get("collectionName")) + ": paid " + text(pay.get("feesPaid")) + " by " + text(pay.get("paymentMode")),
                    "Date " + text(pay.get("feeSubmissionDate")).substring(0, 10));
        });
        s.on("GET", "api/StudentDemandGenerate", r -> {
            JsonObject u = db.one("users", "userId", r.q("userId")), p = plan(db, r.q("scheduleId"));
            if (u == null || p == null) return Reply.json(404, message("No such bill."));
            List<String> lines = new ArrayList<>(List.of("Fee bill: " + text(p.get("collectionName")), name(u) + " (" + text(u.get("admissionNumber")) + ")"));
            for (JsonElement e : p.getAsJsonArray("particulars"))
                lines.add(text(e.getAsJsonObject().get("particularName")) + ": " + text(e.getAsJsonObject().get("amount")));
            lines.add("Total " + total(p) + ", paid " + paid(db, u, p) + ", due " + (total(p) - paid(db, u, p)) + " by " + text(p.get("dueDate")).substring(0, 10));
            return pdf(lines.toArray(new String[0]));
        });
        s.on("GET", "api/UserWallet", r -> {
            JsonObject o = new JsonObject();
            JsonArray credited = new JsonArray(), debited = new JsonArray();
            long balance = 0;
            for (JsonObject w : db.where("p5WalletEntries", "userId", r.q("userId"))) {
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
                    for (JsonObject p : db.where("p5FeePlans", "batchId", text(b.get("id")))) due += due(db, p);
                    courseDue += due;
                    if (course == null || due == 0) continue;
                    JsonObject o = new JsonObject();
                    o.add("batchName", b.get("batchName"));
                    o.addProperty("totalAmount", due);
                    o.add("batchId", b.get("id"));
                    o.add("courseName", c.get("courseName"));
                    o.add("courseId", c.get("id"));
                    out.add(o);
                }
                if (course != null || courseDue == 0) continue;
                JsonObject o = new JsonObject();
                o.add("courseName", c.get("courseName"));
                o.addProperty("totalAmount", courseDue);
                o.add("courseId", c.get("id"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/FeeReports/GetByBatchId", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : db.where("p5FeePlans", "batchId", r.q("batchId"))) {
                long due = due(db, p);
                if (due == 0) continue;
                JsonObject o = new JsonObject();
                o.add("collectionName", p.get("collectionName"));
                o.add("scheduleId", p.get("scheduleId"));
                o.addProperty("totalAmount", due);
                o.add("batchId", p.get("batchId"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/FeeReports/GetByBatchAndScheduleId", r -> {
            JsonArray out = new JsonArray();
            JsonObject p = plan(db, r.q("scheduleId"));
            if (p != null) for (JsonObject u : students(db, r.q("batchId"))) {
                long due = total(p) - paid(db, u, p);
                if (due <= 0) continue;
                JsonObject o = new JsonObject();
                o.add("admissionNumber", u.get("admissionNumber"));
                o.add("firstName", u.get("firstName"));
                o.add("lastName", u.get("lastName"));
                o.addProperty("totalAmount", total(p));
                o.addProperty("outStandingAmount", due);
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/AllFeeReports", r -> {
            JsonArray out = new JsonArray();
            JsonObject p = plan(db, r.q("scheduleId"));
            if (p != null) for (JsonObject u : students(db, r.q("batchId"))) {
                long paid = paid(db, u, p);
                if (paid >= total(p)) continue;
                JsonObject o = new JsonObject();
                o.add("collectionName", p.get("collectionName"));
                o.addProperty("totalAmount", total(p));
                o.add("firstName", u.get("firstName"));
                o.add("lastName", u.get("lastName"));
                o.add("admissionNumber", u.get("admissionNumber"));
                o.add("fatherName", u.get("parentFullName"));
                o.add("mobileNumber", u.get("smsMobileNumber"));
                o.addProperty("feesPaid", paid);
                o.add("userId", u.get("userId"));
                o.add("studentParticulars", p.get("particulars"));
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
                db.add("p5FeeSms", "id", sms);
            }
            return b;
        });
        s.on("GET", "api/FeeSubmissionDetail", r -> {
            JsonArray rows = new JsonArray();
            LocalDate from = date(r.q("startDate")), to = date(r.q("endDate"));
            for (JsonObject pay : payments(db, r.orgId())) {
                LocalDate d = date(text(pay.get("feeSubmissionDate")));
                if (d.isBefore(from) || d.isAfter(to)) continue;
                JsonObject u = db.one("users", "userId", text(pay.get("userId"))), p = plan(db, text(pay.get("scheduleId")));
                JsonObject o = new JsonObject();
                o.addProperty("totalFees", total(p));
                o.add("feesPaid", pay.get("feesPaid"));
                o.add("fine", pay.get("fine"));
                o.add("paymentMode", pay.get("paymentMode"));
                o.add("feeReceipt", pay.get("feeReceipt"));
                o.add("collectedBy", pay.get("collectedBy"));
                o.add("collectionName", p.get("collectionName"));
                o.add("batchName", db.one("batches", "id", text(u.get("batchId"))).get("batchName"));
                o.add("studentFirstName", u.get("firstName"));
                o.add("studentMiddleName", u.get("middleName"));
                o.add("studentLastName", u.get("lastName"));
                o.add("admissionNumber", u.get("admissionNumber"));
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("feeCollected", rows);
            return o;
        });
        s.on("GET", "api/OnlinePaymentHistory", r -> {
            JsonArray out = new JsonArray();
            LocalDate from = date(r.q("startDate")), to = date(r.q("endDate"));
            for (JsonObject pay : payments(db, r.orgId())) {
                LocalDate d = date(text(pay.get("feeSubmissionDate")));
                if (!pay.has("online") || !pay.get("online").getAsBoolean() || d.isBefore(from) || d.isAfter(to)) continue;
                JsonObject u = db.one("users", "userId", text(pay.get("userId"))), p = plan(db, text(pay.get("scheduleId")));
                JsonObject b = db.one("batches", "id", text(u.get("batchId"))), o = new JsonObject();
                o.add("txN_ID", pay.get("txnId"));
                o.add("status", pay.get("status"));
                o.add("amount", pay.get("feesPaid"));
                o.add("admissionNo", u.get("admissionNumber"));
                o.add("firstName", u.get("firstName"));
                o.add("middleName", u.get("middleName"));
                o.add("lastName", u.get("lastName"));
                o.add("course", b.get("courseName"));
                o.add("batchName", b.get("batchName"));
                o.add("orderId", pay.get("orderId"));
                o.add("collectionName", p.get("collectionName"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/GenericFeeReport", r -> {
            JsonArray ledger = new JsonArray();
            JsonObject b = db.one("batches", "id", r.q("batchId"));
            if (b != null) for (JsonObject u : students(db, text(b.get("id")))) {
                long total = 0, paid = 0;
                for (JsonObject p : db.where("p5FeePlans", "batchId", text(b.get("id")))) {
                    total += total(p);
                    paid += paid(db, u, p);
                }
                JsonObject o = new JsonObject();
                o.add("firstName", u.get("firstName"));
                o.add("lastName", u.get("lastName"));
                o.add("courseName", b.get("courseName"));
                o.add("batchName", b.get("batchName"));
                o.add("admissioNnumber", u.get("admissionNumber"));
                o.add("smsMobileNumber", u.get("smsMobileNumber"));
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
                JsonObject o = new JsonObject();
                JsonArray batches = new JsonArray();
                o.add("id", c.get("id"));
                o.add("courseName", c.get("courseName"));
                o.add("code", c.get("courseName"));
                for (JsonObject b : db.where("batches", "courseId", text(c.get("id")))) {
                    JsonObject x = new JsonObject();
                    for (String k : new String[]{"id", "batchName", "code", "courseId"}) x.add(k, b.get(k));
                    batches.add(x);
                }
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
            for (JsonElement id : user.getAsJsonArray("organizationIds")) {
                JsonObject org = db.one("organizations", "organizationId", text(id)), st = stats(db, text(id)), m = new JsonObject();
                if (org == null) continue;
                int count = 0;
                long fee = 0;
                for (JsonObject u : db.where("users", "organizationId", text(id))) if ("1".equals(text(u.get("roleId")))) count++;
                for (JsonObject pay : payments(db, text(id))) fee += pay.get("feesPaid").getAsLong();
                students += count;
                royalty += num(st, "royaltyAmount");
                today += num(st, "todayFees");
                month += num(st, "thisMonthFees");
                quarter += num(st, "thisQuarterFees");
                m.add("id", id);
                m.add("name", org.get("name"));
                m.add("email", org.get("primaryEmail"));
                m.add("location", org.get("address"));
                m.add("logoId", org.get("logoId"));
                m.addProperty("totalFee", fee);
                m.addProperty("totalStudentCount", count);
                m.addProperty("royaltyAmount", num(st, "royaltyAmount"));
                m.addProperty("createdOn", "2024-04-01T09:00:00");
                m.add("loginName", user.get("loginName"));
                m.addProperty("registrationDate", "2024-04-01T09:00:00");
                m.addProperty("financialYear", "2026-2027");
                m.addProperty("authSignatureId", 0);
                m.addProperty("instituteSubType", "College".equals(text(org.get("instituteType"))) ? 2 : 1);
                m.add("userId", user.get("userId"));
                m.add("roleId", user.get("roleId"));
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
        s.on("GET", "api/multiOrganizationRegister", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            JsonArray out = new JsonArray();
            if (user != null && user.has("organizationIds")) for (JsonElement id : user.getAsJsonArray("organizationIds")) {
                JsonObject org = db.one("organizations", "organizationId", text(id)), o = new JsonObject();
                o.add("id", id);
                o.add("name", org.get("name"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/GetCourseDetailsByOrgId", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : db.where("courses", "organizationId", r.q("orgId"))) {
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.add("courseName", c.get("courseName"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/StudentRoyalty", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : db.where("users", "organizationId", r.q("orgId"))) {
                if (!"1".equals(text(u.get("roleId")))) continue;
                long paid = 0;
                for (JsonObject pay : db.where("p5FeePayments", "userId", text(u.get("userId")))) paid += pay.get("feesPaid").getAsLong();
                JsonObject b = db.one("batches", "id", text(u.get("batchId"))), o = new JsonObject();
                o.addProperty("name", name(u));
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
        s.on("GET", "api/ItemCategory", r -> orgRows(db, "p5ItemCategories", r.q("OrgId") != null ? r.q("OrgId") : r.orgId()));
        s.on("GET", "api/Store", r -> orgRows(db, "p5Stores", r.q("OrgId") != null ? r.q("OrgId") : r.orgId()));
        s.on("GET", "api/StoreItem", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : db.where("p5StoreItems", "storeId", r.q("storeId"))) {
                JsonObject o = i.deepCopy();
                o.add("storeName", db.one("p5Stores", "storeId", text(i.get("storeId"))).get("storeName"));
                out.add(o);
            }
            return out;
        });
        s.on("GET", "api/PurchaseOrder", r -> {
            JsonArray out = new JsonArray();
            if (r.q("purchaseOrderId") != null) {
                JsonObject po = db.one("p5PurchaseOrders", "purchaseOrderId", r.q("purchaseOrderId"));
                if (po != null) for (JsonElement e : po.getAsJsonArray("items")) {
                    JsonObject i = e.getAsJsonObject(), o = i.deepCopy();
                    o.add("storeItemName", db.one("p5StoreItems", "storeItemId", text(i.get("storeItemId"))).get("storeItemName"));
                    o.addProperty("total", line(i));
                    out.add(o);
                }
                return out;
            }
            LocalDate from = r.q("startDate") == null ? LocalDate.MIN : date(r.q("startDate")), to = r.q("endDate") == null ? LocalDate.MAX : date(r.q("endDate"));
            String org = r.q("orgId") != null ? r.q("orgId") : r.orgId();
            for (JsonObject po : db.where("p5PurchaseOrders", "organizationId", org)) {
                LocalDate d = date(text(po.get("purchaseOrderDate")));
                if (d.isBefore(from) || d.isAfter(to)) continue;
                JsonObject o = po.deepCopy();
                o.remove("items");
                String shown = d.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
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
            LocalDate from = date(r.q("startDate")), to = date(r.q("endDate"));
            boolean invoices = r.q("invoice") != null;
            for (JsonObject x : db.where(invoices ? "p5SaleInvoices" : "p5Grns", null, null)) {
                LocalDate d = date(text(x.get(invoices ? "invoiceDate" : "grnDate")));
                JsonObject po = invoices ? null : db.one("p5PurchaseOrders", "purchaseOrderId", text(x.get("purchaseOrderId")));
                String org = text((invoices ? x : po).get("organizationId"));
                if (!org.equals(r.orgId()) || d.isBefore(from) || d.isAfter(to)) continue;
                JsonObject o = x.deepCopy();
                o.remove("items");
                String shown = date(text(x.get("invoiceDate"))).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
                o.addProperty("invoiceDateInString", shown);
                o.addProperty("lastUpdatedOnDateInString", d.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)));
                if (invoices) {
                    long sum = 0;
                    for (JsonElement e : x.getAsJsonArray("items")) {
                        JsonObject i = e.getAsJsonObject();
                        sum += i.get("quantity").getAsLong() * db.one("p5StoreItems", "storeItemId", text(i.get("storeItemId"))).get("unitPrice").getAsLong();
                    }
                    o.addProperty("userName", name(db.one("users", "userId", text(x.get("userId")))));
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
        JsonObject p = db.one("p5FeePlans", "scheduleId", scheduleId), c = p != null ? null : db.one("studentFeeCollections", "id", scheduleId);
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
        return db.where("p5FeePlans", "batchId", text(user.get("batchId")));
    }

    private static long total(JsonObject plan) {
        long t = 0;
        for (JsonElement e : plan.getAsJsonArray("particulars")) t += e.getAsJsonObject().get("amount").getAsLong();
        return t;
    }

    private static long paid(Store db, JsonObject user, JsonObject plan) {
        long t = 0;
        for (JsonObject pay : db.where("p5FeePayments", "userId", text(user.get("userId"))))
            if (text(pay.get("scheduleId")).equals(text(plan.get("scheduleId")))) t += pay.get("feesPaid").getAsLong();
        return t;
    }

    /** What the batch's students still owe on the plan. */
    private static long due(Store db, JsonObject plan) {
        long t = 0;
        for (JsonObject u : students(db, text(plan.get("batchId")))) t += Math.max(0, total(plan) - paid(db, u, plan));
        return t;
    }

    private static List<JsonObject> students(Store db, String batchId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : db.where("users", "batchId", batchId)) if ("1".equals(text(u.get("roleId")))) found.add(u);
        return found;
    }

    /** The payments of the organization's students. */
    private static List<JsonObject> payments(Store db, String org) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pay : db.where("p5FeePayments", null, null)) {
            JsonObject u = db.one("users", "userId", text(pay.get("userId")));
            if (u != null && text(u.get("organizationId")).equals(org)) found.add(pay);
        }
        return found;
    }

    private static JsonArray orgRows(Store db, String collection, String org) {
        JsonArray out = new JsonArray();
        db.where(collection, "organizationId", org).forEach(out::add);
        return out;
    }

    private static long line(JsonObject item) {
        return item.get("quantity").getAsLong() * item.get("unitPrice").getAsLong() - item.get("discount").getAsLong();
    }

    private static long poTotal(JsonObject po) {
        long t = 0;
        for (JsonElement e : po.getAsJsonArray("items")) t += line(e.getAsJsonObject());
        return t;
    }

    private static JsonObject stats(Store db, String org) {
        JsonElement all = db.get("orgStatistics"), st = all == null ? null : all.getAsJsonObject().get(org);
        return st == null ? new JsonObject() : st.getAsJsonObject();
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static String name(JsonObject u) {
        return text(u.get("firstName")) + " " + text(u.get("lastName"));
    }

    /** A date given as yyyy-MM-dd (with or without a time) or dd-MMM-yyyy. */
    private static LocalDate date(String s) {
        if (s == null) return LocalDate.now();
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return LocalDate.parse(s.substring(0, 10));
        return LocalDate.parse(s, DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
    }

    /** A one-page PDF showing the lines. */
    private static Reply pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("[()\\\\]", "")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return Reply.bytes("application/pdf", out.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
