package com.wellebex.patient.v1.event;

/**
 * 就诊人有变化, 列表需刷新
 */
public class PatientRefreshEvent {
}
