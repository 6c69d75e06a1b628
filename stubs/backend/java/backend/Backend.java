// Part of the stand-in for the app's backend: the HTTP core. Every request of the app reaches it through the
// JVM proxy settings; it routes by path only, ignoring the host the app's URL names.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.FieldAttributes;
import com.google.gson.ExclusionStrategy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    /** A route computes a reply: an object written as JSON, a Store.Blob written as a file, or null (404). */
    interface Route { Object handle(Req r) throws Exception; }

    /** Replies are written with the model classes' names; fields marked @Store.Own stay inside. */
    static final Gson JSON = new GsonBuilder().disableHtmlEscaping().addSerializationExclusionStrategy(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Store.Own.class) != null; }
        public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();

    private final Store store;
    private final HttpServer server;
    private final ServerSocket front;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private Backend() throws IOException {
        store = Store.load();
        AccountRoutes.add(this);
        ContentRoutes.add(this);
        StudyRoutes.add(this);
        VoteRoutes.add(this);
        ReadingRoutes.add(this);
        WorkRoutes.add(this);
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket(0, 50, lo);
        daemon(this::accept);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(front.getLocalPort()));
    }

    /** Starts a backend with a fresh store on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return front.getLocalPort(); }

    public Store store() { return store; }

    /** How many requests a route has answered. */
    public int hits(String route) { return hits.getOrDefault(route, 0); }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { }
        server.stop(0);
    }

    void route(String path, Route r) { routes.put(path, r); }

    /** A JSON object from key/value pairs, in order; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The readings_platform API's envelope: result "0" is success. */
    static Map<String, Object> ok(String message, Object... more) {
        Map<String, Object> m = obj("result", "0", "success", "true", "message", message);
        m.putAll(obj(more));
        return m;
    }

    static Map<String, Object> fail(String message, Object... more) {
        Map<String, Object> m = obj("result", "1", "success", "false", "message", message);
        m.putAll(obj(more));
        return m;
    }

    // ---- the front: com.sun.net.httpserver rejects raw spaces and raw UTF-8 in the request line, which the
    // JDK's HttpURLConnection sends as they are (e.g. "?systemNumbers= tz_", Chinese names). The front
    // percent-encodes them, asks for one request per connection, and pipes the rest through.

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                daemon(() -> pipe(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void pipe(Socket c) {
        try (Socket s = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort()); c) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, n = 0;
            while (n < 4 && (b = in.read()) >= 0) {          // up to the blank line after the headers
                head.write(b);
                n = (b == '\r' || b == '\n') ? n + 1 : 0;
            }
            String[] lines = new String(head.toByteArray(), StandardCharsets.UTF_8).split("\r\n");
            if (lines.length == 0 || lines[0].isEmpty()) return;
            StringBuilder out = new StringBuilder(fixRequestLine(lines[0])).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                String h = lines[i].toLowerCase();
                if (h.isEmpty() || h.startsWith("connection:") || h.startsWith("proxy-connection:") || h.startsWith("keep-alive:")) continue;
                out.append(lines[i]).append("\r\n");
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream so = s.getOutputStream();
            so.write(out.toString().getBytes(StandardCharsets.UTF_8));
            so.flush();
            daemon(() -> { try { in.transferTo(so); } catch (IOException ignored) { } });
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    /** "GET http://h/p?a= b&n=张三 HTTP/1.1" → "GET http://h/p?a=%20b&n=%E5%BC%A0%E4%B8%89 HTTP/1.1". */
    static String fixRequestLine(String line) {
        int first = line.indexOf(' '), last = line.lastIndexOf(" HTTP/");
        if (first < 0 || last <= first) return line;
        StringBuilder sb = new StringBuilder(line.substring(0, first + 1));
        byte[] uri = line.substring(first + 1, last).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < uri.length; i++) {
            int v = uri[i] & 0xff;
            boolean escape = v == '%' && !(i + 2 < uri.length && hex(uri[i + 1]) && hex(uri[i + 2]));
            if (escape || v <= 0x20 || v >= 0x7f || "\"<>\\^`{|}".indexOf(v) >= 0) sb.append(String.format("%%%02X", v));
            else sb.append((char) v);
        }
        return sb.append(line.substring(last)).toString();
    }

    private static boolean hex(byte b) { return Character.digit(b, 16) >= 0; }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        t.start();
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            Route route = routes.get(r.route);
            hits.merge(r.route, 1, Integer::sum);
            if (route == null && r.route.startsWith("files/")) route = q -> store.file(q.route.substring(6));
            Object reply = route == null ? null : route.handle(r);
            if (reply == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = ("no such page: " + r.path).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof Store.Blob) {
                type = ((Store.Blob) reply).type;
                body = ((Store.Blob) reply).bytes;
            } else {
                body = JSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");      // the front serves one request per connection
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** One request: its route key and its parameters from the query string, the body and the headers. */
    static class Req {
        final String path, route;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Store.Blob> files = new HashMap<>();
        private final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getRawPath() == null ? "/" : decode(ex.getRequestURI().getRawPath());
            route = routeKey(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) Multipart.parse(ct, body, params, files);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), params);
            String q = ex.getRequestURI().getRawQuery();
            Map<String, String> query = new HashMap<>();
            if (q != null) parseForm(q, query);
            query.forEach(params::putIfAbsent);
        }

        /** Strips the API prefixes: ".../readings_platform/jf/app/tz/readingspf/login" → "login". */
        static String routeKey(String path) {
            String p = path.replaceAll("^/+|/+$", "");
            for (String pre : new String[] {"readings_platform/jf/app/tz/readingspf/", "readings_platform/jf/readingspf/"}) {
                if (p.startsWith(pre)) return p.substring(pre.length());
            }
            return p.equals("readings_platform/jf/app/tz/readingspf") ? "" : p;
        }

        /** A parameter from the body, the query string or else a request header (a "cookie" may come as Cookie). */
        String p(String name) {
            String v = params.get(name);
            if (v == null) v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        int num(String name, int dflt) {
            try { return Integer.parseInt(p(name)); } catch (NumberFormatException e) { return dflt; }
        }

        static void parseForm(String s, Map<String, String> into) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                into.put(k.trim(), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {   // a stray '%' in raw text
                return s;
            }
        }
    }
}
