package com.game.sdk.util;

import org.json.JSONObject;

/**
 * 从服务器返回中取出买量信息 (fanChannel / appUserId / buffToken) 存入SP
 */
public class V2Safe {

    /**
     * Never throws: an answer that is not JSON or carries none of the keys is ignored.
     */
    public static void handle(String answer) {
        try {
            JSONObject data = new JSONObject(answer).optJSONObject("data");
            // Any one of the three keys is enough; the missing ones are passed on as null.
            if (data == null || !(data.has("fanChannel") || data.has("appUserId") || data.has("buffToken"))) {
                return;
            }
            SpUtil.saveBuffInfo(data.optString("fanChannel", null), data.optString("appUserId", null),
                    data.optString("buffToken", null));
        } catch (Throwable ignored) {
        }
    }
}
