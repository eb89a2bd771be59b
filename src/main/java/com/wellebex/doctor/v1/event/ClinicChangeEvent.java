/*
 * Value object holding one clinic id, set in the constructor and never changed.
 */
package com.wellebex.doctor.v1.event;

/**
 * 选择的门诊变化, 0为全部门诊
 */
public class ClinicChangeEvent {
    private final long clinicId;

    public ClinicChangeEvent(long clinicId) {
        this.clinicId = clinicId;
    }

    public long getClinicId() {
        return clinicId;
    }
}
