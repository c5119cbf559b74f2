/*
 * Wraps one private SharedPreferences file with string and boolean accessors. It also holds
 * process-wide static copies of the merged OAID and Android ID, which other classes read and
 * assign directly.
 */
package com.dralato.release.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    /**
     * These are static and mutable and start empty until a loader assigns them. They are never
     * reloaded from storage automatically.
     */
    public static String merge_oaid  =  "";
    public static String merge_androidId = "";

    public static final String oaidKey = "merge_sdk_save_oaid";
    public static final String androidIdKey = "marge_sdk_save_androidId";
    public static final String agreementStatusKey = "agreement_status";
    private static final String spName = "mergeSdkoaidlibrary";

    /**
     * 存
     *
     * @param key
     * @param value
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously on the calling thread, and its result is ignored.
        editor.putString(key, value).commit();
    }

    /**
     * 取
     *
     * @param key
     */
    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns "" rather than null for a missing key, so callers test it with isEmpty.
        return sharedPreferences.getString(key, "");
    }


    public static void saveAgreementStatus(Context context, boolean isChoose) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(agreementStatusKey, isChoose).commit();
    }

    public static Boolean getAgreementStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Reads false until saveAgreementStatus has stored a choice.
        return sharedPreferences.getBoolean(agreementStatusKey, false);
    }
}
