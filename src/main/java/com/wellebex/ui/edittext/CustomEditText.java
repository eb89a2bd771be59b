/*
 * Subclass of the platform EditText that adds no behaviour. Each of its three constructors only
 * passes its arguments to the matching EditText constructor.
 */
package com.wellebex.ui.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框: 平台EditText, 供布局统一引用
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
