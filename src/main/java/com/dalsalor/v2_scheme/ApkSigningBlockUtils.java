/*
 * Locates the APK Signing Block in a ZIP file and reads ID-value pairs from it. findSigningBlock
 * scans the file tail for the end-of-central-directory record and takes the central directory
 * offset from it. It then checks the 24-byte footer just before that offset and returns the pairs
 * section with the offsets it found. findSignature walks those pairs, each a little-endian uint64
 * length followed by a uint32 ID and its value, and returns the first match. Malformed or absent
 * structures end in SignatureNotFoundException.
 */
package com.dalsalor.v2_scheme;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * APK Signing Block 查找: [uint64 size][ID-value pairs][uint64 size]["APK Sig Block 42"],
 * placed right before the ZIP central directory.
 */
public class ApkSigningBlockUtils {
    /**
     * ZIP end-of-central-directory signature; the record is 22 bytes plus a trailing comment.
     */
    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * Returns the value of the ID-value pair with {@code blockId}.
     */
    public static SignatureInfo findSignature(RandomAccessFile apk, int blockId)
            throws IOException, SignatureNotFoundException {
        SignatureInfo block = findSigningBlock(apk);
        ByteBuffer pairs = block.value;
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("ID-value pair 长度不完整");
            }
            // The length counts the 4-byte ID plus the value; for example, len 12 means an ID and
            // 8 value bytes. A len below 4 or beyond the remaining bytes stops the walk.
            long len = pairs.getLong();
            if (len < 4 || len > pairs.remaining()) {
                throw new SignatureNotFoundException("ID-value pair 长度错误: " + len);
            }
            int id = pairs.getInt();
            int valueLen = (int) (len - 4);
            if (id == blockId) {
                // The slice shares the block's bytes, starting right after the ID at position 0;
                // the limit keeps the returned buffer to this value only.
                ByteBuffer value = pairs.slice();
                value.limit(valueLen);
                value.order(ByteOrder.LITTLE_ENDIAN);
                return new SignatureInfo(value, block.signingBlockOffset, block.centralDirOffset, block.eocdOffset);
            }
            // Skips this value to reach the next pair's length field.
            pairs.position(pairs.position() + valueLen);
        }
        throw new SignatureNotFoundException("签名区中没有 ID 0x" + Integer.toHexString(blockId));
    }

    /**
     * Finds the whole signing block; the returned value holds all ID-value pairs (without the
     * size fields and the magic).
     */
    public static SignatureInfo findSigningBlock(RandomAccessFile apk)
            throws IOException, SignatureNotFoundException {
        long fileLen = apk.length();
        if (fileLen < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("不是ZIP文件");
        }
        // EOCD: the comment after the 22-byte record may be up to 65535 bytes.
        int tailLen = (int) Math.min(fileLen, EOCD_MIN_SIZE + 0xffff);
        // Reads up to 22 + 65535 bytes from the end, or the whole file if it is shorter.
        ByteBuffer tail = read(apk, fileLen - tailLen, tailLen);
        long eocdOffset = -1;
        // Searches backwards from the last position where a full record fits. A signature is
        // accepted only when its comment-length field at offset 20 equals the bytes actually left
        // after the record, so signature bytes inside a comment are skipped. For example, with no
        // comment, i = tailLen - 22 and the length must be 0.
        for (int i = tailLen - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIG && (tail.getShort(i + 20) & 0xffff) == tailLen - EOCD_MIN_SIZE - i) {
                eocdOffset = fileLen - tailLen + i;
                break;
            }
        }
        if (eocdOffset < 0) {
            throw new SignatureNotFoundException("找不到ZIP EOCD");
        }
        // The central directory offset is the unsigned 32-bit field at offset 16 of the EOCD
        // record.
        long cdOffset = tail.getInt((int) (eocdOffset - (fileLen - tailLen)) + 16) & 0xffffffffL;
        if (cdOffset > eocdOffset) {
            throw new SignatureNotFoundException("中央目录偏移错误: " + cdOffset);
        }
        // A block before the central directory needs at least 32 bytes: the 8-byte leading size
        // plus the 24-byte footer.
        if (cdOffset < 32) {
            throw new SignatureNotFoundException("没有签名区");
        }
        // Footer layout: an 8-byte size, then the 16-byte magic ending right at the central
        // directory.
        ByteBuffer footer = read(apk, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("没有签名区魔数 APK Sig Block 42");
        }
        // size counts everything after the leading size field, the pairs plus the footer, so the
        // block starts at cdOffset - size - 8. For example, cdOffset 4096 and size 1000 give
        // blockOffset 3088 and a 1008-byte read. The Integer.MAX_VALUE - 8 bound keeps size + 8
        // usable as an array length.
        long size = footer.getLong(0);
        if (size < 24 || size > Integer.MAX_VALUE - 8 || size + 8 > cdOffset) {
            throw new SignatureNotFoundException("签名区大小错误: " + size);
        }
        long blockOffset = cdOffset - size - 8;
        ByteBuffer block = read(apk, blockOffset, (int) (size + 8));
        // The leading copy of the size must match the footer's copy.
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("签名区前后大小不一致");
        }
        // The pairs lie between the 8-byte leading size field and the 24-byte footer.
        block.position(8);
        block.limit((int) (size + 8 - 24));
        ByteBuffer pairs = block.slice();
        pairs.order(ByteOrder.LITTLE_ENDIAN);
        return new SignatureInfo(pairs, blockOffset, cdOffset, eocdOffset);
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int len) throws IOException {
        byte[] bytes = new byte[len];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
