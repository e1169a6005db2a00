/*
 * Tells whether an app with a given package name is installed.
 */
package com.lorraro.program.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 地图工具
 */
public class MapUtil {

    /**
     * 是否安装了指定包名的应用（地图 App）
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // The returned info is unused; only whether the lookup throws NameNotFoundException
            // decides the answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
