/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK only, state in
 * memory) that answers every endpoint the app calls. Paths are matched without the host and without
 * the leading "/tls"; answers are {"code":0,"message":"ok","data":...}; "inner/" paths need the
 * header (or field) "token" of a logged-in user, else code 401. Each area registers its endpoints in
 * a class server.*Module with a static register(Server).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Server {
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** What a handler returns to answer with a file's bytes instead of JSON. */
    public static final class Raw {
        final byte[] body;
        final String contentType;

        public Raw(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static Server sShared;

    public final Store store = new Store();
    private final Map<String, Handler> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, Long> mTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private final HttpServer mHttp;

    private Server(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::serve);
        mHttp.setExecutor(Executors.newFixedThreadPool(4));
        route("inner/api/v1/system/image/upload", this::upload);
        route("inner/api/v1/user/upload_avatar", this::upload);
        registerModules();
        mHttp.start();
    }

    /** Starts a server on the given port (0: a free one) on the loopback address. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    /** The server of this JVM, started on first use; points the app at it through its settings. */
    public static synchronized Server shared() {
        if (sShared == null) {
            try {
                sShared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", sShared.apiBase());
            System.setProperty("web.base.url", sShared.webBase());
        }
        return sShared;
    }

    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server at " + s.apiBase());
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public String webBase() {
        return "http://127.0.0.1:" + port();
    }

    public String apiBase() {
        return webBase() + "/tls/";
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** Registers an endpoint; path is what follows "/tls/", e.g. "open/api/v1/account/login". */
    public void route(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    /** Issues a new token for the user row (which must hold "userId"). */
    public String issueToken(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, ((Number) user.get("userId")).longValue());
        return token;
    }

    public void revokeToken(String token) {
        if (token != null) mTokens.remove(token);
    }

    /** The user row of a token, or null. */
    public Map<String, Object> userFor(String token) {
        Long id = token == null ? null : mTokens.get(token);
        return id == null ? null : store.table("user").first(u -> id.equals(((Number) u.get("userId")).longValue()));
    }

    /** Stores uploaded bytes and answers the absolute URL they are served back at. */
    public String saveFile(byte[] bytes, String ext) {
        String name = UUID.randomUUID().toString().replace("-", "") + "." + ext;
        mFiles.put(name, bytes);
        return webBase() + "/files/" + name;
    }

    /** Seed data for what the app can't create: stubs/server/data/NAME.json, parsed. */
    public static Object seed(String name) {
        File f = new File(System.getProperty("server.data", "stubs/server/data"), name + ".json");
        try {
            return Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + f, e);
        }
    }

    private Object upload(Req req) throws ApiError {
        Req.Upload file = req.files.get("file");
        if (file == null || file.bytes.length == 0) {
            // upload failures go out as a non-2xx status: the app's uploader then reports failure
            req.httpStatus = 400;
            throw new ApiError(400, "没有上传文件");
        }
        String name = file.fileName == null ? "" : file.fileName;
        int dot = name.lastIndexOf('.');
        return saveFile(file.bytes, dot >= 0 ? name.substring(dot + 1) : "jpg");
    }

    private void registerModules() {
        try {
            URL dir = Server.class.getResource("/server/");
            File[] files = dir == null ? null : new File(dir.toURI()).listFiles();
            if (files == null) return;
            for (File f : files) {
                String n = f.getName();
                if (n.endsWith("Module.class") && !n.contains("$")) {
                    Class.forName("server." + n.substring(0, n.length() - 6))
                            .getMethod("register", Server.class).invoke(null, this);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("registering modules", e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            path = path.replaceFirst("^/+", "").replaceFirst("^tls/", "");
            if (path.startsWith("files/") && mFiles.containsKey(path.substring(6))) {
                byte[] b = mFiles.get(path.substring(6));
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".pdf") ? "application/pdf"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                return;
            }
            Req req = new Req(path, ex.getRequestURI().getRawQuery());
            parseQuery(req.rawQuery, req);
            readBody(ex, req);
            req.token = ex.getRequestHeaders().getFirst("token");
            if (req.token == null || req.token.isEmpty()) req.token = req.str("token");
            req.user = userFor(req.token);
            Map<String, Object> env = new LinkedHashMap<>();
            Handler h = mRoutes.get(path);
            if (h == null) {
                req.httpStatus = 404;
                env.put("code", 404);
                env.put("message", "没有这个接口: " + path);
                env.put("data", null);
            } else if (path.startsWith("inner/") && req.user == null) {
                env.put("code", 401);
                env.put("message", "登录已失效，请重新登录");
                env.put("data", null);
            } else {
                try {
                    Object data = h.handle(req);
                    if (data instanceof Raw) {
                        Raw raw = (Raw) data;
                        ex.getResponseHeaders().set("Content-Type", raw.contentType);
                        ex.sendResponseHeaders(200, raw.body.length);
                        ex.getResponseBody().write(raw.body);
                        return;
                    }
                    env.put("code", 0);
                    env.put("message", "ok");
                    env.put("data", data);
                } catch (ApiError e) {
                    env.put("code", e.code);
                    env.put("message", e.getMessage());
                    env.put("data", null);
                }
            }
            byte[] out = Json.write(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            req.headers.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(req.httpStatus, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] out = ("{\"code\":500,\"message\":\"" + e + "\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static void parseQuery(String q, Req req) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                req.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                req.params.put(k, v);
            }
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        byte[] body = buf.toByteArray();
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                String ct = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                }
                req.files.put(name, new Req.Upload(fileName, ct, content));
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
