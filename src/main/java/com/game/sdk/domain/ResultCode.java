/*
 * Parses the common response envelope into code, message, data as raw text, and status from inside
 * data when data is an object. The request-specific instance methods all just call the private
 * parse, so each one fills the same fields. ForGetJson also returns a ForgetPasswdBean built from
 * the whole response. Two static helpers need no instance: loginPopup turns a successful
 * response's data object into a PushBean, and parseBuriedPoint wraps BaseBean.parse.
 */
package com.game.sdk.domain;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回结果：code 为 0 表示成功
 */
public class ResultCode {
    /**
     * Starts at -1 so an instance that was never parsed does not read as success.
     */
    public int code = -1;
    public String message;
    public String status;
    public String data;

    private void parse(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("message");
        JSONObject dataObject = json.optJSONObject("data");
        // status is empty when data is absent or is not an object.
        status = dataObject == null ? "" : dataObject.optString("status");
        // optString keeps data as text even when it is an object, so callers such as
        // GetLatestVersionTask parse it again with new JSONObject.
        data = json.optString("data");
    }

    public ForgetPasswdBean ForGetJson(JSONObject json) throws JSONException {
        parse(json);
        return ForgetPasswdBean.parse(json.toString());
    }

    public void getMobileSms(JSONObject json) {
        parse(json);
    }

    public void getPwdSms(JSONObject json) {
        parse(json);
    }

    public void getQuickAccountPwd(JSONObject json) {
        parse(json);
    }

    public void getPwdByPhone(JSONObject json) {
        parse(json);
    }

    public void getPwdByEmail(JSONObject json) {
        parse(json);
    }

    public void submitIdentity(JSONObject json) {
        parse(json);
    }

    public void getUserGameInfo(JSONObject json) {
        parse(json);
    }

    public void getRedPoint(JSONObject json) {
        parse(json);
    }

    public void getLatestVersion(JSONObject json) {
        parse(json);
    }

    public void uploadClickData(JSONObject json) {
        parse(json);
    }

    public void sendVoiceVerifyCode(JSONObject json) {
        parse(json);
    }

    public void addReadRecord(JSONObject json) {
        parse(json);
    }

    public void clickPopup(JSONObject json) {
        parse(json);
    }

    /**
     * 登录弹窗：成功且有data时返回弹窗消息，否则为null
     */
    public static PushBean loginPopup(JSONObject json) {
        JSONObject dataObject = json.optJSONObject("data");
        // A non-zero code or a missing data object yields null, which callers treat as no popup.
        if (json.optInt("code", -1) != 0 || dataObject == null) {
            return null;
        }
        return PushBean.parse(dataObject);
    }

    public static BaseBean parseBuriedPoint(String json) {
        try {
            return BaseBean.parse(json);
        } catch (JSONException e) {
            // Parse errors are logged and returned as null rather than thrown.
            e.printStackTrace();
            return null;
        }
    }
}
