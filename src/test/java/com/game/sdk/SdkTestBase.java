/*
 * Gives every test a fresh SDK and three helpers: a blank, fully set-up Activity, a throwaway HTTP
 * server that always answers with one status, and a wait that pumps the main looper. That looper
 * is how the SDK's background work reaches test callbacks. Subclasses get the running
 * GameServerStub through the server field.
 */
package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dralato.release.api.Url;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServerStub;

/**
 * Points the SDK at the stand-in server and resets the SDK's static state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServerStub server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = GameServerStub.start();
        server.reset();
        // LINK, the route lookup API and the release API's BASE_URL all point at the same local
        // base, so no request leaves the machine.
        Constants.LINK = server.base();
        Constants.GET_HOST_API = server.base() + "GetSdkJson?pf=";
        Url.BASE_URL = server.base();
        // clean() runs first, and the fields set after it are cleared one by one. Singleton and
        // dialog fields are nulled through reflection, which works whatever their access.
        SDKAppService.clean();
        SDKAppService.isAutomatic = false;
        SDKAppService.preLoadBuffToken = null;
        SDKAppService.fanChannel = SDKAppService.appUserId = SDKAppService.buffAppToken = null;
        SDKAppService.onlineTime = 0;
        SDKAppService.downUrlLocation = "";
        DialogUtil.flag = false;
        setStatic(DialogUtil.class, "sLoadingDialog", null);
        GameSDKApi.sLoginListener = null;
        GameSDKApi.mSwitchListener = null;
        setStatic(GameSDKApi.class, "instance", null);
        setStatic(CollectData.class, "instance", null);
    }

    /**
     * Looks only at fields declared on cls itself and writes them with a null receiver, so only
     * static fields work. An unknown name throws NoSuchFieldException.
     */
    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A local server that answers every request with the status; a 3xx points back at the same path. */
    protected static String serverAnswering(int status) throws IOException {
        // Port 0 lets the OS choose a free port, and the base URL is built from the port actually
        // bound. Each request gets a Location header naming its own path on this server and a
        // body-less response (length -1). For a 3xx status this makes a redirect loop.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        s.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", base + ex.getRequestURI().getPath().substring(1));
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        s.start();
        return base;
    }

    /** Runs the main looper until the condition holds; background tasks answer through it. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is twenty seconds of wall time, not virtual time. Each pass idles the main
        // looper so posted callbacks run, then sleeps 10 ms so background threads can progress. An
        // interrupt becomes an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle after the condition holds runs anything queued by the step that satisfied
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
