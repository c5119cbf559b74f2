/*
 * Reads and writes small string values in SharedPreferences obtained from
 * ContextManager.getGlobalContext(). The values are spread over three files: Constants.CONFIG for
 * settings and account info, one file for the guest id, and one for domain names. The fanChannel,
 * appUserId and token values are kept in two places: they are saved to CONFIG and mirrored into
 * static fields of SDKAppService by readBuffInfoFromSp.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;

public class SpUtil {
    /**
     * Names of the preference files for the guest id and for domain names, kept separate from
     * Constants.CONFIG.
     */
    private static final String SAVE_GUEST_NAME = "guestidadb";
    private static final String SAVE_ROUTE_NAME = "routedb";
    public static final String SP_KEY_GUESTID = "guestid";
    private static final String TAG = "-----SpUtil-----";


    private static final String SP_KEY_OAID = "oaid";
    public static final String SP_KEY_APP_USER_ID = "appUserId";
    public static final String SP_KEY_FAN_CHANNEL = "fanChannel";
    public static final String SP_KEY_BUFF_APP_TOKEN = "buffToken";
    private static final String SP_KEY_SUB_ACCOUNT_TIPS = "subAccountTips";


    static void saveOaid(String oaid) {
        save(Constants.CONFIG, SP_KEY_OAID, oaid);
    }

    static String getOaid() {
        return getString(Constants.CONFIG, SP_KEY_OAID);
    }

    public static void saveBuffInfo(String fanChannel, String appUserId, String buffToken) {
        // Writes only when SDKAppService holds neither fanChannel nor appUserId, so the first
        // stored values stay until those fields are cleared. The reread right after apply() sees
        // the new values because apply() updates the in-memory preferences at once, even though
        // the disk write is deferred.
        if (TextUtils.isEmpty(SDKAppService.fanChannel) && TextUtils.isEmpty(SDKAppService.appUserId)) {
            LogUtil.getInstance(TAG).business(String.format("写入SP: fanChannel = %s, appUserId = %s", fanChannel, appUserId));
            save(Constants.CONFIG, SP_KEY_FAN_CHANNEL, fanChannel);
            save(Constants.CONFIG, SP_KEY_APP_USER_ID, appUserId);
            save(Constants.CONFIG, SP_KEY_BUFF_APP_TOKEN, buffToken);
            SharedPreferences config = ContextManager.getGlobalContext().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            readBuffInfoFromSp(config);
        } else {
            LogUtil.getInstance(TAG).business(String.format("SP已存在fanChannel = %s, appUserId = %s", fanChannel, appUserId));
        }
    }

    public static void readBuffInfoFromSp(SharedPreferences sp) {
        // Missing keys give null here, unlike getString below, which gives an empty string.
        SDKAppService.fanChannel = sp.getString(SP_KEY_FAN_CHANNEL, null);
        SDKAppService.appUserId = sp.getString(SP_KEY_APP_USER_ID, null);
        SDKAppService.buffAppToken = sp.getString(SP_KEY_BUFF_APP_TOKEN, null);
        LogUtil.getInstance(TAG).business(String.format("读取SP: fanChannel = %s, appUserId = %s", SDKAppService.fanChannel, SDKAppService.appUserId));
    }

    private static void save(String spName, String key, String value) {
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value).apply();
    }

    public static String getString(String spName, String key) {
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 根据子账号变更tip的显示状态
     */
    public static void modifyTipState(boolean state, String phone) {
        // One entry per phone, keyed as subAccountTips_ followed by the phone string.
        save(Constants.CONFIG, SP_KEY_SUB_ACCOUNT_TIPS + "_" + phone, String.valueOf(state));
    }

    public static boolean getTipState(String phone) {
        // A missing entry reads as an empty string, which parseBoolean turns into false, so the
        // tip state defaults to false.
        return Boolean.parseBoolean(getString(Constants.CONFIG, SP_KEY_SUB_ACCOUNT_TIPS + "_" + phone));
    }

    /**
     * 设置账号密码自动登录
     */
    public static void setAutoLogin(boolean isAuto) {
        // Updates the in-memory flag and the stored "yes"/"no" together so the two agree.
        SDKAppService.isAutomatic = isAuto;
        save(Constants.CONFIG, Constants.ISAUTOLOGIN, isAuto ? "yes" : "no");
    }

    // 游客ID
    public static void setGuestId(String guestId) {
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(SAVE_GUEST_NAME,
                Context.MODE_PRIVATE);
        // commit() writes synchronously, unlike the apply() used elsewhere in this class, and its
        // result is ignored.
        sp.edit().putString(SP_KEY_GUESTID, guestId).commit();
    }

    // 游客ID
    public static String getGuestId() {
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(SAVE_GUEST_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_GUESTID, "");
    }

    // 域名
    public static final String GENERAL_ROUTE_KEY = "host_route_key"; // 域名
    public static final String WEB_ROUTE_KEY = "web_route_key"; // 域名

    /**
     * routeWay is the key, such as GENERAL_ROUTE_KEY or WEB_ROUTE_KEY. getDomainName returns an
     * empty string when nothing was stored under it.
     */
    public static void setDomainName(String routeWay, String routePath) {
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(SAVE_ROUTE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(routeWay, routePath).apply();
    }

    public static String getDomainName(String routeWay) {
        SharedPreferences sp = ContextManager.getGlobalContext().getSharedPreferences(SAVE_ROUTE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(routeWay, "");
    }

}
