/*
 * Thin wrapper over android.util.Log that binds a tag; every getInstance call creates a new
 * object. Each method passes the message through String.valueOf, so a null message is logged as
 * the text "null".
 */
package com.game.sdk.util;

import android.util.Log;

public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        return new LogUtil(tag);
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    // 业务日志
    public void business(String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
