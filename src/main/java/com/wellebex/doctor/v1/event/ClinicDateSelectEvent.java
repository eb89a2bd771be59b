/*
 * Value object holding one date string, set once; a null date is kept as given.
 */
package com.wellebex.doctor.v1.event;

/**
 * 选择的就诊日期变化, null为全部日期
 */
public class ClinicDateSelectEvent {
    private final String clinicDate;

    public ClinicDateSelectEvent(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public String getClinicDate() {
        return clinicDate;
    }
}
