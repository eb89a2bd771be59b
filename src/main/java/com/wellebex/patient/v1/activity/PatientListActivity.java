/*
 * Lists the user's patients in one of two modes picked from the launch intent's action: managing,
 * where a row opens its detail screen, or selecting, where the row is returned to the caller and
 * the screen closes. loadPatients fetches the whole list and switches among progress, content,
 * empty and failed views; the failed view retries on tap. The screen listens for user status and
 * patient refresh events from initLayout until onDestroy, reloading on a refresh event and closing
 * on logout.
 */
package com.wellebex.patient.v1.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.view.RoundCornerButton;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.patient.v1.event.PatientRefreshEvent;
import com.wellebex.ui.textview.CustomTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 就诊人列表: 管理模式(ACTION_PATIENT_LIST_V1)点行看详情; 选择模式(ACTION_PATIENT_LIST_FOR_SELECT_V1)点行
 * 以RESULT_OK返回该行(patientDetail); 两种模式都可添加就诊人, 就诊人有变化时重新加载
 */
public class PatientListActivity extends WellebexBaseActivity implements IUserStatusListener {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private ListView patLvList;
    @InjectView
    private RoundCornerButton patRcbListAdd;

    /**
     * One adapter serves the whole screen; each load replaces its data.
     */
    private final ListViewDataAdapter<PatientListRes> adapter = new ListViewDataAdapter<PatientListRes>();
    private boolean selectMode;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_patient_list_v1;
    }

    @Override
    protected void initLayout() {
        // Any action other than the select action, including none, means management mode.
        selectMode = PatientActionContants.ACTION_PATIENT_LIST_FOR_SELECT_V1.val().equals(getIntent().getAction());
        if (selectMode) {
            setTitle(R.string.wellebex_pat_list_select_title);
        }
        setToolBar(wellebexToolBar);
        // Both registrations are undone in onDestroy and must stay paired with it.
        WellebexUserManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        initWholeView(R.id.patLvList, getString(R.string.wellebex_pat_list_empty));
        adapter.setViewHolderCreator(position -> new PatientViewHolder());
        patLvList.setAdapter(adapter);
        patLvList.setOnItemClickListener(new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode) {
                    setResult(RESULT_OK, new Intent().putExtra("patientDetail", adapter.getItem(position)));
                    finish();
                } else {
                    BaseJSONObject param = new BaseJSONObject();
                    param.put("patientDetail", adapter.getItem(position));
                    // The detail and add screens are opened by a class name built from the package
                    // name, not by an action constant.
                    openNewActivity(getPackageName() + ".patient.v1.PatientDetailActivity", param);
                }
            }
        });
        patRcbListAdd.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                BaseJSONObject param = new BaseJSONObject();
                // Forwards the caller's patientCanAddCardFlag, defaulting to true when the extra
                // is missing.
                param.put("patientCanAddCardFlag", getIntent().getBooleanExtra("patientCanAddCardFlag", true));
                openNewActivity(getPackageName() + ".patient.v1.PatientAddActivity", param);
            }
        });
        loadPatients();
    }

    private void loadPatients() {
        // Progress is ended on both the success and the failure path before a view is chosen.
        startProgress();
        PatientRequestManager.getPatientListRes(this, new IHttpRequestListener<PatientListRes>() {
            @Override
            public void onSuccess(PatientListRes data, List<PatientListRes> dataList, String json) {
                endProgress();
                adapter.refreshDataList(dataList);
                // A list with no rows shows the empty view instead of an empty list.
                setViewByStatus(adapter.getCount() > 0 ? SUCCESS_VIEW : EMPTY_VIEW);
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                endProgress();
                // The fail view retries by calling loadPatients again, which shows progress anew.
                setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        loadPatients();
                    }
                });
            }
        });
    }

    /**
     * EventBus calls this on the main thread, found by its method name; any PatientRefreshEvent
     * reloads the whole list.
     */
    public void onEventMainThread(PatientRefreshEvent event) {
        loadPatients();
    }

    /**
     * Login needs no action here.
     */
    @Override
    public void onUserLogin() {
    }

    @Override
    public void onUserLogout() {
        // Logout closes the screen, so no patient list stays open without a user.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both sources before super.onDestroy, so no later event reaches this
        // activity.
        WellebexUserManager.getInstance().unRegister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 一行: 姓名、默认标记、打码的身份证号 */
    private static class PatientViewHolder extends ViewHolderBase<PatientListRes> {
        private TextView name;
        private View defaultMark;
        private CustomTextView idCard;

        @Override
        public View createView(LayoutInflater layoutInflater) {
            // Inflated without a parent; the three views are looked up once and reused by showData
            // for every row bound to this holder.
            View view = layoutInflater.inflate(R.layout.wellebex_item_patient_list_v1, null);
            name = (TextView) view.findViewById(R.id.patTvListItemName);
            defaultMark = view.findViewById(R.id.patTvListItemDefault);
            idCard = (CustomTextView) view.findViewById(R.id.patTvListItemIdNum);
            return view;
        }

        @Override
        public void showData(int position, PatientListRes itemData, View convertView) {
            name.setText(itemData.getPatName());
            // Only the exact string Y shows the default mark; any other value, or null, hides it.
            defaultMark.setVisibility("Y".equals(itemData.getDefaultPatFlag()) ? View.VISIBLE : View.GONE);
            idCard.setIdCardText(itemData.getIdCardNo(), true);
        }
    }
}
