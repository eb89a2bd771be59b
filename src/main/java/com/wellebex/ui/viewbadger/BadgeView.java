/*
 * Styles a TextView as a small badge: a rounded badge-color background, white 10sp centered text,
 * 4dp side padding and an 8dp minimum size, with sizes converted through Handler_System.dip2px.
 * hide removes the badge either at once or after a 200 ms fade.
 */
package com.wellebex.ui.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.util.Handler_System;

/**
 * 角标: 红底白字的小圆角标, 可淡出隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getColor(R.color.wellebex_app_color_badge));
        // A 10dp radius gives fully round ends to a badge up to 20dp tall.
        background.setCornerRadius(Handler_System.dip2px(10f));
        setBackground(background);
        setTextColor(context.getColor(R.color.wellebex_app_color_white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = Handler_System.dip2px(4f);
        setPadding(padding, 0, padding, 0);
        setMinWidth(Handler_System.dip2px(8f));
        setMinHeight(Handler_System.dip2px(8f));
    }

    /** 隐藏角标, animate时先淡出 */
    public void hide(boolean animate) {
        // Cancels any running fade so that the latest hide call decides the outcome.
        animate().cancel();
        if (!animate) {
            setVisibility(GONE);
            return;
        }
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                // Resets alpha so that a later setVisibility(VISIBLE) shows the badge fully
                // opaque.
                setAlpha(1f);
            }
        });
    }
}
