/*
 * Single-method callback that ChooseExitDialog calls when the user confirms exit.
 */
package com.game.sdk.domain;

// 退出游戏回调
public interface OnExitCallBack {

    void onExit();
}
