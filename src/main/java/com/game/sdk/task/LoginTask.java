/*
 * Runs a login request and, when it succeeds, puts the platform account and game account in
 * SDKAppService static fields before calling back. doInBackground only fetches the raw response
 * text. All JSON handling happens in onPostExecute on the main thread, which routes to onData or
 * onFail. Those two protected hooks are what LoginPhoneTask overrides. Call creates the task and
 * starts it on BaseNetTask's shared executor.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求：成功后保存平台账号与游戏账号信息
 */
public class LoginTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "-----LoginTask-----";

    private final String url;
    private final String json;
    private final NewLoginCallBack mCallBack;

    public static void Call(String url, String json, NewLoginCallBack callBack) {
        new LoginTask(url, json, callBack).postExecute();
    }

    /**
     * Package-private so subclasses in this package can pass their own callback, or null.
     */
    LoginTask(String url, String json, NewLoginCallBack callBack) {
        this.url = url;
        this.json = json;
        this.mCallBack = callBack;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return GetDataImpl.doRequest(url, json);
    }

    @Override
    protected void onPostExecute(String response) {
        JSONObject data = null;
        // Starts as the network-error tip so that a null response fails with it.
        String message = Tip.NET_WORSE;
        try {
            if (response != null) {
                JSONObject object = new JSONObject(response);
                message = object.optString("message");
                // data is kept only when code is 0. For example, {"code":1,"message":"x"} fails
                // with "x", and {"code":0} with no data object fails with the message field, which
                // is empty if absent.
                data = object.optInt("code", -1) == 0 ? object.optJSONObject("data") : null;
            }
            if (data != null) {
                // return skips onFail; a JSONException thrown inside onData lands in the catch and
                // still reaches onFail.
                onData(data);
                return;
            }
        } catch (JSONException e) {
            LogUtil.getInstance(TAG).e("登录返回解析失败 = " + e.toString());
            // A parse error replaces any server message with the network-error tip.
            message = Tip.NET_WORSE;
        }
        onFail(message);
    }

    protected void onData(JSONObject data) throws JSONException {
        UserInfo userInfo = new UserInfo();
        userInfo.username = data.optString("username");
        userInfo.token = data.optString("token");
        userInfo.cpToken = data.optString("cpToken");
        userInfo.popupStatus = data.optInt("popupStatus");
        userInfo.closeStatus = data.optInt("closeStatus");
        GameUserInfo gameUserInfo = new GameUserInfo();
        gameUserInfo.gameUsername = data.optString("gameUsername");
        gameUserInfo.gameUserid = data.optString("gameUserid");
        // Stored before the callback so code run from onSuccess already sees the new user.
        SDKAppService.yxfUserInfo = userInfo;
        SDKAppService.gameUserInfo = gameUserInfo;
        mCallBack.onSuccess(userInfo);
    }

    protected void onFail(String message) {
        mCallBack.onFail(message);
    }

    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
