/*
 * Base for wheel adapters whose items show text: subclasses supply the count and getItemText, and
 * getItem creates or reuses a view, finds its TextView and binds text, colour and style. Only the
 * item whose index equals currentIndex gets the selected colour. A change made through
 * setCurrentIndex shows the next time the wheel asks for that item.
 */
package com.wellebex.ui.wheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.R;

/**
 * 文字滚轮适配器基类: 条目布局、文字控件、选中/未选中颜色、粗体
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** 未设置条目布局或文字控件 id **/
    private static final int NO_RESOURCE = 0;

    protected final Context context;
    private final LayoutInflater inflater;
    private int itemResource = NO_RESOURCE;
    private int itemTextResource = NO_RESOURCE;
    /**
     * Both colours default to the library's colour resources; the setters only affect items bound
     * afterwards.
     */
    private int selectedColor;
    private int unSelectedColor;
    /** 以选中颜色显示的条目下标，-1 表示没有 **/
    private int currentIndex = -1;
    private boolean useBoldText;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedColor = context.getResources().getColor(R.color.wellebex_wheel_text_selected, null);
        this.unSelectedColor = context.getResources().getColor(R.color.wellebex_wheel_text_unselected, null);
    }

    /**
     * 下标 index 的条目文字，越界时为 null
     */
    public abstract CharSequence getItemText(int index);

    /**
     * 条目布局；不设置时每个条目是一个居中的 TextView
     */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /**
     * 条目布局中显示文字的 TextView 的 id
     */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setUnSelectedColor(int unSelectedColor) {
        this.unSelectedColor = unSelectedColor;
    }

    /**
     * 以选中颜色显示的条目；滚轮需重绘后生效(见 listener 包中的监听)
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * 所有条目文字是否加粗
     */
    public void setUseBoldText(boolean useBoldText) {
        this.useBoldText = useBoldText;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A reused view is fully rebound below, so text, colour and style left over from the index
        // it showed before are all overwritten.
        View view = convertView != null ? convertView : newItemView(parent);
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextColor(index == currentIndex ? selectedColor : unSelectedColor);
            textView.setTypeface(Typeface.DEFAULT, useBoldText ? Typeface.BOLD : Typeface.NORMAL);
        }
        return view;
    }

    private View newItemView(ViewGroup parent) {
        if (itemResource != NO_RESOURCE) {
            // Inflated against the parent without attaching, so the layout gets layout params but
            // stays detached.
            return inflater.inflate(itemResource, parent, false);
        }
        // Default item: a single centred line, cut with an ellipsis, sized in pixels from the
        // wheel text dimension.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.wellebex_wheel_text_size));
        return textView;
    }

    private TextView getTextView(View view) {
        // The id lookup comes first; if it is unset or finds no TextView, the root is used when it
        // is a TextView, otherwise getItem leaves the view unbound.
        if (itemTextResource != NO_RESOURCE) {
            View found = view.findViewById(itemTextResource);
            if (found instanceof TextView) {
                return (TextView) found;
            }
        }
        return view instanceof TextView ? (TextView) view : null;
    }
}
