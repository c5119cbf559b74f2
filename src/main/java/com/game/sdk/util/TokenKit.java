/*
 * Keeps saved login accounts as JSON text in SharedPreferences. An array of account records sits
 * under USER_INFO, one shared last-login record under LAST_INFO, and per-type copies of the last
 * login for phone, username and buff. saveUserInfo and clearUserInfo both go through add. add
 * drops any earlier record of the same type and account, appends a fresh timestamped one, and then
 * decides whether the last-login records should change. Readers always get an object or array
 * back, empty when nothing is stored or the text cannot be parsed.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenKit {
    private static final String TAG = "-----TokenKit-----";
    private static final String LAST_INFO_USER = "last_infouser";
    private static final String LAST_INFO_PHONE = "last_infophone";
    private static final String LAST_INFO_BUFF = "last_infobuff";
    private static final String LAST_INFO = "last_info";


    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_SELECT_USERNAME = "select_username";


    public static final String DATE_FORMAT = "yyMMddHHmmss";
    public static final String USER_INFO = "user_info";

    /**
     * File name and key are separate parameters. The last-login files all use LAST_INFO as key,
     * and the account list uses USER_INFO for both file and key.
     */
    private static void saveJson(Context mCon, JSONObject obj, String saveName, String key) {
        SharedPreferences save = mCon.getSharedPreferences(saveName, Context.MODE_PRIVATE);
        String jsonText = obj.toString();
        SharedPreferences.Editor edit = save.edit();
        edit.putString(key, jsonText).apply();
    }

    /**
     * Returns a new empty object when nothing is stored, and also when the stored text fails to
     * parse, since obj keeps its initial value after the caught exception.
     */
    private static JSONObject getJson(Context mCon, String saveName, String key) {
        SharedPreferences save = mCon.getSharedPreferences(saveName, Context.MODE_PRIVATE);
        String string = save.getString(key, "");
        JSONObject obj = new JSONObject();
        if (TextUtils.isEmpty(string)) {
            return obj;
        } else {
            try {
                obj = new JSONObject(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    // ------------------------------------分割线，json数组
    private static void saveJsonArray(Context mCon, JSONArray array, String saveName, String key) {
        SharedPreferences save = mCon.getSharedPreferences(saveName, Context.MODE_PRIVATE);
        String jsonText = array.toString();
        SharedPreferences.Editor edit = save.edit();
        edit.putString(key, jsonText).apply();
    }

    /**
     * Same fallback as getJson: an absent or unparsable array comes back empty.
     */
    private static JSONArray getJsonArray(Context mCon, String saveName, String key) {
        SharedPreferences save = mCon.getSharedPreferences(saveName, Context.MODE_PRIVATE);
        String string = save.getString(key, "");
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(string)) {
            return array;
        } else {
            try {
                array = new JSONArray(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * 获取最近登陆的用户信息
     * 字段：date、token、type，以及 username 或 phone、select_username
     */
    public static JSONObject getLastLoginInfo(Context mCon) {
        // Reads the shared record, whichever type logged in last.
        return getJson(mCon, LAST_INFO, LAST_INFO);
    }

    /**
     * 保存登陆信息，同时按类型单独保存一份
     */
    public static void saveLastInfo(Context mCon, Type type, JSONObject obj) {
        // The shared record is written first. The copy then goes to the file chosen for the type,
        // and each Type value has a case.
        saveJson(mCon, obj, LAST_INFO, LAST_INFO);
        String saveName;
        switch (type) {
            case phone:
                saveName = LAST_INFO_PHONE;
                break;
            case username:
                saveName = LAST_INFO_USER;
                break;
            case buff:
                saveName = LAST_INFO_BUFF;
                break;
            default:
                LogUtil.getInstance(TAG).business("保存登录信息异常");
                return;
        }
        saveJson(mCon, obj, saveName, LAST_INFO);
    }

    public static JSONObject getLastLoginInfo(Context mCon, Type type) {
        JSONObject obj;
        switch (type) {
            case phone:
                obj = getJson(mCon, LAST_INFO_PHONE, LAST_INFO);
                break;
            case username:
                obj = getJson(mCon, LAST_INFO_USER, LAST_INFO);
                break;
            case buff:
                obj = getJson(mCon, LAST_INFO_BUFF, LAST_INFO);
                break;
            default:
                obj = new JSONObject();
                break;
        }
        return obj;
    }

    /**
     * 保存用户名或手机号及token
     */
    public static void saveUserInfo(Context mCon, String userName, String phone, String token, Type type) {
        add(mCon, userName, phone, token, type);
    }

    public static void clearUserInfo(Context mCon, String userName, String phone, Type type) {
        switch (type) {
            case phone:
            case buff:
                // Clearing keeps the account in the list but rewrites it with an empty token. For
                // phone and buff the select_username is emptied as well.
                add(mCon, "", phone, "", type);
                break;
            case username:
                add(mCon, userName, "", "", type);
                break;
        }
    }


    /**
     * 替换同类型同账号的记录并保存，必要时更新最近登录信息
     * 字段：date、token、type，以及 username 或 phone、select_username
     */
    private static void add(Context mCon, String userName, String phone, String token, Type type) {
        // The existing list is rebuilt into users without the record being replaced, so a re-saved
        // account moves to the end and the array runs from least to most recently written.
        JSONArray users = new JSONArray();
        JSONArray jsonArray = getUserInfo(mCon);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.getJSONObject(i);
                boolean isContains = false;
                String tempType = obj.optString("type");
                // A record matches only when its type equals type.name() and, if phone is
                // non-empty, its phone equals phone; otherwise its username must equal userName.
                // For example, adding phone "p1" as type buff leaves a phone-type record for "p1"
                // in place.
                if (tempType.equals(type.name())) {
                    if (!phone.isEmpty()) {
                        isContains = obj.optString("phone").equals(phone);
                    } else {
                        isContains = obj.optString("username").equals(userName);
                    }
                }

                if (!isContains) {
                    users.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject user = new JSONObject();
        try {
            // yyMMddHHmmss gives a 12-digit timestamp, and Locale.ENGLISH keeps the digits ASCII
            // whatever the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            String date = simpleDateFormat.format(new Date());
            user.put(FIELD_DATE, date);
            user.put(FIELD_TOKEN, token);
            // Phone and buff records store phone plus select_username, while username records
            // store only username, so the field used for matching depends on the type.
            switch (type) {
                case phone:
                    user.put(FIELD_PHONE, phone);
                    user.put(FIELD_SELECT_USERNAME, userName);
                    user.put(FIELD_TYPE, Type.phone.name());
                    break;
                case username:
                    user.put(FIELD_USERNAME, userName);
                    user.put(FIELD_TYPE, Type.username.name());
                    break;
                case buff:
                    user.put(FIELD_PHONE, phone);
                    user.put(FIELD_SELECT_USERNAME, userName);
                    user.put(FIELD_TYPE, Type.buff.name());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        users.put(user);
        saveJsonArray(mCon, users, USER_INFO, USER_INFO);
        JSONObject lastInfo = TokenKit.getLastLoginInfo(mCon, type);

        JSONObject lastLoginInfo = TokenKit.getLastLoginInfo(mCon);

        switch (type) {
            case phone:
            case buff:
                // Only an empty token can stop the update. It returns when the per-type last
                // record is for another phone, or when the shared record is of this type and for
                // another phone. For example, with p1 as the last phone login, clearing p2 returns
                // and p1 stays last. Clearing p1 passes both tests, so the last-login records are
                // rewritten with an empty token. The username branch applies the same rule to
                // usernames.
                if ((token.isEmpty() && !lastInfo.optString("phone").equals(phone))
                        || (token.isEmpty() && !lastLoginInfo.optString("phone").equals(phone) && lastLoginInfo.optString("type").equals(type.name()))) {
                    return;
                }
                break;
            case username:
                // As in the phone branch, the shared record blocks the update only when it is of
                // the same type.
                if ((token.isEmpty() && !lastInfo.optString("username").equals(userName))
                        || (token.isEmpty() && !lastLoginInfo.optString("username").equals(userName) && lastLoginInfo.optString("type").equals(type.name()))) {
                    return;
                }
                break;
        }
        // Reached for every non-empty token, making this account the last login in both the shared
        // and the per-type record.
        saveLastInfo(mCon, type, user);
    }

    /**
     * 获取所有已经保存的用户信息
     * 字段：date、token、type，以及 username 或 phone、select_username
     */
    public static JSONArray getUserInfo(Context mCon) {
        // Entries hold the fields built in add. A cleared account is still present, with an empty
        // token.
        return getJsonArray(mCon, USER_INFO, USER_INFO);
    }

    /**
     * name() of each constant is stored in the type field and compared in add, so renaming a
     * constant stops older records from matching.
     */
    public enum Type {
        phone, username, buff;
    }
}
