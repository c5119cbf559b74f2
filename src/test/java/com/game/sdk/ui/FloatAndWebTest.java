/*
 * Tests the floating ball and its web page screen against a host activity that UiTestBase sets up,
 * covering pay, anti-addiction, the float message and the ball's gestures. Each test first logs in
 * through registerAndEnter. It then builds FloatWebActivity from the Intent the host started, and
 * plays the H5 side by calling the JSUtils object the page registered on its WebView. The fake
 * server records each request, so tests count uploads and read their bodies. Static SDKAppService
 * fields hold the login state between steps.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

public class FloatAndWebTest extends UiTestBase {

    /**
     * Builds the address the SDK is expected to load, with the current game id and user token
     * appended as a query, e.g. base "/cp/recharge" becomes
     * ".../cp/recharge?gameid=<id>&token=<token>". yxfUserInfo must already be set by a login, or
     * this throws NullPointerException.
     */
    private String withParams(String url) {
        return url + "?gameid=" + SDKAppService.gameid + "&token=" + SDKAppService.yxfUserInfo.token;
    }

    /**
     * getNextStartedActivity consumes the Intent it returns, so successive calls walk the started
     * activities in order. The URL extra is checked before the page is built and run through setup
     * (create, start, resume).
     */
    private FloatWebActivity nextPage(String url) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(url, intent.getStringExtra(FloatWebActivity.EXTRA_URL));
        return Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
    }

    @Test
    public void payPageLoadsWithParamsAndBringsTheBallBack() throws Exception {
        registerAndEnter("payer", "secret");
        HashMap<String, Object> order = new HashMap<>();
        // Each key maps to its own name plus "1", e.g. roleId to "roleId1", which the page-side
        // read checks below.
        for (String key : new String[]{"roleId", "serverId", "productName", "productDesc", "attach", "sign", "uId"}) {
            order.put(key, key + "1");
        }
        order.put("money", "6");
        GameSDKApi.getInstance(host).showPay(host, order);
        // A null lookup means the ball's view is no longer in the host window.
        assertNull(view(host, "iv_float"));

        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<FloatWebActivity> page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup();
        WebView web = (WebView) view(page.get(), "content");
        assertEquals(withParams(Constants.WEBVIEWURL + "/cp/recharge"), shadowOf(web).getLastLoadedUrl());
        assertEquals(Gravity.CENTER, page.get().getWindow().getAttributes().gravity);
        // The page reads the key "roleid" in lower case while the order uses "roleId", so the SDK
        // renames the key before passing the order on.
        JSONObject read = new JSONObject(js(page.get()).getPayParams());
        assertEquals("6", read.getString("money"));
        assertEquals("roleId1", read.getString("roleid"));

        // an H5 event goes up with the next upload of the collected points
        String path = "sdkapi/statistics/collectburiedpoint";
        // The login already caused one upload, and waiting for it here makes the count of 2 below
        // belong to the H5 event alone.
        waitFor("login upload", () -> server.count(path) == 1);
        js(page.get()).collect("{\"module\":1010,\"event\":2}");
        // The upload is forced here, so the test does not have to wait for one.
        CollectData.getInstance().upload(host);
        waitFor("H5 upload", () -> server.count(path) == 2);
        assertEquals(1010, server.lastBody(path).getJSONArray("dataList").getJSONObject(0).getInt("module"));
        page.pause().stop().destroy();
        assertNotNull(view(host, "iv_float"));

        order.put("money", "30");
        order.put("roleId", "roleId2");
        GameSDKApi.getInstance(host).showPay(host, order);
        // open takes the next started Intent without checking its URL. Only the contents of the
        // parameters matter here.
        read = new JSONObject(js(open(FloatWebActivity.class)).getPayParams());
        assertEquals("30", read.getString("money"));
        assertEquals("roleId2", read.getString("roleid"));
    }

    /**
     * Looks up the object the page registered under the name "JSUtils" through Robolectric's
     * WebView shadow. Tests call its methods directly, as the page's script would.
     */
    private static JSUtils js(FloatWebActivity page) {
        return (JSUtils) shadowOf((WebView) view(page, "content")).getJavascriptInterface("JSUtils");
    }

    @Test
    public void antiAddictionPagesAnswerTheGameAndClose() {
        registerAndEnter("minor", "secret");
        List<String> got = new ArrayList<>();
        GameSDKApi.getInstance(host).changeAntiAddiction(host, new IBaseCallBack<String>() {
            @Override
            public void onSuccess(String params) {
                got.add("ok:" + params);
            }

            @Override
            public void onFail(String msg) {
                got.add("fail:" + msg);
            }
        });
        FloatWebActivity page = nextPage(Constants.WEBVIEWURL + "/anti/addiction/change");
        // A back press must not finish the page, because the game still waits for a result.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        js(page).antiAddictionSuccess("{\"age\":20}");
        // Idling the main looper runs whatever the answer posted there before the checks read got.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok:{\"age\":20}"), got);
        assertTrue(page.isFinishing());

        // a login answer with popupStatus 1 opens the anti-addiction page instead of entering
        server.setPopupStatus(1);
        // Without this, opening the screen would log in automatically with the token saved for
        // "minor".
        SDKAppService.isAutomatic = false;
        LoginActivity.jump(host);
        LoginActivity login = open(LoginActivity.class);
        // login_topbar_ll3 is the register tab, as in registerAndEnter.
        view(login, "login_topbar_ll3").performClick();
        type(login, "et_account", "minor2");
        type(login, "et_pwd", "secret");
        view(login, "btn_login").performClick();
        awaitWelcome();
        // Two seconds after the welcome dialog is when the listener would normally get the user.
        // At that point the anti-addiction page is started instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Unlike the change page, this address carries the gameid and token query.
        page = nextPage(withParams(Constants.WEBVIEWURL + "/anti/addiction"));
        js(page).antiAddictionFail("未成年");
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is used because the first entry came from the change page above.
        assertEquals("fail:未成年", got.get(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void floatMessageIsNotCarriedIntoTheNextAccount() {
        server.setFloatMessage(true, "旧消息", 0, "");
        registerAndEnter("first", "secret");
        waitFor("message", () -> view(host, "rl_order_pop").getVisibility() == View.VISIBLE);
        GameSDKApi.getInstance(host).LoginOut(false);
        server.setFloatMessage(false, "", 0, "");
        GameSDKApi.getInstance(host);
        SDKAppService.isAutomatic = false; // no automatic login of the first account
        registerAndEnter("second", "secret");
        // Each login asks the server once for the float message, so a count of 2 means the second
        // account's answer arrived before visibility is checked.
        waitFor("second float message answer", () -> server.count("sdkapi/redPoint/floatball") == 2);
        assertEquals(View.GONE, view(host, "rl_order_pop").getVisibility());
    }

    @Test
    public void floatBallCountMessageLongPressAndShake() {
        server.setRedCount(3);
        server.setFloatMessage(true, "新消息", 2, "/msg");
        registerAndEnter("baller", "secret");
        waitFor("red count", () -> SDKAppService.redNoticesCount == 3);
        // One second of idle lets posted UI updates run before the badge is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView count = (TextView) view(host, "infor_count");
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());

        // the ball opens the full-size web page; the message goes through JumpKit
        view(host, "iv_float").performClick();
        FloatWebActivity page = nextPage(withParams(Constants.WEBVIEWURL));
        // The ball's page fills the screen width, while the pay page above is centered.
        assertEquals(DimensionUtil.getWidth(page), page.getWindow().getAttributes().width);
        waitFor("message", () -> view(host, "rl_order_pop").getVisibility() == View.VISIBLE);
        assertEquals("新消息", ((TextView) view(host, "tv_msg")).getText().toString());
        view(host, "rl_order_pop").performClick();
        // The message's path "/msg" is appended to the base web address before the query.
        nextPage(withParams(Constants.WEBVIEWURL + "/msg"));

        view(host, "iv_float").performLongClick();
        assertNull(view(host, "iv_float"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(view(tip, "tv_tip_none"));
        assertTrue(tip.isShowing());

        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The listener is called directly with a built event; 30 on the x axis is the reading this
        // test treats as a shake.
        GameSDKApi.getInstance(host).mShakeListener.onSensorChanged(
                SensorEventBuilder.newBuilder(sensor, new float[]{30f, 0f, 0f}).build());
        assertFalse(tip.isShowing());
        assertNotNull(view(host, "iv_float"));
    }
}
