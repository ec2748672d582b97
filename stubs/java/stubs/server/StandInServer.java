// Stand-in for the school's web API: a JDK HttpServer on 127.0.0.1 answering from an in-memory Store seeded from seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes are paths below the server root: "token", "data/onboarding/org", "api/User/GetByUserId/{id}".
 * Each stubs.server.*Handlers class adds its routes with a static register(StandInServer), in the order
 * that registerHandlers gives. Matching ignores case, doubled and trailing slashes;
 * "{name}" takes one path segment (or the rest of one, as in "MobileLoginOtpValidation{org}").
 * Among matching routes the one with more literal segments goes first, then the later registered one;
 * a handler that returns null passes the request on. Unanswered requests are logged and get 404.
 */
public class StandInServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Answers a request: a Reply, a JsonElement (JsonNull.INSTANCE is the body "null"), any object for Gson, or null to pass. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public final Store store;
    /** "METHOD path?query" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private String base;

    public StandInServer() {
        this(Store.seeded());
    }

    public StandInServer(Store store) {
        this.store = store;
        registerHandlers();
    }

    /** Starts on a free port of 127.0.0.1 and returns the root URL, e.g. http://127.0.0.1:40123/ */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public String baseUrl() {
        return base;
    }

    public void on(String method, String route, Handler handler) {
        synchronized (routes) {
            routes.add(new Route(method.toUpperCase(), split(route), handler, routes.size()));
        }
    }

    private void registerHandlers() {
        CoreHandlers.register(this);
        AcademicsHandlers.register(this);
        AttendanceHandlers.register(this);
        ClassroomHandlers.register(this);
        FeeHandlers.register(this);
        AdminHandlers.register(this);
        CommunicationHandlers.register(this);
        CampusHandlers.register(this);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            requests.add(r.method + " " + r.path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            reply = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, message(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req r) throws Exception {
        List<Route> matching = new ArrayList<>();
        synchronized (routes) {
            for (Route route : routes) if (route.method.equals(r.method) && route.match(r.segments) != null) matching.add(route);
        }
        matching.sort(Comparator.comparingInt((Route x) -> -x.literals).thenComparingInt(x -> -x.order));
        for (Route route : matching) {
            r.params = route.match(r.segments);
            Object answer;
            synchronized (store) {
                answer = route.handler.handle(r);
            }
            if (answer != null) return answer instanceof Reply ? (Reply) answer : Reply.json(200, answer);
        }
        System.err.println("stand-in: no handler for " + r.method + " /" + r.path);
        return Reply.empty(404);
    }

    /** {"message": text}, the error body that the API answers with. */
    public static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private static Map<String, String> decodePairs(String s, boolean lowerKeys) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.putIfAbsent(lowerKeys ? k.toLowerCase() : k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;
        final int order, literals;

        Route(String method, String[] pattern, Handler handler, int order) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            this.order = order;
            int n = 0;
            for (String s : pattern) if (!s.startsWith("{")) n++;
            literals = n;
        }

        Map<String, String> match(String[] path) {
            if (path.length != pattern.length) return null;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                int brace = pattern[i].indexOf('{');
                String prefix = brace < 0 ? pattern[i] : pattern[i].substring(0, brace);
                if (brace < 0 ? !path[i].equalsIgnoreCase(prefix) : !path[i].toLowerCase().startsWith(prefix.toLowerCase())) return null;
                if (brace >= 0) params.put(pattern[i].substring(brace + 1, pattern[i].length() - 1), path[i].substring(prefix.length()));
            }
            return params;
        }
    }

    /** One request: method, path (no leading slash), query and header values (names in any case), body. */
    public static final class Req {
        public final String method, path;
        public final byte[] body;
        final String[] segments;
        final Map<String, String> query, headers = new LinkedHashMap<>();
        Map<String, String> params;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            segments = split(ex.getRequestURI().getPath());
            path = String.join("/", segments);
            query = decodePairs(ex.getRequestURI().getRawQuery(), true);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = ex.getRequestBody().readAllBytes();
        }

        public String q(String name) {
            return query.get(name.toLowerCase());
        }

        public String h(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The value a "{name}" of the route took. */
        public String p(String name) {
            return params.get(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON; JsonNull when empty. */
        public JsonElement json() {
            return body.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(text());
        }

        /** The body as a JSON object; an empty one when it is none. */
        public JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The body's application/x-www-form-urlencoded fields. */
        public Map<String, String> form() {
            return decodePairs(text().trim(), false);
        }

        /** The first file part of a multipart body; null when there is none. */
        public Upload file() {
            String type = String.valueOf(h("Content-Type"));
            int b = type.indexOf("boundary=");
            if (b < 0) return null;
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end);
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!fn.find()) continue;
                java.util.regex.Matcher nm = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
                java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                String data = part.substring(end + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                return new Upload(nm.find() ? nm.group(1) : "", fn.group(1), ct.find() ? ct.group(1) : "application/octet-stream",
                        data.getBytes(StandardCharsets.ISO_8859_1));
            }
            return null;
        }

        public String userId() {
            return h("X-UserId");
        }

        public String orgId() {
            return h("X-ContextId");
        }

        public String role() {
            return h("X-RX");
        }
    }

    /** A file sent in a multipart body: its form field, file name, type and bytes. */
    public record Upload(String field, String fileName, String contentType, byte[] bytes) {
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            String text = body instanceof JsonElement ? GSON.toJson((JsonElement) body) : GSON.toJson(body);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        public static Reply empty(int status) {
            return new Reply(status, "text/plain", new byte[0]);
        }

        /** A one-page PDF whose text is the lines. */
        public static Reply pdf(String... lines) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL"), out = new StringBuilder("%PDF-1.4\n");
            for (String l : lines) text.append(" (").append(l.replaceAll("[()\\\\]", "")).append(") Tj T*");
            text.append(" ET");
            String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            int[] at = new int[objects.length];
            for (int i = 0; i < objects.length; i++) {
                at[i] = out.length();
                out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int xref = out.length();
            out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
            for (int o : at) out.append(String.format("%010d 00000 n \n", o));
            out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            return bytes("application/pdf", out.toString().getBytes(StandardCharsets.ISO_8859_1));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Runs the server from the command line: java -cp gson.jar:classes stubs.server.StandInServer [port, default 8080] */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        String root = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + root + " (API " + root + "api/, token " + root + "token)");
    }
}
