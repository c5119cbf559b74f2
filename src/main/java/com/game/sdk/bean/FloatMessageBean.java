/*
 * Parses the floating marquee message after the common envelope. Keys absent from data give 0,
 * false or an empty string; without a data object the strings stay null.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

// 浮标跑马灯消息
public class FloatMessageBean extends BaseBean {
    private boolean showStatus;
    private String content;
    private int jumpType;
    private String jumpUrl;

    public boolean getShowStatus() {
        return showStatus;
    }

    public String getContent() {
        return content;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public static FloatMessageBean parse(String json) throws JSONException {
        FloatMessageBean bean = new FloatMessageBean();
        JSONObject data = bean.read(json);
        if (data != null) {
            // Any value other than 1, including a missing key, means the message is hidden.
            bean.showStatus = data.optInt("showStatus") == 1;
            bean.content = data.optString("content");
            bean.jumpType = data.optInt("jumpType");
            bean.jumpUrl = data.optString("jumpUrl");
        }
        return bean;
    }
}
