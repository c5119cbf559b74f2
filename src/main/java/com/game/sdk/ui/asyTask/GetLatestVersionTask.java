/*
 * Asks the server for the latest version and chooses the next step on the main thread. A non-empty
 * url in the response data opens the download dialog with that url and method. Otherwise the login
 * flow continues through goOnLogin. Every failure also falls back to goOnLogin: a null result, a
 * non-zero code or unparseable data. goOnLogin is static and public, so it can be called without a
 * task.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测更新: 有新版本时弹出下载框, 否则(或失败)在登录流程中继续打开登录界面
 */
public class GetLatestVersionTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetLatestVersionTask-----";
    /**
     * mContext is used only for the request; mActivity hosts the dialog and the login UI.
     */
    private Activity mContext;
    private Activity mActivity;

    public GetLatestVersionTask(Activity context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        // 公共参数（游戏id、渠道号、版本）由 doRequest 统一添加
        return GetDataImpl.getInstance(mContext).getLatestVersion(null);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        // Empty defaults mean any failure below leads to the no-update branch.
        String url = "";
        String method = "";
        if (result != null && result.code == 0 && result.data != null) {
            try {
                // data is the raw text that ResultCode keeps, parsed again here into an object.
                JSONObject data = new JSONObject(result.data);
                url = data.optString("url");
                method = data.optString("method");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A data object without url gives an empty string through optString, so it counts as no
        // update.
        if (url.length() > 0) {
            LogUtil.getInstance(TAG).d("有新版本, method = " + method);
            GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, url, method);
        } else {
            LogUtil.getInstance(TAG).d("无需更新");
            goOnLogin(mActivity);
        }
    }

    /**
     * 无更新(或选择稍后更新)时: 登录流程中(已设置登录回调且未登录)继续打开登录界面
     */
    public static void goOnLogin(Activity activity) {
        // Does nothing once a user is logged in or when no login listener has been set.
        if (GameSDKApi.sLoginListener != null && !SDKAppService.isLogin) {
            GameSDKApi.getInstance(activity).showUiLogin();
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
