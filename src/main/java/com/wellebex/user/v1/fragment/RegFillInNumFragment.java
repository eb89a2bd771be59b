/*
 * Drives the first registration screen: it collects a phone number and an optional invite code,
 * checks them locally, then chains server requests before handing off to the host activity.
 * initLayout applies a configured hint, colours part of the agreement label, silently refreshes a
 * cached agreement URL and routes clicks from four views to one listener. Pressing next runs
 * doNextStepEvent: it checks the phone, verifies the invite code remotely when one is given, then
 * asks the server whether the number is registered. Only an unregistered number reaches
 * openCheckCode. The phoneNumber field is written in doNextStepEvent and read by the later
 * callbacks, so it must be set before those requests start.
 */
package com.wellebex.user.v1.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.UserCenterActionContants;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.request.UserCenterRequestManager;
import com.wellebex.netbus.v1.response.user.UserRegProRes;
import com.wellebex.netbus.v1.response.user.UserResultRes;
import com.wellebex.ui.edittext.CustomEditText;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.user.v1.listener.IUserRegisterListener;

import java.util.List;

/**
 * 注册验证码获取页面
 */
public class RegFillInNumFragment extends WellebexBaseFragment {

    @InjectView
    private CustomEditText userEtPhone;
    @InjectView
    private CustomEditText userEtInviteCode;
    @InjectView
    private TextView userTvDeal;
    @InjectView
    private View userBtnNext;
    @InjectView
    private View userIvNotice;
    @InjectView
    private View userIvInviteNotice;

