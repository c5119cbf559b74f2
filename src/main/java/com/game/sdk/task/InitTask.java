/*
 * Sends a device description to the init endpoint on a worker thread, turns the reply into an
 * InitBean and reports the outcome to an ArouteCallBack on the UI thread. doInBackground builds
 * the body from the shared SDKAppService.dm fields and Build values, and raises isCallBack when
 * the raw reply contains the 502 marker. onPostExecute reads that flag before looking at the bean.
 * postExecute must be the entry point so the executor setting in BaseNetTask is honoured.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.InitBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONObject;

/**
 * 初始化接口
 */
public class InitTask extends AsyncTask<String, Void, InitBean> {
    private final static String TAG = "-----初始化-----";

    private ArouteCallBack<InitBean> mArouteCallBack = null;
    /**
     * Set on the worker thread after a 502 so onPostExecute answers onFail on the UI thread instead
     * of a second callback.
     */
    private boolean isCallBack = false;

    public InitTask(ArouteCallBack<InitBean> routeCallBack) {
        mArouteCallBack = routeCallBack;
    }

    @Override
    protected InitBean doInBackground(String... strings) {
        // Stays null if building, sending or parsing throws, which onPostExecute turns into
        // switchRoute.
        InitBean initBean = null;

        try {
            JSONObject initObject = new JSONObject();
            initObject.put("versionNumber", 50);
            initObject.put("androidId", SDKAppService.dm.android_id);
            initObject.put("mac", "");
            initObject.put("networkType", SDKAppService.dm.netType);
            initObject.put("manufacturer", android.os.Build.MANUFACTURER);
            initObject.put("model", android.os.Build.MODEL);
            initObject.put("systemVersion", android.os.Build.VERSION.RELEASE);
            initObject.put("ua", SDKAppService.dm.userua);
            String response = GetDataImpl.doRequest(Constants.INIT(), initObject.toString());
            if (response != null && response.contains("responseCode"+"="+"502")){
                isCallBack = true;
            }
            // Parsing still runs after a 502 match, but onPostExecute ignores the bean while the
            // flag is set.
            initBean = InitBean.parse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initBean;
    }

    @Override
    protected void onPostExecute(InitBean initBean) {
        if (isCallBack) {
            mArouteCallBack.onFail("responseCode"+"="+"502");
        } else {
            // Order matters: a null bean switches route, code 0 succeeds, and any other code fails
            // with the server message.
            if (initBean == null) {
                mArouteCallBack.switchRoute();
            } else if (initBean.code == 0) {
                mArouteCallBack.onSuccess(initBean);
            } else {
                mArouteCallBack.onFail(initBean.message);
            }
        }
    }

    public void postExecute() {
        // A value of 1 runs on the shared TASK_EXECUTOR; any other value uses the default
        // execute().
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
