/*
 * Checks and requests WRITE_EXTERNAL_STORAGE. Below API 23 the grant made at install time is
 * enough, so the check passes without asking.
 */
package com.game.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 存储权限检查与申请
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x101;

    // 调用方传入的参数，目前未使用
    public PermissionHelper(boolean unused) {
    }

    public boolean checkPermission(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // 已有权限时直接执行runnable，否则发起申请
    public void requestPermission(Activity activity, Runnable runnable) {
        if (checkPermission(activity)) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            // When the permission is missing, the runnable is neither kept nor run here. The
            // result arrives in the activity's onRequestPermissionsResult with REQUEST_CODE, and
            // the caller must act on it there.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }
}
