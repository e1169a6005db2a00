/*
 * Stand-in for the app's backend: accounts. Verification codes (issued, kept, checked, expiring;
 * with no SMS or mail here each code is written to the server log), login by account and code
 * (a user is created on its first login), WeChat login by the WeChat code (the code is taken as the
 * WeChat identity; code 1114 when no account has it yet, and with account + verification code it
 * is bound to that account), WeChat bind and unbind, logout, own profile get and update.
 *
 * Tables:
 *   "user":        userId (long, = the row id), mobile or email (the login account), nickname,
 *                  avatar (URL), gender (int 0/1/2), birthday, place, summary, imToken, globalKey
 *                  ("prod_" + userId), accountId (= userId), hasExpert (int), coin (long),
 *                  isBindWx (int 0/1), wxIdentity (the bound WeChat code or null), createTime (ms)
 *   "verify_code": account, code (6 digits), expireAt (ms), used (Boolean)
 */
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class AccountModule {

    /** A code lives five minutes. */
    static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    static final int CODE_WX_NOT_BOUND = 1114;

    private static final Random RANDOM = new Random();
    /** A 1x1 PNG: the avatar of a new user until one is uploaded. */
    private AccountModule() {
    }

    public static void register(Server s) {
        final String defaultAvatar = DestinationModule.image(s, 0x9E9E9E);

        s.route("open/api/v1/account/send_verify_code", req -> {
            String account = account(req);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("account", account);
            row.put("code", code);
            row.put("expireAt", System.currentTimeMillis() + CODE_LIFE_MS);
            row.put("used", false);
            s.store.table("verify_code").insert(row);
            System.out.println("[server] 验证码 " + account + " : " + code);
            return null;
        });

        s.route("open/api/v1/account/login", req -> {
            String account = account(req);
            checkCode(s, account, verifyCode(req));
            Map<String, Object> user = findOrCreate(s, account, defaultAvatar);
            return session(s, user);
        });

        s.route("open/api/v1/account/app_third_login", req -> {
            String wxCode = req.str("code", req.str("wxCode"));
            if (wxCode == null) throw new ApiError(400, "缺少微信授权码");
            Map<String, Object> user = s.store.table("user").first(u -> wxCode.equals(u.get("wxIdentity")));
            if (user == null) {
                String account = req.str("account");
                if (account == null || verifyCode(req) == null) {
                    throw new ApiError(CODE_WX_NOT_BOUND, "该微信还没有绑定账号，请先绑定");
                }
                account = account(req);
                checkCode(s, account, verifyCode(req));
                user = findOrCreate(s, account, defaultAvatar);
                user.put("wxIdentity", wxCode);
                user.put("isBindWx", 1);
            }
            return session(s, user);
        });

        s.route("inner/api/v1/account/bind_weixin", req -> {
            String wxCode = req.require("code", "缺少微信授权码");
            Map<String, Object> other = s.store.table("user").first(u -> wxCode.equals(u.get("wxIdentity")));
            if (other != null && other != req.user) throw new ApiError(1115, "该微信已绑定其他账号");
            req.user.put("wxIdentity", wxCode);
            req.user.put("isBindWx", 1);
            return null;
        });

        s.route("inner/api/v1/account/unbind_weixin", req -> {
            req.user.put("wxIdentity", null);
            req.user.put("isBindWx", 0);
            return null;
        });

        s.route("inner/api/v1/account/logout", req -> {
            s.revokeToken(req.token);
            return null;
        });

        s.route("inner/api/v1/user/get_profile", req -> profile(req.user));

        s.route("inner/api/v1/user/update_profile", req -> {
            for (String key : new String[]{"nickname", "avatar", "birthday", "place", "summary"}) {
                String v = req.str(key);
                if (v != null) req.user.put(key, v);
            }
            long gender = req.num("gender", -1);
            if (gender >= 0) req.user.put("gender", (int) gender);
            return null;
        });
    }

    /** The account field: an 11-digit phone number or an e-mail address. */
    private static String account(Req req) throws ApiError {
        String account = req.str("account", req.str("mobile", req.str("email")));
        if (account == null) throw new ApiError(1001, "请输入手机号或邮箱");
        account = account.trim();
        if (!account.matches("1\\d{10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(1001, "请输入正确的手机号或邮箱");
        }
        return account;
    }

    private static String verifyCode(Req req) {
        return req.str("verifyCode", req.str("validCode", req.str("verify_code")));
    }

    /** Checks the newest code issued to the account; a matching code is used up. */
    private static void checkCode(Server s, String account, String code) throws ApiError {
        if (code == null) throw new ApiError(1002, "请输入验证码");
        List<Map<String, Object>> codes = s.store.table("verify_code").where(r -> account.equals(r.get("account")));
        if (codes.isEmpty()) throw new ApiError(1002, "请先获取验证码");
        Map<String, Object> last = codes.get(codes.size() - 1);
        if (Boolean.TRUE.equals(last.get("used")) || !code.trim().equals(last.get("code"))) {
            throw new ApiError(1002, "验证码错误");
        }
        if (((Number) last.get("expireAt")).longValue() < System.currentTimeMillis()) {
            throw new ApiError(1003, "验证码已过期，请重新获取");
        }
        last.put("used", true);
    }

    private static Map<String, Object> findOrCreate(Server s, String account, String defaultAvatar) {
        boolean email = account.contains("@");
        String key = email ? "email" : "mobile";
        Store.Table users = s.store.table("user");
        synchronized (users) {
            Map<String, Object> user = users.first(u -> account.equals(u.get(key)));
            if (user != null) return user;
            user = new LinkedHashMap<>();
            user.put(key, account);
            user.put("nickname", email ? account.substring(0, account.indexOf('@'))
                    : account.substring(0, 3) + "****" + account.substring(7));
            user.put("avatar", defaultAvatar);
            user.put("gender", 0);
            user.put("birthday", "");
            user.put("place", "");
            user.put("summary", "");
            user.put("hasExpert", 0);
            user.put("coin", 0L);
            user.put("isBindWx", 0);
            user.put("wxIdentity", null);
            user.put("createTime", System.currentTimeMillis());
            users.insert(user);
            long id = ((Number) user.get("id")).longValue();
            user.put("userId", id);
            user.put("accountId", id);
            user.put("globalKey", "prod_" + id);
            // the IM service knows its user by the part of the token before '#'
            user.put("imToken", "prod_" + id + "#" + UUID.randomUUID().toString().replace("-", ""));
            return user;
        }
    }

    /** The user as the app's UserInfo with a new token. */
    private static Map<String, Object> session(Server s, Map<String, Object> user) {
        Map<String, Object> o = profile(user);
        o.put("token", s.issueToken(user));
        return o;
    }

    /** The user as the app's own UserInfo (never with "id", nor the WeChat identity). */
    static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> o = new LinkedHashMap<>(user);
        o.remove("id");
        o.remove("wxIdentity");
        o.remove("createTime");
        o.put("ifBindWeixin", Integer.valueOf(1).equals(user.get("isBindWx")));
        return o;
    }
}
