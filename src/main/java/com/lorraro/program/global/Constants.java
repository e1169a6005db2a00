package com.lorraro.program.global;

/**
 * 全局常量。屏幕尺寸由 App 启动时写入。
 */
public class Constants {

    // 屏幕宽度 px
    public static int SCREEN_WIDTH;
    // 屏幕高度 px
    public static int SCREEN_HEIGHT;
    // 屏幕密度
    public static float SCREEN_DENSITY;

    public static final String[] UPPERCASES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
}
