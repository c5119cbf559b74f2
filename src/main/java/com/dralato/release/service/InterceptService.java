/*
 * Sends an intercept check for a user to the server as soon as it is constructed, then turns the
 * answer into callback calls. The constructor builds an InterceptApi request from its arguments,
 * the device code and the Android ID and OAID held in SpUtil. It attaches the response handler and
 * posts the request with NetTask. The handler calls loginSuccess with the model passed in when the
 * code is 0, and onError otherwise. Which thread runs the callback depends on whether the instance
 * was created on the main thread.
 */
package com.dralato.release.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.api.InterceptApi;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.util.PhoneInformation;
import com.dralato.release.util.SpUtil;

import org.json.JSONObject;

public class InterceptService {

    private static final String TAG = "--------InterceptService-------";
    /**
     * Captured once when the instance is created, so it records the constructing thread, not the
     * thread that later runs the handler. Both handler methods use it to choose between a direct
     * call and a new thread.
     */
    private final boolean isRunOnMainThread = Looper.myLooper() == Looper.getMainLooper();

    private Activity mActivity;
    private ICallback mICallback;
    /**
     * Not read or changed here; it is handed back as is to loginSuccess when the code is 0.
     */
    private UserInfoModel mUserInfoModel;

    public InterceptService(Activity activity, String appid, String platformid, String uid, UserInfoModel userInfoModel, ICallback callback) {
        this.mUserInfoModel = userInfoModel;
        this.mICallback = callback;
        this.mActivity = activity;
        PhoneInformation phoneInformation = YYReleaseSDK.phoneInformation;

        InterceptApi interceptApi = new InterceptApi();
        interceptApi.appId = appid;
        interceptApi.platformId = platformid;
        interceptApi.uid = uid;
        interceptApi.deviceId = phoneInformation.getDeviceCode();
        // Sent as whatever SpUtil holds at this moment. GetMergeSDKImei.getMergeAndroidId fills
        // merge_androidId, so it has to run before this for a real value to be sent.
        interceptApi.androidId = SpUtil.merge_androidId;
        interceptApi.oaid = SpUtil.merge_oaid;
        interceptApi.guestid = "";
        // The response field is already set here, because field initializers run before the
        // constructor body even though it is declared below.
        interceptApi.setResponse(response);

        // The request goes out from inside the constructor, so creating an instance is what starts
        // the check. Results come back only through response.
        new NetTask().postExecute(interceptApi);
    }

    // 登录的返回
    private JsonResponse response = new JsonResponse() {
        // 请求失败
        @Override
        public void requestError(String errorMessage) {
            super.requestError(errorMessage);
            // With no callback, the failure only shows a short toast.
            if (mICallback == null) {
                Toast.makeText(mActivity, "Callback不能为空！", Toast.LENGTH_SHORT).show();
            } else if (isRunOnMainThread) {
                // The code 2 is the same for every transport failure, whatever errorMessage says.
                mICallback.onError(2, "InterceptService Failed");
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mICallback.onError(2, "InterceptService Failed");
                    }
                }).start();
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        public void requestSuccess(JSONObject json) {
            // Logs the full response body at error level on every success reply.
            Log.e(TAG, json.toString());
            if (mICallback == null) {
                Toast.makeText(mActivity, "Callback不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                // 请求成功，获取请求数据
                int code = json.optInt("code");
                // Code 1 shows the server message; any code other than 0 answers onError.
                if (code == 1) {
                    // 登陆失败
                    String message = json.optString("msg");
                    // For code 1, the server's msg is shown as a long toast and also passed to
                    // onError with code 1.
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                    mICallback.onError(code, message);
                } else if (code == 0) {
                    if (isRunOnMainThread) {
                        mICallback.loginSuccess(mUserInfoModel);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mICallback.loginSuccess(mUserInfoModel);
                            }
                        }).start();
                    }
                } else {
                    // Other codes are passed through as they are; for example, code 3 with msg "x"
                    // reaches onError(3, "x").
                    Log.e(TAG, "返回其他状态码");
                    mICallback.onError(code, json.optString("msg"));
                }
            }
        }
    };

}
