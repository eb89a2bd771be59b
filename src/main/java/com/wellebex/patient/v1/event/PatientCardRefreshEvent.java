package com.wellebex.patient.v1.event;

/**
 * 就诊卡有变化, 卡列表需刷新
 */
public class PatientCardRefreshEvent {
}
