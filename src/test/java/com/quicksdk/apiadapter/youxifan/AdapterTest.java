/*
 * Tests the QuickSDK adapter classes and YYReleaseSDK's login on top of the SDK. The SDK's login
 * screens are skipped: finishSdkLogin calls the listener that login registered. The adapter then
 * asks the fake server at account/loginfilter whether to keep the user. Before each test,
 * clearUser resets the adapter's stored user and gives YYReleaseSDK phone information for a new
 * activity.
 */
package com.quicksdk.apiadapter.youxifan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralato.release.ICallback;
import com.dralato.release.YYReleaseSDK;
import com.dralato.release.api.Url;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.util.PhoneInformation;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SdkTestBase;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdapterTest extends SdkTestBase {
    private Activity activity;

    @Before
    public void clearUser() throws Exception {
        // The stored user lives in a singleton and would otherwise carry over between tests.
        Field field = UserAdapter.class.getDeclaredField("userInfo");
        field.setAccessible(true);
        field.set(UserAdapter.getInstance(), null);
        activity = newActivity();
        // Replaces any phone information left in the static field by an earlier test's activity.
        YYReleaseSDK.phoneInformation = new PhoneInformation(activity);
    }

    /** The SDK login screens end by calling the listener showLogin registered. */
    private static void finishSdkLogin(String uid) {
        // The user name is "name_" plus the uid, so asserts can match it.
        LogincallBack back = new LogincallBack();
        back.userId = uid;
        back.username = "name_" + uid;
        back.udtoken = "tok";
        GameSDKApi.sLoginListener.loginSuccess(back);
    }

    @Test
    public void loginStoresTheUserTheServerLetsThrough() {
        UserAdapter.getInstance().login(activity);
        finishSdkLogin("u1");
        // The server check answers asynchronously, so the user is polled for.
        waitFor("intercept", () -> UserAdapter.getInstance().getUserInfo(activity) != null);
        UserInfo user = UserAdapter.getInstance().getUserInfo(activity);
        assertEquals("u1", user.getUID());
        assertEquals("name_u1", user.getUserName());
        assertEquals("u1", server.lastBody("account/loginfilter").optString("uid"));
    }

    @Test
    public void loginRefusedOrFailing() {
        // A blocked uid gets the server's message as a toast and no stored user.
        server.blockUid("bad", "账号已封禁");
        UserAdapter.getInstance().login(activity);
        finishSdkLogin("bad");
        waitFor("toast", () -> "账号已封禁".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserAdapter.getInstance().getUserInfo(activity));

        AtomicReference<String> error = new AtomicReference<>();
        ICallback callback = new ICallback() {
            @Override
            public void loginSuccess(UserInfoModel userInfoModel) {
                error.set("success");
            }

            @Override
            public void onError(int code, String msg) {
                error.set(code + ":" + msg);
            }
        };
        YYReleaseSDK.getInstance().login(activity, callback);
        GameSDKApi.sLoginListener.loginError(new LoginErrorMsg(1, "取消"));
        // A login error from the SDK reaches ICallback.onError with its code and message
        // unchanged.
        assertEquals("1:取消", error.getAndSet(null));

        // Nothing answers at this address, so the server check fails. The test expects such
        // failures to be reported with code 2.
        Url.BASE_URL = "https://127.0.0.1:1/";
        YYReleaseSDK.getInstance().login(activity, callback);
        finishSdkLogin("u2");
        waitFor("network error", () -> error.get() != null);
        assertTrue(error.get().startsWith("2:"));
    }

    @Test
    public void realNameQueryFillsTheUser() throws Exception {
        UserAdapter.getInstance().login(activity);
        finishSdkLogin("u3");
        waitFor("intercept", () -> UserAdapter.getInstance().getUserInfo(activity) != null);
        UserInfo user = UserAdapter.getInstance().getUserInfo(activity);
        ExtendAdapter extend = ExtendAdapter.getInstance();
        // Function 105 is the real-name query; 104 is reported as unsupported.
        assertTrue(extend.isFunctionSupported(105));
        assertFalse(extend.isFunctionSupported(104));

        AtomicReference<Object> answer = new AtomicReference<>();
        extend.setAdultChannel(true);
        extend.setAgeChannel(18);
        extend.callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                answer.set(args[0]);
            }

            @Override
            public void onFailed(Object... args) {
            }
        });
        // The answer is read without waiting, so the callback runs before
        // callFunctionWithParamsCallBack returns. The same query also writes realName and age into
        // the stored user and passes code 10086 and that user object to Extend.
        JSONObject json = (JSONObject) answer.get();
        assertEquals("u3", json.getString("uid"));
        assertEquals(18, json.getInt("age"));
        assertTrue(json.getBoolean("realName"));
        assertEquals("1", user.getRealName());
        assertEquals("18", user.getAge());
        assertEquals(10086, Extend.getInstance().lastCode);
        assertSame(user, Extend.getInstance().lastArgs[0]);

        extend.setAdultChannel(false);
        extend.setAgeChannel(17);
        extend.callFunctionWithParams(activity, 105);
        // When the channel is not adult, both fields become "0", and the age is not taken from the
        // age of 17.
        assertEquals("0", user.getRealName());
        assertEquals("0", user.getAge());
    }

    @Test
    public void resumeEndsAPendingPay() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("money", "6");
        PayAdapter.getInstance().pay(activity, order);
        assertTrue(PayAdapter.getInstance().isAtPay());
        ActivityAdapter.getInstance().onResume(activity);
        assertFalse(PayAdapter.getInstance().isAtPay());
    }
}
