/*
 * Checks the route lookup done by GetRouteTask against the server's GetSdkJson answer, and the
 * ping-based line choice in CheckHostApi. Each answer is captured in an AtomicReference and
 * awaited by pumping the main looper.
 */
package com.game.sdk.networkRoute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.game.sdk.SdkTestBase;
import com.game.sdk.util.Constants;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class RouteTest extends SdkTestBase {

    /**
     * Runs one GetRouteTask for pf and reduces its callback to "ok:<decoded host>" or "fail", so
     * each case compares a single string.
     */
    private static String route(String pf) {
        AtomicReference<String> answer = new AtomicReference<>();
        new GetRouteTask(new RouteCallBack() {
            @Override
            public void onSuccess(String decodeData) {
                answer.set("ok:" + decodeData);
            }

            @Override
            public void onFail(String errorString) {
                answer.set("fail");
            }
        }, pf).postExecute();
        waitFor("route", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void routeDecodesTheNewHostOrFails() {
        server.setRouteHost("android_yxf_sdk", "https://new-host/");
        assertEquals("ok:https://new-host/", route("android_yxf_sdk"));
        // The route request carries no gameid, so the SDK's common parameters are left off it.
        // Each failure case then changes one thing: an unknown pf, a path whose answer is not
        // JSON, and a dead host.
        assertFalse("no common params", server.lastBody("GetSdkJson").has("gameid"));
        assertEquals("empty result", "fail", route("unknown"));
        Constants.GET_HOST_API = server.base() + "gone?pf=";
        assertEquals("not JSON", "fail", route("android_yxf_sdk"));
        Constants.GET_HOST_API = "https://127.0.0.1:1/GetSdkJson?pf=";
        assertEquals("host down", "fail", route("android_yxf_sdk"));
    }

    @Test
    public void preferredLineCallsBackWhetherThePingAnswered() {
        AtomicReference<String> answer = new AtomicReference<>();
        HostCallback cb = (ip, index, ok) -> answer.set(ip + "/" + index + "/" + ok);
        CheckHostApi.getInstance().obtainPreferredLine(new String[]{"127.0.0.1"}, cb);
        waitFor("ping", () -> answer.get() != null);
        assertEquals("127.0.0.1/0/true", answer.getAndSet(null));

        CheckHostApi.getInstance().obtainPreferredLine(new String[]{"-x"}, cb);
        waitFor("ping", () -> answer.get() != null);
        assertEquals("-x/0/false", answer.get());
    }
}
