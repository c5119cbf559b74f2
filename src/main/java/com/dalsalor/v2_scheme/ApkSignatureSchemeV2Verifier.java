/*
 * Reports whether an APK file holds a signing block with the v2 block ID. It opens the file
 * read-only and passes the search to ApkSigningBlockUtils.findSignature.
 */
package com.dalsalor.v2_scheme;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ApkSignatureSchemeV2Verifier {
    private static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 1896449818;

    public static boolean hasSignature(String apkFile) throws IOException {
        return hasSignature(new File(apkFile));
    }

    public static boolean hasSignature(File apkFile) throws IOException {
        // A SignatureNotFoundException from the search becomes false. IOExceptions propagate to
        // the caller, and try-with-resources closes the file in both cases.
        try (RandomAccessFile  apk = new RandomAccessFile(apkFile, "r")) {
            findSignature(apk);
            return true;
        } catch (SignatureNotFoundException e) {
            return false;
        }
    }

    /**
     * This method does not close apk, so the caller owns it and must close it.
     */
    public static SignatureInfo findSignature(RandomAccessFile apk) throws IOException, SignatureNotFoundException {
        return ApkSigningBlockUtils.findSignature(apk, APK_SIGNATURE_SCHEME_V2_BLOCK_ID);
    }
}
