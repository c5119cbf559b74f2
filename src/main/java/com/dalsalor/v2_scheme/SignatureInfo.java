/*
 * Result returned by ApkSigningBlockUtils: a little-endian buffer plus the file offsets of the
 * signing block, central directory and EOCD record found on the way.
 */
package com.dalsalor.v2_scheme;

import java.nio.ByteBuffer;

/**
 * 签名区查找结果
 */
public class SignatureInfo {
    /** Value bytes of the pair that was looked up (little-endian). */
    public final ByteBuffer value;
    public final long signingBlockOffset;
    public final long centralDirOffset;
    public final long eocdOffset;

    public SignatureInfo(ByteBuffer value, long signingBlockOffset, long centralDirOffset, long eocdOffset) {
        this.value = value;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
    }
}
