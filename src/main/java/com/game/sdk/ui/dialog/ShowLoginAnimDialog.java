/*
 * Shows a welcome-back message and, unless the user interrupts, finishes an automatic login two
 * seconds later. The constructor posts mRunnable, which dismisses the dialog and calls
 * saveLoginSuccessData(act, 2). Tapping the switch-account view first removes that pending
 * runnable, then turns auto-login off in SpUtil and opens the login UI instead. The handler and
 * the runnable are fields so that both paths refer to the same posted callback.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;

/**
 * 自动登录欢迎弹窗: 2秒后完成登录, 期间可切换账号
 */
public class ShowLoginAnimDialog extends Dialog {
    /**
     * The handler is bound to the main looper, so the delayed runnable runs on the UI thread and
     * can dismiss the dialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRunnable;

    public ShowLoginAnimDialog(Context context, int theme, final Activity act) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_login_anim"), null);
        TextView tv_username = view.findViewById(MResource.getIdentifier(context, "id", "tv_username"));
        View tv_select = view.findViewById(MResource.getIdentifier(context, "id", "tv_select"));

        // Prefers the game username and falls back to yxfUserInfo.username when it is empty. If
        // both are missing, string concatenation makes the text end in "null".
        String name = SDKAppService.gameUserInfo != null ? SDKAppService.gameUserInfo.gameUsername : null;
        if (TextUtils.isEmpty(name) && SDKAppService.yxfUserInfo != null) {
            name = SDKAppService.yxfUserInfo.username;
        }
        tv_username.setText("欢迎回来，" + name);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
                GameSDKApi.getInstance(act).saveLoginSuccessData(act, 2);
            }
        };
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换账号: 取消自动登录
                mHandler.removeCallbacks(mRunnable);
                SpUtil.setAutoLogin(false);
                dismiss();
                GameSDKApi.getInstance(act).showUiLogin();
            }
        });
        setCanceledOnTouchOutside(false);
        setContentView(view);
        // The runnable is posted at the end of the constructor, so the 2000 ms countdown starts
        // when the dialog is built, not when show() is called.
        mHandler.postDelayed(mRunnable, 2000);
    }

    public interface OnGetBitmapCallBack {
        void getBitmap(Bitmap bitmap);
    }
}
