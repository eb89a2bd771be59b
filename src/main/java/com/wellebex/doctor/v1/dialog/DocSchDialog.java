/*
 * Bottom-anchored dialog that lets the user pick one appointment slot from a doctor's schedule on
 * a scrolling wheel and hands the choice to a listener. The constructor stores the schedule
 * details and the slot list. onCreate styles the window and turns each SourceListRes into one
 * wheel label through parseDocSectionList, keeping each label's index equal to its entry's index.
 * When the order button is pressed, onClick maps the wheel's current position back to that index
 * in docSectionList. It passes the entry and the stored details to OnSelectDocSchListener. The
 * close button and touches outside only dismiss.
 */
package com.wellebex.doctor.v1.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.PixValue;
import com.wellebex.netbus.v1.response.schedule.SourceListRes;
import com.wellebex.ui.wheel.WheelVerticalView;
import com.wellebex.ui.wheel.adapters.ArrayWheelAdapter;
import com.wellebex.ui.wheel.listener.WheelChangedListener;
import com.wellebex.ui.wheel.listener.WheelClickedListener;
import com.wellebex.ui.wheel.listener.WheelScrollListener;

import java.util.List;

/**
 * 医生挂号排班对话框
 *
 */
public class DocSchDialog extends AlertDialog implements View.OnClickListener {
    private String docSchDate;//排班日期
    private String hosDistName;//院区名称
    private String clinicArea;//诊区
    private String clinicName;//'诊室',
    private String waitArea;// 候诊区',
    private long schId;//排班计划id',
    /**
     * Must be non-null, because parseDocSectionList calls size() on it in onCreate. Wheel labels
     * follow this list's order.
     */
    private List<SourceListRes> docSectionList;//排班列表
    private Double regFee;//挂号费用

    private WheelVerticalView docDialogWheelView;
    private ArrayWheelAdapter<CharSequence> docDialogSchAdapter;
    private OnSelectDocSchListener orderBtnClickListener;
    /**
     * Assigned only in onClick, when the order button is pressed.
     */
    private SourceListRes selectedDocPlan;//选择的分期，为null标识用户没有选择

    public DocSchDialog(Context context,
                        String docSchDate,
                        Double regFee,
                        String clinicName,
                        String clinicArea,
                        String waitArea,
                        long schId,
                        String hosDistName,
                        List<SourceListRes> docSectionList) {
        // Only stores the values; the views are built later in onCreate, and onClick reads the
        // stored fields back.
        super(context, R.style.WellebexStyleAlertDialog);
        this.docSchDate = docSchDate;
        this.regFee = regFee;
        this.clinicArea = clinicArea;
        this.clinicName = clinicName;
        this.waitArea = waitArea;
        this.schId = schId;
        this.hosDistName = hosDistName;
        this.docSectionList = docSectionList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellebex_dialog_doc_sch_v1);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //初始化 布局
        Window window = getWindow();
        // No decor padding, bottom gravity and a transparent background let the dialog's own
        // layout sit flush against the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.WellebexStyleAlertDialogAnims);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Half the screen height and the full width, e.g. a 1080x1920 display gives 1080 wide and
        // 960 high.
        lp.height = PixValue.m.heightPixels / 2;
        lp.width = PixValue.m.widthPixels;

        TextView schDateView = (TextView) findViewById(R.id.docDialogDateView);
        // Without a date the text view keeps the text its layout gives it.
        if (docSchDate != null) {
            schDateView.setText("挂号日期:  " + docSchDate);
        }

        View closeBtn = findViewById(R.id.docDialogCloseBtn);
        closeBtn.setOnClickListener(this);

        View orderBtn = findViewById(R.id.docDialogOrderView);
        orderBtn.setOnClickListener(this);

