/*
 * Single-wheel picker of card types. setCardTypeList replaces the list and builds the wheel names
 * in the same order. Confirming maps the chosen position back into that list to report the type's
 * name and code.
 */
package com.wellebex.transact.v1.dialog;

import android.content.Context;

import com.wellebex.bridge.wigdet.multiWheelDialog.MultiWheelDialog;
import com.wellebex.bridge.wigdet.multiWheelDialog.adapter.base.MultiWheelBaseAdapter;
import com.wellebex.netbus.v1.response.patient.PatientCardTypeListRes;
import com.wellebex.patient.v1.adapter.PatientWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新办卡类型选择框: 一个滚轮, 每个卡类型一个条目
 */
public class TransactCardDialog extends MultiWheelDialog<String> {
    /**
     * Must keep the same order as the wheel names built from it, since onConfirmed indexes it by
     * wheel position.
     */
    private List<PatientCardTypeListRes> cardTypeList = new ArrayList<PatientCardTypeListRes>();
    private OnCardTypeSelectListener listener;

    public TransactCardDialog(Context context) {
        super(context, null, null, 1, null);
    }

    public void setOnCardTypeSelectListener(OnCardTypeSelectListener listener) {
        this.listener = listener;
    }

    public void setCardTypeList(List<PatientCardTypeListRes> cardTypeList) {
        this.cardTypeList = cardTypeList;
        List<String> names = new ArrayList<String>();
        for (PatientCardTypeListRes cardType : cardTypeList) {
            names.add(cardType.getCardName());
        }
        setAdapterList(Collections.<MultiWheelBaseAdapter<String>>singletonList(new PatientWheelAdapter(getContext(), names)));
    }

    @Override
    protected void onConfirmed(String[] data) {
        if (listener != null && data[0] != null) {
            // data[0] is parsed as the position in cardTypeList, so "2" picks the third type. A
            // null data[0] or a missing listener reports nothing.
            PatientCardTypeListRes cardType = cardTypeList.get(Integer.parseInt(data[0]));
            listener.onSelect(cardType.getCardName(), cardType.getCardType());
        }
    }

    /**
     * 选中的卡类型: 名称与编码
     */
    public interface OnCardTypeSelectListener {
        void onSelect(String cardName, Integer code);
    }
}
