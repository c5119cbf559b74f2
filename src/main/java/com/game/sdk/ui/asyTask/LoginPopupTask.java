/*
 * Requests the post-login popup in the background through GetDataImpl.loginPopup. On the main
 * thread, it shows the popup as a clickable PushMessage dialog when the server marks it for
 * display; otherwise it only logs. The activity passed in serves both as the request context and
 * as the dialog host.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.domain.PushBean;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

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
        // 公共参数（游戏id、渠道号、版本）由 doRequest 统一添加
        return GetDataImpl.getInstance(mActivity).loginPopup(null);
    }

    @Override
    protected void onPostExecute(PushBean bean) {
        super.onPostExecute(bean);
        // popStatus 0 表示需要弹窗
        if (bean != null && bean.getPopStatus() == 0) {
            // false makes the content clickable, so a tap reports the click and jumps by jumpType.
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
