/*
 * Reads and writes a few account-level values in one private SharedPreferences file through static
 * methods, each looking the file up from the Context it is given. Setters use apply(), which
 * updates the in-memory values at once and writes to disk in the background. Boolean flags default
 * to true and strings to "" when never set.
 */
package com.lorraro.program.data.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号相关的本地配置
 */
public class AccountSp {

    private static final String SP_NAME = "account";

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_FIRST_LINE_SHOW = "first_line_show";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    /**
     * MODE_PRIVATE keeps the file to this app; the platform caches the instance per name, so
     * looking it up on every call stays cheap.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // 上次登录成功的账号
    public static String getAccount(Context context) {
        return getSp(context).getString(KEY_ACCOUNT, "");
    }

    public static void setAccount(Context context, String account) {
        getSp(context).edit().putString(KEY_ACCOUNT, account).apply();
    }

    // 是否第一次打开应用
    public static boolean isFirstOpen(Context context) {
        // Defaults to true, so a fresh install reports a first open until setFirstOpen(context,
        // false) is stored.
        return getSp(context).getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void setFirstOpen(Context context, boolean firstOpen) {
        getSp(context).edit().putBoolean(KEY_FIRST_OPEN, firstOpen).apply();
    }

    // 是否显示创建第一条路线的提示
    public static boolean isFirstLineShow(Context context) {
        return getSp(context).getBoolean(KEY_FIRST_LINE_SHOW, true);
    }

    public static void setFirstLineShow(Context context, boolean show) {
        getSp(context).edit().putBoolean(KEY_FIRST_LINE_SHOW, show).apply();
    }

    // 纬度，未记录时为空串
    public static String getLatitude(Context context) {
        // MainActivity.saveLastLocation writes String.valueOf of a double here, so callers parse
        // the text back and treat "" as no stored position.
        return getSp(context).getString(KEY_LATITUDE, "");
    }

    public static void setLatitude(Context context, String latitude) {
        getSp(context).edit().putString(KEY_LATITUDE, latitude).apply();
    }

    // 经度，未记录时为空串
    public static String getLongitude(Context context) {
        return getSp(context).getString(KEY_LONGITUDE, "");
    }

    public static void setLongitude(Context context, String longitude) {
        getSp(context).edit().putString(KEY_LONGITUDE, longitude).apply();
    }
}
