/*
 * Stand-in for the app's backend: editing a line. Adds, deletes and sorts its targets (zones) and
 * days, turns a zone line into a day line, saves, deletes, sorts and moves its nodes (places and
 * remarks), keeps personal POIs and answers the POI queries of the editing screens (hot POIs of a
 * city, keyword searches inside a city and worldwide).
 *
 * Writes the tables "zone", "day" and "node" whose fields LineModule documents; the line detail
 * is assembled there from them, so every change here shows in the detail the app reloads.
 * Table "poi" (seeded here from stubs/server/data/poi.json; read by other modules too): poiId (String), poiGroup (int), name,
 * nameRemark, image, geo ({lat,lng}), address, poiType (point|hotel|eat|play|buy|traffic), source
 * ("MFW" seeded from stubs/server/data/poi.json, "PRIVATE" created by the app), gatherTargetPoiId
 * (its city in table "target"), lowerLevelTargetPoiId (its district, may be absent), ownerUserId
 * (PRIVATE only).
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LineEditModule {
    private static final String[] POI_FIELDS = {"poiId", "poiGroup", "source", "name", "nameRemark", "image",
            "geo", "address", "poiType", "gatherTargetPoiId"};

    private LineEditModule() {
    }

    public static void register(Server s) {
        Store.Table pois = s.store.table("poi");
        synchronized (pois) {
            if (pois.first(p -> "MFW".equals(p.get("source"))) == null) {
                for (Object o : (List<?>) Server.seed("poi")) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) p.put(String.valueOf(e.getKey()), e.getValue());
                    p.put("source", "MFW");
                    pois.insert(p);
                }
            }
        }

        // ---- 目的地 ----
        s.route("inner/api/v1/line/add_batch_zone", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            for (String poiId : csv(req.require("gatherTargetPoiIds", "请选择目的地"))) {
                newZone(s, (String) line.get("lineId"), poiId);
            }
            return null;
        });
        s.route("inner/api/v1/line/delete_zone", req -> {
            Map<String, Object> zone = row(s, "zone", req.require("lineZoneId", "缺少目的地"), "目的地不存在");
            owned(s, req, (String) zone.get("lineId"));
            String zoneId = (String) zone.get("zoneId");
            for (Map<String, Object> n : s.store.table("node").where(n -> zoneId.equals(n.get("zoneId")))) {
                s.store.table("node").remove(n.get("id"));
            }
            s.store.table("zone").remove(zone.get("id"));
            return null;
        });
        s.route("inner/api/v1/line/sort_zone", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            reorder(s, "zone", "sort", csv(req.require("zoneSort", "缺少排序")), (String) line.get("lineId"), "lineId");
            return null;
        });

        // ---- 天 ----
        s.route("inner/api/v1/line/convent_to_day", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            String lineId = (String) line.get("lineId");
            for (Map<String, Object> d : s.store.table("day").where(d -> lineId.equals(d.get("lineId")))) {
                s.store.table("day").remove(d.get("id"));
            }
            List<List<String>> days = new ArrayList<>();
            Object sortJson = req.json("sortJson");
            if (sortJson instanceof List) {
                for (Object day : (List<?>) sortJson) days.add(nodeIdsOf(day));
            }
            if (days.isEmpty()) days.add(new ArrayList<>());
            List<String> dayIds = new ArrayList<>();
            for (int i = 0; i < days.size(); i++) dayIds.add(newDay(s, lineId, i));
            Set<String> placed = new LinkedHashSet<>();
            for (int i = 0; i < days.size(); i++) {
                int sort = 0;
                for (String nodeId : days.get(i)) {
                    Map<String, Object> n = s.store.table("node").get(nodeId);
                    if (n == null || !lineId.equals(n.get("lineId")) || !placed.add(nodeId)) continue;
                    n.put("dayId", dayIds.get(i));
                    n.put("daySort", sort++);
                }
            }
            // 没有分到天的节点放在最后一天
            String last = dayIds.get(dayIds.size() - 1);
            int sort = nodesOfDay(s, last).size();
            for (Map<String, Object> n : sorted(s.store.table("node").where(n -> lineId.equals(n.get("lineId"))), "sort")) {
                if (placed.contains(String.valueOf(n.get("id")))) continue;
                n.put("dayId", last);
                n.put("daySort", sort++);
            }
            line.put("type", "day");
            line.put("dayCount", dayIds.size());
            return null;
        });
        s.route("inner/api/v1/line/add_day", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            String lineId = (String) line.get("lineId");
            long count = Math.max(1, req.num("day", 1));
            int sort = days(s, lineId).size();
            for (int i = 0; i < count; i++) newDay(s, lineId, sort++);
            line.put("dayCount", sort);
            return null;
        });
        s.route("inner/api/v1/line/delete_day", req -> {
            Map<String, Object> day = row(s, "day", req.require("dayId", "缺少天"), "这一天不存在");
            Map<String, Object> line = owned(s, req, (String) day.get("lineId"));
            for (Map<String, Object> n : nodesOfDay(s, (String) day.get("dayId"))) s.store.table("node").remove(n.get("id"));
            s.store.table("day").remove(day.get("id"));
            line.put("dayCount", days(s, (String) line.get("lineId")).size());
            return null;
        });
        s.route("inner/api/v1/line/change_day_sort", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            reorder(s, "day", "sort", csv(req.require("daySort", "缺少排序")), (String) line.get("lineId"), "lineId");
            return null;
        });

        // ---- 节点 ----
        s.route("inner/api/v1/line/save_mfw_poi_node", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            String city = req.require("gatherTargetPoiId", "缺少目的地");
            String zoneId = req.str("zoneId") != null ? zoneOf(s, line, req.str("zoneId")) : newZone(s, (String) line.get("lineId"), city);
            for (Map<String, Object> poi : poisOf(s, req)) addNode(s, line, poi, zoneId, null, "selected");
            return null;
        });
        s.route("inner/api/v1/line/save_mfw_poi_node_by_day", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            String city = req.require("gatherTargetPoiId", "缺少目的地");
            String zoneId = req.str("zoneId") != null ? zoneOf(s, line, req.str("zoneId")) : cityZone(s, line, city);
            String dayId = req.str("dayId") != null ? dayOf(s, line, req.str("dayId"))
                    : newDay(s, (String) line.get("lineId"), days(s, (String) line.get("lineId")).size());
            for (Map<String, Object> poi : poisOf(s, req)) addNode(s, line, poi, zoneId, dayId, "selected");
            line.put("dayCount", days(s, (String) line.get("lineId")).size());
            return null;
        });
        s.route("inner/api/v1/line/save_poi_node", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            String city = req.require("gatherTargetPoiId", "缺少目的地");
            Map<String, Object> poi = new LinkedHashMap<>();
            Map<String, Object> known = poi(s, req.require("poiId", "缺少地点"));
            if (known != null) poi.putAll(known);
            poi.put("poiId", req.str("poiId"));
            poi.put("gatherTargetPoiId", city);
            if (req.str("name") != null) poi.put("name", req.str("name"));
            if (req.str("source") != null) poi.put("source", req.str("source"));
            if (req.str("poiType") != null) poi.put("poiType", req.str("poiType"));
            poi.put("poiGroup", req.num("poiGroup", LineModule.num(poi.get("poiGroup"))));
            if (req.str("lat") != null && req.str("lng") != null) {
                Map<String, Object> geo = new LinkedHashMap<>();
                geo.put("lat", Double.parseDouble(req.str("lat")));
                geo.put("lng", Double.parseDouble(req.str("lng")));
                poi.put("geo", geo);
            }
            String zoneId;
            String dayId = null;
            if ("day".equals(line.get("type"))) {
                zoneId = cityZone(s, line, city);
                dayId = req.str("dayId") != null ? dayOf(s, line, req.str("dayId"))
                        : newDay(s, (String) line.get("lineId"), days(s, (String) line.get("lineId")).size());
                line.put("dayCount", days(s, (String) line.get("lineId")).size());
            } else {
                zoneId = req.str("zoneId") != null ? zoneOf(s, line, req.str("zoneId")) : newZone(s, (String) line.get("lineId"), city);
            }
            addNode(s, line, poi, zoneId, dayId, req.str("nodeSource", "selected"));
            return null;
        });
        s.route("inner/api/v1/line/save_remark_node", req -> {
            String remark = req.require("remark", "内容不能为空");
            String nodeId = req.str("nodeId");
            if (nodeId != null) {
                Map<String, Object> node = row(s, "node", nodeId, "节点不存在");
                owned(s, req, (String) node.get("lineId"));
                node.put("remark", remark);
                return null;
            }
            Map<String, Object> zone = req.str("zoneId") == null ? null : row(s, "zone", req.str("zoneId"), "目的地不存在");
            Map<String, Object> day = req.str("dayId") == null ? null : row(s, "day", req.str("dayId"), "这一天不存在");
            if (zone == null && day == null) throw new ApiError(400, "请选择目的地或天");
            Map<String, Object> line = owned(s, req, (String) (zone != null ? zone : day).get("lineId"));
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("nodeType", "passage");
            node.put("remark", remark);
            insertNode(s, line, node, zone == null ? null : (String) zone.get("zoneId"), day == null ? null : (String) day.get("dayId"));
            return null;
        });
        s.route("inner/api/v1/line/delete_node", req -> {
            Map<String, Object> node = row(s, "node", req.require("lineNodeId", "缺少节点"), "节点不存在");
            owned(s, req, (String) node.get("lineId"));
            s.store.table("node").remove(node.get("id"));
            return null;
        });
        s.route("inner/api/v1/line/sort_node", req -> {
            Map<String, Object> zone = row(s, "zone", req.require("lineZoneId", "缺少目的地"), "目的地不存在");
            owned(s, req, (String) zone.get("lineId"));
            reorder(s, "node", "sort", csv(req.require("nodeSort", "缺少排序")), (String) zone.get("zoneId"), "zoneId");
            return null;
        });
        s.route("inner/api/v1/line/day/move_in_same_day", req -> {
            Map<String, Object> day = row(s, "day", req.require("dayId", "缺少天"), "这一天不存在");
            owned(s, req, (String) day.get("lineId"));
            reorder(s, "node", "daySort", csv(req.require("nodeIds", "缺少排序")), (String) day.get("dayId"), "dayId");
            return null;
        });
        s.route("inner/api/v1/line/day/move_in_diffrent_day", req -> {
            Map<String, Object> from = row(s, "day", req.require("fromDayId", "缺少天"), "这一天不存在");
            Map<String, Object> to = row(s, "day", req.require("toDayId", "缺少天"), "这一天不存在");
            Map<String, Object> node = row(s, "node", req.require("nodeId", "缺少节点"), "节点不存在");
            owned(s, req, (String) from.get("lineId"));
            if (!from.get("lineId").equals(to.get("lineId")) || !from.get("dayId").equals(node.get("dayId"))) {
                throw new ApiError(400, "节点不在这一天");
            }
            List<Map<String, Object>> target = nodesOfDay(s, (String) to.get("dayId"));
            target.remove(node);
            int at = 0;
            String pre = req.str("preNodeId");
            for (int i = 0; pre != null && i < target.size(); i++) {
                if (pre.equals(String.valueOf(target.get(i).get("id")))) at = i + 1;
            }
            target.add(at, node);
            node.put("dayId", to.get("dayId"));
            renumber(target, "daySort");
            renumber(nodesOfDay(s, (String) from.get("dayId")), "daySort");
            return null;
        });

        // ---- 地点 ----
        s.route("inner/api/v1/poi/save_private_poi_for_person", req -> {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("name", req.require("name", "请输入地点名称"));
            p.put("poiType", req.str("poiType", "point"));
            p.put("gatherTargetPoiId", req.require("targetPoiId", "请选择所在城市"));
            p.put("source", "PRIVATE");
            p.put("poiGroup", 0);
            p.put("ownerUserId", req.userId());
            s.store.table("poi").insert(p);
            p.put("poiId", "u" + p.get("id"));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("name", p.get("name"));
            o.put("poiGroup", 0);
            o.put("poiId", p.get("poiId"));
            o.put("source", "PRIVATE");
            o.put("targetPoiId", p.get("gatherTargetPoiId"));
            return o;
        });
        s.route("open/api/v1/poi/get_hot_poi", req -> {
            String city = req.require("gatherTargetPoiId", "缺少目的地");
            String district = req.str("lowerLevelTargetPoiId");
            String type = req.str("poiType", "point");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : s.store.table("poi").where(p -> "MFW".equals(p.get("source"))
                    && city.equals(String.valueOf(p.get("gatherTargetPoiId"))) && type.equals(p.get("poiType"))
                    && (district == null || district.equals(String.valueOf(p.get("lowerLevelTargetPoiId")))))) {
                list.add(poiItem(s, p));
            }
            list.sort(Comparator.comparingLong((Map<String, Object> p) -> LineModule.num(p.get("visitCount"))).reversed());
            return page(list, (int) req.num("startIndex", 0), (int) req.num("itemCount", 10));
        });
        s.route("open/api/v1/poi/keyword_search_v2", req -> {
            String city = req.str("targetPoiId", "");
            List<Map<String, Object>> inner = new ArrayList<>();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : search(s, req, false)) {
                (city.equals(String.valueOf(p.get("gatherTargetPoiId"))) ? inner : out).add(poiItem(s, p));
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("count", inner.size() + out.size());
            o.put("list", new ArrayList<>());
            o.put("innerList", inner);
            o.put("outList", out);
            return o;
        });
        s.route("open/api/v1/poi/keyword_search_with_target", req -> {
            String city = req.str("targetPoiId", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : search(s, req, true)) {
                if (city.equals(String.valueOf(p.get("gatherTargetPoiId")))) list.add(poiItem(s, p));
            }
            return page(list, 0, list.size());
        });
    }

    // ---- 行程、目的地、天 ----

    private static Map<String, Object> owned(Server s, Req req, String lineId) throws ApiError {
        Map<String, Object> line = lineId == null ? null : s.store.table("line").get(lineId);
        if (line == null) throw new ApiError(404, "行程不存在");
        if (LineModule.num(line.get("createUserId")) != req.userId()) throw new ApiError(403, "只有行程创建者可以编辑");
        return line;
    }

    private static Map<String, Object> row(Server s, String table, String id, String missing) throws ApiError {
        Map<String, Object> r = s.store.table(table).get(id);
        if (r == null) throw new ApiError(404, missing);
        return r;
    }

    private static String newZone(Server s, String lineId, String cityPoiId) {
        Map<String, Object> zone = new LinkedHashMap<>();
        zone.put("lineId", lineId);
        zone.put("gatherTargetPoiId", cityPoiId);
        zone.put("sort", s.store.table("zone").where(z -> lineId.equals(z.get("lineId"))).size());
        s.store.table("zone").insert(zone);
        zone.put("zoneId", String.valueOf(zone.get("id")));
        return (String) zone.get("zoneId");
    }

    private static String newDay(Server s, String lineId, int sort) {
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("lineId", lineId);
        day.put("sort", sort);
        s.store.table("day").insert(day);
        day.put("dayId", String.valueOf(day.get("id")));
        return (String) day.get("dayId");
    }

    private static String zoneOf(Server s, Map<String, Object> line, String zoneId) throws ApiError {
        Map<String, Object> zone = row(s, "zone", zoneId, "目的地不存在");
        if (!line.get("lineId").equals(zone.get("lineId"))) throw new ApiError(400, "目的地不属于该行程");
        return (String) zone.get("zoneId");
    }

    private static String dayOf(Server s, Map<String, Object> line, String dayId) throws ApiError {
        Map<String, Object> day = row(s, "day", dayId, "这一天不存在");
        if (!line.get("lineId").equals(day.get("lineId"))) throw new ApiError(400, "这一天不属于该行程");
        return (String) day.get("dayId");
    }

    /** The line's first zone of the city, made when there is none. */
    private static String cityZone(Server s, Map<String, Object> line, String cityPoiId) {
        String lineId = (String) line.get("lineId");
        for (Map<String, Object> z : sorted(s.store.table("zone").where(z -> lineId.equals(z.get("lineId"))), "sort")) {
            if (cityPoiId.equals(String.valueOf(z.get("gatherTargetPoiId")))) return (String) z.get("zoneId");
        }
        return newZone(s, lineId, cityPoiId);
    }

    private static List<Map<String, Object>> days(Server s, String lineId) {
        return s.store.table("day").where(d -> lineId.equals(d.get("lineId")));
    }

    private static List<Map<String, Object>> nodesOfDay(Server s, String dayId) {
        return sorted(s.store.table("node").where(n -> dayId.equals(n.get("dayId"))), "daySort");
    }

    /** Puts the rows named by ids (those under parent) first, in that order, the others after. */
    private static void reorder(Server s, String table, String key, List<String> ids, String parent, String parentKey) {
        List<Map<String, Object>> rows = sorted(s.store.table(table).where(r -> parent.equals(r.get(parentKey))), key);
        List<Map<String, Object>> ordered = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> r = s.store.table(table).get(id);
            if (r != null && rows.contains(r) && !ordered.contains(r)) ordered.add(r);
        }
        for (Map<String, Object> r : rows) {
            if (!ordered.contains(r)) ordered.add(r);
        }
        renumber(ordered, key);
    }

    private static void renumber(List<Map<String, Object>> rows, String key) {
        for (int i = 0; i < rows.size(); i++) rows.get(i).put(key, i);
    }

    /** sortJson element: the node ids are its first array-valued property. */
    private static List<String> nodeIdsOf(Object day) {
        List<String> ids = new ArrayList<>();
        if (day instanceof Map) {
            for (Object v : ((Map<?, ?>) day).values()) {
                if (v instanceof List) {
                    for (Object id : (List<?>) v) ids.add(String.valueOf(id));
                    break;
                }
            }
        }
        return ids;
    }

    // ---- 节点 ----

    private static void addNode(Server s, Map<String, Object> line, Map<String, Object> poi, String zoneId, String dayId, String nodeSource) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("nodeType", "poi");
        node.put("nodeSource", nodeSource);
        for (String f : POI_FIELDS) node.put(f, poi.get(f));
        node.put("targetNameList", nameList(s, poi));
        insertNode(s, line, node, zoneId, dayId);
    }

    private static void insertNode(Server s, Map<String, Object> line, Map<String, Object> node, String zoneId, String dayId) {
        node.put("lineId", line.get("lineId"));
        node.put("zoneId", zoneId);
        node.put("dayId", dayId);
        node.put("sort", zoneId == null ? 0 : s.store.table("node").where(n -> zoneId.equals(n.get("zoneId"))).size());
        node.put("daySort", dayId == null ? 0 : nodesOfDay(s, dayId).size());
        s.store.table("node").insert(node);
        node.put("nodeId", String.valueOf(node.get("id")));
    }

    /** The POIs of "poiKeys" ("poiId#poiGroup,..."), each once. */
    private static List<Map<String, Object>> poisOf(Server s, Req req) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String key : csv(req.require("poiKeys", "请添加地点"))) {
            Map<String, Object> p = poi(s, key.split("#")[0]);
            if (p == null) throw new ApiError(404, "地点不存在");
            if (!out.contains(p)) out.add(p);
        }
        return out;
    }

    private static Map<String, Object> poi(Server s, String poiId) {
        return s.store.table("poi").first(p -> poiId.equals(String.valueOf(p.get("poiId"))));
    }

    // ---- 地点查询 ----

    /** POIs whose name or remark holds the keyword, of the asked types; with mine, my private ones. */
    private static List<Map<String, Object>> search(Server s, Req req, boolean mine) {
        String keyword = req.str("keyword", "").trim().toLowerCase();
        List<String> types = csv(req.str("poiTypes", "point,hotel,eat,play,buy,traffic"));
        long me = req.user == null ? -1 : req.userId();
        return s.store.table("poi").where(p -> types.contains(String.valueOf(p.get("poiType")))
                && (("MFW".equals(p.get("source"))) || (mine && LineModule.num(p.get("ownerUserId")) == me))
                && (String.valueOf(p.get("name")).toLowerCase().contains(keyword)
                || String.valueOf(p.get("nameRemark")).toLowerCase().contains(keyword)));
    }

    /** A POI as the app's LineDetailNode in lists. */
    private static Map<String, Object> poiItem(Server s, Map<String, Object> p) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String f : POI_FIELDS) o.put(f, p.get(f));
        if (o.get("nameRemark") == null) o.put("nameRemark", "");
        o.put("targetNameList", nameList(s, p));
        String poiId = String.valueOf(p.get("poiId"));
        Set<Object> users = new LinkedHashSet<>();
        for (Map<String, Object> n : s.store.table("node").where(n -> poiId.equals(String.valueOf(n.get("poiId"))))) {
            Map<String, Object> line = s.store.table("line").get(n.get("lineId"));
            if (line != null) users.add(LineModule.num(line.get("createUserId")));
        }
        o.put("visitCount", users.size());
        return o;
    }

    /** The names of the POI's city and the city's ancestors, top first. */
    private static List<Object> nameList(Server s, Map<String, Object> p) {
        List<Object> names = new ArrayList<>();
        String city = String.valueOf(p.get("gatherTargetPoiId"));
        Map<String, Object> target = s.store.table("target").first(t -> city.equals(String.valueOf(t.get("poiId"))));
        if (target != null) {
            if (target.get("targetNameList") instanceof List) names.addAll((List<?>) target.get("targetNameList"));
            if (!names.contains(target.get("name"))) names.add(target.get("name"));
        }
        return names;
    }

    // ---- 小工具 ----

    private static Map<String, Object> page(List<Map<String, Object>> all, int start, int count) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, start); i < all.size() && i < start + count; i++) list.add(all.get(i));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("count", list.size());
        o.put("list", list);
        return o;
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String key) {
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> LineModule.num(r.get(key)))
                .thenComparingLong(r -> LineModule.num(r.get("id"))));
        return rows;
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }
}
