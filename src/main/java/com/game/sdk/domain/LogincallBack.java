/*
 * Public username, userId and udtoken fields, passed to OnLoginListener.loginSuccess.
 */
package com.game.sdk.domain;

// 登录成功返回给游戏的信息
public class LogincallBack {
    public String username;
    public String userId;
    public String udtoken;
}
