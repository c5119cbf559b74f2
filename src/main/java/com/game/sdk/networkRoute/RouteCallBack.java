/*
 * Reports a decoded route string on success, or an error message on failure.
 */
package com.game.sdk.networkRoute;

public interface RouteCallBack {

    void onSuccess(String decodeData);

    void onFail(String errorString);
}
