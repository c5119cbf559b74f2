/*
 * Asks the user to confirm sending a voice verification code. The confirm button calls
 * listener.onSend() and then closes the dialog. Cancel only closes it, so the listener is not
 * called on that path. Taps outside the dialog do not close it.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.MResource;

/**
 * 语音验证码确认弹窗
 */
public class ShowVertifyVoiceDialog extends Dialog {

    public ShowVertifyVoiceDialog(Context context, int theme, int unused, Activity act, final SendVerifyListener listener) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_vertify_voice"), null);
        View ok = view.findViewById(MResource.getIdentifier(context, "id", "ok"));
        View cancel = view.findViewById(MResource.getIdentifier(context, "id", "cancel"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so callers have to pass one. It
                // runs before dismiss().
                listener.onSend();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
