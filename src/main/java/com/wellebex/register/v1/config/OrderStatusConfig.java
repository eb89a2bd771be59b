/*
 * Sets up the status text and action buttons for one registration record and wires each button to
 * open another screen with the record's data. Call setViews before doOperation, and setContext
 * before any button can be tapped. orderTime is read only when the cancel button is tapped, so it
 * just has to be set by then. Only an unpaid or a paid record shows the button row: unpaid shows
 * cancel and pay, paid shows refund only, and btn3 is always hidden.
 */
package com.wellebex.register.v1.config;

import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.bridge.contants.RechargeActionContants;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.netbus.v1.request.RegisterRequestManager.RegStatusV2Enum;
import com.wellebex.netbus.v1.response.register.RegisterListRes;
import com.wellebex.pay.enums.PayBizType;

/**
 * 挂号记录的状态与操作按钮: 状态文字取记录的regText; 待支付的可取消, 已支付的可退号(都进入取消界面),
 * 待支付的还可去支付(支付界面, 挂号费类型); 其余状态不显示按钮
 */
public class OrderStatusConfig {
    /**
     * Record whose regStatus decides which buttons show and whose fields fill the parameters sent
     * to both target screens.
     */
    private final RegisterListRes item;
    private String orderTime;
    private WellebexBaseActivity context;
    private TextView btn1, btn2, btn3, status;
    private View btnContainer;

    public OrderStatusConfig(RegisterListRes item) {
        this.item = item;
    }

    /** 就诊时间的显示文字(交给取消界面) */
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setContext(WellebexBaseActivity context) {
        this.context = context;
    }

    public void setViews(TextView btn1, TextView btn2, TextView btn3, TextView status, View btnContainer) {
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.status = status;
        this.btnContainer = btnContainer;
    }

    /**
     * True only when regStatus equals the UnPay code; a null status gives false because the
     * comparison is called on the enum code.
     */
    public boolean isUnPay() {
        return RegStatusV2Enum.UnPay.getCode().equals(item.getRegStatus());
    }

    public void doOperation() {
        status.setText(item.getRegText());
        // Read once per doOperation call and captured by the cancel click as regDetailPayed, so a
        // later status change needs another doOperation call to take effect.
        final boolean payed = RegStatusV2Enum.Payed.getCode().equals(item.getRegStatus());
        // Any status other than UnPay or Payed hides the whole row; for example, a cancelled
        // record shows only its status text.
        btnContainer.setVisibility(isUnPay() || payed ? View.VISIBLE : View.GONE);
        btn2.setVisibility(isUnPay() ? View.VISIBLE : View.GONE);
        btn3.setVisibility(View.GONE);
        // Text and listener are set even when btn2 is hidden, so the pay click stays wired but
        // cannot be reached.
        btn2.setText(R.string.wellebex_register_pay_name);
        btn2.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                BaseJSONObject param = new BaseJSONObject();
                param.put("patientId", item.getPatId());
                param.put("patientCardId", item.getPcId());
                param.put("payOrderId", item.getOrderId());
                param.put("payTrade", item.getOrderTrade());
                param.put("payFee", item.getCost());
                // The pay screen gets the registration-fee business type, and the record's order
                // id, trade and cost as the amount to pay.
                param.put("payBizType", PayBizType.Register.getCode());
                param.put("regDetailId", item.getRegId());
                param.put("appointmentDayType", item.getRegType());
                context.openNewActivity(RechargeActionContants.ACTION_RECHARGE_PAY_V1.val(), param);
            }
        });
        // btn1 is the refund button for a paid record and the cancel button for an unpaid one.
        // Both open the same cancel screen, which tells them apart by regDetailPayed.
        btn1.setText(payed ? R.string.wellebex_register_refund_name : R.string.wellebex_register_cancel_name);
        btn1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                BaseJSONObject param = new BaseJSONObject();
                param.put("patientId", item.getPatId());
                param.put("patientName", item.getPatName());
                param.put("patientIdCard", item.getIdCardNo());
                param.put("regDetailId", item.getRegId());
                param.put("regDetailCost", item.getCost());
                param.put("regDetailTime", orderTime);
                param.put("regDetailPayed", payed);
                param.put("appointmentDayType", item.getRegType());
                param.put("docName", item.getDocName());
                param.put("docTitle", item.getDocTitle());
                param.put("sectionName", item.getDeptName());
                context.openNewActivity(RegisterActionContants.ACTION_REGISTER_REGCANCEL_V1.val(), param);
            }
        });
    }
}
