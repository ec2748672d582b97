// Stand-in handlers for student academics: attendance views, time table, assignments, notes, classwork, syllabus,
// examinations, admit and report cards, day care, course coverage, event attendance, lesson plans, mentor meetings,
// online assessments, the academic calendar.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.copy;
import static stubs.server.Store.fullName;
import static stubs.server.Store.text;

/**
 * Attendance is kept in "studentAttendance", one record a student a day (a subject's lecture in a college):
 * {attendeeUserID, batchId, subjectId (0 or absent for a school day), date "yyyy-MM-dd", isAbsent}.
 * Holidays are "holidays": {organizationId, name, startDate, endDate} (ISO date-times).
 */
public final class AcademicsHandlers {
    public static void register(StandInServer s) {
        Store db = s.store;
        s.on("GET", "api/AttendanceActivity", r -> {
            String month = month(r.q("date"));
            JsonArray present = new JsonArray(), absent = new JsonArray(), holidays = new JsonArray();
            for (JsonObject a : db.where("studentAttendance", "attendeeUserID", r.userId()))
                if (num(a, "subjectId") == 0 && text(a.get("date")).startsWith(month))
                    (a.get("isAbsent").getAsBoolean() ? absent : present).add(text(a.get("date")).substring(0, 10) + "T00:00:00");
            for (JsonObject h : db.where("holidays", "organizationId", r.orgId()))
                for (java.time.LocalDate d = day(h, "startDate"); !d.isAfter(day(h, h.has("endDate") && !h.get("endDate").isJsonNull() ? "endDate" : "startDate")); d = d.plusDays(1))
                    if (d.toString().startsWith(month)) holidays.add(d + "T00:00:00");
            JsonObject o = new JsonObject();
            o.add("presentList", present);
            o.add("absentList", absent);
            o.add("holidayList", holidays);
            return o;
        });
        s.on("GET", "api/SubjectAttendance/GetPresentAbsentStudent", r -> {
            JsonObject user = db.one("users", "userId", r.q("userId"));
            if (user == null) return Reply.json(404, message("No such student."));
            JsonArray subjects = new JsonArray(), days = new JsonArray();
            java.util.List<JsonObject> subs = db.where("subjects", "batchId", text(user.get("batchId")));
            // one row a day with a lecture: a label for each subject of the batch ("-" when it had none that day)
            Map<String, Map<Long, String>> labels = new java.util.TreeMap<>();
            int allPresent = 0, all = 0;
            for (JsonObject sub : subs) {
                int present = 0, total = 0;
                for (JsonObject a : db.where("studentAttendance", "attendeeUserID", r.q("userId"))) {
                    if (num(a, "subjectId") != num(sub, "id")) continue;
                    total++;
                    if (!a.get("isAbsent").getAsBoolean()) present++;
                    labels.computeIfAbsent(text(a.get("date")).substring(0, 10), k -> new java.util.HashMap<>()).put(num(sub, "id"), a.get("isAbsent").getAsBoolean() ? "A" : "P");
                }
                JsonObject o = new JsonObject();
                o.add("id", sub.get("id"));
                o.add("name", sub.get("subjectName"));
                o.addProperty("presentLeactures", present);
                o.addProperty("absentLeactures", total - present);
                o.addProperty("totalLeactures", total);
                o.addProperty("percentageAttendance", total == 0 ? 0 : 100.0 * present / total);
                subjects.add(o);
                allPresent += present;
                all += total;
            }
            labels.forEach((day, of) -> subs.forEach(sub -> {
                JsonObject d = new JsonObject();
                d.add("subjectId", sub.get("id"));
                d.add("subjectName", sub.get("subjectName"));
                d.addProperty("absentDate", day + "T00:00:00");
                d.addProperty("attendanceLable", of.getOrDefault(num(sub, "id"), "-"));
                days.add(d);
            }));
            JsonObject details = new JsonObject(), o = new JsonObject();
            details.add("subjects", subjects);
            details.addProperty("overallPresent", allPresent);
            details.addProperty("overallLecture", all);
            details.addProperty("overallPercentage", all == 0 ? 0 : 100.0 * allPresent / all);
            details.addProperty("overallRemidialClass", 0);
            o.add("stdSubAtdDetails", details);
            o.add("attendanceData", days);
            o.add("extraLectures", new JsonArray());
            return o;
        });

        s.on("GET", "api/TimeSheetList/GetStudentTimeTableByBatchId", r -> {
            String batch = r.q("batchId");
            JsonObject org = db.one("batches", "id", batch), setting = null;
            for (JsonObject m : db.where("moduleSettings", "moduleKey", "enableDateWiseNewTimeTable"))
                if (org != null && text(m.get("organizationId")).equals(text(org.get("organizationId")))) setting = m;
            JsonArray rows = new JsonArray();
            if ("1".equals(r.role()) && (setting == null || "0".equals(text(setting.get("moduleValue"))))) {
                return db.list("timeSheets", "batchId", batch);
            }
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject p : db.where("timeTablePeriods", "batchId", batch)) {
                JsonObject o = p.deepCopy();
                o.remove("day");
                days.computeIfAbsent(text(p.get("day")), k -> new JsonArray()).add(o);
            }
            days.forEach((name, periods) -> {
                JsonObject day = new JsonObject(), detail = new JsonObject();
                detail.addProperty("name", name);
                day.add("dayDetail", detail);
                day.add("periodsList", periods);
                day.addProperty("batchId", Integer.parseInt(batch));
                rows.add(day);
            });
            return rows;
        });

