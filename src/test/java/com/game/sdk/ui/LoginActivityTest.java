/*
 * Tests the login screen's register, password and phone tabs, auto login and quick login against
 * the fake server. Each test jumps to LoginActivity from the host, builds it with open, fills
 * fields by view id and clicks. It then waits in awaitLogin for the LogincallBack the listener
 * received. Per-endpoint request counts show which login path ran. SDKAppService.isAutomatic
 * decides whether the screen logs in by itself with the saved token, so tests set it before each
 * jump.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.task.AddSubAccountTask;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.LoginQuickActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.TokenKit;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends UiTestBase {

    @Test
    public void registerTabCreatesTheAccountAndEnters() {
        LogincallBack cb = registerAndEnter("player1", "secret");
        assertEquals(1, server.count("sdkapi/apiv2/reguser"));
        assertEquals("player1", cb.username);
        assertEquals(server.userIdOf("player1"), cb.userId);
        // The token given to the game is the CP token, which must differ from the SDK's own
        // session token.
        assertEquals(SDKAppService.yxfUserInfo.getCPToken(), cb.udtoken);
        assertNotEquals(SDKAppService.yxfUserInfo.token, cb.udtoken);
        assertTrue(SDKAppService.isLogin);
    }

    @Test
    public void passwordTabChecksFieldsAndShowsServerErrors() throws Exception {
        // Sets up player2 with the password "right" before the screen opens, so that "wrong" is
        // refused by the server and "right" is accepted.
        GetDataImpl.getInstance(host).quickLogin("{\"username\":\"player2\",\"password\":\"right\"}");
        LoginActivity.jump(host);
        LoginActivity login = open(LoginActivity.class);
        // login_topbar_ll2 is the password tab.
        view(login, "login_topbar_ll2").performClick();
        view(login, "btn_login").performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, "et_account", "player2");
        view(login, "btn_login").performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The two empty-field clicks are stopped by toasts on the device, so no login request
        // reaches the server.
        assertEquals(0, server.count("sdkapi/apiv2/loginbyusername"));

        type(login, "et_pwd", "wrong");
        view(login, "btn_login").performClick();
        waitFor("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A server error leaves the screen open for another try.
        assertFalse(login.isFinishing());

        type(login, "et_pwd", "right");
        view(login, "btn_login").performClick();
        assertEquals("player2", awaitLogin().username);
        // A successful login finishes the screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneTabLogsInOneAccountOrOffersAChoice() {
        String phone = "13800000001";
        LoginActivity.jump(host);
        LoginActivity login = open(LoginActivity.class);
        view(login, "bt_vetify").performClick();
        view(login, "btn_login").performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.count("sdkapi/members/sendSMS"));

        String first = phoneLogin(login, phone).username;
        assertEquals(phone, server.lastBody("sdkapi/apiv2/loginPhoneCode").optString("mobile"));
        assertTrue(server.userIdOf(first) != null);

        // a second account on the phone: the next code login asks which one
        String phoneToken = TokenKit.getLastLoginInfo(host).optString(TokenKit.FIELD_TOKEN);
        AtomicReference<String> added = new AtomicReference<>();
        new AddSubAccountTask(phone, phoneToken, new IBaseCallBack<AddSubAccountBean>() {
            @Override
            public void onSuccess(AddSubAccountBean bean) {
                added.set(bean.getUsername());
            }

            @Override
            public void onFail(String msg) {
                added.set(msg);
            }
        }).postExecute();
        // The task answers asynchronously, so added is polled until either the new user name or an
        // error message arrives.
        waitFor("sub account", () -> added.get() != null);

        SDKAppService.isAutomatic = false; // the first login turned it on
        LoginActivity.jump(host);
        phoneLoginStart(open(LoginActivity.class), phone);
        // the loading dialog is an AlertDialog too: wait for the list
        waitFor("account choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // Item 1 is the second entry, expected to be the sub account that was just added.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(added.get(), awaitLogin().username);

        // auto login after a phone login: the chosen account with the phone token
        SDKAppService.isAutomatic = true;
        LoginActivity.jump(host);
        open(LoginActivity.class);
        assertEquals(added.get(), awaitLogin().username);
        // The auto login sends the chosen sub account's name with the phone token.
        assertEquals(added.get(), server.lastBody("sdkapi/apiv2/loginbyphonetoken").optString("username"));
    }

    /**
     * The SMS count is read before the click, so the wait passes only on a new request. The code
     * is read back from the fake server. The method stops after clicking login so callers can
     * handle an account choice first.
     */
    private void phoneLoginStart(LoginActivity login, String phone) {
        type(login, "et_phone", phone);
        int sent = server.count("sdkapi/members/sendSMS");
        view(login, "bt_vetify").performClick();
        waitFor("sms", () -> server.count("sdkapi/members/sendSMS") > sent);
        type(login, "et_code", server.smsCode(phone));
        view(login, "btn_login").performClick();
    }

    /**
     * A complete phone login, for a phone that has only one account.
     */
    private LogincallBack phoneLogin(LoginActivity login, String phone) {
        phoneLoginStart(login, phone);
        return awaitLogin();
    }

    @Test
    public void autoLoginUsesTheSavedTokenUntilTheUserSwitches() {
        registerAndEnter("player3", "secret");
        SDKAppService.isAutomatic = false;
        LoginActivity.jump(host);
        open(LoginActivity.class);
        assertEquals(0, server.count("sdkapi/apiv2/loginbytoken"));

        SDKAppService.isAutomatic = true;
        LoginActivity.jump(host);
        LoginActivity login = open(LoginActivity.class);
        assertEquals("player3", awaitLogin().username);
        assertEquals(1, server.count("sdkapi/apiv2/loginbytoken"));
        assertTrue(login.isFinishing());

        // "switch account" on the welcome dialog stops the login and opens a screen that waits
        LoginActivity.jump(host);
        open(LoginActivity.class);
        Dialog welcome = awaitWelcome();
        assertEquals("欢迎回来，player3", ((TextView) view(welcome, "tv_username")).getText().toString());
        view(welcome, "tv_select").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No user reaches the listener after the switch, even once the usual two seconds have
        // passed.
        assertNull(loggedIn.get());
        assertFalse(SDKAppService.isAutomatic);
        open(LoginActivity.class);
        // The count of 2 is the two automatic opens above, including the cancelled one. The screen
        // opened after the switch adds no token login.
        assertEquals(2, server.count("sdkapi/apiv2/loginbytoken"));
    }

    @Test
    public void quickLoginUsesThePreloadedBuffPhone() {
        String phone = "13900000002";
        // The fake server issues a buff token for the phone, and the checked result is stored
        // where showUiLogin reads it.
        NewLoginNet.checkBuffToken(server.addBuffToken(phone), new IBaseCallBack<BuffPhoneRes>() {
            @Override
            public void onSuccess(BuffPhoneRes res) {
                SDKAppService.preLoadBuffToken = res;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        waitFor("buff token", () -> SDKAppService.preLoadBuffToken != null);
        GameSDKApi.getInstance(host).showUiLogin();
        // With a preloaded buff token, showUiLogin starts LoginQuickActivity, which shows that
        // token's phone number.
        LoginQuickActivity quick = open(LoginQuickActivity.class);
        assertEquals(phone, ((TextView) view(quick, "account")).getText().toString());
        view(quick, "btn_login").performClick();
        LogincallBack cb = awaitLogin();
        assertEquals(server.userIdOf(cb.username), cb.userId);
        // The quick login goes through loginPhoneToken exactly once and marks the session as a
        // buff login.
        assertTrue(SDKAppService.buffLogin);
        assertEquals(1, server.count("sdkapi/apiv2/loginPhoneToken"));
    }
}
