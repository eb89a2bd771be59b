/*
 * One dialog theme, LIGHT, which carries the platform alert-dialog style resource in styleRes.
 */
package com.wellebex.ui.materialdialogs;

/**
 * 对话框主题: 对应平台的对话框样式
 */
public enum Theme {
    LIGHT(android.R.style.Theme_Material_Light_Dialog_Alert);

    final int styleRes;

    Theme(int styleRes) {
        this.styleRes = styleRes;
    }
}
