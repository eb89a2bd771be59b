/*
 * Binds one schedule entry to a list row: a date line, an optional level label, the registration
 * fee, and a booking button whose text, color, visibility and click handler depend on the entry's
 * state and number counts. createView must run before showData, since it looks up the views that
 * showData fills. An enabled button wraps the entry and the row's date text in
 * DocSchItemClickListener, which forwards them to the ISelectDocSchListener given at construction.
 */
package com.wellebex.doctor.v1.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.view.RoundCornerButton;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.doctor.v1.listener.ISelectDocSchListener;
import com.wellebex.netbus.v1.request.ScheduleRequestManager;
import com.wellebex.netbus.v1.response.schedule.ScheduleListRes;

import java.text.NumberFormat;

/**
 * Listview通用Holder类 排班信息
 */
public class DocSchListViewHolder extends ViewHolderBase<ScheduleListRes> {

    private TextView docSchDateView;
    private TextView docSchTypeView;
    private TextView docSchCostView;
    private RoundCornerButton docSchOrderView;
    /**
     * Receives button taps; when it is null, taps do nothing.
     */
    private ISelectDocSchListener mListener;

    public DocSchListViewHolder(ISelectDocSchListener listener) {
        this.mListener = listener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        final View convertView = layoutInflater.inflate(R.layout.wellebex_item_doc_sch_v1, null);
        docSchDateView = (TextView) convertView.findViewById(R.id.docSchDateView);
        docSchTypeView = (TextView) convertView.findViewById(R.id.docSchTypeView);
        docSchCostView = (TextView) convertView.findViewById(R.id.docSchCostView);
        docSchOrderView = (RoundCornerButton) convertView.findViewById(R.id.docSchOrderView);
        return convertView;
    }

