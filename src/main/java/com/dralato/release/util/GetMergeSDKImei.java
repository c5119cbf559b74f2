/*
 * Derives a stable device identifier: the MD5 hex of the system Android ID joined with the device
 * model. It is cached in SharedPreferences through SpUtil and published in SpUtil.merge_androidId
 * for requests to read.
 */
package com.dralato.release.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GetMergeSDKImei {

    /**
     * getAndroidId
     */
    public static void getMergeAndroidId(Context context) {
        // A stored value wins, so the hash is computed once and later calls only reload it. An
        // empty stored value counts as missing.
        String marge_sdk_save_androidId = SpUtil.getString(context, SpUtil.androidIdKey);
        if (!TextUtils.isEmpty(marge_sdk_save_androidId)) {
            SpUtil.merge_androidId = marge_sdk_save_androidId;
        } else {
            SpUtil.merge_androidId = createMergetAndroidId(context);
            // If createMergetAndroidId returned an empty string, that empty value is stored, and
            // the next call computes it again.
            SpUtil.saveString(context, SpUtil.androidIdKey, SpUtil.merge_androidId);
        }
    }

    /**
     * 获取 加密的androidid
     *
     * @param context
     * @return 加密的androidid
     */
    public static String createMergetAndroidId(Context context) {
        String mergeAndroidId = "";
        // 获取android_id由MD5加密
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(android_id)) {
            // For example, android_id "abc" on model "Pixel" hashes the string "abc_Pixel".
            mergeAndroidId = stringToMD5(android_id + "_" + Build.MODEL);
        }
        return mergeAndroidId;
    }


    private static String stringToMD5(String str) {
        byte[] hash;
        try {
            //生成实现指定摘要算法的 MessageDigest 对象。
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算。
            hash = md.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // On either failure the method returns null instead of a hash.
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // MD5 gives 16 bytes, so the result is 32 lowercase hex characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF maps negative bytes to 0..255. toHexString drops leading zeros, so bytes
            // below 0x10 get a "0" first; 0x0A becomes "0a", not "a".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
