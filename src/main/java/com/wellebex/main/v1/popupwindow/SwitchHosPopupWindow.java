/*
 * Popup listing hospital names after the first entry; tapping one sets it as the activity title
 * and closes the popup.
 */
package com.wellebex.main.v1.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Arrays;

/**
 * 切换医院下拉窗口: 列出标题提示中的各医院(首项为当前标题), 选中后作为标题
 */
public class SwitchHosPopupWindow extends PopupWindow {

    public SwitchHosPopupWindow(final Activity activity, String current, String[] hosNames) {
        super(activity);
        // Drops index 0: {"A","B","C"} lists B and C, and position 0 maps to "B"; an empty array
        // makes copyOfRange throw.
        final String[] others = Arrays.copyOfRange(hosNames, 1, hosNames.length);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, others));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.setTitle(others[position]);
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with focusable and the background, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
