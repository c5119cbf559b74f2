/*
 * Opens targets outside the SDK: the app named by Constants.BUFF_PACKAGE_NAME, through its launch
 * intent or an intent URI, and web pages through FloatWebActivity. jump dispatches on a numeric
 * link type. jumpBuffWithScheme puts a storage-permission check in front of jumpAppWithScheme.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.game.sdk.ui.mainUI.FloatWebActivity;

import java.util.List;

public class JumpKit {
    /**
     * Checks installation first, because getLaunchIntentForPackage can return null for a missing
     * package; the toast replaces the launch in that case.
     */
    public static void openBuffApp(Context mContext){
        PackageManager packageManager = mContext.getPackageManager();
        if (isBuffAvailable(mContext)){
            Intent intent = packageManager.getLaunchIntentForPackage(Constants.BUFF_PACKAGE_NAME);
            mContext.startActivity(intent);
        }else{
            DialogUtil.toast(mContext,"没有安装buff应用app");
        }
    }

    /**
     * Scans every installed package and compares names. A null list returns false.
     */
    public static boolean isBuffAvailable(Context mContext) {
        List<PackageInfo> pinfo = null;
        PackageManager packageManager = mContext.getPackageManager();
        String pn = "";
        pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pn = pinfo.get(i).packageName;
                if (pn.equals(Constants.BUFF_PACKAGE_NAME)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 按链接类型跳转
     * type 2/3/4 内部网页打开  5 通过scheme打开BUFF  6 竖屏网页打开完整url
     */
    public static void jump(Activity activity, int type, String url) {
        // Type 1 and any unlisted type do nothing. Types 2 to 4 treat url as a path under
        // Constants.WEBVIEWURL and are skipped when activity is null. Type 6 passes url unchanged
        // with orientation "s".
        switch (type) {
            case 1:
                break;
            case 2:
            case 3:
            case 4:
                if (activity != null) {
                    FloatWebActivity.Settings webSetting = FloatWebActivity.Settings.create().isCenter("false");
                    FloatWebActivity.jump(activity, Constants.WEBVIEWURL + url,webSetting,true);
                }
                break;
            case 5:
                jumpBuffWithScheme(activity, url);
                break;
            case 6:
                FloatWebActivity.Settings webSettings = FloatWebActivity.Settings.create() .orientation("s");
                FloatWebActivity.jump(activity, url,webSettings,false);
                break;
        }
    }

    public static void jumpBuffWithScheme(Activity activity, String Uri) {
        PermissionHelper permissionHelper = new PermissionHelper(false);
        // When permission is missing and Util.hasRequestStorePermission returns true, only the
        // request is made and no launch follows. In every other path the launch happens only if
        // the package is installed, with no message when it is not.
        if (!permissionHelper.checkPermission(activity)){
            if (Util.hasRequestStorePermission(Util.getStorePath())){
                permissionHelper.requestPermission(activity,null);
            }else if (isBuffAvailable(activity)){
                jumpAppWithScheme(activity,Uri);
            }
        }else if (isBuffAvailable(activity)){
            jumpAppWithScheme(activity,Uri);
        }
    }

    public static void jumpAppWithScheme(Activity activity, String Uri) {
        if (activity != null) {
            try {
                Intent intent = Intent.parseUri(Uri, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component limit the parsed intent to
                // activities that accept browsable intents, so the URI cannot name a specific
                // component. Parse or start failures are caught and only printed.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
