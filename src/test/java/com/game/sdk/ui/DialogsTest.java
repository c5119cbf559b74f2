/*
 * Tests the SDK's dialogs on the host activity. The exit dialog shows a cached ad image. The
 * update dialog comes in forced and optional forms, and the forced one goes through download,
 * install intent and the channel comment written into the package. The login popup and tip dialogs
 * are checked last. Each dialog is taken as ShadowDialog's latest and its views are found by id
 * through view().
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ZipInfoUtils;
import com.game.sdk.util.zip.ZipChannelKit;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends UiTestBase {

    @Test
    public void exitDialogShowsTheAdAndCallsOnExit() throws Exception {
        // sBitmap is cleared so the wait proves cacheImg loaded the exit ad from the server. The
        // ad view is then visible, and btn_yes both calls onExit and dismisses the dialog.
        setStatic(GameSDKApi.class, "sBitmap", null);
        server.setExitPopup(true);
        GameSDKApi.cacheImg(host);
        waitFor("exit ad", () -> GameSDKApi.sBitmap != null);

        AtomicBoolean exited = new AtomicBoolean();
        GameSDKApi.showExitView(host, () -> exited.set(true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, view(dialog, "yxf_show_ad").getVisibility());
        view(dialog, "btn_yes").performClick();
        assertTrue(exited.get());
        assertFalse(dialog.isShowing());
    }

    /**
     * Sets the server's latest version with the given method and runs checkVer. The dialog appears
     * only after background work, so the wait pumps the looper until the latest dialog is a
     * ShowDownApkDialog.
     */
    private ShowDownApkDialog updateDialog(String method) {
        server.setLatestVersion(true, method);
        GameSDKApi.checkVer(host);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof ShowDownApkDialog);
        return (ShowDownApkDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateHasNoLaterAndInstallsTheDownload() throws Exception {
        // the game's own channel, which the install step writes into the downloaded package
        String channel = "{\"buffGuestId\":\"g1\",\"buffSpreadChannel\":\"c1\",\"buffChannelInfo\":\"\",\"buffPackageName\":\"p1\"}";
        // The channel JSON goes into the "config" preferences under zipCommentInfo. ZipInfoUtils
        // is rebuilt so readZipInfo reads it.
        host.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("zipCommentInfo", channel).commit();
        setStatic(ZipInfoUtils.class, "zipInfoUtils", null);
        ZipInfoUtils.getInstance().readZipInfo(host);
        // Method "1" hides btn_no. btn_yes downloads to FILE_PATH_DOWN plus the package name and
        // ".apk".
        ShowDownApkDialog dialog = updateDialog("1");
        assertEquals(View.GONE, view(dialog, "btn_no").getVisibility());
        view(dialog, "btn_yes").performClick();

        File apk = new File(Constants.FILE_PATH_DOWN + host.getPackageName() + ".apk");
        waitFor("install", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install is a VIEW intent with a content URI on the app's gamefileprovider authority,
        // whose last segment is the file's absolute path. Reading that URI through
        // GameFileProvider gives the file's exact bytes.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals(host.getPackageName() + ".gamefileprovider", install.getData().getAuthority());
        assertEquals(apk.getAbsolutePath(), install.getData().getLastPathSegment());
        Robolectric.setupContentProvider(GameFileProvider.class, install.getData().getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
        // Both sides go through JSONObject so key order and spacing cannot differ.
        assertEquals(new JSONObject(channel).toString(), new JSONObject(ZipChannelKit.getZipComment(apk.getPath())).toString());

        // a download sent back to the same place again opens the browser instead of retrying
        String loop = serverAnswering(302) + "update.apk";
        // serverAnswering(302) points every request back at its own path. The browser intent
        // carries the original URL.
        GetDataImpl.getInstance(host).downloadAPK(loop, apk.getPath(), host, host);
        waitFor("browser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(loop, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterGoesOnToTheLoginScreen() {
        // Method "0" keeps btn_no. Clicking it dismisses the dialog and starts LoginActivity from
        // the host.
        ShowDownApkDialog dialog = updateDialog("0");
        view(dialog, "btn_no").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginPopupTapIsReportedAndTipShowsItsText() throws Exception {
        // With the popup enabled, LoginPopupTask shows it. Tapping tv_content dismisses it and
        // reports readpopup once with id 1.
        server.setLoginPopup(true);
        new LoginPopupTask(host).postExecute();
        waitFor("login popup", () -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        view(popup, "tv_content").performClick();
        assertFalse(popup.isShowing());
        waitFor("tap report", () -> server.count("sdkapi/popup/readpopup") == 1);
        assertEquals(1, server.lastBody("sdkapi/popup/readpopup").getInt("id"));

        // A tip PushBean shows its text in tv_content, and btn_cancel closes the dialog.
        PushMessage.show(host, PushMessage.asTipPushBean("注意休息"), true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("注意休息", ((TextView) view(dialog, "tv_content")).getText().toString());
        view(dialog, "btn_cancel").performClick();
        assertFalse(dialog.isShowing());
    }
}
