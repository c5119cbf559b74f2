/*
 * Describes one request for BaseNetTask: the JSON body carries only the mobile number, the token
 * travels as a header, the URL comes from Constants and IsBuffAccountBean parses the reply.
 */
package com.game.sdk.task;

import com.game.sdk.bean.IsBuffAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBuffAccountTask extends BaseNetTask<IsBuffAccountBean> {
    private String mobile;
    private String token;

    public IsBuffAccountTask(IBaseCallBack<IsBuffAccountBean> mCallBack, String mobile, String token) {
        super(mCallBack);
        this.mobile = mobile;
        this.token = token;
    }

    @Override
    public String getParams() {
        JSONObject object = new JSONObject();
        // Returned as null if the put fails, so the request body is then absent.
        String body = null;
        try {
            object.put("mobile", mobile);
            body = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public Map<String, String> getHeader() {
        // Capacity 4 is ample for the single token entry.
        Map<String, String> headers = new HashMap<>(4);
        headers.put("token", token);
        return headers;
    }

    @Override
    public String getUrl() {
        return Constants.IS_BUFF_ACCOUNT();
    }

    @Override
    public IsBuffAccountBean parse(String result) throws JSONException {
        return IsBuffAccountBean.parse(result);
    }
}
