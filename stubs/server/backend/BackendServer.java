// Stand-in for the app's backend (not reachable here): HTTP API on port 80 for every host the client names, stored files, chat socket on 8088.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Tests call {@link #start()} (it starts once per JVM; its threads are daemons); the start command runs {@link #main}.
 * System properties: backend.data (default stubs/server/park.json, relative to the working directory),
 * backend.httpPort (80), backend.chatPort (8088). State lives in memory, seeded from the data file.
 */
public final class BackendServer {
    interface Route {
        Object run(Req r) throws Exception;
    }

    /** Thrown when userId and tokenKey do not match: the reply is resultCode -1. */
    static final class Denied extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    /** A non-JSON reply (HTML page). */
    static final class Page {
        final byte[] body;

        Page(String html) {
            body = html.getBytes(StandardCharsets.UTF_8);
        }
    }

    static final Object LOCK = new Object();
    /** Routes by the path after the context root. */
    static final Map<String, Route> PATHS = new HashMap<>();
    /** Routes of /api/apiService.action by its method parameter. */
    static final Map<String, Route> METHODS = new HashMap<>();
    private static final Set<String> ROOTS = Set.of("app", "OctWisdom", "wisdom", "ParkWisdom", "ParkService", "Wisdom", "SmartScenic");
    private static final Pattern FILE = Pattern.compile("/(?:fileattach|attachments)/(.+)");
    private static final String JSON = "application/json;charset=UTF-8";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(10000);
    private static boolean started;
    private static long lastTime;

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        // The flag is JVM-wide: test class loaders may each load this class, but the ports can be bound only once.
        if (started || Boolean.getBoolean("backend.running")) return;
        try {
            Path data = Path.of(System.getProperty("backend.data", "stubs/server/park.json"));
            Map<String, Object> park = (Map<String, Object>) Json.parse(Files.readString(data));
            Scenic.init(park);
            Users.init(park);
            Social.init();
            Chat.init();
            seedFiles(park);
            PATHS.put("/api/ApiUploadFileAction.action", BackendServer::upload);
            HttpServer http = HttpServer.create(new InetSocketAddress(Integer.getInteger("backend.httpPort", 80)), 50);
            http.createContext("/", BackendServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            ServerSocket chat = new ServerSocket(Integer.getInteger("backend.chatPort", 8088));
            // Threads inherit the daemon flag, so the HTTP dispatcher started here is one too.
            Thread t = new Thread(() -> {
                http.start();
                Chat.serve(chat);
            }, "backend");
            t.setDaemon(true);
            t.start();
            started = true;
            System.setProperty("backend.running", "true");
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Matcher f = FILE.matcher(r.path);
            if (f.find()) {
                byte[] b = FILES.get(Req.dec(f.group(1)));
                if (b == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, type(f.group(1)), b);
                return;
            }
            Route route = r.path.equals("/api/apiService.action") ? METHODS.get(String.valueOf(r.get("method"))) : PATHS.get(r.path);
            if (route == null && (r.path.endsWith("/") || r.path.endsWith(".html"))) route = Scenic::home;
            if (route == null) {
                send(ex, 404, JSON, Json.write(fail("no such call: " + r.path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            try {
                synchronized (LOCK) {
                    out = route.run(r);
                }
            } catch (Denied d) {
                out = env(-1, null, "登录已失效，请重新登录");
            }
            if (out instanceof Page) send(ex, 200, "text/html;charset=UTF-8", ((Page) out).body);
            else send(ex, 200, JSON, Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, JSON, Json.write(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** One request: the path after the context root, every name/value pair in order (query, then body), uploaded files. */
    static final class Req {
        final String path;
        final List<String[]> pairs = new ArrayList<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            String p = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            int s = p.indexOf('/', 1);
            path = s > 0 && ROOTS.contains(p.substring(1, s)) ? p.substring(s) : p;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String q) {
            if (q == null) return;
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                pairs.add(new String[] {dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1))});
            }
        }

        private void multipart(byte[] body, String type) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) return;
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] gap = {'\r', '\n', '\r', '\n'};
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, gap, start);
                if (next < 0 || head < 0 || head > next) break;
                String h = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                String name = attr(h, "name"), file = attr(h, "filename");
                if (file != null) {
                    files.put(name, data);
                    fileNames.put(name, file);
                } else if (name != null) {
                    pairs.add(new String[] {name, new String(data, StandardCharsets.UTF_8)});
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** The first value of a named field, or null. */
        String get(String name) {
            for (String[] p : pairs) if (p[0].equals(name)) return p[1];
            return null;
        }

        /** The n-th (from 1) "params" value, "" when absent or empty. */
        String p(int n) {
            int k = 0;
            for (String[] p : pairs) if (p[0].equals("params") && ++k == n) return p[1];
            return "";
        }

        /** The n-th "params" value trimmed, or null when it is empty or the text "null" (meaning: absent / unchanged). */
        String v(int n) {
            String s = p(n).trim();
            return s.isEmpty() || s.equals("null") ? null : s;
        }

        /** The caller named by the userId and tokenKey fields; throws Denied when they do not match. */
        Users.User user() {
            return Users.auth(get("userId"), get("tokenKey"));
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The reply envelope: always all three keys. */
    static Map<String, Object> env(int code, Object result, String error) {
        return obj("resultCode", code, "result", result, "errorMessage", error);
    }

    static Map<String, Object> ok(Object result) {
        return env(0, result, null);
    }

    static Map<String, Object> fail(String error) {
        return env(1, null, error);
    }

    static long id() {
        return SEQ.incrementAndGet();
    }

    /** The clock, strictly increasing so that two records never share a time (a test's clock may stand still). */
    static synchronized long now() {
        return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    }

    static long num(Object s, long dflt) {
        try {
            return s == null ? dflt : Long.parseLong(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    /** A page of a list: page numbers from 1; an empty list past the end. */
    static <T> List<T> page(List<T> all, String page, String size) {
        int n = (int) Math.max(1, num(page, 1)), s = (int) Math.max(1, num(size, 10));
        int from = Math.min(all.size(), (n - 1) * s);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + s)));
    }

    // ---- files: uploads kept in memory, seeded pictures and sounds generated once ----

    private static Object upload(Req r) {
        byte[] data = r.files.get("uploadFile");
        if (data == null || data.length == 0) return fail("没有上传文件");
        String ext = r.get("fileContentType");
        String name = r.fileNames.get("uploadFile");
        if ((ext == null || ext.isBlank()) && name.lastIndexOf('.') >= 0) ext = name.substring(name.lastIndexOf('.'));
        ext = ext != null && ext.trim().matches("\\.?[A-Za-z0-9]{1,5}") ? (ext.trim().startsWith(".") ? "" : ".") + ext.trim() : "";
        String path = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + id() + ext.toLowerCase();
        FILES.put(path, data);
        return ok("/" + path);
    }

    private static void seedFiles(Object v) throws IOException {
        if (v instanceof Map) {
            for (Object o : ((Map<?, ?>) v).values()) seedFiles(o);
        } else if (v instanceof List) {
            for (Object o : (List<?>) v) seedFiles(o);
        } else if (v instanceof String && ((String) v).startsWith("/")) {
            String p = (String) v, t = type(p);
            if (t.startsWith("image/")) FILES.put(p.substring(1), picture(p, t.equals("image/png") ? "png" : "jpg"));
            else if (t.equals("audio/wav")) FILES.put(p.substring(1), silence());
        }
    }

    /** A small solid-colour picture, its colour taken from the path. */
    private static byte[] picture(String seed, String format) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, format, o);
        return o.toByteArray();
    }

    /** One second of silence, 8 kHz 8-bit mono WAV. */
    private static byte[] silence() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "wav": return "audio/wav";
            case "3gp": case "amr": return "audio/3gpp";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }
}
