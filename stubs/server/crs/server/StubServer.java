/*
 * Stand-in for the crop survey server, written from the app's callers (ActivitySplash,
 * ActivityNetwork, ActivityChangeUserRequest, ActivitySummary, ActivityFormActivity,
 * ActivityUnsent, NetworkChangeReceiver, ACRA). It answers under /index.php/api/ on any host:
 * only the path and query of a request are read. Officer data and dropdown structure come from
 * a JSON file (system property crs.server.data, else stubs/server/officers.json).
 */
package crs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** One accepted save: the request path, data_string parsed, and the picture parts in order. */
    public static final class Record {
        public final String path;
        public final JsonObject data;
        public final List<byte[]> pictures;

        Record(String path, JsonObject data, List<byte[]> pictures) {
            this.path = path;
            this.data = data;
            this.pictures = pictures;
        }
    }

    private static final String API = "/index.php/api/";
    /** form_type → readable name, as AppConstants.Values.HASHMAP_FORM_TYPE maps them. */
    private static final Map<String, String> FORM_NAMES = new HashMap<>();

    static {
        String[] pairs = {"acreage_survey", "Acreage Survey", "spectral_signature", "Spectral Signature Collection",
                "village_boundary", "Village Boundary Demarcation", "grower_opinion", "Grower Opinion Survey",
                "cost_of_production", "Cost Of Production", "cotton_plant_mapping", "Cotton Plant Mapping",
                "yield_estimation", "Yield Estimation Survey", "network", "Network",
                "user_change_request", "User Change Request"};
        for (int i = 0; i < pairs.length; i += 2) FORM_NAMES.put(pairs[i], pairs[i + 1]);
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final JsonObject officers;
    private final JsonArray structure;
    private final List<Record> records = new ArrayList<>();
    private final List<String> crashReports = new ArrayList<>();
    private volatile int versionCode = Integer.getInteger("crs.server.version", 4);
    private volatile boolean refuse;

    private StubServer(int port) throws IOException {
        String file = System.getProperty("crs.server.data", "stubs/server/officers.json");
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(r).getAsJsonObject();
            officers = root.getAsJsonObject("officers");
            structure = root.getAsJsonArray("structure");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void setVersionCode(int code) { versionCode = code; }

    public void setRefuse(boolean on) { refuse = on; }

    public List<Record> records() {
        synchronized (records) { return new ArrayList<>(records); }
    }

    public List<String> crashReports() {
        synchronized (crashReports) { return new ArrayList<>(crashReports); }
    }

    // region Dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith(API) ? path.substring(API.length()) : "";
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (post && name.equals("get_current_code_version")) {
                JsonObject version = new JsonObject();
                version.addProperty("version_code", String.valueOf(versionCode));
                JsonObject out = status("success", "");
                out.add("version", version);
                send(ex, 200, out);
            } else if (!post && name.equals("get_data")) {
                JsonElement user = officers.get(str(parseQuery(ex.getRequestURI().getRawQuery()).get("imei")));
                if (user == null) { send(ex, 200, status("error", "Device is not registered")); return; }
                JsonObject data = new JsonObject();
                data.add("user_info", user);
                JsonObject out = status("success", "Data loaded");
                out.add("data", data);
                send(ex, 200, out);
            } else if (!post && name.equals("get_structure")) {
                if (!officers.has(str(parseQuery(ex.getRequestURI().getRawQuery()).get("imei")))) {
                    send(ex, 200, status("error", "Device is not registered"));
                    return;
                }
                JsonArray items = new JsonArray();
                for (JsonElement e : structure) {
                    JsonElement tag = e.getAsJsonObject().get("tag");
                    if (tag != null && !"khasra".equals(tag.getAsString())) items.add(e);
                }
                JsonObject out = status("success", "Structure loaded");
                out.add("data", items);
                send(ex, 200, out);
            } else if (post && name.equals("save")) {
                save(ex, path, type, body);
            } else if (post && name.equals("get_summary_user")) {
                summary(ex, parseQuery(new String(body, StandardCharsets.UTF_8)));
            } else if (post && name.equals("crash_report")) {
                synchronized (crashReports) { crashReports.add(new String(body, StandardCharsets.UTF_8)); }
                JsonObject out = new JsonObject();
                out.addProperty("status", "success");
                send(ex, 200, out);
            } else {
                send(ex, 404, status("error", "Not found"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, status("error", "Server error"));
        } finally {
            ex.close();
        }
    }

    // endregion

    // region Endpoints

    private void save(HttpExchange ex, String path, String type, byte[] body) throws IOException {
        String dataString;
        TreeMap<Integer, byte[]> pictures = new TreeMap<>();
        String boundary = type == null ? null : param(type, "boundary");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary != null) {
            dataString = null;
            for (Part p : parseMultipart(body, boundary)) {
                if (p.filename == null && "data_string".equals(p.name)) {
                    dataString = new String(p.content, StandardCharsets.UTF_8);
                } else if (p.filename != null) {
                    Matcher m = Pattern.compile("\\[(\\d+)]$").matcher(p.name == null ? "" : p.name);
                    pictures.put(m.find() ? Integer.parseInt(m.group(1)) : 10000 + pictures.size(), p.content);
                }
            }
        } else {
            dataString = parseQuery(new String(body, StandardCharsets.UTF_8)).get("data_string");
        }
        JsonObject data;
        try {
            JsonElement parsed = dataString == null ? null : new JsonParser().parse(dataString);
            data = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) { send(ex, 200, status("error", "Invalid data")); return; }
        if (refuse) { send(ex, 200, status("error", "Record refused")); return; }
        synchronized (records) { records.add(new Record(path, data, new ArrayList<>(pictures.values()))); }
        send(ex, 200, status("success", "Record saved"));
    }

    /**
     * Counts the held records of this IMEI per form. The app's month picker sends the first day
     * of each chosen month, so a To date on the 1st stands for that whole month; any other To
     * date is the last day counted. Both ends are inclusive.
     */
    private void summary(HttpExchange ex, Map<String, String> form) throws IOException {
        LocalDate from, to;
        try {
            from = LocalDate.parse(str(form.get("from_date")).trim());
            to = LocalDate.parse(str(form.get("to_date")).trim());
        } catch (RuntimeException e) {
            send(ex, 200, status("error", "Invalid dates"));
            return;
        }
        if (to.getDayOfMonth() == 1) to = to.withDayOfMonth(to.lengthOfMonth());
        String imei = str(form.get("imei"));
        TreeMap<String, Integer> counts = new TreeMap<>();
        for (Record r : records()) {
            JsonObject app = r.data.has("app_data") && r.data.get("app_data").isJsonObject() ? r.data.getAsJsonObject("app_data") : null;
            if (app == null || !imei.equals(text(app.get("imei_number"))) || text(app.get("date_time")).length() < 10) continue;
            LocalDate day;
            try {
                day = LocalDate.parse(text(app.get("date_time")).substring(0, 10));
            } catch (RuntimeException e) {
                continue;
            }
            if (day.isBefore(from) || day.isAfter(to)) continue;
            String formType = text(r.data.get("form_type"));
            String name = FORM_NAMES.containsKey(formType) ? FORM_NAMES.get(formType) : formType.isEmpty() ? "Other" : formType;
            counts.merge(name, 1, Integer::sum);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("name", e.getKey());
            row.addProperty("count", String.valueOf(e.getValue()));
            data.add(row);
        }
        JsonObject out = status("success", "Summary loaded");
        out.add("data", data);
        send(ex, 200, out);
    }

    // endregion

    // region Helpers

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String str(String s) { return s == null ? "" : s; }

    private static String text(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** Parses a query string or a form-urlencoded body (UTF-8). */
    private static Map<String, String> parseQuery(String q) {
        Map<String, String> map = new HashMap<>();
        if (q == null || q.isEmpty()) return map;
        try {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IOException | IllegalArgumentException e) {
            // a malformed escape leaves the rest unparsed
        }
        return map;
    }

    /** Reads a header parameter such as boundary=... or name="..." (quoted or not). */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static final class Part {
        String name, filename;
        byte[] content;
    }

    /** Splits a multipart/form-data body at its boundary; binary-safe (headers are read as ISO-8859-1). */
    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0) break;
            int hEnd = indexOf(body, headerEnd, start);
            if (hEnd < 0 || hEnd > next) { pos = next + 2; continue; }
            String headers = new String(body, start, hEnd - start, StandardCharsets.ISO_8859_1);
            Part p = new Part();
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    String name = param(line, "name"), filename = param(line, "filename");
                    p.name = name == null ? null : new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    p.filename = filename;
                }
            }
            int cStart = hEnd + headerEnd.length;
            p.content = Arrays.copyOfRange(body, cStart, Math.max(cStart, next));
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // endregion

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("CRS stub server listening on " + server.baseUrl() + API);
        Thread.currentThread().join();
    }
}
