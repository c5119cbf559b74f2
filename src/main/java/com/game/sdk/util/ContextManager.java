/*
 * Stores one process-wide Context in a static field. getGlobalContext returns null until
 * setGlobalContext has been called.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 全局上下文，由SDKApplication设置
 */
public class ContextManager {
    private static Context sGlobalContext;

    public static void setGlobalContext(Context context) {
        sGlobalContext = context;
    }

    public static Context getGlobalContext() {
        return sGlobalContext;
    }
}
