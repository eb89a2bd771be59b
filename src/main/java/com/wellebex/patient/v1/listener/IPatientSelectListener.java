/*
 * Host contract for the patient panels: the panel reads the notice and search label when laid out,
 * then calls onSelectPatient once a selection is confirmed.
 */
package com.wellebex.patient.v1.listener;

import com.wellebex.patient.v1.entity.PatientCardInfoEntity;
import com.wellebex.patient.v1.entity.PatientInfoEntity;

/**
 * 就诊人选择面板的宿主: 提示文字、查询按钮文字(空白时用默认), 以及选定后的处理
 */
public interface IPatientSelectListener {
    String getSearchBtnText();

    String getNoticeInfo();

    /**
     * @param patientCardInfoEntity 选定的就诊卡, 不选卡的面板为null
     */
    void onSelectPatient(PatientInfoEntity patientInfoEntity, PatientCardInfoEntity patientCardInfoEntity);
}
