/*
 * Holds a shared user-facing message for network failures.
 */
package com.game.sdk.util;

public class Tip {
    public static final String NET_WORSE = "网络不给力，请稍后再试";
}
