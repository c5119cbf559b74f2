/*
 * Holds the phone model, OS, OS version and supplier as public strings. toString prints them on
 * one line, and unset fields appear as "null".
 */
package com.game.sdk.domain;

// 用户手机信息
public class PhoneDeviceMsg {
    public String phoneModel;
    public String phoneOS;
    public String phoneOSVer;
    public String phoneSupplier;

    @Override
    public String toString() {
        return "PhoneDeviceMsg{phoneModel=" + phoneModel + ", phoneOS=" + phoneOS + ", phoneOSVer=" + phoneOSVer
                + ", phoneSupplier=" + phoneSupplier + "}";
    }
}
