/*
 * Login callback: LoginTask passes the UserInfo it builds on success, or a failure message.
 */
package com.game.sdk.domain;

public interface NewLoginCallBack {

    void onSuccess(UserInfo userInfo);

    void onFail(String msg);
}
