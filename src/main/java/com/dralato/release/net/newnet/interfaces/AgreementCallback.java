/*
 * Lets a caller receive one of two outcomes: agree or reject.
 */
package com.dralato.release.net.newnet.interfaces;

public interface AgreementCallback {

    void agree();

    void reject();

}
