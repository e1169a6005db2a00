/*
 * Small checks on the logged-in user's id and on a type string.
 */
package com.lorraro.program.utils;

import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.global.DataManager;

public class LineUtil {
    /**
     * 检查是否有更改的权限
     */
    public static boolean checkAuth(int userId){
        // The stored user info must not be null; returns true only when its id equals userId.
        UserInfo userInfo = DataManager.getInstance().getUserInfo();
        if (userInfo.getUserId() == userId){
            return true;
        }else {
            return  false;
        }
    }

    /**
     *  检查是否为day
     */
    public static boolean checkLineDay(String type){
        // True only for exactly "day"; type must not be null.
        return type.equals("day")?true:false;
    }
}
