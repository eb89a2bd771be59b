/*
 * A Button whose background is a single GradientDrawable with one fill color and rounded corners.
 * The color and radius come from the rcbBackgroundColor and rcbCornerRadius attributes, defaulting
 * to the app main color and a radius built from 4. Because the drawable is kept in a field,
 * setCardBackgroundColor recolors it in place.
 */
package com.wellebex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.util.Handler_System;

/**
 * 圆角按钮: 纯色圆角背景, 颜色和圆角可在布局里设(rcbBackgroundColor、rcbCornerRadius)
 */
public class RoundCornerButton extends Button {
    private final GradientDrawable background = new GradientDrawable();

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray must be recycled once its values are read, which happens below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerButton);
        background.setColor(a.getColor(R.styleable.RoundCornerButton_rcbBackgroundColor,
                context.getColor(R.color.wellebex_app_color_main)));
        // getDimension returns a layout dimension already converted to pixels.
        background.setCornerRadius(a.getDimension(R.styleable.RoundCornerButton_rcbCornerRadius, Handler_System.dip2px(4f)));
        a.recycle();
        // The plain drawable replaces the default button background, so there is no pressed-state
        // look.
        setBackground(background);
        // Clearing the state list animator also removes the elevation change a button normally
        // shows when pressed.
        setStateListAnimator(null);
    }

    /** 按钮文字所在的控件, 即按钮本身 */
    public TextView getButtonTextView() {
        return this;
    }

    public void setButtonText(String text) {
        setText(text);
    }

    /** 背景颜色 */
    public void setCardBackgroundColor(int color) {
        background.setColor(color);
    }
}