        s.on("GET", "api/StudentAssignment", r -> {
            String month = r.q("date") == null ? null : month(r.q("date"));
            JsonArray rows = new JsonArray();
            for (JsonObject a : assignmentsOf(db, r.userId()))
                if (month == null ? num(a, "assignmentType") == 1 || num(a, "assignmentType") == 12 : num(a, "assignmentType") == 1 && text(a.get("createdOn")).startsWith(month))
                    rows.add(assignmentRow(db, a, r.userId()));
            return rows;
        });
        s.on("GET", "api/StudentAssignment/GetFilteredAssignmentListByName", r -> {
            JsonArray rows = new JsonArray();
            String name = String.valueOf(r.q("name")).toLowerCase();
            for (JsonObject a : assignmentsOf(db, r.userId()))
                if (num(a, "assignmentType") == 1 && text(a.get("title")).toLowerCase().contains(name)) rows.add(assignmentRow(db, a, r.userId()));
            return rows;
        });
        s.on("GET", "api/StudentAssignment/GetNotes/{org}", r -> {
            String month = r.q("date") == null ? null : month(r.q("date"));
            JsonArray rows = new JsonArray();
            for (JsonObject a : assignmentsOf(db, r.userId()))
                if (num(a, "assignmentType") == 3 && (month == null || text(a.get("createdOn")).startsWith(month))) rows.add(assignmentRow(db, a, r.userId()));
            return rows;
        });
        s.on("POST", "api/StudentAssignment", r -> {
            JsonObject b = r.obj();
            JsonObject a = db.one("assignments", "assignmentId", text(b.get("assignmentId")));
            if (a == null) return Reply.json(400, message("No such assignment."));
            db.remove("assignmentSubmissions", "key", r.userId() + "/" + text(b.get("assignmentId")));
            b.addProperty("key", r.userId() + "/" + text(b.get("assignmentId")));
            b.addProperty("userId", Integer.parseInt(r.userId()));
            b.addProperty("submissionStatus", 2);
            db.add("assignmentSubmissions", "id", b);
            return b;
        });

