/*
 * Shows the chosen patient as a name plus a masked ID card line, and lets the user either open a
 * patient list screen to pick another patient or confirm the current one to the host activity. The
 * host must implement IPatientSelectListener, which supplies the notice text and the button label
 * and receives the confirmed patient. The selection lives in patientSelected. It is filled from
 * the default-patient request at startup or from the list screen's result, and it is cleared when
 * an EventBus delete event carries the same id. Both buttons send a user who is not logged in to
 * login first.
 */
package com.wellebex.patient.v1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.RoundCornerButton;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.app.Ioc;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientBaseRes;
import com.wellebex.netbus.v1.response.patient.PatientDetailRes;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.patient.v1.entity.PatientInfoEntity;
import com.wellebex.patient.v1.event.PatientDeleteEvent;
import com.wellebex.patient.v1.listener.IPatientSelectListener;
import com.wellebex.ui.textview.CustomTextView;
import com.wellebex.ui.textview.EncryptIdCardUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 患者选择fragment
 */
public class PatientSelectFragment extends WellebexBaseFragment {
    @InjectView
    private RoundCornerButton patSelectBtnSearch;
    @InjectView
    private TextView patSelectBtnSelect; //"选择就诊人"
    @InjectView
    private CustomTextView patSelectTvName; //姓名 身份证号
    @InjectView
    private CustomNoticeView patSelectTvNotice; //提示文字
    /**
     * Host activity cast in getInitData; when the host does not implement the interface this stays
     * null and initLayout does no setup at all.
     */
    private IPatientSelectListener patientSelectListener;
    /**
     * Null until a patient is shown; the search button refuses to confirm while it is null, and a
     * matching delete event resets it.
     */
    private PatientInfoEntity patientSelected;
    /**
     * Taken from the fragment arguments (defaulting to true) and passed unchanged to the list
     * screen under the same key.
     */
    private boolean canAddCardFlag = true;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_patient_select_v1;
    }

    @Override
    protected void initLayout() {
        // getInitData must run first because it sets patientSelectListener, which the notice, the
        // button and the click handler all use.
        if (getInitData()) {
            // Registration lets onEventMainThread receive patient deletions; onDestroy
            // unregisters.
            EventBus.getDefault().register(this);

            patSelectBtnSelect.setOnClickListener(viewOnCliclListener);
            patSelectBtnSearch.setOnClickListener(viewOnCliclListener);

            //初始化提示
            try {
                // Listener failures are only logged, so a throwing notice call also skips the
                // custom button text below.
                patSelectTvNotice.setContent(patientSelectListener.getNoticeInfo());

                // A blank label keeps the text from the layout.
                if (!Handler_String.isBlank(patientSelectListener.getSearchBtnText())) {
                    patSelectBtnSearch.setButtonText(patientSelectListener.getSearchBtnText());
                }
            } catch (Exception ex) {
                Ioc.getIoc().getLogger().e(ex);
            }

            //未登录状态不用查询

            if (WellebexUserManager.isUserRealLogined()) {
                PatientRequestManager.getDefaultPatientRes(mParent, new IHttpRequestListener<PatientDetailRes>() {
                    @Override
                    public void onSuccess(PatientDetailRes data, List<PatientDetailRes> dataList, String html) {
                        // The default patient is applied only while the name view is still empty,
                        // so a patient picked from the list before this response arrives is not
                        // overwritten.
                        if (Handler_String.isBlank(String.valueOf(patSelectTvName.getText()))) {
                            setPatientInfo(data);
                        }
                    }

                    @Override
                    public void onFail(String kind, String errMsg) {

                    }
                });
            }
        }
    }


    /**
     * 解析获取数据
     */
    private boolean getInitData() {
        // Arguments are optional; the result depends only on whether a listener was found.
        Bundle bundle = getArguments();
        if (bundle != null) {
            canAddCardFlag = bundle.getBoolean("patientCanAddCardFlag", true);
        }
        if (mParent instanceof IPatientSelectListener) {
            patientSelectListener = (IPatientSelectListener) mParent;
        }

        return patientSelectListener != null;
    }

    /**
     * 设置具体的患者信息
     */
    private void setPatientInfo(PatientBaseRes patientInfo) {
        // Without a patient or a name nothing changes, and the previous selection is kept.
        if (patientInfo != null && patientInfo.getPatName() != null) {
            String patName = patientInfo.getPatName();

            if (patientInfo.getIdCardNo() != null) {
                // The ID number is masked by EncryptIdCardUtil before display, and only that
                // masked text is shown.
                String patCardNo = EncryptIdCardUtil.encryptIdCard(patientInfo.getIdCardNo(), true, false).toString();

                SpannableStringBuilder ssb = new SpannableStringBuilder(patName).
                        append("\n").append(patCardNo);

                ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.wellebex_app_color_54_black));
                // The span starts after the name and the newline: for a two-letter name the card
                // text begins at index 3 and runs to the end, so colour and size apply only to the
                // second line.
                ssb.setSpan(textColorSpan, patName.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.wellebex_dimen_small_text));
                ssb.setSpan(textSizeSpan, patName.length() + 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                patSelectTvName.setText(ssb);
            } else {
                patSelectTvName.setText(patName);
            }

            // Stored in both branches, after the view is updated, so the selection always matches
            // what is shown.
            this.patientSelected = new PatientInfoEntity(patientInfo);
        }
    }


    /**
     * 按钮点击事件
     */
    OnClickEffectiveListener viewOnCliclListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // The login check comes first, so neither button acts for a user who is not logged in.
            if (!WellebexUserManager.isUserRealLogined()) {
                mParent.openLoginActivity();
            } else if (v.getId() == R.id.patSelectBtnSelect) {
                Intent intent = new Intent(PatientActionContants.ACTION_PATIENT_LIST_FOR_SELECT_V1.val());
                // Limiting the implicit intent to this app's package keeps it from resolving to
                // another app's activity.
                intent.setPackage(mParent.getPackageName());

                //传递已选择的信息
                if (patientSelected != null) {
                    // The current id goes along so the list knows which patient is already
                    // selected.
                    intent.putExtra("patientId", patientSelected.getPatId());
                }
                //传递是否可以新增就诊人标记位
                intent.putExtra("patientCanAddCardFlag", canAddCardFlag);
                //jump
                mParent.startActivityFromFragment(PatientSelectFragment.this, intent, 1001);
            } else if (v.getId() == R.id.patSelectBtnSearch) {
                if (patientSelected == null) {
                    ToastUtil.showCustomToast(mParent, R.string.wellebex_pat_select_no_pat_toast);
                } else {
                    // The second argument is always null from this screen.
                    patientSelectListener.onSelectPatient(patientSelected, null);//选择的患者信息
                }
            }
        }
    };


    /*======================================================
     * activity 返回结果接收 onActivityResult
     *======================================================*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled results and missing data are ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing "patientDetail" extra yields null, which setPatientInfo ignores.
                PatientListRes patient = data.getParcelableExtra("patientDetail");
                setPatientInfo(patient);
            }
        }
    }


    /*======================================================
     * event bus 接收 onEventMainThread 接收
     *======================================================*/
    //删除事件接收
    public void onEventMainThread(PatientDeleteEvent event) {
        // The selection is cleared only when the deleted patient is the one currently shown.
        if (patientSelected != null && patientSelected.getPatId() == event.getPatId()) {
            patientSelected = null;
            patSelectTvName.setText("");
        }
    }


    /*======================================================
     * activity 销毁
     *======================================================*/
    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, so no delete event reaches a destroyed
        // view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
