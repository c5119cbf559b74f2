/*
 * Declares one no-argument callback, onCall, which passes no data to implementers.
 */
package com.game.sdk.domain;

//一键换号接口回调
public interface SwitchAccountListener {

    void onCall();

}
