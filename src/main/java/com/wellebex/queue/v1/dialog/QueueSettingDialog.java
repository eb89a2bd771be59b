/*
 * Asks whether queue reminders should ring or vibrate: the dialog is built from a Builder with a
 * custom toggle layout, both toggles start off, and the positive button reads them and hands them
 * with the queue ids to the listener.
 */
package com.wellebex.queue.v1.dialog;

import android.content.Context;

import com.wellebex.R;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.switchbtn.ToggleButton;

/**
 * 叫号提醒设置: 选择响铃、振动, 确定后交给IQueueSettingListener
 */
public class QueueSettingDialog extends MaterialDialog {

    public interface IQueueSettingListener {
        void addQueueSetting(boolean isVoice, boolean isVibrate, String shId, String seqId, String beforeTeamNum);
    }

    public QueueSettingDialog(Context context, final String shId, final String seqId, final int beforeTeamNum,
                              final IQueueSettingListener listener) {
        // The content string is formatted with the number of people ahead.
        super(new Builder(context).title(R.string.wellebex_queue_setting_title)
                .content(context.getString(R.string.wellebex_queue_setting_content, beforeTeamNum))
                .customView(R.layout.wellebex_dialog_queue_setting_v1, false)
                .positiveText(R.string.wellebex_queue_setting_positive).negativeText(R.string.wellebex_queue_setting_negative)
                .callback(new ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Called only from the positive button; the people-ahead count is passed
                        // on as a string.
                        listener.addQueueSetting(isOn(dialog, R.id.queueTbSettingVoice), isOn(dialog, R.id.queueTbSettingVibrate),
                                shId, seqId, String.valueOf(beforeTeamNum));
                    }
                }));
        ((ToggleButton) getCustomView().findViewById(R.id.queueTbSettingVoice)).setToggleOn(false);
        ((ToggleButton) getCustomView().findViewById(R.id.queueTbSettingVibrate)).setToggleOn(false);
    }

    /**
     * Reads one toggle from the dialog's custom view by id, so that id must belong to a
     * ToggleButton in the layout.
     */
    private static boolean isOn(MaterialDialog dialog, int id) {
        return ((ToggleButton) dialog.getCustomView().findViewById(id)).isToggleOn();
    }
}
