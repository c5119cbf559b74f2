/*
 * Shows an update prompt with a confirm button and a decline button. Confirm passes the url to
 * GetDataImpl.downloadAPK together with a target file path, then closes the dialog. Decline closes
 * the dialog and calls GetLatestVersionTask.goOnLogin(act). When method is "1" the decline button
 * is hidden, so confirm is the only button left.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

/**
 * 版本更新弹窗, method 为 "1" 时强制更新(没有"稍后"按钮)
 */
public class ShowDownApkDialog extends Dialog {

    public ShowDownApkDialog(final Context context, int theme, int unused, final Activity act, final String url, String method) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_downapk"), null);
        View btn_yes = view.findViewById(MResource.getIdentifier(context, "id", "btn_yes"));
        View btn_no = view.findViewById(MResource.getIdentifier(context, "id", "btn_no"));

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target path is Constants.FILE_PATH_DOWN followed by the package name and
                // ".apk". For package com.example.game the file part is com.example.game.apk.
                GetDataImpl.getInstance(context).downloadAPK(url,
                        Constants.FILE_PATH_DOWN + context.getPackageName() + ".apk", context, act);
                dismiss();
            }
        });
        // The constant is on the left, so a null method never throws and simply keeps the decline
        // button.
        if ("1".equals(method)) {
            btn_no.setVisibility(View.GONE);
        } else {
            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    GetLatestVersionTask.goOnLogin(act);
                }
            });
        }
        // Taps outside the dialog do not close it, so the user has to choose a button.
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }
}
