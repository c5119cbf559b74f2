/*
 * Parses guestid from the data object after BaseBean.read sets code and message; guestid stays
 * null when data is absent.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

// 游客ID返回
public class GetGuestIdBean extends BaseBean {
    private String guestid;

    public String getGuestid() {
        return guestid;
    }

    public static GetGuestIdBean parse(String json) throws JSONException {
        GetGuestIdBean bean = new GetGuestIdBean();
        JSONObject data = bean.read(json);
        if (data != null) {
            bean.guestid = data.optString("guestid");
        }
        return bean;
    }
}
