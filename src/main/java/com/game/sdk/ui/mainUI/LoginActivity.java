/*
 * Runs the login screen with three tabs that share one button. Tab 1 logs in by phone and SMS
 * code, tab 2 by account and password, and tab 3 registers the account and then logs in with it.
 * onCreate also tries an automatic login from the last saved login info. The static callbacks are
 * reused by other screens: phoneCallBack turns a phone login into a choice of username,
 * loginPhoneUser completes that choice, and loginCallBack saves the account, records an event,
 * reports success to GameSDKApi and finishes the activity. Each request shows the shared loading
 * dialog first, and the callbacks and tasks dismiss it when they finish.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoginTopBar;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 登录界面：1 手机验证码登录，2 账号密码登录，3 快速注册
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----LoginActivity-----";
    private static final String LOADING = "登录中...";

    /**
     * The current tab: 1 is phone, 2 is password, 3 is register. onClick reads it to decide which
     * login runs.
     */
    private int tab = 1;
    private View[] tabs;
    private View phonePanel, pwdPanel;
    private EditText etPhone, etCode, etAccount, etPwd;
    private Button btnLogin;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login"));
        phonePanel = view("rl_login_phone");
        pwdPanel = view("rl_login_pwd");
        etPhone = (EditText) view("et_phone");
        etCode = (EditText) view("et_code");
        etAccount = (EditText) view("et_account");
        etPwd = (EditText) view("et_pwd");
        btnLogin = (Button) view("btn_login");
        btnLogin.setOnClickListener(this);
        view("bt_vetify").setOnClickListener(this);
        showTab(1);
        autoLogin(this);
    }

    private View view(String name) {
        return findViewById(MResource.getIdentifier(this, "id", name));
    }

    /**
     * The tab views are fetched again on every switch and each one gets this listener. That lets
     * onClick map a tapped view back to its position.
     */
    private void showTab(int index) {
        tab = index;
        tabs = LoginTopBar.top_bar(this, index);
        for (View v : tabs) {
            v.setOnClickListener(this);
        }
        // Tabs 2 and 3 share the password panel. Only the button text differs, and tab 3 shows the
        // register-and-login label.
        phonePanel.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        pwdPanel.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        btnLogin.setText(index == 3 ? "注册并登录" : "登录");
    }

    @Override
    public void onClick(View v) {
        // Tab views are checked before anything else, and a tab at array position i selects tab i
        // + 1. For example, the second view selects tab 2, and the method returns before the other
        // branches.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i + 1);
                return;
            }
        }
        // SMS request. A blank phone shows a toast and stops. Otherwise the request is recorded as
        // an event, the loading dialog is shown and SmsTask runs.
        if (v.getId() == MResource.getIdentifier(this, "id", "bt_vetify")) {
            String phone = etPhone.getText().toString().trim();
            if (Util.isEmpty(phone)) {
                DialogUtil.toast(this, "请输入手机号");
                return;
            }
            CollectData.getInstance().collect(this, CollectData.LOGIN, CollectData.LOGIN_GET_SMS, phone);
            DialogUtil.showDialog(this, "正在获取验证码...");
            postExecute(new SmsTask(this, phone));
        } else if (v == btnLogin) {
            // Tab 1 goes to phone login. Tabs 2 and 3 both go to accountLogin, which checks the
            // tab again.
            if (tab == 1) {
                phoneLogin();
            } else {
                accountLogin();
            }
        }
    }

    private void phoneLogin() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // The phone is checked first, so when both fields are blank the toast asks for the phone
        // number.
        if (Util.isEmpty(phone) || Util.isEmpty(code)) {
            DialogUtil.toast(this, Util.isEmpty(phone) ? "请输入手机号" : "请输入验证码");
            return;
        }
        DialogUtil.showDialog(this, LOADING);
        NewLoginNet.callLoginWith_Phone_SMS(phone, code, phoneCallBack(this, TokenKit.Type.phone), false, null);
    }

    private void accountLogin() {
        String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (Util.isEmpty(account) || Util.isEmpty(pwd)) {
            DialogUtil.toast(this, Util.isEmpty(account) ? "请输入账号" : "请输入密码");
            return;
        }
        DialogUtil.showDialog(this, LOADING);
        // On the register tab, RegisterTask registers and then logs in with the same credentials.
        // Tab 2 logs in directly with the password.
        if (tab == 3) {
            postExecute(new RegisterTask(this, account, pwd));
        } else {
            NewLoginNet.callLoginWith_UserName_PWD(account, pwd, loginCallBack(this, "", null, TokenKit.Type.username));
        }
    }

    /**
     * 自动登录：开启自动登录且最近一次登录信息带 token 时，用它直接登录
     */
    static void autoLogin(Activity act) {
        // Nothing happens unless SDKAppService.isAutomatic is set and a token was saved. optString
        // returns "" for a missing field, so a missing token counts as empty and no loading dialog
        // is shown.
        JSONObject last = TokenKit.getLastLoginInfo(act);
        String token = last.optString(TokenKit.FIELD_TOKEN);
        if (!SDKAppService.isAutomatic || Util.isEmpty(token)) {
            return;
        }
        String type = last.optString(TokenKit.FIELD_TYPE);
        LogUtil.getInstance(TAG).d("自动登录-----type = " + type);
        DialogUtil.showDialog(act, LOADING);
        // A saved type of "username" logs in with username and token. "buff" and any other value
        // go through loginPhoneUser: "buff" stays buff, and every other value, including a missing
        // one, is treated as phone.
        if (TokenKit.Type.username.name().equals(type)) {
            NewLoginNet.callLoginWith_UserName_Token(last.optString(TokenKit.FIELD_USERNAME), token,
                    loginCallBack(act, "", null, TokenKit.Type.username));
        } else {
            TokenKit.Type tokenType = TokenKit.Type.buff.name().equals(type) ? TokenKit.Type.buff : TokenKit.Type.phone;
            loginPhoneUser(act, last.optString(TokenKit.FIELD_PHONE), last.optString(TokenKit.FIELD_SELECT_USERNAME), token, tokenType);
        }
    }

    /**
     * 手机号登录得到账号列表：一个直接登录，多个让用户选择
     */
    static NewPhoneLoginCallBack phoneCallBack(final Activity act, final TokenKit.Type type) {
        return new NewPhoneLoginCallBack() {
            @Override
            public void onSuccess(final String phone, final String phoneToken, List<String> usernames) {
                // A null or empty list fails with a toast. One name logs in at once. Several names
                // open a chooser: the loading dialog is dismissed while the chooser is open and
                // shown again after a pick. Closing the chooser without a pick starts no login.
                if (usernames == null || usernames.isEmpty()) {
                    fail(act, "该手机号下没有账号");
                } else if (usernames.size() == 1) {
                    loginPhoneUser(act, phone, usernames.get(0), phoneToken, type);
                } else {
                    DialogUtil.dismissDialog();
                    final String[] items = usernames.toArray(new String[0]);
                    new AlertDialog.Builder(act).setTitle("请选择登录账号")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogUtil.showDialog(act, LOADING);
                                    loginPhoneUser(act, phone, items[which], phoneToken, type);
                                }
                            }).show();
                }
            }

            @Override
            public void onFail(String msg) {
                fail(act, msg);
            }
        };
    }

    /**
     * Passes phone and phoneToken on to loginCallBack, so the saved record keeps the phone token
     * rather than the session token.
     */
    static void loginPhoneUser(Activity act, String phone, String username, String phoneToken, TokenKit.Type type) {
        NewLoginNet.callLoginWith_Phone_UserName_Token(username, phoneToken, loginCallBack(act, phone, phoneToken, type));
    }

    /**
     * 登录成功：保存账号（手机类型保存 phoneToken，账号类型保存登录 token）、埋点、通知 SDK、关闭界面
     */
    static NewLoginCallBack loginCallBack(final Activity act, final String phone, final String phoneToken, final TokenKit.Type type) {
        return new NewLoginCallBack() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                DialogUtil.dismissDialog();
                LogUtil.getInstance(TAG).d("登录成功-----username = " + userInfo.username + ", type = " + type);
                // Account paths pass a null phoneToken, so they save the token from the server
                // response. Phone and buff paths pass the phone token, which is then saved in its
                // place.
                TokenKit.saveUserInfo(act, userInfo.username, phone, phoneToken == null ? userInfo.token : phoneToken, type);
                // The event depends on the type. Username logins record LOGIN_USER_LOGIN with the
                // username. Buff logins record LOGIN_QUICK and other phone logins record
                // LOGIN_PHONE_LOGIN, both with the phone number.
                if (type == TokenKit.Type.username) {
                    CollectData.getInstance().collect(act, CollectData.LOGIN, CollectData.LOGIN_USER_LOGIN, userInfo.username);
                } else {
                    CollectData.getInstance().collect(act, CollectData.LOGIN,
                            type == TokenKit.Type.buff ? CollectData.LOGIN_QUICK : CollectData.LOGIN_PHONE_LOGIN, phone);
                }
                GameSDKApi.go_saveLoginSuccessData(act, userInfo.popupStatus, userInfo.closeStatus);
                // Finishes whichever activity started the flow. For a one-tap login that is
                // LoginQuickActivity, not this screen.
                act.finish();
            }

            @Override
            public void onFail(String msg) {
                fail(act, msg);
            }
        };
    }

    static void fail(Activity act, String msg) {
        DialogUtil.dismissDialog();
        DialogUtil.toast(act, msg);
    }

    /**
     * When ASYNC_TASK_CONFIG is 1, tasks run on BaseNetTask.TASK_EXECUTOR. Any other value uses
     * execute(), which runs AsyncTasks one at a time on the platform's serial executor.
     */
    private static void postExecute(AsyncTask<Void, ?, ?> task) {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            task.executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            task.execute();
        }
    }

    // 获取短信验证码
    private static class SmsTask extends AsyncTask<Void, Void, ResultCode> {
        private final Activity act;
        private final String phone;

        SmsTask(Activity act, String phone) {
            this.act = act;
            this.phone = phone;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("mobile", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request body is {"mobile": phone}.
            return GetDataImpl.getInstance(act).getMobileSms(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            DialogUtil.dismissDialog();
            // A null result is treated as a network failure and shows Tip.NET_WORSE.
            if (result == null) {
                DialogUtil.toast(act, Tip.NET_WORSE);
            } else if (result.code == 0) {
                DialogUtil.toast(act, Util.isEmpty(result.message) ? "验证码已发送" : result.message);
            } else {
                DialogUtil.toast(act, result.message);
            }
        }
    }

    // 快速注册，成功后用该账号密码登录
    private static class RegisterTask extends AsyncTask<Void, Void, String> {
        private final Activity act;
        private final String account, pwd;

        RegisterTask(Activity act, String account, String pwd) {
            this.act = act;
            this.account = account;
            this.pwd = pwd;
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("username", account);
                json.put("password", pwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends {"username", "password"} and returns the raw response text, which
            // onPostExecute parses.
            return GetDataImpl.getInstance(act).quickLogin(json.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result and unparseable JSON both show the network tip. A missing code reads
            // as -1 and fails with the server message. Only code 0 goes on to the register event
            // and the password login.
            if (result == null) {
                fail(act, Tip.NET_WORSE);
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt("code", -1) != 0) {
                    fail(act, json.optString("message"));
                    return;
                }
            } catch (JSONException e) {
                fail(act, Tip.NET_WORSE);
                return;
            }
            CollectData.getInstance().collect(act, CollectData.REGISTER, CollectData.REGISTER_CLICK_REGISTER, account);
            // The loading dialog shown by accountLogin stays up through this second request until
            // loginCallBack dismisses it.
            NewLoginNet.callLoginWith_UserName_PWD(account, pwd, loginCallBack(act, "", null, TokenKit.Type.username));
        }
    }
}
