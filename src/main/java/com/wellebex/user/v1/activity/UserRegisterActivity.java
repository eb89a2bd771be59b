/*
 * Shows the phone-number fragment in the step container and acts as its IUserRegisterListener.
 */
package com.wellebex.user.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.user.v1.fragment.RegFillInNumFragment;
import com.wellebex.user.v1.listener.IUserRegisterListener;

/**
 * 注册: 填写手机号一步; 之后的验证码与密码两步不在本应用中,
 * 所以校验过的手机号与推荐码作为RESULT_OK交回给打开者(登录界面)
 */
public class UserRegisterActivity extends WellebexBaseActivity implements IUserRegisterListener {

    @InjectView
    private Toolbar wellebexToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_user_step_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        getSupportFragmentManager().beginTransaction().add(R.id.userStepContainer, new RegFillInNumFragment()).commit();
    }

    @Override
    public void onDoRegisterEvent(Bundle data) {
        // The fragment's bundle becomes the result extras unchanged; the login screen reads its
        // userRegPhoneNum key.
        setResult(RESULT_OK, new Intent().putExtras(data));
        finish();
    }
}
