/*
 * Static helpers that fill SDKAppService's static fields from resources, manifest metadata and
 * SpUtil. They also check pay parameters, tell route and guest-id requests apart by URL, and
 * report storage paths. The buff helpers read ZipInfoUtils data and decide from
 * SDKAppService.preLoadBuffToken whether a buff login is possible.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.game.sdk.BuildConfig;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BuffInfo;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.NewLoginNet;

import java.util.List;

public class Util {
    private static final String TAG = "-----Util-----";
    /**
     * Matched by index to checkPayParam's arguments, so this order and the callers' argument order
     * must stay the same.
     */
    private static final String[] PAY_PARAM_NAMES = {"roleId", "money", "serverId", "productName",
            "productDesc", "attach", "sign", "uId"};

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    // 在主线程加载AsyncTask
    public static void initAsyncTask(Context context) {
        try {
            // Class.forName also initialises the class, so its static state is created on the
            // calling thread; a missing class is only logged.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            LogUtil.getInstance(TAG).e("initAsyncTask " + e.toString());
        }
    }

    // 获取游戏id、appid和渠道号（渠道号在清单中可能是数字或字符串）
    @SuppressWarnings("deprecation")
    public static void getGameAndAppId(Activity activity) {
        // A missing resource makes getString throw out of this method, since only the metadata
        // read below sits inside the try.
        SDKAppService.gameid = activity.getString(MResource.getIdentifier(activity, Constants.Resouce.STRING, "test_gameid"));
        SDKAppService.appid = activity.getString(MResource.getIdentifier(activity, Constants.Resouce.STRING, "test_appkey"));
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A metadata value may be an Integer or a String, and String.valueOf turns either into
            // text. A missing key gives the text "null". A missing metaData bundle throws, which
            // is logged and leaves agentid unchanged.
            SDKAppService.agentid = String.valueOf(info.metaData.get(Constants.CHANNEL));
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("读取渠道号失败: " + e.toString());
        }
    }

    public static void getOaid(Context context) {
        // The context is not used; the value comes from SpUtil.
        SDKAppService.oaid = SpUtil.getOaid();
    }

    public static String getUserUa(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    // 读取包体信息，有Buff Token时校验并更新preLoadBuffToken
    public static void checkAndUpdateBuffInfo(Context context) {
        // readZipInfo runs before SDKAppService.buffAppToken is read. The check is skipped when
        // that token is null or empty, and both callbacks only log.
        ZipInfoUtils.getInstance().readZipInfo(context);
        if (!TextUtils.isEmpty(SDKAppService.buffAppToken)) {
            NewLoginNet.checkBuffToken(SDKAppService.buffAppToken, new IBaseCallBack<BuffPhoneRes>() {
                @Override
                public void onSuccess(BuffPhoneRes res) {
                    LogUtil.getInstance(TAG).business("checkBuffToken 成功");
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.getInstance(TAG).business("checkBuffToken 失败: " + msg);
                }
            });
        }
    }

    public static boolean hasPreLoadBuffToken() {
        // True only when a token response is present, its code is 0 and its data is non-null; any
        // other code counts as no token.
        return SDKAppService.preLoadBuffToken != null && SDKAppService.preLoadBuffToken.getCode() == 0
                && SDKAppService.preLoadBuffToken.getData() != null;
    }

    public static boolean hasPreLoadBuffInfo() {
        return hasPreLoadBuffToken() && !TextUtils.isEmpty(BuffInfo.getExpandJson());
    }

    /**
     * The context is not read; the answer is the same as hasPreLoadBuffToken().
     */
    public static boolean canBuffLogin(Context context) {
        return hasPreLoadBuffToken();
    }

    // 应用进程是否在前台
    public static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The list may be null, which gives false, as does a process below IMPORTANCE_FOREGROUND.
        // Only a process named exactly like the package counts, so a secondary process named
        // package:suffix does not.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (activity.getPackageName().equals(info.processName)
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    // 支付参数校验，顺序：roleId, money, serverId, productName, productDesc, attach, sign, uId
    public static boolean checkPayParam(Context context, String... values) {
        // Checks in argument order and stops at the first empty value. For example, ("r1", "",
        // ...) toasts "money不能为空" and returns false. An empty argument list returns true, and
        // callers pass at most eight values, one per name.
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                DialogUtil.toast(context, PAY_PARAM_NAMES[i] + "不能为空");
                return false;
            }
        }
        return true;
    }

    public static boolean isGetGuestIdUrl(String url) {
        // Exact match against the current guest-id URL; url must not be null.
        return url.equals(Constants.GET_GUESTID());
    }

    public static boolean isGetRouteUrl(String url) {
        // Prefix match, so any path or query under GET_HOST_API counts as a route request.
        return url.startsWith(Constants.GET_HOST_API);
    }

    public static boolean isBTFAN() {
        // Compares the build's product flavor, so the answer is fixed when the package is built.
        return "btfan".equals(BuildConfig.FLAVOR);
    }

    // 外部存储根目录
    public static String getPhoneRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // 公共下载目录
    public static String getStorePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    // 路径在外部存储上时需要存储权限
    public static boolean hasRequestStorePermission(String path) {
        // A null path gives false. For example, with root /storage/emulated/0, the path
        // /storage/emulated/0/Download/a.apk needs the permission, while a path under /data does
        // not.
        return path != null && path.startsWith(getPhoneRootPath());
    }
}
