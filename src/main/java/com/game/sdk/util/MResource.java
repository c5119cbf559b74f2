/*
 * Looks up resource ids by type and name at run time in the context's package; getIdentifier
 * returns 0 when no such resource exists.
 */
package com.game.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class MResource {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(Context context, String name) {
        return getIdentifier(context, Constants.Resouce.LAYOUT, name);
    }

    @SuppressWarnings("deprecation")
    public static int getColorInt(Context context, String name) {
        // A name with no match gives id 0, and getColor then throws Resources.NotFoundException.
        return context.getResources().getColor(getIdentifier(context, Constants.Resouce.COLOR, name));
    }
}
