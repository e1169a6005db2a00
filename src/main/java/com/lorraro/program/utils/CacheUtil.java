/*
 * Measures and clears cache paths by walking directories recursively.
 */
package com.lorraro.program.utils;

import java.io.File;

/**
 * 缓存工具
 */
public class CacheUtil {

    /**
     * 获取文件夹内容大小，若是文件则返回文件大小
     */
    public static long getFileDirSize(String pathName) {
        long size = 0;
        File file = new File(pathName);
        // A directory that cannot be listed returns null and adds nothing. A plain path gives
        // File.length, which is 0 for a missing file.
        if (file.isDirectory()) {
            File[] tmpFileArr = file.listFiles();
            if (tmpFileArr != null && tmpFileArr.length > 0) {
                for (File f : tmpFileArr) {
                    if (f.isFile()) {
                        size += f.length();
                    } else {
                        // Subdirectories are summed by recursing on their absolute path.
                        size += getFileDirSize(f.getAbsolutePath());
                    }
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * 删除文件，或文件夹内的文件
     */
    public static void deleteFile(String pathName) {
        File file = new File(pathName);
        // Only files are deleted; the given directory and its subdirectories remain, emptied of
        // files.
        if (file.isDirectory()) {
            File[] tmpFileArr = file.listFiles();
            if (tmpFileArr != null && tmpFileArr.length > 0) {
                for (File f : tmpFileArr) {
                    if (f.isFile()) {
                        f.delete();
                    } else {
                        deleteFile(f.getAbsolutePath());
                    }
                }
            }
        } else {
            file.delete();
        }
    }

}