        s.on("GET", "api/Syllabus", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject y : db.where("syllabi", "batchId", r.q("batchId"))) {
                JsonObject o = copy(new JsonObject(), y, "syllabusId", "id=syllabusId", "createdOn", "content", "title");
                o.add("subjectName", subjectName(db, y));
                o.addProperty("blobId", blobList(y).toString());
                rows.add(o);
            }
            return rows;
        });

        s.on("GET", "api/CCEExamCategory", r -> db.list("cceExamCategories", "organizationId", r.q("orgId")));
        s.on("GET", "api/UserExtendedRecord", r -> {
            for (JsonObject x : db.where("userExtendedRecords", "userId", r.q("userId")))
                if (text(x.get("masterId")).equals(r.q("masterId"))) return x;
            return JsonNull.INSTANCE;
        });
        s.on("GET", "api/StudentExamination/GetByBatchId/{id}", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject e : db.where("examinations", "batchId", r.p("id"))) {
                JsonArray schedule = new JsonArray();
                for (JsonElement el : e.getAsJsonArray("subjects")) {
                    JsonObject sub = el.getAsJsonObject(), o = new JsonObject();
                    o.add("name", sub.get("name"));
                    o.add("DateString", sub.get("date"));
                    o.addProperty("DayOfWeek", java.time.LocalDate.parse(text(sub.get("date")).replace('/', '-')).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US));
                    o.add("NewstartTimeString", sub.get("startTime"));
                    o.add("NewendTimeString", sub.get("endTime"));
                    for (JsonObject m : db.where("examMarks", "userId", r.userId()))
                        if (num(m, "examinationId") == num(e, "examinationId") && num(m, "subjectId") == num(sub, "subjectId")) {
                            o.addProperty("studentScoredMarks", text(m.get("marks")));
                            o.addProperty("studentMaxMarks", text(sub.get("maxMarks")));
                        }
                    schedule.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("examinationId", e.get("examinationId"));
                o.add("examName", e.get("examName"));
                o.add("admitCardId", e.get("admitCardBlobId"));
                o.addProperty("examSubjectShedule", schedule.toString());
                rows.add(o);
            }
            return rows;
        });
        s.on("GET", "api/DownloadStudentAdmitCard", r -> {
            JsonObject e = db.one("examinations", "examinationId", r.q("examinationId"));
            JsonObject blob = e == null ? null : db.one("academicBlobs", "id", text(e.get("admitCardBlobId")));
            return blob == null ? Reply.json(404, message("No admit card.")) : CoreHandlers.download(blob);
        });
        s.on("GET", "api/StudentExtendedRecord", r -> db.list("reportCards", "userId", r.q("userId")));

        s.on("GET", "api/AllDayCareAlert/GetByDate", r -> {
            String month = month(r.q("dt"));
            JsonArray rows = new JsonArray();
            for (JsonObject a : db.where("dayCareAlerts", "userId", r.userId()))
                if (text(a.get("dateTimeStampIns")).startsWith(month)) rows.add(a);
            return rows;
        });

        s.on("GET", "api/Subject/{id}", r -> {
            JsonArray rows = new JsonArray();
            JsonObject o = new JsonObject();
            o.add("subject", subjectList(db, r.p("id")));
            rows.add(o);
            return rows;
        });
        s.on("GET", "api/ClassCoverage", r -> db.list("classCoverages", "organizationId", r.q("OrganizationId") != null ? r.q("OrganizationId") : r.orgId()));

        s.on("GET", "api/TransportAttendanceReport", r -> {
            if (!"7".equals(r.q("type"))) return null;
            JsonObject user = db.one("users", "admissionNumber", r.q("admissionNumber"));
            return user == null ? new JsonArray() : db.list("eventAttendance", "userId", text(user.get("userId")));
        });

        s.on("GET", "api/User", r -> {
            if (r.q("val") == null) return null;
            JsonObject user = db.one("users", "userId", r.q("Id")), o = new JsonObject();
            o.add("stuSubjectList", user == null ? new JsonArray() : subjectList(db, text(user.get("batchId"))));
            return o;
        });
        s.on("GET", "api/TeachingPlan", r -> {
            if (r.q("SubjectIds") == null) return null;
            JsonArray rows = new JsonArray();
            for (JsonObject p : db.where("teachingPlans", "subjectId", r.q("SubjectIds"))) {
                if (!text(p.get("batchId")).equals(r.q("batchId"))) continue;
                JsonObject o = p.deepCopy();
                JsonArray notes = new JsonArray();
                for (JsonElement n : p.getAsJsonArray("notes")) {
                    JsonObject note = n.getAsJsonObject().deepCopy();
                    note.addProperty("blobId", blobList(note).toString());
                    note.remove("blobIds");
                    notes.add(note);
                }
                o.remove("notes");
                o.add("notesList", notes);
                rows.add(o);
            }
            return rows;
        });

        s.on("GET", "api/MeetingSchedule", r -> {
            if (!"1".equals(r.role())) return null;
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            JsonObject mentor = null;
            for (JsonObject m : db.where("mentorMeetings", "userId", r.userId())) {
                mentor = db.one("users", "userId", text(m.get("mentorId")));
                JsonObject x = m.deepCopy();
                x.addProperty("fullName", fullName(mentor));
                x.addProperty("createdByName", fullName(mentor));
                list.add(x);
            }
            o.addProperty("mentorName", fullName(mentor));
            o.addProperty("employeeNumber", mentor == null ? "-" : text(mentor.get("employeeNumber")));
            o.add("meetingList", list);
            return o;
        });

        s.on("GET", "api/StudentResource", r -> {
            JsonArray rows = new JsonArray();
            JsonObject user = db.one("users", "userId", r.userId());
            if (user != null) for (JsonObject q : db.where("assessments", "batchId", text(user.get("batchId")))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"resourceId", "resourceType", "resourceTitle", "asessmentCategoryName", "dueDateInString"}) o.add(k, q.get(k));
                JsonElement best = JsonNull.INSTANCE;
                for (JsonObject sub : db.where("assessmentSubmissions", "userId", r.userId()))
                    if (num(sub, "assessmentId") == num(q, "resourceId") && (best.isJsonNull() || sub.get("score").getAsDouble() > best.getAsDouble())) best = sub.get("score");
                o.add("score", best);
                rows.add(o);
            }
            return rows;
        });
        s.on("GET", "api/AssessmentProperties", r -> {
            JsonObject q = db.one("assessments", "resourceId", r.q("assessmentId")), o = new JsonObject();
            if (q == null) return Reply.json(404, message("No such assessment."));
            String password = text(q.get("password"));
            boolean open = password == null || password.isEmpty() || password.equals(r.q("password"));
            o.addProperty("validationSuccess", open);
            o.addProperty("showPasswordValidation", !open);
            o.addProperty("validationMessage", open ? "" : "The password is incorrect.");
            return o;
        });
        s.on("POST", "api/AssessmentPresentation", r -> {
            JsonObject b = r.obj(), q = db.one("assessments", "resourceId", text(b.get("assessmentId")));
            if (q == null) return Reply.json(404, message("No such assessment."));
            int done = 0;
            for (JsonObject sub : db.where("assessmentSubmissions", "userId", r.userId())) if (num(sub, "assessmentId") == num(q, "resourceId")) done++;
            if (done >= attempts(q)) return Reply.json(416, message("No attempts left."));
            return b;
        });
        s.on("GET", "api/AssessmentPresentation/{id}", r -> {
            JsonObject q = db.one("assessments", "resourceId", r.p("id"));
            if (q == null) return Reply.json(404, message("No such assessment."));
            JsonArray ids = new JsonArray(), questions = new JsonArray(), sections = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("questions")) {
                JsonObject qq = e.getAsJsonObject(), id = new JsonObject(), json = new JsonObject(), holder = new JsonObject();
                id.add("questionId", qq.get("questionId"));
                ids.add(id);
                JsonArray options = new JsonArray();
                for (JsonElement opt : qq.getAsJsonArray("options")) {
                    JsonObject o = new JsonObject();
                    o.add("label", opt);
                    o.addProperty("value", String.valueOf((char) ('a' + options.size())));
                    options.add(o);
                }
                json.add("title", qq.get("title"));
                json.add("options", options);
                holder.addProperty("questionJson", json.toString());
                questions.add(holder);
            }
            JsonObject section = new JsonObject(), o = new JsonObject();
            section.add("assessmentSectionQuestions", ids);
            section.add("questions", questions);
            sections.add(section);
            o.add("assessmentId", q.get("resourceId"));
            o.addProperty("noOfAttempt", attempts(q));
            o.add("description", q.get("description"));
            o.addProperty("assessmentTimeInMinute", q.get("assessmentTimeInMinute").getAsInt() * 60);
            o.add("assessmentSection", sections);
            return o;
        });
        s.on("POST", "api/AssessmentSubmission", r -> {
            JsonObject b = r.obj(), q = db.one("assessments", "resourceId", text(b.get("activity_id")));
            if (q == null) return Reply.json(404, message("No such assessment."));
            int score = 0;
            for (JsonElement e : b.getAsJsonArray("questionResponses")) {
                JsonObject resp = e.getAsJsonObject(), given = resp.getAsJsonObject("response");
                for (JsonElement qe : q.getAsJsonArray("questions")) {
                    JsonObject qq = qe.getAsJsonObject();
                    if (num(qq, "questionId") != num(resp, "id") || !given.has("value")) continue;
                    int index = given.getAsJsonArray("value").get(0).getAsInt();
                    JsonArray options = qq.getAsJsonArray("options");
                    if (index < options.size() && options.get(index).equals(qq.get("answer"))) score++;
                }
            }
            JsonObject sub = new JsonObject();
            sub.add("assessmentId", q.get("resourceId"));
            sub.addProperty("userId", Integer.parseInt(r.userId()));
            sub.addProperty("score", score);
            sub.add("responses", b.get("questionResponses"));
            return db.add("assessmentSubmissions", "id", sub);
        });

        s.on("GET", "api/StudentMobileApp", r -> {
            JsonObject o = new JsonObject();
            JsonArray holidays = new JsonArray(), circulars = new JsonArray(), events = new JsonArray();
            String org = r.q("organizationId") != null ? r.q("organizationId") : r.orgId(), month = month(r.q("selectedDate"));
            db.where("holidays", "organizationId", org).forEach(holidays::add);
            o.add("holidayList", holidays);
            // Circulars and events (the communication handlers' records) starting in the month asked, each with its batches as the calendar filters them.
            for (JsonObject c : db.where("circulars", "organizationId", org)) {
                JsonArray batches = new JsonArray();
                if (c.has("batchIds")) for (JsonElement b : c.getAsJsonArray("batchIds")) {
                    JsonObject x = new JsonObject();
                    x.add("batchId", b);
                    batches.add(x);
                }
                JsonObject row = copy(new JsonObject(), c, "title", "content");
                row.addProperty("startDate", isoDay(text(c.get("startDate"))) + "T00:00:00");
                row.add("specificCircular", batches.size() == 0 ? JsonNull.INSTANCE : new JsonPrimitive(batches.toString()));
                if (row.get("startDate").getAsString().startsWith(month)) circulars.add(row);
            }
            for (JsonObject e : db.where("events", "organizationId", org)) {
                JsonObject row = copy(new JsonObject(), e, "title", "description", "specificSchedule");
                row.addProperty("startDate", isoDay(text(e.get("startDate"))) + "T00:00:00");
                if (row.get("startDate").getAsString().startsWith(month)) events.add(row);
            }
            o.add("cicularList", circulars);
            o.add("eventList", events);
            return o;
        });
    }

    private static java.util.List<JsonObject> assignmentsOf(Store db, String userId) {
        JsonObject user = db.one("users", "userId", userId);
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        if (user != null) for (JsonObject a : db.where("assignments", "batchId", text(user.get("batchId"))))
            if (!a.has("userIds") || a.getAsJsonArray("userIds").contains(user.get("userId"))) found.add(a);
        return found;
    }

    /** An assignment as the student lists parse it, with the student's submission status, score and remark. */
    private static JsonObject assignmentRow(Store db, JsonObject a, String userId) {
        JsonObject sub = db.one("assignmentSubmissions", "key", userId + "/" + text(a.get("assignmentId"))), teacher = db.one("users", "userId", text(a.get("createdBy")));
        JsonObject o = new JsonObject();
        JsonArray names = new JsonArray();
        for (JsonObject x : assignmentsOf(db, userId)) {
            JsonElement n = subjectName(db, x);
            if (!names.contains(n)) names.add(n);
        }
        o.add("subjectList", names);
        o.add("assignmentId", a.get("assignmentId"));
        o.add("id", a.get("assignmentId"));
        o.add("subjectId", a.get("subjectId"));
        o.add("subjectName", subjectName(db, a));
        o.add("title", a.get("title"));
        o.add("content", a.get("content"));
        o.add("assignmentType", a.get("assignmentType"));
        o.add("assignmentCreatedDate", a.get("createdOn"));
        o.add("dateTimeStamp", a.get("createdOn"));
        o.add("assignmentSubmissionDate", a.get("dueDate"));
        o.add("dueDate", a.get("dueDate"));
        o.addProperty("profilePictureId", teacher != null && teacher.has("profilePictureId") ? teacher.get("profilePictureId").getAsInt() : 0);
        o.addProperty("blobId", blobList(a).toString());
        o.addProperty("submissionStatus", sub == null ? 1 : sub.get("submissionStatus").getAsInt());
        o.add("assignmentScore", sub == null || !sub.has("score") ? JsonNull.INSTANCE : sub.get("score"));
        o.add("remark", sub == null || !sub.has("remark") ? JsonNull.INSTANCE : sub.get("remark"));
        o.addProperty("isShowSubmitButton", sub == null);
        return o;
    }

    /** The record's "blobIds" as the [{"id": n}] list the app reads from a "blobId" text. */
    static JsonArray blobList(JsonObject x) {
        JsonArray list = new JsonArray();
        if (x.has("blobIds")) for (JsonElement id : x.getAsJsonArray("blobIds")) {
            JsonObject o = new JsonObject();
            o.add("id", id);
            list.add(o);
        }
        return list;
    }

    /** The batch's subjects as {id, name}. */
    private static JsonArray subjectList(Store db, String batchId) {
        JsonArray list = new JsonArray();
        for (JsonObject sub : db.where("subjects", "batchId", batchId)) list.add(copy(new JsonObject(), sub, "id", "name=subjectName"));
        return list;
    }

    private static JsonElement subjectName(Store db, JsonObject x) {
        JsonObject sub = db.one("subjects", "id", text(x.get("subjectId")));
        return sub == null ? JsonNull.INSTANCE : sub.get("subjectName");
    }

    private static int attempts(JsonObject q) {
        return q.has("noOfAttempt") ? q.get("noOfAttempt").getAsInt() : 1;
    }

    private static long num(JsonObject o, String key) {
        String t = text(o.get(key));
        return t == null || t.isEmpty() ? 0 : Long.parseLong(t);
    }

    private static java.time.LocalDate day(JsonObject o, String key) {
        return java.time.LocalDate.parse(text(o.get(key)).substring(0, 10));
    }

    /** "yyyy-MM-dd" of a stored date (ISO, yyyy-MM-dd or dd-MM-yyyy). */
    private static String isoDay(String date) {
        if (date == null) return java.time.LocalDate.now().toString();
        return date.matches("\\d{2}[-/]\\d{2}[-/]\\d{4}.*") ? date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) : date.substring(0, Math.min(10, date.length()));
    }

    /** "yyyy-MM" of a date the app sends (yyyy-MM-dd or dd-MM-yyyy); "" when none. */
    private static String month(String date) {
        if (date == null) return "";
        if (date.matches("\\d{4}-\\d{2}.*")) return date.substring(0, 7);
        if (date.matches("\\d{2}[-/]\\d{2}[-/]\\d{4}.*")) return date.substring(6, 10) + "-" + date.substring(3, 5);
        return "";
    }
}
