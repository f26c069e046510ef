/*
 * Passes debug messages straight to android.util.Log.d.
 */
package com.fanzhou.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
