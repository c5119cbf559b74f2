/*
 * A single callback method, Finish, which takes no arguments and returns nothing.
 */
package com.game.sdk.domain;

// 用户被迫下线回调
public interface OnOfflineCallBack {

    void Finish();
}
