// Stand-in handlers for admin operations: enquiries, admissions, students by batch, staff on leave, swipes, indents, student strength.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.blank;
import static stubs.server.Store.copy;
import static stubs.server.Store.text;

public final class AdminHandlers {
    public static void register(StandInServer s) {
        Store db = s.store;
        s.on("GET", "api/AdmissionEnquiry", r -> {
            String org = r.q("lastEnq") != null ? r.q("lastEnq") : r.orgId();
            JsonArray found = db.list("admissionEnquiries", "organizationId", org);
            JsonObject o = new JsonObject();
            if (r.q("lastEnq") != null) o.addProperty("totalEnquiry", found.size());
            else o.add("admissionEnquiries", found);
            return o;
        });
        s.on("POST", "api/AdmissionEnquiry", r -> {
            JsonObject e = r.obj();
            if (blank(e, "enquirerStudentName") || blank(e, "phoneNumber")) return Reply.json(400, message("Student name and phone number are required."));
            e.addProperty("organizationId", num(r.orgId()));
            e.addProperty("createdOnLable", LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            e.addProperty("isConverted", false);
            return db.add("admissionEnquiries", "enquiryId", e);
        });
        s.on("GET", "api/Course", r -> db.list("courses", "organizationId", r.orgId()));
        s.on("GET", "api/InstituteMaster", r -> {
            if (r.q("parent") == null) return null;
            JsonArray found = new JsonArray();
            for (JsonObject m : db.where("instituteMasters", "organizationId", r.orgId()))
                if (r.q("id") == null || r.q("id").equals(text(m.get("masterId")))) found.add(m);
            return found;
        });
        s.on("GET", "api/OrganizationSetting", r -> {
            JsonArray counselors = new JsonArray();
            for (JsonObject u : db.where("users", "organizationId", r.q("orgId") != null ? r.q("orgId") : r.orgId()))
                if (!"1".equals(text(u.get("roleId")))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("name", name(u));
                    c.add("userId", u.get("userId"));
                    counselors.add(c);
                }
            JsonObject o = new JsonObject();
            o.addProperty("preAdmissionSetting", counselors.toString());
            return o;
        });
        s.on("GET", "api/Category", r -> db.list("studentCategories", "organizationId", r.orgId()));
        s.on("GET", "api/AdmissionNumber", r -> {
            String last = "";
            for (JsonObject u : db.where("users", "organizationId", r.orgId()))
                if ("1".equals(text(u.get("roleId"))) && u.has("admissionNumber")) last = text(u.get("admissionNumber"));
            JsonObject o = new JsonObject();
            o.addProperty("lastAdmNumber", last);
            return o;
        });
        s.on("GET", "api/User", r -> {
            if (r.q("admissionNumber") == null) return null;
            JsonArray found = new JsonArray();
            for (JsonObject u : db.where("users", "admissionNumber", r.q("admissionNumber")))
                if (text(u.get("organizationId")).equals(r.orgId())) found.add(u);
            return found;
        });
        s.on("POST", "api/User", r -> {
            JsonObject b = r.obj();
            if (b.has("isProfileImageUpdate")) {
                JsonObject u = db.one("users", "userId", text(b.get("userId")));
                if (u == null) return Reply.json(404, message("No such user."));
                u.addProperty("profilePictureId", num(text(b.get("profilePictureId"))));
                return u;
            }
            if (blank(b, "admissionNumber") || blank(b, "firstName") || !b.has("batchId"))
                return Reply.json(400, message("Admission number, first name and batch are required."));
            for (JsonObject u : db.where("users", "admissionNumber", text(b.get("admissionNumber"))))
                if (text(u.get("organizationId")).equals(r.orgId())) return Reply.json(400, message("The admission number already exists."));
            JsonObject u = new JsonObject();
            for (String k : new String[]{"loginName", "firstName", "middleName", "lastName", "admissionNumber", "admissionDate", "dob", "gender",
                    "email", "smsMobileNumber", "mothersMobileNumber", "address", "bloodGroup", "categoryId", "fatherName", "motherName", "feeScheduleId"})
                u.add(k, b.has(k) ? b.get(k) : new com.google.gson.JsonPrimitive(""));
            u.addProperty("roleId", 1);
            u.addProperty("organizationId", num(r.orgId()));
            u.addProperty("userStatus", true);
            u.add("batchId", b.get("batchId"));
            u.addProperty("profilePictureId", 0);
            db.add("users", "userId", u);
            String password = "Stu@" + (1000 + db.nextId() % 9000);
            JsonObject login = new JsonObject();
            login.add("loginName", u.get("loginName"));
            login.addProperty("password", password);
            login.add("userId", u.get("userId"));
            db.add("logins", null, login);
            JsonObject sms = new JsonObject();
            sms.add("userId", u.get("userId"));
            sms.add("loginName", u.get("loginName"));
            sms.addProperty("password", password);
            sms.add("mobile", u.get("smsMobileNumber"));
            sms.addProperty("templateId", text(b.get("templateId")));
            db.add("credentialMessages", "id", sms);
            if (b.has("enquiryId")) {
                JsonObject e = db.one("admissionEnquiries", "enquiryId", text(b.get("enquiryId")));
                if (e != null) e.addProperty("isConverted", true);
            }
            return u;
        });
        s.on("GET", "api/User/GetStudentByBatch/{id}", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject u : db.students(r.p("id"))) {
                JsonObject o = u.deepCopy();
                if (!o.has("profilePictureId")) o.addProperty("profilePictureId", 0);
                found.add(o);
            }
            return found;
        });
        s.on("GET", "api/AdminAppDashboard", r -> {
            String udf = r.q("udf");
            JsonObject o = new JsonObject();
            JsonArray rows = new JsonArray();
            if ("4".equals(udf)) {
                for (JsonObject b : db.where("batches", "courseId", r.q("udf1"))) {
                    JsonObject row = new JsonObject();
                    row.add("batchId", b.get("id"));
                    row.add("batchName", b.get("batchName"));
                    row.addProperty("studentCount", db.students(text(b.get("id"))).size());
                    rows.add(row);
                }
                o.add("sectionWiseCount", rows);
                return o;
            }
            if (!"5".equals(udf)) return null;
            JsonObject b = db.one("batches", "id", r.q("udf1"));
            for (JsonObject u : db.students(r.q("udf1"))) {
                JsonObject row = new JsonObject();
                row.add("batchName", b.get("batchName"));
                row.add("courseName", b.get("courseName"));
                row.add("admissionNumber", u.get("admissionNumber"));
                row.addProperty("studentName", name(u));
                row.addProperty("profilePictureId", u.has("profilePictureId") ? u.get("profilePictureId").getAsInt() : 0);
                row.add("userId", u.get("userId"));
                row.add("loginName", u.get("loginName"));
                rows.add(row);
            }
            o.add("sectionStudent", rows);
            return o;
        });
        s.on("POST", "api/UploadCameraPicture", r -> {
            String data = text(r.obj().get("base64String"));
            if (data == null || data.isEmpty()) return Reply.json(400, message("No picture was sent."));
            return copy(new JsonObject(), CoreHandlers.blob(db, "camera.jpg", "image/jpeg", r.orgId(), Base64.getMimeDecoder().decode(data)), "id");
        });
        s.on("GET", "api/EmployeeDepartment/{id}", r -> db.list("employeeDepartments", "organizationId", r.p("id")));
        s.on("GET", "api/EmployeeCategory/Get/{id}", r -> db.list("employeeCategories", "organizationId", r.p("id")));
        s.on("GET", "api/InventoryIndent", r -> db.list("inventoryIndents", "organizationId", r.orgId()));
        s.on("GET", "api/DashboardPalette/GetPaletteData", r -> {
            LocalDate day = date(r.q("date"));
            JsonArray rows = new JsonArray();
            for (JsonObject u : db.staff(r.orgId())) {
                boolean present = swipe(db, u, day) != null, leave = !present && onLeave(db, u, day);
                JsonObject dep = department(db, u), row = new JsonObject();
                row.add("profilePictureId", u.get("profilePictureId"));
                row.addProperty("fullName", name(u));
                row.add("empNumber", u.get("employeeNumber"));
                row.add("departmentName", dep == null ? null : dep.get("departmentName"));
                row.addProperty("totalPresent", present ? 1 : 0);
                row.addProperty("totalAbsent", present || leave ? 0 : 1);
                row.addProperty("totalLeave", leave ? 1 : 0);
                rows.add(row);
            }
            return rows;
        });
        s.on("GET", "api/UserSwipe", r -> {
            JsonArray rows = new JsonArray();
            if (r.q("date") != null) {
                LocalDate day = date(r.q("date"));
                for (JsonObject u : db.staff(r.orgId())) {
                    JsonObject sw = swipe(db, u, day), row = new JsonObject();
                    row.add("profilePictureId", u.get("profilePictureId"));
                    for (String k : new String[]{"firstName", "middleName", "lastName", "employeeNumber"}) row.add(k, u.get(k));
                    row.addProperty("fullName", name(u));
                    row.add("empId", u.get("userId"));
                    for (String k : new String[]{"inDateTime", "outDateTime", "timeDateDifference"}) row.add(k, sw == null ? null : sw.get(k));
                    rows.add(row);
                }
                return rows;
            }
            if (r.q("startDate") == null) return null;
            LocalDate from = date(r.q("startDate")), to = date(r.q("endDate"));
            for (JsonObject sw : db.where("userSwipes", "userId", r.q("userId") != null ? r.q("userId") : r.userId())) {
                LocalDate d = date(text(sw.get("date")));
                if (d.isBefore(from) || d.isAfter(to)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("dateLabelData", d.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                row.add("inTimeLable", sw.get("inDateTime"));
                row.add("outTimeLable", sw.get("outDateTime"));
                row.add("timeDifference", sw.get("timeDateDifference"));
                rows.add(row);
            }
            return rows;
        });
    }

    private static JsonObject department(Store db, JsonObject u) {
        for (JsonObject d : db.where("employeeDepartments", "departmentId", text(u.get("departmentId"))))
            if (text(d.get("organizationId")).equals(text(u.get("organizationId")))) return d;
        return null;
    }

    private static JsonObject swipe(Store db, JsonObject u, LocalDate day) {
        for (JsonObject sw : db.where("userSwipes", "userId", text(u.get("userId"))))
            if (date(text(sw.get("date"))).equals(day)) return sw;
        return null;
    }

    private static boolean onLeave(Store db, JsonObject u, LocalDate day) {
        for (JsonObject l : db.where("staffLeaves", "userId", text(u.get("userId"))))
            if (!day.isBefore(date(text(l.get("fromDate")))) && !day.isAfter(date(text(l.get("toDate"))))) return true;
        return false;
    }

    /** "2026-12-1", "2026-12-01" or "2026-12-01T00:00:00" as a date. */
    private static LocalDate date(String s) {
        String[] p = s.split("T")[0].split("-");
        return LocalDate.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
    }

    private static String name(JsonObject u) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"firstName", "middleName", "lastName"}) {
            String t = text(u.get(k));
            if (t != null && !t.isEmpty()) b.append(b.length() > 0 ? " " : "").append(t);
        }
        return b.toString();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
