package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录请求：返回手机号、手机Token及该手机号下的所有账号
 */
public class LoginPhoneTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "-----LoginPhoneTask-----";

    private final String url;
    private final String json;
    private final NewPhoneLoginCallBack mCallBack;

    public static void Call(String url, String json, NewPhoneLoginCallBack callBack) {
        new LoginPhoneTask(url, json, callBack).postExecute();
    }

    private LoginPhoneTask(String url, String json, NewPhoneLoginCallBack callBack) {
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
        if (response == null) {
            mCallBack.onFail(Tip.NET_WORSE);
            return;
        }
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.optJSONObject("data");
            if (object.optInt("code", -1) != 0 || data == null) {
                mCallBack.onFail(object.optString("message"));
                return;
            }
            List<String> usernames = new ArrayList<>();
            JSONArray array = data.optJSONArray("usernames");
            for (int i = 0; array != null && i < array.length(); i++) {
                usernames.add(array.getString(i));
            }
            mCallBack.onSuccess(data.optString("phone"), data.optString("phoneToken"), usernames);
        } catch (JSONException e) {
            LogUtil.getInstance(TAG).e("手机登录返回解析失败 = " + e.toString());
            mCallBack.onFail(Tip.NET_WORSE);
        }
    }

    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
