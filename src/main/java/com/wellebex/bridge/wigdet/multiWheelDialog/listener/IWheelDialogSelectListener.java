/*
 * Callback the wheel dialog invokes once when OK is pressed.
 */
package com.wellebex.bridge.wigdet.multiWheelDialog.listener;

/**
 * 多滚轮选择框的确定回调: which为打开时给的标记, data[i]为第i个滚轮选中的下标(无条目时为null)
 */
public interface IWheelDialogSelectListener {
    void onConfirmed(String which, String[] data);
}
