/*
 * Formats millisecond timestamps as date text in the default time zone; the checked methods return
 * an empty string for a negative time.
 */
package com.lorraro.program.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具类
 **/
public class DateUtil {

    private static SimpleDateFormat DayFormatTime = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatCommon(long time) {
        String result = "";
        if (time < 0) {
            return result;
        }
        // The yyyy-MM-dd text is split on '-' and rejoined with '.', giving yyyy.MM.dd.
        String[] array = DayFormatTime.format(time).split("-");
        result = array[0] + "." + array[1] + "." + array[2];
        return result;
    }

    /**
     * @param time              时间戳
     * @param formatterTimeType SimpleDateFormat 格式
     */
    public static String format(long time, String formatterTimeType) {
        String format = "";
        if (time < 0 || TextUtils.isEmpty(formatterTimeType)) {
            return format;
        }
        // Builds a new formatter on each call from the caller's pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(formatterTimeType);
        Date dt = new Date(time);
        format = sdf.format(dt);
        return format;
    }

    /**
     * @param time
     * @return yyyy-MM-dd
     */
    public static String format(long time) {
        // Unlike the other two methods, this one does not check for a negative time.
        return DayFormatTime.format(time);
    }
}
