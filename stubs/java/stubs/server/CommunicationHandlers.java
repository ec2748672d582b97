// Stand-in handlers for communication and events: circulars and their readers, staff circulars and SOPs, events, mail threads, SMS.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static stubs.server.StandInServer.Reply;
import static stubs.server.StandInServer.message;
import static stubs.server.Store.blank;
import static stubs.server.Store.fullName;
import static stubs.server.Store.text;

public final class CommunicationHandlers {
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";
    /** A mail's sentOn, in the form that Utils.getEmailDate parses (its "sss" reads the seconds again). */
    private static final String MAIL_ON = "yyyy-MM-dd'T'HH:mm:ss.sss";

    public static void register(StandInServer s) {
        Store db = s.store;
        // Circulars: posted by staff to batches, read by the students of those batches.
        s.on("POST", "api/OrgNews", r -> {
            JsonObject b = r.obj();
            if (blank(b, "title") || blank(b, "content")) return Reply.json(400, message("Title and content are required."));
            JsonObject news = b.deepCopy();
            news.addProperty("organizationId", or(text(b.get("organizationId")), r.orgId()));
            news.addProperty("addedById", or(text(b.get("addedBy")), r.userId()));
            if (blank(b, "startDate")) news.addProperty("startDate", now(ISO));
            if (!news.has("batchIds")) news.add("batchIds", new JsonArray());
            if (!news.has("attachments")) news.add("attachments", new JsonArray());
            db.add("circulars", "newsId", news);
            return news;
        });
        s.on("GET", "api/OrgNews", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            JsonArray found = new JsonArray();
            for (JsonObject c : db.where("circulars", "organizationId", or(r.q("orgId"), r.orgId())))
                if (addressedTo(c, user)) found.add(circularRow(db, c));
            return newestFirst(found, "startDate");
        });
        s.on("POST", "api/CircularReadStatus", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            if (user == null) return Reply.json(401, message("Unknown user."));
            int n = 0;
            for (JsonObject c : db.where("circulars", "organizationId", text(user.get("organizationId"))))
                if (addressedTo(c, user)) {
                    db.remove("circularReads", "key", text(c.get("newsId")) + ":" + text(user.get("userId")));
                    JsonObject read = new JsonObject();
                    read.addProperty("key", text(c.get("newsId")) + ":" + text(user.get("userId")));
                    read.add("circularId", c.get("newsId"));
                    read.add("userId", user.get("userId"));
                    read.addProperty("lastViewTime", now(ISO));
                    db.add("circularReads", null, read);
                    n++;
                }
            JsonObject o = new JsonObject();
            o.addProperty("read", n);
            return o;
        });
        s.on("GET", "api/CircularReadStatus", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject read : db.where("circularReads", "circularId", r.q("circularId"))) {
                JsonObject u = db.one("users", "userId", text(read.get("userId"))), batch = u == null ? null : db.one("batches", "id", text(u.get("batchId")));
                JsonObject o = new JsonObject();
                o.addProperty("studentName", fullName(u));
                o.addProperty("batchName", batch == null ? "-" : text(batch.get("batchName")));
                o.addProperty("lastViewTimeLable", reformat(text(read.get("lastViewTime")), "dd MMM yyyy hh:mm a"));
                found.add(o);
            }
            return found;
        });
        // Staff circulars and SOPs (seed), read by staff.
        s.on("GET", "api/TeacherCircular", r -> {
            boolean sop = "yes".equalsIgnoreCase(r.q("isSopCircular"));
            JsonArray found = new JsonArray();
            for (JsonObject c : db.where("staffCirculars", "organizationId", or(r.q("orgId"), r.orgId())))
                if (sop == (c.has("isSop") && c.get("isSop").getAsBoolean())) found.add(c);
            return newestFirst(found, "datetimestamp");
        });
        // Events.
        s.on("POST", "api/Event", r -> {
            JsonObject b = r.obj();
            if (blank(b, "title") || blank(b, "startDate")) return Reply.json(400, message("Title and start date are required."));
            JsonObject e = b.deepCopy();
            e.addProperty("organizationId", or(text(b.get("organizationId")), r.orgId()));
            e.addProperty("addedById", r.userId());
            e.addProperty("createdOn", now(ISO));
            if (!e.has("blobIdList")) e.add("blobIdList", new JsonArray());
            db.add("events", "eventId", e);
            return e;
        });
        s.on("GET", "api/Event", r -> {
            JsonObject user = db.one("users", "userId", r.userId());
            boolean student = user != null && "1".equals(text(user.get("roleId")));
            JsonArray found = new JsonArray();
            for (JsonObject e : db.where("events", "organizationId", or(r.q("orgId"), r.orgId()))) {
                String type = text(e.get("type"));
                if ("1".equals(type) && !text(e.get("addedById")).equals(r.userId())) continue;
                if (student && !("2".equals(type) && eventForBatch(e, text(user.get("batchId"))))) continue;
                found.add(eventRow(db, e));
            }
            return newestFirst(found, "startDate");
        });
        // Staff of departments, categories.
        s.on("GET", "api/ManageEmployee", r -> {
            if (r.q("departmentId") == null) return null;
            JsonArray found = new JsonArray();
            for (JsonObject u : db.where("users", "departmentId", r.q("departmentId")))
                if (text(u.get("organizationId")).equals(or(r.q("orgId"), r.orgId())) && !"1".equals(text(u.get("roleId")))) found.add(u);
            return found;
        });
        s.on("GET", "api/EmployeeCategory", r -> {
            if (r.q("val") == null) return null;
            JsonArray found = new JsonArray();
            if (r.q("Id") == null) {
                for (JsonObject c : db.where("employeeCategories", "organizationId", r.orgId())) {
                    JsonObject o = new JsonObject();
                    o.add("id", c.get("categoryId"));
                    o.add("name", c.get("categoryName"));
                    found.add(o);
                }
            } else {
                for (JsonObject u : db.where("users", "categoryId", r.q("Id")))
                    if (text(u.get("organizationId")).equals(r.orgId()) && !"1".equals(text(u.get("roleId")))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("firstName", fullName(u));
                        o.add("userId", u.get("userId"));
                        found.add(o);
                    }
            }
            return found;
        });
        // Mail: a new message opens a thread with each recipient; replies join the thread.
        s.on("POST", "api/MailMessage", r -> {
            JsonObject b = r.obj();
            String body = text(b.get("body")), to = text(b.get("toIds"));
            if (body == null || body.trim().isEmpty() || to == null || to.trim().isEmpty())
                return Reply.json(400, message("A message and its recipients are required."));
            JsonArray sent = new JsonArray();
            for (String id : to.split("\\s*,\\s*")) {
                if (db.one("users", "userId", id.trim()) == null) return Reply.json(400, message("Unknown recipient " + id + "."));
                sent.add(mail(db, r.userId(), id.trim(), body, 0));
            }
            return sent;
        });
        s.on("POST", "api/UserMail", r -> {
            JsonObject b = r.obj();
            JsonObject root = db.one("mails", "messageId", text(b.get("messageId")));
            String body = text(b.get("body")), from = or(text(b.get("from")), r.userId());
            if (root == null || body == null || body.trim().isEmpty()) return Reply.json(400, message("No such conversation or empty message."));
            String to = from.equals(text(root.get("from"))) ? text(root.get("toUserID")) : text(root.get("from"));
            return mail(db, from, to, body, root.get("messageId").getAsInt());
        });
        s.on("GET", "api/UserMail", r -> {
            String me = or(r.q("userId"), r.userId());
            if (r.q("messageId") != null) {
                JsonObject m = db.one("mails", "messageId", r.q("messageId"));
                return m == null || !me.equals(text(m.get("toUserID"))) && !me.equals(text(m.get("from"))) ? JsonNull.INSTANCE : m;
            }
            JsonArray found = new JsonArray();
            if ("1".equals(r.q("t"))) {
                for (JsonObject root : db.where("mails", "parentMessageId", 0)) {
                    boolean mine = me.equals(text(root.get("from")));
                    if (!mine && !me.equals(text(root.get("toUserID")))) continue;
                    String other = mine ? text(root.get("toUserID")) : text(root.get("from"));
                    JsonObject last = root;
                    for (JsonObject m : db.where("mails", "parentMessageId", text(root.get("messageId")))) last = m;
                    JsonObject o = new JsonObject(), u = db.one("users", "userId", other);
                    o.add("sentOn", last.get("sentOn"));
                    o.addProperty("sentToLable", fullName(u));
                    o.add("body", last.get("body"));
                    o.addProperty("toUserID", other);
                    o.add("messageId", root.get("messageId"));
                    o.add("profileImageIdOfSender", u == null ? new JsonPrimitive(0) : u.get("profilePictureId"));
                    found.add(o);
                }
            } else {
                for (JsonObject m : db.where("mails", "toUserID", me)) found.add(m);
            }
            return newestFirst(found, "sentOn");
        });
        s.on("GET", "api/UserMail/GetMessageThread", r -> {
            JsonObject root = db.one("mails", "messageId", r.q("messageId"));
            JsonArray found = new JsonArray();
            if (root == null) return found;
            found.add(root);
            db.where("mails", "parentMessageId", text(root.get("messageId"))).forEach(found::add);
            return found;
        });
        // SMS: sent to batches (2), students (1) or staff (3); each recipient's history keeps it.
        s.on("POST", "api/SMSRequest", r -> {
            JsonObject b = r.obj();
            String msg = text(b.get("message")), type = text(b.get("requestType"));
            JsonArray list = b.has("recipientList") && b.get("recipientList").isJsonArray() ? b.getAsJsonArray("recipientList") : new JsonArray();
            if (msg == null || msg.trim().isEmpty() || list.size() == 0) return Reply.json(400, message("A message and its recipients are required."));
            int n = 0;
            for (JsonElement e : list) {
                JsonObject rec = e.getAsJsonObject();
                boolean toOrg = rec.has("organizationId");
                List<JsonObject> users = toOrg ? db.where("users", "organizationId", text(rec.get("organizationId")))
                        : "2".equals(type) ? db.where("users", "batchId", text(rec.get("batchId"))) : db.where("users", "userId", text(rec.get("userId")));
                for (JsonObject u : users) {
                    boolean student = "1".equals(text(u.get("roleId")));
                    // A batch's SMS reaches its students; a group head's to organizations, their students (type 1) or staff (2).
                    if (toOrg ? !("1".equals(type) ? student : "2".equals(type) && !student) : "2".equals(type) && !student) continue;
                    JsonObject school = db.one("organizations", "organizationId", text(u.get("organizationId")));
                    JsonObject sms = new JsonObject();
                    sms.add("userId", u.get("userId"));
                    sms.add("organizationId", u.get("organizationId"));
                    sms.addProperty("sentBy", r.userId());
                    sms.addProperty("requestType", type);
                    sms.addProperty("number", rec.has("number") ? text(rec.get("number")) : text(u.get("smsMobileNumber")));
                    // The school's server fills the attendance templates' placeholders for each recipient.
                    sms.addProperty("msg", msg.replace("####", fullName(u)).replace("##varStudentName##", fullName(u))
                            .replace("##varSchoolName##", school == null ? "" : text(school.get("name"))));
                    sms.addProperty("sentOn", now(ISO));
                    db.add("sms", "id", sms);
                    n++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("recipients", n);
            return o;
        });
        s.on("GET", "api/SMSHistory", r -> {
            JsonArray found = new JsonArray();
            for (JsonObject sms : db.where("sms", "userId", or(r.q("UserId"), r.userId()))) {
                JsonObject o = sms.deepCopy();
                o.addProperty("dateString", reformat(text(sms.get("sentOn")), "dd MMM yyyy hh:mm a"));
                found.add(o);
            }
            return newestFirst(found, "sentOn");
        });
        // SMS history of a school for the group head: students (mode 1), staff (3) or all of one day (5, nameorAdmNo "yyyy-M-d").
        s.on("GET", "api/MultiOrganizationSMS/GetAll/Id", r -> {
            String mode = or(r.q("mode"), "1"), day = r.q("nameorAdmNo");
            int page = Integer.parseInt(or(r.q("page"), "0")), size = Integer.parseInt(or(r.q("pageSize"), "10"));
            JsonArray all = new JsonArray(), items = new JsonArray();
            for (JsonObject sms : db.where("sms", "organizationId", or(r.q("Id"), r.orgId()))) {
                JsonObject u = db.one("users", "userId", text(sms.get("userId")));
                if (u == null) continue;
                boolean student = "1".equals(text(u.get("roleId")));
                if ("1".equals(mode) && !student || "3".equals(mode) && student) continue;
                if ("5".equals(mode) && !text(sms.get("sentOn")).startsWith(reformat(day, "yyyy-M-d", "yyyy-MM-dd"))) continue;
                JsonObject o = new JsonObject();
                o.add("smsRequestId", sms.get("id"));
                o.add("profilePictureId", u.get("profilePictureId"));
                o.add("sentOn", sms.get("sentOn"));
                o.addProperty("smsDeliveredDateTime", reformat(text(sms.get("sentOn")), "dd MMM yyyy hh:mm a"));
                o.addProperty("admissionNumber", or(text(u.get("admissionNumber")), "-"));
                o.addProperty("employeeNumber", or(text(u.get("employeeNumber")), "-"));
                o.add("firstName", u.get("firstName"));
                o.add("lastName", u.get("lastName"));
                o.add("msg", sms.get("msg"));
                all.add(o);
            }
            all = newestFirst(all, "sentOn");
            for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) items.add(all.get(i));
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.addProperty("totalCount", all.size());
            return o;
        });
        s.on("GET", "api/SMSRequest", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("activeSMS", db.where("sms", "organizationId", r.orgId()).size());
            return o;
        });
        // The school's SMS templates, text by template id; the admin fills in the {#var#} before sending.
        s.on("GET", "api/SMSFreeTextRequest", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("1207161872992616390", "School remains closed on {#var#}.");
            return o;
        });
    }

    private static JsonObject circularRow(Store db, JsonObject c) {
        JsonObject o = c.deepCopy(), by = db.one("users", "userId", text(c.get("addedById")));
        o.addProperty("addedBy", by == null ? or(text(c.get("addedBy")), "-") : fullName(by));
        o.add("profilePictureId", by == null ? new JsonPrimitive(0) : by.get("profilePictureId"));
        o.addProperty("startDateString", reformat(text(c.get("startDate")), "dd MMM yyyy"));
        o.addProperty("endDateString", c.has("endDate") ? reformat(text(c.get("endDate")), "dd MMM yyyy") : "");
        JsonArray att = c.getAsJsonArray("attachments");
        o.addProperty("blobId", att.size() == 0 ? "0" : text(att.get(0).getAsJsonObject().get("blobId")));
        return o;
    }

    private static JsonObject eventRow(Store db, JsonObject e) {
        JsonObject o = e.deepCopy(), by = db.one("users", "userId", text(e.get("addedById")));
        String start = day(text(e.get("startDate"))), end = day(or(text(e.get("endDate")), text(e.get("startDate"))));
        o.addProperty("startDate", start + "T00:00:00");
        o.addProperty("endDate", end + "T00:00:00");
        o.addProperty("startDateString", reformat(start + "T00:00:00", "dd MMM yyyy"));
        o.addProperty("endDateString", reformat(end + "T00:00:00", "dd MMM yyyy"));
        o.addProperty("startTimeString", time(text(e.get("startTime"))));
        o.addProperty("endTimeString", time(text(e.get("endTime"))));
        o.addProperty("createdOnString", reformat(text(e.get("createdOn")), "dd MMM yyyy"));
        o.add("profilePictureId", by == null ? new JsonPrimitive(0) : by.get("profilePictureId"));
        if (!o.has("description") || o.get("description").isJsonNull()) o.addProperty("description", "");
        return o;
    }

    private static JsonObject mail(Store db, String from, String to, String body, int parent) {
        JsonObject sender = db.one("users", "userId", from), m = new JsonObject();
        m.addProperty("from", Integer.parseInt(from));
        m.addProperty("toUserID", Integer.parseInt(to));
        m.add("organizationId", sender == null ? new JsonPrimitive(0) : sender.get("organizationId"));
        m.addProperty("parentMessageId", parent);
        m.addProperty("subject", body.length() > 40 ? body.substring(0, 40) : body);
        m.addProperty("body", body);
        m.addProperty("bodyShort", body.length() > 100 ? body.substring(0, 100) : body);
        m.addProperty("sentByName", fullName(sender));
        m.addProperty("sentOn", now(MAIL_ON));
        m.add("profileImageIdOfSender", sender == null ? new JsonPrimitive(0) : sender.get("profilePictureId"));
        m.add("attachments", new JsonArray());
        m.addProperty("hasAttachment", false);
        db.add("mails", "messageId", m);
        return m;
    }

    /** Staff see every circular of their school; a student those sent to the student's batch. */
    private static boolean addressedTo(JsonObject c, JsonObject user) {
        if (user == null || !"1".equals(text(user.get("roleId")))) return true;
        JsonArray batches = c.getAsJsonArray("batchIds");
        for (JsonElement b : batches) if (text(b).equals(text(user.get("batchId")))) return true;
        return batches.size() == 0;
    }

    /** Events for all batches (eventType 1 or no schedule), else those whose specificSchedule names the batch. */
    private static boolean eventForBatch(JsonObject e, String batchId) {
        String schedule = text(e.get("specificSchedule"));
        if (schedule == null || "1".equals(text(e.get("eventType")))) return true;
        return schedule.matches(".*\"batchId\"\\s*:\\s*\"?" + batchId + "\"?[,}].*");
    }

    private static JsonArray newestFirst(JsonArray a, String key) {
        List<JsonElement> l = new java.util.ArrayList<>();
        a.forEach(l::add);
        l.sort((x, y) -> String.valueOf(text(y.getAsJsonObject().get(key))).compareTo(String.valueOf(text(x.getAsJsonObject().get(key)))));
        JsonArray sorted = new JsonArray();
        l.forEach(sorted::add);
        return sorted;
    }

    private static String day(String d) {
        if (d == null) return now("yyyy-MM-dd");
        if (d.matches("\\d{2}-\\d{2}-\\d{4}.*")) return d.substring(6, 10) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2);
        return d.length() >= 10 ? d.substring(0, 10) : d;
    }

    /** "2024-06-01 10:30 AM" (as the app sends it) gives "10:30 AM"; anything else is kept. */
    private static String time(String t) {
        if (t == null) return "";
        return t.matches("\\d{4}-\\d{2}-\\d{2} .*") ? t.substring(11) : t;
    }

    private static String reformat(String iso, String pattern) {
        return reformat(iso, ISO, pattern);
    }

    private static String reformat(String value, String from, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(value));
        } catch (Exception e) {
            return value == null ? "" : value;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String or(String a, String b) {
        return a == null || a.isEmpty() ? b : a;
    }
}
