// Stand-in for the school's database: named collections of JSON records in memory, seeded from stubs/server/seed.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The seed's top-level keys are collections (arrays of records) or plain values (e.g. "dashboardMenus").
 * Records match a key when the value's text equals the wanted one, ignoring case (5 matches "5").
 * Ids that the store gives new records start at 10000.
 */
public class Store {
    private final JsonObject data;
    private int nextId = 10000;

    public Store(JsonObject data) {
        this.data = data;
    }

    /** The seed from the system property "standin.seed" (a file), else stubs/server/seed.json found from the working directory up, else the class path. */
    public static Store seeded() {
        try {
            String given = System.getProperty("standin.seed");
            Path file = given != null ? Paths.get(given) : null;
            for (Path dir = Paths.get("").toAbsolutePath(); file == null && dir != null; dir = dir.getParent())
                if (Files.exists(dir.resolve("stubs/server/seed.json"))) file = dir.resolve("stubs/server/seed.json");
            try (InputStream in = file != null ? Files.newInputStream(file) : Store.class.getResourceAsStream("/stubs/server/seed.json")) {
                if (in == null) throw new IllegalStateException("stand-in: seed.json not found");
                return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops every record and starts again from the seed (each test class starts from it). */
    public synchronized void reseed() {
        data.entrySet().clear();
        seeded().data.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        nextId = 10000;
    }

    /** A top-level value of the seed (or one put there); null when absent. */
    public synchronized JsonElement get(String key) {
        return data.get(key);
    }

    /** The collection's records, live; made empty when absent. */
    public synchronized JsonArray all(String collection) {
        if (!data.has(collection) || !data.get(collection).isJsonArray()) data.add(collection, new JsonArray());
        return data.getAsJsonArray(collection);
    }

    /** Records whose key has the value (all records when key is null). */
    public synchronized List<JsonObject> where(String collection, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : all(collection))
            if (e.isJsonObject() && (key == null || matches(e.getAsJsonObject().get(key), value))) found.add(e.getAsJsonObject());
        return found;
    }

    /** The same records as a JSON array (the live records). */
    public synchronized JsonArray list(String collection, String key, Object value) {
        JsonArray found = new JsonArray();
        where(collection, key, value).forEach(found::add);
        return found;
    }

    public synchronized JsonObject one(String collection, String key, Object value) {
        List<JsonObject> found = where(collection, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends the record, giving it a new id under idKey when it has none (or 0). */
    public synchronized JsonObject add(String collection, String idKey, JsonObject record) {
        if (idKey != null && (!record.has(idKey) || record.get(idKey).isJsonNull() || "0".equals(text(record.get(idKey)))))
            record.addProperty(idKey, nextId());
        all(collection).add(record);
        return record;
    }

    /** Updates the record with the same idKey value by the given fields, or adds the record when none has it. */
    public synchronized JsonObject save(String collection, String idKey, JsonObject record) {
        JsonObject old = record.has(idKey) ? one(collection, idKey, text(record.get(idKey))) : null;
        if (old == null) return add(collection, idKey, record);
        record.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
        return old;
    }

    /** Removes the records whose key has the value; true when any was. */
    public synchronized boolean remove(String collection, String key, Object value) {
        List<JsonObject> found = where(collection, key, value);
        found.forEach(all(collection)::remove);
        return !found.isEmpty();
    }

    /** The batch's students (users of role "1"). */
    public synchronized List<JsonObject> students(String batchId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : where("users", "batchId", batchId)) if ("1".equals(text(u.get("roleId")))) found.add(u);
        return found;
    }

    /** The organization's staff (users of role "2" or "3"). */
    public synchronized List<JsonObject> staff(String org) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : where("users", "organizationId", org)) if ("2".equals(text(u.get("roleId"))) || "3".equals(text(u.get("roleId")))) found.add(u);
        return found;
    }

    public synchronized int nextId() {
        return nextId++;
    }

    /** A JSON value's text: a primitive's string form, other JSON as written, null for null. */
    public static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Copies values of from into row and returns row; a key "name=key" puts from's key under another name. */
    public static JsonObject copy(JsonObject row, JsonObject from, String... keys) {
        for (String k : keys) row.add(k.replaceFirst("=.*", ""), from.get(k.replaceFirst(".*=", "")));
        return row;
    }

    /** "First Last" of a user (no last name: "First"); "-" for none. */
    public static String fullName(JsonObject u) {
        String last = text(u == null ? null : u.get("lastName"));
        return u == null ? "-" : (text(u.get("firstName")) + " " + (last == null ? "" : last)).trim();
    }

    /** True when the record has no text under key, or only blanks. */
    public static boolean blank(JsonObject o, String key) {
        String t = text(o.get(key));
        return t == null || t.trim().isEmpty();
    }

    private static boolean matches(JsonElement e, Object value) {
        String t = text(e);
        return t == null ? value == null : value != null && t.equalsIgnoreCase(value.toString());
    }
}
