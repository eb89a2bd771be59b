/*
 * Entry screen for card top-up: it places RechargePatientSelectCardFragment in recSelectContainer
 * and, as IPatientSelectListener, supplies the button and notice strings. When a patient and card
 * are chosen, it opens the recharge detail screen by action name, passing patientId and
 * patientCardId.
 */
package com.wellebex.cardrecharge.v1.activity;

import android.support.v7.widget.Toolbar;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.patient.v1.entity.PatientCardInfoEntity;
import com.wellebex.patient.v1.entity.PatientInfoEntity;
import com.wellebex.patient.v1.fragment.RechargePatientSelectCardFragment;
import com.wellebex.patient.v1.listener.IPatientSelectListener;

/**
 * 就诊卡充值入口(首页充值): 选就诊人及其可充值的卡, 打开该卡的充值详情
 */
public class RechargeMainActivity extends WellebexBaseActivity implements IPatientSelectListener {
    @InjectView
    private Toolbar wellebexToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_recharge_select_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.recSelectContainer, new RechargePatientSelectCardFragment()).commit();
    }

    @Override
    public String getSearchBtnText() {
        return getString(R.string.wellebex_recharge_select_btn);
    }

    @Override
    public String getNoticeInfo() {
        return getString(R.string.wellebex_recharge_select_notice);
    }

    @Override
    public void onSelectPatient(PatientInfoEntity patientInfoEntity, PatientCardInfoEntity patientCardInfoEntity) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("patientId", patientInfoEntity.getPatId());
        param.put("patientCardId", patientCardInfoEntity.getPcId());
        // The action is the app's package name plus .cardrecharge.v1.RechargeActivity, so it
        // follows whatever package the app is built with.
        openNewActivity(getPackageName() + ".cardrecharge.v1.RechargeActivity", param);
    }
}
