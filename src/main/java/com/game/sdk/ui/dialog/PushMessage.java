/*
 * Shows a dialog with a PushBean's title and content, closed by its cancel button or the back key.
 * For a real popup (isTip false), tapping the content does three things: it closes the dialog,
 * reports the click with the popup id on a background thread pool, and opens the target chosen by
 * jumpType and url through JumpKit. asTipPushBean wraps plain text in a bean for tip use, where
 * only the title and content are read.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.PushBean;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ThreadPoolManager;

/**
 * 消息弹窗: 登录弹窗(点击内容按类型跳转) 或 单纯提示
 */
public class PushMessage {

    /**
     * bean and its data must not be null, since the title and content are read unconditionally.
     */
    public static void show(final Activity activity, final PushBean bean, boolean isTip) {
        final PushBean.Data data = bean.getData();
        final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        View view = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_dialog_popup_message"), null);
        TextView title = view.findViewById(MResource.getIdentifier(activity, "id", "title"));
        TextView tv_content = view.findViewById(MResource.getIdentifier(activity, "id", "tv_content"));
        View btn_cancel = view.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));
        title.setText(data.getTitle());
        tv_content.setText(data.getContent());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!isTip) {
            // 点击内容按跳转类型打开
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the pool, away from the click handler; for example, id 12
                            // gives the body {"id":12}.
                            GetDataImpl.getInstance(activity).clickPopup("{\"id\":" + data.id + "}");
                        }
                    });
                    // The jump starts right away, without waiting for the report to finish.
                    JumpKit.jump(activity, data.jumpType, data.url);
                }
            });
        }
        // Only outside touches are blocked; the back key still cancels the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    public static PushBean asTipPushBean(String text) {
        PushBean bean = new PushBean();
        // A fresh Data replaces the one created with the bean; popStatus stays at its default of
        // 0.
        bean.data = new PushBean.Data();
        bean.data.title = "温馨提示";
        bean.data.content = text;
        return bean;
    }
}
