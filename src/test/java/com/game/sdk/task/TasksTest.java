/*
 * Runs the SDK's AsyncTask-based requests against the local server. It checks the three outcomes
 * an ArouteCallBack can report: a parsed bean, a failure message, or a route switch when the host
 * cannot be reached. It also covers online reporting, red-point counts, sub-accounts and phone
 * tokens, buried-point upload and the synchronous GetDataImpl calls. Every test gets new DeviceMsg
 * and PhoneDeviceMsg objects first, and tasks are awaited by pumping the main looper.
 */
package com.game.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.SdkTestBase;
import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.bean.GetGuestIdBean;
import com.game.sdk.bean.InitBean;
import com.game.sdk.bean.IsBuffAccountBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.PhoneDeviceMsg;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.GuestIdUtils;
import com.game.sdk.util.SpUtil;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TasksTest extends SdkTestBase {
    /**
     * Loopback port 1, where a connection is refused, which makes tasks ask for a route switch.
     */
    private static final String DOWN = "https://127.0.0.1:1/";

    /** Records the bean, "fail:<msg>" or "route". */
    static class Cb<T> implements ArouteCallBack<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        public void onSuccess(T bean) {
            value.set(bean);
        }

        public void onFail(String msg) {
            // A failure delivered off the main thread gets the "off the UI thread " prefix. Each
            // expected "fail:..." string therefore also proves onFail ran on the main looper.
            value.set((Looper.myLooper() == Looper.getMainLooper() ? "" : "off the UI thread ") + "fail:" + msg);
        }

        public void switchRoute() {
            value.set("route");
        }

        Object await() {
            waitFor("task answer", () -> value.get() != null);
            return value.getAndSet(null);
        }
    }

    @Before
    public void device() {
        // Device descriptors are set per test because the base class does not reset them.
        SDKAppService.dm = new DeviceMsg();
        SDKAppService.pdm = new PhoneDeviceMsg();
    }

    /**
     * For tasks that may call nothing back, the wait is on the task's own status reaching FINISHED
     * rather than on a callback.
     */
    private static void runToEnd(AsyncTask<?, ?, ?> task) {
        waitFor("task end", () -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void guestIdFromTheServerOrMadeLocallyWhenTheHostIsDown() throws Exception {
        Cb<GetGuestIdBean> cb = new Cb<>();
        // The server's guest id starts with "guest". A dead host asks for a route switch, and a
        // host answering 502 fails with the status in the message.
        new GetGuestIdTask(cb).postExecute();
        assertTrue(((GetGuestIdBean) cb.await()).getGuestid().startsWith("guest"));

        Constants.LINK = DOWN;
        new GetGuestIdTask(cb).postExecute();
        assertEquals("route", cb.await());
        Constants.LINK = serverAnswering(502);
        new GetGuestIdTask(cb).postExecute();
        assertEquals("fail:responseCode=502", cb.await());

        // Once GuestIdUtils has stored a guest id locally, BffKit reports it and the task answers
        // that local id even with the server reachable again.
        GuestIdUtils.createGuestId();
        String local = SpUtil.getGuestId();
        assertEquals(local, BffKit.getGuestId());
        Constants.LINK = server.base();
        new GetGuestIdTask(cb).postExecute();
        assertEquals(local, ((GetGuestIdBean) cb.await()).getGuestid());
    }

    @Test
    public void initGivesOnlineTimeOrAsksForAnotherRoute() throws Exception {
        Cb<InitBean> cb = new Cb<>();
        new InitTask(cb).postExecute();
        // The server's init gives onlineTime 300. The same dead-host and 502 cases follow.
        assertEquals(300, ((InitBean) cb.await()).getOnlineTime());
        Constants.LINK = DOWN;
        new InitTask(cb).postExecute();
        assertEquals("route", cb.await());
        Constants.LINK = serverAnswering(502);
        new InitTask(cb).postExecute();
        assertEquals("fail:responseCode=502", cb.await());
    }

    @Test
    public void onlineStatusesOneTwoThree() throws Exception {
        Cb<PushBean> cb = new Cb<>();
        OnlineTask task = new OnlineTask(cb);
        task.postExecute();
        runToEnd(task);
        // With onlineTime 0 the task finishes without any report. At 300 it reports that time, and
        // the default status calls nothing back, which the null value shows.
        assertEquals("no report while onlineTime is 0", 0, server.count("sdkapi/apiv2/online"));

        SDKAppService.onlineTime = 300;
        task = new OnlineTask(cb);
        task.postExecute();
        runToEnd(task);
        assertEquals(300, server.lastBody("sdkapi/apiv2/online").getInt("onlineTime"));
        assertNull(cb.value.get());

        // Status 2 calls onFail with the server's empty message, giving "fail:". Status 3 answers
        // a PushBean whose content is the server's message.
        server.setOnlineStatus(2, "");
        new OnlineTask(cb).postExecute();
        assertEquals("fail:", cb.await());

        server.setOnlineStatus(3, "还可以玩10分钟");
        new OnlineTask(cb).postExecute();
        assertEquals("还可以玩10分钟", ((PushBean) cb.await()).getData().getContent());
    }

    @Test
    public void redPointCountOfflineAndErrorAnswer() throws Exception {
        Activity act = newActivity();
        GameSDKApi.getInstance(act);
        // sOnOfflineCallBack is static, so the real one is saved and put back in finally. The
        // counting lambda must not reach later tests.
        OnOfflineCallBack original = GameSDKApi.sOnOfflineCallBack;
        AtomicInteger finished = new AtomicInteger();
        GameSDKApi.sOnOfflineCallBack = finished::incrementAndGet;
        try {
            // A count of 3 lands in redNoticesCount. Code 1001 then runs the offline callback
            // exactly once.
            server.setRedCount(3);
            GetRedPointTask task = new GetRedPointTask();
            task.postExecute();
            runToEnd(task);
            assertEquals(3, SDKAppService.redNoticesCount);

            server.setRedCode(1001);
            task = new GetRedPointTask();
            task.postExecute();
            runToEnd(task);
            assertEquals(1, finished.get());

            // an answer that is not JSON (HTTP 404) is no count
            Constants.LINK = server.base() + "gone/";
            task = new GetRedPointTask();
            task.postExecute();
            runToEnd(task);
            assertEquals(3, SDKAppService.redNoticesCount);
        } finally {
            GameSDKApi.sOnOfflineCallBack = original;
        }
    }

    @Test
    public void subAccountAndBuffCheckCarryThePhoneToken() throws Exception {
        // A phone-code login supplies the phone token. AddSubAccountTask answers a new account
        // name, and that name is in the phone's account list at the next phone login. A bad token
        // fails with the server's message.
        Object[] phone = NewLoginNetTest.phoneCodeLogin(server, "13900000001");
        String phoneToken = (String) phone[1];
        Cb<AddSubAccountBean> add = new Cb<>();
        new AddSubAccountTask("13900000001", phoneToken, add).postExecute();
        String sub = ((AddSubAccountBean) add.await()).getUsername();
        assertTrue(NewLoginNetTest.phoneCodeLogin(server, "13900000001")[2].toString().contains(sub));
        new AddSubAccountTask("13900000001", "bad", add).postExecute();
        assertEquals("fail:登录已失效，请重新登录", add.await());

        Cb<IsBuffAccountBean> buff = new Cb<>();
        // IsBuffAccountTask sends the phone token as the "token" header of checkmobile. The
        // phone's own token answers isBuff 1, and any other token answers 0.
        new IsBuffAccountTask(buff, "13900000001", phoneToken).postExecute();
        assertEquals(1, ((IsBuffAccountBean) buff.await()).getIsBuff());
        assertEquals(phoneToken, server.lastHeader("sdkapi/apiv2/checkmobile", "token"));
        new IsBuffAccountTask(buff, "13900000001", "other").postExecute();
        assertEquals(0, ((IsBuffAccountBean) buff.await()).getIsBuff());
    }

    @Test
    public void collectedPointsAreUploadedOnce() throws Exception {
        // Points are queued in the CollectData singleton and sent together by upload. Two collects
        // give one request with two points, the first carrying module 1001 and the username. The
        // second upload holds only the point collected since, so sent points are not sent again.
        String path = "sdkapi/statistics/collectburiedpoint";
        Activity act = newActivity();
        CollectData.getInstance().collect(act, CollectData.LOGIN, CollectData.LOGIN_USER_LOGIN, "player1");
        CollectData.getInstance().collect(act, CollectData.FLOAT, CollectData.FLOAT_CLICK, null);
        CollectData.getInstance().upload(act);
        waitFor("upload", () -> server.count(path) == 1);
        JSONArray points = server.lastBody(path).getJSONArray("dataList");
        assertEquals(2, points.length());
        JSONObject first = points.getJSONObject(0);
        assertEquals(1001, first.getInt("module"));
        assertEquals("player1", first.getString("username"));

        CollectData.getInstance().collect(act, CollectData.REGISTER, CollectData.REGISTER_PAGE, null);
        CollectData.getInstance().upload(act);
        waitFor("second upload", () -> server.count(path) == 2);
        assertEquals(1, server.lastBody(path).getJSONArray("dataList").length());
    }

    @Test
    public void getDataImplCallsAnswerAParsedResultCode() throws Exception {
        // These GetDataImpl calls run on the calling thread and return parsed results: red count 5
        // comes back as status "5", the latest version's data holds method "1", and an enabled
        // popup gives popStatus 0.
        GetDataImpl impl = GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
        String p = "{\"mobile\":\"13700000000\"}";
        server.setRedCount(5);
        assertEquals("5", impl.getRedPoint(p).status);
        server.setLatestVersion(true, "1");
        assertEquals("1", new JSONObject(impl.getLatestVersion(p).data).getString("method"));
        server.setLoginPopup(true);
        assertEquals(0, impl.loginPopup(p).getPopStatus());

        // A 404 answer gives a non-zero code. A dead host gives null from each call and leaves
        // DialogUtil.flag set.
        Constants.LINK = server.base() + "gone/";
        assertNotEquals("a 404 answer is no success", 0, impl.getMobileSms(p).code);
        Constants.LINK = DOWN;
        assertNull(impl.getMobileSms(p));
        assertNull(impl.clickPopup(p));
        assertTrue(DialogUtil.flag);
    }
}
