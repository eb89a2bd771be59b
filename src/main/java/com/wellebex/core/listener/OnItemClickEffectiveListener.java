/*
 * Item-click listener that forwards a click only if at least 500 ms of uptime have passed since
 * the last forwarded one. The timestamp is kept per instance, so one listener shared by several
 * lists throttles them together.
 */
package com.wellebex.core.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 有效列表项点击: 忽略短时间内的重复点击
 */
public abstract class OnItemClickEffectiveListener implements AdapterView.OnItemClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = android.os.SystemClock.uptimeMillis();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onItemClickEffective(parent, view, position, id);
        }
    }

    public abstract void onItemClickEffective(AdapterView<?> parent, View view, int position, long id);
}
