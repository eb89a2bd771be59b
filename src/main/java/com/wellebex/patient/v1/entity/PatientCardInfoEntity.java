/*
 * Keeps only the card id from a card-list response, so the selection handed to the host carries
 * just that id.
 */
package com.wellebex.patient.v1.entity;

import com.wellebex.netbus.v1.response.patient.PatientCardListRes;

/**
 * 选定的就诊卡(选卡面板交给宿主)
 */
public class PatientCardInfoEntity {
    private final long pcId;

    public PatientCardInfoEntity(PatientCardListRes card) {
        pcId = card.getPcId();
    }

    public long getPcId() {
        return pcId;
    }
}
