/*
 * Parses the response to a Buff token exchange on its own, without BaseBean: code defaults to -1,
 * and a Data object is made only when the response has a data object. The raw data object is kept
 * as json, so BuffInfo.getExpandJson can read keys beyond the three parsed fields. Null or
 * unparseable input returns null instead of throwing.
 */
package com.game.sdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

// Buff Token 换取手机号的返回
public class BuffPhoneRes {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * 不是json时返回null
     */
    public static BuffPhoneRes parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            BuffPhoneRes res = new BuffPhoneRes();
            res.code = object.optInt("code", -1);
            res.message = object.optString("message");
            JSONObject dataObject = object.optJSONObject("data");
            if (dataObject != null) {
                res.data = new Data();
                res.data.phone = dataObject.optString("phone");
                res.data.token = dataObject.optString("token");
                res.data.fastLogin = dataObject.optInt("fastLogin");
                // Keeps the whole data object, not just the three parsed fields.
                res.data.json = dataObject;
            }
            return res;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Shows the raw data JSON, or null when the response had no data.
        return "BuffPhoneRes{code=" + code + ", message=" + message + ", data=" + (data == null ? null : data.json) + "}";
    }

    public static class Data {
        private String phone;
        private String token;
        private int fastLogin;
        private JSONObject json;

        public String getPhone() {
            return phone;
        }

        public String getToken() {
            return token;
        }

        public int getFastLogin() {
            return fastLogin;
        }

        public JSONObject getJson() {
            return json;
        }
    }
}
