/*
 * Exercises NewLoginNet's login calls and GetDataImpl's account calls against the local server.
 * Accounts are registered or phone-verified first. Password, token, phone-code, phone-token and
 * buff-token logins are then checked for what they store in SDKAppService and what they send. One
 * Result object receives every callback type and is reused across calls, since await clears it.
 * phoneCodeLogin is also used by TasksTest.
 */
package com.game.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.game.sdk.SDKAppService;
import com.game.sdk.SdkTestBase;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Tip;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.GameServerStub;

public class NewLoginNetTest extends SdkTestBase {

    /** Records the one answer of any login callback: the user, the phone answer, or the failure text. */
    static class Result implements NewLoginCallBack, NewPhoneLoginCallBack, IBaseCallBack<BuffPhoneRes> {
        /**
         * All overloads write this one slot, so a test must await each call before the next, or
         * one answer would overwrite another. Callers cast to the type they expect, and a wrong
         * type fails the test with a ClassCastException.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onSuccess(UserInfo userInfo) {
            value.set(userInfo);
        }

        @Override
        public void onSuccess(String phone, String phoneToken, List<String> usernames) {
            value.set(new Object[]{phone, phoneToken, usernames});
        }

        @Override
        public void onSuccess(BuffPhoneRes res) {
            value.set(res);
        }

        @Override
        public void onFail(String msg) {
            value.set(msg);
        }

        /**
         * Resets the slot to null after reading, so the same Result can await the next call.
         */
        Object await() {
            waitFor("login answer", () -> value.get() != null);
            return value.getAndSet(null);
        }
    }

    /**
     * quickLogin answers JSON synchronously; code 0 means the account was created.
     */
    static void register(String name, String pwd) throws Exception {
        String answer = GetDataImpl.getInstance(RuntimeEnvironment.getApplication())
                .quickLogin(new JSONObject().put("username", name).put("password", pwd).toString());
        assertEquals(0, new JSONObject(answer).getInt("code"));
    }

    /** Phone-code login; answers {phone, phoneToken, usernames}. */
    static Object[] phoneCodeLogin(GameServerStub s, String phone) throws Exception {
        // Requests an SMS first so the server holds a code for the phone, then reads that code
        // back from the server and logs in with it.
        GetDataImpl.getInstance(RuntimeEnvironment.getApplication())
                .getMobileSms(new JSONObject().put("mobile", phone).toString());
        Result r = new Result();
        NewLoginNet.callLoginWith_Phone_SMS(phone, s.smsCode(phone), r, false, null);
        return (Object[]) r.await();
    }

    @Test
    public void registerThenPasswordLoginFillsTheUser() throws Exception {
        register("player1", "secret");

        Result result = new Result();
        NewLoginNet.callLoginWith_UserName_PWD("player1", "secret", result);
        // Password login both answers the user and stores the same object as yxfUserInfo, with
        // gameUserid taken from the server's id. With no preloaded buff token, the request has no
        // fastLogin.
        UserInfo user = (UserInfo) result.await();
        assertEquals("player1", user.username);
        assertEquals(user, SDKAppService.yxfUserInfo);
        assertEquals(server.userIdOf("player1"), SDKAppService.gameUserInfo.gameUserid);
        // fastLogin is sent only with a preloaded buff token
        assertFalse(server.lastBody("sdkapi/apiv2/loginbyusername").has("fastLogin"));

        // The token from the first login logs the same user in again and replaces yxfUserInfo.
        NewLoginNet.callLoginWith_UserName_Token("player1", user.token, result);
        UserInfo again = (UserInfo) result.await();
        assertEquals("player1", again.username);
        assertEquals(again, SDKAppService.yxfUserInfo);
    }

