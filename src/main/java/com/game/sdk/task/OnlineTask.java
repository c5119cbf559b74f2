/*
 * Heartbeat that reports SDKAppService.onlineTime to the online endpoint on a worker thread and
 * acts on the returned status on the UI thread. A zero time skips the request entirely, leaving a
 * null bean that onPostExecute only logs. With code 0, status 2 signals onFail with an empty
 * message, status 3 signals onSuccess with a tip PushBean built from the warning text, and other
 * statuses are only logged.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

/**
 * 心跳接口
 */
public class OnlineTask extends AsyncTask<String, Void, OnlineBean> {
    private static final String TAG = "-----心跳-----";

    private IBaseCallBack<PushBean> mCallBack;

    public OnlineTask(IBaseCallBack<PushBean> callBack) {
        mCallBack = callBack;
    }

    @Override
    protected OnlineBean doInBackground(String... strings) {

        // Stays null both when the time is zero and when the request or parsing throws.
        OnlineBean bean = null;
        // 异常. 上报时间为0
        if (SDKAppService.onlineTime == 0) {
            LogUtil.getInstance(TAG).e("异常. 上报时间 == 0");
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("onlineTime", SDKAppService.onlineTime);
                String result = GetDataImpl.doRequest(Constants.ONLINE(), object.toString());

                bean = OnlineBean.parse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    @Override
    protected void onPostExecute(OnlineBean bean) {
        if (bean == null) {
            LogUtil.getInstance(TAG).e("异常. bean is null");
        } else if (bean.code != 0) {
            LogUtil.getInstance(TAG).e(String.format("异常. code = %s, msg = %s", bean.code, bean.message));
        } else {
            switch (bean.getStatus()) {
                case 1:
                    LogUtil.getInstance(TAG).e("normal game time.");
                    break;
                case 2:
                    // The empty message carries nothing; the callback tells status 2 apart only by
                    // the onFail call itself.
                    mCallBack.onFail("");
                    break;
                case 3:
                    // PushMessage.asTipPushBean converts the server's warning text into the
                    // PushBean the callback expects.
                    mCallBack.onSuccess(PushMessage.asTipPushBean(bean.getWarnText()));
                    break;
                default:
                    LogUtil.getInstance(TAG).e("unknown status!");
                    break;
            }
        }
    }

    /**
     * A value of 1 runs on the shared TASK_EXECUTOR; any other value uses the default execute().
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
