/*
 * Requests the float ball marquee messages with no body parameters of its own, and lets
 * BaseNetTask deliver the reply to the callback after FloatMessageBean.parse turns it into a bean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.FloatMessageBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

/**
 * Description: 获取悬浮球跑马灯消息请求类
 */
public class FloatMessageTask extends BaseNetTask<FloatMessageBean> {
    public FloatMessageTask(IBaseCallBack<FloatMessageBean> callback) {
        super(callback);
    }

    @Override
    public String getParams() {

        return null;
    }

    @Override
    public String getUrl() {
        return Constants.FLOAT_MESSAGE();
    }

    @Override
    public FloatMessageBean parse(String data) throws JSONException {
        return FloatMessageBean.parse(data);
    }
}
