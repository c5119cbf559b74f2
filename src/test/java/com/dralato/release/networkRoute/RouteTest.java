/*
 * Tests route lookup and host pinging against the SdkTestBase server. route() runs
 * RouteService.initRoute on a fresh activity, waits until a callback has fired and turns the
 * result into one string prefixed with ok or fail. The ping test collects each (ip, index, ok)
 * report and sorts the list before checking it, so the order of arrival does not matter.
 */
package com.dralato.release.networkRoute;

import static org.junit.Assert.assertEquals;

import com.game.sdk.SdkTestBase;
import com.game.sdk.networkRoute.RouteCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class RouteTest extends SdkTestBase {

    private static String route() {
        // An AtomicReference, because the callback may run on a thread other than the waiting
        // test's.
        AtomicReference<String> answer = new AtomicReference<>();
        new RouteService().initRoute(newActivity(), new RouteCallBack() {
            @Override
            public void onSuccess(String decodeData) {
                answer.set("ok " + decodeData);
            }

            @Override
            public void onFail(String errorString) {
                answer.set("fail " + errorString);
            }
        });
        waitFor("route", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void routeGivesTheHostOfItsPf() {
        // A host registered only under a different pf is not used, so the lookup fails with
        // "result is empty".
        server.setRouteHost("android_yxf_sdk", "https://wrong.test/");
        assertEquals("fail result is empty", route());
        server.setRouteHost("android_release_sdk", "https://merge.test/");
        assertEquals("ok https://merge.test/", route());
    }

    @Test
    public void preferredLinePingsEachEntry() {
        List<String> answers = new ArrayList<>();
        // The first entry keeps its quotes and still reports success at index 0, while the empty
        // second entry reports failure at index 1.
        CheckHostApi.getInstance().obtainPreferredLine(new String[]{"\"https://127.0.0.1\"", ""},
                (ip, index, ok) -> answers.add(ip + "|" + index + "|" + ok));
        waitFor("pings", () -> answers.size() == 2);
        answers.sort(null);
        assertEquals("\"https://127.0.0.1\"|0|true", answers.get(0));
        assertEquals("|1|false", answers.get(1));

        answers.clear();
        // A null list gives exactly one report with an empty ip, index -1 and false. It arrives
        // before the call returns, so no waitFor is needed.
        CheckHostApi.getInstance().obtainPreferredLine(null, (ip, index, ok) -> answers.add(ip + "|" + index + "|" + ok));
        assertEquals("[|-1|false]", answers.toString());
    }
}