    @Override
    public void showData(int position, final ScheduleListRes itemData, View convertView) {
        try {
            // Formats as month-day, a space, the weekday and the day-type name. If parsing or
            // formatting throws, the catch builds the line from the raw date, week type and
            // matched day-type name, skipping null parts.
            Handler_Time date = Handler_Time.getInstance(itemData.getSchDate());
            docSchDateView.setText(new StringBuffer(date.getMonthStr()).append("-").append(date.getDayStr()).append(" ").append(date.getDayOfWeekStr()).append(ScheduleRequestManager.DayTypeEnum.nameOf(itemData.getDayType())).toString());
        } catch (Exception e) {
            StringBuffer schDataInfo = new StringBuffer();
            if (itemData.getSchDate() != null) {
                schDataInfo.append(itemData.getSchDate());
            }
            if (itemData.getWeekType() != null) {
                schDataInfo.append(" ");
                schDataInfo.append(itemData.getWeekType());
            }
            if (itemData.getDayType() != null) {
                schDataInfo.append(" ");
                // Only the five known day-type codes add a name; any other code leaves just the
                // trailing space.
                if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.AM.getCode())) {
                    schDataInfo.append(ScheduleRequestManager.DayTypeEnum.AM.getName());
                } else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.NOON.getCode())) {
                    schDataInfo.append(ScheduleRequestManager.DayTypeEnum.NOON.getName());
                } else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.PM.getCode())) {
                    schDataInfo.append(ScheduleRequestManager.DayTypeEnum.PM.getName());
                } else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.NIGHT.getCode())) {
                    schDataInfo.append(ScheduleRequestManager.DayTypeEnum.NIGHT.getName());
                } else if (itemData.getDayType().equals(ScheduleRequestManager.DayTypeEnum.DAY.getCode())) {
                    schDataInfo.append(ScheduleRequestManager.DayTypeEnum.DAY.getName());
                }
            }
            docSchDateView.setText(schDataInfo.toString());
        }
        // The level text is set even when hidden, so a blank level also replaces the text the view
        // held before.
        if (Handler_String.isBlank(itemData.getSchLevel())) {
            docSchTypeView.setVisibility(View.GONE);
        } else {
            docSchTypeView.setVisibility(View.VISIBLE);
        }
        docSchTypeView.setText(itemData.getSchLevel());
        if (itemData.getRegFee() != null) {
            try {
                // Uses the default locale's number format fixed at two decimals, e.g. 12.5 becomes
                // "12.50" shown after the yen sign; a null fee or a formatting error leaves the
                // text empty.
                NumberFormat nbf = NumberFormat.getNumberInstance();
                nbf.setMaximumFractionDigits(2);
                nbf.setMinimumFractionDigits(2);
                String cost = nbf.format(itemData.getRegFee());
                docSchCostView.setText(new StringBuffer().append("￥").append(cost).toString());
            } catch (Exception e) {
                docSchCostView.setText("");
            }
        } else {
            docSchCostView.setText("");
        }
        //设置按钮状态
        docSchOrderView.setEnabled(false);
        docSchOrderView.setOnClickListener(null);
        docSchOrderView.getButtonTextView().setMinEms(2);
        // A non-blank state text from the server overrides the computed labels, and the button is
        // clickable only when state is 1.
        if (!Handler_String.isBlank(itemData.getStateShown())) {
            //有自定义文案
            docSchOrderView.setButtonText(itemData.getStateShown());
            docSchOrderView.getButtonTextView().setMinEms(4);
            docSchOrderView.setVisibility(View.VISIBLE);
            if (itemData.getState() != null && itemData.getState() == 1) {
                //文案应用于正常排班
                docSchOrderView.setCardBackgroundColor(getResColor(R.color.wellebex_doc_sch_appoint_btn_normal));
                docSchOrderView.setEnabled(true);
                docSchOrderView.setOnClickListener(new DocSchItemClickListener(itemData, docSchDateView.getText().toString()));
            } else {
                //文案应用于停诊等特殊排班
                docSchOrderView.setCardBackgroundColor(getResColor(R.color.wellebex_doc_sch_appoint_btn_disable));
            }
        } else {
            //没有自定义文案，即处理医院排班
            if (itemData.getState() != null) {
                // State 1 is bookable, state 0 shows the stopped label on a disabled button, and
                // any other value hides the button while keeping its space; a null state hides it
                // too.
                docSchOrderView.setVisibility(View.VISIBLE);
                if (itemData.getState() == 1) {
                    // A null or negative total count hides the button, a known remaining count of
                    // 0 or less shows the full label on a disabled button, and otherwise the
                    // button is enabled.
                    if (itemData.getResNo() == null || itemData.getResNo() < 0) {
                        //医院未开放预约
                        docSchOrderView.setVisibility(View.INVISIBLE);
                    } else {
                        if (itemData.getRemainNo() != null && itemData.getRemainNo() <= 0) {
                            //排班满号
                            docSchOrderView.setButtonText(getResString(R.string.wellebex_doc_sch_item_full_hint));
                            docSchOrderView.setCardBackgroundColor(getResColor(R.color.wellebex_doc_sch_appoint_btn_disable));
                        } else {
                            //排班未满号
                            docSchOrderView.setCardBackgroundColor(getResColor(R.color.wellebex_doc_sch_appoint_btn_normal));
                            if (itemData.getRemainNo() == null) {
                                docSchOrderView.setButtonText(getResString(R.string.wellebex_doc_sch_item_remain_hint));
                            } else {
                                // With resNo 20 and remainNo 5, the two-number label shows 20 and
                                // 5 at a wider minimum width; with resNo 3 and remainNo 5, the
                                // single-number label shows 5. A null remainNo uses the plain
                                // remaining label.
                                if (itemData.getResNo() >= itemData.getRemainNo()) {
                                    //总号源数不小于剩余号源数
                                    docSchOrderView.setButtonText(getResString(R.string.wellebex_doc_sch_item_order_all_hint, itemData.getResNo(), itemData.getRemainNo()));
                                    docSchOrderView.getButtonTextView().setMinEms(4);
                                } else {
                                    docSchOrderView.setButtonText(getResString(R.string.wellebex_doc_sch_item_order_res_hint, itemData.getRemainNo()));
                                }
                            }
                            docSchOrderView.setEnabled(true);
                            // The date text captured here is what onSelectDocSch receives as
                            // dateInfo, and the fragment uses it as the registration date.
                            docSchOrderView.setOnClickListener(new DocSchItemClickListener(itemData, docSchDateView.getText().toString()));
                        }
                    }
                } else if (itemData.getState() == 0) {
                    //停诊
                    docSchOrderView.setButtonText(getResString(R.string.wellebex_doc_sch_item_stop_hint));
                    docSchOrderView.setCardBackgroundColor(getResColor(R.color.wellebex_doc_sch_appoint_btn_disable));
                } else {
                    docSchOrderView.setVisibility(View.INVISIBLE);
                }
            } else {
                docSchOrderView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the entry and the date string fixed at bind time, so a tap reports the item the row
     * showed when it was bound.
     */
    private class DocSchItemClickListener extends OnClickEffectiveListener {

        private ScheduleListRes itemData;
        private String dateInfo;

        public DocSchItemClickListener(ScheduleListRes itemData, String dateInfo) {
            this.itemData = itemData;
            this.dateInfo = dateInfo;
        }

        @Override
        public void onClickEffective(View v) {
            if (mListener != null) {
                mListener.onSelectDocSch(itemData, dateInfo);
            }
        }
    }

    /**
     * Reads through the application from Ioc; any exception yields null, which is then passed to
     * setButtonText.
     */
    private String getResString(int resid) {
        String s = null;
        try {
            s = Ioc.getIoc().getApplication().getResources().getString(resid);
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * Same lookup with format arguments, such as the total and remaining counts.
     */
    private String getResString(int resid, Object... args) {
        String s = null;
        try {
            s = Ioc.getIoc().getApplication().getResources().getString(resid, args);
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * Returns 0 when the lookup throws.
     */
    private int getResColor(int resid) {
        int color = 0;
        try {
            color = Ioc.getIoc().getApplication().getResources().getColor(resid);
        } catch (Exception ignored) {
        }
        return color;
    }
}
