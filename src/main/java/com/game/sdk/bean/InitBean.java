/*
 * Parses onlineTime from data, defaulting to 0 when the key or the data object is missing; code
 * and message come from BaseBean.read.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

// 初始化返回
public class InitBean extends BaseBean {
    private int onlineTime;

    public int getOnlineTime() {
        return onlineTime;
    }

    public static InitBean parse(String json) throws JSONException {
        InitBean bean = new InitBean();
        JSONObject data = bean.read(json);
        if (data != null) {
            bean.onlineTime = data.optInt("onlineTime");
        }
        return bean;
    }
}
