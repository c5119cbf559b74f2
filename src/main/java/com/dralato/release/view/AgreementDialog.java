/*
 * Shows an agreement prompt as a dialog whose theme, layout and view ids are looked up by name at
 * runtime through MResource. Its three buttons are forwarded to a DialogClickListener. Open and
 * cancel close the dialog after notifying the listener; the protocol link leaves it showing.
 */
package com.dralato.release.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.util.MResource;

public class AgreementDialog extends Dialog {

    /**
     * Each click handler calls this without a null check, so the listener passed in must not be
     * null.
     */
    private final DialogClickListener mListener;
    //构造方法，传递自定义的样式过去
    public AgreementDialog(@NonNull Context context, DialogClickListener listener) {
        // The style is resolved by name, so the host app must provide a style called
        // Theme.SDKTransparent.
        super(context, MResource.getIdentifier(context, "style", "Theme.SDKTransparent"));
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout_id = MResource.getLayoutID(getContext(), "sdk_youxifan_agreement_dialog");
        View view = LayoutInflater.from(getContext()).inflate(layout_id, null);
        setContentView(view);
        // Views can only be found once content is set, which is why initView runs after
        // setContentView.
        initView(view);
    }

    private void initView(View view) {
        TextView tv_open = view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_open"));
        TextView tv_cancel = view.findViewById(MResource.getIdentifier(getContext(), "id", "tv_cancel"));
        TextView jump_proto = view.findViewById(MResource.getIdentifier(getContext(), "id", "jump_proto"));

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onOpen();
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancel();
                dismiss();
            }
        });

        jump_proto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here, so the dialog stays open behind whatever jumpProto
                // shows.
                mListener.jumpProto();
            }
        });

    }

    /**
     * Implemented by the caller; each method matches one button in the layout.
     */
    public interface DialogClickListener {
        void onOpen();
        void onCancel();
        void jumpProto();
    }
}
