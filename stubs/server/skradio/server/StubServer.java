package skradio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backends, which can't be had here: one local HTTP server (JDK httpserver)
 * that answers the current JSON API under /client/... (ClientApi, UserApi) and serves the files the
 * data points at (Media). Routes are a plain map of path -> handler; other API families (the old
 * admin.php form posts) are added the same way with route(). State lives in store().
 *
 * Start: StubServer.start(0) in a test, or
 * mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=skradio.server.StubServer [-Dskradio.port=8080]
 */
public class StubServer {

    /** Answers one request: the returned object is written as JSON, or sent as is when it is a Raw. */
    public interface Handler { Object handle(Request r) throws Exception; }

    public static class Raw {
        public final int status;
        public final String type;
        public final byte[] bytes;
        public Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
    }

    /** Thrown by a handler: body is the whole answer (sent with HTTP 200, the app reads its codes). */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final Object body;
        public Fail(String message, Object body) { super(message); this.body = body; }
    }

    public static class Part { public String name, fileName, type; public byte[] bytes; }

    public static class Request {
        public String method, path, query;
        public final Map<String, String> headers = new LinkedHashMap<>(); // lower-case names
        public byte[] raw;
        public JsonObject body = new JsonObject(); // JSON body, or form / query fields as strings
        public final Map<String, Part> parts = new LinkedHashMap<>();

        public String header(String name) { return headers.get(name.toLowerCase()); }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public String str(String key, String def) { String s = str(key); return s == null ? def : s; }

        public int num(String key, int def) {
            String s = str(key);
            try { return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim()); }
            catch (NumberFormatException e) { return def; }
        }

        public boolean has(String key) { return str(key) != null; }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    /** The old API's areas (OldApi), by class. */
    final Map<Class<?>, OldApi> apis = new LinkedHashMap<>();
    /** "METHOD /path" of every request, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(baseUrl());
        new ClientApi(this).register();
        new UserApi(this).register();
        new Media(this).register();
        new OldMainApi(this).register();
        new OldMyApi(this).register();
        new OldCollegeApi(this).register();
        new OldHomeApi(this).register();
        new ShortVideoApi(this).register();
        new LiveApi(this).register();
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void route(String path, Handler h) { routes.put(path, h); }

    /** The old API's area of this class, to read or change its state. */
    public <T extends OldApi> T api(Class<T> area) { return area.cast(apis.get(area)); }

    /** Handler for every path under prefix (e.g. "/static/"). */
    public void prefix(String prefix, Handler h) { prefixes.put(prefix, h); }

    public static void main(String[] args) throws InterruptedException {
        // under mvn exec:java use -Dskradio.port=N: -Dexec.args would also reach the build's own exec step
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("skradio.port", 8080));
        System.out.println("skradio stub server on " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Request r = read(ex);
            calls.add(r.method + " " + r.path);
            Handler h = routes.get(r.path);
            if (h == null)
                for (Map.Entry<String, Handler> e : prefixes.entrySet())
                    if (r.path.startsWith(e.getKey())) h = e.getValue();
            Object out;
            if (h == null) {
                out = new Raw(404, "text/plain; charset=utf-8", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    synchronized (store) { out = h.handle(r); }
                } catch (Fail f) {
                    out = f.body;
                }
            }
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            if (raw.bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(raw.bytes); }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } finally {
            ex.close();
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
            if (!e.getValue().isEmpty()) r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        try (InputStream in = ex.getRequestBody()) { r.raw = readAll(in); }
        if (r.query != null) form(r.body, r.query);
        String type = r.header("Content-Type") == null ? "" : r.header("Content-Type");
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (type.contains("multipart/") || text.startsWith("--")) {
            multipart(r, type);
        } else if (text.startsWith("{")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) r.body.add(e.getKey(), e.getValue());
        } else if (!text.isEmpty()) {
            form(r.body, text);
        }
        return r;
    }

    private static void form(JsonObject into, String text) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: file parts go to parts, plain fields to body. */
    private static void multipart(Request r, String type) {
        String boundary = null;
        int b = type.indexOf("boundary=");
        if (b >= 0) boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(r.raw, StandardCharsets.ISO_8859_1); // byte-for-byte
        if (boundary == null) {
            int eol = all.indexOf("\r\n");
            if (!all.startsWith("--") || eol < 0) return;
            boundary = all.substring(2, eol);
        }
        String sep = "--" + boundary;
        int pos = all.indexOf(sep);
        while (pos >= 0) {
            int start = pos + sep.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + sep, start);
            if (next < 0) break;
            String chunk = all.substring(start + 2, next);
            int split = chunk.indexOf("\r\n\r\n");
            if (split >= 0) {
                Part p = new Part();
                for (String line : chunk.substring(0, split).split("\r\n")) {
                    String low = line.toLowerCase();
                    if (low.startsWith("content-disposition:")) {
                        p.name = param(line, "name");
                        p.fileName = param(line, "filename");
                    } else if (low.startsWith("content-type:")) {
                        p.type = line.substring(13).trim();
                    }
                }
                p.bytes = chunk.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (p.name != null) {
                    if (p.fileName != null) r.parts.put(p.name, p);
                    else r.body.addProperty(p.name, new String(p.bytes, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String param(String line, String key) {
        int i = line.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        int e = line.indexOf('"', s);
        return e < 0 ? null : new String(line.substring(s, e).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
