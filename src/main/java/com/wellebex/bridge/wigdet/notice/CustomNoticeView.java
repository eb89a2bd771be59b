/*
 * Vertical notice panel built in code: a bold title TextView above a content TextView, with 10 dp
 * padding on every side. It starts hidden and becomes visible only when setContent receives
 * non-blank text; blank or null text clears the content and hides the whole panel again. The
 * three-argument setContent looks the text up with DynamicConfigUtil.getSysConfig and applies the
 * same rule to the result. setTitle changes only the title row.
 */
package com.wellebex.bridge.wigdet.notice;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_System;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;

/**
 * 提示条: 标题加一段提示文字, 文字可取自动态配置; 没有文字时隐藏自己
 */
public class CustomNoticeView extends LinearLayout {
    private final TextView titleView;
    private final TextView contentView;

    public CustomNoticeView(Context context) {
        this(context, null);
    }

    public CustomNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(context.getColor(R.color.wellebex_notice_background));
        // dip2px reads the density through Ioc, so Ioc must be initialised before this view is
        // constructed.
        int padding = Handler_System.dip2px(10f);
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextColor(context.getColor(R.color.wellebex_notice_title_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(R.string.wellebex_notice_title_label);
        addView(titleView);

        contentView = new TextView(context);
        contentView.setTextColor(context.getColor(R.color.wellebex_app_color_54_black));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setPadding(0, Handler_System.dip2px(4f), 0, 0);
        contentView.setLineSpacing(0, 1.2f);
        addView(contentView);
        setVisibility(GONE);
    }

    /** 显示动态配置(模块、类型、键)的提示文字; 没有配置时隐藏 */
    public void setContent(String module, String type, String key) {
        setContent(DynamicConfigUtil.getSysConfig(module, type, key));
    }

    /** 显示提示文字; 空白时隐藏 */
    public void setContent(String content) {
        // Whitespace-only text counts as blank, so content of only spaces also hides the panel.
        if (Handler_String.isBlank(content)) {
            contentView.setText("");
            setVisibility(GONE);
        } else {
            contentView.setText(content);
            setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A blank title hides only the title row; the panel's own visibility is still decided by
        // setContent.
        titleView.setVisibility(Handler_String.isBlank(title) ? GONE : VISIBLE);
    }

    /** 内边距, 单位像素 */
    public void setContainerPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
