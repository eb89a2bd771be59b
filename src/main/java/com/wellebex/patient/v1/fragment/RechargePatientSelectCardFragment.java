/*
 * Changes the card-picking fragment for recharge use: only cards whose reStatus is 2 or 3 are
 * kept, the bind-card dialog text comes from the dynamic "patient" config, and each new patient
 * clears and hides the shown card before its card list is reloaded.
 */
package com.wellebex.patient.v1.fragment;

import android.view.View;

import com.wellebex.core.util.Handler_Verify;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.response.patient.PatientBaseRes;
import com.wellebex.netbus.v1.response.patient.PatientCardListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值透传的卡选择功能
 */
public class RechargePatientSelectCardFragment extends PatientSelectCardFragment {

    @Override
    protected List<PatientCardListRes> filterPatientCardList(List<PatientCardListRes> dataList) {
        // A null or empty input returns null; otherwise the result is a new list, possibly empty.
        List<PatientCardListRes> tempDataList = null;

        if (!Handler_Verify.isListTNull(dataList)) {
            tempDataList = new ArrayList<>();

            for (PatientCardListRes dataTemp : dataList) {
                Integer reStatus = dataTemp.getReStatus();

                //只保留状态为2或3的卡
                if (reStatus != null && (reStatus == 2 || reStatus == 3)) {
                    tempDataList.add(dataTemp);
                }
            }
        }

        return tempDataList;
    }

    @Override
    protected String getBindingCardDialogContent() {
        //从配置获取需要绑定卡提示文案
        return DynamicConfigUtil.getSysConfig("patient", "3", "reminderBindPatientPayCard");
    }

    /**
     * 设置拓展的其他就诊人信息（医保等）
     */
    @Override
    protected void initPatientExtraInfo(PatientBaseRes patientInfo) {
        // Clearing the text and the selection first keeps a card from the previous patient from
        // staying selected while the new list loads.
        patSelectTvCard.setText("");
        this.patientCardSelected = null;
        patSelectContainerCard.setVisibility(View.GONE); //设置为隐藏

        //加载卡列表 - 支付充值透传

        loadPatientCardList(patientSelected.getPatId(), true);
    }


}
