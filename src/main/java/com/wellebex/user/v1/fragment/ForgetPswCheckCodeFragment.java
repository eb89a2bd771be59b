/*
 * Runs the SMS step of password recovery: sends a code to the phone number passed in the
 * arguments, verifies it, then opens the next screen. On layout it compares the last send time and
 * number kept in SharedPreferences; for the same number inside 60 seconds it resumes the countdown
 * for the time left, otherwise it clears that pair and sends a new code. A successful send stores
 * the time and number and starts the 60-second MyCount, which keeps the resend button disabled and
 * clears the stored pair when it ends. Next checks the code with the server, then
 * checkHasPatientRes decides which activity to open with the phone and code. A voice-code path
 * requests a call and offers a list of phone numbers, loaded once and cached in mAdapter.
 */
package com.wellebex.user.v1.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.UserCenterActionContants;
import com.wellebex.bridge.wigdet.viewholder.CallPhoneListViewHolder;
import com.wellebex.core.adapter.ListViewDataAdapter;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.adapter.ViewHolderCreator;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.request.SystemRequestManager;
import com.wellebex.netbus.v1.request.UserCenterRequestManager;
import com.wellebex.netbus.v1.response.menu.CallPhoneMsgRes;
import com.wellebex.netbus.v1.response.user.UserResultRes;
import com.wellebex.ui.edittext.CustomEditText;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;

import java.util.List;

/**
 * 忘记密码验证短信
 */
public class ForgetPswCheckCodeFragment extends WellebexBaseFragment {

    // 短信验证码
    @InjectView
    private CustomEditText userEtSms;

    // 发送的按钮
    @InjectView
    private TextView userTvSend;

    // 下一步按钮
    @InjectView
    private View userBtnNext;

    // 手机号
    private String phoneNumber;

    // 短信验证码
    private String smsCode;

    /**
     * Current resend countdown, shared by initSendSmsBtn, sendSmsCode and onDestroy.
     */
    private MyCount mc;

    // 提示
    @InjectView
    private TextView userTvTip;

    @InjectView
    private TextView userTvVoiceCode;

    @InjectView
    private LinearLayout userVoiceCodeContainer;

