/*
 * Checked error for each case where the signing block or a requested pair cannot be read.
 */
package com.dalsalor.v2_scheme;

public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
