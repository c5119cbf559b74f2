package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.provider.Settings;

import com.dralato.release.api.Url;
import com.dralato.release.util.SpUtil;
import com.dralato.release.view.AgreementDialog;
import com.game.sdk.SdkTestBase;
import com.game.sdk.util.MResource;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class YYReleaseSDKTest extends SdkTestBase {

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(MResource.getIdentifier(dialog.getContext(), "id", id)).performClick();
    }

    @Test
    public void agreementOnFirstStartThenInitOnceAgreed() throws Exception {
        SpUtil.merge_androidId = "";
        server.setRouteHost("android_release_sdk", "https://merge.test/");
        Activity first = newActivity();
        Settings.Secure.putString(first.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        YYReleaseSDK.getInstance().onCreate(first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        click(dialog, "tv_cancel");
        assertTrue(first.isFinishing());
        assertFalse(SpUtil.getAgreementStatus(first));

        Activity second = newActivity();
        YYReleaseSDK.getInstance().onCreate(second);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        click(dialog, "tv_open");
        assertTrue(SpUtil.getAgreementStatus(second));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("a1b2c3_" + Build.MODEL).getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, SpUtil.merge_androidId);
        assertEquals("a1b2c3", YYReleaseSDK.phoneInformation.getDeviceCode());
        waitFor("route", () -> Url.BASE_URL.equals("https://merge.test/"));

        // Next start: no dialog, and the saved id wins over a changed system id.
        Settings.Secure.putString(first.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        SpUtil.merge_androidId = "";
        YYReleaseSDK.getInstance().onCreate(newActivity());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(md5, SpUtil.merge_androidId);
    }
}
