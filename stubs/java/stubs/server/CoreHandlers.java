// Stand-in handlers for the start of the app: token, user, organization, module settings, dashboard menus, uploads, password.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.copy;
import static stubs.server.Store.text;

public final class CoreHandlers {
    public static void register(StandInServer s) {
        Store db = s.store;
        s.on("POST", "token", r -> token(db, r.form()));
        s.on("GET", "api/User/GetByUserId/{id}", r -> {
            JsonObject user = db.one("users", "userId", r.p("id"));
            if (user == null) return JsonNull.INSTANCE;
            JsonObject token = db.one("tokens", "access_token", String.valueOf(r.h("Authorization")).replaceFirst("(?i)^Bearer ", ""));
            JsonObject copy = user.deepCopy();
            String dob = text(user.get("dob"));
            if (dob != null && dob.matches("\\d{4}-\\d\\d-\\d\\d")) copy.addProperty("dob", dob + "T00:00:00");
            if (token != null && text(token.get("userId")).equals(r.p("id"))) copy.add("loginName", token.get("loginName"));
            return copy;
        });
        s.on("GET", "api/Organization/GetByOrganizationId/{id}", r -> orNull(db.one("organizations", "organizationId", r.p("id"))));
        // one setting by moduleValue (the fee settings, the academic ones, then the shared ones; the body null when none), else all shared ones
        s.on("GET", "api/OrganizationModuleSetting", r -> {
            String key = r.q("moduleValue"), org = r.q("organizationId") != null ? r.q("organizationId") : r.orgId();
            if (key == null) return db.list("moduleSettings", "organizationId", org);
            for (String c : new String[]{"feeSettings", "academicModuleSettings", "moduleSettings"})
                for (JsonObject o : db.where(c, "organizationId", org)) if (key.equalsIgnoreCase(text(o.get("moduleKey")))) return o;
            return JsonNull.INSTANCE;
        });
        s.on("GET", "api/MobileAppDashboard", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            String role = r.role() != null ? r.role() : user == null ? "" : text(user.get("roleId"));
            JsonElement menu = db.get("dashboardMenus").getAsJsonObject().get(role);
            return menu == null ? new JsonArray() : menu;
        });
        s.on("GET", "api/CheckMobileAppUpdate", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("showForceUpdateAlert", older(r.q("currentBuildNumerOnDdevice"), text(db.get("minimumAppVersion"))));
            return o;
        });
        s.on("GET", "api/MobileLoginOtpValidation{org}", r -> {
            JsonObject org = db.one("organizations", "organizationId", r.p("org")), o = new JsonObject();
            o.addProperty("status", org != null && org.has("mobileLoginOtp") && org.get("mobileLoginOtp").getAsBoolean());
            return o;
        });
        s.on("GET", "api/MigratedStudent", r -> orNull(db.one("migratedStudents", "userId", r.q("userId"))));
        s.on("POST", "api/ExceptionLogger", r -> db.add("exceptionLogs", "id", r.obj()));
        s.on("POST", "api/PushNotificationData", r -> {
            JsonObject body = r.obj(), user = db.one("users", "userId", body.has("userId") ? text(body.get("userId")) : r.userId());
            if (user == null) return Reply.json(400, message("Unknown user."));
            user.add("deviceId", body.get("deviceId"));
            return body;
        });
        s.on("POST", "api/ChangePassword/changepassword", r -> {
            JsonObject b = r.obj(), login = null;
            String newPassword = text(b.get("newPassword"));
            for (JsonObject l : db.where("logins", "userId", b.has("userId") ? text(b.get("userId")) : r.userId()))
                if (text(l.get("password")).equals(text(b.get("oldPassword")))) login = l;
            if (login == null) return Reply.json(400, message("The old password is incorrect."));
            if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(text(b.get("repeatNewPassword"))))
                return Reply.json(400, message("The new password and its confirmation do not match."));
            login.addProperty("password", newPassword);
            return Reply.empty(200);
        });
        // the year's fees: the fee plans (each student of the batch owes the plan's particulars) and its payments
        s.on("GET", "api/EmpDashboardPalette", r -> {
            String org = r.q("orgId") != null ? r.q("orgId") : r.orgId();
            long total = 0, paid = 0;
            for (JsonObject b : db.where("batches", "organizationId", org))
                for (JsonObject p : db.where("feePlans", "batchId", text(b.get("id"))))
                    total += FeeHandlers.total(p) * db.students(text(b.get("id"))).size();
            for (JsonObject pay : FeeHandlers.payments(db, org)) paid += pay.get("feesPaid").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("amount", String.valueOf(paid));
            o.addProperty("totalPaidFeeOfTheYear", paid);
            o.addProperty("totalFeeOfTheYear", total);
            o.addProperty("totalPendingFeeOfTheYear", total - paid);
            return o;
        });
        s.on("GET", "api/AdminAppDashboard", r -> {
            if (!"3".equals(r.q("udf"))) return null;
            String org = r.orgId();
            int students = 0, employees = 0;
            for (JsonObject u : db.where("users", "organizationId", org)) {
                String role = text(u.get("roleId"));
                if ("1".equals(role)) students++;
                else if ("2".equals(role) || "3".equals(role)) employees++;
            }
            JsonArray courses = new JsonArray();
            for (JsonObject c : db.where("courses", "organizationId", org)) {
                int n = 0;
                for (JsonObject b : db.where("batches", "courseId", text(c.get("id")))) n += db.students(text(b.get("id"))).size();
                JsonObject row = copy(new JsonObject(), c, "courseId=id", "courseName");
                row.addProperty("studentCount", n);
                courses.add(row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalStudent", students);
            o.addProperty("totalEmployee", employees);
            // staff on leave today: the staff leaves (what the card's staff-on-leave screen shows)
            int onLeave = 0;
            java.time.LocalDate today = java.time.LocalDate.now();
            for (JsonObject u : db.staff(org))
                for (JsonObject l : db.where("staffLeaves", "userId", text(u.get("userId"))))
                    if (!today.isBefore(java.time.LocalDate.parse(text(l.get("fromDate")).substring(0, 10))) && !today.isAfter(java.time.LocalDate.parse(text(l.get("toDate")).substring(0, 10)))) {
                        onLeave++;
                        break;
                    }
            o.addProperty("absentEmployee", onLeave);
            o.add("courseWiseCount", courses);
            return o;
        });
        s.on("GET", "api/SubjectAttendance", r -> sessions(db, r.q("userFromClient") != null ? r.q("userId") : r.userId()));
        // a teacher's batches (the time table, the staff lists)
        StandInServer.Handler batches = r -> db.list("employeeBatchMappings", "userId", r.q("userId") == null || r.q("userId").isEmpty() ? r.userId() : r.q("userId"));
        s.on("GET", "api/EmployeeBatchMapping", batches);
        s.on("GET", "api/EmployeeBatchMappingApp", batches);
        // organizations of a group head (the fee reports, the communication screens)
        s.on("GET", "api/multiOrganizationRegister", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            JsonArray found = new JsonArray();
            if (user != null && user.has("organizationIds"))
                for (JsonElement id : user.getAsJsonArray("organizationIds")) {
                    JsonObject org = db.one("organizations", "organizationId", text(id));
                    if (org != null) found.add(copy(new JsonObject(), org, "id=organizationId", "name"));
                }
            return found;
        });
        s.on("POST", "api/ForgotPassword", r -> {
            Map<String, String> f = r.form();
            JsonObject user = null;
            for (JsonObject u : db.where("users", null, null))
                if ("false".equals(f.get("status")) ? eq(u, "admissionNumber", f.get("admissionNumber")) && eq(u, "smsMobileNumber", f.get("sMSMobileNumber"))
                        : eq(u, "email", f.get("email")) || eq(u, "loginName", f.get("email"))) user = u;
            if (user == null) return Reply.json(404, message("No user matches these details."));
            String password = "Pw@" + (1000 + db.nextId() % 9000);
            for (JsonObject l : db.where("logins", "userId", text(user.get("userId")))) l.addProperty("password", password);
            JsonObject sent = new JsonObject();
            sent.add("userId", user.get("userId"));
            sent.addProperty("newPassword", password);
            sent.addProperty("templateId", f.get("templateId"));
            db.add("passwordResets", "id", sent);
            return message("A new password has been sent.");
        });
        s.on("PUT", "api/ForgotPassword", r -> {
            JsonObject token = db.one("tokens", "sessionId", text(r.obj().get("sessionId")));
            if (token == null) return Reply.json(400, message("Unknown session."));
            JsonObject otp = new JsonObject();
            otp.add("sessionId", token.get("sessionId"));
            otp.add("userId", token.get("userId"));
            otp.addProperty("otp", String.valueOf(1000 + db.nextId() * 7919 % 9000));
            db.remove("otps", "sessionId", text(token.get("sessionId")));
            db.add("otps", null, otp);
            return message("The OTP has been sent to the registered mobile number.");
        });
        s.on("GET", "api/ForgotPassword", r -> {
            JsonObject otp = db.one("otps", "sessionId", r.q("sessionid")), o = new JsonObject();
            o.addProperty("otpStatus", otp != null && text(otp.get("otp")).equals(r.q("otp")) ? 1 : 0);
            return o;
        });
        s.on("GET", "api/Batch", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject b : db.where("batches", "id", r.q("batchId"))) {
                JsonObject o = new JsonObject();
                o.add("courseName", b.get("courseName"));
                o.add("batchName", b.get("batchName"));
                found.add(o);
            }
            return found;
        });
        s.on("POST", "api/SupportTicket", r -> db.add("supportTickets", "id", r.obj()));
        s.on("POST", "api/Geofencing", r -> db.add("geofenceEvents", "id", r.obj()));
        s.on("POST", "api/TransportVehicleGeoLocation", r -> db.add("vehicleLocations", "id", r.obj()));
        s.on("POST", "data/onboarding/org", r -> {
            StandInServer.Upload f = r.file();
            if (f == null) return Reply.json(400, message("No file was sent."));
            JsonObject blob = blob(db, f.fileName(), f.contentType(), r.q("oId"), f.bytes());
            blob.addProperty("userId", r.q("CurrentUserId"));
            return copy(new JsonObject(), blob, "id", "fileName");
        });
        s.on("GET", "api/fileblob/{id}", r -> {
            JsonObject blob = db.one("academicBlobs", "id", r.p("id"));
            if (blob == null) blob = db.one("blobs", "id", r.p("id"));
            if (blob == null) return Reply.json(404, message("No such file."));
            if (!"1".equals(r.q("mode"))) return download(blob);
            JsonObject meta = blob.deepCopy();
            meta.remove("data");
            return meta;
        });
    }

    /** Stores the bytes as a file in "blobs" and returns its record. */
    static JsonObject blob(Store db, String fileName, String contentType, String org, byte[] data) {
        JsonObject blob = new JsonObject();
        blob.addProperty("fileName", fileName);
        blob.addProperty("contentType", contentType);
        blob.addProperty("organizationId", org);
        blob.addProperty("data", Base64.getEncoder().encodeToString(data));
        return db.add("blobs", "id", blob);
    }

    /** The blob's bytes as a file download. */
    static Reply download(JsonObject blob) {
        return Reply.bytes(text(blob.get("contentType")), Base64.getDecoder().decode(text(blob.get("data"))))
                .header("Content-Disposition", "attachment; filename=\"" + text(blob.get("fileName")) + "\"");
    }

    /** The student's batch sessions (the same admission number in this organization): batchName, batchId, userId. */
    static JsonArray sessions(Store db, String userId) {
        JsonObject user = db.one("users", "userId", userId);
        JsonArray rows = new JsonArray();
        if (user == null) return rows;
        for (JsonObject u : db.where("users", "admissionNumber", text(user.get("admissionNumber")))) {
            JsonObject batch = db.one("batches", "id", text(u.get("batchId")));
            if (batch != null && text(u.get("organizationId")).equals(text(user.get("organizationId"))))
                rows.add(copy(copy(new JsonObject(), batch, "batchName"), u, "batchId", "userId"));
        }
        return rows;
    }

    /** The OAuth password grant: the seed's logins, a 400 with an OAuth error body when refused. */
    private static Object token(Store db, Map<String, String> form) {
        if (!"password".equals(form.get("grant_type")))
            return oauthError("unsupported_grant_type", "The grant type is not supported.");
        JsonObject login = db.one("logins", "loginName", form.get("username"));
        JsonObject user = login == null || !text(login.get("password")).equals(form.get("password")) ? null
                : db.one("users", "userId", text(login.get("userId")));
        if (user == null || user.has("userStatus") && !user.get("userStatus").getAsBoolean())
            return oauthError("invalid_grant", "The user name or password is incorrect.");
        JsonObject t = new JsonObject();
        t.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("token_type", "bearer");
        t.addProperty("expires_in", 86399);
        t.add("loginName", login.get("loginName"));
        t.add("userId", user.get("userId"));
        t.addProperty("sessionId", UUID.randomUUID().toString());
        db.add("tokens", null, t.deepCopy());
        t.remove("loginName");
        t.remove("userId");
        String session = text(t.remove("sessionId"));
        t.addProperty("userName", text(login.get("loginName")));
        t.addProperty("X-UserId", text(user.get("userId")));
        t.addProperty("X-ContextId", text(user.get("organizationId")));
        t.addProperty("X-RX", text(user.get("roleId")));
        t.addProperty("SessionId", session);
        t.addProperty("X_Token", UUID.randomUUID().toString().replace("-", ""));
        return Reply.json(200, t).header("X-UserId", text(t.get("X-UserId"))).header("X-ContextId", text(t.get("X-ContextId")))
                .header("X-RX", text(t.get("X-RX"))).header("Cache-Control", "no-store");
    }

    private static Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Reply.json(400, o);
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && !value.isEmpty() && value.equalsIgnoreCase(text(o.get(key)));
    }

    private static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    /** True when dotted version a is below b (missing parts count as 0). */
    private static boolean older(String a, String b) {
        if (a == null || b == null) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d < 0;
        }
        return false;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
