/*
 * Immutable snapshot of a chosen patient, copied from a patient response at construction: id, name
 * and ID card number, the last of which may be null.
 */
package com.wellebex.patient.v1.entity;

import com.wellebex.netbus.v1.response.patient.PatientBaseRes;

/**
 * 选定的就诊人: 编号、姓名、身份证号(可为空)
 */
public class PatientInfoEntity {
    private final long patId;
    private final String patName;
    private final String idCardNo;

    public PatientInfoEntity(PatientBaseRes patient) {
        patId = patient.getPatId();
        patName = patient.getPatName();
        idCardNo = patient.getIdCardNo();
    }

    public long getPatId() {
        return patId;
    }

    public String getPatName() {
        return patName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }
}
