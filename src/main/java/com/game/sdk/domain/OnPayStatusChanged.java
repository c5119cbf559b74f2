package com.game.sdk.domain;

// CP支付状态回调
public interface OnPayStatusChanged {
}
