package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

/**
 * 退出游戏弹窗(退游广告)
 */
public class ExitGameTask extends AsyncTask<Void, Void, PushBean> {
    private static final String TAG = "-----ExitGameTask-----";
    private Activity mActivity;
    private GetUrl mGetUrl;

    private ExitGameTask(Activity activity, GetUrl getUrl) {
        mActivity = activity;
        mGetUrl = getUrl;
    }

    public static void getExitUrl(Activity activity, GetUrl getUrl) {
        new ExitGameTask(activity, getUrl).postExecute();
    }

    @Override
    protected PushBean doInBackground(Void... voids) {
        PushBean bean = null;
        try {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("gameid", SDKAppService.gameid);
            jsonStr.put("agent", SDKAppService.agentid);// 渠道号
            jsonStr.put("sdkVersion", "7.1");// sdk版本
            jsonStr.put("versionCode", Constants.SDK_CODE + "");// sdk代号
            String result = GetDataImpl.getInstance(mActivity).exitGame(jsonStr.toString());
            JSONObject json = new JSONObject(result);
            if (json.optInt("code", -1) == 0) {
                bean = PushBean.parse(json.getJSONObject("data"));
            } else {
                LogUtil.getInstance(TAG).e("退出弹窗请求失败 : " + json.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    protected void onPostExecute(PushBean bean) {
        super.onPostExecute(bean);
        // 请求失败时不回调
        if (bean != null && mGetUrl != null) {
            mGetUrl.getUrl(bean);
        }
    }

    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }

    public interface GetUrl {
        void getUrl(PushBean bean);
    }
}
