/*
 * Stand-in for the app's backend: product discussion groups and payment orders. An order row
 * (table "order": orderCode, userId, productCode, productName, price, status unpaid|paid) is made
 * by the product's web page; the app only asks for the payment parameters of an unpaid order of its
 * own. No payment can happen here: orders stay unpaid.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OrderModule {
    private OrderModule() {
    }

    public static void register(Server s) {
        s.route("inner/api/v1/product/join_product", req -> {
            String code = req.require("productCode", "缺少产品编号");
            Map<String, Object> product = s.store.table("product").first(p -> code.equals(p.get("productCode")));
            if (product == null) throw new ApiError(404, "产品不存在");
            String groupId = "product_" + code;
            Map<String, Object> group = s.store.table("product_group").first(g -> groupId.equals(g.get("imGroupId")));
            if (group == null) {
                group = new LinkedHashMap<>();
                group.put("imGroupId", groupId);
                group.put("productCode", code);
                group.put("name", product.get("name"));
                group.put("coverImageUrl", product.get("coverImageUrl"));
                group.put("members", new java.util.ArrayList<Object>());
                s.store.table("product_group").insert(group);
            }
            @SuppressWarnings("unchecked")
            java.util.List<Object> members = (java.util.List<Object>) group.get("members");
            if (!members.contains(req.userId())) members.add(req.userId());
            Map<String, Object> out = new LinkedHashMap<>(group);
            out.remove("id");
            out.remove("members");
            return out;
        });
        s.route("inner/api/v1/pay/alipay_order", req -> {
            Map<String, Object> order = unpaidOrder(s, req);
            // The string has no sign or sign_type field and puts out_trade_no, total_amount and
            // subject at top level, whereas Alipay's app payment expects them inside biz_content
            // and checks a signature, so the SDK cannot pay with it.
            return "app_id=sandbox&method=alipay.trade.app.pay&out_trade_no=" + order.get("orderCode")
                    + "&total_amount=" + order.get("price") + "&subject=" + order.get("productName");
        });
        s.route("inner/api/v1/pay/weixin_order", req -> {
            Map<String, Object> order = unpaidOrder(s, req);
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("partnerid", "sandbox");
            pay.put("prepayid", "wx" + order.get("orderCode"));
            pay.put("noncestr", Long.toHexString(System.nanoTime()));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is a Java string hash of the order code and nonce, not the signature WeChat
            // Pay checks over the request fields with the merchant key, so the client SDK cannot
            // complete a payment with it.
            pay.put("sign", Integer.toHexString((order.get("orderCode") + "" + pay.get("noncestr")).hashCode()));
            return pay;
        });
    }

    private static Map<String, Object> unpaidOrder(Server s, Req req) throws ApiError {
        String code = req.require("orderCode", "缺少订单号");
        Map<String, Object> order = s.store.table("order").first(o -> code.equals(o.get("orderCode")));
        if (order == null || ((Number) order.get("userId")).longValue() != req.userId()) {
            throw new ApiError(404, "订单不存在");
        }
        if (!"unpaid".equals(order.get("status"))) throw new ApiError(400, "订单已支付");
        return order;
    }
}
