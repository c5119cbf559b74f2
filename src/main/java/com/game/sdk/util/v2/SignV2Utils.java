/*
 * Finds the app's own APK file, checks whether it carries a V2 signature, and stores or reads one
 * string inside the signing block's extra-info map through Walle's ChannelWriter and
 * ChannelReader. The string is stored under channel_key as single-line Base64: putInfoInSignArea
 * encodes it and getInfoInSignArea decodes it back as UTF-8. Every method catches its own
 * exceptions, so callers see only false, null, or nothing.
 */
package com.game.sdk.util.v2;

import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.dalsalor.v2_scheme.V2Scheme;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.meituan.android.walle.ChannelWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SignV2Utils {
    private static final String TAG = "----SignV2Utils-----";

    private static volatile SignV2Utils signUtils = null;

    /**
     * Map key under which the encoded text sits in the extra-info map; putInfoInSignArea and
     * getInfoInSignArea must use the same key.
     */
    private static final String channel_key = "ajkj_buff";


    public static SignV2Utils getInstance() {
        if (signUtils == null) {
            signUtils = new SignV2Utils();
        }
        return signUtils;
    }


    /**
     * 是否是V2签名
     */
    public boolean apkV2Sign(File apkFile) {
        // Returns true only when the file exists and V2Scheme.hasSignature reports a signature; a
        // null file, a missing file, or an exception all give false.
        boolean v2result;

        if (apkFile == null) {
            v2result = false;
            LogUtil.getInstance(TAG).e("不是V2签名");
        } else {
            if (apkFile.exists()) {
                try {
                    boolean hasSignature = V2Scheme.hasSignature(apkFile);
                    if (!hasSignature) {
                        LogUtil.getInstance(TAG).e("不是V2签名");
                        return false;
                    }
                    v2result = hasSignature;
                    if (v2result) {
                        LogUtil.getInstance(TAG).e("是V2签名");
                        return true;
                    }
                } catch (Exception e) {
                    // After an exception, the code falls through to the shared false result below.
                    LogUtil.getInstance(TAG).e("Exception错误信息 = " + e.toString());
                    e.printStackTrace();
                }
            }
            v2result = false;
            LogUtil.getInstance(TAG).e("不是V2签名");
        }


        return v2result;
    }


    /**
     * 将信息base64编码后写入v2签名区
     */
    public void putInfoInSignArea(File apkFile, String textInfo) {
        try {
            Map<String, String> map = new HashMap<>();

            // NO_WRAP keeps the encoded value on one line, for example "ab" becomes "YWI=".
            String base64Info = Base64.encodeToString(textInfo.getBytes(), Base64.NO_WRAP);


            map.put(channel_key, base64Info);
            // No channel name is passed, only the extra map. A write failure is logged and
            // swallowed, so the caller cannot tell whether the APK was changed.
            ChannelWriter.put(apkFile, null, map);
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("putInfoInSignArea Exception错误信息 = " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * 获取  v2签名区 内容
     */
    public String getInfoInSignArea(File apkFile) {
        String info = null;
        try {
            // With no readable block, channelInfo is null and the method returns null.
            ChannelInfo channelInfo = ChannelReader.get(apkFile);

            if (channelInfo != null && channelInfo.getExtraInfo() != null) {
                String base64Info = channelInfo.getExtraInfo().get(channel_key);
                // A missing key or invalid Base64 ends in the catch block, leaving info null.
                byte[] decode = Base64.decode(base64Info, Base64.NO_WRAP);
                info = new String(decode, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }




    /**
     * 获取自身apk的路径
     */
    public File getSelfApkPath() {
        String sourceDir = null;
        try {
            // Any Throwable here, including one from the global context lookup, is logged, and the
            // method then returns null.
            ApplicationInfo ai = ContextManager.getGlobalContext().getApplicationInfo();
            if (ai == null) {
                return null;
            }
            sourceDir = ai.sourceDir;
        } catch (Throwable e) {
            LogUtil.getInstance(TAG).e("获取自身包体位置失败,e = " + e.toString());
        }

        // An empty or unset sourceDir gives null rather than a File for an empty path.
        return Util.isEmpty(sourceDir) ? null : new File(sourceDir);
    }
}
