/*
 * Bottom-anchored dialog showing one to three vertical wheels, each driven by the adapter at the
 * same position in the list given to setAdapterList. setAdapterList must be called before the
 * dialog is first shown, because onCreate attaches the adapters only once. onCreate binds all
 * three wheel views, hides those at index count or above, and sets each wheel's starting item from
 * the parsed selected strings. Tapping an item scrolls its wheel there, and any change calls
 * onWheelChanged with that wheel's index. OK collects each visible wheel's current index as a
 * string, passes it through onConfirmed to the listener along with which, then dismisses.
 */
package com.wellebex.bridge.wigdet.multiWheelDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.wellebex.R;
import com.wellebex.bridge.wigdet.multiWheelDialog.adapter.base.MultiWheelBaseAdapter;
import com.wellebex.bridge.wigdet.multiWheelDialog.listener.IWheelDialogSelectListener;
import com.wellebex.core.util.PixValue;
import com.wellebex.ui.wheel.WheelVerticalView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部多滚轮选择框(1到3个滚轮): 第i个滚轮显示第i个适配器, 从selected[i]的下标起; 轻点条目滚到该条目,
 * 确定时回调各滚轮选中的下标
 */
public class MultiWheelDialog<T> extends AlertDialog {
    private static final int[] WHEEL_IDS = {R.id.patDialogWVOne, R.id.patDialogWVTwo, R.id.patDialogWVThree};
    protected final WheelVerticalView[] wheels = new WheelVerticalView[WHEEL_IDS.length];
    /**
     * Starting indexes as decimal strings, one per wheel; a null array, a short array or a null
     * entry starts that wheel at index 0.
     */
    private final String[] selected;
    private final IWheelDialogSelectListener listener;
    private final int count;
    /**
     * Passed back unchanged to the listener with each confirm.
     */
    private final String which;
    private List<MultiWheelBaseAdapter<T>> adapterList = new ArrayList<MultiWheelBaseAdapter<T>>();

    public MultiWheelDialog(Context context, String[] selected, IWheelDialogSelectListener listener, int count, String which) {
        super(context, R.style.WellebexStyleAlertDialog);
        this.selected = selected;
        this.listener = listener;
        // Clamped to the range 1 to 3, so 0 becomes 1 and 5 becomes 3, and the OK loop never
        // indexes past the wheels array.
        this.count = Math.max(1, Math.min(count, WHEEL_IDS.length));
        this.which = which;
    }

    public void setAdapterList(List<MultiWheelBaseAdapter<T>> adapterList) {
        this.adapterList = adapterList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellebex_dialog_patient_wheel_v1);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.WellebexStyleAlertDialogAnims);
        window.setLayout(PixValue.m.widthPixels, PixValue.m.heightPixels / 2);
        for (int i = 0; i < wheels.length; i++) {
            // Copied into a final local so the changing-listener lambda can capture this wheel's
            // index.
            final int index = i;
            wheels[i] = (WheelVerticalView) findViewById(WHEEL_IDS[i]);
            // All three views are looked up and given listeners, but wheels at index count or
            // higher are hidden.
            wheels[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
            // Wheels with no adapter at their position keep none, and OK then reports null for
            // them.
            if (i < adapterList.size()) {
                wheels[i].setViewAdapter(adapterList.get(i));
                // Integer.parseInt throws NumberFormatException if a selected entry is not a plain
                // integer.
                wheels[i].setCurrentItem(selected == null || i >= selected.length || selected[i] == null
                        ? 0 : Integer.parseInt(selected[i]));
            }
            wheels[i].addClickingListener((wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true));
            wheels[i].addChangingListener((wheel, oldValue, newValue) -> onWheelChanged(index));
        }
        findViewById(R.id.patDialogCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.patDialogOK).setOnClickListener(v -> {
            String[] data = new String[count];
            for (int i = 0; i < count; i++) {
                // Example: with count 2, wheel one on item 3 and wheel two with an empty adapter,
                // data becomes {"3", null}.
                boolean empty = wheels[i].getViewAdapter() == null || wheels[i].getViewAdapter().getItemsCount() == 0;
                data[i] = empty ? null : String.valueOf(wheels[i].getCurrentItem());
            }
            onConfirmed(data);
            dismiss();
        });
    }

    /** 第index个滚轮的当前条目变了 */
    protected void onWheelChanged(int index) {
    }

    /** 确定: 交给监听 */
    protected void onConfirmed(String[] data) {
        if (listener != null) {
            listener.onConfirmed(which, data);
        }
    }

    /** 第index个滚轮当前条目的文字, 无条目时为null */
    protected String getSelectedText(int index) {
        // The cast assumes the adapter came from setAdapterList; getItemText returns null for an
        // index outside the data, which yields null here.
        CharSequence text = wheels[index].getViewAdapter() == null ? null
                : ((MultiWheelBaseAdapter<?>) wheels[index].getViewAdapter()).getItemText(wheels[index].getCurrentItem());
        return text == null ? null : text.toString();
    }
}
