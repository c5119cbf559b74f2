/*
 * A single callback method, onSend, which takes no arguments and carries no result data.
 */
package com.game.sdk.domain;

// 发送语音验证码回调
public interface SendVerifyListener {

    void onSend();
}
