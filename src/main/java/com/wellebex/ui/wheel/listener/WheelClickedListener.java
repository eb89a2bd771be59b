/*
 * Click listener that plays the standard click sound and makes the tapped item current through
 * setCurrentItem.
 */
package com.wellebex.ui.wheel.listener;

import android.view.SoundEffectConstants;

import com.wellebex.ui.wheel.AbstractWheel;
import com.wellebex.ui.wheel.OnWheelClickedListener;

/**
 * 现成的点击监听: 播放点击音并把被点的条目滚到中间
 */
public class WheelClickedListener implements OnWheelClickedListener {
    @Override
    public void onItemClicked(AbstractWheel wheel, int itemIndex) {
        wheel.playSoundEffect(SoundEffectConstants.CLICK);
        wheel.setCurrentItem(itemIndex, true);
    }
}
