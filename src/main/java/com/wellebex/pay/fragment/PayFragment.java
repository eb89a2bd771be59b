/*
 * Shows one order's fee and lets the user pay it by patient card or by an online pay page, then
 * reports the outcome to the host. initLayout reads all order data from the arguments, registers
 * on the EventBus and routes both buttons through one click listener. Card payment decides success
 * from the returned trade status; online payment opens a web activity and waits for a
 * PayResultEvent with the same trade number. Every path ends in payResult, which only reaches the
 * host if the host implements IPayResponseListener.
 */
package com.wellebex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.fragment.WellebexBaseFragment;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.pay.entity.PayResultData;
import com.wellebex.pay.enums.PayBizType;
import com.wellebex.pay.event.PayResultEvent;
import com.wellebex.pay.listener.IPayResponseListener;
import com.wellebex.pay.request.PayRequestManager;
import com.wellebex.pay.response.PayOrderRes;
import com.wellebex.pay.response.PayOrderStatusRes;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 支付面板: 一张待支付订单(参数 payOrderId、payTrade、payFee、payBizType, 及付款的 patientId、patientCardId)
 * 用就诊卡支付(充值订单除外)或在线支付(支付服务器的支付页, 关闭时按订单状态给出结果); 结果交给宿主
 * (IPayResponseListener)
 */
public class PayFragment extends WellebexBaseFragment {
    @InjectView
    private TextView payTvFee;
    @InjectView
    private View payBtnMedCard;
    @InjectView
    private View payBtnOnline;
    /**
     * Patient and card ids from the arguments, sent with a card payment.
     */
    protected long patId;
    protected long pcId;
    protected IPayResponseListener payResponseListener;
    private long orderId;
    private String orderTrade;
    /**
     * Label of the last tapped pay button, reported with every result.
     */
    private String payChannelName;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_fragment_pay_v1;
    }

    @Override
    protected void initLayout() {
        // The fragment needs its arguments bundle; absent keys read as 0, 0.0 or null.
        Bundle args = getArguments();
        patId = args.getLong("patientId");
        pcId = args.getLong("patientCardId");
        orderId = args.getLong("payOrderId");
        orderTrade = args.getString("payTrade");
        // Fee is shown with two decimals after the currency sign, so 12.5 appears as ￥12.50.
        payTvFee.setText(String.format(Locale.CHINA, "￥%.2f", args.getDouble("payFee")));
        // Recharge orders hide card payment; any other type, including a missing one that reads as
        // 0, shows it.
        payBtnMedCard.setVisibility(args.getInt("payBizType") == PayBizType.Recharge.getCode() ? View.GONE : View.VISIBLE);
        // Without a listener host, payments still run but payResult drops their outcome.
        if (mParent instanceof IPayResponseListener) {
            payResponseListener = (IPayResponseListener) mParent;
        }
        // Registration lets onEventMainThread receive PayResultEvents; onDestroy unregisters.
        EventBus.getDefault().register(this);
        OnClickEffectiveListener click = new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Both buttons are cast to TextView here, so each must be a TextView in the
                // layout; its label becomes the channel name.
                payChannelName = ((TextView) v).getText().toString();
                if (v == payBtnMedCard) {
                    startMedCardPay();
                } else {
                    startOnlinePay();
                }
            }
        };
        payBtnMedCard.setOnClickListener(click);
        payBtnOnline.setOnClickListener(click);
    }

    /** 就诊卡支付: 支付服务器从卡中扣款, 应答订单状态 */
    protected void startMedCardPay() {
        mParent.showProgressDialog(mParent);
        PayRequestManager.payByMedCardRes(mParent, WellebexServerManager.getWellebexHosDigital(), orderId, patId, pcId,
                new IHttpRequestListener<PayOrderStatusRes>() {
                    @Override
                    public void onSuccess(PayOrderStatusRes data, List<PayOrderStatusRes> dataList, String json) {
                        mParent.cancelProgressDialog();
                        // A null body or status counts as unpaid, and only statuses 1 and 2 count
                        // as paid; status 0 gives failure with the default unpaid message.
                        Integer status = data == null ? null : data.getTradeStatus();
                        payResult(status != null && (status == 1 || status == 2), null);
                    }

                    @Override
                    public void onFail(String kind, String errMsg) {
                        mParent.cancelProgressDialog();
                        // A request failure passes the server message on as the reason.
                        payResult(false, errMsg);
                    }
                });
    }

    /** 在线支付: 取订单的支付页, 在支付网页界面打开; 结果由PayResultEvent带回 */
    private void startOnlinePay() {
        mParent.showProgressDialog(mParent);
        PayRequestManager.getPayPageRes(mParent, WellebexServerManager.getWellebexHosDigital(), orderId,
                new IHttpRequestListener<PayOrderRes>() {
                    @Override
                    public void onSuccess(PayOrderRes data, List<PayOrderRes> dataList, String json) {
                        mParent.cancelProgressDialog();
                        // The action name is built from the package name and the package is set,
                        // so the pay page activity resolves inside this app.
                        Intent intent = new Intent(mParent.getPackageName() + ".pay.PayWebViewActivity");
                        intent.setPackage(mParent.getPackageName());
                        // The page HTML goes in payUrl, null if the reply had no body; the trade
                        // number is passed so a later PayResultEvent can be matched to this order.
                        intent.putExtra("payUrl", data == null ? null : data.getPayHtml());
                        intent.putExtra("payTrade", orderTrade);
                        intent.putExtra("payOrderId", orderId);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(String kind, String errMsg) {
                        mParent.cancelProgressDialog();
                        payResult(false, errMsg);
                    }
                });
    }

    public void onEventMainThread(PayResultEvent event) {
        // Ignores events for other orders; while the own trade number is null, every event is
        // ignored.
        if (orderTrade != null && orderTrade.equals(event.getOrderTrade())) {
            payResult(event.isSuccess(), null);
        }
    }

    /** 告诉宿主结果; 未成功且没有原因时为"订单未支付" */
    private void payResult(boolean success, String msg) {
        if (payResponseListener != null) {
            PayResultData data = new PayResultData();
            // Success gives a null message; failure uses the given reason or, when there is none,
            // the default unpaid text.
            data.setMsg(success ? null : msg != null ? msg : getString(R.string.wellebex_pay_unpaid_toast));
            data.setPayChannelName(payChannelName);
            payResponseListener.onPayResult(success, data);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no further event reaches the destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
