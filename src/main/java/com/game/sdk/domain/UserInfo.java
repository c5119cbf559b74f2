/*
 * Platform account fields filled by LoginTask. getCPToken returns cpToken, which is kept apart
 * from the platform token.
 */
package com.game.sdk.domain;

// 平台账号信息
public class UserInfo {
    public String username;
    public String token;
    public String cpToken;
    public int popupStatus;
    public int closeStatus;

    public String getToken() {
        return token;
    }

    public String getCPToken() {
        return cpToken;
    }
}
