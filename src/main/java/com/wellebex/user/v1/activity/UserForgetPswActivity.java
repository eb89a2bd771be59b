/*
 * Adds the check-code fragment to the step container and forwards the launching intent's phone
 * number under the same key. The activity closes itself only on a successful result for
 * REQUEST_NEXT.
 */
package com.wellebex.user.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.user.v1.fragment.ForgetPswCheckCodeFragment;

/**
 * 忘记密码: 为打开时给的手机号校验短信验证码; 下一步完成(请求码1001返回RESULT_OK)后关闭
 */
public class UserForgetPswActivity extends WellebexBaseActivity {
    /**
     * Results for other request codes, or without RESULT_OK, leave the activity open.
     */
    private static final int REQUEST_NEXT = 1001;

    @InjectView
    private Toolbar wellebexToolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_user_step_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        ForgetPswCheckCodeFragment fragment = new ForgetPswCheckCodeFragment();
        Bundle args = new Bundle();
        // The login screen supplies the number under this key when it opens this activity.
        args.putString("userForPswPhoneNum", getIntent().getStringExtra("userForPswPhoneNum"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.userStepContainer, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEXT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
