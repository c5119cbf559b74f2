/*
 * Reads and rewrites the comment at the end of a ZIP file by locating its end-of-central-directory
 * record (EOCD). findEocd scans up to the last 65557 bytes backward for a signature whose recorded
 * comment length reaches exactly to the end of the file. getZipComment reads the bytes after that
 * 22-byte record. setZipComment rewrites the length field and the comment, then truncates the file
 * there. getPackagePath gives the path of the app's installed package file.
 */
package com.game.sdk.util.zip;

import android.content.Context;

import com.game.sdk.util.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * 读写包体 ZIP 注释 (EOCD 的 comment)
 */
public class ZipChannelKit {
    private static final String TAG = "-----ZipChannelKit-----";
    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    /**
     * @return the ZIP comment as UTF-8, "" when there is none, null when the file cannot be read
     */
    public static String getZipComment(String path) {
        try (RandomAccessFile zip = new RandomAccessFile(path, "r")) {
            long eocd = findEocd(zip);
            if (eocd < 0) {
                LogUtil.getInstance(TAG).e("读取注释失败: 不是ZIP文件 " + path);
                return null;
            }
            // The comment runs from the end of the 22-byte record to the end of the file. For
            // example, a 1000-byte file with the EOCD at 970 gives 1000 - 970 - 22 = 8 comment
            // bytes.
            byte[] comment = new byte[(int) (zip.length() - eocd - EOCD_MIN_SIZE)];
            zip.seek(eocd + EOCD_MIN_SIZE);
            zip.readFully(comment);
            return new String(comment, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("读取注释失败: " + e.toString());
            return null;
        }
    }

    public static void setZipComment(String path, String text) {
        try (RandomAccessFile zip = new RandomAccessFile(path, "rw")) {
            byte[] comment = text.getBytes(StandardCharsets.UTF_8);
            long eocd = findEocd(zip);
            // The length field is 16 bits, so a comment longer than 65535 UTF-8 bytes cannot be
            // stored.
            if (eocd < 0 || comment.length > 0xffff) {
                LogUtil.getInstance(TAG).e("写入注释失败: " + path);
                return;
            }
            // Offset 20 in the EOCD holds the comment length, written little-endian with the low
            // byte first; the comment itself follows at offset 22.
            zip.seek(eocd + 20);
            zip.write(comment.length & 0xff);
            zip.write((comment.length >> 8) & 0xff);
            zip.write(comment);
            // Truncating at the new end drops the rest of a longer old comment. Without it,
            // leftover bytes would break the length match that findEocd requires.
            zip.setLength(zip.getFilePointer());
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("写入注释失败: " + e.toString());
        }
    }

    public static String getPackagePath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /** EOCD offset, or -1; the comment behind it may be up to 65535 bytes. */
    private static long findEocd(RandomAccessFile zip) throws IOException {
        long fileLen = zip.length();
        // The EOCD lies at most 22 + 65535 bytes before the end, so only that tail is read and
        // smaller files are read whole. A file under 22 bytes makes the loop start below zero and
        // gives -1.
        int tailLen = (int) Math.min(fileLen, EOCD_MIN_SIZE + 0xffff);
        byte[] tail = new byte[tailLen];
        zip.seek(fileLen - tailLen);
        zip.readFully(tail);
        for (int i = tailLen - EOCD_MIN_SIZE; i >= 0; i--) {
            // Requiring the length field to match the bytes after the record skips a signature
            // that merely appears inside a comment. For example, with tailLen 30 and i 8, the
            // recorded length must be 30 - 22 - 8 = 0.
            if (le(tail, i, 4) == EOCD_SIG && le(tail, i + 20, 2) == tailLen - EOCD_MIN_SIZE - i) {
                return fileLen - tailLen + i;
            }
        }
        return -1;
    }

    /**
     * Builds an unsigned little-endian value from n bytes at off, shifting in the highest byte
     * first; n is 2 or 4 here.
     */
    private static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }
}
