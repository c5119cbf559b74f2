/*
 * Offers one-tap login with a phone number preloaded into SDKAppService.preLoadBuffToken. onCreate
 * shows the phone number. The login button marks this as a buff login, copies the preloaded data
 * into sBuffData and calls the phone-token login with LoginActivity.phoneCallBack of type buff.
 * Choosing a username, saving and finishing therefore follow LoginActivity's shared flow. The
 * other button opens LoginActivity and closes this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;

/**
 * 一键登录界面：用预加载的 buff 手机号登录
 */
public class LoginQuickActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----LoginQuickActivity-----";

    private View btnLogin, otherLogin;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity, LoginQuickActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick"));
        TextView tvPhone = findViewById(MResource.getIdentifier(this, "id", "account"));
        btnLogin = findViewById(MResource.getIdentifier(this, "id", "btn_login"));
        otherLogin = findViewById(MResource.getIdentifier(this, "id", "other_login"));
        // preLoadBuffToken and its data are read without null checks, so this screen relies on
        // them being loaded before it starts.
        tvPhone.setText(SDKAppService.preLoadBuffToken.getData().getPhone());
        btnLogin.setOnClickListener(this);
        otherLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            BuffPhoneRes.Data data = SDKAppService.preLoadBuffToken.getData();
            LogUtil.getInstance(TAG).d("一键登录-----phone = " + data.getPhone());
            // Both values are set before the request is sent, and nothing here resets them if the
            // login fails.
            SDKAppService.buffLogin = true;
            SDKAppService.sBuffData = SDKAppService.preLoadBuffToken;
            DialogUtil.showDialog(this, "登录中...");
            NewLoginNet.callLoginWith_Phone_Token(data.getPhone(), data.getToken(),
                    LoginActivity.phoneCallBack(this, TokenKit.Type.buff));
        } else if (v == otherLogin) {
            LoginActivity.jump(this);
            // finish() comes after jump, so only LoginActivity stays on the back stack.
            finish();
        }
    }
}
