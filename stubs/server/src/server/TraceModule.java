/*
 * Stand-in for the app's backend: footprints. A footprint is (user, target, trip time); the caller
 * adds one by hand (a city of the destination dictionary and a date), adds a batch read from photo
 * GPS data (each coordinate goes to the nearest dictionary place within 50 km, one footprint per
 * place and day), changes a footprint's date, deletes footprints, and reads the own list, the own
 * counts (countries and places), the friends' counts and the places with the resident flag, which
 * it can reset. Friends hear of new footprints through a "footprint_add" message.
 *
 * Tables:
 *   "footprint": userId (long), targetPoiId (string), tripTime ("yyyy-MM-dd HH:mm:ss"),
 *                createdAt (ms)
 *   "resident":  userId (long), targetPoiId (string)
 * Read from other modules: "target" (DestinationModule's dictionary), the friends (FriendModule),
 * "user".
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class TraceModule {

    /** Farthest distance from a photo's place to the dictionary place it is counted as. */
    static final double MAX_KM = 50;

    private static final Pattern TRIP_TIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?");

    private TraceModule() {
    }

    public static void register(Server s) {
        s.route("inner/api/v1/footprint/add_footprint", req -> {
            Map<String, Object> t = DestinationModule.target(s, req.require("targetPoiId", "请选择目的地"));
            if (t == null) throw new ApiError(404, "目的地不存在");
            String tripTime = tripTime(req.require("tripTime", "请选择日期"));
            add(s, req.userId(), t, tripTime);
            notifyFriends(s, req.userId(), String.valueOf(t.get("name")));
            return null;
        });
        s.route("inner/api/v1/footprint/add_batch_footprint", req -> {
            Object json = req.json("footprints");
            if (!(json instanceof List)) throw new ApiError(400, "没有足迹");
            long me = req.userId();
            Set<String> names = new LinkedHashSet<>();
            for (Object o : (List<?>) json) {
                if (!(o instanceof Map)) continue;
                Map<?, ?> p = (Map<?, ?>) o;
                Object lng = p.get("lng") != null ? p.get("lng") : p.get("lon");
                String time = p.get("tripTime") == null ? null : p.get("tripTime").toString();
                if (p.get("lat") == null || lng == null || time == null || !TRIP_TIME.matcher(time).matches()) continue;
                Map<String, Object> t = nearest(s, dbl(p.get("lat")), dbl(lng));
                if (t == null) continue;
                // 同一天同一地点只记一次
                String day = time.substring(0, 10);
                Object poiId = t.get("poiId");
                if (s.store.table("footprint").first(f -> LineModule.num(f.get("userId")) == me
                        && poiId.equals(f.get("targetPoiId")) && String.valueOf(f.get("tripTime")).startsWith(day)) != null) {
                    continue;
                }
                add(s, me, t, tripTime(time));
                names.add(String.valueOf(t.get("name")));
            }
            if (!names.isEmpty()) notifyFriends(s, me, String.join("、", names));
            return null;
        });
        s.route("inner/api/v1/footprint/footprint_list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : mine(s, req.userId())) {
                Map<String, Object> t = DestinationModule.target(s, f.get("targetPoiId"));
                if (t == null) continue;
                String time = String.valueOf(f.get("tripTime"));
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", String.valueOf(f.get("id")));
                o.put("poiId", t.get("poiId"));
                o.put("poiName", t.get("name"));
                o.put("image", t.get("image"));
                o.put("parentTargetNameList", t.get("targetNameList"));
                o.put("year", time.substring(0, 4));
                o.put("month", time.substring(5, 7));
                o.put("geo", t.get("geo"));
                list.add(o);
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("list", list);
            return o;
        });
        s.route("inner/api/v1/footprint/update_footprint", req -> {
            Map<String, Object> f = own(s, req, req.require("id", "缺少足迹"));
            f.put("tripTime", tripTime(req.require("tripTime", "请选择日期")));
            return null;
        });
        s.route("inner/api/v1/footprint/delete_footprint", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : req.require("ids", "请选择足迹").split(",")) {
                if (!id.trim().isEmpty()) rows.add(own(s, req, id.trim()));
            }
            for (Map<String, Object> f : rows) s.store.table("footprint").remove(f.get("id"));
            return null;
        });
        s.route("inner/api/v1/footprint/my_footprint_count", req -> count(s, req.userId()));
        s.route("inner/api/v1/footprint/friend_footprint_count", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (long friend : FriendModule.friendIds(s, req.userId())) rows.add(count(s, friend));
            return DestinationModule.page(req, rows);
        });
        s.route("inner/api/v1/footprint/footprint_common_list", req -> {
            long me = req.userId();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String poiId : places(s, me)) {
                Map<String, Object> t = DestinationModule.target(s, poiId);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("poiId", poiId);
                o.put("poiName", t == null ? "" : t.get("name"));
                o.put("resident", s.store.table("resident").first(r -> LineModule.num(r.get("userId")) == me
                        && poiId.equals(r.get("targetPoiId"))) != null);
                list.add(o);
            }
            return list;
        });
        s.route("inner/api/v1/footprint/reset_resident", req -> {
            long me = req.userId();
            Store.Table table = s.store.table("resident");
            for (Map<String, Object> r : table.where(r -> LineModule.num(r.get("userId")) == me)) table.remove(r.get("id"));
            for (String poiId : req.str("targetPoiIds", "").split(",")) {
                if (poiId.trim().isEmpty()) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("userId", me);
                r.put("targetPoiId", poiId.trim());
                table.insert(r);
            }
            return null;
        });
    }

    private static void add(Server s, long userId, Map<String, Object> target, String tripTime) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("userId", userId);
        f.put("targetPoiId", target.get("poiId"));
        f.put("tripTime", tripTime);
        f.put("createdAt", System.currentTimeMillis());
        s.store.table("footprint").insert(f);
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss", as "yyyy-MM-dd HH:mm:ss". */
    private static String tripTime(String text) throws ApiError {
        String t = text.trim();
        if (!TRIP_TIME.matcher(t).matches()) throw new ApiError(400, "日期格式不对");
        return t.length() == 10 ? t + " 00:00:00" : t;
    }

    /** The user's footprints, latest trip first. */
    private static List<Map<String, Object>> mine(Server s, long userId) {
        List<Map<String, Object>> rows = s.store.table("footprint").where(f -> LineModule.num(f.get("userId")) == userId);
        rows.sort(Comparator.comparing((Map<String, Object> f) -> String.valueOf(f.get("tripTime")))
                .thenComparingLong(f -> LineModule.num(f.get("id"))).reversed());
        return rows;
    }

    /** The caller's footprint of that id, else an error. */
    private static Map<String, Object> own(Server s, Req req, String id) throws ApiError {
        Map<String, Object> f = s.store.table("footprint").get(id);
        if (f == null || LineModule.num(f.get("userId")) != req.userId()) throw new ApiError(404, "足迹不存在");
        return f;
    }

    /** The distinct places of the user's footprints, latest trip first. */
    private static Set<String> places(Server s, long userId) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> f : mine(s, userId)) out.add(String.valueOf(f.get("targetPoiId")));
        return out;
    }

    /** The user's counts as the app's TraceCountInfo; all domestic places are one country. */
    private static Map<String, Object> count(Server s, long userId) {
        Set<String> places = places(s, userId);
        Set<String> countries = new LinkedHashSet<>();
        for (String poiId : places) {
            Map<String, Object> t = DestinationModule.target(s, poiId);
            while (t != null && t.get("parentPoiId") != null) t = DestinationModule.target(s, t.get("parentPoiId"));
            if (t != null) countries.add(Boolean.TRUE.equals(t.get("domestic")) ? "domestic" : String.valueOf(t.get("poiId")));
        }
        long last = 0;
        for (Map<String, Object> f : mine(s, userId)) last = Math.max(last, LineModule.num(f.get("createdAt")));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("countryCount", countries.size());
        o.put("targetCount", places.size());
        o.put("lastUpdateTime", last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(last)));
        o.put("user", LineModule.user(s, userId));
        return o;
    }

    /** The dictionary place (not a country or province) nearest the point, within MAX_KM. */
    private static Map<String, Object> nearest(Server s, double lat, double lng) {
        Map<String, Object> best = null;
        double bestKm = MAX_KM;
        for (Map<String, Object> t : s.store.table("target").where(t -> !"top".equals(t.get("level")) && t.get("geo") instanceof Map)) {
            Map<?, ?> geo = (Map<?, ?>) t.get("geo");
            double km = km(lat, lng, dbl(geo.get("lat")), dbl(geo.get("lng")));
            if (km <= bestKm) {
                best = t;
                bestKm = km;
            }
        }
        return best;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void notifyFriends(Server s, long me, String names) {
        for (long friend : FriendModule.friendIds(s, me)) MessageModule.add(s, friend, "footprint_add", me, names, null);
    }

    private static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? Double.NaN : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
