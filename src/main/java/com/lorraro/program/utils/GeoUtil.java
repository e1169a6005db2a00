/*
 * Converts EXIF-style rational latitude or longitude strings into signed decimal degrees.
 */
package com.lorraro.program.utils;

/**
 * 坐标工具
 */
public class GeoUtil {

    /**
     * EXIF 经纬度（"度/1,分/1,秒/100"）转为十进制度数，ref 为 "S" 或 "W" 时取负
     */
    public static double convertRationalLatLonToFloat(String rationalString, String ref) {
        String[] parts = rationalString.split(",");
        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
        // Each part is a numerator over a denominator. For example, "30/1,15/1,3600/100" gives 30
        // + 15/60 + 36/3600 = 30.26, and ref "S" makes it -30.26.
        double result = (minutes / 60) + degrees + (seconds / 3600);
        return (ref.equals("S") || ref.equals("W")) ? -result : result;
    }
}
