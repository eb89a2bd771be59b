package com.wellebex.patient.v1.entity;

/**
 * 选定的就诊卡(选卡面板交给宿主)
 */
public class PatientCardInfoEntity {
}
