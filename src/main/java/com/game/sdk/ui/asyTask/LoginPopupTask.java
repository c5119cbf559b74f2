package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功弹窗
 */
public class LoginPopupTask extends AsyncTask<Void, Void, PushBean> {
    private static final String TAG = "-----LoginPopupTask-----";
    private Activity mActivity;

    public LoginPopupTask(Activity activity) {
        mActivity = activity;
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
            bean = GetDataImpl.getInstance(mActivity).loginPopup(jsonStr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    protected void onPostExecute(PushBean bean) {
        super.onPostExecute(bean);
        // popStatus 0 表示需要弹窗
        if (bean != null && bean.getPopStatus() == 0) {
            PushMessage.show(mActivity, bean, false);
        } else {
            LogUtil.getInstance(TAG).d("无登录弹窗");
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
