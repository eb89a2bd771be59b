/*
 * Lets the user pick one of two sex values, saves it to the server and hands the saved value back
 * to the calling screen. initLayout registers with the user manager for logout events, adds a save
 * menu to the toolbar, and reads the starting value and the title from the launching intent.
 * initBundle reads the same two keys back from a saved bundle. Taps on either option set the
 * shared userSex field and swap the highlight. The save item sends userSex through
 * UserRequestManager and, on success, returns the numeric value under the same "userModifyData"
 * key with RESULT_OK.
 */
package com.wellebex.user.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.enums.UserInfoSexEnum;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.UserRequestManager;

import java.util.List;

/**
 * 用户信息中修改性别界面
 */
public class UserInfoSexSelectActivity extends WellebexBaseActivity implements IUserStatusListener {

    // 工具栏
    @InjectView
    private Toolbar wellebexToolBar;

    @InjectView
    private TextView userTvMale;

    @InjectView
    private TextView userTvFemale;

    /**
     * Stays null until an option is chosen, either by a tap or by a starting value of 1 or 0; save
     * checks for null and shows a toast instead of sending.
     */
    private UserInfoSexEnum userSex = null;

    // 传入数据中的性别
    private int sex;

    // 传入数据中的标题
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_user_info_sex_select_v1;
    }

    @Override
    protected void initLayout() {

        setToolBar(wellebexToolBar);

        WellebexUserManager.getInstance().register(this);

        // 动态设置菜单为保存按钮
        wellebexToolBar.inflateMenu(R.menu.wellebex_menu_save);

        wellebexToolBar.setOnMenuItemClickListener(menuItemClickListener);

        // Without a non-blank title nothing more is set up: no title, no click listeners on the
        // two options and no preselection.
        if (getInitData()) {
            initViewData();
        }
    }

    // 接收传递过来的数据
    private boolean getInitData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to -1 when the extra is absent, which matches neither branch in
            // initViewData, so neither option starts highlighted.
            sex = intent.getIntExtra("userModifyData", -1); // 传入数据中的性别
            title = intent.getStringExtra("userModifyTitle"); // 传入数据中的标题

            if (!Handler_String.isBlank(title)) {
                return true;
            }
        }
        return false;
    }

    private void initViewData() {
        setTitle(title);
        userTvMale.setOnClickListener(viewOnClickListener);
        userTvFemale.setOnClickListener(viewOnClickListener);

        // 1 为男，0 为女
        if (sex == 1) {
            selectMaleBtn();
        } else if (sex == 0) {
            selectFemaleBtn();
        }
    }

    /**
     * Highlights male with the primary color and the check drawable on its right, and resets
     * female to plain black with no drawable; selectFemaleBtn is the exact mirror, so any style
     * change must go into both.
     */
    private void selectMaleBtn() {
        userSex = UserInfoSexEnum.MALE;
        userTvMale.setTextColor(getResources().getColor(R.color.wellebex_app_color_primary));
        userTvMale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wellebex_patient_relationshipchecked, 0);
        userTvFemale.setTextColor(getResources().getColor(R.color.wellebex_app_color_87_black));
        userTvFemale.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void selectFemaleBtn() {
        userSex = UserInfoSexEnum.FEMALE;
        userTvFemale.setTextColor(getResources().getColor(R.color.wellebex_app_color_primary));
        userTvFemale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wellebex_patient_relationshipchecked, 0);
        userTvMale.setTextColor(getResources().getColor(R.color.wellebex_app_color_87_black));
        userTvMale.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    // 点击事件
    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {

        @Override
        public void onClickEffective(View v) {
            if (v.getId() == R.id.userTvMale) {
                selectMaleBtn();
            } else if (v.getId() == R.id.userTvFemale) {
                selectFemaleBtn();
            }
        }

    };

    // 点击保存事件
    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.toolbarSaveBtn) {
                if (userSex == null) {
                    ToastUtil.showCustomToast(getApplicationContext(), R.string.wellebex_user_info_modify_no_sex_toast);
                } else {
                    // sex is overwritten before the request so onSuccess returns the newly chosen
                    // value rather than the one passed in.
                    sex = userSex.val();
                    showProgressDialog(UserInfoSexSelectActivity.this);
                    // Only the sex argument is filled; every other profile field is passed as
                    // null.
                    UserRequestManager.updateUserInfoRes(UserInfoSexSelectActivity.this, null, userSex, null, null, null, null,
                            new IHttpRequestListener<Boolean>() {

                                @Override
                                public void onSuccess(Boolean data, List<Boolean> dataList,
                                                      String html) {
                                    cancelProgressDialog();
                                    Intent intent = new Intent();
                                    intent.putExtra("userModifyData", sex);
                                    // The result travels under the same key the caller used for
                                    // the input value.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onFail(String kind, String errMsg) {
                                    cancelProgressDialog();
                                    ToastUtil.showCustomToast(getApplicationContext(), errMsg);
                                }
                            });
                }
            }
            // Returns false for every item, the save item included.
            return false;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the intent's key names so initBundle can read the values back the same way; after a
        // save attempt sex already holds the new choice.
        outState.putInt("userModifyData", sex);
        outState.putString("userModifyTitle", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Same -1 default as the intent path; the view is set up again only for a non-blank title,
        // and this runs before super.initBundle.
        sex = bundle.getInt("userModifyData", -1);  // 传入数据中的性别
        title = bundle.getString("userModifyTitle");
        if (!Handler_String.isBlank(title)) {
            initViewData();
        }
        super.initBundle(bundle);
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        // A logout closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initLayout.
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
