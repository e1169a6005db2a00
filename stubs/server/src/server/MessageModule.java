/*
 * Stand-in for the app's backend: activity messages ("push"): the message centre (per group the
 * latest message, its time and the unread count), the line, footprint and friend message lists,
 * marking a group read and the unread count of friend applications.
 *
 * Table "message" (other modules insert rows, best through MessageModule.add, when something a
 * user should hear of happens: a friend applies or accepts, a friend adds a footprint, a line is
 * joined, copied, collected or commented, a travel log is published ...). One row per recipient:
 *   userId    long, the recipient
 *   group     "line" | "footprint" | "friend" (add derives it from the kind)
 *   kind      line group: line_copy, line_collect, line_upvote, travels_publish, travels_update,
 *             travels_upvote, line_rcmd, line_comment, travels_comment, line_rcmd_comment,
 *             line_rcmd_comment_discuss, line_rcmd_upvote, line_comment_discuss,
 *             travels_comment_discuss, travels_show_comment_discuss, travels_show_comment,
 *             travels_show_upvote (any other line kind shows as plain text);
 *             footprint group: footprint_add; friend group: friend_apply, friend_accept
 *   actorId   long, the user who caused it (shown as createUser)
 *   content   text; line messages begin with the actor's nickname (the app colours that part);
 *             footprint messages hold only the place names (the app writes "<nickname> 添加了...")
 *   info      map, the MsgExtraInfo fields the kind needs (see the app's LineMsgAdapter), or null
 *   createTime long ms
 *   read      Boolean
 * Read from other modules: "user" (userId, nickname, avatar, gender).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageModule {
    private static final String[] GROUPS = {"line", "footprint", "friend"};

    private MessageModule() {
    }

    public static void register(Server s) {
        s.route("inner/api/v1/push/get_message_center", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String group : GROUPS) {
                List<Map<String, Object>> rows = rows(s, req.userId(), group);
                Map<String, Object> newest = rows.isEmpty() ? null : rows.get(0);
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("kind", group);
                o.put("lastMessage", newest == null ? "" : summary(s, newest));
                o.put("submitTime", newest == null ? "" : time(newest.get("createTime")));
                o.put("unreadCount", rows.stream().filter(r -> !Boolean.TRUE.equals(r.get("read"))).count());
                out.add(o);
            }
            return out;
        });
        // friend and footprint messages; line messages come from the v2 list
        s.route("inner/api/v1/push/get_message_list", req -> page(s, req, req.require("kind", "缺少消息类别")));
        s.route("inner/api/v1/push/get_message_list_v2", req -> page(s, req, req.str("kind", "line")));
        s.route("inner/api/v1/push/mark_read", req -> {
            String kind = req.require("kind", "缺少消息类别");
            // "friends": the friend applications only
            for (Map<String, Object> r : rows(s, req.userId(), "friends".equals(kind) ? "friend" : kind)) {
                if (!"friends".equals(kind) || "friend_apply".equals(r.get("kind"))) r.put("read", true);
            }
            return null;
        });
        s.route("inner/api/v1/push/get_unread_count", req -> {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("systems", 0);
            o.put("friends", rows(s, req.userId(), "friend").stream()
                    .filter(r -> "friend_apply".equals(r.get("kind")) && !Boolean.TRUE.equals(r.get("read"))).count());
            return o;
        });
    }

    /** Stores an unread message for the recipient; info may be null. */
    public static Map<String, Object> add(Server s, long userId, String kind, long actorId, String content,
                                          Map<String, Object> info) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", userId);
        r.put("group", kind.startsWith("footprint") ? "footprint" : kind.startsWith("friend") ? "friend" : "line");
        r.put("kind", kind);
        r.put("actorId", actorId);
        r.put("content", content);
        r.put("info", info);
        r.put("createTime", System.currentTimeMillis());
        r.put("read", false);
        return s.store.table("message").insert(r);
    }

    /** The user's messages of a group, newest first. */
    private static List<Map<String, Object>> rows(Server s, long userId, String group) {
        List<Map<String, Object>> rows = s.store.table("message").where(r ->
                LineModule.num(r.get("userId")) == userId && group.equals(r.get("group")));
        rows.sort(Comparator.comparingLong((Map<String, Object> r) -> LineModule.num(r.get("createTime")))
                .thenComparingLong(r -> LineModule.num(r.get("id"))).reversed());
        return rows;
    }

    private static Map<String, Object> page(Server s, Req req, String group) {
        List<Map<String, Object>> rows = rows(s, req.userId(), group);
        int start = (int) Math.max(0, req.num("startIndex", 0));
        int end = (int) Math.min(rows.size(), start + Math.max(0, req.num("itemCount", 10)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            Map<String, Object> r = rows.get(i);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("kind", r.get("kind"));
            o.put("content", r.get("content"));
            o.put("createTime", time(r.get("createTime")));
            o.put("createUser", actor(s, LineModule.num(r.get("actorId"))));
            o.put("info", r.get("info"));
            list.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("count", list.size());
        o.put("list", list);
        return o;
    }

    /** The centre's line of a message, as its list shows it. */
    private static String summary(Server s, Map<String, Object> r) {
        String content = r.get("content") == null ? "" : r.get("content").toString();
        if ("footprint".equals(r.get("group"))) {
            return actor(s, LineModule.num(r.get("actorId"))).get("nickname") + " 添加了" + content;
        }
        return content;
    }

    private static Map<String, Object> actor(Server s, long userId) {
        Map<String, Object> o = LineModule.user(s, userId);
        Map<String, Object> u = s.store.table("user").first(r -> LineModule.num(r.get("userId")) == userId);
        o.put("gender", u == null ? 0 : LineModule.num(u.get("gender")));
        return o;
    }

    private static String time(Object ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(LineModule.num(ms)));
    }
}
