/*
 * Reads code and message through BaseBean, then the bound mobile and email from data; each is an
 * empty string when its key is missing and null when data itself is absent.
 */
package com.game.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

// 找回密码：账号绑定的手机和邮箱
public class ForgetPasswdBean extends BaseBean {
    private String mobile;
    private String email;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public static ForgetPasswdBean parse(String json) throws JSONException {
        ForgetPasswdBean bean = new ForgetPasswdBean();
        JSONObject data = bean.read(json);
        if (data != null) {
            bean.mobile = data.optString("mobile");
            bean.email = data.optString("email");
        }
        return bean;
    }
}
