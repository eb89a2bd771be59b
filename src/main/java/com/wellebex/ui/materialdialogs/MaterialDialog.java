/*
 * Dialog whose whole view is built in the constructor from the Builder's settings; each part
 * (title, content, custom view, list, each button) is hidden when the Builder left it unset.
 * Builder methods only store values and return the Builder; build creates the dialog and show also
 * displays it. A button click calls the Builder's ButtonCallback, if one was set, and then always
 * dismisses. A list item click calls the ListCallback and then dismisses.
 */
package com.wellebex.ui.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.R;

/**
 * Material 风格对话框: 标题、内容、自定义视图或列表、确认/取消按钮; 视图在构造时创建
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {
    private final Builder builder;
    private final Button positiveButton;
    private final Button negativeButton;
    private View customView;

    protected MaterialDialog(Builder builder) {
        // The theme's style resource becomes the dialog's window style.
        super(builder.context, builder.theme.styleRes);
        this.builder = builder;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.wellebex_dialog_material, null);

        // The title text view is passed as its own holder, so an empty title hides only that view.
        // For the content, the whole scroll container is hidden.
        setTextOrGone((TextView) root.findViewById(R.id.wellebexDialogTitle), root.findViewById(R.id.wellebexDialogTitle), builder.title);
        setTextOrGone((TextView) root.findViewById(R.id.wellebexDialogContent), root.findViewById(R.id.wellebexDialogContentScroll), builder.content);

        FrameLayout customFrame = (FrameLayout) root.findViewById(R.id.wellebexDialogCustomFrame);
        // 0 means no custom view was set.
        if (builder.customViewRes != 0) {
            ViewGroup parent = customFrame;
            if (builder.wrapInScroll) {
                // The scroll view goes inside the frame and the custom view inside it, so tall
                // content scrolls within the dialog.
                parent = new ScrollView(getContext());
                customFrame.addView(parent);
            }
            // Inflated against its parent without attaching, so its layout params suit that
            // parent, then added to it.
            customView = inflater.inflate(builder.customViewRes, parent, false);
            parent.addView(customView);
        } else {
            customFrame.setVisibility(View.GONE);
        }

        ListView list = (ListView) root.findViewById(R.id.wellebexDialogList);
        if (builder.adapter != null) {
            list.setAdapter(builder.adapter);
            if (builder.listCallback != null) {
                // Item clicks are wired only when a ListCallback was given, and the dialog
                // dismisses after each selection.
                list.setOnItemClickListener((parentView, view, position, id) -> {
                    builder.listCallback.onSelection(this, view, position);
                    dismiss();
                });
            }
        } else {
            list.setVisibility(View.GONE);
        }

        positiveButton = setupButton(root, R.id.wellebexDialogBtnPositive, builder.positiveText, builder.positiveColor);
        negativeButton = setupButton(root, R.id.wellebexDialogBtnNegative, builder.negativeText, builder.negativeColor);
        // The button bar is hidden only when both button texts are empty.
        if (positiveButton.getVisibility() == View.GONE && negativeButton.getVisibility() == View.GONE) {
            root.findViewById(R.id.wellebexDialogButtons).setVisibility(View.GONE);
        }

        setContentView(root);
        // cancelable is true unless the Builder turned it off.
        setCancelable(builder.cancelable);
    }

    private static void setTextOrGone(TextView textView, View holder, CharSequence text) {
        // Null and empty text both count as missing.
        if (TextUtils.isEmpty(text)) {
            holder.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private Button setupButton(View root, int id, CharSequence text, int color) {
        Button button = (Button) root.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            // 不可用时文字变淡
            button.setTextColor(new ColorStateList(
                    new int[][]{{-android.R.attr.state_enabled}, {}},
                    new int[]{(color & 0x00FFFFFF) | 0x42000000, color}));
            button.setOnClickListener(this);
        }
        return button;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a button still dismisses the dialog.
        if (builder.callback != null) {
            if (v == positiveButton) {
                builder.callback.onPositive(this);
            } else if (v == negativeButton) {
                builder.callback.onNegative(this);
            }
        }
        // Runs after the callback, so the callback is called while the dialog is still showing.
        dismiss();
    }

    /** 获取确认/取消按钮 */
    public View getActionButton(DialogAction which) {
        // Any value other than POSITIVE returns the negative button. A button with empty text is
        // still returned, but it is hidden.
        return which == DialogAction.POSITIVE ? positiveButton : negativeButton;
    }

    /** 获取 customView 填充出的视图 */
    public View getCustomView() {
        // Null when no custom view layout was set.
        return customView;
    }

    /**
     * 按钮回调
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    /**
     * 列表项点击回调
     */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which);
    }

    /**
     * 对话框构造器
     */
    public static class Builder {
        private final Context context;
        private Theme theme = Theme.LIGHT;
        private CharSequence title;
        private CharSequence content;
        private int customViewRes;
        private boolean wrapInScroll;
        private ListAdapter adapter;
        private ListCallback listCallback;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColor;
        private int negativeColor;
        private ButtonCallback callback;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
            // Colors are read from the context at construction, before any positiveColor or
            // negativeColor call can replace them.
            positiveColor = context.getColor(R.color.wellebex_app_color_dialog_positive);
            negativeColor = context.getColor(R.color.wellebex_app_color_dialog_negative);
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder customView(int layoutRes, boolean wrapInScroll) {
            this.customViewRes = layoutRes;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public Builder adapter(ListAdapter adapter, ListCallback callback) {
            this.adapter = adapter;
            this.listCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /**
         * Builds the dialog, shows it and returns it.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
