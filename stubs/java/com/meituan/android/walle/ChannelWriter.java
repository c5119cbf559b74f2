/*
 * Stands in for the Walle channel library (com.meituan.android.walle), which this project does
 * not include. Own small replacement: writes the JSON pair 0x71777777 into the APK Signing Block.
 */
package com.meituan.android.walle;

import com.dalsalor.v2_scheme.ApkSigningBlockUtils;
import com.dalsalor.v2_scheme.SignatureInfo;
import com.dalsalor.v2_scheme.SignatureNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ChannelWriter {

    /**
     * Writes the channel pair: the given keys are set over the ones already there, and a null
     * channel keeps the old one. The APK must already have a signing block.
     */
    public static void put(File apkFile, String channel, Map<String, String> extraInfo)
            throws IOException, SignatureNotFoundException, JSONException {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "rw")) {
            SignatureInfo block = ApkSigningBlockUtils.findSigningBlock(apk);

            // Keep every other pair; the channel pair is read, updated and written last.
            JSONObject json = new JSONObject();
            ByteArrayOutputStream pairs = new ByteArrayOutputStream();
            ByteBuffer old = block.value;
            while (old.remaining() >= 12) {
                long len = old.getLong();
                int id = old.getInt();
                byte[] value = new byte[(int) (len - 4)];
                old.get(value);
                if (id != ChannelReader.CHANNEL_BLOCK_ID) {
                    writePair(pairs, id, value);
                } else {
                    json = new JSONObject(new String(value, StandardCharsets.UTF_8));
                }
            }
            if (extraInfo != null) {
                for (Map.Entry<String, String> e : extraInfo.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            if (channel != null) {
                json.put(ChannelReader.CHANNEL_KEY, channel);
            }
            writePair(pairs, ChannelReader.CHANNEL_BLOCK_ID, json.toString().getBytes(StandardCharsets.UTF_8));

            long size = pairs.size() + 8 + 16;
            ByteBuffer newBlock = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
            newBlock.putLong(size).put(pairs.toByteArray()).putLong(size);
            newBlock.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

            // Central directory + EOCD move behind the new block; the EOCD gets the new CD offset.
            byte[] cdAndEocd = new byte[(int) (apk.length() - block.centralDirOffset)];
            apk.seek(block.centralDirOffset);
            apk.readFully(cdAndEocd);
            long newCdOffset = block.signingBlockOffset + newBlock.capacity();
            ByteBuffer.wrap(cdAndEocd).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (block.eocdOffset - block.centralDirOffset) + 16, (int) newCdOffset);

            apk.seek(block.signingBlockOffset);
            apk.write(newBlock.array());
            apk.write(cdAndEocd);
            apk.setLength(apk.getFilePointer());
        }
    }

    private static void writePair(ByteArrayOutputStream out, int id, byte[] value) {
        ByteBuffer head = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        head.putLong(value.length + 4).putInt(id);
        out.write(head.array(), 0, 12);
        out.write(value, 0, value.length);
    }
}