    @Test
    public void failuresAnswerOnFailWithTheServerMessage() throws Exception {
        register("player2", "secret");
        Result result = new Result();
        // A wrong password and a stale token each deliver the server's message through onFail, and
        // neither leaves a user in yxfUserInfo. With LINK dead, the message is Tip.NET_WORSE
        // instead.
        NewLoginNet.callLoginWith_UserName_PWD("player2", "wrong", result);
        assertEquals("密码错误", result.await());
        NewLoginNet.callLoginWith_UserName_Token("player2", "stale", result);
        assertEquals("登录已失效，请重新登录", result.await());
        assertNull(SDKAppService.yxfUserInfo);

        Constants.LINK = "https://127.0.0.1:1/";
        NewLoginNet.callLoginWith_UserName_PWD("player2", "secret", result);
        assertEquals(Tip.NET_WORSE, result.await());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void phoneCodeLoginGivesTheAccountsOfThePhone() throws Exception {
        // The answer holds the phone, a phone token and the phone's accounts. A new number has
        // exactly one account, and this request carries no phoneToken.
        Object[] phone = phoneCodeLogin(server, "13800000001");
        assertEquals("13800000001", phone[0]);
        assertFalse(server.lastBody("sdkapi/apiv2/loginPhoneCode").has("phoneToken"));
        List<String> names = (List<String>) phone[2];
        assertEquals(1, names.size());

        Result result = new Result();
        NewLoginNet.callLoginWith_Phone_UserName_Token(names.get(0), (String) phone[1], result);
        assertEquals(names.get(0), ((UserInfo) result.await()).username);
        // Logging into one of those accounts with the phone token sends nameSrc "1" when neither
        // automatic nor buff login is set.
        assertEquals("1", server.lastBody("sdkapi/apiv2/loginbyphonetoken").getString("nameSrc"));

        // buff login wins over automatic login and sends the buff data's fastLogin
        SDKAppService.isAutomatic = true;
        NewLoginNet.callLoginWith_Phone_UserName_Token(names.get(0), (String) phone[1], result);
        result.await();
        // isAutomatic alone changes nameSrc to "4". Once buffLogin is set and sBuffData is parsed
        // with fastLogin 1, the body carries nameSrc "0" and fastLogin 1.
        assertEquals("4", server.lastBody("sdkapi/apiv2/loginbyphonetoken").getString("nameSrc"));
        SDKAppService.buffLogin = true;
        SDKAppService.sBuffData = BuffPhoneRes.parseJson("{\"code\":0,\"data\":{\"fastLogin\":1}}");
        NewLoginNet.callLoginWith_Phone_UserName_Token(names.get(0), (String) phone[1], result);
        result.await();
        JSONObject body = server.lastBody("sdkapi/apiv2/loginbyphonetoken");
        assertEquals("0", body.getString("nameSrc"));
        assertEquals(1, body.getInt("fastLogin"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void forgottenPasswordIsResetByPhoneCodeThenByToken() throws Exception {
        String phone = "13800000004";
        String user = ((List<String>) phoneCodeLogin(server, phone)[2]).get(0);
        GetDataImpl impl = GetDataImpl.getInstance(RuntimeEnvironment.getApplication());
        // ForGetPas answers the account's bound mobile, and an unknown user gets code 1. A reset
        // by phone needs the code from getPwdSms. reset.put changes the same JSONObject, so the
        // second call replaces the wrong code with the real one.
        assertEquals(phone, impl.ForGetPas(new JSONObject().put("username", user).toString()).getMobile());
        assertEquals(1, impl.ForGetPas(new JSONObject().put("username", "nobody").toString()).code);

        impl.getPwdSms(new JSONObject().put("mobile", phone).toString());
        JSONObject reset = new JSONObject().put("mobile", phone).put("password", "new1");
        assertEquals("验证码错误", impl.ForGetPasByPhone(reset.put("code", "wrong").toString()).message);
        assertEquals(0, impl.ForGetPasByPhone(reset.put("code", server.smsCode(phone)).toString()).code);
        Result result = new Result();
        NewLoginNet.callLoginWith_UserName_PWD(user, "new1", result);
        assertEquals(user, ((UserInfo) result.await()).username);

        // logged in, the token header proves the account whose password is changed
        assertEquals(1, impl.quickAccountPwd(new JSONObject().put("password", "new2").toString()).code);
        // quickAccountPwd answers code 1 while isLogin is false and 0 once it is set. isLogin is
        // cleared again before the checks that new1 now fails and new2 logs in.
        SDKAppService.isLogin = true;
        assertEquals(0, impl.quickAccountPwd(new JSONObject().put("password", "new2").toString()).code);
        SDKAppService.isLogin = false;
        NewLoginNet.callLoginWith_UserName_PWD(user, "new1", result);
        assertEquals("密码错误", result.await());
        NewLoginNet.callLoginWith_UserName_PWD(user, "new2", result);
        assertEquals(user, ((UserInfo) result.await()).username);
    }

    @Test
    public void checkBuffTokenStoresTheAnswerThenPhoneTokenLogin() throws Exception {
        // addBuffToken gives the server a buff token for the phone. checkBuffToken answers the
        // parsed BuffPhoneRes and keeps that same object as preLoadBuffToken. Its phone and token
        // then log in by phone token, answering the phone's Object[].
        String bufToken = server.addBuffToken("13800000002");
        Result result = new Result();
        NewLoginNet.checkBuffToken(bufToken, result);
        BuffPhoneRes res = (BuffPhoneRes) result.await();
        assertEquals(res, SDKAppService.preLoadBuffToken);
        assertEquals("13800000002", res.getData().getPhone());

        NewLoginNet.callLoginWith_Phone_Token(res.getData().getPhone(), res.getData().getToken(), result);
        assertEquals("13800000002", ((Object[]) result.await())[0]);

        // a preloaded token adds fastLogin to the password login
        register("player3", "secret");
        NewLoginNet.callLoginWith_UserName_PWD("player3", "secret", result);
        result.await();
        assertEquals(1, server.lastBody("sdkapi/apiv2/loginbyusername").getInt("fastLogin"));

        // an unknown token fails, and its answer still replaces the preloaded one
        NewLoginNet.checkBuffToken("nope", result);
        // The server's message for an unknown token arrives through onFail.
        assertEquals("bufToken无效", result.await());
        assertEquals(1, SDKAppService.preLoadBuffToken.getCode());
    }
}
