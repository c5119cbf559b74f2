/*
 * Parses the common code and message through BaseBean.read and then username from data; without a
 * data object, username stays null while code and message are still set.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

// 添加子账号返回
public class AddSubAccountBean extends BaseBean {
    private String username;

    public String getUsername() {
        return username;
    }

    public static AddSubAccountBean parse(String json) throws JSONException {
        AddSubAccountBean bean = new AddSubAccountBean();
        JSONObject data = bean.read(json);
        if (data != null) {
            bean.username = data.optString("username");
        }
        return bean;
    }
}
