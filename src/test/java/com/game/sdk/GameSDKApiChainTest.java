/*
 * Drives the public GameSDKApi end to end against the local GameServerStub on one game activity.
 * showLogin starts LoginActivity after its init requests, and a password login through that screen
 * reaches the OnLoginListener only after the welcome dialog. Role reporting, payment, the exit
 * dialog and logout then follow in that order. The listener appends into the logins and errors
 * lists, which later waits poll. The other two tests cover a dead host, where the route lookup
 * either supplies a new base link or the listener gets an error, and a setup without the SDK
 * Application, where login ends in a toast before the init request.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameSDKApiChainTest extends SdkTestBase {
    /**
     * A loopback address on port 1, where nothing is expected to listen, so a request to it fails
     * to connect and drives the SDK's failure paths.
     */
    private static final String DEAD = "https://127.0.0.1:1/";

    /**
     * Each loginSuccess or loginError appends here, and tests poll these lists through waitFor
     * because the answers arrive through the main looper.
     */
    private final List<LogincallBack> logins = new ArrayList<>();
    private final List<LoginErrorMsg> errors = new ArrayList<>();
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack logincallBack) {
            logins.add(logincallBack);
        }

        @Override
        public void loginError(LoginErrorMsg errorMsg) {
            errors.add(errorMsg);
        }
    };

    /**
     * Polls the activity's shadow until it records a started intent. The one-element array lets
     * the lambda hand the intent out. getNextStartedActivity consumes what it returns, so a second
     * call waits for the next start.
     */
    private static Intent nextStarted(Activity activity) {
        Intent[] intent = new Intent[1];
        waitFor("a started activity", () -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    /**
     * Resolves the id by name through MResource and searches under the given root, so a dialog's
     * window can be searched as well as the activity's.
     */
    private static View find(Activity activity, View root, String id) {
        return root.findViewById(MResource.getIdentifier(activity, "id", id));
    }

    @Test
    public void fromShowLoginToLoginOut() throws Exception {
        // Registers player1 directly through GetDataImpl before any UI, so the later screen login
        // has an account to match.
        GetDataImpl.getInstance(RuntimeEnvironment.getApplication())
                .quickLogin(new JSONObject().put("username", "player1").put("password", "secret1").toString());
        Activity game = newActivity();
        GameSDKApi api = GameSDKApi.getInstance(game);
        api.showLogin(game, listener);

        // By the time LoginActivity has started, each of the three init requests has been sent
        // exactly once.
        Intent intent = nextStarted(game);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, server.count("sdkapi/appdevice/sdk/init"));
        assertEquals(1, server.count("sdkapi/apiv2/init"));
        assertEquals(1, server.count("sdkapi/proclamation/getLatestVersion"));

        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        View root = login.getWindow().getDecorView();
        find(login, root, "login_topbar_ll2").performClick();
        ((EditText) find(login, root, "et_account")).setText("player1");
        ((EditText) find(login, root, "et_pwd")).setText("secret1");
        find(login, root, "btn_login").performClick();
        // The listener is held back while ShowLoginAnimDialog is up. The empty-list check proves
        // nothing was delivered yet, and only after three seconds of virtual time on the main
        // looper does loginSuccess fire.
        waitFor("the welcome dialog", () -> ShadowDialog.getLatestDialog() instanceof ShowLoginAnimDialog);
        assertTrue(logins.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("loginSuccess", () -> !logins.isEmpty());
        assertEquals("player1", logins.get(0).username);
        // The callback carries the server's id for player1 and the CP token kept in
        // SDKAppService.yxfUserInfo. Finding iv_float in the game window shows the float ball was
        // added after login.
        assertEquals(server.userIdOf("player1"), logins.get(0).userId);
        assertEquals(SDKAppService.yxfUserInfo.getCPToken(), logins.get(0).udtoken);
        assertNotNull(find(game, game.getWindow().getDecorView(), "iv_float"));

        RolecallBack[] role = new RolecallBack[1];
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleID("r1");
        roleInfo.setServerID("s1");
        // getRoleInfo with TYPE_ENTER_GAME posts the role to addRoleInfo. onError stores null, so
        // the wait ends only on success, and a failure times out after twenty seconds.
        api.getRoleInfo(game, roleInfo, Constants.TYPE_ENTER_GAME, new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack rolecallBack) {
                role[0] = rolecallBack;
            }

            @Override
            public void onError(RolecallBack rolecallBack) {
                role[0] = null;
            }
        });
        waitFor("the role answer", () -> role[0] != null);
        assertEquals("r1", server.lastBody("sdkapi/members/addRoleInfo").getString("roleid"));

        // Every pay field gets "<key>-1" and only money varies. The non-numeric "six" gives a
        // toast, while "6" opens FloatWebActivity on the recharge page and leaves the order as
        // JSON in SDKAppService.payParams.
        HashMap<String, Object> order = new HashMap<>();
        for (String key : new String[]{"roleId", "serverId", "productName", "productDesc", "attach", "sign", "uId"}) {
            order.put(key, key + "-1");
        }
        order.put("money", "six");
        api.showPay(game, order);
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        order.put("money", "6");
        api.showPay(game, order);
        Intent pay = nextStarted(game);
        assertEquals(FloatWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra(FloatWebActivity.EXTRA_URL).startsWith(Constants.WEBVIEWURL + "/cp/recharge"));
        assertEquals("6", new JSONObject(SDKAppService.payParams).getString("money"));

        boolean[] exited = new boolean[1];
        // showExitView posts its dialog, so the looper is idled before btn_yes is looked up in the
        // latest dialog's window. The click runs the exit callback at once.
        GameSDKApi.showExitView(game, () -> exited[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        find(game, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_yes").performClick();
        assertTrue(exited[0]);

        // The float view is shown before LoginOut(false). Afterwards login state and user info are
        // cleared, and the ball is either gone from the window or not shown.
        api.showFloatView();
        api.LoginOut(false);
        assertFalse(SDKAppService.isLogin);
        assertNull(SDKAppService.yxfUserInfo);
        View ball = find(game, game.getWindow().getDecorView(), "iv_float");
        assertTrue(ball == null || !ball.isShown());
    }

    @Test
    public void deadHostSwitchesRouteOrReportsTheError() {
        // The route table maps android_yxf_sdk to the local server. With LINK dead, showLogin
        // looks that route up and switches LINK to it before starting LoginActivity.
        server.setRouteHost("android_yxf_sdk", server.base());
        Constants.LINK = DEAD;
        Activity game = newActivity();
        GameSDKApi.getInstance(game).showLogin(game, listener);
        assertEquals(LoginActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        assertEquals(server.base(), Constants.LINK);

        // With both LINK and the route lookup dead there is nothing to fall back on, so the
        // listener gets error code 1 and no activity is started.
        Constants.LINK = DEAD;
        Constants.GET_HOST_API = DEAD + "GetSdkJson?pf=";
        GameSDKApi.getInstance(game).showLogin(game, listener);
        waitFor("loginError", () -> !errors.isEmpty());
        assertEquals(1, errors.get(0).code);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    @Config(application = Application.class)
    public void withoutTheSdkApplicationLoginStopsWithAToast() {
        // The game's own Application hands the context over, but SDKApplication is not hooked up.
        ContextManager.setGlobalContext(RuntimeEnvironment.getApplication());
        // With applicationCheck cleared and a plain Application in the config, showLogin ends in
        // the toast. It never sends the init request, starts nothing and calls neither listener
        // method.
        SDKAppService.applicationCheck = false;
        Activity game = newActivity();
        GameSDKApi.getInstance(game).showLogin(game, listener);
        waitFor("the toast", () -> "Application未接入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.count("sdkapi/apiv2/init"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(logins.isEmpty() && errors.isEmpty());
    }
}
