/*
 * Requests a guest id in the background by posting device identifiers as JSON to GET_GUESTID, then
 * picks one outcome on the main thread. If the response text contains "responseCode=502", the
 * callback gets onFail with that marker. Otherwise, a missing bean (any exception, or a null
 * parse) triggers switchRoute, code 0 triggers onSuccess, and any other code triggers onFail with
 * the server message. isCallBack is set in doInBackground and read in onPostExecute; AsyncTask
 * makes the write visible to the later read.
 */
package com.game.sdk.task;

import android.os.AsyncTask;
import android.os.Build;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.GetGuestIdBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.GuestIdUtils;
import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

public class GetGuestIdTask extends AsyncTask<String, Void, GetGuestIdBean> {
    private static final String TAG = "-----GetGuestIdTask-----";

    /**
     * Must be non-null, because onPostExecute calls it without a check.
     */
    private ArouteCallBack<GetGuestIdBean> mArouteCallBack = null;
    private boolean isCallBack = false;

    public GetGuestIdTask(ArouteCallBack<GetGuestIdBean> callBack) {
        this.mArouteCallBack = callBack;
    }

    @Override
    protected GetGuestIdBean doInBackground(String... strings) {
        GetGuestIdBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject();
            String android_id = "";
            // When dm is null, androidId and ua are sent as empty strings.
            if (SDKAppService.dm != null) {
                android_id = SDKAppService.dm.android_id;
            }
            jsonObject.put("guestid", GuestIdUtils.requestInterfaceGuestId());
            jsonObject.put("oaid", SDKAppService.oaid);
            jsonObject.put("androidId", android_id);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("systemVersion", Build.VERSION.RELEASE);
            jsonObject.put("ua", SDKAppService.dm != null ? SDKAppService.dm.userua : "");
            jsonObject.put("manufacturer", Build.MANUFACTURER);

            LogUtil.getInstance(TAG).e("url：" + Constants.GET_GUESTID());
            String response = GetDataImpl.doRequest(Constants.GET_GUESTID(), jsonObject.toString());
            // The 502 marker takes priority over the parsed bean, even when parsing succeeds.
            if (response != null && response.contains("responseCode=502")) {
                isCallBack = true;
            }
            bean = GetGuestIdBean.parse(response);
        } catch (Exception e) {
            // Any failure here leaves bean null, which leads to switchRoute rather than onFail.
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    protected void onPostExecute(GetGuestIdBean bean) {
        if (isCallBack) {
            mArouteCallBack.onFail("responseCode=502");
        } else {
            if (bean == null) {
                mArouteCallBack.switchRoute();
            } else if (bean.code == 0) {
                mArouteCallBack.onSuccess(bean);
            } else {
                mArouteCallBack.onFail(bean.message);
            }
        }
    }

    /**
     * Uses the shared TASK_EXECUTOR when ASYNC_TASK_CONFIG is 1, otherwise AsyncTask's default
     * executor.
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
