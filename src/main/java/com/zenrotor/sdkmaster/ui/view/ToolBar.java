/*
 * Floating user-center button laid over an activity's decor view. show inflates and attaches it
 * once and makes it opaque, and collapse dims it. recycle detaches it so the next show builds a
 * new one. The dot setters toggle its two badges.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.sdk.R;

/**
 * 悬浮用户中心按钮，加在 Activity 的 decor view 上；两个小圆点分别提示未读消息和优惠券。
 */
public class ToolBar {

    public interface OnToolBarUserCenterListener {
        void onUserCenter();
    }

    private final Activity activity;
    /** 1 = 靠左，其他 = 靠右 */
    private final int side;
    private View view;
    private OnToolBarUserCenterListener listener;

    public ToolBar(Activity activity, int side) {
        this.activity = activity;
        this.side = side;
    }

    public void setOnToolBarUserCenterListener(OnToolBarUserCenterListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Inflating and attaching happen only on the first show after construction or recycle, so
        // repeated calls never add a second button.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.huo_toolbar, null);
            // The listener is read at click time, so setting or replacing it after show still
            // works. With a null listener, a click does nothing.
            view.findViewById(R.id.toolbar_btn).setOnClickListener(v -> {
                if (listener != null) listener.onUserCenter();
            });
            // The button hugs the start edge when side is 1 and the end edge otherwise, centred
            // vertically in both cases.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, (side == 1 ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        }
        view.setAlpha(1f);
    }

    /** 收起：按钮变半透明，点击仍可用。 */
    public void collapse() {
        if (view != null) view.setAlpha(0.5f);
    }

    public void recycle() {
        // Detaches the button and clears view. A second call finds view null and does nothing.
        if (view != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }

    public void setWSIMTips(boolean show) {
        setDot(R.id.toolbar_dot_msg, show);
    }

    public void setCpTips(boolean show) {
        setDot(R.id.toolbar_dot_coupon, show);
    }

    /**
     * Before show or after recycle there is no view, so dot changes are dropped rather than
     * remembered and must be set again after show.
     */
    private void setDot(int id, boolean show) {
        if (view != null) view.findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
