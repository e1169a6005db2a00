/*
 * Stand-in for the app's backend: a line's shared account book (bills) and the invitation to
 * recommend places for a line. Members of a line record bills; a bill is changed by its recorder
 * and deleted by its recorder or the line's owner.
 *
 * Table "bill": lineId, userId (long, the recorder), amount (double), image, note, spendType
 * ("point"|"buy"|"eat"|"traffic"|"other"), unit, spendTime (long ms), relatedUserIds (list of long).
 * Read from other modules: "line" (lineId, title, coverImageUrl, createUserId), "line_member".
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

public final class BillModule {
    private static final List<String> SPEND_TYPES = Arrays.asList("point", "buy", "eat", "traffic", "other");

    private BillModule() {
    }

    public static void register(Server s) {
        s.route("inner/api/v1/bill/save_bill", req -> {
            Map<String, Object> line = memberLine(s, req, req.require("lineId", "缺少行程"));
            Map<String, Object> bill;
            if (req.str("id") == null) {
                bill = new LinkedHashMap<>();
                bill.put("lineId", line.get("lineId"));
                bill.put("userId", req.userId());
            } else {
                bill = s.store.table("bill").get(req.str("id"));
                if (bill == null || !line.get("lineId").equals(bill.get("lineId"))) throw new ApiError(404, "账单不存在");
                if (LineModule.num(bill.get("userId")) != req.userId()) throw new ApiError(403, "只能修改自己记的账");
            }
            double amount;
            try {
                amount = Double.parseDouble(req.require("amount", "请输入金额"));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "金额格式不正确");
            }
            String spendType = req.require("spendType", "请选择记账类型");
            if (!SPEND_TYPES.contains(spendType)) throw new ApiError(400, "记账类型不正确");
            List<Long> related = new ArrayList<>();
            for (String id : req.str("relatedUser", "").split(",")) {
                if (!id.trim().isEmpty() && LineModule.isMember(s, (String) line.get("lineId"), LineModule.num(id))) {
                    related.add(LineModule.num(id));
                }
            }
            bill.put("amount", amount);
            bill.put("spendType", spendType);
            bill.put("image", req.str("image", ""));
            bill.put("note", req.str("note", ""));
            bill.put("unit", req.str("unit", "cny"));
            bill.put("spendTime", time(req.str("spendTime")));
            bill.put("relatedUserIds", related);
            if (bill.get("id") == null) s.store.table("bill").insert(bill);
            return view(s, bill);
        });
        s.route("inner/api/v1/bill/get_bill_list", req -> {
            Map<String, Object> line = memberLine(s, req, req.require("lineId", "缺少行程"));
            List<Map<String, Object>> bills = s.store.table("bill").where(b -> line.get("lineId").equals(b.get("lineId")));
            bills.sort(Comparator.comparingLong((Map<String, Object> b) -> LineModule.num(b.get("spendTime"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            // 按币种合计
            Map<String, Double> totals = new LinkedHashMap<>();
            for (Map<String, Object> b : bills) {
                list.add(view(s, b));
                totals.merge(String.valueOf(b.get("unit")), ((Number) b.get("amount")).doubleValue(), Double::sum);
            }
            Map<String, Object> wrapper = new LinkedHashMap<>();
            wrapper.put("count", list.size());
            wrapper.put("totals", totals);
            wrapper.put("list", list);
            return wrapper;
        });
        s.route("inner/api/v1/bill/delete_bill", req -> {
            Map<String, Object> bill = s.store.table("bill").get(req.require("billId", "缺少账单"));
            if (bill == null) throw new ApiError(404, "账单不存在");
            Map<String, Object> line = s.store.table("line").get(bill.get("lineId"));
            boolean owner = line != null && LineModule.num(line.get("createUserId")) == req.userId();
            if (LineModule.num(bill.get("userId")) != req.userId() && !owner) throw new ApiError(403, "只能删除自己记的账");
            s.store.table("bill").remove(bill.get("id"));
            return null;
        });
        s.route("inner/api/v1/line/invite_rcmd", req -> {
            Map<String, Object> line = memberLine(s, req, req.require("lineId", "缺少行程"));
            Map<String, Object> item = LineModule.listItem(s, line);
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("lineId", line.get("lineId"));
            invite.put("title", req.user.get("nickname") + "邀请你为「" + line.get("title") + "」推荐好去处");
            invite.put("desc", "说说你去过的好地方");
            invite.put("image", item.get("coverImageUrl"));
            invite.put("url", s.webBase() + "/tls/inner/web/line/rcmd/add?lineId=" + line.get("lineId"));
            invite.put("nodes", String.join("/", (List<String>) item.get("passDestinations")));
            return invite;
        });
    }

    /** A line the caller is a member of. */
    static Map<String, Object> memberLine(Server s, Req req, String lineId) throws ApiError {
        Map<String, Object> line = s.store.table("line").get(lineId);
        if (line == null) throw new ApiError(404, "行程不存在");
        if (!LineModule.isMember(s, (String) line.get("lineId"), req.userId())) throw new ApiError(403, "你不是该行程的成员");
        return line;
    }

    /** A bill as the app's LineAccountInfo. */
    private static Map<String, Object> view(Server s, Map<String, Object> bill) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", String.valueOf(bill.get("id")));
        for (String k : new String[]{"lineId", "amount", "image", "note", "spendType", "unit", "spendTime"}) {
            o.put(k, bill.get(k));
        }
        o.put("user", LineModule.user(s, LineModule.num(bill.get("userId"))));
        List<Map<String, Object>> related = new ArrayList<>();
        for (Object id : (List<?>) bill.get("relatedUserIds")) {
            related.add(LineModule.user(s, LineModule.num(id)));
        }
        o.put("relatedUserList", related);
        return o;
    }

    /** "yyyy-MM-dd HH:mm:ss" to ms; now when absent. */
    private static long time(String text) throws ApiError {
        if (text == null) return System.currentTimeMillis();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new ApiError(400, "时间格式不正确");
        }
    }
}
