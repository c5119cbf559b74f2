package com.game.sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SdkTestBase;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.MResource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A host game activity with GameSDKApi made on it and a login listener, as showLogin leaves them. */
public abstract class UiTestBase extends SdkTestBase {
    /**
     * Holds the user of the last login. awaitLogin empties it.
     */
    protected final AtomicReference<LogincallBack> loggedIn = new AtomicReference<>();
    protected Activity host;

    @Before
    public void makeHost() throws Exception {
        host = newActivity();
        // a late answer of the previous test, run while the host was set up, may have made the SDK
        // on that test's activity
        setStatic(GameSDKApi.class, "instance", null);
        // Makes the SDK on this test's host before the listener is set.
        GameSDKApi.getInstance(host);
        GameSDKApi.sLoginListener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack cb) {
                loggedIn.set(cb);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
            }
        };
    }

    /**
     * Builds whatever the host started last, without checking which class the intent names.
     */
    protected <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Accepts an Activity, a Dialog or a View; anything else throws ClassCastException. Ids are
     * looked up by resource name. The result is null when the id is not in that tree.
     */
    protected static View view(Object owner, String id) {
        View root = owner instanceof Activity ? ((Activity) owner).getWindow().getDecorView()
                : owner instanceof Dialog ? ((Dialog) owner).getWindow().getDecorView() : (View) owner;
        return root.findViewById(MResource.getIdentifier(root.getContext(), "id", id));
    }

    protected static void type(Activity act, String id, String text) {
        ((EditText) view(act, id)).setText(text);
    }

    protected static Dialog awaitWelcome() {
        // The latest dialog must be a showing ShowLoginAnimDialog. A loading dialog does not
        // count.
        waitFor("welcome dialog", () -> ShadowDialog.getLatestDialog() instanceof ShowLoginAnimDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Every login success shows the welcome dialog, and 2 s later the listener gets the user. */
    protected LogincallBack awaitLogin() {
        awaitWelcome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("login listener", () -> loggedIn.get() != null);
        // Cleared so the next awaitLogin waits for a new login instead of returning this one.
        return loggedIn.getAndSet(null);
    }

    /** The register tab: register, then enter with the new account. */
    protected LogincallBack registerAndEnter(String user, String pwd) {
        LoginActivity.jump(host);
        LoginActivity login = open(LoginActivity.class);
        // The third top-bar tab is the register tab.
        view(login, "login_topbar_ll3").performClick();
        type(login, "et_account", user);
        type(login, "et_pwd", pwd);
        view(login, "btn_login").performClick();
        return awaitLogin();
    }
}
