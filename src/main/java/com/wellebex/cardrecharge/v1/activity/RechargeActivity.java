/*
 * Shows one patient card's recharge details and balance, and opens the recharge and recharge-list
 * screens. initLayout reads the patient and card ids from the intent. When a card id is present it
 * fetches the card detail, whose recharge status decides the toolbar menu and button visibility,
 * and then fetches the balance to fill the views. A successful result from the recharge screen
 * reloads the balance, and logging out closes the screen. The card name, number and balance kept
 * from the last load are what the recharge button passes on.
 */
package com.wellebex.cardrecharge.v1.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.bridge.contants.RechargeActionContants;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.request.RechargeRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientCardListRes;
import com.wellebex.netbus.v1.response.recharge.RechargeBalanceRes;
import com.wellebex.ui.textview.CustomTextView;

import java.text.NumberFormat;
import java.util.List;

/**
 * 就诊卡充值详情
 */
public class RechargeActivity extends WellebexBaseActivity implements IUserStatusListener {
    /**
     * The InjectView fields must be assigned before initLayout runs, since it uses them directly.
     */
    @InjectView
    /* 消息栏 */
    private CustomNoticeView wellebexNoticeView;
    @InjectView
    /* 姓名 */
    private CustomTextView recTvDetailName;
    @InjectView
    /* 身份证号 */
    private CustomTextView recTvDetailIdNum;
    @InjectView
    /* 账户类别 */
    private CustomTextView recTvDetailAccoutType;
    @InjectView
    /* 账号 */
    private CustomTextView recTvDetailAccout;
    @InjectView
    /* 余额 */
    private CustomTextView recTvDetailBalance;
    @InjectView
    /* 充值按钮 */
    private View recBtnRecharge;

    @InjectView
    /** 工具栏 **/
    private Toolbar wellebexToolBar;

    /**
     * Both ids come from intent extras, where 0 means missing; a pcId of 0 stops any loading.
     */
    private long patId;
    private long pcId;

    /**
     * These stay null and 0 until initViewData runs, and the recharge button sends whatever they
     * hold at that moment.
     */
    private String patCardName;
    private String patCardNo;
    private double balance;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_recharge_main_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        // Paired with unRegister in onDestroy; the registration is what lets onUserLogout close
        // this screen.
        WellebexUserManager.getInstance().register(this);
        initWholeView();
        recBtnRecharge.setOnClickListener(btnClickListener);

