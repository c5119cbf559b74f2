/*
 * Wraps toasts and one shared loading dialog kept in a static field. showDialog closes any
 * previous dialog first, so at most one dialog from here is open at a time, and dismissDialog can
 * close it without the caller holding a reference.
 */
package com.game.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class DialogUtil {
    // 上一次网络请求是否失败
    public static boolean flag;
    private static ProgressDialog sLoadingDialog;

    public static void toast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }

    // 请求进行中的加载框
    public static void showDialog(Context context, String msg) {
        dismissDialog();
        // The dialog is indeterminate and not cancelable, so the back key does not close it. It
        // stays open until dismissDialog runs.
        sLoadingDialog = ProgressDialog.show(context, null, msg, true, false);
    }

    public static void dismissDialog() {
        if (sLoadingDialog != null) {
            if (sLoadingDialog.isShowing()) {
                sLoadingDialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, so a second
            // dismissDialog call does nothing.
            sLoadingDialog = null;
        }
    }
}
