/*
 * Plain holder for a game account's username and user id, filled by LoginTask.
 */
package com.game.sdk.domain;

// 游戏账号信息
public class GameUserInfo {
    public String gameUsername;
    public String gameUserid;
}
