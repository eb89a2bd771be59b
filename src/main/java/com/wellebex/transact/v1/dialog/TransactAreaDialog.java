/*
 * Three-wheel province, city and county picker fed from every AreaItemDB row in the local
 * database. onWheelChanged rebuilds each wheel below the changed one and resets it to its first
 * item. Each rebuilt wheel lists rows matching the selections above it, keeping the first
 * occurrence of each name. Confirming reports the texts currently selected on the three wheels.
 */
package com.wellebex.transact.v1.dialog;

import android.content.Context;
import android.os.Bundle;

import com.wellebex.bridge.wigdet.multiWheelDialog.MultiWheelDialog;
import com.wellebex.core.app.Ioc;
import com.wellebex.patient.v1.adapter.PatientWheelAdapter;
import com.wellebex.transact.v1.entity.db.AreaItemDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 领卡地址选择框: 省、市、区三个滚轮(数据为本地数据库中的省市区配置), 换省或市时其下级滚轮随之更新
 */
public class TransactAreaDialog extends MultiWheelDialog<String> {
    private List<AreaItemDB> areas;
    private OnAreaSelectListener listener;

    public TransactAreaDialog(Context context) {
        super(context, null, null, 3, null);
    }

    public void setOnAreaSelectListener(OnAreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are loaded here, so areas is null until onCreate has run.
        areas = Ioc.getIoc().getDb().findAll(AreaItemDB.class);
        // -1 rebuilds all three wheels, starting with the province list.
        onWheelChanged(-1);
    }

    @Override
    protected void onWheelChanged(int index) {
        // Levels run downward from index + 1, so each lower wheel is filtered by a selection that
        // was just reset above it. For example, changing province (index 0) rebuilds the cities of
        // the new province, selects the first city, then rebuilds that city's counties.
        for (int level = index + 1; level < wheels.length; level++) {
            List<String> names = new ArrayList<String>();
            for (AreaItemDB area : areas) {
                String name = level == 0 ? area.getProvince() : level == 1 ? area.getCity() : area.getCounty();
                // Level 0 takes every province, level 1 needs the selected province, and level 2
                // needs both the selected province and city to match.
                if ((level == 0 || area.getProvince().equals(getSelectedText(0)))
                        && (level < 2 || area.getCity().equals(getSelectedText(1))) && !names.contains(name)) {
                    names.add(name);
                }
            }
            wheels[level].setViewAdapter(new PatientWheelAdapter(getContext(), names));
            wheels[level].setCurrentItem(0);
        }
    }

    @Override
    protected void onConfirmed(String[] data) {
        if (listener != null) {
            // The data array is not used; the three texts are read from the wheels.
            listener.onSelect(getSelectedText(0), getSelectedText(1), getSelectedText(2));
        }
    }

    /**
     * 选中的省、市、区
     */
    public interface OnAreaSelectListener {
        void onSelect(String province, String city, String region);
    }
}
