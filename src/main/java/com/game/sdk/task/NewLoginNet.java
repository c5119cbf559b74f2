/*
 * Static helpers that each build a request from their arguments plus shared SDKAppService state
 * and hand it, with an endpoint URL from Constants, to LoginTask, LoginPhoneTask or BPTask.
 * Nothing is returned; results arrive only through the supplied callbacks. The login helpers send
 * a JSON string, while the two buff-token helpers send a key-value map that also carries the guest
 * id and game id. Whether fastLogin is added depends on either a preloaded buff token or the
 * buffLogin flag together with sBuffData.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新接口
 */

public class NewLoginNet {
    public static void callLoginWith_UserName_PWD(String account, String pwd, final NewLoginCallBack newLoginCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", account);
            json.put("password", pwd);
            json.put("versionNumber", 50);
            // fastLogin is added only when a preloaded buff token exists; otherwise the body holds
            // just the three fields.
            if (Util.hasPreLoadBuffToken()) {
                json.put("fastLogin", SDKAppService.preLoadBuffToken.getData().getFastLogin());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String req = json.toString();

        String url = Constants.NEW_ACC_PWD_LOGIN();
        LoginTask.Call(url, req, newLoginCallBack);
    }

    public static void callLoginWith_UserName_Token(String account, String token, final NewLoginCallBack newLoginCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", account);
            json.put("token", token);
            json.put("versionNumber", 50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String req = json.toString();
        String url = Constants.NEW_ACC_TOKEN_LOGIN();
        LoginTask.Call(url, req, newLoginCallBack);
    }

    // 用户输入手机号登录
    public static void callLoginWith_Phone_UserName_Token(String account, String token, final NewLoginCallBack newLoginCallBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", account);
            json.put("phoneToken", token);
            json.put("versionNumber", 50);

            // Both conditions are needed because getData() is read from sBuffData, which may be
            // null even when buffLogin is set.
            if (SDKAppService.buffLogin && SDKAppService.sBuffData != null) {// 一键登录
                json.put("fastLogin", SDKAppService.sBuffData.getData().getFastLogin());
            }
            // buffLogin takes precedence over isAutomatic: with buffLogin false and isAutomatic
            // true the value is "4", and with both false it is "1".
            if (SDKAppService.buffLogin) {
                json.put("nameSrc", "0");
            } else if (SDKAppService.isAutomatic) {
                json.put("nameSrc", "4");
            } else {
                json.put("nameSrc", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String req = json.toString();

        String url = Constants.NEW_PHONE_TOKEN_LOGIN();
        LoginTask.Call(url, req, newLoginCallBack);
    }

    // 只有手机号和token登录
    public static void callLoginWith_Phone_Token(String phone, String token, final NewPhoneLoginCallBack newPhoneLoginCallBack) {
        JSONObject json = new JSONObject();
        try {
            // fastLogin goes in first, so a failure there leaves mobile and phoneToken out of the
            // body.
            if (SDKAppService.buffLogin && SDKAppService.sBuffData != null) {// 一键登录
                json.put("fastLogin", SDKAppService.sBuffData.getData().getFastLogin());
            }
            json.put("mobile", phone);
            json.put("phoneToken", token);
        } catch (Exception e) {
        }
        String req = json.toString();

        String url = Constants.NEW_PHONE_LOGIN();
        LoginPhoneTask.Call(url, req, newPhoneLoginCallBack);
    }

    // 短信验证登录
    public static void callLoginWith_Phone_SMS(String phone, String code, NewPhoneLoginCallBack newPhoneLoginCallBack, boolean isBuffQuickLogin, String bufftoken) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phone);
            json.put("code", code);
            // The flag picks 2 or 1, and bufftoken is sent as phoneToken in both cases.
            json.put("src", isBuffQuickLogin ? 2 : 1);// 2=快速登录，1=普通登录
            json.put("phoneToken", bufftoken);
        } catch (Exception ex) {
        }
        String req = json.toString();

        String url = Constants.NEW_PHONE_LOGIN_SMS();
        LoginPhoneTask.Call(url, req, newPhoneLoginCallBack);
    }

    public static void getBuffPhone(String bufToken, IBaseCallBack<BuffPhoneRes> callback) {
        // A map rather than JSON is passed, and BPTask decides how it is encoded.
        Map<String, String> params = new HashMap<>(8);
        params.put("bufToken", bufToken);
        params.put("guestid", BffKit.getGuestId());
        params.put("gameid", SDKAppService.gameid);
        String url = Constants.GET_BUFF_PHONE();
        BPTask.Call(url, params, callback);
    }


    /**
     * The parameters match getBuffPhone exactly; only the endpoint differs.
     */
    public static void checkBuffToken(String bufToken, IBaseCallBack<BuffPhoneRes> callback) {
        Map<String, String> params = new HashMap<>(8);
        params.put("bufToken", bufToken);
        params.put("guestid", BffKit.getGuestId());
        params.put("gameid", SDKAppService.gameid);
        String url = Constants.CHECK_BUFF_TOKEN();
        BPTask.Call(url, params, callback);
    }

}
