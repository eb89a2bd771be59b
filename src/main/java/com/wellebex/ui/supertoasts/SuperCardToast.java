/*
 * Shows a card-styled message as a TextView placed at the bottom of the activity's content frame.
 * A tap dismisses it, a horizontal swipe can too, and it closes after two seconds unless it is
 * indeterminate. Configure it with the setters, then call show. A static list tracks shown toasts
 * so that onSaveState can write their settings into a Bundle and onRestoreState can rebuild and
 * show them on the recreated activity. dismiss removes the view, drops the toast from that list
 * and calls the dismiss listener.
 */
package com.wellebex.ui.supertoasts;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片提示条: 显示在界面内容区底部, 点击或滑动关闭; 非常驻时定时消失; 可随界面重建保存/恢复
 */
public class SuperCardToast {
    private static final String KEY_STATE = "wellebexSuperCardToasts";
    private static final long DURATION = 2000;
    /**
     * Shared across activities. Entries leave the list in dismiss, and onRestoreState also drops
     * those whose activity is destroyed.
     */
    private static final List<SuperCardToast> SHOWING = new ArrayList<>();

    private final Activity activity;
    private final SuperToast.Type type;
    private SuperToast.Animations animations;
    private boolean swipeToDismiss;
    private String text;
    private int icon;
    private int textSize = 14;
    private boolean indeterminate;
    private OnDismissListener dismissListener;
    private TextView view;

    public SuperCardToast(Activity activity, SuperToast.Type type) {
        this.activity = activity;
        this.type = type;
    }

    public void setAnimations(SuperToast.Animations animations) {
        this.animations = animations;
    }

    public void setSwipeToDismiss(boolean swipeToDismiss) {
        this.swipeToDismiss = swipeToDismiss;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** 目前只有左侧图标 */
    public void setIcon(int icon, SuperToast.IconPosition iconPosition) {
        this.icon = icon;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** 常驻: 不会定时消失, 需点击或滑动关闭 */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        // 12dp converted to pixels. The same value is used for the padding, the gap next to the
        // icon and the card margins.
        int pad = (int) (12 * density);
        view = new TextView(activity);
        view.setText(text);
        view.setTextSize(textSize);
        view.setTextColor(activity.getColor(R.color.wellebex_app_color_87_black));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, pad, pad, pad);
        view.setCompoundDrawablePadding(pad);
        // An icon value of 0 sets no left drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        GradientDrawable card = new GradientDrawable();
        card.setColor(activity.getColor(R.color.wellebex_app_color_white));
        card.setCornerRadius(4 * density);
        view.setBackground(card);
        view.setElevation(4 * density);
        // A tap anywhere on the card dismisses it.
        view.setOnClickListener(v -> dismiss());
        if (swipeToDismiss) {
            // This listener consumes all down, move, up and cancel events and calls performClick
            // itself for short taps.
            view.setOnTouchListener(new SwipeListener());
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The margins equal the padding. The card is added after the content frame's existing
        // children, so it draws above them.
        lp.setMargins(pad, pad, pad, pad);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, lp);
        if (animations == SuperToast.Animations.POPUP) {
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
            view.setAlpha(0f);
            // Starts at 80% size and fully transparent, then grows to full size and opacity over
            // 250 ms.
            view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250);
        }
        if (!indeterminate) {
            // If the card is already gone when the timer fires, dismiss returns at its null check.
            view.postDelayed(this::dismiss, DURATION);
        }
        SHOWING.add(this);
    }

    private void dismiss() {
        // Guards against repeated calls from a tap, a swipe and the timer.
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        SHOWING.remove(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(activity);
        }
    }

    /** 保存正在显示的提示条 */
    public static void onSaveState(Bundle outState) {
        ArrayList<Bundle> list = new ArrayList<>();
        for (SuperCardToast toast : SHOWING) {
            Bundle b = new Bundle();
            // Only these fields are saved. Animations and the dismiss listener are not, so
            // restored cards have no entrance animation and use the listener passed to
            // onRestoreState.
            b.putString("type", toast.type.name());
            b.putString("text", toast.text);
            b.putInt("icon", toast.icon);
            b.putInt("textSize", toast.textSize);
            b.putBoolean("indeterminate", toast.indeterminate);
            b.putBoolean("swipeToDismiss", toast.swipeToDismiss);
            list.add(b);
        }
        outState.putParcelableArrayList(KEY_STATE, list);
    }

    /** 在重建的界面上恢复提示条(不再播放动画), savedState 可为 null */
    public static void onRestoreState(Bundle savedState, Activity activity, OnDismissListener listener) {
        if (savedState == null) {
            return;
        }
        ArrayList<Bundle> list = savedState.getParcelableArrayList(KEY_STATE);
        if (list == null) {
            return;
        }
        // Removes toasts that belong to a destroyed activity before the restored ones are added.
        SHOWING.removeIf(t -> t.activity.isDestroyed());
        for (Bundle b : list) {
            // valueOf throws if the saved name is not a Type constant.
            SuperCardToast toast = new SuperCardToast(activity, SuperToast.Type.valueOf(b.getString("type")));
            toast.text = b.getString("text");
            toast.icon = b.getInt("icon");
            toast.textSize = b.getInt("textSize");
            toast.indeterminate = b.getBoolean("indeterminate");
            toast.swipeToDismiss = b.getBoolean("swipeToDismiss");
            toast.dismissListener = listener;
            toast.show();
        }
    }

    /**
     * 提示条关闭回调
     */
    public interface OnDismissListener {
        void onDismiss(Activity activity);
    }

    /** 横向滑动超过三分之一宽度时关闭, 否则回弹; 轻点仍按点击处理 */
    private class SwipeListener implements View.OnTouchListener {
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Computed before the switch. On ACTION_DOWN it uses the old downX, but that value is
            // not used in that branch.
            float dx = event.getRawX() - downX;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(dx);
                    // Fades with distance: a drag of half the width gives an alpha of 0.5, and a
                    // full width or more gives 0.
                    v.setAlpha(1f - Math.min(1f, Math.abs(dx) / v.getWidth()));
                    return true;
                case MotionEvent.ACTION_UP:
                    // For a 300px card, a drag beyond 100px dismisses it. A drag under 10px counts
                    // as a tap and runs the click listener, which also dismisses. Anything in
                    // between snaps back.
                    if (Math.abs(dx) > v.getWidth() / 3f) {
                        dismiss();
                    } else if (Math.abs(dx) < 10) {
                        v.performClick();
                    }
                    // Animates position and alpha back to rest.
                    v.animate().translationX(0).alpha(1f).setDuration(150);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    v.animate().translationX(0).alpha(1f).setDuration(150);
                    return true;
                default:
                    return false;
            }
        }
    }
}
