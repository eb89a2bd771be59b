/*
 * Feeds a multi-wheel picker with added cards: the base adapter holds the card list and asks
 * getText for each row, which returns the card number alone.
 */
package com.wellebex.patient.v1.adapter;

import android.content.Context;

import com.wellebex.bridge.wigdet.multiWheelDialog.adapter.base.MultiWheelBaseAdapter;
import com.wellebex.netbus.v1.response.patient.PatientCardAddRes;

/**
 * 卡号滚轮适配器: 每张卡一个条目, 显示卡号
 */
public class CardNoWheelAdapter extends MultiWheelBaseAdapter<PatientCardAddRes> {

    public CardNoWheelAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getText(PatientCardAddRes item) {
        return item.getPatCardNo();
    }
}
