/*
 * Shows and changes a single push-notification switch for the logged-in user. On layout it
 * registers with the user manager and loads the current setting, keeping setId and setting the
 * switch from pushSet, or shows a retry view on failure. Tapping the switch asks for confirmation
 * before turning pushes off but turns them on at once. setSwitchStatus sends setId and the new
 * state, and only after the server accepts it flips the switch and records the choice in
 * WellebexUserManager. A logout finishes the screen and onDestroy unregisters.
 */
package com.wellebex.user.v1.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.UserSettingRequestManager;
import com.wellebex.netbus.v1.response.user.UserPushSetRes;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.ui.switchbtn.ToggleButton;

import java.util.List;

/**
 * 设置界面
 */
public class UserSettingActivity extends WellebexBaseActivity implements IUserStatusListener {

    // 工具栏
    @InjectView
    private Toolbar wellebexToolBar;

    @InjectView
    private ToggleButton userSettingTbSwitch;

    /**
     * Id of the settings record from the load response, sent back with each save; null until a
     * load succeeds.
     */
    private Long setId;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_user_setting_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);

        WellebexUserManager.getInstance().register(this);

        initWholeView();

        userSettingTbSwitch.setOnClickListener(viewOnClickListener);

        getUserPushSetting();
    }

    // 请求推送设置状态接口
    private void getUserPushSetting() {
        startProgress();
        WellebexUserManager.updateHosUserPushSetting(UserSettingActivity.this, false, new IHttpRequestListener<UserPushSetRes>() {

            @Override
            public void onSuccess(UserPushSetRes data, List<UserPushSetRes> dataList, String html) {
                endProgress();
                if (null != data) {
                    setId = data.getSetId();
                    // Any other value, null included, shows the switch as on.
                    if (data.getPushSet() != null && data.getPushSet() == 1) { // 1 表示推送关闭
                        userSettingTbSwitch.setToggleOff(false);
                    } else {
                        userSettingTbSwitch.setToggleOn(false);
                    }
                } else {
                    // A response with no body is handled like a failed request, with the same
                    // retry view.
                    doFailEvent();
                }
            }

            @Override
            public void onFail(String kind, String errMsg) {
                doFailEvent();
            }
        });
    }

    private void doFailEvent(){
        endProgress();
        // Tapping the failure view reruns the whole load, progress indicator included.
        setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getUserPushSetting();
            }
        });
    }

    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {

        @Override
        public void onClickEffective(View v) {
            if (v.getId() == R.id.userSettingTbSwitch) {
                // When the switch reads on, turning it off waits for the dialog's positive button,
                // and cancel sends nothing; when it reads off, the turn-on request goes out
                // without asking.
                if(userSettingTbSwitch.isToggleOn()){
                    new MaterialDialog.Builder(UserSettingActivity.this)
                            .theme(Theme.LIGHT)
                            .content(R.string.wellebex_user_setting_push_toast)
                            .positiveText(android.R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .positiveColor(getResources().getColor(R.color.wellebex_user_setting_positive_color))
                            .negativeColor(getResources().getColor(R.color.wellebex_user_setting_negative_color))
                            .callback(new MaterialDialog.ButtonCallback() {

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    setSwitchStatus(false);
                                }

                            })
                            .show();
                }else{
                    setSwitchStatus(true);
                }

            }
        }
    };


    /**
     * 调用接口保存推送设置开关状态
     */
    private void setSwitchStatus(final boolean open) {
        showProgressDialog(UserSettingActivity.this);
        // 0 表示开启推送，1 表示关闭推送
        UserSettingRequestManager.saveUserSettingRes(this, setId, open ? 0 : 1, new IHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                cancelProgressDialog();

                // The switch only changes after the server confirms; on failure this code leaves
                // it as it was and shows the server's message.
                if (open) {
                    userSettingTbSwitch.setToggleOn(false);
                } else {
                    userSettingTbSwitch.setToggleOff(false);
                }
                // Keeps the user manager's push flag in step with what was saved.
                WellebexUserManager.getInstance().setUsePush(open);
            }

            @Override
            public void onFail(String kind, String errMsg) {
                cancelProgressDialog();
                ToastUtil.showCustomToast(UserSettingActivity.this, errMsg);
            }
        });
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        // A logout closes the settings screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initLayout.
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
