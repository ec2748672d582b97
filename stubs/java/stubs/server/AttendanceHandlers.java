// Stand-in handlers for teacher attendance: school daily, college lecture / extra lecture, class coverage, event, group,
// staff attendance, subject no-count absent days, own swipe records.
//
// What a teacher marks goes to "studentAttendance" (read by the student's attendance screens), one record per
// student, day and lecture: {"attendanceID", "attendeeUserID", "batchId", "subjectId" (0 = school day, else the
// college lecture's subject), "lectureNo" (1 the lecture, n + 1 the extra lecture n), "date": "yyyy-MM-dd", "isAbsent",
// "attendanceLabel": "P" | "A", "organizationId", "markedBy"}.
// Also read: "holidays" {organizationId, startDate, endDate}, the student leaves "leaves" {userId, roleId,
// startDate, endDate, status 0 applied | 1 accepted | 2 rejected}, "classCoverages" {batchId, subjectId, sessionTopic,
// dateofClass "yyyy-MM-ddT00:00:00"}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.fullName;
import static stubs.server.Store.text;

public final class AttendanceHandlers {
    public static void register(StandInServer s) {
        Store db = s.store;
        s.on("GET", "api/EmployeeSubjectMapping", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : db.where("employeeSubjectMappings", "userId", first(r.q("userid"), r.userId()))) {
                if (r.q("batchid") != null && !r.q("batchid").equals(text(m.get("batchId")))) continue;
                JsonObject sub = db.one("subjects", "id", text(m.get("subjectId"))), b = db.one("batches", "id", text(m.get("batchId"))), o = m.deepCopy();
                o.add("subjectName", sub == null ? JsonNull.INSTANCE : sub.get("subjectName"));
                o.add("batchName", b == null ? JsonNull.INSTANCE : b.get("batchName"));
                o.add("courseName", b == null ? JsonNull.INSTANCE : b.get("courseName"));
                a.add(o);
            }
            return a;
        });
        s.on("GET", "api/Subject", r -> {
            if (r.q("batchId") == null) return null;
            JsonArray a = new JsonArray();
            for (JsonObject sub : db.where("subjects", "batchId", r.q("batchId"))) {
                JsonObject o = sub.deepCopy();
                o.add("name", sub.get("subjectName"));
                if (!o.has("subSubjectId")) o.addProperty("subSubjectId", 0);
                a.add(o);
            }
            return a;
        });
        s.on("GET", "api/Holiday", r -> db.list("holidays", "organizationId", r.orgId()));

        // School / college attendance list of a batch on a day (subject 0 = daily attendance).
        StandInServer.Handler dayList = r -> {
            JsonArray a = new JsonArray();
            String subject = first(r.q("SubjectId"), "0"), day = r.q("startDate");
            for (JsonObject u : db.students(r.q("batchId"))) {
                JsonObject rec = mark(db, text(u.get("userId")), r.q("batchId"), subject, day, "1"), o = new JsonObject();
                o.add("attendanceID", rec == null || !rec.has("attendanceID") ? num(0) : rec.get("attendanceID"));
                o.add("attendeeUserID", u.get("userId"));
                o.addProperty("isAbsent", rec != null && rec.get("isAbsent").getAsBoolean());
                o.add("organizationId", u.get("organizationId"));
                for (String k : new String[]{"firstName", "middleName", "lastName", "admissionNumber", "rollNumber", "profilePictureId"}) o.add(k, u.get(k));
                o.add("mobileNumber", u.get("smsMobileNumber"));
                String label = rec == null ? "--" : first(text(rec.get("attendanceLabel")), rec.get("isAbsent").getAsBoolean() ? "A" : "P");
                o.addProperty("attendanceLabel", label);
                o.addProperty("attendanceMarkedType", rec == null ? "1" : rec.get("isAbsent").getAsBoolean() ? "2" : "3");
                o.addProperty("backGroundColorLabel", "P".equals(label) ? "#4CAF50" : "A".equals(label) ? "#F44336" : "#FFFFFF");
                o.addProperty("textColorLabel", "--".equals(label) ? "#000000" : "#FFFFFF");
                a.add(o);
            }
            return a;
        };
        s.on("GET", "api/AttendanceReport/GetAppAttendanceFilterForStudent", dayList);
        s.on("GET", "api/SubSubjectAttendanceReport", dayList);
        // uIMode 2 present, 3 absent, 4 delete, for the selected students of the batch.
        s.on("PUT", "api/StudentSchoolAttendance", r -> {
            JsonObject b = r.obj();
            String batch = text(b.get("userGroupId")), day = text(b.get("absentDate")), mode = text(b.get("uIMode"));
            JsonArray ids = b.has("selectedStudentId") ? b.getAsJsonArray("selectedStudentId") : new JsonArray();
            Reply refused = refuse(db, r, day);
            if (refused != null) return refused;
            if (ids.size() == 0) return Reply.json(400, error("Please select at least one student."));
            for (JsonElement id : ids) {
                JsonObject u = db.one("users", "userId", text(id));
                if (u == null || !batch.equals(text(u.get("batchId")))) return Reply.json(400, error("Student " + text(id) + " is not in this batch."));
            }
            for (JsonElement id : ids) put(db, r, text(id), batch, "0", day, "1", mode);
            return error("4".equals(mode) ? "Attendance deleted successfully." : "Attendance marked successfully.");
        });
        s.on("POST", "api/PresentAll", r -> presentAll(db, r, r.obj().get("isAbsent").getAsBoolean() ? "3" : "2"));
        s.on("PUT", "api/PresentAll", r -> presentAll(db, r, "4"));
        // Lecture attendance edits of TeacherNdimAttendance: AttendanceCount [{userId, isAbsent: 1 absent / 0 present}].
        s.on("POST", "api/MobileAttendanceExtraLectureSetting", r -> {
            JsonObject b = r.obj();
            Reply refused = refuse(db, r, text(b.get("absentDate")));
            if (refused != null) return refused;
            for (JsonElement e : b.getAsJsonArray("AttendanceCount")) {
                JsonObject c = e.getAsJsonObject();
                put(db, r, text(c.get("userId")), text(b.get("batchId")), text(b.get("subjectId")), text(b.get("absentDate")), "1", "1".equals(text(c.get("isAbsent"))) ? "3" : "2");
            }
            return new JsonObject();
        });
        // Lecture marks from the list rows: "--" -> P (POST), P -> A (POST with the absent SMS text), A -> P (DELETE).
        s.on("POST", "api/Attendance", r -> {
            JsonObject b = r.obj();
            String day = first(text(b.get("absentDate")), text(b.get("date")));
            JsonObject rec = put(db, r, text(b.get("attendeeUserID")), text(b.get("batchId")), first(text(b.get("subjectId")), "0"), day,
                    first(text(b.get("lectureNo")), "1"), b.has("message") || b.has("isAbsent") && b.get("isAbsent").getAsBoolean() ? "3" : "2");
            return rec == null ? Reply.json(400, message("Unknown student.")) : rec;
        });
        s.on("DELETE", "api/Attendance/{id}", r -> {
            JsonObject rec = db.one("studentAttendance", "attendanceID", r.p("id"));
            if (rec == null) return Reply.json(404, message("No such attendance."));
            if (rec.get("isAbsent").getAsBoolean()) {
                rec.addProperty("isAbsent", false);
                rec.addProperty("attendanceLabel", "P");
            } else db.remove("studentAttendance", "attendanceID", r.p("id"));
            return rec;
        });
        // Extra lectures of a subject on a day: "extraLectures" {batchId, subjectId, subSubjectId, date, lectureCount}.
        s.on("POST", "api/SubjectAttendanceSetting", r -> {
            JsonObject b = r.obj(), o = new JsonObject();
            int count = b.has("lectureCount") ? Integer.parseInt(text(b.get("lectureCount")).trim()) : 0;
            if (count <= 0) return Reply.json(400, message("Lecture count must be at least 1."));
            for (JsonObject x : db.where("extraLectures", "subjectId", text(b.get("subjectId"))))
                if (text(x.get("date")).equals(text(b.get("startDate"))) && text(x.get("subSubjectId")).equals(first(text(b.get("subSubjectId")), "0"))) {
                    x.addProperty("lectureCount", x.get("lectureCount").getAsInt() + count);
                    return x;
                }
            o.add("batchId", b.get("batchId"));
            o.add("subjectId", b.get("subjectId"));
            o.addProperty("subSubjectId", first(text(b.get("subSubjectId")), "0"));
            o.add("date", b.get("startDate"));
            o.addProperty("lectureCount", count);
            return db.add("extraLectures", "id", o);
        });
        s.on("GET", "api/MobileAttendanceExtraLectureSetting", r -> {
            for (JsonObject x : db.where("extraLectures", "subjectId", r.q("subjectid")))
                if (text(x.get("date")).equals(r.q("date")) && text(x.get("subSubjectId")).equals(first(r.q("subSubjectId"), "0"))) return x;
            return JsonNull.INSTANCE;
        });
        // Extra lectures of the day, numbered from 1 (stored as lectureNo n + 1: lectureNo 1 is the regular lecture).
        s.on("GET", "api/BulkAttendanceSubSubject", r -> {
            int lectures = 1;
            for (JsonObject x : db.where("extraLectures", "subjectId", r.q("SubjectId")))
                if (text(x.get("date")).equals(r.q("startDate"))) lectures += x.get("lectureCount").getAsInt();
            JsonArray a = new JsonArray();
            for (JsonObject u : db.students(r.q("batchId"))) {
                JsonObject o = new JsonObject();
                JsonArray labels = new JsonArray();
                for (String k : new String[]{"userId", "rollNumber", "firstName", "middleName", "lastName"}) o.add(k.equals("userId") ? "attendeeUserID" : k, u.get(k));
                for (int n = 1; n < lectures; n++) {
                    JsonObject rec = mark(db, text(u.get("userId")), r.q("batchId"), r.q("SubjectId"), r.q("startDate"), String.valueOf(n + 1)), l = new JsonObject();
                    l.addProperty("sequence", n);
                    l.addProperty("lectureLabel", rec == null ? "--" : rec.get("isAbsent").getAsBoolean() ? "A" : "P");
                    l.addProperty("attendanceMarkedType", rec == null ? "1" : rec.get("isAbsent").getAsBoolean() ? "2" : "3");
                    labels.add(l);
                }
                o.add("extraLabelList", labels);
                a.add(o);
            }
            return a;
        });
        // bulkAttendance [{userId, isAbsent 1/0}] for extra lecture "sequence", or repeatAttendance: the lecture's marks to every extra one.
        s.on("POST", "api/BulkAttendanceSubSubject", r -> {
            JsonObject b = r.obj();
            String batch = text(b.get("batchId")), subject = text(b.get("subjectId")), day = text(b.get("absentDate"));
            Reply refused = refuse(db, r, day);
            if (refused != null) return refused;
            int lectures = 1;
            for (JsonObject x : db.where("extraLectures", "subjectId", subject)) if (text(x.get("date")).equals(day)) lectures += x.get("lectureCount").getAsInt();
            if (b.has("repeatAttendance") && b.get("repeatAttendance").getAsBoolean()) {
                for (JsonObject u : db.students(batch)) {
                    JsonObject first = mark(db, text(u.get("userId")), batch, subject, day, "1");
                    if (first != null) for (int n = 2; n <= lectures; n++)
                        put(db, r, text(u.get("userId")), batch, subject, day, String.valueOf(n), first.get("isAbsent").getAsBoolean() ? "3" : "2");
                }
                return new JsonObject();
            }
            String seq = text(b.get("sequence"));
            if (seq == null || Integer.parseInt(seq) < 1 || Integer.parseInt(seq) >= lectures) return Reply.json(403, error("No such extra lecture."));
            for (JsonElement e : b.getAsJsonArray("bulkAttendance")) {
                JsonObject m = e.getAsJsonObject();
                put(db, r, text(m.get("userId")), batch, subject, day, String.valueOf(Integer.parseInt(seq) + 1), "1".equals(text(m.get("isAbsent"))) ? "3" : "2");
            }
            return new JsonObject();
        });
        // The selected students' marks of that extra lecture on the latest day they have one.
        s.on("DELETE", "api/LectureAbsentAttendance", r -> {
            for (String user : String.valueOf(r.q("selectedStudent")).split(",")) {
                JsonObject last = null;
                for (JsonObject a : db.where("studentAttendance", "attendeeUserID", user.trim()))
                    if (String.valueOf(Integer.parseInt(r.q("sequence")) + 1).equals(text(a.get("lectureNo"))) && (last == null || text(a.get("date")).compareTo(text(last.get("date"))) > 0)) last = a;
                if (last != null) db.remove("studentAttendance", "attendanceID", text(last.get("attendanceID")));
            }
            return new JsonObject();
        });
        s.on("GET", "api/CourseCoverageAttendance", r -> {
            JsonObject o = new JsonObject();
            boolean saved = false;
            for (JsonObject c : db.where("classCoverages", "batchId", r.q("batchId")))
                saved |= text(c.get("subjectId")).equals(r.q("subjectId")) && String.valueOf(text(c.get("dateofClass"))).startsWith(r.q("date"));
            o.addProperty("isClassCoverageSaved", saved);
            return o;
        });
        // saveMode 1 (Teachernadmincoursecoverage): "remarks" lists the teaching-plan topics covered, kept in "planCoverages".
        s.on("POST", "api/ClassCoverage", r -> {
            JsonObject b = r.obj();
            String topic = text(b.get("sessionTopic"));
            boolean plan = "1".equals(text(b.get("saveMode")));
            if (!plan && (topic == null || topic.isBlank())) return Reply.json(400, message("The topic is required."));
            b.addProperty("dateofClass", text(b.get("dateofClass")).substring(0, 10) + "T00:00:00");
            b.addProperty("organizationId", r.orgId());
            if (plan) b.addProperty("markedBy", r.userId());
            return plan ? db.add("planCoverages", "id", b) : db.add("classCoverages", "classCoverageId", b);
        });
        // A batch's teaching plan of a subject, each topic covered (staus 2) on the day a saved "remarks" named it.
        s.on("GET", "api/TeachingPlan", r -> {
            if (r.q("SubjectId") == null) return null;
            JsonArray a = new JsonArray();
            for (JsonObject p : db.where("teachingPlans", "subjectId", r.q("SubjectId"))) {
                if (!text(p.get("batchId")).equals(r.q("batchId"))) continue;
                JsonObject done = null, o = new JsonObject();
                for (JsonObject c : db.where("planCoverages", "batchId", r.q("batchId")))
                    if (text(c.get("subjectId")).equals(r.q("SubjectId")) && List.of(text(c.get("remarks")).split("\\s*,\\s*")).contains(text(p.get("id")))) done = c;
                o.add("id", p.get("id"));
                o.add("title", p.get("title"));
                o.add("actualCompletionDate", done == null ? JsonNull.INSTANCE : done.get("dateofClass"));
                o.add("staus", done == null ? JsonNull.INSTANCE : num(2));
                o.add("percentage", num(done == null ? 0 : 100));
                a.add(o);
            }
            return a;
        });
        s.on("POST", "api/AttendanceApprovalSetting", r -> {
            JsonObject b = r.obj();
            b.addProperty("sentBy", r.userId());
            return db.add("absentSmsRequests", "id", b);
        });
        // Leave marking from the attendance list: the student's leave over today gets the new status.
        s.on("PUT", "api/Leave", r -> {
            JsonObject b = r.obj(), l = leaveOn(db, text(b.get("userId")), LocalDate.now().toString());
            if (l == null) return Reply.json(404, message("No leave today for this student."));
            l.add("status", b.get("status"));
            return Reply.json(201, l);
        });
        s.on("GET", "api/StudentLeave", r -> {
            if (r.q("Date") == null) return null;
            JsonArray a = new JsonArray();
            for (JsonObject u : db.where("users", "organizationId", first(r.q("orgId"), r.orgId()))) {
                JsonObject l = "1".equals(text(u.get("roleId"))) ? leaveOn(db, text(u.get("userId")), r.q("Date")) : null;
                if (l == null) continue;
                JsonObject o = l.deepCopy();
                o.add("batchId", u.get("batchId"));
                a.add(o);
            }
            return a;
        });

        // Staff attendance: "employeeAttendance" {attendanceID, attendeeUserID, date yyyy-MM-dd, attendanceLable, colour,
        // leaveTypeId, comment, organizationId, markedBy}.
        s.on("GET", "api/EmployeeAttendanceReport", r -> {
            JsonArray users = new JsonArray();
            for (JsonObject u : db.staff(r.orgId())) {
                JsonObject o = new JsonObject();
                o.addProperty("fullName", fullName(u));
                for (String k : new String[]{"userId", "departmentId", "batchId", "profilePictureId", "employeeNumber"}) o.add(k, u.get(k));
                o.add("attendanceDateRange", range(db, "employeeAttendance", text(u.get("userId")), r.q("startDate"), r.q("endDate"), null));
                users.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("users", users);
            return o;
        });
        s.on("POST", "api/PresentAllEmployee", r -> {
            String day = text(r.obj().get("absentDate"));
            if (day == null || LocalDate.parse(day).isAfter(LocalDate.now())) return Reply.json(400, message("Attendance cannot be marked for a future date."));
            int n = 0;
            for (JsonObject u : db.staff(r.orgId()))
                if (dayMark(db, "employeeAttendance", text(u.get("userId")), day, null) == null) {
                    empMark(db, r, text(u.get("userId")), day, "P", null, null);
                    n++;
                }
            JsonObject o = new JsonObject();
            o.addProperty("marked", n);
            return o;
        });
        s.on("POST", "api/EmpAttendance", r -> {
            JsonObject b = r.obj();
            String day = ymd(text(b.get("absentDate")));
            if (db.one("users", "userId", text(b.get("attendeeUserID"))) == null) return Reply.json(400, message("Unknown employee."));
            if (dayMark(db, "employeeAttendance", text(b.get("attendeeUserID")), day, null) != null) return Reply.json(409, message("Attendance is already marked."));
            return empMark(db, r, text(b.get("attendeeUserID")), day, leaveCode(db, text(b.get("leaveTypeId"))), text(b.get("leaveTypeId")), text(b.get("comment")));
        });
        s.on("PUT", "api/EmpAttendance", r -> {
            JsonObject b = r.obj(), rec = db.one("employeeAttendance", "attendanceID", text(b.get("attendanceID")));
            if (rec == null) return Reply.json(404, message("No such attendance."));
            String code = leaveCode(db, text(b.get("leaveTypeId")));
            rec.addProperty("attendanceLable", code);
            rec.addProperty("colour", colour(code));
            rec.add("leaveTypeId", b.get("leaveTypeId"));
            rec.add("comment", b.get("comment"));
            return rec;
        });

        // Group attendance: "groupAttendance" {attendanceID, attendeeUserID, userGroupId, masterSubjectId, date, attendanceLable, colour}.
        s.on("GET", "api/UserGroup/GetByOrgId/{org}", r -> db.list("userGroups", "organizationId", r.p("org")));
        s.on("GET", "api/SubjectMaster/GetByOrgId/{org}", r -> db.list("subjectMasters", "organizationId", r.p("org")));
        s.on("GET", "api/GroupUserMappingTeacher", r -> {
            JsonArray a = new JsonArray();
            JsonObject g = db.one("userGroups", "userGroupId", r.q("groupId"));
            if (g != null && has(g.getAsJsonArray("teacherIds"), r.userId()))
                for (JsonElement id : g.getAsJsonArray("masterSubjectIds")) {
                    JsonObject m = db.one("subjectMasters", "subjectMasterId", text(id)), o = new JsonObject();
                    o.add("masterSubjectId", id);
                    o.add("masterSubjectName", m == null ? JsonNull.INSTANCE : m.get("name"));
                    a.add(o);
                }
            return a;
        });
        s.on("GET", "api/GroupAttendance", r -> {
            JsonObject g = db.one("userGroups", "userGroupId", r.q("groupId")), o = new JsonObject();
            JsonArray users = new JsonArray();
            if (g != null)
                for (JsonElement id : g.getAsJsonArray("memberIds")) {
                    JsonObject u = db.one("users", "userId", text(id)), row = new JsonObject();
                    row.addProperty("studentName", fullName(u));
                    row.add("userId", u.get("userId"));
                    row.add("batchId", u.get("batchId"));
                    row.add("profilePictureId", u.get("profilePictureId"));
                    row.add("admissionNo", u.get("admissionNumber"));
                    row.add("attendanceDateRange", range(db, "groupAttendance", text(id), r.q("month"), r.q("month"), r.q("mastersubjectId")));
                    users.add(row);
                }
            o.add("users", users);
            return o;
        });
        // One member: uIMode 1 toggles P -> A -> not marked.
        s.on("POST", "api/GroupAttendance", r -> {
            JsonObject b = r.obj();
            String user = text(b.get("attendeeUserID")), day = text(b.get("absentDate")), subject = text(b.get("masterSubjectId"));
            JsonObject rec = dayMark(db, "groupAttendance", user, day, subject);
            if (rec == null) return groupMark(db, r, user, day, subject, null, "P");
            if ("P".equals(text(rec.get("attendanceLable")))) {
                rec.addProperty("attendanceLable", "A");
                rec.addProperty("colour", colour("A"));
                return rec;
            }
            db.remove("groupAttendance", "attendanceID", text(rec.get("attendanceID")));
            JsonObject o = new JsonObject();
            o.addProperty("attendanceID", 0);
            o.addProperty("attendanceLable", "--");
            o.addProperty("colour", colour("--"));
            return o;
        });
        // Whole group: uIMode 2 present, 3 absent, 4 delete.
        s.on("PUT", "api/GroupAttendance", r -> {
            JsonObject b = r.obj(), g = db.one("userGroups", "userGroupId", text(b.get("userGroupId")));
            if (g == null) return Reply.json(400, message("Unknown group."));
            String day = text(b.get("absentDate")), subject = text(b.get("masterSubjectId")), mode = text(b.get("uIMode"));
            for (JsonElement id : g.getAsJsonArray("memberIds")) {
                JsonObject rec = dayMark(db, "groupAttendance", text(id), day, subject);
                if (rec != null) db.remove("groupAttendance", "attendanceID", text(rec.get("attendanceID")));
                if (!"4".equals(mode)) groupMark(db, r, text(id), day, subject, text(b.get("userGroupId")), "2".equals(mode) ? "P" : "A");
            }
            return new JsonObject();
        });

        // Event attendance goes to "eventAttendance" (the student's event attendance screen):
        // {userId, attendanceDate "yyyy-MM-ddT00:00:00", isInAbsent, eventName, eventId, subjectId}. Not marked = "A".
        s.on("GET", "api/StudentAttendanceEventMapping", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : db.students(r.q("batchId"))) {
                JsonObject o = new JsonObject(), d = new JsonObject();
                JsonArray details = new JsonArray();
                boolean present = false;
                for (JsonObject e : db.where("eventAttendance", "userId", text(u.get("userId"))))
                    present |= text(e.get("attendanceDate")).startsWith(r.q("date")) && r.q("subjectId").equals(text(e.get("subjectId"))) && !e.get("isInAbsent").getAsBoolean();
                d.addProperty("attendanceLabel", present ? "P" : "A");
                details.add(d);
                o.add("admissionNumber", u.get("admissionNumber"));
                o.add("studentId", u.get("userId"));
                o.addProperty("studentName", fullName(u));
                o.add("rollNumber", u.get("rollNumber"));
                o.add("attendanceDetails", details);
                a.add(o);
            }
            return a;
        });
        s.on("POST", "api/StudentAttendanceEventMapping", r -> {
            JsonObject b = r.obj();
            LocalDate day = LocalDate.parse(text(b.get("eventDate")), DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
            JsonArray students = b.has("studentData") ? b.getAsJsonArray("studentData") : new JsonArray();
            if (students.size() == 0) return Reply.json(400, error("Please select at least one student."));
            if (day.isAfter(LocalDate.now())) return Reply.json(400, error("Attendance cannot be marked for a future date."));
            JsonObject event = null;
            for (JsonObject e : db.where("events", "organizationId", r.orgId()))
                if (text(e.get("startDate")).substring(0, 10).compareTo(day.toString()) <= 0
                        && first(text(e.get("endDate")), text(e.get("startDate"))).substring(0, 10).compareTo(day.toString()) >= 0) event = e;
            for (JsonElement st : students) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", Integer.parseInt(text(st.getAsJsonObject().get("studentId"))));
                o.addProperty("attendanceDate", day + "T00:00:00");
                o.addProperty("isInAbsent", false);
                o.add("eventId", event == null ? JsonNull.INSTANCE : event.get("eventId"));
                o.add("eventName", event == null ? JsonNull.INSTANCE : event.get("title"));
                o.add("subjectId", b.get("subjectId"));
                o.addProperty("markedBy", r.userId());
                db.add("eventAttendance", null, o);
            }
            return new JsonObject();
        });

        // Subject no-count absent days: "noCountAbsentDays" {id, batchId, subjectId, absentDate yyyy-MM-ddT00:00:00, reason, isDeleted}.
        s.on("GET", "api/AttendanceSubjectWiseNoCountAbsentDay", r -> db.list("noCountAbsentDays", "batchId", r.q("batchId")));
        // A tap on a subject's box switches its no-count mark for the day on or off.
        s.on("POST", "api/AttendanceSubjectWiseNoCountAbsentDay", r -> {
            JsonObject b = r.obj(), sub = db.one("subjects", "id", text(b.get("subjectId")));
            if (sub == null) return Reply.json(400, message("Unknown subject."));
            String day = text(b.get("absentDate")).substring(0, 10) + "T00:00:00";
            for (JsonObject d : db.where("noCountAbsentDays", "subjectId", text(b.get("subjectId"))))
                if (day.equals(text(d.get("absentDate")))) {
                    d.addProperty("isDeleted", !d.get("isDeleted").getAsBoolean());
                    if (b.has("reason")) d.add("reason", b.get("reason"));
                    return d;
                }
            JsonObject d = new JsonObject();
            d.add("batchId", sub.get("batchId"));
            d.add("subjectId", sub.get("id"));
            d.addProperty("absentDate", day);
            d.addProperty("reason", b.has("reason") ? text(b.get("reason")) : "");
            d.addProperty("isDeleted", false);
            d.addProperty("markedBy", r.userId());
            return db.add("noCountAbsentDays", "id", d);
        });

    }

    private static JsonObject leaveOn(Store db, String user, String day) {
        for (JsonObject l : db.where("leaves", "userId", user))
            if (text(l.get("startDate")).substring(0, 10).compareTo(day) <= 0 && text(l.get("endDate")).substring(0, 10).compareTo(day) >= 0) return l;
        return null;
    }

    private static Object presentAll(Store db, StandInServer.Req r, String mode) {
        JsonObject b = r.obj();
        Reply refused = refuse(db, r, text(b.get("absentDate")));
        if (refused != null) return refused;
        List<JsonObject> all = db.students(text(b.get("batchId")));
        if (all.isEmpty()) return Reply.json(400, message("No students in this batch."));
        for (JsonObject u : all) put(db, r, text(u.get("userId")), text(b.get("batchId")), text(b.get("subjectId")), text(b.get("absentDate")), "1", mode);
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        return o;
    }

    /** A 400 when attendance can't be marked on the day: a future date or a holiday of the organization. */
    private static Reply refuse(Store db, StandInServer.Req r, String day) {
        if (day == null || LocalDate.parse(day.substring(0, 10)).isAfter(LocalDate.now())) return Reply.json(400, error("Attendance cannot be marked for a future date."));
        for (JsonObject h : db.where("holidays", "organizationId", r.orgId()))
            if (text(h.get("startDate")).substring(0, 10).compareTo(day.substring(0, 10)) <= 0
                    && first(text(h.get("endDate")), text(h.get("startDate"))).substring(0, 10).compareTo(day.substring(0, 10)) >= 0) return Reply.json(400, error("Attendance cannot be marked on a holiday."));
        return null;
    }

    /** Sets (mode 2 present, 3 absent) or deletes (mode 4) one student's mark; null when the student is unknown. */
    private static JsonObject put(Store db, StandInServer.Req r, String user, String batch, String subject, String day, String lecture, String mode) {
        JsonObject u = db.one("users", "userId", user);
        if (u == null) return null;
        JsonObject rec = mark(db, user, batch, subject, day, lecture);
        if ("4".equals(mode)) {
            if (rec != null) db.remove("studentAttendance", "attendanceID", text(rec.get("attendanceID")));
            return rec;
        }
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("attendeeUserID", Integer.parseInt(user));
            rec.addProperty("batchId", Integer.parseInt(batch));
            rec.addProperty("subjectId", Integer.parseInt(subject));
            rec.addProperty("lectureNo", Integer.parseInt(lecture));
            rec.addProperty("date", day.substring(0, 10));
            rec.add("organizationId", u.get("organizationId"));
            db.add("studentAttendance", "attendanceID", rec);
        }
        rec.addProperty("isAbsent", "3".equals(mode));
        rec.addProperty("attendanceLabel", "3".equals(mode) ? "A" : "P");
        rec.addProperty("markedBy", Integer.parseInt(r.userId()));
        return rec;
    }

    private static JsonObject mark(Store db, String user, String batch, String subject, String day, String lecture) {
        for (JsonObject a : db.where("studentAttendance", "attendeeUserID", user))
            if ((a.get("batchId") == null || batch.equals(text(a.get("batchId")))) && subject.equals(first(text(a.get("subjectId")), "0"))
                    && day.substring(0, 10).equals(text(a.get("date"))) && lecture.equals(first(text(a.get("lectureNo")), "1"))) return a;
        return null;
    }

    /** One day entry per date from start to end (the screens ask for one day), with the stored mark or "--". */
    private static JsonArray range(Store db, String collection, String user, String start, String end, String subject) {
        JsonArray a = new JsonArray();
        for (LocalDate d = LocalDate.parse(start); !d.isAfter(LocalDate.parse(end)); d = d.plusDays(1)) {
            JsonObject rec = dayMark(db, collection, user, d.toString(), subject), o = new JsonObject();
            String label = rec == null ? "--" : text(rec.get("attendanceLable"));
            o.addProperty("dateLable", String.valueOf(d.getDayOfMonth()));
            o.addProperty("monthLable", d.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH));
            o.addProperty("date", d.toString());
            o.addProperty("shortDay", d.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH));
            o.addProperty("attendanceLable", label);
            o.addProperty("attendanceId", rec == null ? "0" : text(rec.get("attendanceID")));
            o.addProperty("colour", colour(label));
            a.add(o);
        }
        return a;
    }

    private static JsonObject dayMark(Store db, String collection, String user, String day, String subject) {
        for (JsonObject a : db.where(collection, "attendeeUserID", user))
            if (text(a.get("date")).equals(day) && (subject == null || subject.equals(text(a.get("masterSubjectId"))))) return a;
        return null;
    }

    private static JsonObject empMark(Store db, StandInServer.Req r, String user, String day, String label, String leaveType, String comment) {
        JsonObject o = new JsonObject();
        o.addProperty("attendeeUserID", Integer.parseInt(user));
        o.addProperty("date", day);
        o.addProperty("attendanceLable", label);
        o.addProperty("colour", colour(label));
        o.addProperty("leaveTypeId", leaveType);
        o.addProperty("comment", comment);
        o.addProperty("organizationId", r.orgId());
        o.addProperty("markedBy", r.userId());
        return db.add("employeeAttendance", "attendanceID", o);
    }

    private static JsonObject groupMark(Store db, StandInServer.Req r, String user, String day, String subject, String group, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("attendeeUserID", Integer.parseInt(user));
        o.addProperty("date", day);
        o.addProperty("masterSubjectId", subject);
        o.addProperty("userGroupId", group);
        o.addProperty("attendanceLable", label);
        o.addProperty("colour", colour(label));
        o.addProperty("markedBy", r.userId());
        return db.add("groupAttendance", "attendanceID", o);
    }

    /** A leave type's code ("CL", ...); "P" for no leave type (0 or none). */
    private static String leaveCode(Store db, String leaveTypeId) {
        JsonObject t = leaveTypeId == null ? null : db.one("leaveTypes", "leaveId", leaveTypeId);
        return t == null ? "A".equals(leaveTypeId) ? "A" : "P" : text(t.get("code"));
    }

    private static String colour(String label) {
        return "P".equals(label) ? "#4CAF50" : "A".equals(label) ? "#F44336" : "--".equals(label) ? "#F0C54E" : "#2196F3";
    }

    /** dd-MM-yyyy (the staff screen's format) or yyyy-MM-dd as yyyy-MM-dd. */
    private static String ymd(String d) {
        return d != null && d.matches("\\d{2}-\\d{2}-\\d{4}") ? d.substring(6) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d;
    }

    private static boolean has(JsonArray a, String v) {
        if (a != null) for (JsonElement e : a) if (text(e).equals(v)) return true;
        return false;
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("errorMessage", text);
        return o;
    }

    private static JsonElement num(int n) {
        return new com.google.gson.JsonPrimitive(n);
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }
}
