/*
 * Stand-in for the app's backend: the Discover tab and the searches. Banners and products are
 * seeded (data/banners.json, data/products.json); best and latest lines, best travels, searches
 * and my recommendations are queries over what the other modules store, paged with startIndex
 * and itemCount.
 *
 * Tables: "banner" (kind "index01" | "index02", title, url, image) and "product" (the seed rows
 * plus coverImageUrl), filled from the seeds. Read from other modules: "line" (public lines,
 * LineModule.listItem), "travels" (published travel logs), "travels_show" (their photos), "target"
 * (DestinationModule), "poi" (places: poiId, poiGroup, name, nameRemark, image, source) and
 * "rcmd" (recommendations: lineId, userId, remark, poiIds, createTime).
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DiscoverModule {

    /** How many hits of each kind the global search answers (the app shows 3 and "more"). */
    private static final int GLOBAL_HITS = 4;

    private DiscoverModule() {
    }

    public static void register(Server s) {
        load(s);
        s.route("open/api/v1/banner/get_banner_index_01", req -> banners(s, "index01"));
        s.route("open/api/v1/banner/get_banner_index_02", req -> banners(s, "index02"));
        s.route("open/api/v1/line/get_best_list", req -> page(req, lines(s, req, null)));
        s.route("open/api/v1/line/search_line_list", req -> page(req, req.str("keyword") == null ? new ArrayList<>() : lines(s, req, req.str("keyword"))));
        s.route("inner/api/v1/travels/get_travels_list", req -> page(req, travels(s, req, null)));
        s.route("open/api/v1/travels/search_travels_list", req -> page(req, req.str("keyword") == null ? new ArrayList<>() : travels(s, req, req.str("keyword"))));
        s.route("open/api/v1/product/product_line_list", req -> page(req, products(s, req.str("keyword"))));
        s.route("open/api/v1/poi/search_target_scroll", req -> page(req, targets(s, req.str("keyword"))));
        s.route("open/api/v1/poi/keyword_search_scroll", req -> page(req, pois(s, req.str("keyword"))));
        s.route("open/api/v1/poi/search_data_by_keyword", req -> {
            String kw = req.str("keyword");
            if (kw == null) throw new ApiError(400, "请输入关键词");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("targetPoiList", first(targets(s, kw)));
            o.put("poiList", first(pois(s, kw)));
            o.put("productLineList", first(products(s, kw)));
            o.put("travelsList", first(travels(s, req, kw)));
            o.put("lineList", first(lines(s, req, kw)));
            return o;
        });
        s.route("inner/api/v1/line/my_rcmd_line_list", req -> {
            List<Map<String, Object>> rows = s.store.table("rcmd").where(r -> LineModule.num(r.get("userId")) == req.userId());
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> LineModule.num(r.get("createTime")))
                    .thenComparingLong(r -> LineModule.num(r.get("id"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                Map<String, Object> line = s.store.table("line").get(r.get("lineId"));
                if (line == null) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("rcmdLine", LineModule.listItem(s, line));
                o.put("remark", r.get("remark") == null ? "" : r.get("remark"));
                o.put("rcmdPoiList", rcmdPois(s, r.get("poiIds")));
                list.add(o);
            }
            return DestinationModule.page(req, list);
        });
    }

    // ---- seeds ----

    private static synchronized void load(Server s) {
        int[] colors = {0x4A90E2, 0xF5A623, 0x7ED321, 0xBD10E0, 0x50E3C2};
        int k = 0;
        Store.Table banners = s.store.table("banner");
        if (banners.all().isEmpty()) {
            Map<?, ?> seed = (Map<?, ?>) Server.seed("banners");
            for (String kind : new String[]{"index01", "index02"}) {
                for (Object o : (List<?>) seed.get(kind)) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("kind", kind);
                    b.put("title", ((Map<?, ?>) o).get("title"));
                    b.put("url", ((Map<?, ?>) o).get("url"));
                    b.put("image", DestinationModule.image(s, colors[k++ % colors.length]));
                    banners.insert(b);
                }
            }
        }
        Store.Table products = s.store.table("product");
        if (products.all().isEmpty()) {
            for (Object o : (List<?>) Server.seed("products")) {
                Map<String, Object> p = new LinkedHashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) p.put(String.valueOf(e.getKey()), e.getValue());
                p.put("coverImageUrl", DestinationModule.image(s, colors[k++ % colors.length]));
                products.insert(p);
            }
        }
    }

    private static List<Map<String, Object>> banners(Server s, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : s.store.table("banner").where(b -> kind.equals(b.get("kind")))) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("image", b.get("image"));
            o.put("url", b.get("url"));
            list.add(o);
        }
        return list;
    }

    // ---- queries ----

    /** Public lines (and, for a keyword search, the caller's own), newest first, as LineListInfo. */
    private static List<Map<String, Object>> lines(Server s, Req req, String keyword) {
        long me = req.user == null ? -1 : req.userId();
        List<Map<String, Object>> rows = s.store.table("line").where(l -> "public".equals(l.get("viewRight"))
                || (keyword != null && LineModule.num(l.get("createUserId")) == me));
        rows.sort(Comparator.comparingLong((Map<String, Object> l) -> LineModule.num(l.get("createTime")))
                .thenComparingLong(l -> LineModule.num(l.get("id"))).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> l : rows) {
            Map<String, Object> item = LineModule.listItem(s, l);
            if (keyword == null || contains(item.get("title"), keyword) || contains(item.get("passDestinations"), keyword)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Published travel logs, newest first, as BestTravelsInfo. */
    private static List<Map<String, Object>> travels(Server s, Req req, String keyword) {
        List<Map<String, Object>> rows = s.store.table("travels").where(t -> LineModule.num(t.get("publishState")) == 1);
        rows.sort(Comparator.comparingLong((Map<String, Object> t) -> LineModule.num(t.get("submitTime")))
                .thenComparingLong(t -> LineModule.num(t.get("id"))).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : rows) {
            Map<String, Object> line = s.store.table("line").get(t.get("lineId"));
            if (line == null) continue;
            Map<String, Object> item = LineModule.listItem(s, line);
            Object title = t.get("title") == null || "".equals(t.get("title")) ? line.get("title") : t.get("title");
            if (keyword != null && !contains(title, keyword) && !contains(t.get("note"), keyword)
                    && !contains(item.get("passDestinations"), keyword)) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("lineId", line.get("lineId"));
            o.put("title", title);
            o.put("note", t.get("note") == null ? "" : t.get("note"));
            Object cover = t.get("coverImage") == null || "".equals(t.get("coverImage")) ? line.get("coverImageUrl") : t.get("coverImage");
            o.put("coverImage", cover == null ? "" : cover);
            o.put("startTime", t.get("startTime") == null ? "" : t.get("startTime"));
            o.put("submitTime", LineModule.num(t.get("submitTime")));
            o.put("belongMember", req.user != null && LineModule.isMember(s, (String) line.get("lineId"), req.userId()));
            o.put("ownerUser", item.get("createUser"));
            o.put("passDestinations", item.get("passDestinations"));
            o.put("postImageList", photos(s, t.get("id")));
            list.add(o);
        }
        return list;
    }

    /** The photos of a travel log's entries, oldest first. */
    private static List<Object> photos(Server s, Object travelsId) {
        List<Map<String, Object>> shows = s.store.table("travels_show").where(sh -> LineModule.num(sh.get("travelsId")) == LineModule.num(travelsId));
        shows.sort(Comparator.comparingLong((Map<String, Object> sh) -> LineModule.num(sh.get("createTime"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> sh : shows) {
            if (sh.get("postImageList") instanceof List) out.addAll((List<?>) sh.get("postImageList"));
        }
        return out;
    }

    private static List<Map<String, Object>> products(Server s, String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : s.store.table("product").all()) {
            if (keyword != null && !contains(p.get("name"), keyword) && !contains(p.get("departurePlace"), keyword)
                    && !contains(p.get("tagList"), keyword)) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"productCode", "name", "coverImageUrl", "departurePlace", "tagList", "minSalePrice", "saleCount"}) {
                o.put(k, p.get(k));
            }
            list.add(o);
        }
        return list;
    }

    /** Countries, provinces and cities by name, as SearchPoiInfo. */
    private static List<Map<String, Object>> targets(Server s, String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : DestinationModule.match(s, keyword, null)) {
            if (!"district".equals(t.get("level"))) list.add(poiInfo(t));
        }
        return list;
    }

    /** Places by name, as SearchPoiInfo. */
    private static List<Map<String, Object>> pois(Server s, String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (keyword == null) return list;
        for (Map<String, Object> p : s.store.table("poi").all()) {
            if (contains(p.get("name"), keyword) || contains(p.get("nameRemark"), keyword)) list.add(poiInfo(p));
        }
        return list;
    }

    private static Map<String, Object> poiInfo(Map<String, Object> p) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("poiId", String.valueOf(p.get("poiId")));
        o.put("poiGroup", LineModule.num(p.get("poiGroup")));
        o.put("name", p.get("name"));
        o.put("nameRemark", p.get("nameRemark") == null ? "" : p.get("nameRemark"));
        o.put("image", p.get("image") == null ? "" : p.get("image"));
        o.put("source", p.get("source") == null ? "MFW" : p.get("source"));
        return o;
    }

    /** The places of a recommendation, as LineDetailNode. */
    private static List<Map<String, Object>> rcmdPois(Server s, Object poiIds) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (poiIds == null) return out;
        List<?> ids = poiIds instanceof List ? (List<?>) poiIds : java.util.Arrays.asList(String.valueOf(poiIds).split(","));
        for (Object id : ids) {
            String poiId = String.valueOf(id).trim();
            Map<String, Object> p = s.store.table("poi").first(r -> poiId.equals(String.valueOf(r.get("poiId"))));
            if (p == null) p = DestinationModule.target(s, poiId);
            if (p != null) out.add(poiInfo(p));
        }
        return out;
    }

    // ---- small helpers ----

    private static boolean contains(Object value, String keyword) {
        if (value == null || keyword == null) return false;
        return String.valueOf(value).toLowerCase().contains(keyword.trim().toLowerCase());
    }

    private static List<Map<String, Object>> first(List<Map<String, Object>> list) {
        return new ArrayList<>(list.subList(0, Math.min(GLOBAL_HITS, list.size())));
    }

    private static Map<String, Object> page(Req req, List<Map<String, Object>> rows) {
        return DestinationModule.page(req, rows);
    }
}
