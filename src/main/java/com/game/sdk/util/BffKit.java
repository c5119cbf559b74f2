/*
 * Holds the guest id in memory and falls back to the value stored through SpUtil when the
 * in-memory one is null or empty.
 */
package com.game.sdk.util;

import android.text.TextUtils;

public class BffKit {
    private static String sGuestId;

    public static void setGuestId(String guestId) {
        sGuestId = guestId;
    }

    public static String getGuestId() {
        if (TextUtils.isEmpty(sGuestId)) {
            return SpUtil.getGuestId();
        }
        return sGuestId;
    }
}
