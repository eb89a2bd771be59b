/*
 * Hosts a patient-picker fragment whose class name comes from a string resource, and supplies it
 * with notice text from the dynamic config. When a patient is selected, it opens the queue list by
 * action with patName, patIdCard and patId. These are the key names QueueListActivity reads.
 */
package com.wellebex.queue.v1.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.bridge.contants.QueueActionContants;
import com.wellebex.core.app.Ioc;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.patient.v1.entity.PatientCardInfoEntity;
import com.wellebex.patient.v1.entity.PatientInfoEntity;
import com.wellebex.patient.v1.listener.IPatientSelectListener;

/**
 * 就诊人列表控制页
 * <p>com.wellebex.queue.v1.activity.QueuePatientActivity.java</p>
 * <p><strong>version1 就诊人列表</strong></p>
 * 该页面用于选择就诊人
 */
public class QueuePatientActivity extends WellebexBaseActivity implements IPatientSelectListener {

    /**Toolbar*/
    @InjectView
    private Toolbar wellebexToolBar;

    /**fragment 管理器*/
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_queue_patient_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        // The string resource holds the fully qualified fragment class name, and the container is
        // qPatientContainer.
        initFragment(R.id.qPatientContainer,R.string.wellebex_queue_patient_fragment);
    }

    @Override
    public String getSearchBtnText() {
        return null;
    }

    @Override
    public String getNoticeInfo() {
        // Uses the same config group as the queue list banner but the key reminderQueryQueue.
        return DynamicConfigUtil.getSysConfig("patient","3","reminderQueryQueue");
    }

    /**
     * 就诊人被选择之后，导向就诊列表
     * <p>com.wellebex.queue.v1.activity.QueuePatientActivity.onSelectPatient</p>
     * @see {@link #openNewActivity(String, BaseJSONObject)}
     */
    @Override
    public void onSelectPatient(PatientInfoEntity patientInfoEntity, PatientCardInfoEntity patientCardInfoEntity) {
        // A null patient opens nothing.
        if (patientInfoEntity!=null) {
            //组织参数
            BaseJSONObject bundle = new BaseJSONObject();
            bundle.put("patName",patientInfoEntity.getPatName());
            bundle.put("patIdCard",patientInfoEntity.getIdCardNo());
            bundle.put("patId",patientInfoEntity.getPatId());
            //导向至就诊列表页面
            openNewActivity(QueueActionContants.ACTION_QUEUE_LIST_V1.val(),bundle);
        }
    }

    /**
     * fragment初始化
     * @param layout 父容器view ID
     * @param resId 子fragment class字符串
     */
    private void initFragment(int layout, int resId) {
        try {
            String resName = getResources().getString(resId);
            if (fragmentManager==null) {
                fragmentManager = getSupportFragmentManager();
            }
            // Reflection needs a public no-argument constructor and creates a fresh instance on
            // each call. A new instance is never added yet, so the add branch is the one taken.
            Fragment fragment = (Fragment) Class.forName(resName).newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            //如果fragment已添加就显示，没有就添加
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(layout,fragment);
            }
            // Lets the commit proceed even after the activity state is saved, accepting that the
            // transaction may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // A missing class, a wrong type or a bad resource is only logged, leaving the
            // container empty.
            Ioc.getIoc().getLogger().e(e);
        }
    }
}
