/*
 * Displays download progress. The constructor inflates the layout and keeps the progress bar and
 * the percent label in fields, and callers push each new value through setProgress. Taps outside
 * the dialog do not close it.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 下载进度弹窗
 */
public class ShowDowningDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView tv_content;

    public ShowDowningDialog(Context context, int theme, int unused, Activity act) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_downing"), null);
        progressBar = view.findViewById(MResource.getIdentifier(context, "id", "progressBar"));
        tv_content = view.findViewById(MResource.getIdentifier(context, "id", "tv_content"));
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    /**
     * Writes the same number to both views. For example, 42 sets the bar to 42 and the label to
     * "42%". The value is not clamped, so the bar's own maximum decides how full it looks.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        tv_content.setText(progress + "%");
    }
}
