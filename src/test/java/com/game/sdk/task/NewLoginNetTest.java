package com.game.sdk.task;

import static org.junit.Assert.assertEquals;

import com.game.sdk.SDKAppService;
import com.game.sdk.SdkTestBase;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.GetDataImpl;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewLoginNetTest extends SdkTestBase {

    private static class Result implements NewLoginCallBack {
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(UserInfo userInfo) {
            value.set(userInfo);
        }

        @Override
        public void onFail(String msg) {
            value.set(msg);
        }
    }

    @Test
    public void registerThenPasswordLoginFillsTheUser() throws Exception {
        String answer = GetDataImpl.getInstance(RuntimeEnvironment.getApplication())
                .quickLogin(new JSONObject().put("username", "player1").put("password", "secret").toString());
        assertEquals(0, new JSONObject(answer).getInt("code"));

        Result result = new Result();
        NewLoginNet.callLoginWith_UserName_PWD("player1", "secret", result);
        waitFor("login", () -> result.value.get() != null);

        UserInfo user = (UserInfo) result.value.get();
        assertEquals("player1", user.username);
        assertEquals(user, SDKAppService.yxfUserInfo);
        assertEquals(server.userIdOf("player1"), SDKAppService.gameUserInfo.gameUserid);
    }
}
