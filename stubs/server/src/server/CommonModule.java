/*
 * Stand-in for the app's backend: the latest app release, with its APK served back as a file. The
 * seed (data/version.json) is the installed version; a newer release is a later row of "version".
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonModule {
    private CommonModule() {
    }

    public static void register(Server s) {
        Map<String, Object> release = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) Server.seed("version")).entrySet()) {
            release.put(String.valueOf(e.getKey()), e.getValue());
        }
        release.put("fileUrl", s.saveFile(("release " + release.get("versionName")).getBytes(StandardCharsets.UTF_8), "apk"));
        s.store.table("version").insert(release);
        s.route("inner/api/v1/common/check_android_version_info", req -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> v : s.store.table("version").all()) latest = v;
            Map<String, Object> out = new LinkedHashMap<>(latest);
            out.remove("id");
            return out;
        });
    }
}
