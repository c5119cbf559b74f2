/*
 * Keeps a floating ball attached to the content frame of the current activity, with an
 * unread-count badge and a clickable message strip. One static instance is tied to one activity,
 * and the view is inflated lazily on first use. showFloatView respects the hidden flag kept
 * through JSUtils and attaches the view only once. Clicking the ball records an event and opens
 * the web page. Long-pressing stores the hidden flag, detaches the view and shows a tip.
 */
package com.game.sdk.ui.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.FloatMessageBean;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 浮标：挂在游戏界面内容区左上角的悬浮球，带红点数和消息条
 */
public class FloatManager {
    private static final String TAG = "-----FloatManager-----";
    private static FloatManager instance;

    private final Activity act;
    private View floatView;

    private FloatManager(Activity activity) {
        act = activity;
    }

    // 每个界面一个实例，换了界面就重新创建
    public static synchronized FloatManager getInstance(Activity activity) {
        // The check compares by identity. The same activity gets back the existing instance and
        // its view, while a different activity replaces the instance, so its view is inflated
        // again.
        if (instance == null || instance.act != activity) {
            instance = new FloatManager(activity);
        }
        return instance;
    }

    /**
     * Every lookup goes through getFloatView, so the badge and strip methods inflate the view if
     * needed, even before it has been shown.
     */
    private View find(String name) {
        return getFloatView().findViewById(MResource.getIdentifier(act, "id", name));
    }

    private View getFloatView() {
        if (floatView == null) {
            floatView = LayoutInflater.from(act).inflate(MResource.getLayoutID(act, "a_sdk_float_layout"), null);
            View ball = floatView.findViewById(MResource.getIdentifier(act, "id", "iv_float"));
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectData.getInstance().collect(act, CollectData.FLOAT, CollectData.FLOAT_CLICK, "");
                    // Opens Constants.WEBVIEWURL with gameid and token appended (withParams is
                    // true) and with isCenter set to "false".
                    FloatWebActivity.jump(act, Constants.WEBVIEWURL, FloatWebActivity.Settings.create().isCenter("false"), true);
                }
            });
            ball.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 长按隐藏浮标，摇一摇可找回
                    JSUtils.setFloatStatus(act, false);
                    removeFloatView();
                    GameSDKApi.getInstance(act).showTip();
                    return true;
                }
            });
        }
        return floatView;
    }

    public void showFloatView() {
        if (!JSUtils.getFloatStatus(act)) {
            LogUtil.getInstance(TAG).d("浮标已被隐藏，不显示");
            return;
        }
        View view = getFloatView();
        // The parent check keeps the view from being added twice. A view can have only one parent,
        // and addView throws if it already has one.
        if (view.getParent() == null) {
            FrameLayout content = act.findViewById(android.R.id.content);
            // The ball sits at the top-left of android.R.id.content with wrap_content size.
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
    }

    public void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            // Hides the message strip before detaching, so the strip does not reappear with the
            // ball on the next show.
            find("rl_order_pop").setVisibility(View.GONE);
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    public void showRedPointView(boolean noanim) {
        TextView count = (TextView) find("infor_count");
        // Reads the shared count from SDKAppService. A count of zero or below hides the badge, and
        // any positive count is shown as plain digits.
        if (SDKAppService.redNoticesCount > 0) {
            count.setText(String.valueOf(SDKAppService.redNoticesCount));
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the strip text and the click target. A tap hides the strip and routes
     * through JumpKit with the bean's jump type and url.
     */
    public void showOrderPopWindow(final FloatMessageBean bean) {
        final View pop = find("rl_order_pop");
        ((TextView) find("tv_msg")).setText(bean.getContent());
        pop.setVisibility(View.VISIBLE);
        pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.setVisibility(View.GONE);
                JumpKit.jump(act, bean.getJumpType(), bean.getJumpUrl());
            }
        });
    }
}
