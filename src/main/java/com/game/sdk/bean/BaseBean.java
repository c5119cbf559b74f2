/*
 * Base for response beans: read parses the envelope and hands the data object to subclasses.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的公共部分：{"code":0,"message":"","data":{}}
 */
public class BaseBean {
    public int code;
    public String message;

    /**
     * 读取code和message，返回data对象（可能为null）
     */
    protected JSONObject read(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // A missing code reads as -1 and a missing message as an empty string; invalid JSON throws
        // JSONException.
        code = object.optInt("code", -1);
        message = object.optString("message");
        return object.optJSONObject("data");
    }

    public static BaseBean parse(String json) throws JSONException {
        BaseBean bean = new BaseBean();
        bean.read(json);
        return bean;
    }
}
