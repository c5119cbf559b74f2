/*
 * Reads a JSON string of attribution fields that was embedded in the installed APK, and keeps it
 * in the SharedPreferences file "config" under "zipCommentInfo". readZipInfo looks in three places
 * in order: the cache, then the APK's V2 signing block, then the zip comment. It parses the first
 * non-empty result into four string fields, and the getters only return parsed values after it has
 * run. getZipInfo rebuilds the JSON from those fields, using the same package-name key choice as
 * the parser.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.sdk.util.v2.SignV2Utils;
import com.game.sdk.util.zip.ZipChannelKit;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipInfoUtils {
    private static final String TAG = "-----ZipInfoUtils-----";
    /**
     * One shared instance is created on the first getInstance call, and the parsed fields live on
     * it for the rest of the process.
     */
    private static volatile ZipInfoUtils zipInfoUtils = null;

    /**
     * 买量id
     */
    private String buffGuestId = "";

    /**
     * 买量渠道
     */
    private String buffSpreadChannel = "";

    /**
     * 手游包名
     */
    private String buffPackageName = "";

    /**
     * 备用字段
     */
    private String buffChannelInfo = "";


    public static ZipInfoUtils getInstance() {
        if (zipInfoUtils == null) {
            zipInfoUtils = new ZipInfoUtils();
        }
        return zipInfoUtils;
    }


    /**
     * 读取包体中的买量信息：先读缓存，再读v2签名区，最后读zip注释
     */
    public void readZipInfo(Context context) {
        // Returns early once both guest id and package name are set, so repeat calls reuse the
        // in-memory values; having only the channel fields set does not skip the read.
        if (!Util.isEmpty(buffPackageName) && !Util.isEmpty(buffGuestId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A string cached by an earlier run takes priority, so the APK file is only read while
        // this entry is empty, for example on first launch or after app data is cleared.
        String zipInfo = sharedPreferences.getString("zipCommentInfo", "");
        if (!TextUtils.isEmpty(zipInfo)) {
            LogUtil.getInstance(TAG).business("读取 缓存中注释的内容: " + zipInfo);
        } else {
            //========读包体的方式有两种
            File apkFile = SignV2Utils.getInstance().getSelfApkPath();
            //先读签名区域内的
            if (SignV2Utils.getInstance().apkV2Sign(apkFile)) {
                // The signing block is read only when apkV2Sign confirms a V2 signature on the
                // file returned by getSelfApkPath.
                zipInfo = SignV2Utils.getInstance().getInfoInSignArea(apkFile);
                LogUtil.getInstance(TAG).business("读取 包体v2签名区的内容: " + zipInfo);
            }
            //再读取zipComment
            if (!Util.isEmpty(zipInfo)) {
                // The signing-block value is cached so that later launches skip file reading.
                sharedPreferences.edit().putString("zipCommentInfo", zipInfo).apply();
                LogUtil.getInstance(TAG).business("缓存包体V2的签名区的内容: " + zipInfo);
            } else {
                // The zip comment is only the fallback, read when the signing block gave nothing.
                zipInfo = ZipChannelKit.getZipComment(ZipChannelKit.getPackagePath(context));
                if (!TextUtils.isEmpty(zipInfo)) {
                    sharedPreferences.edit().putString("zipCommentInfo", zipInfo).apply();
                    LogUtil.getInstance(TAG).business("读取 包体注释的内容: " + zipInfo);
                }
            }
        }

        // Whichever source won is parsed here; an empty result leaves all fields untouched.
        if (!Util.isEmpty(zipInfo)) {
            pareZipInfo(zipInfo);
        } else {
            LogUtil.getInstance(TAG).business("包体注释的内容为空: " + zipInfo);
        }
    }

    private static final String KEY_BUFF_GUEST_ID = "buffGuestId";
    private static final String KEY_BUFF_CHANNEL_INFO = "buffChannelInfo";

    private static final String KEY_FAN_SPREAD_CHANNEL = "buffSpreadChannel";
    private static final String KEY_FAN_PACKAGE_NAME = "buffPackageName";
    private static final String KEY_BT_FAN_PACKAGE_NAME = "package_name";

    /**
     * 解析zip注释中的json
     */
    private void pareZipInfo(String comment) {
        try {
            // If the string is not valid JSON, the constructor throws and every field keeps its
            // previous value, because the optString calls never run.
            JSONObject jsonObject = new JSONObject(comment);
            // optString gives "" for an absent key, so a key missing from the JSON resets that
            // field to an empty string.
            buffGuestId = jsonObject.optString(KEY_BUFF_GUEST_ID);
            buffSpreadChannel = jsonObject.optString(KEY_FAN_SPREAD_CHANNEL);
            buffChannelInfo = jsonObject.optString(KEY_BUFF_CHANNEL_INFO);
            // The package name comes from "package_name" when Util.isBTFAN() is true and from
            // "buffPackageName" otherwise; getZipInfo uses the same branch, so a parse and a
            // rebuild use matching keys.
            if (Util.isBTFAN()) {
                buffPackageName = jsonObject.optString(KEY_BT_FAN_PACKAGE_NAME);
            } else {
                buffPackageName = jsonObject.optString(KEY_FAN_PACKAGE_NAME);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.getInstance(TAG).e("zip注释读取失败 = " + e.toString());
        }
    }


    /**
     * 获取  渠道
     */
    public String getBuffSpreadChannel() {
        return buffSpreadChannel;
    }

    /**
     * 获取  买量id
     */
    public String getBuffGuestId() {
        return buffGuestId;
    }


    /**
     * 获取  包名
     */
    public String getBuffPackageName() {
        return buffPackageName;
    }


    /**
     * 获取  备用字段
     */
    public String getBuffChannelInfo() {
        return buffChannelInfo;
    }

    /**
     * 将当前买量信息组装为json，买量id或包名为空时返回空串
     */
    public String getZipInfo() {
        String info = "";
        // For example, guest id "123" with an empty package name returns "", the same result as
        // when readZipInfo found nothing.
        if (Util.isEmpty(buffGuestId) || Util.isEmpty(buffPackageName)) {
            return info;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_BUFF_GUEST_ID, buffGuestId);
            jsonObject.put(KEY_FAN_SPREAD_CHANNEL, buffSpreadChannel);
            jsonObject.put(KEY_BUFF_CHANNEL_INFO, buffChannelInfo);
            if (Util.isBTFAN()) {
                jsonObject.put(KEY_BT_FAN_PACKAGE_NAME, buffPackageName);
            } else {
                jsonObject.put(KEY_FAN_PACKAGE_NAME, buffPackageName);
            }
            // info is only replaced after every put succeeds, so an exception leaves the method
            // returning "".
            info = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
