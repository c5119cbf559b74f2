/*
 * Route lookup request: a GET with no parameters to Constants.GET_HOST_API followed by
 * android_release_sdk. The prefix is read at call time, so a changed GET_HOST_API takes effect on
 * the next request.
 */
package com.dralato.release.networkRoute;

import com.dralato.release.net.HttpEngine;
import com.dralato.release.net.StringRequest;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取融合SDK域名
 */
public class RouteApi extends StringRequest {

    @Override
    public HttpEngine.Method getMethod() {
        return HttpEngine.Method.GET;
    }

    @Override
    public String getUrl() {
        return Constants.GET_HOST_API + "android_release_sdk";
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }
}
