/*
 * Sits between a channel adapter layer and GameSDKApi as a lazily created singleton. onCreate
 * depends on the stored agreement flag: if it is set, initialisation runs at once; otherwise
 * AgreementDialog appears, accepting initialises and declining finishes the activity.
 * Initialisation records device data, creates GameSDKApi and fetches the merged SDK host,
 * replacing Url.BASE_URL on success. login turns the SDK's LogincallBack into a UserInfoModel for
 * InterceptService. pay, and logout on destroy, go straight to GameSDKApi, while the other
 * lifecycle hooks only log.
 */
package com.dralato.release;

import android.app.Activity;
import android.content.Intent;

import com.dralato.release.api.Url;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.networkRoute.RouteService;
import com.dralato.release.service.InterceptService;
import com.dralato.release.util.GetMergeSDKImei;
import com.dralato.release.util.PhoneInformation;
import com.dralato.release.util.SpUtil;
import com.dralato.release.view.AgreementDialog;
import com.game.sdk.BuildConfig;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.networkRoute.RouteCallBack;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LogUtil;

import java.util.HashMap;

/**
 * 融合SDK入口：渠道适配层与 GameSDKApi 之间
 */
public class YYReleaseSDK {
    private static final String TAG = "-----YYReleaseSDK-----";

    /**
     * Set by init; stays null until the first initialisation.
     */
    public static PhoneInformation phoneInformation;

    private static YYReleaseSDK instance;

    /**
     * synchronized keeps two threads from creating separate instances.
     */
    public static synchronized YYReleaseSDK getInstance() {
        if (instance == null) {
            instance = new YYReleaseSDK();
        }
        return instance;
    }

    /**
     * 未同意协议时先弹协议框，同意后再初始化
     */
    public void onCreate(final Activity activity) {
        LogUtil.getInstance(TAG).d("onCreate");
        // The agreement was accepted on an earlier run, so the dialog is skipped.
        if (SpUtil.getAgreementStatus(activity)) {
            init(activity);
            return;
        }
        new AgreementDialog(activity, new AgreementDialog.DialogClickListener() {
            @Override
            public void onOpen() {
                // The flag is saved before init, so later onCreate calls go straight to init.
                SpUtil.saveAgreementStatus(activity, true);
                init(activity);
            }

            @Override
            public void onCancel() {
                activity.finish();
            }

            @Override
            public void jumpProto() {
                // Opens WEBVIEWURL + /protocol in FloatWebActivity with centred and clipped
                // settings, leaving the dialog as it is.
                FloatWebActivity.Settings settings = FloatWebActivity.Settings.create().isCenter("true").isClip(true);
                FloatWebActivity.jump(activity, Constants.WEBVIEWURL + "/protocol", settings, false);
            }
        }).show();
    }

    private void init(Activity activity) {
        phoneInformation = new PhoneInformation(activity);
        GetMergeSDKImei.getMergeAndroidId(activity);
        // The return value is unused; the call creates or fetches the GameSDKApi instance early.
        GameSDKApi.getInstance(activity);
        // On failure Url.BASE_URL keeps its previous value, so merged requests still go to the
        // earlier host.
        new RouteService().initRoute(activity, new RouteCallBack() {
            @Override
            public void onSuccess(String decodeData) {
                LogUtil.getInstance(TAG).d("获取域名成功 = " + decodeData);
                Url.BASE_URL = decodeData;
            }

            @Override
            public void onFail(String errorString) {
                LogUtil.getInstance(TAG).e("获取域名失败 = " + errorString);
            }
        });
    }

    /**
     * On success the uid, username and token are copied into a UserInfoModel and handed to
     * InterceptService together with the callback; on error the SDK's code and message go straight
     * to callback.onError.
     */
    public void login(final Activity activity, final ICallback callback) {
        GameSDKApi.getInstance(activity).showLogin(activity, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.setUid(logincallBack.userId);
                userInfoModel.setUsername(logincallBack.username);
                userInfoModel.setToken(logincallBack.udtoken);
                new InterceptService(activity, SDKAppService.appid, BuildConfig.sdk_platform,
                        logincallBack.userId, userInfoModel, callback);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                callback.onError(errorMsg.code, errorMsg.msg);
            }
        });
    }

    public void pay(Activity activity, HashMap<String, Object> params) {
        GameSDKApi.getInstance(activity).showPay(activity, params);
    }

    public void onSdkStart(Activity activity) {
        LogUtil.getInstance(TAG).d("onSdkStart");
    }

    public void onSdkResume(Activity activity) {
        LogUtil.getInstance(TAG).d("onSdkResume");
    }

    public void onSdkPause(Activity activity) {
        LogUtil.getInstance(TAG).d("onSdkPause");
    }

    public void onSdkStop(Activity activity) {
        LogUtil.getInstance(TAG).d("onSdkStop");
    }

    public void onRestart(Activity activity) {
        LogUtil.getInstance(TAG).d("onRestart");
    }

    public void onSdkDestory(Activity activity) {
        LogUtil.getInstance(TAG).d("onSdkDestory");
        // Logs the player out of GameSDKApi when the host activity is destroyed.
        GameSDKApi.getInstance(activity).LoginOut(false);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        LogUtil.getInstance(TAG).d("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        LogUtil.getInstance(TAG).d("onActivityResult");
    }
}
