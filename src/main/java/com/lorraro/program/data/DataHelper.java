/*
 * Logout cleanup in a fixed order: first deletes the stored UserInfo rows, then clears
 * DataManager's in-memory state, then asks ActivityManager to finish all activities.
 */
package com.lorraro.program.data;

import com.lorraro.program.data.db.DbUtil;
import com.lorraro.program.global.ActivityManager;
import com.lorraro.program.global.DataManager;

public class DataHelper {

    public static void clearDataWhenLoginout(){
        //数据库删除用户信息
        DbUtil.deleteAllUserInfo();
        DataManager.getInstance().clear();
        ActivityManager.getInstance().finishAllActivity();
    }
}
