/*
 * Sends a mobile number and phone token as a JSON body to the add-sub-account URL, and turns the
 * reply into an AddSubAccountBean through AddSubAccountBean.parse; BaseNetTask drives the request
 * and hands the result to the callback.
 */
package com.game.sdk.task;

import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 添加子账号请求类
 */
public class AddSubAccountTask extends BaseNetTask<AddSubAccountBean> {

    private String mobile;
    private String phoneToken;

    public AddSubAccountTask(String mobile, String phoneToken, IBaseCallBack<AddSubAccountBean> callback) {
        super(callback);
        this.mobile = mobile;
        this.phoneToken = phoneToken;
    }

    @Override
    public String getParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("phoneToken", phoneToken);
            return params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When a field cannot be added, no partial body is returned; the result is null.
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.ADD_SUB_ACCOUNT();
    }

    @Override
    public AddSubAccountBean parse(String data) throws JSONException {
        return AddSubAccountBean.parse(data);
    }


}
