/*
 * A TextView that works as a drop-down. A click builds a fresh ListView over the adapter inside a
 * focusable PopupWindow, sized to this view's width or the screen width and capped by
 * listMaxHeight. Choosing an item writes its toString into the text, dismisses the popup and
 * forwards the click to the listener. The setters only affect the next popup shown. When
 * animeArrow is on, the end compound drawable is wrapped in a RotateDrawable and animated by level
 * on open and on dismiss.
 */
package com.wellebex.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.util.PixValue;

/**
 * 下拉选择: 点击后在下方(或上方)弹出列表, 选中项的文字显示在自身并回调监听; 右侧箭头可随展开翻转
 */
public class CustomSpinnper extends TextView {
    private ListAdapter adapter;
    private OnItemSeletedListener listener;
    private PopupWindow popupWindow;
    private boolean showListDown = true;
    private boolean showWholeWidth;
    private boolean animeArrow;
    private int listMaxHeight;

    public CustomSpinnper(Context context) {
        this(context, null);
    }

    public CustomSpinnper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every click tries to open the popup; initPopupWindow is public too, so callers can also
        // open it from code.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });
    }

    /** true时列表在下方弹出, 否则在上方 */
    public void setShowListDown(boolean showListDown) {
        this.showListDown = showListDown;
    }

    /** true时列表与屏幕同宽, 否则与自身同宽 */
    public void setShowWholeWidth(boolean showWholeWidth) {
        this.showWholeWidth = showWholeWidth;
    }

    /** true时展开列表把右侧箭头翻转180度, 收起时转回 */
    public void setAnimeArrow(boolean animeArrow) {
        this.animeArrow = animeArrow;
    }

    /** 列表最大高度, 像素; 0为不限 */
    public void setListMaxHeight(int listMaxHeight) {
        this.listMaxHeight = listMaxHeight;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemSeletedListener listener) {
        this.listener = listener;
    }

    /** 弹出列表; 没有数据时不弹 */
    public void initPopupWindow() {
        // Nothing happens with no adapter, an empty adapter or a popup already showing, so
        // repeated clicks don't stack popups.
        if (adapter == null || adapter.getCount() == 0 || (popupWindow != null && popupWindow.isShowing())) {
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(getContext().getColor(R.color.wellebex_app_color_divider)));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                // A null item clears the text instead of showing the word null.
                setText(item == null ? "" : item.toString());
                // Dismissing fires the dismiss listener, which turns the arrow back before the
                // selection callback runs.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemSeleted(parent, view, position, id);
                }
            }
        });

        // getWidth is 0 until this view has been laid out, so the list width is meaningful only
        // after layout.
        int width = showWholeWidth ? PixValue.width() : getWidth();
        // With listMaxHeight positive, the AT_MOST spec caps the measured height. For example, ten
        // 48px rows with 1px dividers need 489px, so a cap of 300 gives a 300px popup and the list
        // scrolls.
        listView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), listMaxHeight > 0
                ? MeasureSpec.makeMeasureSpec(listMaxHeight, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = listView.getMeasuredHeight();

        // The true flag makes the popup focusable, so it takes touches and the back key.
        popupWindow = new PopupWindow(listView, width, height, true);
        // A background drawable is set because older platform versions only dismiss on an outside
        // touch or back press when the popup has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getContext().getColor(R.color.wellebex_app_color_white)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(false);
            }
        });
        // With the whole-width list, shifting left by this view's screen x lines the popup up with
        // the screen's left edge. For example, a view at x=120 gets xoff -120.
        int xoff = showWholeWidth ? -getLocationX() : 0;
        // By default the popup sits just below this view. Showing it above moves it up by the view
        // height plus the list height; a 40px view and a 300px list give yoff -340, so the list's
        // bottom meets the view's top.
        int yoff = showListDown ? 0 : -(getHeight() + height);
        popupWindow.showAsDropDown(this, xoff, yoff);
        rotateArrow(true);
    }

    /**
     * Left edge of this view in screen pixels.
     */
    private int getLocationX() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[0];
    }

    private void rotateArrow(boolean open) {
        if (!animeArrow) {
            return;
        }
        // Index 2 of the relative compound drawables is the end drawable, which is treated as the
        // arrow.
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable arrow = drawables[2];
        if (arrow == null) {
            return;
        }
        // On the first call the arrow is replaced by a RotateDrawable spanning 0 to 180 degrees
        // with the same bounds. Later calls find the wrapper already in place and reuse it.
        if (!(arrow instanceof RotateDrawable)) {
            RotateDrawable rotate = new RotateDrawable();
            rotate.setDrawable(arrow);
            rotate.setFromDegrees(0f);
            rotate.setToDegrees(180f);
            rotate.setBounds(arrow.getBounds());
            setCompoundDrawablesRelative(drawables[0], drawables[1], rotate, drawables[3]);
            arrow = rotate;
        }
        final Drawable rotate = arrow;
        // RotateDrawable maps levels 0 to 10000 onto its from and to degrees. Animating from the
        // current level to 10000 or to 0 therefore turns the arrow to 180 degrees or back to 0
        // over 200ms, starting from wherever the level currently is.
        ValueAnimator animator = ValueAnimator.ofInt(rotate.getLevel(), open ? 10000 : 0).setDuration(200);
        animator.addUpdateListener(a -> rotate.setLevel((Integer) a.getAnimatedValue()));
        animator.start();
    }

    /** 选中监听 */
    public interface OnItemSeletedListener {
        void onItemSeleted(AdapterView<?> parent, View view, int position, long id);
    }
}
