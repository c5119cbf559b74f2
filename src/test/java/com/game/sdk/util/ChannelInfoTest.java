/*
 * Tests how channel information is kept in APK files: in the APK signing block through
 * SignV2Utils, in the zip comment through ZipChannelKit, and how ZipInfoUtils chooses between
 * them. APKs are made in a temporary folder with makeApk. own() points the application's sourceDir
 * at one of them, so ZipInfoUtils reads it as the running package.
 */
package com.game.sdk.util;

import static com.dalsalor.v2_scheme.V2CheckerTest.V2_ID;
import static com.dalsalor.v2_scheme.V2CheckerTest.makeApk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalsalor.v2_scheme.ApkSigningBlockUtils;
import com.game.sdk.util.v2.SignV2Utils;
import com.game.sdk.util.zip.ZipChannelKit;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SignV2Utils sign = SignV2Utils.getInstance();

    /**
     * Builds the stored channel JSON, where each value is a letter plus x, e.g. info("s") gives
     * gs, cs and ps, which readZipInfo returns as "gs cs ps".
     */
    private static String info(String x) {
        return "{\"buffGuestId\":\"g" + x + "\",\"buffSpreadChannel\":\"c" + x + "\",\"buffPackageName\":\"p" + x + "\"}";
    }

    /**
     * signed decides whether makeApk is given bytes for the V2_ID entry; comment is passed through
     * unchanged.
     */
    private File apk(String name, boolean signed, String comment) throws Exception {
        return makeApk(tmp.newFile(name), V2_ID, signed ? "sig".getBytes() : null, comment);
    }

    /** Makes the file the app's own package. */
    private File own(File f) {
        // The change stays on the shared application info until another call replaces it.
        app.getApplicationInfo().sourceDir = f.getPath();
        return f;
    }

    /**
     * Clears the singleton field by reflection, so each call builds a new ZipInfoUtils that reads
     * the package again. It returns the three values joined by spaces.
     */
    private String readZipInfo() throws Exception {
        Field f = ZipInfoUtils.class.getDeclaredField("zipInfoUtils");
        f.setAccessible(true);
        f.set(null, null);
        ZipInfoUtils z = ZipInfoUtils.getInstance();
        z.readZipInfo(app);
        return z.getBuffGuestId() + " " + z.getBuffSpreadChannel() + " " + z.getBuffPackageName();
    }

    @Test
    public void sdkInfoKeepsThePackagesChannel() throws Exception {
        // The APK already holds a JSON value under another ID in its signing block. Writing the
        // SDK info must leave that value intact.
        File apk = makeApk(tmp.newFile("ch.apk"), 0x71777777, "{\"channel\":\"store1\",\"k\":\"v\"}".getBytes(), null);
        sign.putInfoInSignArea(apk, info("s"));
        assertEquals(info("s"), sign.getInfoInSignArea(apk));
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            ByteBuffer pair = ApkSigningBlockUtils.findSignature(f, 0x71777777).value;
            JSONObject json = new JSONObject(StandardCharsets.UTF_8.decode(pair).toString());
            assertEquals("store1", json.getString("channel"));
            assertEquals("v", json.getString("k"));
        }
    }

    @Test
    public void zipCommentRoundTrip() throws Exception {
        String path = apk("c.apk", false, "a longer old comment").getPath();
        // The new comment is shorter than the old one, so no old bytes may remain. java.util.zip
        // must still open the archive and read the same comment.
        ZipChannelKit.setZipComment(path, "渠道");
        assertEquals("渠道", ZipChannelKit.getZipComment(path));
        try (ZipFile zip = new ZipFile(path)) {
            assertEquals("渠道", zip.getComment());
        }
        // A file that does not exist gives null rather than an exception.
        assertNull(ZipChannelKit.getZipComment(new File(tmp.getRoot(), "none.apk").getPath()));
    }

    @Test
    public void readZipInfoTakesSignAreaThenCommentThenCache() throws Exception {
        File both = own(apk("both.apk", true, info("c")));
        sign.putInfoInSignArea(both, info("s"));
        assertEquals("gs cs ps", readZipInfo());

        // Clearing "config" makes the second case come from the comment, not from the cache. The
        // third case is not cleared, so its "gc cc pc" is what the second case saved.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        own(apk("comment.apk", true, info("c"))); // signed, but nothing in the sign area
        assertEquals("gc cc pc", readZipInfo());

        own(apk("none.apk", false, null));
        assertEquals("gc cc pc", readZipInfo());
    }

    @Test
    public void installNormalWritesOwnChannelIntoDownloadedApk() throws Exception {
        // The package's own channel lives in the signing block, and readZipInfo loads it before
        // installNormal copies it.
        sign.putInfoInSignArea(own(apk("self.apk", true, null)), info("s"));
        readZipInfo();
        GetDataImpl data = GetDataImpl.getInstance(app);

        File v2 = apk("d2.apk", true, null);
        // A signed download gets the info in its signing block, an unsigned one gets it as the
        // comment, and an existing comment is kept.
        data.installNormal(app, v2.getPath());
        assertEquals("gs", new JSONObject(sign.getInfoInSignArea(v2)).getString("buffGuestId"));
        File v1 = apk("d1.apk", false, null);
        data.installNormal(app, v1.getPath());
        assertEquals(info("s"), ZipChannelKit.getZipComment(v1.getPath()));
        File has = apk("d3.apk", false, "mine");
        data.installNormal(app, has.getPath());
        assertEquals("mine", ZipChannelKit.getZipComment(has.getPath()));
        // Installing ends by starting an ACTION_VIEW activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }
}
