/*
 * Pays either a new card top-up or an order from another business, chosen by the payBizType extra.
 * With payBizType absent or equal to Recharge it shows card and balance, checks the typed amount,
 * asks RechargeRequestManager for a top-up order and, on success, locks the amount field and adds
 * PayFragment for that order. Any other payBizType hides the recharge section and adds PayFragment
 * at once with the order id, trade number and fee from the intent. onPayResult finishes with
 * RESULT_OK on success; for Register payments it first posts MyRegUpdateEvent and opens the
 * register pay-success screen.
 */
package com.wellebex.cardrecharge.v1.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.request.RechargeRequestManager;
import com.wellebex.pay.entity.PayResultData;
import com.wellebex.pay.enums.PayBizType;
import com.wellebex.pay.listener.IPayResponseListener;
import com.wellebex.pay.response.PayOrderRes;
import com.wellebex.pay.v1.fragment.PayFragment;
import com.wellebex.register.v1.event.MyRegUpdateEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 就诊卡充值支付: 填金额(0.01至5000元, 至多两位小数)生成充值订单, 再由支付面板支付;
 * 已支付时返回RESULT_OK, 未支付时提示并留在此页.
 * 带着其他业务的待付订单(payBizType、payOrderId、payTrade、payFee)打开时直接支付该订单; 挂号费付清后
 * 打开支付成功界面(regDetailId、appointmentDayType 交给它)
 */
public class RechargePayActivity extends WellebexBaseActivity implements IPayResponseListener {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private TextView recPayTvCard;
    @InjectView
    private TextView recPayTvBalance;
    @InjectView
    private EditText recPayEtAmount;
    @InjectView
    private View recPayBtnNext;
    @InjectView
    private View recPayRechargeContainer;
    /**
     * Read from the intent, 0 when missing, and passed on to PayFragment and to the success
     * screen.
     */
    private long patId;
    private long pcId;
    /**
     * Defaults to Recharge, so an intent without payBizType takes the top-up path.
     */
    private int payBizType;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_recharge_pay_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        patId = getIntent().getLongExtra("patientId", 0);
        pcId = getIntent().getLongExtra("patientCardId", 0);
        payBizType = getIntent().getIntExtra("payBizType", PayBizType.Recharge.getCode());
        if (payBizType != PayBizType.Recharge.getCode()) {
            setTitle(R.string.wellebex_pay_title);
            recPayRechargeContainer.setVisibility(View.GONE);
            // Missing extras fall back to order id 0, a null trade and fee 0.
            showPay(getIntent().getLongExtra("payOrderId", 0), getIntent().getStringExtra("payTrade"),
                    getIntent().getDoubleExtra("payFee", 0));
            return;
        }
        recPayTvCard.setText(getIntent().getStringExtra("patientCardName") + " " + getIntent().getStringExtra("patientCardNum"));
        // Locale.CHINA fixes the decimal point, so a balance of 12.5 shows as ￥12.50.
        recPayTvBalance.setText(String.format(Locale.CHINA, "￥%.2f", getIntent().getDoubleExtra("rechargeBalance", 0)));
        // Taps within 500 ms of the last accepted one are dropped, which limits duplicate order
        // requests.
        recPayBtnNext.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                String text = recPayEtAmount.getText().toString().trim();
                // The pattern allows 1 to 4 integer digits and up to 2 decimals; anything else
                // becomes 0 and fails the range check. Examples: 50.5 passes, 12345 and 1.234
                // become 0, 0.00 parses to 0 and is rejected, and 9999 matches but exceeds 5000.
                double amount = text.matches("\\d{1,4}(\\.\\d{1,2})?") ? Double.parseDouble(text) : 0;
                if (amount < 0.01 || amount > 5000) {
                    ToastUtil.showCustomToast(RechargePayActivity.this, R.string.wellebex_recharge_amount_toast);
                } else {
                    createOrder(amount);
                }
            }
        });
    }

    private void createOrder(double amount) {
        // The progress dialog stays up until one of the two callbacks cancels it.
        showProgressDialog(this);
        RechargeRequestManager.createRecOrderRes(this, patId, pcId, amount, new IHttpRequestListener<PayOrderRes>() {
            @Override
            public void onSuccess(PayOrderRes data, List<PayOrderRes> dataList, String json) {
                cancelProgressDialog();
                // Once the order exists the amount is frozen and Next disappears, so this screen
                // cannot create a second order.
                recPayEtAmount.setEnabled(false);
                recPayBtnNext.setVisibility(View.GONE);
                showPay(data.getOrderId(), data.getOrderTrade(), data.getFee());
            }

            @Override
            public void onFail(String kind, String errMsg) {
                // On failure the amount stays editable and Next stays visible, so the user can try
                // again.
                cancelProgressDialog();
                ToastUtil.showCustomToast(RechargePayActivity.this, errMsg);
            }
        });
    }

    /** 支付面板: 付这张订单 */
    private void showPay(long orderId, String orderTrade, double fee) {
        // Each call adds another PayFragment to recPayContainer; the arguments hand it patient,
        // card, order and business type.
        Bundle args = new Bundle();
        args.putLong("patientId", patId);
        args.putLong("patientCardId", pcId);
        args.putLong("payOrderId", orderId);
        args.putString("payTrade", orderTrade);
        args.putDouble("payFee", fee);
        args.putInt("payBizType", payBizType);
        PayFragment pay = new PayFragment();
        pay.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.recPayContainer, pay).commit();
    }

    @Override
    public void onPayResult(boolean success, PayResultData data) {
        // Payments of any other type skip the success screen but still return RESULT_OK.
        if (success) {
            if (payBizType == PayBizType.Register.getCode()) {
                openPaySuccess(data.getPayChannelName());
            }
            setResult(RESULT_OK);
            finish();
        } else if (data != null && data.getMsg() != null) {
            ToastUtil.showCustomToast(this, data.getMsg());
        }
    }

    /** 挂号费已付: 挂号记录需刷新, 打开支付成功界面 */
    private void openPaySuccess(String payChannelName) {
        // Posted on the default EventBus before the success screen opens.
        EventBus.getDefault().post(new MyRegUpdateEvent());
        // Pay time is the device clock when the callback runs, formatted as yyyy-MM-dd HH:mm.
        Handler_Time now = Handler_Time.getInstance();
        BaseJSONObject param = new BaseJSONObject();
        param.put("regDetailId", getIntent().getLongExtra("regDetailId", 0));
        param.put("regDetailOrderId", getIntent().getStringExtra("payTrade"));
        param.put("regDetailCost", getIntent().getDoubleExtra("payFee", 0));
        param.put("regDetailPayType", payBizType);
        param.put("regDetailPayChannelName", payChannelName);
        param.put("regDetailPayTime", now.getYYYYMMDD() + " " + now.getHourStr() + ":" + now.getMinuteStr());
        param.put("patientCardId", pcId);
        // -1 when the caller did not pass appointmentDayType.
        param.put("appointmentDayType", getIntent().getIntExtra("appointmentDayType", -1));
        openNewActivity(RegisterActionContants.ACTION_REGISTER_PAYSUCCESS_V1.val(), param);
    }
}
