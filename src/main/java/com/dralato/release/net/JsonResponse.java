/*
 * Default callbacks for NetTask that only log; subclasses override requestSuccess and requestError
 * to act on the result.
 */
package com.dralato.release.net;

import com.game.sdk.util.LogUtil;

import org.json.JSONObject;

/**
 * 请求结果，在主线程回调
 */
public class JsonResponse {
    private static final String TAG = "-----JsonResponse-----";

    public void requestSuccess(JSONObject jsonObject) {
        LogUtil.getInstance(TAG).d("请求成功 = " + jsonObject);
    }

    public void requestError(String errorMsg) {
        LogUtil.getInstance(TAG).e("请求失败 = " + errorMsg);
    }
}
