/*
 * Runs a GET request with the given query map in the background, parses the reply into
 * BuffPhoneRes, and reports on the main thread. Call is the only entry point, since the
 * constructor is private. A null result becomes onFail with a fixed unknown-error message; code 0
 * goes to onSuccess, and any other code goes to onFail with the server message. When the URL
 * equals CHECK_BUFF_TOKEN, the parsed result is cached in SDKAppService.preLoadBuffToken before
 * the callback runs, whatever its code.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import java.util.Map;

public class BPTask extends AsyncTask<Void, Void, BuffPhoneRes> {

    private static final String TAG = "-----BP_TASK-----";
    private IBaseCallBack<BuffPhoneRes> mCallBack;
    private String url;
    private Map<String, String> params;

    public static void Call(String url, Map<String, String> params, IBaseCallBack<BuffPhoneRes> callBack) {
        new BPTask(callBack, url, params).postExecute();
    }

    private BPTask(IBaseCallBack<BuffPhoneRes> callBack, String url, Map<String, String> params) {
        this.mCallBack = callBack;
        this.url = url;
        this.params = params;
    }

    /**
     * @param params no params
     */
    @Override
    protected BuffPhoneRes doInBackground(Void... params) {
        String response = GetDataImpl.doGetRequest(url, this.params);
        return BuffPhoneRes.parseJson(response);
    }

    @Override
    protected void onPostExecute(BuffPhoneRes bean) {
        super.onPostExecute(bean);
        // With no callback nothing happens, so the token cache is not updated either.
        if (mCallBack == null) {
            return;
        }

        if (bean == null) {
            LogUtil.getInstance(TAG).e("bean is null");
            mCallBack.onFail("未知错误");
            return;
        }

        // 更新Buff Token缓存数据
        if (url.equals(Constants.CHECK_BUFF_TOKEN())) {
            // Cached even when the code is nonzero, so the cache can hold a failed check.
            SDKAppService.preLoadBuffToken = bean;
            LogUtil.getInstance(TAG).business("更新preLoadBuffToken：" + SDKAppService.preLoadBuffToken);
        }

        if (bean.getCode() == 0) {
            mCallBack.onSuccess(bean);
        } else {
            LogUtil.getInstance(TAG).e(bean.getMessage());
            mCallBack.onFail(bean.getMessage());
        }
    }

    /**
     * With ASYNC_TASK_CONFIG set to 1 the task uses the shared TASK_EXECUTOR; otherwise it uses
     * AsyncTask's default executor.
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
