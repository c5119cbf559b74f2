/*
 * Subclasses supply the method, URL and parameters; the JsonResponse set here is what NetTask
 * calls with the result.
 */
package com.dralato.release.net;

import java.util.Map;

/**
 * 一个请求：方式、地址、参数和结果回调
 */
public abstract class StringRequest {
    private JsonResponse response;

    public abstract HttpEngine.Method getMethod();

    public abstract String getUrl();

    public abstract Map<String, String> getParams();

    public void setResponse(JsonResponse response) {
        this.response = response;
    }

    public JsonResponse getResponse() {
        return response;
    }
}
