/*
 * Stands in for the Walle channel library (com.meituan.android.walle), which this project does
 * not include. Own small replacement: reads the JSON pair 0x71777777 from the APK Signing Block.
 */
package com.meituan.android.walle;

import com.dalsalor.v2_scheme.ApkSigningBlockUtils;
import com.dalsalor.v2_scheme.SignatureInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelReader {
    static final int CHANNEL_BLOCK_ID = 0x71777777;
    static final String CHANNEL_KEY = "channel";

    /**
     * @return the channel info, or null when the APK has none or cannot be read
     */
    public static ChannelInfo get(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            ByteBuffer value = ApkSigningBlockUtils.findSignature(apk, CHANNEL_BLOCK_ID).value;
            byte[] bytes = new byte[value.remaining()];
            value.get(bytes);
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            Map<String, String> extraInfo = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!CHANNEL_KEY.equals(key)) {
                    extraInfo.put(key, json.getString(key));
                }
            }
            return new ChannelInfo(json.has(CHANNEL_KEY) ? json.getString(CHANNEL_KEY) : null, extraInfo);
        } catch (Exception e) {
            return null;
        }
    }
}
