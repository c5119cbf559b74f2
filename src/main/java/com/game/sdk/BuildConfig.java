package com.game.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.game.sdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DJV = false;
    public static final String default_app_name = "com.dalsalor.buff";
    public static final String download_dir = "yxFan";
    public static final String sdk_platform = "youxifan";
    public static final String web_host_test = "https://sitpreview.platform.example";
    public static final String web_host_online = "https://sdk4.platform.example";
    public static final String last_time = "202212141617";
    public static final int VERSION_CODE = 71;
    public static final String VERSION_NAME = "7.1";
    public static final String FLAVOR = "yxf";
    @Deprecated
    public static final String APPLICATION_ID = "com.game.sdk";
}