        wellebexNoticeView.setContent("payFee", "3", "reminderFillCardMoney");
        // With no card id, no request is sent at all.
        if (getInitData()) {
            getCardRestatus();
        }
    }

    /**
     * 获取初始化信息
     *
     * @return 是否拿到就诊卡id
     */
    private boolean getInitData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0; only pcId decides whether loading starts, so a patId of
            // 0 is still sent.
            patId = intent.getLongExtra("patientId", 0);
            pcId = intent.getLongExtra("patientCardId", 0l);
            if (pcId != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取充值状态
     */
    private void getCardRestatus() {
        // On the status 2 or 3 path, this progress is ended by loadRecDetail's callbacks, because
        // loadRecDetail(false) does not start it again.
        startProgress();
        PatientRequestManager.getPatientCardDetailRes(this, patId, pcId, new IHttpRequestListener<PatientCardListRes>() {
            @Override
            public void onSuccess(PatientCardListRes data, List<PatientCardListRes> dataList, String html) {
                // Only reStatus 2 or 3 lets the balance load: 2 adds the recharge-list menu, and 3
                // hides the recharge button and the notice. Null data, a null status or any other
                // value ends progress and shows the empty view; reStatus 1, for example, gives
                // EMPTY_VIEW.
                if (data != null && data.getReStatus() != null && (data.getReStatus() == 2 || data.getReStatus() == 3)) {
                    if (data.getReStatus() == 2) {
                        wellebexToolBar.inflateMenu(R.menu.wellebex_menu_reclist);
                        wellebexToolBar.setOnMenuItemClickListener(menuItemClickListener);
                    } else {
                        recBtnRecharge.setVisibility(View.GONE);
                        wellebexNoticeView.setVisibility(View.GONE);
                    }
                    loadRecDetail(false);
                } else {
                    endProgress();
                    setViewByStatus(EMPTY_VIEW);
                }
            }

            @Override
            public void onFail(String kind, String errMsg) {
                endProgress();
                // Tapping the failure view repeats the whole status check, not just the balance
                // request.
                setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        getCardRestatus();
                    }
                });
            }
        });
    }

    /**
     * 加载余额详情
     */
    private void loadRecDetail(boolean isRefresh) {
        // getCardRestatus passes false because its progress is still showing; retries and the
        // post-recharge reload pass true.
        if (isRefresh) {
            startProgress();
        }
        RechargeRequestManager.getRecBalanceRes(this, patId, pcId, new IHttpRequestListener<RechargeBalanceRes>() {
            @Override
            public void onSuccess(RechargeBalanceRes data, List<RechargeBalanceRes> dataList, String html) {
                endProgress();
                // Null data shows the empty view rather than the values from an earlier load.
                if (data != null) {
                    setViewByStatus(SUCCESS_VIEW);
                    initViewData(data);
                } else {
                    setViewByStatus(EMPTY_VIEW);
                }
            }

            @Override
            public void onFail(String kind, String errMsg) {
                endProgress();
                setViewByStatus(FAIL_VIEW).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        loadRecDetail(true);
                    }
                });
            }
        });
    }

    /**
     * 初始化数据再页面上
     *
     * @param data 余额详情
     */
    private void initViewData(RechargeBalanceRes data) {
        recTvDetailName.setText(data.getPatName());
        recTvDetailIdNum.setIdCardText(data.getIdCardNo(), true);
        patCardName = data.getPatCardName();
        patCardNo = data.getPatCardNo();
        // A null balance is stored as 0.0 for the recharge button, while the display below formats
        // the original value.
        balance = data.getBalance() == null ? 0.0 : data.getBalance().doubleValue();
        recTvDetailAccoutType.setText(patCardName);
        recTvDetailAccout.setText(patCardNo);
        try {
            // The number instance follows the default locale, so grouping can appear: in an
            // English locale, 1234.5 shows as 1,234.50.
            NumberFormat nbf = NumberFormat.getNumberInstance();
            //保留两位小数
            nbf.setMaximumFractionDigits(2);
            nbf.setMinimumFractionDigits(2);
            // Formatting a null balance throws, and the catch then leaves the balance text empty.
            String balanceText = nbf.format(data.getBalance());
            recTvDetailBalance.setText(new StringBuffer("\uffe5").append(balanceText).toString());
        } catch (Exception e) {
            recTvDetailBalance.setText("");
        }
    }

    /**
     * 菜单点击监听
     */
    Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // This menu exists only when the card status was 2.
            switch (item.getItemId()) {
                case R.id.toolbarReclistBtn://充值列表
                    if (pcId != 0) {
                        BaseJSONObject param = new BaseJSONObject();
                        param.put("patientId", patId);
                        param.put("patientCardId", pcId);
                        openNewActivity(RechargeActionContants.ACTION_RECHARGE_LIST_V1.val(), param);
                    }
                    break;
            }
            // Returning false reports the click as not consumed.
            return false;
        }
    };

    /**
     * 充值点击
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseJSONObject param = new BaseJSONObject();
            param.put("patientId", patId);
            param.put("patientCardId", pcId);
            param.put("patientCardName", patCardName);
            param.put("patientCardNum", patCardNo);
            param.put("rechargeBalance", balance);
            // Request code 1001 must match the check in onActivityResult, or a finished recharge
            // will not refresh the balance.
            openNewActivityForResult(RechargeActionContants.ACTION_RECHARGE_PAY_V1.val(), 1001, param);
        }
    };

    /**
     * 返回结果监听，充值成功后刷新余额
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as RESULT_CANCELED, leaves the shown balance unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadRecDetail(true);
        }
    }

    @Override
    public void onUserLogin() {
    }

    @Override
    public void onUserLogout() {
        // Logging out closes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initLayout before the base class tears down.
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