        docDialogWheelView = (WheelVerticalView) findViewById(R.id.docDialogWheelView);
        // One label per entry, index for index, which the lookup in onClick depends on.
        docDialogSchAdapter = new ArrayWheelAdapter<>(getContext(), parseDocSectionList(docSectionList));
        docDialogSchAdapter.setItemResource(R.layout.wellebex_item_dialog_text_v1);
        docDialogSchAdapter.setItemTextResource(R.id.docDialogTvItem);
        docDialogSchAdapter.setSelectedColor(getContext().getResources().getColor(R.color.wellebex_base_dialog_wheel_select));
        docDialogSchAdapter.setUnSelectedColor(getContext().getResources().getColor(R.color.wellebex_app_color_54_black));
        // The adapter and the wheel both start at item 0, so ordering without scrolling selects
        // the first slot.
        docDialogSchAdapter.setCurrentIndex(0);
        docDialogSchAdapter.setUseBoldText(true);
        docDialogWheelView.setViewAdapter(docDialogSchAdapter);
        docDialogWheelView.setCurrentItem(0);
        // Three rows of the wheel are visible at a time.
        docDialogWheelView.setVisibleItems(3);
        docDialogWheelView.addClickingListener(new WheelClickedListener());
        docDialogWheelView.addScrollingListener(new WheelScrollListener());
        docDialogWheelView.addChangingListener(new WheelChangedListener());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.docDialogCloseBtn) {
            dismiss();
        } else if (v.getId() == R.id.docDialogOrderView) {
            // The dialog closes first. The wheel's current position is then used directly as the
            // index into docSectionList.
            dismiss();
            selectedDocPlan = docSectionList.get(docDialogWheelView.getCurrentItem());
            // With no listener set, ordering only closes the dialog and records selectedDocPlan.
            if (orderBtnClickListener != null) {
                orderBtnClickListener.onSelect(
                        docSchDate,
                        regFee,
                        clinicName,
                        clinicArea,
                        waitArea,
                        schId,
                        hosDistName,
                        selectedDocPlan);
            }
        }
    }

    /**
     * 设置点击事件监听
     */
    public void setOrderBtnClickListener(OnSelectDocSchListener orderBtnClickListener) {
        this.orderBtnClickListener = orderBtnClickListener;
    }

    /**
     * 对docSectionList进行解析，生成文字列表
     */
    private CharSequence[] parseDocSectionList(List<SourceListRes> docSectionList) {
        CharSequence[] result = new CharSequence[docSectionList.size()];
        for (int i = 0; i < docSectionList.size(); i++) {
            SourceListRes source = docSectionList.get(i);
            StringBuffer sb = new StringBuffer();
            // Example: takeIndex 5, start "08:00", end "08:30" and 3 remaining give "5号
            // 08:00-08:30  剩余3个". With a start time only, it gives "5号  08:00".
            if (source.getTakeIndex() != null) {
                sb.append(source.getTakeIndex()).append("号");
            }
            // The time part is the start alone, the end alone, or "start-end" when both are
            // present. When both are blank no time is added.
            if (!Handler_String.isBlank(source.getExpectStime()) && Handler_String.isBlank(source.getExpectEtime())) {
                sb.append("  ").append(source.getExpectStime());
            } else if (Handler_String.isBlank(source.getExpectStime()) && !Handler_String.isBlank(source.getExpectEtime())) {
                sb.append("  ").append(source.getExpectEtime());
            } else if (!Handler_String.isBlank(source.getExpectStime()) && !Handler_String.isBlank(source.getExpectEtime())) {
                sb.append("  ").append(source.getExpectStime()).append("-").append(source.getExpectEtime());
            }
            if (source.getTimeRemainNo() != null) {
                sb.append("  剩余").append(source.getTimeRemainNo()).append("个");
            }
            // If the index, times and remaining count are all missing, the label is an empty
            // string. Without an index the label begins with the two-space separator.
            result[i] = sb.toString();
        }
        return result;
    }

    /**
     * Receives the constructor's values unchanged plus the entry at the wheel's position.
     */
    public interface OnSelectDocSchListener {
        void onSelect(String docSchDate, Double regFee, String clinicName, String clinicArea, String waitArea, long schId, String hosDistName, SourceListRes selectedSourceInfo);
    }
}
