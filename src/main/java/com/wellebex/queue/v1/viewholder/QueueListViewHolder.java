/*
 * Fills one queue list row: createView inflates the layout once and wires the remind button, while
 * showData binds each new row item and keeps it in item so the button acts on the row currently
 * shown. The button calls delQueue when a reminder is set and addQueue otherwise. The helpers turn
 * null texts into empty strings or a dash so the formats never show "null".
 */
package com.wellebex.queue.v1.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.netbus.v1.response.queue.QueRecordVo;
import com.wellebex.netbus.v1.response.queue.QueueListRes;
import com.wellebex.queue.v1.listener.IQueueStatusChangeListener;

/**
 * 排队行: 科室医生、地点、当前叫号、就诊人的号与状态、前面人数、就诊说明; 已设提醒时显示提醒方式,
 * 按钮添加或取消提醒
 */
public class QueueListViewHolder extends ViewHolderBase<QueueListRes> {
    private final Context context;
    private final IQueueStatusChangeListener listener;
    private TextView queueTvItemTitle;
    private TextView queueTvItemLocation;
    private TextView queueTvItemCurrent;
    private TextView queueTvItemMine;
    private TextView queueTvItemBefore;
    private TextView queueTvItemDesc;
    private TextView queueTvItemNotify;
    private TextView queueBtnItemRemind;
    /**
     * Row last bound by showData; the click handler reads it, so showData must run before the
     * button can be pressed.
     */
    private QueueListRes item;

    public QueueListViewHolder(Context context, IQueueStatusChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // Inflated without a parent; the found views are kept in fields and reused by every
        // showData call.
        View view = layoutInflater.inflate(R.layout.wellebex_item_queue_list_v1, null);
        queueTvItemTitle = view.findViewById(R.id.queueTvItemTitle);
        queueTvItemLocation = view.findViewById(R.id.queueTvItemLocation);
        queueTvItemCurrent = view.findViewById(R.id.queueTvItemCurrent);
        queueTvItemMine = view.findViewById(R.id.queueTvItemMine);
        queueTvItemBefore = view.findViewById(R.id.queueTvItemBefore);
        queueTvItemDesc = view.findViewById(R.id.queueTvItemDesc);
        queueTvItemNotify = view.findViewById(R.id.queueTvItemNotify);
        queueBtnItemRemind = view.findViewById(R.id.queueBtnItemRemind);
        queueBtnItemRemind.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Decides by the item's queued flag at click time: cancel when queued, otherwise
                // add with the people-ahead count.
                if (item.getIsQueued()) {
                    listener.delQueue(item.getShId(), item.getSeqId());
                } else {
                    listener.addQueue(item.getShId(), item.getSeqId(), item.getBeforeTeamNum());
                }
            }
        });
        return view;
    }

    @Override
    public void showData(int position, QueueListRes itemData, View convertView) {
        item = itemData;
        // A null department, doctor or type becomes an empty string in the title.
        queueTvItemTitle.setText(context.getString(R.string.wellebex_queue_item_title, text(itemData.getDeptName()),
                text(itemData.getDocName()), text(itemData.getSchType())));
        queueTvItemLocation.setText(context.getString(R.string.wellebex_queue_item_location,
                text(itemData.getLocation()), text(itemData.getIntervalTime())));
        // A missing current record shows "-".
        queueTvItemCurrent.setText(context.getString(R.string.wellebex_queue_item_current, num(itemData.getCurrentRecord())));
        QueRecordVo mine = itemData.getPatientRecord();
        // With no patient record, the number shows "-" and the status is empty.
        queueTvItemMine.setText(context.getString(R.string.wellebex_queue_item_mine, num(mine),
                mine == null ? "" : text(mine.getQueueStatusDesc())));
        // The people-ahead count goes into the format as an int.
        queueTvItemBefore.setText(context.getString(R.string.wellebex_queue_item_before, itemData.getBeforeTeamNum()));
        // The visit description row hides when the text is blank.
        show(queueTvItemDesc, itemData.getVisitDesc());
        QueRecordVo notify = itemData.getNotifyRecord();
        // The reminder line only appears for queued items; otherwise the null text hides it.
        show(queueTvItemNotify, itemData.getIsQueued() ? context.getString(R.string.wellebex_queue_item_notify,
                notify == null ? "" : text(notify.getQueueStatusDesc())) : null);
        // The label switches between cancel and add to match the branch the click will take.
        queueBtnItemRemind.setText(itemData.getIsQueued() ? R.string.wellebex_queue_item_remind_cancel
                : R.string.wellebex_queue_item_remind_add);
    }

    /**
     * Hides the view when the text is blank, so empty rows take no space.
     */
    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(Handler_String.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A dash for a missing record, else its show number, or empty when that is null.
     */
    private static String num(QueRecordVo record) {
        return record == null ? "-" : text(record.getShowNum());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
