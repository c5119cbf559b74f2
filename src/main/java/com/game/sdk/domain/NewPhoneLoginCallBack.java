/*
 * Phone login callback: LoginPhoneTask reports the phone, its token and the account names, or a
 * message.
 */
package com.game.sdk.domain;

import java.util.List;

public interface NewPhoneLoginCallBack {

    void onSuccess(String phone, String phoneToken, List<String> usernames);

    void onFail(String msg);
}
