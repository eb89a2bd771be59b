package com.wellebex.patient.v1.listener;

import com.wellebex.netbus.v1.config.db.SysEnumDB;

/**
 * 添加就诊人时各选择框的结果回调
 */
public interface IPatientChildAddListener {
    /** 关系及是否有身份证 */
    void onRelationSelect(SysEnumDB selectedRelation, String selectedHasID);

    /** 日期, 带单位, 如 2016年、8月、17日 */
    void onDateSelectResult(String selectedYear, String selectedMonth, String selectedDay);

    /** 性别编码, -1为未选 */
    void onSexSelected(int sex);
}
