/*
 * Stand-in for the app's backend: the travel log of a line ("travels", one per line, made when it
 * is first read) and its entries ("shows": photos and/or text, a time and a position). Members of
 * the line add entries; an entry is changed by its uploader and deleted by its uploader or the
 * line's owner; the owner writes the log's note and publishes it. Also answers the places of a
 * zone or day to choose an entry's position from.
 *
 * Tables:
 *   "travels":      lineId, note, title, coverImage, startTime, memberCount (int), perCost (int),
 *                   publishState (int, 1 = published), submitTime (long ms), upvoteCount,
 *                   commentCount (int); the store's "id" is the travelsId
 *   "travels_show": travelsId (long), zoneId, dayId (the section), sort (int, order in its
 *                   section), userId (long, the uploader), note, postImageList (list of URLs),
 *                   actionTime (long ms, 0 = none), lineNode (map as the app's LineDetailNode, or
 *                   null), upvoteCount, commentCount (int), createTime (long ms)
 * Read from other modules: "line", "line_member", "node" (LineModule's tables); writes messages
 * travels_publish and travels_update to the other members through MessageModule.add.
 */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TravelsModule {

    private TravelsModule() {
    }

    public static void register(Server s) {
        s.route("inner/api/v2/travels/get_travels_detail", req -> {
            Map<String, Object> line = BillModule.memberLine(s, req, req.require("lineId", "缺少行程"));
            return detail(s, line, travelsOf(s, (String) line.get("lineId")));
        });
        s.route("inner/api/v1/travels/save_travels", req -> {
            Map<String, Object> travels = travels(s, req);
            ownerOf(s, req, travels);
            travels.put("note", req.str("note", ""));
            return null;
        });
        s.route("inner/api/v2/travels/save_travels_show", req -> saveShow(s, req));
        s.route("inner/api/v2/travels/delete_travels_show", req -> {
            Map<String, Object> show = s.store.table("travels_show").get(req.require("id", "缺少游记"));
            if (show == null) throw new ApiError(404, "游记不存在");
            Map<String, Object> travels = s.store.table("travels").get(show.get("travelsId"));
            Map<String, Object> line = s.store.table("line").get(travels.get("lineId"));
            if (LineModule.num(show.get("userId")) != req.userId() && LineModule.num(line.get("createUserId")) != req.userId()) {
                throw new ApiError(403, "只能删除自己的游记");
            }
            s.store.table("travels_show").remove(show.get("id"));
            return null;
        });
        s.route("inner/api/v1/travels/publish_travels", req -> {
            Map<String, Object> travels = travels(s, req);
            ownerOf(s, req, travels);
            travels.put("title", req.require("title", "请填写游记名称"));
            travels.put("coverImage", req.str("coverImage", ""));
            travels.put("startTime", req.str("startTime", ""));
            travels.put("memberCount", (int) req.num("memberCount", 0));
            travels.put("perCost", (int) req.num("perCost", 0));
            if (LineModule.num(travels.get("publishState")) != 1) travels.put("submitTime", System.currentTimeMillis());
            travels.put("publishState", 1);
            tell(s, req, travels, "travels_publish", "发布了游记「" + travels.get("title") + "」");
            return null;
        });
        s.route("inner/api/v1/line/get_zone_poi_list", req -> places(s, req, "zoneId", req.require("zoneId", "缺少目的地"), "sort"));
        s.route("inner/api/v1/line/get_day_poi_list", req -> places(s, req, "dayId", req.require("dayId", "缺少日程"), "daySort"));
    }

    // ---- the log ----

    /** The line's log, made on first use. */
    private static Map<String, Object> travelsOf(Server s, String lineId) {
        synchronized (s.store.table("travels")) {
            Map<String, Object> t = s.store.table("travels").first(r -> lineId.equals(r.get("lineId")));
            if (t == null) {
                t = new LinkedHashMap<>();
                t.put("lineId", lineId);
                t.put("note", "");
                t.put("title", "");
                t.put("coverImage", "");
                t.put("startTime", "");
                t.put("memberCount", 0);
                t.put("perCost", 0);
                t.put("publishState", 0);
                t.put("submitTime", 0L);
                t.put("upvoteCount", 0);
                t.put("commentCount", 0);
                s.store.table("travels").insert(t);
            }
            return t;
        }
    }

    /** The log named by "travelsId", whose line the caller is a member of. */
    private static Map<String, Object> travels(Server s, Req req) throws ApiError {
        Map<String, Object> t = s.store.table("travels").get(req.require("travelsId", "缺少游记"));
        if (t == null) throw new ApiError(404, "游记不存在");
        BillModule.memberLine(s, req, (String) t.get("lineId"));
        return t;
    }

    private static void ownerOf(Server s, Req req, Map<String, Object> travels) throws ApiError {
        Map<String, Object> line = s.store.table("line").get(travels.get("lineId"));
        if (LineModule.num(line.get("createUserId")) != req.userId()) throw new ApiError(403, "只有行程创建者可以操作");
    }

    /** The log as the app's TravelsInfo: one section per zone (list) or per day (daylist). */
    private static Map<String, Object> detail(Server s, Map<String, Object> line, Map<String, Object> travels) {
        Map<String, Object> item = LineModule.listItem(s, line);
        String type = (String) line.get("type");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", travels.get("id"));
        o.put("lineId", line.get("lineId"));
        o.put("type", type);
        for (String k : new String[]{"title", "note", "coverImage", "startTime", "memberCount", "perCost",
                "publishState", "upvoteCount", "commentCount"}) {
            o.put(k, travels.get(k));
        }
        o.put("imGroupId", line.get("imGroupId"));
        o.put("ownerUser", item.get("createUser"));
        o.put("passDestinations", item.get("passDestinations"));
        List<Map<String, Object>> sections = new ArrayList<>();
        boolean byDay = "day".equals(type);
        for (Map<String, Object> g : LineModule.gethers(s, line, type)) {
            Map<String, Object> sec = new LinkedHashMap<>();
            for (String k : new String[]{"gatherTargetPoiId", "zoneId", "name", "nameRemark", "dayId", "zoneNameSort", "currentDate"}) {
                if (g.get(k) != null) sec.put(k, g.get(k));
            }
            List<Map<String, Object>> shows = new ArrayList<>();
            for (Map<String, Object> show : section(s, travels.get("id"), byDay ? "dayId" : "zoneId", g.get(byDay ? "dayId" : "zoneId"))) {
                shows.add(showView(s, show));
            }
            sec.put("travelsShowList", shows);
            sections.add(sec);
        }
        o.put(byDay ? "daylist" : "list", sections);
        return o;
    }

    // ---- the entries ----

    private static Object saveShow(Server s, Req req) throws ApiError {
        Map<String, Object> travels = travels(s, req);
        Map<String, Object> show;
        if (req.str("id") == null) {
            if (req.str("postImage") == null && req.str("note") == null) throw new ApiError(400, "内容不能为空");
            show = new LinkedHashMap<>();
            show.put("travelsId", travels.get("id"));
            show.put("zoneId", req.str("lineZoneId"));
            show.put("dayId", req.str("lineDayId"));
            show.put("userId", req.userId());
            show.put("postImageList", new ArrayList<String>());
            show.put("note", "");
            show.put("actionTime", 0L);
            show.put("lineNode", null);
            show.put("upvoteCount", 0);
            show.put("commentCount", 0);
            show.put("createTime", System.currentTimeMillis());
        } else {
            show = s.store.table("travels_show").get(req.str("id"));
            if (show == null || !travels.get("id").equals(show.get("travelsId"))) throw new ApiError(404, "游记不存在");
            if (LineModule.num(show.get("userId")) != req.userId()) throw new ApiError(403, "只能修改自己的游记");
        }
        // 只改动传来的字段
        if (req.str("postImage") != null) show.put("postImageList", new ArrayList<>(Arrays.asList(req.str("postImage").split(","))));
        if (req.str("note") != null) show.put("note", req.str("note"));
        if (req.str("actionTime") != null) {
            try {
                show.put("actionTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(req.str("actionTime")).getTime());
            } catch (ParseException e) {
                throw new ApiError(400, "时间格式不正确");
            }
        }
        if (req.str("nodeId") != null || req.str("poiId") != null) show.put("lineNode", node(s, req));
        if (show.get("id") == null) {
            // 插在 preTravelsShowId 之后，没有则排在本段最前
            String key = show.get("dayId") != null ? "dayId" : "zoneId";
            List<Map<String, Object>> list = section(s, travels.get("id"), key, show.get(key));
            int at = 0;
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(list.get(i).get("id")).equals(req.str("preTravelsShowId"))) at = i + 1;
            }
            s.store.table("travels_show").insert(show);
            list.add(at, show);
            for (int i = 0; i < list.size(); i++) list.get(i).put("sort", i);
            tell(s, req, travels, "travels_update", "更新了游记");
        }
        return showView(s, show);
    }

    /** A message to the line's other members; content follows the actor's nickname. */
    private static void tell(Server s, Req req, Map<String, Object> travels, String kind, String content) {
        Map<String, Object> line = s.store.table("line").get(travels.get("lineId"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("lineId", travels.get("lineId"));
        info.put("title", "".equals(travels.get("title")) ? line.get("title") : travels.get("title"));
        info.put("coverImage", "".equals(travels.get("coverImage")) ? line.get("coverImageUrl") : travels.get("coverImage"));
        for (Map<String, Object> m : LineModule.members(s, (String) travels.get("lineId"))) {
            long userId = LineModule.num(m.get("userId"));
            if (userId != req.userId()) MessageModule.add(s, userId, kind, req.userId(), req.user.get("nickname") + content, info);
        }
    }

    /** The entries of one section of a log, in order. */
    private static List<Map<String, Object>> section(Server s, Object travelsId, String key, Object sectionId) {
        List<Map<String, Object>> list = s.store.table("travels_show").where(r -> travelsId.equals(r.get("travelsId"))
                && sectionId != null && String.valueOf(sectionId).equals(r.get(key)));
        list.sort(Comparator.comparingLong((Map<String, Object> r) -> LineModule.num(r.get("sort"))));
        return list;
    }

    /** The position of an entry: the line's node, else the place the app sent. */
    private static Map<String, Object> node(Server s, Req req) {
        Map<String, Object> n = new LinkedHashMap<>();
        Map<String, Object> row = req.str("nodeId") == null ? null : s.store.table("node").get(req.str("nodeId"));
        if (row != null) {
            n.putAll(row);
            n.remove("id");
            n.put("nodeId", req.str("nodeId"));
        }
        for (String k : new String[]{"poiId", "source", "name", "gatherTargetPoiId"}) {
            if (req.str(k) != null) n.put(k, req.str(k));
        }
        if (req.str("poiGroup") != null) n.put("poiGroup", (int) req.num("poiGroup", 0));
        if (n.get("nodeType") == null) n.put("nodeType", "poi");
        return n;
    }

    /** An entry as the app's TravelsShowInfo. */
    private static Map<String, Object> showView(Server s, Map<String, Object> show) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("travelsShowId", show.get("id"));
        o.put("note", show.get("note"));
        o.put("actionTime", show.get("actionTime"));
        o.put("postImageList", show.get("postImageList"));
        o.put("containPhoto", !((List<?>) show.get("postImageList")).isEmpty());
        o.put("user", LineModule.user(s, LineModule.num(show.get("userId"))));
        o.put("lineNode", show.get("lineNode"));
        o.put("upvoteCount", show.get("upvoteCount"));
        o.put("commentCount", show.get("commentCount"));
        return o;
    }

    // ---- places to choose from ----

    /**
     * The places of a zone or a day (LineDetailNode), for a member of its line; nearest first to the
     * photos' positions ("geoList": [{lat, lng|lon}]) when they were sent.
     */
    private static Object places(Server s, Req req, String key, String id, String sortKey) throws ApiError {
        Map<String, Object> owner = s.store.table("zoneId".equals(key) ? "zone" : "day").get(id);
        if (owner == null) throw new ApiError(404, "zoneId".equals(key) ? "目的地不存在" : "日程不存在");
        BillModule.memberLine(s, req, (String) owner.get("lineId"));
        List<Map<String, Object>> rows = s.store.table("node").where(n -> id.equals(n.get(key)) && !"passage".equals(n.get("nodeType")));
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> LineModule.num(r.get(sortKey))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> n = new LinkedHashMap<>(r);
            n.remove("id");
            n.put("nodeId", String.valueOf(r.get("id")));
            out.add(n);
        }
        Object geoList = req.json("geoList");
        if (geoList instanceof List && !((List<?>) geoList).isEmpty()) {
            out.sort(Comparator.comparingDouble(n -> nearest(n.get("geo"), (List<?>) geoList)));
        }
        return out;
    }

    private static double nearest(Object geo, List<?> geoList) {
        if (!(geo instanceof Map)) return Double.MAX_VALUE;
        double best = Double.MAX_VALUE;
        for (Object g : geoList) {
            if (!(g instanceof Map)) continue;
            Map<?, ?> p = (Map<?, ?>) g;
            double dLat = dbl(((Map<?, ?>) geo).get("lat")) - dbl(p.get("lat"));
            double dLng = dbl(((Map<?, ?>) geo).get("lng")) - dbl(p.get("lng") != null ? p.get("lng") : p.get("lon"));
            best = Math.min(best, dLat * dLat + dLng * dLng);
        }
        return best;
    }

    private static double dbl(Object o) {
        try {
            return o == null ? 0 : Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
