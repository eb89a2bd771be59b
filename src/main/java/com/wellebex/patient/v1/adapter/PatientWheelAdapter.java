/*
 * Wheel adapter over plain strings: the list given to the constructor becomes the data, and each
 * string is shown unchanged as its row.
 */
package com.wellebex.patient.v1.adapter;

import android.content.Context;

import com.wellebex.bridge.wigdet.multiWheelDialog.adapter.base.MultiWheelBaseAdapter;

import java.util.List;

/**
 * 文字滚轮适配器: 每个文字一个条目
 */
public class PatientWheelAdapter extends MultiWheelBaseAdapter<String> {

    public PatientWheelAdapter(Context context, List<String> items) {
        super(context);
        setDataList(items);
    }

    @Override
    protected CharSequence getText(String item) {
        return item;
    }
}
