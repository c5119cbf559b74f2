/*
 * Fetches the route list from the host API in the background and passes it, Base64-decoded, to a
 * RouteCallBack on the main thread. doInBackground posts a JSON body holding the system version to
 * Constants.GET_HOST_API with mType appended. onPostExecute reads the "result" field, drops its
 * first and last characters, decodes the rest and calls onSuccess. An empty response, an empty
 * result, bad JSON or a failed decode each go to onFail with a message. The task is started with
 * postExecute.
 */
package com.game.sdk.networkRoute;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取路由地址
 */
public class GetRouteTask extends AsyncTask<String, Void, String> {
    private final RouteCallBack mCallback;
    private final String mType;

    private static final String TAG = "RouteTask";

    /**
     * @param callBack callBack
     * @param type     pf参数
     */
    public GetRouteTask(RouteCallBack callBack, String type) {
        this.mCallback = callBack;
        this.mType = type;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        String response = null;
        try {
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);
            // If building the JSON fails, response stays null and is later reported as "network
            // error".
            response = GetDataImpl.doRequest(Constants.GET_HOST_API + mType, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                String result = json.optString("result");
                if (!TextUtils.isEmpty(result)) {
                    //去掉首尾字符后Base64解密
                    String reposeString = result.substring(1, result.length() - 1);

                    try {
                        String decodeString = Base64Util.decode(reposeString);
                        mCallback.onSuccess(decodeString);

                    } catch (Exception e) {
                        // Any decode error reaches the callback as a failure message rather than
                        // an exception.
                        reposeFail(e.toString());
                    }
                } else {
                    reposeFail("result is empty");
                }

            } catch (JSONException e) {
                reposeFail(e.toString());
            }
        } else {
            reposeFail("network error");
        }

    }

    /**
     * 切割数据源 计算线路
     *
     * @param decodeData 解密出来的数据
     */
    private String[] subReposeData(String decodeData) {
        String[] routeList = null;
        //数据以[ xxxx ,xxxx ] 报文来组织数据
        try {
            if (decodeData.startsWith("[") && decodeData.endsWith("]")) {
                routeList = decodeData.substring(1, decodeData.length() - 1).split(",");//去掉[]并按,切割字符串
            } else {
                //如果没有[] 以,切割
                routeList = decodeData.split(",");
            }
        } catch (Exception e) {
            Log.e(TAG, "切割失败,e=" + e.toString());
            reposeFail(e.toString());
        }

        return routeList;
    }

    private void reposeFail(String errorString) {
        // reposeFail tolerates a null callback by doing nothing.
        if (mCallback != null) {
            mCallback.onFail(errorString);
        }
    }

    /**
     * With ASYNC_TASK_CONFIG set to 1 the task runs on the shared TASK_EXECUTOR; otherwise it uses
     * AsyncTask's default serial executor.
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
