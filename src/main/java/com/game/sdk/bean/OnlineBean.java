/*
 * Parses the heartbeat status and warning text from data. A missing data object leaves status at
 * 0, which is not one of the listed codes, and warnText null; a missing key gives 0 or an empty
 * string.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

// 心跳返回：status 1正常 2游戏时间结束 3提示
public class OnlineBean extends BaseBean {
    private int status;
    private String warnText;

    public int getStatus() {
        return status;
    }

    public String getWarnText() {
        return warnText;
    }

    public static OnlineBean parse(String json) throws JSONException {
        OnlineBean bean = new OnlineBean();
        JSONObject data = bean.read(json);
        if (data != null) {
            bean.status = data.optInt("status");
            bean.warnText = data.optString("warnText");
        }
        return bean;
    }
}
