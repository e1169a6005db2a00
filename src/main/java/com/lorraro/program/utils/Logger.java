/*
 * Forwards debug messages to Log.d while DEBUG is true, writing a null tag or message as "null".
 */
package com.lorraro.program.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    private static final boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
