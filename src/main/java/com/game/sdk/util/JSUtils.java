/*
 * Exposes SDK state and callbacks to JavaScript in a hosting activity, and also holds static
 * helpers for a logout dialog and a stored float-visibility flag. WebView calls
 * @JavascriptInterface methods on a background thread, so the anti-addiction methods post their
 * work to the UI thread. There they report the page's result to GameSDKApi.antiAddictionCallBack
 * and then close the page.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;

/**
 * SDK 网页调用的对象（FloatWebActivity 以 "JSUtils" 注入）
 */
public class JSUtils {
    private final Activity activity;

    public JSUtils(Activity activity) {
        this.activity = activity;
    }

    // 充值页读取订单
    @JavascriptInterface
    public String getPayParams() {
        // Returns whatever the static SDKAppService.payParams holds at the moment of the call; the
        // page reads the order from here rather than receiving it.
        return SDKAppService.payParams;
    }

    // 防沉迷结果
    @JavascriptInterface
    public void antiAddictionSuccess(final String params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback fires before finish(), so the game receives the result while this
                // activity is still alive.
                GameSDKApi.antiAddictionCallBack.onSuccess(params);
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void antiAddictionFail(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDKApi.antiAddictionCallBack.onFail(msg);
                activity.finish();
            }
        });
    }

    // H5 埋点
    @JavascriptInterface
    public void collect(String json) {
        // The JSON string is passed on unparsed, with this activity as the context.
        CollectData.getInstance().collect(activity, json);
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    // 账号下线提示
    public static void LoginOutDialog(Activity activity) {
        // The dialog cannot be cancelled, so the only way out is the button. The button dismisses
        // the dialog and then calls GameSDKApi.mSwitchListener when one is set.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您的账号已下线，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (GameSDKApi.mSwitchListener != null) {
                            GameSDKApi.mSwitchListener.onCall();
                        }
                    }
                })
                .show();
    }

    // 保存浮标是否可显示
    public static void setFloatStatus(Context context, boolean status) {
        context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.CANSHOWFLOAT, status).apply();
    }

    /**
     * Defaults to true: until setFloatStatus has written the key, the float counts as showable.
     */
    public static boolean getFloatStatus(Context context) {
        return context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE)
                .getBoolean(Constants.CANSHOWFLOAT, true);
    }
}
