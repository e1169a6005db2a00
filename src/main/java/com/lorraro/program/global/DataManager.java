/*
 * Caches the logged-in UserInfo in a lazily created singleton and loads it from DbUtil the first
 * time it is needed. setUserInfo replaces the cache and clear drops it, so the next getUserInfo
 * reads the database again.
 */
package com.lorraro.program.global;

import android.text.TextUtils;

import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.data.db.UserInfo;

/**
 * 登录用户的内存缓存。进程重建后从数据库恢复。
 */
public class DataManager {

    private static DataManager sInstance;

    private UserInfo mUserInfo;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * The cached user; when none is cached, the stored row (or null when nobody is logged in).
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            // A null read is not remembered, so every call repeats the lookup until a user is
            // found or set.
            mUserInfo = DbUtil.readUserInfo();
        }
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public boolean isLogin() {
        UserInfo userInfo = getUserInfo();
        // Needs both a user and a non-empty token; a stored user whose token is null or "" counts
        // as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }

    public void clear() {
        mUserInfo = null;
    }
}
