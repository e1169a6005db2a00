/*
 * Stand-in for the app's backend: the destination dictionary (countries, provinces, their cities
 * and districts, seeded from data/targets.json), the domestic and global top lists, the hot
 * destinations under a top target, destination search (plain and typed), the districts of a city
 * and the friends who have been to a destination.
 *
 * Table "target" (filled from the seed; read by other modules too): poiId, level ("top" | "city" |
 * "district"), domestic (Boolean), parentPoiId (null for a top target), name, nameRemark, image
 * (URL), geo ({lat,lng} or null), groupCode (initial letter), isHot (Boolean), poiGroup (0),
 * source ("MFW"), targetName (name of the top target), targetNameList (ancestor names, top first).
 * Read from other modules: "poi" (name, gatherTargetPoiId), "friend" (userId, friendUserId),
 * "footprint" (userId, targetPoiId), "line_member" and "zone" (lineId, gatherTargetPoiId).
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class DestinationModule {

    private DestinationModule() {
    }

    public static void register(Server s) {
        load(s);
        s.route("open/api/v1/dict/get_domestic_top_target", req -> wrap(null, tops(s, true)));
        s.route("open/api/v1/dict/get_global_top_target", req -> wrap(null, tops(s, false)));
        s.route("open/api/v1/dict/get_below_hot_target", req -> {
            String parent = req.require("targetPoiId", "缺少目的地");
            List<Map<String, Object>> list = new ArrayList<>();
            // 热门的排在前面
            for (Map<String, Object> t : children(s, parent)) if (Boolean.TRUE.equals(t.get("isHot"))) list.add(dest(t));
            for (Map<String, Object> t : children(s, parent)) if (!Boolean.TRUE.equals(t.get("isHot"))) list.add(dest(t));
            return wrap(null, list);
        });
        s.route("open/api/v1/poi/search_target", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : match(s, req.str("keyword"), null)) list.add(dest(t));
            return list;
        });
        s.route("open/api/v1/poi/search_target_v2", req -> searchExtend(s, req.str("keyword")));
        s.route("open/api/v1/poi/get_lowe_level_target_list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : children(s, req.require("targetPoiId", "缺少目的地"))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("poiId", t.get("poiId"));
                o.put("name", t.get("name"));
                list.add(o);
            }
            return list;
        });
        s.route("inner/api/v1/poi/get_visit_frend_list", req -> {
            String poiId = req.require("targetPoiId", "缺少目的地");
            List<Map<String, Object>> users = new ArrayList<>();
            for (long id : visitorIds(s, req.userId(), poiId)) {
                Map<String, Object> u = LineModule.user(s, id);
                users.add(u);
            }
            return page(req, users);
        });
    }

    // ---- the dictionary ----

    /** Loads the seed into table "target" once per server. */
    private static synchronized void load(Server s) {
        Store.Table table = s.store.table("target");
        if (!table.all().isEmpty()) return;
        String[] images = {image(s, 0x41B5C6), image(s, 0xF5A623), image(s, 0x7ED321), image(s, 0xD0021B)};
        int k = 0;
        for (Object o : (List<?>) Server.seed("targets")) {
            Map<?, ?> top = (Map<?, ?>) o;
            boolean domestic = Boolean.TRUE.equals(top.get("domestic"));
            String topName = (String) top.get("name");
            table.insert(row(top, "top", domestic, null, topName, new ArrayList<>(), images[k++ % images.length]));
            for (Object c : (List<?>) top.get("cities")) {
                Map<?, ?> city = (Map<?, ?>) c;
                List<String> names = new ArrayList<>();
                names.add(topName);
                table.insert(row(city, "city", domestic, (String) top.get("poiId"), topName, names, images[k++ % images.length]));
                Object districts = city.get("districts");
                if (!(districts instanceof List)) continue;
                for (Object d : (List<?>) districts) {
                    List<String> dNames = new ArrayList<>(names);
                    dNames.add((String) city.get("name"));
                    table.insert(row((Map<?, ?>) d, "district", domestic, (String) city.get("poiId"), topName, dNames, ""));
                }
            }
        }
    }

    private static Map<String, Object> row(Map<?, ?> seed, String level, boolean domestic, String parent,
                                           String targetName, List<String> targetNameList, String image) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("poiId", seed.get("poiId"));
        r.put("level", level);
        r.put("domestic", domestic);
        r.put("parentPoiId", parent);
        r.put("name", seed.get("name"));
        r.put("nameRemark", seed.get("nameRemark") == null ? "" : seed.get("nameRemark"));
        r.put("image", image);
        r.put("geo", seed.get("geo"));
        r.put("groupCode", seed.get("groupCode") == null ? "" : seed.get("groupCode"));
        r.put("isHot", Boolean.TRUE.equals(seed.get("isHot")));
        r.put("poiGroup", 0);
        r.put("source", "MFW");
        r.put("targetName", targetName);
        r.put("targetNameList", targetNameList);
        return r;
    }

    /** A small solid picture, stored once and served back, used as the seed's cover images. */
    public static String image(Server s, int rgb) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s.saveFile(out.toByteArray(), "png");
    }

    public static Map<String, Object> target(Server s, Object poiId) {
        if (poiId == null) return null;
        String id = String.valueOf(poiId);
        return s.store.table("target").first(t -> id.equals(t.get("poiId")));
    }

    private static List<Map<String, Object>> tops(Server s, boolean domestic) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : s.store.table("target").where(t -> "top".equals(t.get("level"))
                && Boolean.valueOf(domestic).equals(t.get("domestic")))) {
            list.add(dest(t));
        }
        return list;
    }

    private static List<Map<String, Object>> children(Server s, String parentPoiId) {
        return s.store.table("target").where(t -> parentPoiId.equals(t.get("parentPoiId")));
    }

    /** Targets whose name or remark holds the keyword (case ignored); level null: any level. */
    public static List<Map<String, Object>> match(Server s, String keyword, String level) {
        if (keyword == null) return new ArrayList<>();
        String kw = keyword.trim().toLowerCase();
        return s.store.table("target").where(t -> (level == null || level.equals(t.get("level")))
                && (String.valueOf(t.get("name")).toLowerCase().contains(kw)
                || String.valueOf(t.get("nameRemark")).toLowerCase().contains(kw)));
    }

    /** A target as the app's DestinationInfo. */
    public static Map<String, Object> dest(Map<String, Object> t) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"poiId", "name", "nameRemark", "image", "geo", "groupCode", "isHot",
                "targetName", "targetNameList", "poiGroup", "source"}) {
            o.put(k, t.get(k));
        }
        return o;
    }

    /**
     * The first non-empty of: cities by name ("target"), the cities of a matching country or
     * province ("topLink"), the cities of matching places ("spotLink"); else "empty".
     */
    private static Map<String, Object> searchExtend(Server s, String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : match(s, keyword, "city")) list.add(dest(t));
        if (!list.isEmpty()) return wrap("target", list);
        for (Map<String, Object> top : match(s, keyword, "top")) {
            for (Map<String, Object> t : children(s, (String) top.get("poiId"))) list.add(dest(t));
        }
        if (!list.isEmpty()) return wrap("topLink", list);
        Set<String> cities = new LinkedHashSet<>();
        for (Map<String, Object> d : match(s, keyword, "district")) cities.add((String) d.get("parentPoiId"));
        for (Map<String, Object> p : s.store.table("poi").all()) {
            if (keyword != null && String.valueOf(p.get("name")).contains(keyword.trim()) && p.get("gatherTargetPoiId") != null) {
                cities.add(String.valueOf(p.get("gatherTargetPoiId")));
            }
        }
        for (String id : cities) {
            Map<String, Object> t = target(s, id);
            if (t != null) list.add(dest(t));
        }
        return list.isEmpty() ? wrap("empty", list) : wrap("spotLink", list);
    }

    // ---- visitors ----

    /**
     * The caller's friends who have a footprint at the destination (or one of its cities) or a line
     * that passes it.
     */
    public static Set<Long> visitorIds(Server s, long me, String poiId) {
        Set<String> places = new LinkedHashSet<>();
        places.add(poiId);
        for (Map<String, Object> c : children(s, poiId)) places.add((String) c.get("poiId"));
        Set<Long> out = new LinkedHashSet<>();
        for (long friend : friendIds(s, me)) {
            boolean seen = s.store.table("footprint").first(f -> LineModule.num(f.get("userId")) == friend
                    && places.contains(String.valueOf(f.get("targetPoiId")))) != null;
            if (!seen) {
                for (Map<String, Object> m : s.store.table("line_member").where(m -> LineModule.num(m.get("userId")) == friend)) {
                    Object lineId = m.get("lineId");
                    if (s.store.table("zone").first(z -> lineId.equals(z.get("lineId"))
                            && places.contains(String.valueOf(z.get("gatherTargetPoiId")))) != null) {
                        seen = true;
                        break;
                    }
                }
            }
            if (seen) out.add(friend);
        }
        return out;
    }

    private static Set<Long> friendIds(Server s, long me) {
        Set<Long> out = new LinkedHashSet<>();
        for (Map<String, Object> f : s.store.table("friend").all()) {
            long a = LineModule.num(f.get("userId")), b = LineModule.num(f.get("friendUserId"));
            if (a == me) out.add(b);
            else if (b == me) out.add(a);
        }
        return out;
    }

    // ---- small helpers ----

    /** {type, list} as the app's DestinationListWrapper (type left out when null). */
    private static Map<String, Object> wrap(String type, List<Map<String, Object>> list) {
        Map<String, Object> o = new LinkedHashMap<>();
        if (type != null) o.put("type", type);
        o.put("count", list.size());
        o.put("list", list);
        return o;
    }

    /** One page of rows by startIndex and itemCount: {count, list}. */
    public static Map<String, Object> page(Req req, List<Map<String, Object>> rows) {
        int start = (int) req.num("startIndex", 0);
        int count = (int) req.num("itemCount", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + count; i++) list.add(rows.get(i));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("count", list.size());
        o.put("list", list);
        return o;
    }
}
