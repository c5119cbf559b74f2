/*
 * Base class for requests whose response parses into a BaseBean subclass. On a background thread,
 * doInBackground sends the subclass's params and optional headers to its url through
 * GetDataImpl.doRequest and passes the text to the subclass's parse. On the main thread,
 * onPostExecute maps the result to the callback. No response or a parse error gives the
 * network-error tip. Any non-zero code gives onFail with the server message.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

/**
 * 网络请求基类：POST getParams() 到 getUrl()，code 为 0 时回调 onSuccess
 */
public abstract class BaseNetTask<T extends BaseBean> extends AsyncTask<Void, Void, T> {
    private static final String TAG = "-----BaseNetTask-----";

    // 1 = 使用 TASK_EXECUTOR 并行执行
    public static final int ASYNC_TASK_CONFIG = 1;
    /**
     * The same pool is used by the postExecute of LoginTask and of the ui tasks.
     */
    public static final Executor TASK_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private final IBaseCallBack<T> mCallBack;

    public BaseNetTask(IBaseCallBack<T> callBack) {
        this.mCallBack = callBack;
    }

    public abstract String getParams();

    public abstract String getUrl();

    public abstract T parse(String data) throws JSONException;

    /**
     * Null means no extra headers; subclasses override this to add some.
     */
    public Map<String, String> getHeader() {
        return null;
    }

    @Override
    protected T doInBackground(Void... voids) {
        String response = GetDataImpl.doRequest(getUrl(), getParams(), getHeader());
        // A null response skips parsing and ends as the network-error failure in onPostExecute.
        if (response == null) {
            return null;
        }
        try {
            return parse(response);
        } catch (JSONException e) {
            LogUtil.getInstance(TAG).e("解析失败 = " + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(T bean) {
        // With no callback the result is dropped.
        if (mCallBack == null) {
            return;
        }
        if (bean == null) {
            mCallBack.onFail(Tip.NET_WORSE);
        } else if (bean.code == 0) {
            mCallBack.onSuccess(bean);
        } else {
            mCallBack.onFail(bean.message);
        }
    }

    public void postExecute() {
        // ASYNC_TASK_CONFIG is the constant 1, so as written the serial execute branch is not
        // taken.
        if (ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
