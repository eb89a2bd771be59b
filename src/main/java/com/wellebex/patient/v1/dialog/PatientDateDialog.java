/*
 * Bottom dialog with three wheels for picking a year, month and day, reported through
 * IPatientChildAddListener. onCreate sizes the window to full width and half the screen height and
 * wires the cancel and OK buttons. initWheelView then fills the year wheel with the current year
 * and the 17 years before it, and fills the month wheel from a string array. The chosen year,
 * month and day are kept as their display labels, each ending in one unit character. Whenever the
 * year or month changes, updateDays strips that character, asks Handler_Time for the month length
 * and rebuilds the day wheel. OK passes the three labels as they are to the listener.
 */
package com.wellebex.patient.v1.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.core.util.PixValue;
import com.wellebex.patient.v1.adapter.PatientWheelAdapter;
import com.wellebex.patient.v1.listener.IPatientChildAddListener;
import com.wellebex.ui.wheel.AbstractWheel;
import com.wellebex.ui.wheel.OnWheelChangedListener;
import com.wellebex.ui.wheel.OnWheelClickedListener;
import com.wellebex.ui.wheel.WheelVerticalView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PatientDateDialog extends AlertDialog {

    /**
     * Used for resources and for the wheel adapters after construction.
     */
    private Context mContext;

    /**
     * These hold the wheel labels as displayed, suffix included, not numbers; for example, the
     * month might be "5月".
     */
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;

    /**
     * May be null; OK then only dismisses the dialog without reporting anything.
     */
    private IPatientChildAddListener mListener;

    //以下是控件定义
    private TextView patDialogCancel;
    private TextView patDialogOK;
    private WheelVerticalView patDialogWVOne;
    private WheelVerticalView patDialogWVTwo;
    private WheelVerticalView patDialogWVThree;

    //Dialog的构造函数  参数context是一个上下文；mIPatientChildAddWindowListener接收选中的日期
    public PatientDateDialog(Context context, IPatientChildAddListener mIPatientChildAddWindowListener) {
        //使用对话框主题调用父类构造函数
        super(context, R.style.WellebexStyleAlertDialog);
        mContext = context;
        this.mListener = mIPatientChildAddWindowListener;
    }

    //实例化函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wellebex_dialog_patient_wheel_v1);
        // Back or a touch outside closes the dialog without calling the listener; only OK reports
        // a date.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //定义窗口显示的时间轴，即窗口打开和窗口关闭时的动画效果
        window.setWindowAnimations(R.style.WellebexStyleAlertDialogAnims);
        //获取窗口布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        //高度为屏幕高度的1/2
        lp.height = PixValue.m.heightPixels / 2;
        //宽度为屏幕宽度
        lp.width = PixValue.m.widthPixels;

        //定义控件
        patDialogCancel = (TextView) findViewById(R.id.patDialogCancel);
        patDialogOK = (TextView) findViewById(R.id.patDialogOK);
        patDialogWVOne = (WheelVerticalView) findViewById(R.id.patDialogWVOne);
        patDialogWVTwo = (WheelVerticalView) findViewById(R.id.patDialogWVTwo);
        patDialogWVThree = (WheelVerticalView) findViewById(R.id.patDialogWVThree);
        patDialogWVThree.setVisibility(View.VISIBLE);

        patDialogCancel.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                dismiss();
            }
        });
        patDialogOK.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Reports the current labels. Until a wheel moves, these are the defaults set in
                // initWheelView.
                if (mListener != null)
                {
                    mListener.onDateSelectResult(selectedYear, selectedMonth, selectedDay);
                }
                dismiss();
            }
        });
        initWheelView();
    }

    private void initWheelView() {
        try {
            //定义两个集合
            List<String> yearList = new ArrayList<String>(18);
            List<String> monthList = new ArrayList<String>(12);

            //获取现在的年份
            int nowYear = Calendar.getInstance().get(Calendar.YEAR);
            //给yearList加入年份数据
            for (int i = 0; i < 18; i++) {
                yearList.add(String.valueOf(nowYear - i) + "年");
            }
            //从String里面读取月份数组
            String[] monthArray = mContext.getResources().getStringArray(R.array.wellebex_patient_month_array);
            //如果月份数组读取失败，即monthArray == null
            if (monthArray == null) {
                //给monthList加入月份数据
                for (int i = 0; i < 12; i++) {
                    monthList.add((i + 1) + "月");
                }
            } else//如果月份数组读取成功
            {
                //给monthList加入月份数据
                for (int i = 0; i < monthArray.length; i++) {
                    monthList.add(monthArray[i]);
                }
            }

            // 获取当前默认选中的年、月、日字符串。
            selectedYear = yearList.get(0);
            selectedMonth = monthList.get(0);
            selectedDay = "1" + "日";

            //设置年份滚轮的适配器
            PatientWheelAdapter yearAdapter = new PatientWheelAdapter(mContext, yearList);
            //设置月份滚轮的适配器
            PatientWheelAdapter monthAdapter = new PatientWheelAdapter(mContext, monthList);

            //绑定年份适配器
            patDialogWVOne.setCurrentItem(0);
            patDialogWVOne.setVisibleItems(5);
            patDialogWVOne.setViewAdapter(yearAdapter);
            //点击事件监听
            patDialogWVOne.addClickingListener(new OnWheelClickedListener() {
                @Override
                public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                    // Tapping an item plays a click sound and moves the wheel to that item with
                    // animation.
                    wheel.playSoundEffect(SoundEffectConstants.CLICK);
                    wheel.setCurrentItem(itemIndex, true);
                }
            });
            //滚轮滑动事件监听
            patDialogWVOne.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    // Reads the label back from the wheel's own adapter and ignores null text.
                    // After storing the label, updateDays recomputes the day list so the day count
                    // follows the new year.
                    if (wheel.getViewAdapter() instanceof PatientWheelAdapter) {
                        PatientWheelAdapter mAdapter = (PatientWheelAdapter) wheel.getViewAdapter();
                        if (mAdapter.getItemText(wheel.getCurrentItem()) != null) {
                            selectedYear = mAdapter.getItemText(wheel.getCurrentItem()).toString();
                            //设置天数的适配器（注意在此位置设置，则在选完年份之后更新天数的适配器）
                            updateDays();
                        }
                    }
                }
            });

            //绑定月份适配器
            patDialogWVTwo.setCurrentItem(0);
            patDialogWVTwo.setVisibleItems(5);
            patDialogWVTwo.setViewAdapter(monthAdapter);
            //点击事件监听
            patDialogWVTwo.addClickingListener(new OnWheelClickedListener() {
                @Override
                public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                    wheel.playSoundEffect(SoundEffectConstants.CLICK);
                    wheel.setCurrentItem(itemIndex, true);
                }
            });
            //滚轮滑动事件监听
            patDialogWVTwo.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    // Same pattern as the year wheel: store the month label, then rebuild the days
                    // for the new month.
                    if (wheel.getViewAdapter() instanceof PatientWheelAdapter) {
                        PatientWheelAdapter mAdapter = (PatientWheelAdapter) wheel.getViewAdapter();
                        if (mAdapter.getItemText(wheel.getCurrentItem()) != null) {
                            //给当前选中值赋值
                            selectedMonth = mAdapter.getItemText(wheel.getCurrentItem()).toString();
                            //设置天数的适配器（注意在此位置设置，则在选完月份之后更新天数的适配器）
                            updateDays();
                        }
                    }
                }
            });
            //设置天数的适配器
            updateDays();
        } catch (Exception e) {
            // Any exception during setup is only logged, and the wheels may be left partly filled.
            Ioc.getIoc().getLogger().e(e);
        }
    }

    private void updateDays() {
        int days;
        //给天数赋值
        if (selectedYear != null && selectedMonth != null) {
            Handler_Time timeHandler = Handler_Time.getInstance(selectedYear.substring(0, selectedYear.length() - 1),
                    selectedMonth.substring(0, selectedMonth.length() - 1));
            //获取月份天数
            days = timeHandler.getMaxDayOfTheMonth();

            //定义集合
            List<String> dayList = new ArrayList<String>(days);
            // Builds labels from "1日" up to the day count; for example, a 30-day month gives 30
            // labels ending at "30日".
            for (int i = 0; i < days; i++) {
                dayList.add((i + 1) + "日");
            }
            //日数绑定适配器
            PatientWheelAdapter dayAdapter = new PatientWheelAdapter(mContext, dayList);

            // Each call installs a new adapter and moves the day wheel back to its first item.
            patDialogWVThree.setCurrentItem(0);
            patDialogWVThree.setVisibleItems(5);
            patDialogWVThree.setViewAdapter(dayAdapter);
            //点击事件监听
            patDialogWVThree.addClickingListener(new OnWheelClickedListener() {
                @Override
                public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                    wheel.playSoundEffect(SoundEffectConstants.CLICK);
                    wheel.setCurrentItem(itemIndex, true);
                }
            });
            //滚轮滑动事件监听
            patDialogWVThree.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    // Day changes only update selectedDay; no other wheel depends on them.
                    if (wheel.getViewAdapter() instanceof PatientWheelAdapter) {
                        PatientWheelAdapter mAdapter = (PatientWheelAdapter) wheel.getViewAdapter();
                        if (mAdapter.getItemText(wheel.getCurrentItem()) != null) {
                            //给当前选中值赋值
                            selectedDay = mAdapter.getItemText(wheel.getCurrentItem()).toString();
                        }
                    }
                }
            });
        }
    }
}