    /**
     * Cached agreement URL. It is loaded from shared preferences in initLayout and replaced
     * whenever a protocol request returns a non-blank URL. While it is blank, a tap on the
     * agreement label fetches it in the foreground.
     */
    private String regProtocol;
    /**
     * Trimmed phone number captured when next is pressed. transmitPhoneNum and openCheckCode read
     * this field later, so they use the value from the last press, not the live input.
     */
    private String phoneNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_user_register_phone_v1;
    }

    @Override
    protected void initLayout() {
        // 按动态配置修改提示文字
        final String userPhoneHint = DynamicConfigUtil.getSysConfig("register", "3", "reminderInputPhone");
        // A blank or missing config value keeps the layout's own hint.
        if (!Handler_String.isBlank(userPhoneHint))
            userEtPhone.setHint(userPhoneHint);

        SpannableString userRegDealLabel = new SpannableString(userTvDeal.getText());
        // Colours the label from character index 6 to its end. setSpan throws if the label is
        // shorter than 6 characters, so the label text must stay at least that long.
        userRegDealLabel.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wellebex_user_navibtn_color)), 6, userTvDeal.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userTvDeal.setText(userRegDealLabel);

        // 注册协议在后台更新
        regProtocol = SharedPreferencesUtil.getXmlStringData("userRegProtocol");
        // The URL is refreshed silently only when one is already cached. With no cache, nothing is
        // requested until the user taps the label, which then fetches in the foreground.
        if (!Handler_String.isBlank(regProtocol))
            updateRegPotocol(true);

        userEtPhone.requestFocus();

        // All four views share viewOnClickListener, which dispatches on view id.
        userTvDeal.setOnClickListener(viewOnClickListener);
        userBtnNext.setOnClickListener(viewOnClickListener);
        userIvNotice.setOnClickListener(viewOnClickListener);
        userIvInviteNotice.setOnClickListener(viewOnClickListener);
    }

    /**
     * 打开注册协议
     */
    private void openRegPotocolActivity(String potocolUrl) {
        BaseJSONObject json = new BaseJSONObject();
        // The URL goes under the same key used for the shared-preferences cache.
        json.put("userRegProtocol", potocolUrl);
        mParent.openNewActivity(UserCenterActionContants.ACTION_USER_PROTOCOL_V1.val(), json);
    }

    /**
     * 请求获取注册协议(前台请求才进行提示,后台请求只进行更新)
     */
    private void updateRegPotocol(final boolean isBackGround) {
        // isBackGround controls every visible effect: the progress dialog, opening the agreement
        // and the no-protocol toast. The cache update happens in both modes.
        if (!isBackGround)
            mParent.showProgressDialog(mParent);

        UserCenterRequestManager.getUserRegisterProRes(mParent, new IHttpRequestListener<UserRegProRes>() {
            @Override
            public void onSuccess(UserRegProRes data, List<UserRegProRes> dataList, String json) {
                if (!isBackGround)
                    mParent.cancelProgressDialog();

                // Only a non-blank URL is stored, so an empty response never overwrites a stored
                // value.
                if (data != null && !Handler_String.isBlank(data.getUrl())) {
                    SharedPreferencesUtil.setData("userRegProtocol", data.getUrl());
                    regProtocol = data.getUrl();

                    if (!isBackGround)
                        openRegPotocolActivity(data.getUrl());
                } else {
                    if (!isBackGround)
                        ToastUtil.showCustomToast(mParent, R.string.wellebex_user_reg_phone_no_protocol_toast);
                }
            }

            @Override
            public void onFail(String errorCode, String error) {
                // On failure the dialog closes and nothing else happens; regProtocol keeps its
                // earlier value.
                if (!isBackGround)
                    mParent.cancelProgressDialog();
            }
        });
    }

    /**
     * 下一步
     */
    private void doNextStepEvent() {
        // Spaces at both ends are trimmed before validation, so a number pasted with surrounding
        // spaces is checked without them.
        phoneNumber = userEtPhone.getText().toString().trim();

        // 检查输入的手机号码
        if (!isPhoneNumCorrect(phoneNumber)) {
            userEtPhone.requestFocus();
            return;
        }

        // The invite code is not trimmed, so a trailing space makes it fail the space check below.
        String inviteCode = userEtInviteCode.getText().toString();

        // There are three outcomes. An empty code skips the invite check and continues with null.
        // A code containing a space or longer than 10 characters (e.g. 11 characters) is rejected
        // locally with no request. Anything else is verified by the server first.
        if (Handler_String.isEmpty(inviteCode))
            transmitPhoneNum(null);
        else if (inviteCode.contains(" ") || inviteCode.length() > 10) {
            //邀请码校验
            ToastUtil.showCustomToast(mParent, "该推荐码无效，请重新输入");
        } else {
            checkInviteCodeValidity(inviteCode);
        }
    }

    /**
     * 检查手机号码
     */
    private boolean isPhoneNumCorrect(String phoneNum) {

        // Blank and malformed numbers get separate toasts, and the caller then refocuses the phone
        // field.
        if (Handler_String.isBlank(phoneNum)) {

            ToastUtil.showCustomToast(mParent, R.string.wellebex_user_reg_phone_no_phone_toast);
            return false;

        } else if (!Handler_Verify.vaildPhone(phoneNum)) {

            ToastUtil.showCustomToast(mParent, R.string.wellebex_user_reg_phone_wrong_phone_toast);
            return false;
        }
        return true;
    }

    /**
     * 邀请码有效性校验
     */
    private void checkInviteCodeValidity(final String inviteCode) {
        // The dialog opened here is closed in both callbacks.
        mParent.showProgressDialog(mParent);
        UserCenterRequestManager.checkInviteCodeValidityRes(mParent, inviteCode, false, new IHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data, List<Boolean> dataList, String json) {
                mParent.cancelProgressDialog();

                // Success continues with the code attached, so it ends up in the bundle for the
                // check-code page.
                transmitPhoneNum(inviteCode);
            }

            @Override
            public void onFail(String errorCode, String error) {
                mParent.cancelProgressDialog();
            }
        });
    }

    /**
     * 传给checkcode页面
     */
    private void transmitPhoneNum(final String inviteCode) {

        mParent.showProgressDialog(mParent);
        UserCenterRequestManager.phoneIsReged(mParent, phoneNumber, new IHttpRequestListener<UserResultRes>() {
            @Override
            public void onSuccess(UserResultRes data, List<UserResultRes> dataList, String json) {
                mParent.cancelProgressDialog();

                // A true flag means the number is already registered, which stops the flow with a
                // toast. A null response or a false flag continues to the check-code page.
                if (data != null && data.isFlag()) {
                    ToastUtil.showCustomToast(mParent, R.string.wellebex_user_reg_phone_reged_phone_toast);
                } else {
                    openCheckCode(inviteCode);
                }
            }

            @Override
            public void onFail(String errorCode, String error) {
                mParent.cancelProgressDialog();
            }
        });
    }

    /**
     * 打开验证码页面
     */
    private void openCheckCode(String inviteCode) {
        // 判断mParent的类型
        if (mParent instanceof IUserRegisterListener) {
            // The host receives these keys in onDoRegisterEvent. userRegRecommend is null when no
            // invite code was entered. If the host does not implement IUserRegisterListener, the
            // flow ends here with no message.
            Bundle data = new Bundle();
            data.putString("userRegPhoneNum", phoneNumber);
            data.putString("userRegRecommend", inviteCode);

            ((IUserRegisterListener) mParent).onDoRegisterEvent(data);
        }
    }

    /**
     * button点击
     */
    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // 协议
            if (v.getId() == R.id.userTvDeal) {
                // Opens the cached URL directly when there is one. Otherwise a foreground request
                // fetches the URL, caches it and opens it on success.
                if (!Handler_String.isBlank(regProtocol))
                    openRegPotocolActivity(regProtocol);
                else
                    updateRegPotocol(false);
            }

            // 下一步
            else if (v.getId() == R.id.userBtnNext) {
                doNextStepEvent();
            }

            // 姓名提示
            else if (v.getId() == R.id.userIvNotice) {
                // Both notice icons show a light-theme information dialog with a single positive
                // button and no callback.
                new MaterialDialog.Builder(mParent)
                        .theme(Theme.LIGHT)
                        .title(R.string.wellebex_user_name_dialog_title)
                        .content(R.string.wellebex_user_name_dialog_content)
                        .positiveText(R.string.wellebex_user_name_dialog_btn)
                        .positiveColor(getResources().getColor(R.color.wellebex_user_name_positive_color))
                        .show();
            }
            // 邀请码提示
            else if (v.getId() == R.id.userIvInviteNotice) {
                new MaterialDialog.Builder(mParent)
                        .theme(Theme.LIGHT)
                        .title(R.string.wellebex_user_invite_dialog_title)
                        .content(R.string.wellebex_user_invite_dialog_content)
                        .positiveText(R.string.wellebex_user_name_dialog_btn)
                        .positiveColor(getResources().getColor(R.color.wellebex_user_name_positive_color))
                        .show();
            }

        }
    };
}
