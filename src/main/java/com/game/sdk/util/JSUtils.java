package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.game.sdk.GameSDKApi;

public class JSUtils {

    // 账号下线提示
    public static void LoginOutDialog(Activity activity) {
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

    public static boolean getFloatStatus(Context context) {
        return context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE)
                .getBoolean(Constants.CANSHOWFLOAT, true);
    }
}
