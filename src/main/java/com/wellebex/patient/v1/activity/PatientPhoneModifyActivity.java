/*
 * Lets the user edit one patient's phone number and sends the change to the server. initLayout
 * reads the patient from the launching intent's "patientDetail" extra and pre-fills the field. The
 * toolbar save item validates the text and calls PatientRequestManager.modifyPatientRes with the
 * patient's other fields unchanged. On a non-null response it returns the new phone to the caller
 * and closes. The same "patientDetail" key is used when saving and restoring instance state, and
 * the screen stays registered as a user-status listener until onDestroy, closing itself on logout.
 */
package com.wellebex.patient.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientDetailRes;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.ui.edittext.CustomEditText;

import java.util.List;

public class PatientPhoneModifyActivity extends WellebexBaseActivity
        implements IUserStatusListener {

    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private CustomEditText patTvModifyPhone;
    @InjectView
    private CustomNoticeView wellebexNoticeView;

    /**
     * Patient being edited. It stays null if neither the intent nor a restored bundle supplies
     * one, and in that case pressing save does nothing.
     */
    private PatientListRes patientData;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_patient_phone_modify_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);

        // Paired with the unRegister in onDestroy, so this screen is attached to the user manager
        // only between initLayout and destruction.
        WellebexUserManager.getInstance().register(this);

        wellebexToolBar.inflateMenu(R.menu.wellebex_menu_save);
        wellebexToolBar.setOnMenuItemClickListener(menuItemClickListener);
        wellebexNoticeView.setContent("patient", "3", "reminderPatientModifyPhone");

        // The field is pre-filled and focused only when the intent carried a patient.
        if (getInitData()) {
            patTvModifyPhone.setText(patientData.getPhoneNo());
            patTvModifyPhone.requestFocus();
        }
    }

    /**
     * Returns true only when an intent exists and its "patientDetail" extra is non-null. As a side
     * effect it assigns patientData, which the save handler and onSaveInstanceState read later.
     */
    private boolean getInitData() {
        Intent intent = getIntent();
        if (intent != null) {
            patientData = intent.getParcelableExtra("patientDetail");
        }
        return patientData != null;
    }

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the save item is handled; any other menu item falls straight through to the
            // return.
            if (item.getItemId() == R.id.toolbarSaveBtn) {
                if (patientData != null) {
                    String strPhone = patTvModifyPhone.getText().toString();
                    // Checks run in order: blank input first, then format through
                    // Handler_Verify.vaildPhone. Each failure shows its own toast, refocuses the
                    // field and sends no request.
                    if (Handler_String.isBlank(strPhone)) {
                        ToastUtil.showCustomToast(PatientPhoneModifyActivity.this,
                                R.string.wellebex_pat_modify_phone_no_phone_toast);
                        patTvModifyPhone.requestFocus();
                    } else if (!Handler_Verify.vaildPhone(strPhone)) {
                        ToastUtil.showCustomToast(PatientPhoneModifyActivity.this,
                                R.string.wellebex_pat_modify_phone_error_phone_toast);
                        patTvModifyPhone.requestFocus();
                    } else {
                        // The progress dialog opened here is closed in both onSuccess and onFail,
                        // so each request outcome ends it.
                        showProgressDialog(PatientPhoneModifyActivity.this);

                        // Name, ID card number, relation and default flag are copied from
                        // patientData as they are, so only the phone number changes in the
                        // request.
                        PatientRequestManager.modifyPatientRes(PatientPhoneModifyActivity.this,
                                Long.valueOf(patientData.getPatId()),
                                patientData.getPatName(),
                                strPhone,
                                patientData.getIdCardNo(),
                                patientData.getRelation(),
                                patientData.getDefaultPatFlag(),
                                new IHttpRequestListener<PatientDetailRes>() {

                                    @Override
                                    public void onSuccess(PatientDetailRes httpResponse,
                                                          List<PatientDetailRes> httpResponseList,
                                                          String json) {
                                        cancelProgressDialog();

                                        //httpResponse 可能为null
                                        if (httpResponse != null) {
                                            // The caller receives the phone number from the
                                            // server's response, not the typed text, under
                                            // "patientPhone" with RESULT_OK.
                                            Intent intent = new Intent();
                                            intent.putExtra("patientPhone",
                                                    httpResponse.getPhoneNo());
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            // A null response body counts as a failure: the screen
                                            // stays open with the typed number, so the user can
                                            // try again.
                                            ToastUtil.showCustomToast(PatientPhoneModifyActivity.this,
                                                    R.string.wellebex_pat_modify_phone_fail_toast);
                                        }
                                    }

                                    @Override
                                    public void onFail(String httpCode, String errorMsg) {
                                        cancelProgressDialog();
                                        // The error message from the request listener is shown to
                                        // the user as it is.
                                        ToastUtil.showCustomToast(PatientPhoneModifyActivity.this, errorMsg);
                                    }
                                });
                    }
                }
            }
            // Returns false for every item, including after save has been handled.
            return false;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so initBundle reads it back the same way
        // getInitData does.
        outState.putParcelable("patientDetail", patientData);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // The restored patient replaces whatever getInitData set and refills the field, but does
        // not request focus.
        patientData = bundle.getParcelable("patientDetail");
        if (patientData != null) {
            patTvModifyPhone.setText(patientData.getPhoneNo());
        }
    }

    @Override
    public void onUserLogin() {
        //do nothing
    }

    @Override
    public void onUserLogout() {
        // Logging out closes the screen, so no phone edit continues for a signed-out user.
        finish();
    }

    @Override
    protected void onDestroy() {
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
