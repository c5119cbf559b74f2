/*
 * Builds and shows an exit confirmation dialog, with its layout and ids looked up by name through
 * MResource. The ad image is shown only when GameSDKApi allows exit ads and a bitmap is already
 * loaded in GameSDKApi.sBitmap. Confirming dismisses the dialog and then runs the caller's
 * OnExitCallBack. When no callback was given, it logs out through GameSDKApi with true instead.
 * Cancelling only dismisses.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.util.MResource;

/**
 * 退出游戏确认框(可带退游广告图)
 */
public class ChooseExitDialog {

    public static void show(final Activity activity, final OnExitCallBack callBack) {
        final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        // Inflated with no parent; the dialog becomes its host through setContentView below.
        View view = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_dialog_choose_exit"), null);
        ImageView iv_ad = view.findViewById(MResource.getIdentifier(activity, "id", "yxf_show_ad"));
        View btn_yes = view.findViewById(MResource.getIdentifier(activity, "id", "btn_yes"));
        View btn_no = view.findViewById(MResource.getIdentifier(activity, "id", "btn_no"));

        if (GameSDKApi.getShowExitAd() && GameSDKApi.sBitmap != null) {
            iv_ad.setImageBitmap(GameSDKApi.sBitmap);
            iv_ad.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the absent image takes no space in the layout.
            iv_ad.setVisibility(View.GONE);
        }

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onExit();
                } else {
                    GameSDKApi.getInstance(activity).LoginOut(true);
                }
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
