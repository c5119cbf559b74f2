/*
 * Reuses LoginTask's request and response checks for phone login but changes what happens with the
 * result. onData collects the usernames array and reports it, with phone and phoneToken, to the
 * phone callback. onFail forwards the message. Unlike LoginTask, nothing is stored in
 * SDKAppService.
 */
package com.game.sdk.task;

import com.game.sdk.domain.NewPhoneLoginCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录请求：返回手机号、手机Token及该手机号下的所有账号
 */
public class LoginPhoneTask extends LoginTask {
    private final NewPhoneLoginCallBack mPhoneCallBack;

    public static void Call(String url, String json, NewPhoneLoginCallBack callBack) {
        new LoginPhoneTask(url, json, callBack).postExecute();
    }

    private LoginPhoneTask(String url, String json, NewPhoneLoginCallBack callBack) {
        // The base callback is null; both base methods that would use it are overridden here.
        super(url, json, null);
        this.mPhoneCallBack = callBack;
    }

    @Override
    protected void onData(JSONObject data) throws JSONException {
        List<String> usernames = new ArrayList<>();
        JSONArray array = data.optJSONArray("usernames");
        // A missing usernames array yields an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            usernames.add(array.getString(i));
        }
        mPhoneCallBack.onSuccess(data.optString("phone"), data.optString("phoneToken"), usernames);
    }

    @Override
    protected void onFail(String message) {
        mPhoneCallBack.onFail(message);
    }
}
