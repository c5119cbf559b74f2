/*
 * Robolectric test that runs the SDK's first start end to end against the SdkTestBase server. It
 * covers the agreement dialog, the protocol page, device-id derivation, route lookup and a
 * password login that reaches UserAdapter. A second start then shows that an accepted agreement is
 * not shown again and that the saved device id survives a changed system ANDROID_ID. Background
 * work is awaited with waitFor, and the main looper is advanced by hand where delayed work has to
 * run.
 */
package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.dralato.release.api.Url;
import com.dralato.release.util.SpUtil;
import com.dralato.release.view.AgreementDialog;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.quicksdk.apiadapter.youxifan.UserAdapter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class YYReleaseSDKTest extends SdkTestBase {

    /**
     * Resolves the view id by name through MResource, so the test needs no R class, and then
     * clicks the view.
     */
    private static void click(Dialog dialog, String id) {
        dialog.findViewById(MResource.getIdentifier(dialog.getContext(), "id", id)).performClick();
    }

    @Test
    public void agreementOnFirstStartThenInitOnceAgreed() throws Exception {
        // Cleared so the id is derived anew in this test instead of carried over in the static
        // field.
        SpUtil.merge_androidId = "";
        // Route answer for pf android_release_sdk; the test later waits for Url.BASE_URL to become
        // this host.
        server.setRouteHost("android_release_sdk", "https://merge.test/");
        Activity first = newActivity();
        Settings.Secure.putString(first.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        YYReleaseSDK.getInstance().onCreate(first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        // Declining finishes the activity and leaves the agreement unsaved, so the next onCreate
        // shows the dialog again.
        click(dialog, "tv_cancel");
        assertTrue(first.isFinishing());
        assertFalse(SpUtil.getAgreementStatus(first));

        Activity second = newActivity();
        YYReleaseSDK.getInstance().onCreate(second);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        // reading the protocol first, then Back, leaves the SDK to the game's activity
        click(dialog, "jump_proto");
        Intent proto = shadowOf(second).getNextStartedActivity();
        assertEquals(Constants.WEBVIEWURL + "/protocol", proto.getStringExtra(FloatWebActivity.EXTRA_URL));
        // Builds the protocol page from the captured intent and presses Back; the dialog must
        // still accept the click on tv_open afterwards.
        ActivityController<FloatWebActivity> page = Robolectric.buildActivity(FloatWebActivity.class, proto).setup();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        click(dialog, "tv_open");
        assertTrue(SpUtil.getAgreementStatus(second));
        // The expected saved id is the MD5 of ANDROID_ID + "_" + the device model, as 32 lowercase
        // hex digits. %032x pads the result, so a digest starting with a zero byte still gives 32
        // digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("a1b2c3_" + Build.MODEL).getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, SpUtil.merge_androidId);
        // The raw ANDROID_ID is kept as well, as the device code.
        assertEquals("a1b2c3", YYReleaseSDK.phoneInformation.getDeviceCode());
        waitFor("route", () -> Url.BASE_URL.equals("https://merge.test/"));

        // Points API calls at the test server once the route has set its own host.
        Url.BASE_URL = server.base();
        UserAdapter.getInstance().login(second);
        waitFor("login screen", () -> shadowOf(second).peekNextStartedActivity() != null);
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        login.findViewById(MResource.getIdentifier(login, "id", "login_topbar_ll3")).performClick();
        ((EditText) login.findViewById(MResource.getIdentifier(login, "id", "et_account"))).setText("reader");
        ((EditText) login.findViewById(MResource.getIdentifier(login, "id", "et_pwd"))).setText("secret");
        login.findViewById(MResource.getIdentifier(login, "id", "btn_login")).performClick();
        waitFor("welcome", () -> ShadowDialog.getLatestDialog() instanceof ShowLoginAnimDialog);
        // Advances the main looper by 2 seconds so delayed work posted after the welcome dialog
        // can run before the user is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Passes only when the UID copied by UserAdapter equals the id the test server issued for
        // the account reader.
        waitFor("channel user", () -> UserAdapter.getInstance().getUserInfo(second) != null
                && server.userIdOf("reader").equals(UserAdapter.getInstance().getUserInfo(second).getUID()));

        // Next start: no dialog, and the saved id wins over a changed system id.
        dialog = ShadowDialog.getLatestDialog();
        Settings.Secure.putString(first.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        SpUtil.merge_androidId = "";
        YYReleaseSDK.getInstance().onCreate(newActivity());
        // assertSame against the dialog taken before this start shows that onCreate opened no new
        // dialog once the agreement was accepted.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The id saved in the first run comes back even though ANDROID_ID now reads "other", whose
        // hash would be different.
        assertEquals(md5, SpUtil.merge_androidId);
    }
}
