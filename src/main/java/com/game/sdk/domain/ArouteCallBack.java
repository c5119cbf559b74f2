/*
 * Adds switchRoute to the base request callback, for when the current host cannot be used.
 */
package com.game.sdk.domain;

/**
 * 请求回调，域名不可用时通知切换线路
 */
public interface ArouteCallBack<T> extends IBaseCallBack<T> {

    void switchRoute();
}
