/*
 * Callbacks asking the host to make a card the default or to remove that flag.
 */
package com.wellebex.patient.v1.listener;

import com.wellebex.netbus.v1.response.patient.PatientCardListRes;

/**
 * 设置/取消默认就诊卡
 */
public interface IPatientSetDefaultListener {
    void setDefault(PatientCardListRes card);

    void cancelDefault(PatientCardListRes card);
}
