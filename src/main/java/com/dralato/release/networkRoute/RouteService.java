/*
 * Fetches route data from the server and hands it to a RouteCallBack. initRoute stores the
 * activity and callback, then posts a RouteApi whose response goes to the shared jsonResponse. On
 * success, the "result" string has its first and last characters removed and is Base64-decoded
 * before onSuccess. Every failure path goes through reposeFail. subReposeData splits a comma list,
 * dropping surrounding brackets.
 */
package com.dralato.release.networkRoute;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;
import com.game.sdk.networkRoute.Base64Util;
import com.game.sdk.networkRoute.RouteCallBack;

import org.json.JSONObject;

public class RouteService {
    private final String TAG = "----RouteService----";
    /**
     * Assigned by initRoute and read later from the response handler. A second initRoute before
     * the first response arrives replaces the target.
     */
    private RouteCallBack mCallback = null;
    private Activity mActivity=null;
    public void initRoute(final Activity activity, final RouteCallBack callback) {
        this.mActivity=activity;
        this.mCallback=callback;
        RouteApi api=new RouteApi();
        api.setResponse(jsonResponse);
        new NetTask().postExecute(api);
    }


    private JsonResponse jsonResponse=new JsonResponse() {
        @Override
        public void requestError(String errorMsg) {
            super.requestError(errorMsg);
            reposeFail(errorMsg);
        }

        @Override
        public void requestSuccess(JSONObject jsonObject) {
            super.requestSuccess(jsonObject);
            if (jsonObject != null) {
                String result = jsonObject.optString("result");
                if(!TextUtils.isEmpty(result)){
                    try {
                        // Drops the first and last characters; for example, "[abc]" becomes "abc".
                        // A one-character result makes substring throw, which the catch turns into
                        // reposeFail.
                        String reposeString = result.substring(1, result.length() - 1);
                        String decodeData = Base64Util.decode(reposeString);
                        // A null mCallback throws here too. The catch then calls reposeFail, which
                        // shows the toast instead.
                        mCallback.onSuccess(decodeData);
                    } catch (Exception e) {
                        reposeFail(e.toString());
                    }
                }else{
                    reposeFail("result is empty");
                }
            } else {
                reposeFail("jsonObject is null");
            }
        }
    };

    /**
     * 切割服务器返回的域名集合
     */
    private String[] subReposeData(String dealData) {
        String[] domainNameList = null;
        try {
            // Example: "[a.com,b.com]" yields {"a.com", "b.com"}. A null input throws, so failure
            // is reported and null is returned.
            if (dealData.startsWith("[") && dealData.endsWith("]")) {
                String dealHost = dealData.substring(1, dealData.length() - 1);
                domainNameList = dealHost.split(",");
            } else {
                domainNameList = dealData.split(",");
            }
        } catch (Exception e) {
            Log.e(TAG, "切割失败,e=" + e.toString());
            reposeFail(e.toString());
        }
        return domainNameList;
    }

    private void reposeFail(final String msg) {
        // With no callback but an activity, a short toast is the only signal. With neither, the
        // failure is dropped.
        if (mCallback == null && mActivity!=null) {
            Toast.makeText(mActivity, "RouteCallBack不能为空！", Toast.LENGTH_SHORT).show();
        } else if (mCallback != null) {
            mCallback.onFail(msg);
        }
    }
}
