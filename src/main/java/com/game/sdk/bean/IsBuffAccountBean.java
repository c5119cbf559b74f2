/*
 * Parses isBuff from data after the common envelope; a missing key or a missing data object leaves
 * it at 0, the value listed for no.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

// 手机号是否为BUFF账号：isBuff 1是 0否
public class IsBuffAccountBean extends BaseBean {
    private int isBuff;

    public int getIsBuff() {
        return isBuff;
    }

    public static IsBuffAccountBean parse(String json) throws JSONException {
        IsBuffAccountBean bean = new IsBuffAccountBean();
        JSONObject data = bean.read(json);
        if (data != null) {
            bean.isBuff = data.optInt("isBuff");
        }
        return bean;
    }
}
