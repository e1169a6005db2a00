/*
 * Null-tolerant string helpers: null becomes "", and both null and "" count as empty.
 */
package com.lorraro.program.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    // null 转为空串
    public static String getUnnullString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
