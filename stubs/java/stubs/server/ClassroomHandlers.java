// Stand-in handlers for the teacher's classroom: assignments and their submissions, study material, class coverage,
// class-test marks, gallery albums and pictures, day-care alerts, meetings and online classes.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.fullName;
import static stubs.server.Store.text;

public final class ClassroomHandlers {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static void register(StandInServer s) {
        Store db = s.store;
        // assignments (type 1), classwork (12), study material (3) and online classes (5, 6), kept as the student screens read
        // them: "createdOn", "blobIds"; a student's submission and its grade in "assignmentSubmissions" under "userId/assignmentId"
        s.on("POST", "api/Assignment", r -> {
            JsonObject b = r.obj();
            if (empty(b.get("title"))) return Reply.json(400, message("The title is required."));
            JsonArray classes = b.has("assignmentMultiPleClass") ? b.getAsJsonArray("assignmentMultiPleClass") : null;
            if (classes == null || classes.size() == 0) {
                classes = new JsonArray();
                JsonObject one = new JsonObject();
                one.add("batchId", b.get("batchId"));
                one.add("subjectId", b.get("subjectId"));
                classes.add(one);
            }
            JsonArray blobs = new JsonArray(), users = new JsonArray();
            if (!empty(b.get("blobId")))
                for (JsonElement e : com.google.gson.JsonParser.parseString(text(b.get("blobId"))).getAsJsonArray()) blobs.add(num(text(e.getAsJsonObject().get("id"))));
            if (b.has("assignmentUserStatus"))
                for (JsonElement e : b.getAsJsonArray("assignmentUserStatus")) users.add(num(text(e.getAsJsonObject().get("userId"))));
            JsonObject last = null;
            for (JsonElement c : classes) {
                JsonObject a = b.deepCopy();
                for (String k : new String[]{"assignmentMultiPleClass", "assignmentId", "blobId", "assignmentUserStatus"}) a.remove(k);
                a.addProperty("batchId", num(text(c.getAsJsonObject().get("batchId"))));
                a.addProperty("subjectId", num(text(c.getAsJsonObject().get("subjectId"))));
                a.addProperty("assignmentType", b.has("assignmentType") ? num(text(b.get("assignmentType"))) : 1);
                a.addProperty("createdBy", num(r.userId()));
                a.addProperty("organizationId", num(r.orgId()));
                a.addProperty("createdOn", LocalDateTime.now().format(STAMP));
                LocalDate due = day(text(b.get("dueDate")));
                a.addProperty("dueDate", due == null ? text(b.get("dueDate")) : due.atStartOfDay().format(STAMP));
                a.add("blobIds", blobs);
                if (users.size() > 0) a.add("userIds", users);
                last = db.add("assignments", "assignmentId", a);
            }
            return last;
        });
        s.on("GET", "api/Assignment", r -> {
            JsonArray found = new JsonArray();
            String date = r.q("date"), start = r.q("startDate");
            for (JsonObject a : db.where("assignments", "createdBy", r.userId())) {
                String day = String.valueOf(text(a.get("createdOn"))).substring(0, 10);
                if (date != null && !date.equals(day) || start != null && day.compareTo(start) < 0) continue;
                found.add(view(db, a));
            }
            return found;
        });
        s.on("GET", "api/Assignment/GetById/{id}", r -> {
            JsonObject a = db.one("assignments", "assignmentId", r.p("id"));
            return a == null ? Reply.json(404, message("No such assignment.")) : view(db, a);
        });
        s.on("DELETE", "api/Assignment/{id}", r -> db.remove("assignments", "assignmentId", r.p("id")) | db.remove("onlineClasses", "assignmentId", r.p("id")) ? Reply.empty(204)
                : Reply.json(404, message("No such assignment.")));
        s.on("GET", "api/Assignment/GetAssessmentSubmissionDetail", r -> {
            JsonObject a = db.one("assignments", "assignmentId", r.q("assessmentId"));
            if (a == null) return Reply.json(404, message("No such assignment."));
            JsonArray rows = new JsonArray();
            for (JsonObject u : db.students(text(a.get("batchId")))) {
                if (a.has("userIds") && !a.getAsJsonArray("userIds").contains(u.get("userId"))) continue;
                JsonObject sub = db.one("assignmentSubmissions", "key", text(u.get("userId")) + "/" + text(a.get("assignmentId"))), o = new JsonObject();
                o.add("assessmentUserMappingId", u.get("userId"));
                o.add("assignmentId", a.get("assignmentId"));
                o.add("userId", u.get("userId"));
                o.add("submissionStatus", sub == null ? new com.google.gson.JsonPrimitive(1) : sub.get("submissionStatus"));
                o.add("remark", sub == null ? null : sub.get("remark"));
                o.add("lastSubmissionDate", sub == null ? null : sub.get("submissionDate"));
                o.add("assignmentScore", sub == null ? null : sub.get("score"));
                o.add("maxScore", a.get("maxScore"));
                o.add("assignmentMaxScore", a.get("maxScore"));
                o.addProperty("name", fullName(u));
                o.add("rollNo", u.get("rollNumber"));
                o.add("blobId", sub == null ? null : sub.get("blobId"));
                o.add("textResponse", sub == null ? null : sub.get("textResponse"));
                o.add("batchId", a.get("batchId"));
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("assignmentUserStatus", rows);
            return o;
        });
        s.on("GET", "api/AssignmentUserStatus/GetStudentResponse", r -> {
            JsonObject sub = db.one("assignmentSubmissions", "key", r.q("userId") + "/" + r.q("assessmentId"));
            if (sub == null) return Reply.json(404, message("The student has not submitted."));
            JsonObject o = sub.deepCopy();
            o.add("submissionId", sub.get("id"));
            o.add("assignmentScore", sub.get("score"));
            return o;
        });
        s.on("PUT", "api/AssignmentUserStatus", r -> {
            JsonObject b = r.obj();
            String key = text(b.get("userId")) + "/" + text(b.get("assignmentId"));
            if (db.one("assignments", "assignmentId", text(b.get("assignmentId"))) == null) return Reply.json(404, message("No such assignment."));
            JsonObject sub = db.one("assignmentSubmissions", "key", key);
            if (sub == null) {
                sub = new JsonObject();
                sub.addProperty("key", key);
                sub.addProperty("userId", num(text(b.get("userId"))));
                sub.addProperty("assignmentId", num(text(b.get("assignmentId"))));
                db.add("assignmentSubmissions", "id", sub);
            }
            sub.add("submissionStatus", b.get("submissionStatus"));
            sub.add("score", b.get("assignmentScore"));
            sub.add("remark", b.get("remark"));
            return sub;
        });

        // class coverage and the syllabus it follows
        s.on("GET", "api/Syllabus", r -> {
            if (r.q("subjectId") == null) return null;
            JsonArray found = new JsonArray();
            for (JsonObject o : db.where("syllabi", "subjectId", r.q("subjectId")))
                if (r.q("batchId") == null || r.q("batchId").equals(text(o.get("batchId")))) found.add(o);
            return found;
        });
        s.on("POST", "api/ClassCoverage", r -> {
            JsonObject b = r.obj();
            if (!b.has("syllabusId")) return null;
            LocalDate day = day(text(b.get("dateofClass")));
            if (day == null || empty(b.get("batchId")) || empty(b.get("subjectId")) || empty(b.get("sessionTopic")))
                return Reply.json(400, message("Batch, subject, date and topic are required."));
            b.addProperty("dateofClass", day.atStartOfDay().format(STAMP));
            b.addProperty("batchId", num(text(b.get("batchId"))));
            b.addProperty("subjectId", num(text(b.get("subjectId"))));
            b.addProperty("organizationId", num(r.orgId()));
            b.addProperty("createdBy", num(r.userId()));
            return db.add("classCoverages", "classCoverageId", b);
        });
        s.on("GET", "api/ClassCoverage", r -> {
            if (r.q("BatchId") == null) return null;
            LocalDate day = day(r.q("Date"));
            JsonArray found = new JsonArray();
            for (JsonObject c : db.where("classCoverages", "batchId", r.q("BatchId")))
                if (text(c.get("subjectId")).equals(r.q("SubjectId")) && (day == null || text(c.get("dateofClass")).startsWith(day.toString()))) found.add(c);
            return found;
        });

        // class-test marks
        s.on("GET", "api/Examination/GetByBatchId/{id}", r -> db.list("examinations", "batchId", r.p("id")));
        s.on("GET", "api/StudentClassTest", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject u : db.students(r.q("batchId"))) {
                JsonObject o = new JsonObject(), m = null;
                for (JsonObject x : db.where("classTestMarks", "studentId", text(u.get("userId"))))
                    if (text(x.get("examinationId")).equals(r.q("examinationId")) && text(x.get("subjectId")).equals(r.q("subjectId"))) m = x;
                o.add("userId", u.get("userId"));
                o.addProperty("name", fullName(u));
                o.add("admissionNumber", u.get("admissionNumber"));
                o.add("profilePctureId", u.get("profilePictureId"));
                o.addProperty("marks", m == null ? "" : text(m.get("marks")));
                found.add(o);
            }
            return found;
        });
        s.on("POST", "api/StudentClassTest", r -> {
            JsonArray rows = r.obj().getAsJsonArray("StudentGradeData");
            if (rows == null) return Reply.json(400, message("No marks were sent."));
            for (JsonElement e : rows) {
                JsonObject m = e.getAsJsonObject();
                for (JsonObject x : db.where("classTestMarks", "studentId", text(m.get("studentId"))))
                    if (text(x.get("examinationId")).equals(text(m.get("examinationId"))) && text(x.get("subjectId")).equals(text(m.get("subjectId"))))
                        db.all("classTestMarks").remove(x);
                db.add("classTestMarks", "id", m);
            }
            return message("Marks saved.");
        });

