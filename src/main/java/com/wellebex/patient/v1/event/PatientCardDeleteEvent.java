/*
 * Event carrying the id of a deleted patient card.
 */
package com.wellebex.patient.v1.event;

/**
 * 就诊卡已删除(带卡id)
 */
public class PatientCardDeleteEvent {
    private final long pcId;

    public PatientCardDeleteEvent(long pcId) {
        this.pcId = pcId;
    }
}
