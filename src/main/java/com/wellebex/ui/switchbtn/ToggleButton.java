/*
 * Draws a pill-shaped switch whose fill blends from gray to the app's main color while its white
 * knob slides right as offset goes from 0 to 1. setState stores the new state and then either
 * animates offset over 200 ms or sets it directly. A click flips the state with animation and
 * notifies the listener. toggleOn and toggleOff notify without animating, while setToggleOn and
 * setToggleOff change the state without notifying.
 */
package com.wellebex.ui.switchbtn;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.R;

/**
 * 圆角开关: 点击切换开/关并通过 OnToggleChanged 回调(另设点击监听后由调用方自行切换)
 */
public class ToggleButton extends View {
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();
    private static final int OFF_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int onColor;
    private boolean toggleOn;
    /** 滑块位置: 0 关, 1 开 */
    private float offset;
    private ValueAnimator animator;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = context.getColor(R.color.wellebex_app_color_main);
        // The state is set before notifying, so the listener and isToggleOn both see the new
        // value.
        setOnClickListener(v -> {
            setState(!toggleOn, true);
            notifyToggle();
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** 打开并回调 */
    public void toggleOn() {
        setState(true, false);
        notifyToggle();
    }

    /** 关闭并回调 */
    public void toggleOff() {
        setState(false, false);
        notifyToggle();
    }

    /** 打开, 不回调 */
    public void setToggleOn(boolean animate) {
        setState(true, animate);
    }

    /** 关闭, 不回调 */
    public void setToggleOff(boolean animate) {
        setState(false, animate);
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    private void notifyToggle() {
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    private void setState(boolean on, boolean animate) {
        // The state changes at once, even while offset is still animating, so isToggleOn reports
        // the target state.
        toggleOn = on;
        if (animator != null) {
            // Stops the old animation's updates. The new one starts from the current offset, so a
            // reversal partway through continues smoothly.
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(offset, on ? 1f : 0f).setDuration(200);
            animator.addUpdateListener(a -> {
                offset = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            offset = on ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50x28 dp. resolveSize honors an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        // Blends the track color by offset: at 0.5 it is halfway between gray and the main color.
        paint.setColor((Integer) ARGB.evaluate(offset, OFF_COLOR, onColor));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob center moves from r to w - r, and its radius is r minus h/14. For a 100x56
        // view, r is 28, the knob radius is 24, and the center x is 28 when off and 72 when on.
        canvas.drawCircle(r + offset * (w - h), r, r - h / 14f, paint);
    }

    /**
     * 开关状态变化回调
     */
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
