/*
 * One-method callback that receives the chosen schedule entry together with its date text.
 */
package com.wellebex.doctor.v1.listener;

import com.wellebex.netbus.v1.response.schedule.ScheduleListRes;

/**
 * 点击排班的预约按钮
 */
public interface ISelectDocSchListener {
    void onSelectDocSch(ScheduleListRes scheduleInfo, String dateInfo);
}
