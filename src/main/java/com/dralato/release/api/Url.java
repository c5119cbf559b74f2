/*
 * Base address for merged SDK requests; YYReleaseSDK overwrites it once the route lookup succeeds.
 */
package com.dralato.release.api;

public class Url {
    /**
     * 融合接口域名，路由成功后替换
     */
    public static String BASE_URL = "https://merge.sdk-host.example/";
}
