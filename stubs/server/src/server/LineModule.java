/*
 * Stand-in for the app's backend: lines (trip itineraries) and their members. Saves a line's base
 * info, lists my lines and collected lines, assembles a line's detail and itinerary from the tables
 * below, keeps members (invite and join by friend, quit by self or by the owner), deletes lines,
 * answers a line's IM group and serves a small PDF of the itinerary.
 *
 * Tables (shared by name; LineEditModule writes zones, days and nodes into the same tables). Every
 * row also has the store's long "id"; the string ids below are String.valueOf(id). Lists are in
 * ascending "sort"/"daySort".
 *   "line":        lineId, title, coverImageUrl, remark (HTML-escaped), type ("zone"|"day"),
 *                  allowCopy (Boolean), viewRight ("public"|"private"), departureTime (long ms, 0 =
 *                  none), dayCount (int), cost (int), startPlace, endPlace (target poiId or null),
 *                  imGroupId (String or null), createTime (long ms), createUserId (long, the owner),
 *                  upvoteCount, commentCount (int), gatherTargetPoiIds (CSV given on create)
 *   "line_member": lineId, userId (long), lineMemberRole ("owner"|"member"), joinTime (long ms)
 *   "line_collect": lineId, userId (long), createTime (long ms)
 *   "zone":        zoneId, lineId, gatherTargetPoiId (the city's poiId), sort (int, order in line)
 *   "day":         dayId, lineId, sort (int, order in line)
 *   "node":        nodeId, lineId, zoneId (String or null), dayId (String or null), sort (int, order
 *                  in its zone), daySort (int, order in its day), nodeType ("poi"|"passage"),
 *                  nodeSource, remark; for "poi" nodes a copy of the place: poiId, poiGroup (int),
 *                  source ("MFW"|"PRIVATE"), name, nameRemark, image, geo ({lat,lng} numbers or
 *                  null), address, poiType, targetNameList (list of names), gatherTargetPoiId
 * Read from other modules: "user" (userId, nickname, avatar, globalKey), "target" (the destination
 * dictionary: poiId, name, nameRemark, poiGroup, geo, targetNameList) and "travels" (lineId,
 * publishState); joining writes a line_join message through MessageModule.add. Rows of other
 * tables whose line is deleted are left behind.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LineModule {
    private static final long DAY_MS = 24L * 3600 * 1000;

    private LineModule() {
    }

    public static void register(Server s) {
        s.route("inner/api/v1/line/save_with_base_info", req -> saveLine(s, req));
        s.route("inner/api/v1/line/my_line_list", req -> {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> m : s.store.table("line_member").where(m -> sameId(m.get("userId"), req.userId()))) {
                Map<String, Object> line = line(s, m.get("lineId"));
                if (line != null) lines.add(line);
            }
            lines.sort(Comparator.comparingLong((Map<String, Object> l) -> num(l.get("createTime")))
                    .thenComparingLong(l -> num(l.get("id"))).reversed());
            return page(s, req, lines);
        });
        s.route("inner/api/v1/line/collect_line_list", req -> {
            List<Map<String, Object>> collects = s.store.table("line_collect").where(c -> sameId(c.get("userId"), req.userId()));
            collects.sort(Comparator.comparingLong((Map<String, Object> c) -> num(c.get("createTime")))
                    .thenComparingLong(c -> num(c.get("id"))).reversed());
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> c : collects) {
                Map<String, Object> line = line(s, c.get("lineId"));
                if (line != null) lines.add(line);
            }
            return page(s, req, lines);
        });
        s.route("inner/api/v1/line/cancel_collect", req -> {
            String lineId = req.require("lineId", "缺少行程");
            for (Map<String, Object> c : s.store.table("line_collect").where(c -> lineId.equals(c.get("lineId")) && sameId(c.get("userId"), req.userId()))) {
                s.store.table("line_collect").remove(c.get("id"));
            }
            return null;
        });
        s.route("inner/api/v1/line/line_detail", req -> {
            Map<String, Object> line = readable(s, req, req.require("lineId", "缺少行程"));
            Map<String, Object> detail = detail(s, line);
            countVisitors(s, req, (List<Map<String, Object>>) detail.get("lineGethers"));
            return detail;
        });
        s.route("inner/api/v1/line/get_line_node_list", req -> {
            Map<String, Object> line = readable(s, req, req.require("lineId", "缺少行程"));
            return countVisitors(s, req, gethers(s, line, req.str("type", (String) line.get("type"))));
        });
        s.route("inner/api/v1/line/delete_by_id", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            deleteLine(s, line);
            return null;
        });
        s.route("inner/api/v1/line/get_line_all_member", req -> {
            Map<String, Object> line = readable(s, req, req.require("lineId", "缺少行程"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : members(s, (String) line.get("lineId"))) {
                Map<String, Object> u = user(s, num(m.get("userId")));
                u.put("lineMemberRole", m.get("lineMemberRole"));
                out.add(u);
            }
            return out;
        });
        s.route("inner/api/v1/line/join_line_by_friend", req -> {
            Map<String, Object> line = line(s, req.require("lineId", "缺少行程"));
            if (line == null) throw new ApiError(404, "行程不存在");
            if (!isMember(s, (String) line.get("lineId"), req.userId())) throw new ApiError(403, "你不是该行程的成员");
            for (String id : csv(req.require("friendUserIds", "至少选择一个好友"))) {
                long userId = num(id);
                if (s.store.table("user").first(u -> sameId(u.get("userId"), userId)) == null) continue;
                if (!isMember(s, (String) line.get("lineId"), userId)) {
                    addMember(s, (String) line.get("lineId"), userId, "member");
                    // 通知被邀请的人
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("lineId", line.get("lineId"));
                    info.put("title", line.get("title"));
                    info.put("coverImageUrl", str(line.get("coverImageUrl")));
                    MessageModule.add(s, userId, "line_join", req.userId(),
                            user(s, req.userId()).get("nickname") + " 邀请你加入了行程「" + line.get("title") + "」", info);
                }
            }
            if (line.get("imGroupId") == null) line.put("imGroupId", "line_" + line.get("lineId"));
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("lineId", line.get("lineId"));
            group.put("title", line.get("title"));
            group.put("imGroupId", line.get("imGroupId"));
            group.put("coverImageUrl", str(line.get("coverImageUrl")));
            return group;
        });
        s.route("inner/api/v1/line/quit_from_line", req -> {
            Map<String, Object> line = owned(s, req, req.require("lineId", "缺少行程"));
            for (String id : csv(req.require("userIds", "请选择同伴"))) {
                long userId = num(id);
                if (userId == num(line.get("createUserId"))) throw new ApiError(400, "不能删除行程创建者");
                removeMember(s, (String) line.get("lineId"), userId);
            }
            return null;
        });
        s.route("inner/api/v1/line/quit_from_line_by_self", req -> {
            Map<String, Object> line = line(s, req.require("lineId", "缺少行程"));
            if (line == null) throw new ApiError(404, "行程不存在");
            if (num(line.get("createUserId")) == req.userId()) throw new ApiError(400, "行程创建者不能退出行程");
            if (!isMember(s, (String) line.get("lineId"), req.userId())) throw new ApiError(400, "你不是该行程的成员");
            removeMember(s, (String) line.get("lineId"), req.userId());
            return null;
        });
        s.route("inner/api/v1/line/get_line_by_group", req -> {
            Map<String, Object> line = byGroup(s, req.require("imGroupId", "缺少群"));
            return detail(s, readable(s, req, (String) line.get("lineId")));
        });
        s.route("inner/api/v1/common/get_group", req -> {
            Map<String, Object> line = byGroup(s, req.require("imGroupId", "缺少群"));
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("lineId", line.get("lineId"));
            group.put("title", line.get("title"));
            group.put("imGroupId", line.get("imGroupId"));
            group.put("coverUri", str(line.get("coverImageUrl")));
            return group;
        });
        s.route("open/api/v1/common/download_pdf", req -> {
            Map<String, Object> line = line(s, req.require("lineId", "缺少行程"));
            if (line == null) throw new ApiError(404, "行程不存在");
            return new Server.Raw(pdf(s, line), "application/pdf");
        });
    }

    // ---- saving ----

    private static Object saveLine(Server s, Req req) throws ApiError {
        String lineId = req.str("lineId");
        Map<String, Object> line;
        if (lineId == null) {
            line = new LinkedHashMap<>();
            line.put("title", req.require("title", "请输入行程名称"));
            line.put("type", "zone");
            line.put("remark", "");
            line.put("createTime", System.currentTimeMillis());
            line.put("createUserId", req.userId());
            line.put("upvoteCount", 0);
            line.put("commentCount", 0);
            line.put("departureTime", 0L);
            line.put("dayCount", 0);
            line.put("cost", 0);
            line.put("gatherTargetPoiIds", req.str("gatherTargetPoiIds", ""));
            s.store.table("line").insert(line);
            lineId = String.valueOf(line.get("id"));
            line.put("lineId", lineId);
            addMember(s, lineId, req.userId(), "owner");
            int sort = 0;
            for (String poiId : csv(req.str("gatherTargetPoiIds", ""))) {
                Map<String, Object> zone = new LinkedHashMap<>();
                zone.put("lineId", lineId);
                zone.put("gatherTargetPoiId", poiId);
                zone.put("sort", sort++);
                s.store.table("zone").insert(zone);
                zone.put("zoneId", String.valueOf(zone.get("id")));
            }
        } else {
            line = owned(s, req, lineId);
            if (req.str("title") == null) {
                // 只修改行程备注
                line.put("remark", escape(req.str("remark", "")));
                return detail(s, line);
            }
            line.put("title", req.str("title"));
        }
        line.put("coverImageUrl", req.str("coverImageUrl", ""));
        line.put("allowCopy", "1".equals(req.str("allowCopy")));
        line.put("viewRight", req.str("viewRight", "public"));
        if (req.str("departureTime") != null) line.put("departureTime", req.num("departureTime", 0));
        if (req.str("dayCount") != null) line.put("dayCount", (int) req.num("dayCount", 0));
        if (req.str("cost") != null) line.put("cost", (int) req.num("cost", 0));
        if (req.str("startPlace") != null) line.put("startPlace", req.str("startPlace"));
        if (req.str("endPlace") != null) line.put("endPlace", req.str("endPlace"));
        return detail(s, line);
    }

    private static void deleteLine(Server s, Map<String, Object> line) {
        String lineId = (String) line.get("lineId");
        for (String t : new String[]{"node", "day", "zone", "line_member", "line_collect"}) {
            for (Map<String, Object> r : s.store.table(t).where(r -> lineId.equals(r.get("lineId")))) {
                s.store.table(t).remove(r.get("id"));
            }
        }
        s.store.table("line").remove(line.get("id"));
    }

    // ---- members ----

    /** The line's members, the owner first. */
    public static List<Map<String, Object>> members(Server s, String lineId) {
        List<Map<String, Object>> list = s.store.table("line_member").where(m -> lineId.equals(m.get("lineId")));
        list.sort(Comparator.comparingInt((Map<String, Object> m) -> "owner".equals(m.get("lineMemberRole")) ? 0 : 1)
                .thenComparingLong(m -> num(m.get("joinTime"))));
        return list;
    }

    public static boolean isMember(Server s, String lineId, long userId) {
        return s.store.table("line_member").first(m -> lineId.equals(m.get("lineId")) && sameId(m.get("userId"), userId)) != null;
    }

    private static void addMember(Server s, String lineId, long userId, String role) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lineId", lineId);
        m.put("userId", userId);
        m.put("lineMemberRole", role);
        m.put("joinTime", System.currentTimeMillis());
        s.store.table("line_member").insert(m);
    }

    private static void removeMember(Server s, String lineId, long userId) {
        for (Map<String, Object> m : s.store.table("line_member").where(m -> lineId.equals(m.get("lineId")) && sameId(m.get("userId"), userId))) {
            s.store.table("line_member").remove(m.get("id"));
        }
    }

    // ---- reading ----

    private static Map<String, Object> line(Server s, Object lineId) {
        return lineId == null ? null : s.store.table("line").get(lineId);
    }

    /** A line the caller may read: a member, or anyone for a public line. */
    private static Map<String, Object> readable(Server s, Req req, String lineId) throws ApiError {
        Map<String, Object> line = line(s, lineId);
        if (line == null) throw new ApiError(404, "行程不存在");
        if (!"public".equals(line.get("viewRight")) && (req.user == null || !isMember(s, lineId, req.userId()))) {
            throw new ApiError(403, "没有权限查看该行程");
        }
        return line;
    }

    /** A line the caller owns. */
    private static Map<String, Object> owned(Server s, Req req, String lineId) throws ApiError {
        Map<String, Object> line = line(s, lineId);
        if (line == null) throw new ApiError(404, "行程不存在");
        if (num(line.get("createUserId")) != req.userId()) throw new ApiError(403, "只有行程创建者可以操作");
        return line;
    }

    private static Map<String, Object> byGroup(Server s, String imGroupId) throws ApiError {
        Map<String, Object> line = s.store.table("line").first(l -> imGroupId.equals(l.get("imGroupId")));
        if (line == null) throw new ApiError(404, "群不存在");
        return line;
    }

    /** One page of line list items: {count, list}. */
    private static Map<String, Object> page(Server s, Req req, List<Map<String, Object>> lines) {
        int start = (int) req.num("startIndex", 0);
        int count = (int) req.num("itemCount", 10);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = start; i < lines.size() && i < start + count; i++) {
            list.add(listItem(s, lines.get(i)));
        }
        Map<String, Object> wrapper = new LinkedHashMap<>();
        wrapper.put("count", list.size());
        wrapper.put("list", list);
        return wrapper;
    }

    /** A line as LineListInfo. */
    public static Map<String, Object> listItem(Server s, Map<String, Object> line) {
        Map<String, Object> o = new LinkedHashMap<>();
        String lineId = (String) line.get("lineId");
        o.put("lineId", lineId);
        o.put("title", line.get("title"));
        o.put("coverImageUrl", str(line.get("coverImageUrl")));
        o.put("passDestinations", passDestinations(s, lineId));
        o.put("createUser", user(s, num(line.get("createUserId"))));
        o.put("departureTime", num(line.get("departureTime")));
        o.put("createTime", num(line.get("createTime")));
        o.put("upvoteCount", num(line.get("upvoteCount")));
        o.put("commentCount", num(line.get("commentCount")));
        o.put("memberCountOfLine", members(s, lineId).size());
        o.put("publishState", publishState(s, lineId));
        o.put("imGroupId", line.get("imGroupId"));
        o.put("allowCopy", Boolean.TRUE.equals(line.get("allowCopy")));
        o.put("viewRight", line.get("viewRight"));
        o.put("dayCount", num(line.get("dayCount")));
        o.put("cost", num(line.get("cost")));
        o.put("startPlace", place(s, line.get("startPlace")));
        o.put("endPlace", place(s, line.get("endPlace")));
        o.put("gatherTargetPoiIds", line.get("gatherTargetPoiIds"));
        return o;
    }

    /** A line as LineDetailInfo: the list item's fields, the remark, type and the itinerary. */
    public static Map<String, Object> detail(Server s, Map<String, Object> line) {
        Map<String, Object> o = listItem(s, line);
        o.put("remark", str(line.get("remark")));
        o.put("type", line.get("type"));
        o.put("lineGethers", gethers(s, line, (String) line.get("type")));
        return o;
    }

    /** Sets each target's count of the caller's friends who have been there. */
    private static List<Map<String, Object>> countVisitors(Server s, Req req, List<Map<String, Object>> gethers) {
        for (Map<String, Object> g : gethers) {
            if (g.containsKey("visitFriendCount")) {
                g.put("visitFriendCount", DestinationModule.visitorIds(s, req.userId(), String.valueOf(g.get("gatherTargetPoiId"))).size());
            }
        }
        return gethers;
    }

    /** The itinerary: zones ("zone") or days ("day"), each with its nodes in order. */
    public static List<Map<String, Object>> gethers(Server s, Map<String, Object> line, String type) {
        String lineId = (String) line.get("lineId");
        List<Map<String, Object>> out = new ArrayList<>();
        if ("day".equals(type)) {
            List<Map<String, Object>> days = sorted(s.store.table("day").where(d -> lineId.equals(d.get("lineId"))), "sort");
            long departure = num(line.get("departureTime"));
            for (int i = 0; i < days.size(); i++) {
                String dayId = String.valueOf(days.get(i).get("id"));
                List<Map<String, Object>> nodes = nodes(s, sorted(s.store.table("node").where(n -> dayId.equals(n.get("dayId"))), "daySort"));
                Set<String> names = new LinkedHashSet<>();
                Object geo = null;
                for (Map<String, Object> n : nodes) {
                    String city = cityName(s, n);
                    if (city != null) names.add(city);
                    if (geo == null) geo = n.get("geo");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("dayId", dayId);
                d.put("lineId", lineId);
                d.put("currentDate", departure > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(departure + i * DAY_MS)) : "");
                d.put("zoneNameSort", String.join("·", names));
                d.put("geo", geo);
                d.put("list", nodes);
                out.add(d);
            }
        } else {
            for (Map<String, Object> z : zones(s, lineId)) {
                String zoneId = String.valueOf(z.get("id"));
                Map<String, Object> target = target(s, z.get("gatherTargetPoiId"));
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("zoneId", zoneId);
                o.put("lineId", lineId);
                o.put("gatherTargetPoiId", z.get("gatherTargetPoiId"));
                o.put("name", target == null ? "" : target.get("name"));
                o.put("nameRemark", target == null ? "" : str(target.get("nameRemark")));
                o.put("poiGroup", target == null ? 0 : num(target.get("poiGroup")));
                o.put("targetNameList", target == null || target.get("targetNameList") == null ? new ArrayList<>() : target.get("targetNameList"));
                o.put("geo", target == null ? null : target.get("geo"));
                o.put("visitFriendCount", 0);
                o.put("list", nodes(s, sorted(s.store.table("node").where(n -> zoneId.equals(n.get("zoneId"))), "sort")));
                out.add(o);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> zones(Server s, String lineId) {
        return sorted(s.store.table("zone").where(z -> lineId.equals(z.get("lineId"))), "sort");
    }

    /** Nodes as LineDetailNode, with the distance from the previous place that has a position. */
    private static List<Map<String, Object>> nodes(Server s, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<?, ?> prev = null;
        for (Map<String, Object> r : rows) {
            Map<String, Object> n = new LinkedHashMap<>(r);
            n.remove("id");
            n.put("nodeId", String.valueOf(r.get("id")));
            if (n.get("nodeType") == null) n.put("nodeType", "poi");
            double distance = 0;
            if (r.get("geo") instanceof Map) {
                Map<?, ?> geo = (Map<?, ?>) r.get("geo");
                if (prev != null) distance = Math.round(km(prev, geo) * 10) / 10.0;
                prev = geo;
            }
            n.put("distance", distance);
            out.add(n);
        }
        return out;
    }

    private static String cityName(Server s, Map<String, Object> node) {
        Object poiId = node.get("gatherTargetPoiId");
        if (poiId == null && node.get("zoneId") != null) {
            Map<String, Object> zone = s.store.table("zone").get(node.get("zoneId"));
            if (zone != null) poiId = zone.get("gatherTargetPoiId");
        }
        Map<String, Object> target = target(s, poiId);
        return target == null ? null : (String) target.get("name");
    }

    /** The names of the line's cities, in zone order, each once. */
    private static List<String> passDestinations(Server s, String lineId) {
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> z : zones(s, lineId)) {
            Map<String, Object> target = target(s, z.get("gatherTargetPoiId"));
            if (target != null && target.get("name") != null) names.add((String) target.get("name"));
        }
        return new ArrayList<>(names);
    }

    private static Map<String, Object> target(Server s, Object poiId) {
        if (poiId == null) return null;
        String id = String.valueOf(poiId);
        return s.store.table("target").first(t -> id.equals(String.valueOf(t.get("poiId"))));
    }

    private static Map<String, Object> place(Server s, Object poiId) {
        if (poiId == null) return null;
        Map<String, Object> target = target(s, poiId);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("poiId", String.valueOf(poiId));
        o.put("name", target == null ? "" : target.get("name"));
        return o;
    }

    private static int publishState(Server s, String lineId) {
        Map<String, Object> travels = s.store.table("travels").first(t -> lineId.equals(t.get("lineId")));
        return travels == null ? 0 : (int) num(travels.get("publishState"));
    }

    /** A user as the app's nested UserInfo (never with "id"). */
    public static Map<String, Object> user(Server s, long userId) {
        Map<String, Object> u = s.store.table("user").first(r -> sameId(r.get("userId"), userId));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("userId", userId);
        o.put("nickname", u == null ? "" : str(u.get("nickname")));
        o.put("avatar", u == null ? "" : str(u.get("avatar")));
        o.put("globalKey", u == null || u.get("globalKey") == null ? "prod_" + userId : u.get("globalKey"));
        return o;
    }

    // ---- the PDF ----

    /** A one-page PDF listing the line's title and its places, day by day or city by city. */
    private static byte[] pdf(Server s, Map<String, Object> line) {
        List<String> lines = new ArrayList<>();
        lines.add(String.valueOf(line.get("title")));
        int i = 1;
        for (Map<String, Object> g : gethers(s, line, (String) line.get("type"))) {
            lines.add(g.containsKey("dayId") ? "DAY " + i++ : String.valueOf(g.get("name")));
            for (Object n : (List<?>) g.get("list")) {
                Map<?, ?> node = (Map<?, ?>) n;
                lines.add("  " + ("passage".equals(node.get("nodeType")) ? node.get("remark") : node.get("name")));
            }
        }
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 800 Td 18 TL\n");
        for (String l : lines) {
            // 中文用 UTF-16BE 十六进制串写出
            StringBuilder hex = new StringBuilder();
            for (byte b : String.valueOf(l).getBytes(StandardCharsets.UTF_16BE)) hex.append(String.format("%02X", b));
            text.append('<').append(hex).append("> Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UTF16-H"
                        + " /DescendantFonts [<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                        + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>] >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int k = 0; k < objs.length; k++) {
            offsets.add(pdf.length());
            pdf.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        byte[] b = pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    // ---- small helpers ----

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String key) {
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get(key))).thenComparingLong(r -> num(r.get("id"))));
        return rows;
    }

    private static double km(Map<?, ?> a, Map<?, ?> b) {
        double lat1 = Math.toRadians(dbl(a.get("lat"))), lat2 = Math.toRadians(dbl(b.get("lat")));
        double dLat = lat2 - lat1, dLng = Math.toRadians(dbl(b.get("lng")) - dbl(a.get("lng")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean sameId(Object a, long b) {
        return a != null && num(a) == b;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
