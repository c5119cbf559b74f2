/*
 * Fetches the exit-game popup in the background and, when one comes back, passes it to the GetUrl
 * callback on the main thread. The response is reduced to a PushBean by ResultCode.loginPopup, so
 * a non-zero code, missing data or bad JSON all end as null and no callback. getExitUrl creates
 * the task and starts it on the shared executor.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出游戏弹窗(退游广告)
 */
public class ExitGameTask extends AsyncTask<Void, Void, PushBean> {
    private static final String TAG = "-----ExitGameTask-----";
    /**
     * The activity is held for the task's lifetime so the request can get its GetDataImpl
     * instance.
     */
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
        // 公共参数（游戏id、渠道号、版本）由 doRequest 统一添加
        String result = GetDataImpl.getInstance(mActivity).exitGame(null);
        try {
            // A null result skips parsing; a JSONException is only logged, which leaves bean null.
            bean = result == null ? null : ResultCode.loginPopup(new JSONObject(result));
        } catch (JSONException e) {
            LogUtil.getInstance(TAG).e("退出弹窗解析失败 : " + e.toString());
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
