/*
 * Shows a stored text in a single TextView. Callers set the text first through either setInfo
 * overload. The text is read only in onCreate, so a change made while the screen is open appears
 * only after it is created again.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.domain.RoleResult;
import com.game.sdk.util.MResource;

/**
 * 调试信息界面：显示最近一次提交的角色信息或其结果
 */
public class GetInfoActivity extends Activity {
    /**
     * The field is static and starts empty, so opening the screen before any setInfo call shows a
     * blank view.
     */
    private static String sInfo = "";

    public static void setInfo(String info) {
        sInfo = info;
    }

    public static void setInfo(RoleResult roleResult) {
        // Formats the result's code and message on two lines, for example "code = 0" followed by
        // "msg = ok".
        sInfo = "提交用户角色信息结果-----code = " + roleResult.getCode() + "\nmsg = " + roleResult.getMsg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        TextView tvContent = findViewById(MResource.getIdentifier(this, "id", "tv_content"));
        tvContent.setText(sInfo);
    }
}
