/*
 * Login screen where one click listener routes three controls. Register opens sign-up for a
 * result. Forgot-password and login both need a phone number, and login also needs a password. A
 * successful request ends with RESULT_OK and the launching intent's extras, so the caller gets its
 * own parameters back. A failure shows the server message, and a phone number returned by
 * registration is filled into the phone field.
 */
package com.wellebex.user.v1.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.UserCenterActionContants;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.response.user.UserLoginRes;
import com.wellebex.ui.edittext.CustomEditText;

import java.util.List;

/**
 * 登录: 手机号与密码; 成功后带着打开时的参数返回RESULT_OK
 */
public class UserLoginActivity extends WellebexBaseActivity {
    private static final int REQUEST_REGISTER = 1;

    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private CustomEditText userLoginEtPhone;
    @InjectView
    private CustomEditText userLoginEtPsw;
    @InjectView
    private View userLoginBtn;
    @InjectView
    private View userLoginTvRegister;
    @InjectView
    private View userLoginTvForget;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_user_login_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        userLoginBtn.setOnClickListener(clickListener);
        userLoginTvRegister.setOnClickListener(clickListener);
        userLoginTvForget.setOnClickListener(clickListener);
    }

    private final OnClickEffectiveListener clickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            String phone = userLoginEtPhone.getText().toString().trim();
            // Register is checked before any validation, so it works with empty fields.
            if (v.getId() == R.id.userLoginTvRegister) {
                openNewActivityForResult(UserCenterActionContants.ACTION_USER_REGISTER_V1.val(), REQUEST_REGISTER, null);
            } else if (Handler_String.isBlank(phone)) {
                ToastUtil.showCustomToast(UserLoginActivity.this, R.string.wellebex_user_login_no_phone_toast);
            } else if (v.getId() == R.id.userLoginTvForget) {
                BaseJSONObject param = new BaseJSONObject();
                param.put("userForPswPhoneNum", phone);
                openNewActivity(UserCenterActionContants.ACTION_USER_FORPSW_V1.val(), param);
            } else if (Handler_String.isBlank(userLoginEtPsw.getText().toString())) {
                ToastUtil.showCustomToast(UserLoginActivity.this, R.string.wellebex_user_login_no_psw_toast);
            } else {
                // The phone is trimmed, but the password is passed as typed.
                login(phone, userLoginEtPsw.getText().toString());
            }
        }
    };

    private void login(String phone, String password) {
        // The progress dialog is closed in both callbacks.
        showProgressDialog(this);
        WellebexUserManager.getInstance().login(this, phone, password, new IHttpRequestListener<UserLoginRes>() {
            @Override
            public void onSuccess(UserLoginRes data, List<UserLoginRes> dataList, String json) {
                cancelProgressDialog();
                setResult(RESULT_OK, new Intent().putExtras(getIntent()));
                finish();
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                cancelProgressDialog();
                ToastUtil.showCustomToast(UserLoginActivity.this, errMsg);
            }
        });
    }

    /**
     * 注册界面返回已校验的手机号, 填入手机号栏
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            // The register screen returns the phone number under this key.
            userLoginEtPhone.setText(data.getStringExtra("userRegPhoneNum"));
        }
    }
}
