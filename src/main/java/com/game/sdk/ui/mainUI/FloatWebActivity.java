/*
 * Opens a url in a WebView inside its own activity, with window behaviour taken from a Settings
 * object carried in the intent. jump builds the intent and can append gameid and token to the url.
 * onCreate reads the extras back, applies orientation, window mode, outside-touch and clipping,
 * enables JavaScript and exposes a JSUtils bridge under the name "JSUtils". Settings also decides
 * whether the back key closes the page, and whether the float ball is shown again when the page is
 * destroyed.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

import java.io.Serializable;

/**
 * 网页界面：居中弹窗或全屏打开一个链接
 */
public class FloatWebActivity extends Activity {
    private static final String TAG = "-----FloatWebActivity-----";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SETTINGS = "settings";

    private Settings settings;

    /**
     * withParams 为 true 时在链接后拼接 gameid 和 token
     */
    public static void jump(Activity activity, String url, Settings settings, boolean withParams) {
        if (withParams) {
            String token = SDKAppService.yxfUserInfo == null || SDKAppService.yxfUserInfo.token == null
                    ? "" : SDKAppService.yxfUserInfo.token;
            // The separator depends on whether the url already has a query. "page" becomes
            // "page?gameid=7&token=abc", while "page?a=1" becomes "page?a=1&gameid=7&token=abc". A
            // missing user or a null token gives an empty token value.
            url = url + (url.contains("?") ? "&" : "?") + "gameid=" + SDKAppService.gameid + "&token=" + token;
        }
        LogUtil.getInstance(TAG).d("打开网页-----url = " + url);
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Settings implements Serializable, so it travels as an intent extra and onCreate reads it
        // back with getSerializableExtra.
        intent.putExtra(EXTRA_SETTINGS, settings);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = (Settings) getIntent().getSerializableExtra(EXTRA_SETTINGS);
        // Starting without the extra falls back to the defaults: not centered, back key allowed,
        // no closing on outside touch, no pay handling.
        if (settings == null) {
            settings = Settings.create();
        }
        // Only the exact string "s" forces sensor portrait. The default "" leaves the orientation
        // unchanged.
        if ("s".equals(settings.orientation)) {
            GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_float_webview"));
        // isCenter is a string, so only "true" selects GameSDKApi.getWindow. Any other value,
        // including null, goes to getHoldWindow.
        if ("true".equals(settings.isCenter)) {
            GameSDKApi.getWindow(this, 30);
        } else {
            GameSDKApi.getHoldWindow(this);
        }
        setFinishOnTouchOutside(settings.canFinishTouchOutside);

        WebView webView = findViewById(MResource.getIdentifier(this, "id", "content"));
        webView.setClipToOutline(settings.isClip);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JSUtils(this), "JSUtils");
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // With canCancel set to false the back key is swallowed and the activity stays open.
        if (settings.canCancel) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 支付页关闭后重新显示浮标
        if (settings.isPay) {
            GameSDKApi.getInstance(this).showFloatView();
        }
    }

    /**
     * Builder-style options. Each setter returns this so calls can be chained, as in
     * create().isCenter("false"). The defaults are isCenter "false", canCancel true, the other
     * flags false, and orientation "".
     */
    public static class Settings implements Serializable {
        private String isCenter = "false";
        private boolean isClip;
        private boolean canFinishTouchOutside;
        private boolean canCancel = true;
        private boolean isPay;
        private String orientation = "";

        public static Settings create() {
            return new Settings();
        }

        public Settings isCenter(String isCenter) {
            this.isCenter = isCenter;
            return this;
        }

        public Settings isClip(boolean isClip) {
            this.isClip = isClip;
            return this;
        }

        public Settings canFinishTouchOutside(boolean canFinishTouchOutside) {
            this.canFinishTouchOutside = canFinishTouchOutside;
            return this;
        }

        public Settings canCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        public Settings isPay(boolean isPay) {
            this.isPay = isPay;
            return this;
        }

        public Settings orientation(String orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
