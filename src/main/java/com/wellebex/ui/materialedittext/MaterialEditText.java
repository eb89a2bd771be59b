/*
 * Plain EditText subclass whose three constructors only pass their arguments to EditText, so its
 * look comes from the theme and the attributes it is given.
 */
package com.wellebex.ui.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Material 风格输入框: 使用平台 Material 主题的输入框样式(下划线、浮动光标颜色)
 */
public class MaterialEditText extends EditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
