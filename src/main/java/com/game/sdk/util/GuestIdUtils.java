/*
 * Reads the stored guest id, and creates one locally from a random UUID when asked.
 */
package com.game.sdk.util;

import java.util.UUID;

public class GuestIdUtils {

    // 请求接口时带上的游客ID，没有则为空
    public static String requestInterfaceGuestId() {
        return SpUtil.getGuestId();
    }

    // 网络获取失败时，本地生成游客ID
    public static void createGuestId() {
        // Removing the hyphens leaves 32 hex characters. The id is saved to both SpUtil and
        // BffKit, so reads through either one return the same value.
        String guestId = UUID.randomUUID().toString().replace("-", "");
        SpUtil.setGuestId(guestId);
        BffKit.setGuestId(guestId);
    }
}
