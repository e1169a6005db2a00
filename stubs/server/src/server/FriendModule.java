/*
 * Stand-in for the app's backend: friends. The friend list, applications (apply, the list of
 * applications received, accept), delete, search by nickname (or exact phone, e-mail or user id),
 * the friendship check, remark names, matching the phone's contacts against the users, and short
 * URLs (a long URL gets a short one on this server that redirects back to it).
 *
 * Tables:
 *   "friend":       userId, friendUserId (long; one row per friendship, either order), createTime
 *   "friend_apply": userId (long, the applicant), friendUserId (long, the user applied to),
 *                   message, applyStatus ("wait" | "accept" | "reject"), createTime (long ms)
 *   "remark_name":  userId (long, who gave it), friendUserId (long, whom it names), remarkName
 *   "short_url":    code, url (the long URL); GET /s/<code> answers 302 to url
 * Read from other modules: "user" (userId, nickname, avatar, globalKey, summary, mobile, email).
 * Writes "message" through MessageModule.add: friend_apply to the user applied to, friend_accept
 * to the applicant.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FriendModule {

    private FriendModule() {
    }

    public static void register(Server s) {
        s.route("inner/api/v1/friend/friend_list", req -> {
            long me = req.userId();
            List<Map<String, Object>> list = new ArrayList<>();
            for (long id : friendIds(s, me)) {
                Map<String, Object> o = member(s, id);
                // the caller sees a friend under the remark name given to them
                String remark = remark(s, me, id);
                if (remark != null) o.put("nickname", remark);
                list.add(o);
            }
            return page(req, list);
        });

        s.route("inner/api/v1/friend/apply_list", req -> {
            long me = req.userId();
            List<Map<String, Object>> rows = s.store.table("friend_apply")
                    .where(r -> LineModule.num(r.get("friendUserId")) == me);
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> LineModule.num(r.get("createTime")))
                    .thenComparingLong(r -> LineModule.num(r.get("id"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                Map<String, Object> o = member(s, LineModule.num(r.get("userId")));
                o.put("message", r.get("message"));
                o.put("applyStatus", r.get("applyStatus"));
                list.add(o);
            }
            return page(req, list);
        });

        s.route("inner/api/v1/friend/apply", req -> {
            long me = req.userId();
            long target = targetId(s, req);
            if (target == me) throw new ApiError(2001, "不能添加自己为好友");
            if (isFriend(s, me, target)) throw new ApiError(2002, "你们已经是好友了");
            String message = req.str("message", "");
            Store.Table applies = s.store.table("friend_apply");
            Map<String, Object> row = applies.first(r -> LineModule.num(r.get("userId")) == me
                    && LineModule.num(r.get("friendUserId")) == target);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("userId", me);
                row.put("friendUserId", target);
                applies.insert(row);
            }
            row.put("message", message);
            row.put("applyStatus", "wait");
            row.put("createTime", System.currentTimeMillis());
            MessageModule.add(s, target, "friend_apply", me, message, null);
            return null;
        });

        s.route("inner/api/v1/friend/accept", req -> {
            long me = req.userId();
            long applicant = req.num("friendId", req.num("friendUserId", req.num("userId", -1)));
            Map<String, Object> row = s.store.table("friend_apply").first(r ->
                    LineModule.num(r.get("userId")) == applicant && LineModule.num(r.get("friendUserId")) == me);
            if (row == null) throw new ApiError(2003, "没有这条好友申请");
            row.put("applyStatus", "accept");
            if (!isFriend(s, me, applicant)) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("userId", applicant);
                f.put("friendUserId", me);
                f.put("createTime", System.currentTimeMillis());
                s.store.table("friend").insert(f);
            }
            MessageModule.add(s, applicant, "friend_accept", me, "通过了你的好友申请", null);
            return null;
        });

        s.route("inner/api/v1/friend/has_friendship", req -> isFriend(s, req.userId(), targetId(s, req)));

        s.route("inner/api/v1/friend/delete", req -> {
            long me = req.userId();
            long other = targetId(s, req);
            for (Map<String, Object> f : friendRows(s, me, other)) {
                s.store.table("friend").remove(f.get("id"));
            }
            return null;
        });

        s.route("inner/api/v1/remarkname/save_remark_name", req -> {
            long me = req.userId();
            long other = targetId(s, req);
            String name = req.str("remarkName", req.str("remark", req.str("desc")));
            if (name == null) throw new ApiError(400, "备注不能为空");
            Store.Table remarks = s.store.table("remark_name");
            Map<String, Object> row = remarks.first(r -> LineModule.num(r.get("userId")) == me
                    && LineModule.num(r.get("friendUserId")) == other);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("userId", me);
                row.put("friendUserId", other);
                remarks.insert(row);
            }
            row.put("remarkName", name);
            return null;
        });

        s.route("inner/api/v1/friend/search", req -> {
            String key = req.str("key");
            List<Map<String, Object>> out = new ArrayList<>();
            if (key == null) return out;
            String k = key.trim();
            for (Map<String, Object> u : s.store.table("user").all()) {
                String nickname = u.get("nickname") == null ? "" : u.get("nickname").toString();
                if (k.equals(u.get("mobile")) || k.equals(u.get("email"))
                        || k.equals(String.valueOf(u.get("userId"))) || nickname.contains(k)) {
                    out.add(member(s, LineModule.num(u.get("userId"))));
                }
            }
            return out;
        });

        s.route("inner/api/v1/friend/match_contacts", req -> {
            long me = req.userId();
            Object parsed = req.json(req.params.containsKey("contacts") ? "contacts" : "contactsJson");
            List<Map<String, Object>> friends = new ArrayList<>();
            List<Map<String, Object>> members = new ArrayList<>();
            List<Map<String, Object>> outsiders = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            if (parsed instanceof List) {
                for (Object item : (List<?>) parsed) {
                    if (!(item instanceof Map)) continue;
                    Map<?, ?> c = (Map<?, ?>) item;
                    String mobile = c.get("mobile") == null ? "" : c.get("mobile").toString();
                    String number = mobile.replace("+86", "").replaceAll("[\\s-]", "");
                    if (number.isEmpty() || !seen.add(number)) continue;
                    Map<String, Object> u = s.store.table("user").first(r -> number.equals(r.get("mobile")));
                    if (u == null) {
                        Map<String, Object> o = new LinkedHashMap<>();
                        o.put("nickname", c.get("name") == null ? number : c.get("name"));
                        o.put("mobile", mobile);
                        outsiders.add(o);
                    } else {
                        long id = LineModule.num(u.get("userId"));
                        if (id == me) continue;
                        (isFriend(s, me, id) ? friends : members).add(member(s, id));
                    }
                }
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("friendList", friends);
            o.put("memberList", members);
            o.put("outsiderList", outsiders);
            return o;
        });

        s.route("inner/api/v1/system/url_long2short", req -> {
            // the app puts the long URL after "url=" unencoded, so it may hold its own '?' and '&'
            String raw = req.rawQuery;
            String url = raw != null && raw.startsWith("url=") ? raw.substring(4) : req.str("url");
            if (url == null || url.isEmpty()) throw new ApiError(400, "缺少链接");
            Store.Table table = s.store.table("short_url");
            synchronized (table) {
                Map<String, Object> row = table.first(r -> url.equals(r.get("url")));
                if (row == null) {
                    row = new LinkedHashMap<>();
                    row.put("url", url);
                    table.insert(row);
                    String code = Long.toString(LineModule.num(row.get("id")) + 1000, 36);
                    row.put("code", code);
                    s.route("s/" + code, r -> {
                        r.httpStatus = 302;
                        r.headers.put("Location", url);
                        return url;
                    });
                }
                return s.webBase() + "/s/" + row.get("code");
            }
        });
    }

    /** The other user of a request: friendUserId (aliases userId, targetUserId), who must exist. */
    private static long targetId(Server s, Req req) throws ApiError {
        long id = req.num("friendUserId", req.num("userId", req.num("targetUserId", -1)));
        if (s.store.table("user").first(u -> LineModule.num(u.get("userId")) == id) == null) {
            throw new ApiError(2004, "用户不存在");
        }
        return id;
    }

    /** The user ids of the user's friends, in the order they became friends. */
    static Set<Long> friendIds(Server s, long me) {
        Set<Long> out = new LinkedHashSet<>();
        for (Map<String, Object> f : s.store.table("friend").all()) {
            long a = LineModule.num(f.get("userId")), b = LineModule.num(f.get("friendUserId"));
            if (a == me) out.add(b);
            else if (b == me) out.add(a);
        }
        return out;
    }

    static boolean isFriend(Server s, long a, long b) {
        return !friendRows(s, a, b).isEmpty();
    }

    private static List<Map<String, Object>> friendRows(Server s, long a, long b) {
        return s.store.table("friend").where(f -> {
            long x = LineModule.num(f.get("userId")), y = LineModule.num(f.get("friendUserId"));
            return (x == a && y == b) || (x == b && y == a);
        });
    }

    private static String remark(Server s, long me, long other) {
        Map<String, Object> r = s.store.table("remark_name").first(x -> LineModule.num(x.get("userId")) == me
                && LineModule.num(x.get("friendUserId")) == other);
        return r == null ? null : (String) r.get("remarkName");
    }

    /** A user as the app's LineMemberInfo (userId, nickname, avatar, globalKey, summary). */
    private static Map<String, Object> member(Server s, long userId) {
        Map<String, Object> o = LineModule.user(s, userId);
        Map<String, Object> u = s.store.table("user").first(r -> LineModule.num(r.get("userId")) == userId);
        o.put("summary", u == null || u.get("summary") == null ? "" : u.get("summary"));
        return o;
    }

    /** One page {count, list} of the list, from startIndex, itemCount long. */
    private static Map<String, Object> page(Req req, List<Map<String, Object>> all) {
        int start = (int) Math.max(0, req.num("startIndex", 0));
        int end = (int) Math.min(all.size(), start + Math.max(0, req.num("itemCount", 10)));
        List<Map<String, Object>> list = start < end ? new ArrayList<>(all.subList(start, end)) : new ArrayList<>();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("count", list.size());
        o.put("list", list);
        return o;
    }
}
