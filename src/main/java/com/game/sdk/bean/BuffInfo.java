/*
 * Static accessors that gather buff-related values from SDKAppService and ZipInfoUtils; nothing is
 * cached here, so each call reflects the current state.
 */
package com.game.sdk.bean;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.Util;
import com.game.sdk.util.ZipInfoUtils;

/**
 * 买量相关信息：BUFF应用写入的信息与包体中的渠道信息
 */
public class BuffInfo {

    public static String getFanChannel() {
        return SDKAppService.fanChannel;
    }

    public static String getAppUserId() {
        return SDKAppService.appUserId;
    }

    public static String getBuffGuestId() {
        return ZipInfoUtils.getInstance().getBuffGuestId();
    }

    public static String getFanSpreadChannel() {
        return ZipInfoUtils.getInstance().getBuffSpreadChannel();
    }

    /**
     * 预加载Buff Token中携带的渠道json，没有时为空串
     */
    public static String getExpandJson() {
        // Without a preloaded token the result is empty; otherwise it is the channel key of the
        // token's data JSON, or an empty string when that key is absent.
        if (!Util.hasPreLoadBuffToken()) {
            return "";
        }
        return SDKAppService.preLoadBuffToken.getData().getJson().optString("channel");
    }
}
