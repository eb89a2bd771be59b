/*
 * Click listener that forwards a click only if at least 500 ms of uptime have passed since the
 * last forwarded one; clicks in between are dropped, not delayed.
 */
package com.wellebex.core.listener;

import android.view.View;

/**
 * 有效点击: 忽略短时间内的重复点击
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onClickEffective(v);
        }
    }

    public abstract void onClickEffective(View v);
}
