/*
 * Picks a cache directory, preferring a named folder at the external storage root and falling back
 * to the app's internal cache.
 */
package com.lorraro.program.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录工具
 */
public class StorageUtils {

    /**
     * 外部存储上的 cacheDir 目录（不存在则创建），不可用时返回应用缓存目录
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // mkdirs runs only when the folder is missing. If it fails, getCacheDir is returned
        // instead.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }
}
