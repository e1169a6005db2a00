/*
 * Stand-in for the app's backend: one request, its parameters (query string, url-encoded form and
 * multipart text parts together), its uploaded files and the caller.
 */
package server;

import java.util.HashMap;
import java.util.Map;

public final class Req {
    public final String path;
    public final String rawQuery;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();
    public String token;
    /** The caller's row in table "user"; null when no valid token came. */
    public Map<String, Object> user;
    /** HTTP status of the answer; 200 unless a handler sets another. */
    public int httpStatus = 200;
    /** Headers of the answer a handler adds, e.g. Location with status 302. */
    public final Map<String, String> headers = new HashMap<>();

    Req(String path, String rawQuery) {
        this.path = path;
        this.rawQuery = rawQuery;
    }

    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The parameter, or null when it is absent or empty. */
    public String str(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** The parameter, or an error with the given message when it is absent or empty. */
    public String require(String name, String message) throws ApiError {
        String v = str(name);
        if (v == null) throw new ApiError(400, message);
        return v;
    }

    public long num(String name, long def) {
        String v = str(name);
        if (v == null) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A parameter that holds JSON text, parsed; null when absent. */
    public Object json(String name) {
        String v = str(name);
        return v == null ? null : Json.parse(v);
    }

    /** The caller's user id (only on inner/ paths, where a user is guaranteed). */
    public long userId() {
        return ((Number) user.get("userId")).longValue();
    }
}
