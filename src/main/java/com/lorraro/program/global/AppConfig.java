package com.lorraro.program.global;

/**
 * 应用配置
 */
public class AppConfig {

    // 缓存目录（清除缓存、下载apk）
    public static final String CACHE_PATH = "program/cache";

    // 拍照、裁剪图片目录
    public static final String IMAGE_CACHE_PATH = "program/images";
}
