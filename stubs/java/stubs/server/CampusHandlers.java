// Stand-in handlers for campus services: leave (student, staff, approvals), grievance, library, transport, gate passes, visitors, QR, no-dues, downloads.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.blank;
import static stubs.server.Store.fullName;
import static stubs.server.Store.text;

public final class CampusHandlers {
    static final String DAY = "yyyy-MM-dd'T'00:00:00";

    public static void register(StandInServer s) {
        Store db = s.store;
        // ---- leave: one collection for students' and staff's requests
        s.on("GET", "api/LeaveType", r -> {
            JsonArray found = new JsonArray();
            String org = r.q("orgId") != null ? r.q("orgId") : r.orgId();
            for (JsonObject t : db.where("leaveTypes", "organizationId", org))
                if (r.q("isStudentLeaveType") != null || !t.get("isStudentLeaveType").getAsBoolean()) found.add(t);
            return found;
        });
        s.on("POST", "api/StudentLeave", r -> {
            JsonObject b = r.obj();
            String err = leaveError(b);
            if (err != null) return Reply.json(400, message(err));
            JsonObject user = db.one("users", "userId", r.userId());
            if (user == null) return Reply.json(401, message("Unknown user."));
            return newLeave(db, user, b, "1".equals(text(user.get("roleId"))) ? 0 : 1);
        });
        s.on("POST", "api/Leave", r -> {
            JsonObject b = r.obj(), user = db.one("users", "userId", text(b.get("userId")));
            String err = user == null ? "Select a student." : leaveError(b);
            if (err != null) return Reply.json(400, message(err));
            return newLeave(db, user, b, 1);
        });
        s.on("GET", "api/StudentLeave", r -> {
            if (r.q("Date") != null) return null;
            JsonArray found = new JsonArray();
            for (JsonObject l : db.where("leaves", "userId", r.userId())) {
                JsonObject o = l.deepCopy();
                JsonObject mgr = manager(db, text(l.get("userId")));
                JsonArray steps = new JsonArray();
                if (mgr != null && !"1".equals(text(l.get("roleId")))) {
                    JsonObject st = new JsonObject();
                    st.add("requestStatus", l.get("status"));
                    st.addProperty("approverName", fullName(mgr));
                    steps.add(st);
                }
                o.add("leaveApprovalList", steps);
                found.add(o);
            }
            return found;
        });
        s.on("GET", "api/StudentLeave/GetStudentBetweenTodayLeave", r -> {
            Date from = day(r.q("Date")), to = day(r.q("endDate"));
            JsonArray found = new JsonArray();
            for (JsonObject l : db.where("leaves", "organizationId", r.q("orgId") != null ? r.q("orgId") : r.orgId())) {
                if (!"1".equals(text(l.get("roleId")))) continue;
                if (from != null && day(text(l.get("endDate"))).before(from) || to != null && day(text(l.get("startDate"))).after(to)) continue;
                JsonObject u = db.one("users", "userId", text(l.get("userId"))), b = db.one("batches", "id", text(u.get("batchId"))), o = l.deepCopy();
                o.addProperty("studentFullName", fullName(u));
                o.add("admissionNumber", u.get("admissionNumber"));
                o.add("class", b == null ? JsonNull.INSTANCE : b.get("batchName"));
                o.add("batchId", u.get("batchId"));
                o.add("profilePictureId", u.has("profilePictureId") ? u.get("profilePictureId") : JsonNull.INSTANCE);
                o.addProperty("leaveDurationInString", show(text(l.get("startDate"))) + " - " + show(text(l.get("endDate"))));
                o.addProperty("appliedOnInString", show(text(l.get("appliedOn"))));
                o.addProperty("canApprove", "0".equals(text(l.get("status"))));
                found.add(o);
            }
            return found;
        });
        s.on("PUT", "api/EmployeeLeave", r -> {
            JsonObject b = r.obj(), l = db.one("leaves", "id", text(b.get("id")));
            if (l == null) return Reply.json(404, message("No such leave."));
            l.add("status", b.get("status"));
            l.addProperty("approvedBy", r.userId());
            return l;
        });
        s.on("GET", "api/ReportyLeave", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject l : db.where("leaves", "status", r.q("RequestStatus") != null ? r.q("RequestStatus") : "1")) {
                JsonObject mgr = manager(db, text(l.get("userId")));
                if (mgr == null || !text(mgr.get("userId")).equals(r.userId())) continue;
                JsonObject o = l.deepCopy(), type = db.one("leaveTypes", "leaveId", text(l.get("leavetType")));
                o.addProperty("studentFullName", fullName(db.one("users", "userId", text(l.get("userId")))));
                o.addProperty("name", type == null ? "" : text(type.get("name")));
                o.addProperty("hierarchy", 1);
                o.add("leaveRequestBy", l.get("userId"));
                o.add("requsetApprovalFlowId", l.get("id"));
                o.addProperty("balanceLeaveCount", balance(db, text(l.get("userId")), text(l.get("leavetType"))));
                o.addProperty("totalDaysCount", (double) ((day(text(l.get("endDate"))).getTime() - day(text(l.get("startDate"))).getTime()) / 86400000L + 1));
                found.add(o);
            }
            return found;
        });
        s.on("PUT", "api/ReportyLeave", r -> {
            JsonObject b = r.obj(), l = db.one("leaves", "id", text(b.get("id")));
            if (l == null) return Reply.json(404, message("No such leave."));
            l.add("status", b.get("approverLeaveStatus"));
            l.add("approvedBy", b.get("leaveApprovedBy"));
            return l;
        });
        s.on("GET", "api/MobileLeaveApi", r -> new com.google.gson.JsonPrimitive(balance(db, r.q("userId"), r.q("leaveTypeId"))));
        s.on("GET", "api/DownloadEmployeeAttendance", r -> {
            JsonArray details = new JsonArray(), out = new JsonArray();
            String org = r.orgId();
            for (JsonObject t : db.where("leaveTypes", "organizationId", org)) {
                if (t.get("isStudentLeaveType").getAsBoolean()) continue;
                JsonObject d = new JsonObject();
                d.add("name", t.get("name"));
                d.addProperty("employeeAssignedLeaves", balance(db, r.q("userId"), text(t.get("leaveId"))));
                details.add(d);
            }
            JsonObject o = new JsonObject();
            o.add("employeeLeavesDetail", details);
            out.add(o);
            return out;
        });
        // ---- grievance: categories by organizationId, a student's grievances by userId
        s.on("GET", "api/GrievanceDetail", r -> {
            return r.q("userId") != null ? db.list("grievances", "userId", r.q("userId")) : db.list("grievanceGroups", "organizationId", r.orgId());
        });
        s.on("POST", "api/GrievanceDetail", r -> {
            JsonObject b = r.obj();
            if (blank(b, "subjectGrievance")) return Reply.json(400, message("Describe the grievance."));
            JsonObject group = db.one("grievanceGroups", "userGroupId", text(b.get("grievanceDetailMode")));
            b.addProperty("userId", r.userId());
            b.addProperty("organizationId", r.orgId());
            b.add("groupName", group == null ? JsonNull.INSTANCE : group.get("groupName"));
            b.addProperty("grievanceDate", text(b.get("grievanceDate")) + "T00:00:00");
            b.add("reportDate", JsonNull.INSTANCE);
            b.addProperty("grievanceStatus", 1);
            b.add("comment", JsonNull.INSTANCE);
            return db.add("grievances", "grievanceDetailId", b);
        });
        s.on("PUT", "api/GrievanceDetail", r -> {
            JsonObject b = r.obj(), g = db.one("grievances", "grievanceDetailId", text(b.get("grievanceDetailId")));
            if (g == null) return Reply.json(404, message("No such grievance."));
            g.add("grievanceStatus", b.get("updateGrievanceStatus"));
            return g;
        });
        campus(s);
    }

    static void campus(StandInServer s) {
        Store db = s.store;
        // ---- library: books of the organization, issues, e-books, the catalogue, reservations
        s.on("GET", "api/AssignEBook", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject b : db.where("libraryBooks", "organizationId", r.q("orgId") != null ? r.q("orgId") : r.orgId()))
                if (text(b.get("ebookBlobId")) != null) found.add(b);
            return found;
        });
        s.on("GET", "api/IssueBook", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject i : db.where("bookIssues", "userId", r.q("userId") != null ? r.q("userId") : r.userId())) {
                JsonObject b = db.one("libraryBooks", "libraryBookId", text(i.get("libraryBookId"))), o = new JsonObject();
                o.add("bookTitle", b.get("title"));
                o.add("bookAuthor", b.get("author"));
                o.add("bookNumber", b.get("bookNumber"));
                o.add("dueDate", i.get("dueDate"));
                found.add(o);
            }
            return found;
        });
        s.on("GET", "api/LibraryCard", r -> {
            String q = r.q("search") == null ? "" : r.q("search").replace('+', ' ').trim().toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonObject b : db.where("libraryBooks", "organizationId", r.orgId()))
                if (q.isEmpty() || (text(b.get("title")) + " " + text(b.get("author")) + " " + text(b.get("barcode"))).toLowerCase().contains(q))
                    if (r.q("mode") == null || ofMode(b, r.q("mode"))) found.add(b);
            return r.q("page") == null ? found : page(found, r);
        });
        s.on("GET", "api/LibraryBook/GetPerPage/Id", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject b : db.where("libraryBooks", "organizationId", r.q("Id")))
                if (r.q("mode") == null || ofMode(b, r.q("mode"))) found.add(b);
            return page(found, r);
        });
        s.on("POST", "api/LibraryBookReport", r -> {
            JsonArray filters = r.obj().has("appliedFilter") ? r.obj().getAsJsonArray("appliedFilter") : new JsonArray(), found = new JsonArray();
            if (filters.size() == 0) return Reply.json(400, message("No filter was given."));
            for (JsonObject b : db.where("libraryBooks", "organizationId", r.orgId())) {
                boolean all = true;
                for (JsonElement e : filters) {
                    JsonObject f = e.getAsJsonObject();
                    String key = text(f.get("key"));
                    if ("accessionNo".equals(key)) {
                        int n = b.get("accessionNo").getAsInt();
                        all &= n >= Integer.parseInt(text(f.get("startAccessionNumber"))) && n <= Integer.parseInt(text(f.get("endAccessionNumber")));
                    } else {
                        String v = text(b.get(key.equals("bookTitle") ? "title" : key.equals("bookAuthor") ? "author" : key));
                        all &= v != null && v.toLowerCase().contains(text(f.get("filterValue")).toLowerCase());
                    }
                }
                if (all) found.add(b);
            }
            return page(found, r);
        });
        s.on("GET", "api/pdffileblob/{id}", r -> {
            JsonObject blob = db.one("blobs", "id", r.p("id"));
            if (blob == null) return Reply.json(404, message("No such file."));
            return Reply.bytes("application/pdf", java.util.Base64.getDecoder().decode(text(blob.get("data"))));
        });
        // ---- service requests: a book reservation names a library book, a no-dues request a service type
        s.on("GET", "api/StudentServiceRequest", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject q : db.where("serviceRequests", "userId", r.userId())) {
                JsonObject book = db.one("libraryBooks", "libraryBookId", text(q.get("serviceRequestType")));
                if ((r.q("RoleId") != null) != (book != null)) continue;
                JsonObject o = q.deepCopy();
                if (book != null) {
                    o.add("bookTitle", book.get("title"));
                    o.add("bookAuthor", book.get("author"));
                    o.add("bookAccessionNumber", book.get("accessionNo"));
                    o.add("libraryBookId", book.get("libraryBookId"));
                } else {
                    JsonObject type = db.one("serviceTypes", "id", text(q.get("serviceRequestType")));
                    o.add("requestServiceName", type == null ? JsonNull.INSTANCE : type.get("name"));
                }
                found.add(o);
            }
            return found;
        });
        s.on("POST", "api/StudentServiceRequest", r -> {
            JsonObject b = r.obj();
            String type = text(b.get("serviceRequestType"));
            boolean book = db.one("libraryBooks", "libraryBookId", type) != null;
            if (!book && db.one("serviceTypes", "id", type) == null) return Reply.json(400, message("Select a request type."));
            for (JsonObject q : db.where("serviceRequests", "userId", r.userId()))
                if (type.equals(text(q.get("serviceRequestType")))) return Reply.json(409, message("This request has already been made."));
            b.addProperty("userId", r.userId());
            b.addProperty("organizationId", r.orgId());
            b.addProperty("requestDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
            if (!book) b.addProperty("udf3", "No Dues Form Generated");
            return db.add("serviceRequests", "userRequestId", b);
        });
        s.on("DELETE", "api/StudentServiceRequest/{id}", r -> {
            JsonObject q = db.one("serviceRequests", "userRequestId", r.p("id"));
            if (q == null || !text(q.get("userId")).equals(r.userId())) return Reply.json(404, message("No such request."));
            db.remove("serviceRequests", "userRequestId", r.p("id"));
            return Reply.empty(204);
        });
        s.on("GET", "api/InstituteMaster", r -> {
            return "27".equals(r.q("id")) ? db.list("serviceTypes", "organizationId", r.orgId()) : null;
        });
        // ---- gate passes: hostel students request (type 3), staff issue, staff approve
        s.on("GET", "api/HostelRoomAllocation", r -> db.list("hostelRooms", "userId", r.userId()));
        s.on("GET", "api/GatePassModule", r -> {
            JsonArray found = new JsonArray();
            if (r.q("OrgId") == null) {
                JsonObject o = new JsonObject();
                o.add("studentGatePassList", db.list("gatePasses", "userId", r.userId()));
                return o;
            }
            for (JsonObject g : db.where("gatePasses", "organizationId", r.q("OrgId")))
                if ((r.q("a") != null) == "3".equals(text(g.get("typeOfGatePass")))) found.add(g);
            return found;
        });
        s.on("POST", "api/GatePassModule", r -> {
            JsonObject b = r.obj();
            if (blank(b, "reason") || day(text(b.get("gatePassDate"))) == null) return Reply.json(400, message("Reason and date are required."));
            JsonObject u = db.one("users", "userId", b.has("userId") ? text(b.get("userId")) : r.userId());
            if (u == null || !"1".equals(text(u.get("roleId")))) return Reply.json(400, message("Select a student."));
            JsonObject batch = db.one("batches", "id", text(u.get("batchId")));
            b.add("userId", u.get("userId"));
            b.add("organizationId", u.get("organizationId"));
            b.addProperty("gatePassDate", new SimpleDateFormat(DAY + ".000", Locale.US).format(day(text(b.get("gatePassDate")))));
            b.addProperty("fullName", fullName(u));
            b.add("admissionNumber", u.get("admissionNumber"));
            b.add("className", batch == null ? JsonNull.INSTANCE : batch.get("batchName"));
            b.add("profilePictureId", u.has("profilePictureId") ? u.get("profilePictureId") : JsonNull.INSTANCE);
            b.addProperty("issuedBy", r.userId());
            boolean request = "3".equals(text(b.get("typeOfGatePass")));
            b.addProperty("gatePassStatus", request ? 0 : 1);
            b.addProperty("textGatePassStatus", request ? "Pending" : "Accepted");
            b.addProperty("isApproveEmployeeGatePass", !request);
            return db.add("gatePasses", "gatePassId", b);
        });
        s.on("PUT", "api/GatePassModule", r -> {
            JsonObject b = r.obj(), g = db.one("gatePasses", "gatePassId", text(b.get("gatePassId")));
            if (g == null) return Reply.json(404, message("No such gate pass."));
            g.add("gatePassStatus", b.get("gatePassStatus"));
            g.addProperty("textGatePassStatus", "1".equals(text(b.get("gatePassStatus"))) ? "Accepted" : "2".equals(text(b.get("gatePassStatus"))) ? "Rejected" : "Pending");
            g.add("isApproveEmployeeGatePass", b.get("isApproveEmployeeGatePass"));
            g.addProperty("approvedBy", r.userId());
            return Reply.json(201, g);
        });
        s.on("DELETE", "api/GatePassModule", r -> db.remove("gatePasses", "gatePassId", r.q("Id")) ? Reply.empty(204) : Reply.json(404, message("No such gate pass.")));
        s.on("GET", "api/DownloadStudentGatePassPrint", r -> {
            JsonObject g = db.one("gatePasses", "gatePassId", r.q("gatePassId"));
            if (g == null) return Reply.json(404, message("No such gate pass."));
            return Reply.pdf("Gate pass " + text(g.get("gatePassId")), text(g.get("fullName")) + " (" + text(g.get("admissionNumber")) + ")", "Reason: " + text(g.get("reason")),
                    show(text(g.get("gatePassDate"))) + " " + text(g.get("gpTime")) + " to " + text(g.get("timeofArrival")), "Status: " + text(g.get("textGatePassStatus"))).header("Content-Disposition", "attachment; filename=\"GatePass" + text(g.get("gatePassId")) + ".pdf\"");
        });
        // ---- transport
        s.on("GET", "api/TransportUserRouteMaping", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject m : db.where("transportUsers", "userId", r.q("userId") != null ? r.q("userId") : r.userId())) {
                JsonObject v = db.one("vehicles", "transportVehicleId", text(m.get("transportVehicleId"))), o = v.deepCopy();
                o.add("routeName", m.get("routeName"));
                o.add("stopName", m.get("stopName"));
                JsonArray stops = new JsonArray();
                for (JsonElement st : v.getAsJsonArray("stops")) {
                    JsonObject d = new JsonObject();
                    d.add("destination", st);
                    stops.add(d);
                }
                o.add("transportRoute", stops);
                found.add(o);
            }
            return found;
        });
        s.on("GET", "api/VehicleGeoLocation", r -> {
            JsonObject m = db.one("transportUsers", "userId", r.userId()), o = new JsonObject();
            JsonObject fix = null;
            if (m != null) {
                for (JsonObject f : db.where("vehicleFixes", "transportVehicleId", text(m.get("transportVehicleId")))) fix = f;
                for (JsonObject f : db.where("vehicleLocations", "transportVehicleId", text(m.get("transportVehicleId")))) fix = f;
            }
            o.add("latitude", fix == null ? JsonNull.INSTANCE : fix.get("latitude"));
            o.add("longitude", fix == null ? JsonNull.INSTANCE : fix.get("longitude"));
            return o;
        });
        s.on("GET", "api/TransportAttendance/EmployeeVehicle", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject v : db.where("vehicles", "organizationId", r.orgId()))
                for (JsonElement e : v.getAsJsonArray("staff")) if (text(e).equals(r.q("UserId"))) found.add(v);
            return found;
        });
        s.on("GET", "api/TransportAttendance", r -> {
            JsonArray found = new JsonArray();
            String date = r.q("attendanceDate");
            for (JsonObject m : db.where("transportUsers", "transportVehicleId", r.q("TransportVehicleId"))) {
                JsonObject u = db.one("users", "userId", text(m.get("userId"))), b = db.one("batches", "id", text(u.get("batchId")));
                if (b == null) continue;
                JsonObject o = busMark(db, text(m.get("userId")), date);
                o.addProperty("studentName", fullName(u));
                o.add("admissionNumber", u.get("admissionNumber"));
                o.add("batchName", b.get("batchName"));
                o.add("stopName", m.get("stopName"));
                o.addProperty("profilePictureId", u.has("profilePictureId") ? u.get("profilePictureId").getAsInt() : 0);
                o.add("userId", u.get("userId"));
                found.add(o);
            }
            return found;
        });
        s.on("POST", "api/TransportAttendance", r -> {
            JsonObject b = r.obj();
            String user = text(b.get("userId")), date = text(b.get("attendanceDate")), mode = text(b.get("attendanceMode"));
            if (db.one("transportUsers", "userId", user) == null || day(date) == null || !"1".equals(text(db.one("users", "userId", user).get("roleId")))) return Reply.json(400, message("This student does not use this vehicle."));
            JsonObject mark = null;
            for (JsonObject a : db.where("busAttendance", "userId", user)) if (day(text(a.get("attendanceDate"))).equals(day(date))) mark = a;
            if (mark == null) {
                mark = new JsonObject();
                mark.addProperty("userId", user);
                mark.addProperty("attendanceDate", new SimpleDateFormat(DAY, Locale.US).format(day(date)));
                mark.add("transportVehicleId", b.get("transportVehicleId"));
                db.add("busAttendance", "id", mark);
            }
            mark.addProperty("1".equals(mode) ? "in" : "out", true);
            return busMark(db, user, date);
        });
        s.on("GET", "api/StudentTransportAttendance", r -> {
            JsonArray found = new JsonArray();
            String month = r.q("month");
            for (JsonObject a : db.where("busAttendance", "userId", r.userId())) {
                if (month != null && day(month) != null && !text(a.get("attendanceDate")).startsWith(new SimpleDateFormat("yyyy-MM", Locale.US).format(day(month)))) continue;
                JsonObject o = busMark(db, r.userId(), text(a.get("attendanceDate")));
                o.add("attendanceDate", a.get("attendanceDate"));
                o.add("colorCode", o.get("inColorCode"));
                found.add(o);
            }
            return found;
        });
        // ---- visitors
        s.on("POST", "api/VisitorPass", r -> {
            JsonObject b = r.obj();
            if (blank(b, "vistorName") || text(b.get("phoneNumber")) == null)
                return Reply.json(400, message("Visitor name and phone number are required."));
            b.addProperty("otp", String.valueOf(1000 + db.nextId() * 7919 % 9000));
            b.addProperty("checkedOut", false);
            return db.add("visitorPasses", "id", b);
        });
        s.on("PUT", "api/VisitorPass", r -> {
            JsonObject b = r.obj(), v = db.one("visitorPasses", "id", text(b.get("id")));
            if (v == null || !text(v.get("otp")).equals(text(b.get("otp")))) return Reply.json(400, message("The OTP is incorrect."));
            v.addProperty("checkedOut", true);
            return v;
        });
        s.on("POST", "api/VisitorFeedback", r -> {
            JsonObject b = r.obj();
            if (blank(b, "vistorName")) return Reply.json(400, message("Visitor name is required."));
            b.addProperty("organizationId", r.orgId());
            return db.add("visitorFeedback", "id", b);
        });
        // ---- QR codes: the organization's posted codes mark the scanner present
        s.on("POST", "api/StudentQrCode", r -> qr(db, r, "Attendance marked"));
        s.on("POST", "api/ProcessQRCode", r -> qr(db, r, "Check-in recorded"));
        // ---- downloads
        s.on("GET", "api/AppDownload", r -> db.list("appDownloads", "organizationId", r.orgId()));
    }

    static Object qr(Store db, StandInServer.Req r, String done) {
        JsonObject code = db.one("qrCodes", "code", text(r.obj().get("scanedData")));
        if (code == null || !text(code.get("organizationId")).equals(r.orgId())) return Reply.json(400, message("This QR code is not valid here."));
        JsonObject scan = new JsonObject();
        scan.addProperty("userId", r.userId());
        scan.add("code", code.get("code"));
        scan.addProperty("scannedOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        db.add("qrScans", "id", scan);
        return message(done + " at " + text(code.get("place")) + ".");
    }

    /** A student's bus marks for a day: in/out labels and colours. */
    static JsonObject busMark(Store db, String user, String date) {
        JsonObject mark = null, o = new JsonObject();
        for (JsonObject a : db.where("busAttendance", "userId", user)) if (day(text(a.get("attendanceDate"))).equals(day(date))) mark = a;
        boolean in = mark != null && mark.has("in"), out = mark != null && mark.has("out");
        o.addProperty("inAttendanceLable", in ? "P" : "A");
        o.addProperty("inColorCode", in ? "#2E7D32" : "#C62828");
        o.addProperty("outAttendanceLable", out ? "P" : "A");
        o.addProperty("outColorCode", out ? "#2E7D32" : "#C62828");
        return o;
    }

    static boolean ofMode(JsonObject b, String mode) {
        return "0".equals(mode) || "98".equals(mode) || "2".equals(mode) || ("3".equals(mode) ? text(b.get("ebookBlobId")) != null : mode.equals(text(b.get("materialType"))));
    }

    /** {totalPages, items}: the page (from 0) of pageSize records. */
    static JsonObject page(JsonArray all, StandInServer.Req r) {
        int size = r.q("pageSize") == null ? 10 : Integer.parseInt(r.q("pageSize")), p = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
        JsonArray items = new JsonArray();
        for (int i = p * size; i < Math.min(all.size(), (p + 1) * size); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", (all.size() + size - 1) / size);
        o.add("items", items);
        return o;
    }

    static String leaveError(JsonObject b) {
        Date from = day(text(b.get("startDate"))), to = day(text(b.get("endDate")));
        if (blank(b, "reason") || from == null || to == null) return "Reason, start and end date are required.";
        return to.before(from) ? "The end date is before the start date." : null;
    }

    static JsonObject newLeave(Store db, JsonObject user, JsonObject b, int status) {
        b.add("userId", user.get("userId"));
        b.add("organizationId", user.get("organizationId"));
        b.add("roleId", user.get("roleId"));
        b.addProperty("startDate", new SimpleDateFormat(DAY, Locale.US).format(day(text(b.get("startDate")))));
        b.addProperty("endDate", new SimpleDateFormat(DAY, Locale.US).format(day(text(b.get("endDate")))));
        b.addProperty("appliedOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
        b.addProperty("status", status);
        return db.add("leaves", "id", b);
    }

    /** Days of a leave type assigned to the user less the days of its approved leaves. */
    static double balance(Store db, String userId, String typeId) {
        double left = 0;
        for (JsonObject a : db.where("leaveBalances", "userId", userId))
            if (text(a.get("leaveId")).equals(typeId)) left += a.get("days").getAsDouble();
        for (JsonObject l : db.where("leaves", "userId", userId))
            if (typeId != null && typeId.equals(text(l.get("leavetType"))) && "2".equals(text(l.get("status"))))
                left -= (day(text(l.get("endDate"))).getTime() - day(text(l.get("startDate"))).getTime()) / 86400000L + 1;
        return left;
    }

    static JsonObject manager(Store db, String userId) {
        JsonObject m = db.one("reportingManagers", "userId", userId);
        return m == null ? null : db.one("users", "userId", text(m.get("managerId")));
    }

    /** A date written as the app and the store write them; null when none of the forms fits. */
    static Date day(String s) {
        if (s == null) return null;
        for (String f : new String[]{"yyyy-MM-dd", "dd-MMM-yyyy", "dd-MM-yyyy", "dd/MM/yyyy"})
            try {
                SimpleDateFormat p = new SimpleDateFormat(f, Locale.US);
                p.setLenient(false);
                return p.parse(s.length() > 10 && s.charAt(10) == 'T' ? s.substring(0, 10) : s);
            } catch (Exception ignored) {
            }
        return null;
    }

    static String show(String s) {
        Date d = day(s);
        return d == null ? "-" : new SimpleDateFormat("dd MMM yyyy", Locale.US).format(d);
    }
}
