/*
 * Generic result callback: onSuccess gets the parsed value, onFail gets a message.
 */
package com.game.sdk.domain;

public interface IBaseCallBack<T> {

    void onSuccess(T params);

    void onFail(String msg);
}
