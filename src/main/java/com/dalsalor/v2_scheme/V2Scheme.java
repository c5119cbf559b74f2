/*
 * Wraps the verifier's hasSignature overloads so callers need not handle IOException. On an I/O
 * failure each overload prints the stack trace and returns false.
 */
package com.dalsalor.v2_scheme;

import java.io.File;
import java.io.IOException;

public class V2Scheme {
    public static boolean hasSignature(File apkFile) {
        try {
            return ApkSignatureSchemeV2Verifier.hasSignature(apkFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasSignature(String apkFile)  {
        try {
            return ApkSignatureSchemeV2Verifier.hasSignature(apkFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