        // gallery: albums shown to the batches they are mapped to, pictures kept as blobs
        s.on("POST", "api/Gallery", r -> {
            JsonObject b = r.obj();
            if (empty(b.get("albumName"))) return Reply.json(400, message("The album name is required."));
            b.addProperty("organizationId", num(r.orgId()));
            b.addProperty("createdBy", num(r.userId()));
            return db.add("galleries", "galleryID", b);
        });
        s.on("GET", "api/Gallery", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject g : db.where("galleries", "organizationId", r.q("OrgId") != null ? r.q("OrgId") : r.orgId())) found.add(album(db, g));
            return found;
        });
        s.on("GET", "api/StudentGallery", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            JsonArray found = new JsonArray();
            if (user == null) return found;
            for (JsonObject g : db.where("galleries", "organizationId", text(user.get("organizationId")))) {
                boolean seen = g.has("visibleToAll") && g.get("visibleToAll").getAsBoolean();
                if (g.has("galleryBatchMapping"))
                    for (JsonElement m : g.getAsJsonArray("galleryBatchMapping"))
                        seen |= text(m.getAsJsonObject().get("batchId")).equals(text(user.get("batchId")));
                if (seen) found.add(album(db, g));
            }
            return found;
        });
        s.on("DELETE", "api/Gallery/{id}", r -> {
            if (db.one("galleries", "galleryID", r.p("id")) == null) return Reply.json(404, message("No such album."));
            if (db.one("galleryPictures", "galleryID", r.p("id")) != null) return Reply.json(403, message("Delete the album's pictures first."));
            db.remove("galleries", "galleryID", r.p("id"));
            return Reply.empty(204);
        });
        s.on("POST", "api/GalleryPicture", r -> {
            JsonObject b = r.obj();
            if (db.one("galleries", "galleryID", text(b.get("galleryID"))) == null) return Reply.json(404, message("No such album."));
            JsonArray added = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("galleryPicture")) {
                JsonObject p = e.getAsJsonObject(), pic = new JsonObject();
                boolean video = p.has("isVideo") && p.get("isVideo").getAsBoolean();
                pic.addProperty("galleryID", num(text(b.get("galleryID"))));
                pic.addProperty("isVideo", video);
                pic.add("videoLink", p.get("videoLink"));
                pic.add("blobId", empty(p.get("base64String")) ? null
                        : CoreHandlers.blob(db, "picture.jpg", "image/jpeg", r.orgId(), Base64.getMimeDecoder().decode(text(p.get("base64String")))).get("id"));
                added.add(db.add("galleryPictures", "galleryPictureId", pic));
            }
            JsonObject o = new JsonObject();
            o.add("galleryID", b.get("galleryID"));
            o.add("galleryPicture", added);
            return o;
        });
        s.on("GET", "api/GalleryPicture/GetGalleryPictures", r -> {
            JsonArray found = db.list("galleryPictures", "galleryID", r.q("Id"));
            if (r.q("isApp") != null) return found;
            JsonObject o = new JsonObject();
            o.add("galleryPicture", found);
            return o;
        });
        s.on("DELETE", "api/GalleryPicture/{id}", r -> db.remove("galleryPictures", "galleryPictureId", r.p("id")) ? Reply.empty(204)
                : Reply.json(404, message("No such picture.")));

        // day care
        s.on("GET", "api/StudentDayCare", r -> db.list("dayCareLabels", "organizationId", r.orgId()));
        s.on("POST", "api/SendDayAlert", r -> {
            JsonObject b = r.obj();
            if (db.one("users", "userId", text(b.get("studentId"))) == null) return Reply.json(400, message("Unknown student."));
            b.addProperty("userId", num(text(b.get("studentId"))));
            b.addProperty("sentBy", num(r.userId()));
            b.addProperty("dateTimeStampIns", LocalDateTime.now().format(STAMP));
            return db.add("dayCareAlerts", "id", b);
        });

        // meetings
        s.on("GET", "api/MeetingSchedule", r -> {
            if (r.q("datewisefilter") == null) return null;
            JsonArray found = new JsonArray();
            for (JsonObject m : db.where("meetingSchedules", "organizationId", r.q("orgId") != null ? r.q("orgId") : r.orgId()))
                if (String.valueOf(text(m.get("visitDateTime"))).startsWith(r.q("datewisefilter"))
                        && String.valueOf(m.get("isStudentMeeting")).equals(String.valueOf(!"false".equals(r.q("isStudentMeeting"))))) found.add(m);
            return found;
        });
        s.on("DELETE", "api/MeetingSchedule/{id}", r -> db.remove("meetingSchedules", "scheduleId", r.p("id")) ? Reply.empty(204)
                : Reply.json(404, message("No such meeting.")));

        // online classes: the teacher's Zoom login (institute master type 40) and the classes posted as assignments
        s.on("GET", "api/InstituteMaster", r -> {
            if (r.q("UserId") == null) return null;
            JsonObject z = db.one("zoomLogins", "udf", r.q("UserId")), o = new JsonObject();
            o.add("name", z == null ? null : z.get("name"));
            o.add("code", z == null ? null : z.get("code"));
            o.addProperty("udf", r.q("UserId"));
            o.addProperty("status", z != null);
            return o;
        });
        s.on("POST", "api/InstituteMaster", r -> {
            JsonObject b = r.obj();
            if (!"40".equals(text(b.get("type")))) return null;
            if (empty(b.get("name")) || empty(b.get("code"))) return Reply.json(400, message("E-mail and password are required."));
            JsonObject z = new JsonObject();
            z.addProperty("udf", text(b.get("Udf")));
            z.add("name", b.get("name"));
            z.add("code", b.get("code"));
            db.remove("zoomLogins", "udf", text(b.get("Udf")));
            return db.add("zoomLogins", "id", z);
        });
        s.on("GET", "api/ZoomIntegration", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            boolean student = user != null && "1".equals(text(user.get("roleId")));
            JsonArray found = new JsonArray();
            java.util.List<JsonObject> all = db.where("onlineClasses", null, null);
            all.addAll(db.where("assignments", null, null));
            for (JsonObject a : all) {
                if (!String.valueOf(text(a.get("organizationId"))).equals(r.q("orgId") != null ? r.q("orgId") : r.orgId())) continue;
                String type = text(a.get("assignmentType"));
                if (!"5".equals(type) && !"6".equals(type) || student && (!text(a.get("batchId")).equals(text(user.get("batchId")))
                        || a.has("userIds") && !a.getAsJsonArray("userIds").contains(user.get("userId")))) continue;
                JsonObject host = db.one("users", "userId", text(a.get("createdBy"))), o = new JsonObject();
                String link = "6".equals(type) ? text(a.get("zoomStartUrl")) : "https://zoom.us/j/" + text(a.get("meetingId"));
                LocalDate day = day(text(a.get("meetingDate")));
                String start = (day == null ? "" : day + " ") + text(a.get("meetingTime"));
                o.add("title", a.get("title"));
                o.addProperty("studentVideoUrl", link);
                o.addProperty("teacherVideoUrl", link);
                o.addProperty("meetingStartDateInString", start);
                o.addProperty("meetingEndDateInString", start);
                o.addProperty("showJoinButton", true);
                o.addProperty("errorMessage", "");
                o.add("assignmentType", a.get("assignmentType"));
                o.add("meetingId", a.get("meetingId"));
                o.add("meetingPassword", a.get("password"));
                o.addProperty("profilePictureId", host == null || !host.has("profilePictureId") ? 0 : host.get("profilePictureId").getAsInt());
                o.add("assignmentId", a.get("assignmentId"));
                o.add("batchId", a.get("batchId"));
                o.add("subjectId", a.get("subjectId"));
                found.add(o);
            }
            return found;
        });
        s.on("GET", "api/Attendance", r -> {
            if (r.q("RoleId") == null || r.q("DepartmentId") == null) return null;
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.q("UserId"));
            o.addProperty("batchId", r.q("BatchId"));
            o.addProperty("subjectId", r.q("SubjectId"));
            o.addProperty("date", r.q("date"));
            return db.add("onlineClassAttendance", "id", o);
        });
    }

    /** An assignment as the teacher's lists read it: subject and batch names, the blob list as text. */
    private static JsonObject view(Store db, JsonObject a) {
        JsonObject o = a.deepCopy(), sub = db.one("subjects", "id", text(a.get("subjectId"))), b = db.one("batches", "id", text(a.get("batchId")));
        o.add("id", a.get("assignmentId"));
        o.add("dateTimeStamp", a.get("createdOn"));
        o.add("subjectName", sub == null ? null : sub.get("subjectName"));
        o.add("batchName", b == null ? null : b.get("batchName"));
        o.addProperty("blobId", AcademicsHandlers.blobList(a).toString());
        if (!o.has("maxScore")) o.add("maxScore", null);
        return o;
    }

    private static JsonObject album(Store db, JsonObject g) {
        JsonObject o = g.deepCopy(), first = db.one("galleryPictures", "galleryID", text(g.get("galleryID")));
        o.add("blobId", first == null ? null : first.get("blobId"));
        return o;
    }

    /** A date in the forms the app sends: 2026-3-5, 2026-03-05T10:00:00, 5-3-2026; null when none. */
    private static LocalDate day(String s) {
        if (s == null) return null;
        String[] p = s.split("[T ]")[0].split("-");
        try {
            return p[0].length() == 4 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                    : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean empty(JsonElement e) {
        String t = text(e);
        return t == null || t.trim().isEmpty() || "null".equals(t);
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
