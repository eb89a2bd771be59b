/*
 * Tab view that inflates its icon, text and badge layout into itself and exposes setters that
 * forward to those views.
 */
package com.wellebex.main.v1.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.R;

/**
 * 底部导航选项卡: 图标、文字与未读红点
 */
public class BottomBarTab extends LinearLayout {
    private final ImageView tabIcon;
    private final TextView tabText;
    private final View tabBadge;

    public BottomBarTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Attached to this view, so the children found below are its own.
        LayoutInflater.from(context).inflate(R.layout.wellebex_view_bottom_bar_tab, this, true);
        tabIcon = (ImageView) findViewById(R.id.bottomBarTabIcon);
        tabText = (TextView) findViewById(R.id.bottomBarTabText);
        tabBadge = findViewById(R.id.bottomBarTabBadge);
    }

    public void setText(String text) {
        tabText.setText(text);
    }

    public void setDrawableResource(int resId) {
        tabIcon.setImageResource(resId);
    }

    public void setWidth(int width) {
        // Replaces the layout params on each call; the height is always MATCH_PARENT.
        setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void hideBadgeView() {
        // GONE also frees the badge's space in the layout.
        tabBadge.setVisibility(GONE);
    }
}