    /**
     * Null until the phone list first loads with entries; later taps reuse it without another
     * request.
     */
    private ListViewDataAdapter<CallPhoneMsgRes> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_user_register_sms_v1;
    }

    @Override
    protected void initLayout() {
        // With a missing or blank phone number no code is sent and none of the buttons get
        // listeners.
        if (getInitData()) {
            initSendSmsBtn();
            userTvSend.setOnClickListener(viewOnClickListener);
            userBtnNext.setOnClickListener(viewOnClickListener);
            userTvVoiceCode.setOnClickListener(viewOnClickListener);
        }
    }

    // 接收传过来的数据
    private boolean getInitData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            phoneNumber = bundle.getString("userForPswPhoneNum");
            if (!Handler_String.isBlank(phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    // 初始化发送短信  先跟缓存中的手机号进行对比 保证手机号码是之前未有更换的（在未有短信接收的情况下）
    private void initSendSmsBtn() {
        // If formatting or the ToSBC conversion throws, the tip is shown with an empty string in
        // place of the number.
        try {
            String tip = getString(R.string.wellebex_user_forpsw_sms_tip_label,
                    phoneNumber);
            tip = Handler_String.ToSBC(tip);
            userTvTip.setText(tip);
        } catch (Exception e) {
            userTvTip.setText(getString(R.string.wellebex_user_forpsw_sms_tip_label,
                    ""));
        }

        // 上次发送短信的时间
        long lastTime = SharedPreferencesUtil.getXmlLongData("userForPswSmsTime");
        // 上次发送短信的手机号
        String cacheNumber = SharedPreferencesUtil.getXmlStringData("userForPswPhone");

        // Stays 0 when no send time is stored, which sends a code at once.
        long interval = 0;

        // 如果上次已经发送过短信
        if (lastTime != 0) {
            // 已经进入过该页面 在请求的情况下一分钟的间隔时间
            interval = getIntervalTimeMin(lastTime, 60000);
        }

        // All four must hold to resume: e.g. a code sent 20 s ago to the same number gives
        // interval 60000 - 20000 + 1 = 40001 ms, so the button stays disabled for about 40 s; a
        // different number or more than 60 s elapsed falls to the else branch.
        if (lastTime != 0
                && cacheNumber != null
                && phoneNumber.equals(cacheNumber)
                && interval != 0) {
            // 在没有发送超过1分钟的时候
            userTvSend.setEnabled(false);
            mc = new MyCount(interval, 1000);
            mc.start();
        } else {
            // 清空
            SharedPreferencesUtil
                    .clearXmlDataByKey("userForPswPhone");
            SharedPreferencesUtil
                    .clearXmlDataByKey("userForPswSmsTime");
            // 直接发送
            sendSmsCode();
        }
    }

    // 发送短信验证码
    private void sendSmsCode() {
        userEtSms.requestFocus();
        // Disabling the button while the request runs blocks repeat taps; onFail enables it again.
        userTvSend.setEnabled(false);
        userTvSend.setText(R.string.wellebex_progress_loading_hint);

        UserCenterRequestManager.getForPswSmsRes(mParent, phoneNumber,
                new IHttpRequestListener<Boolean>() {

                    @Override
                    public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                        ToastUtil.showCustomToast(mParent,
                                R.string.wellebex_user_forpsw_sms_send_suc_toast);
                        // 存储发送短信验证码的时间
                        SharedPreferencesUtil.setData(
                                "userForPswSmsTime",
                                System.currentTimeMillis());
                        SharedPreferencesUtil.setData(
                                "userForPswPhone",
                                phoneNumber);
                        // Replaces mc without cancelling an earlier timer; none starts once the
                        // screen is gone, as onDestroy has already cancelled.
                        if (!mParent.isDestroyed()) {
                            mc = new MyCount(60000, 1000);
                            mc.start();
                        }
                    }

                    @Override
                    public void onFail(String kind, String errMsg) {
                        // A failed send restores the button with its first-time label; no toast is
                        // shown and the stored pair is left untouched.
                        userTvSend.setEnabled(true);
                        userTvSend.setText(R.string.wellebex_user_forpsw_sms_getsms_btn);
                    }
                });

    }

    // 获取语音验证码
    private void getVoiceCode(){
        mParent.showProgressDialog(mParent);
        UserCenterRequestManager.findBackPasswordVoiceCodeRes(mParent, phoneNumber, new IHttpRequestListener<Boolean>() {

            @Override
            public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                mParent.cancelProgressDialog();

                // After one successful request the voice button stays disabled and grey; no code
                // in this class enables it again.
                userTvVoiceCode.setEnabled(false);
                userTvVoiceCode.setTextColor(getResources().getColor(R.color.wellebex_app_color_54_black));

                // Each success inflates a fresh hint view and appends it to the container.
                View view = mParent.getLayoutInflater().inflate(R.layout.wellebex_include_user_common_voice_code_v1,null);

                // The hotline text is replaced only when the config value is non-blank; otherwise
                // the layout's own text stays.
                String feeHotlineConfig = DynamicConfigUtil.getSysConfig("other", "3", "voiceVerificationPhone");
                if (!Handler_String.isBlank(feeHotlineConfig)) {
                    TextView feeHotlineTv = (TextView) view.findViewById(R.id.feeHotlineTv);
                    feeHotlineTv.setText(feeHotlineConfig);
                }

                view.findViewById(R.id.patCardValidDialogTvPhone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap loads the list and shows it; after a successful load the
                        // cached adapter is shown without a new request.
                        if (null == mAdapter) {
                            getCallPhoneList();
                        } else {
                            new MaterialDialog.Builder(mParent)
                                    .theme(Theme.LIGHT)
                                    .adapter(mAdapter, null)
                                    .show();
                        }
                    }
                });

                userVoiceCodeContainer.addView(view);

            }

            @Override
            public void onFail(String kind, String errMsg) {
                mParent.cancelProgressDialog();
            }
        });
    }

    /**
     * 获取第三方电话列表
     */
    public void getCallPhoneList() {
        mParent.showProgressDialog(mParent);
        SystemRequestManager.getCallPhoneListRes(mParent, new IHttpRequestListener<CallPhoneMsgRes>() {
            @Override
            public void onSuccess(CallPhoneMsgRes data, List<CallPhoneMsgRes> dataList, String html) {
                mParent.cancelProgressDialog();
                // An empty or null list shows a toast and leaves mAdapter null, so the next tap
                // tries the request again.
                if (!Handler_Verify.isListTNull(dataList)) {
                    mAdapter = new ListViewDataAdapter<CallPhoneMsgRes>(
                            new ViewHolderCreator<CallPhoneMsgRes>() {
                                @Override
                                public ViewHolderBase<CallPhoneMsgRes> createViewHolder(int position) {
                                    return new CallPhoneListViewHolder();
                                }
                            });
                    mAdapter.addDataList(dataList);
                    new MaterialDialog.Builder(mParent)
                            .theme(Theme.LIGHT)
                            .adapter(mAdapter, null)
                            .show();
                } else {
                    ToastUtil.showCustomToast(mParent, R.string.wellebex_callphone_no_phone_toast);
                }
            }

            @Override
            public void onFail(String kind, String errMsg) {
                mParent.cancelProgressDialog();
            }
        });
    }

    // 下一步事件 判断是否进入链接页面还是直接修改密码
    private void doForPswEvent() {
        // 短信验证码
        smsCode = userEtSms.getText().toString().trim();

        // A blank code shows a toast and moves focus back to the input without calling the server.
        if (Handler_String.isBlank(smsCode)) {
            ToastUtil.showCustomToast(mParent,
                    R.string.wellebex_user_forpsw_sms_no_sms_toast);
            userEtSms.requestFocus();
        } else {
            mParent.showProgressDialog(mParent);
            // The progress dialog stays open across both requests: this onSuccess leaves it
            // running and checkSecurity's callbacks close it.
            UserCenterRequestManager.checkForPswSmsRes(mParent, phoneNumber, smsCode, new IHttpRequestListener<Boolean>() {

                @Override
                public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                    checkSecurity();
                }

                @Override
                public void onFail(String kind, String errMsg) {
                    mParent.cancelProgressDialog();
                    ToastUtil.showCustomToast(mParent, errMsg);
                }
            });
        }
    }

    /**
     * 该方法有链接未绑定时，进入绑定链接页面，当有链接已绑定时，进入修改密码页面
     */
    private void checkSecurity() {
        UserCenterRequestManager.checkHasPatientRes(mParent, phoneNumber, new IHttpRequestListener<UserResultRes>() {

            @Override
            public void onSuccess(UserResultRes data, List<UserResultRes> dataList, String html) {
                mParent.cancelProgressDialog();
                // With no response body the dialog closes and no screen opens.
                if (null != data) {
                    // Phone number and verified code go to the next screen under these keys.
                    BaseJSONObject param = new BaseJSONObject();
                    param.put("userForPswPhoneNum", phoneNumber);
                    param.put("userForPswSmsCode", smsCode);
                    // 如果有链接未绑定 进入绑定链接 否则进入修改密码
                    String action = data.isFlag() ? UserCenterActionContants.ACTION_USER_FORPAT_V1.val() : UserCenterActionContants.ACTION_USER_FORMODIFYPSW_V1.val();
                    mParent.openNewActivityForResult(action, 1001, param);
                }
            }

            @Override
            public void onFail(String kind, String errMsg) {
                mParent.cancelProgressDialog();
            }
        });
    }

    // 点击事件
    OnClickEffectiveListener viewOnClickListener = new OnClickEffectiveListener() {

        @Override
        public void onClickEffective(View v) {
            if (v.getId() == R.id.userTvSend) {
                sendSmsCode();
            } else if (v.getId() == R.id.userBtnNext) {
                doForPswEvent();
            } else if(v.getId() == R.id.userTvVoiceCode){
                getVoiceCode();
            }
        }
    };

    /**
     * 计时器...
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is enabled with the resend label and the stored
            // pair is cleared, so re-entering the screen sends a new code at once.
            userTvSend.setEnabled(true);
            userTvSend.setText(R.string.wellebex_user_forpsw_sms_regetsms_btn);
            // 清空存储数据
            SharedPreferencesUtil
                    .clearXmlDataByKey("userForPswSmsTime");
            SharedPreferencesUtil
                    .clearXmlDataByKey("userForPswPhone");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Whole seconds by integer division, e.g. 40001 ms shows 40; if formatting throws,
                // a plain label plus the seconds is used instead.
                String userSendStr = getString(
                        R.string.wellebex_user_forpsw_sms_count_down_btn,
                        millisUntilFinished / 1000);
                SpannableString userSendLabel = new SpannableString(
                        userSendStr);
                userSendLabel.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(R.color.wellebex_app_color_54_black)), 0,
                        userSendStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userTvSend.setText(userSendLabel);
            } catch (Exception e) {
                userTvSend.setText("重新发送" + millisUntilFinished / 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from reaching this fragment's views after it is destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * 获取与当前时间间隔的时间
     */
    private long getIntervalTimeMin(long lastTime, int intervalTime) {
        long currentTime = System.currentTimeMillis();
        long mIntervalTime = (currentTime - lastTime);
        long mIntervalMin = 0;
        if (mIntervalTime < intervalTime) {
            mIntervalMin = (intervalTime - mIntervalTime) + 1;
        } else {
            mIntervalMin = 0;
        }
        return mIntervalMin;
    }

}
