/*
 * Builds a POST request to the account/loginfilter path under Url.BASE_URL, sending the public
 * identifier fields and a fixed client type as request parameters.
 */
package com.dralato.release.api;

import com.dralato.release.net.HttpEngine;
import com.dralato.release.net.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class InterceptApi extends StringRequest {
    public String appId, platformId, uid, deviceId, guestid, oaid, androidId;
    public final String clientType = "1";

    @Override
    public HttpEngine.Method getMethod() {
        return HttpEngine.Method.POST;
    }

    @Override
    public String getUrl() {
        return Url.BASE_URL + "account/loginfilter";
    }

    @Override
    public Map<String, String> getParams() {
        // HashMap accepts null values, so any field not assigned before getParams runs is put
        // under its key as null.
        Map<String, String> params = new HashMap<>(16);
        params.put("appId", appId);
        params.put("platformId", platformId);
        params.put("uid", uid);
        params.put("deviceId", deviceId);
        params.put("clientType", clientType);
        params.put("oaid", oaid);
        params.put("guestid", guestid);
        params.put("androidId", androidId);
        return params;
    }


}
