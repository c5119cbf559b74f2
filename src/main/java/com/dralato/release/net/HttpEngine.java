/*
 * Performs one blocking HTTP request for a StringRequest and returns the body as a UTF-8 string.
 * The parameters are form-encoded once. For GET they are appended to the URL, joined with & when
 * it already has a query; for POST they are written as the request body. Any status other than 200
 * becomes an IOException, as do network failures, so NetTask treats both the same way.
 */
package com.dralato.release.net;

import com.game.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单参数请求：GET 参数拼在地址后，POST 参数放在请求体
 */
public class HttpEngine {
    private static final String TAG = "-----HttpEngine-----";

    public enum Method {
        GET, POST
    }

    /**
     * 返回响应内容，非200或网络错误时抛出异常
     */
    public static String request(StringRequest request) throws IOException {
        String url = request.getUrl();
        String params = encodeParams(request.getParams());
        boolean isPost = request.getMethod() == Method.POST;
        // For example, url a?x=1 with params k=v becomes a?x=1&k=v; without params the URL is left
        // unchanged.
        if (!isPost && params.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + params;
        }
        LogUtil.getInstance(TAG).d("request Url : " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(request.getMethod().name());
        // 30-second limits for connecting and for each read.
        conn.setConnectTimeout(1000 * 30);
        conn.setReadTimeout(1000 * 30);
        if (isPost) {
            LogUtil.getInstance(TAG).d("request Body : " + params);
            // setDoOutput must come before getOutputStream; the stream is closed before
            // getResponseCode, so the body is complete when the request is sent.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(params.getBytes("UTF-8"));
            os.flush();
            os.close();
        }
        int code = conn.getResponseCode();
        // Responses that are not 200 are dropped without reading their body.
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("responseCode=" + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the body in 1 KB chunks until the end of the stream.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        conn.disconnect();
        // The text is decoded only after all bytes are read, so multi-byte characters split across
        // chunks stay intact.
        String result = out.toString("UTF-8");
        LogUtil.getInstance(TAG).d("request Response : " + result);
        return result;
    }

    /**
     * key=value&key=value，null 值按空串发送
     */
    private static String encodeParams(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            // Pairs follow the map's iteration order; a null or empty map yields an empty string,
            // which means no query and an empty POST body.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return builder.toString();
    }
}
