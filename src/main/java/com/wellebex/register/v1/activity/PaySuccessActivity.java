/*
 * Shows a payment receipt that is filled entirely from Intent extras read by getInitData.
 * initLayout always sets up the toolbar, its home button and the login listener first. It fills
 * the views only if getInitData found a nonzero registration id; otherwise the screen keeps its
 * layout defaults. From here the user can open the registration detail, which also closes this
 * screen, and a logout closes it too.
 */
package com.wellebex.register.v1.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.pay.enums.PayBizType;

import java.text.NumberFormat;

public class PaySuccessActivity extends WellebexBaseActivity implements IUserStatusListener {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private TextView regTvPayOrder;
    @InjectView
    private TextView regTvPayFee;
    @InjectView
    private TextView regTvPayTime;
    @InjectView
    private TextView regTvPayStyle;
    @InjectView
    private TextView regTvPayType;
    @InjectView
    private View regPayBtnDetail;
    @InjectView
    private View regPayBtnSelfReport;

    @InjectView
    private TextView regPaySucTvNotice;
    @InjectView
    private CustomNoticeView wellebexNoticeView;
    /**
     * Stays -1 when the extra is absent; only the value 1 picks the reminderPaySuccess notice, and
     * any other value picks reminderRegNowPaySuccess.
     */
    private int regType = -1;

    private long regId;
    private String orderId;
    private double cost;
    private int payType;
    private String payChannelName;
    private String payTime;
    private long pcId;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_pay_success_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        WellebexUserManager.getInstance().register(this);
        wellebexToolBar.inflateMenu(R.menu.wellebex_menu_home);
        wellebexToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.toolbarHomeBtn) {
                    openHomeActivity();
                }
                // Returns false even after opening home, so the click is reported as not consumed.
                return false;
            }
        });
        if (getInitData()) {
            wellebexNoticeView.setContent("register", "3",
                    regType == 1 ? "reminderPaySuccess" : "reminderRegNowPaySuccess");

            // 填充订单信息
            regTvPayOrder.setText(orderId);
            // The type label is set only for register payments; other codes leave the layout's
            // text in place.
            if (payType == PayBizType.Register.getCode()) {
                regTvPayType.setText(R.string.wellebex_reg_pay_succuss_type_reg_hint);
            }
            try{
                // The fee always shows exactly two decimals with the default locale's grouping,
                // for example 1234.5 becomes ￥1,234.50 in a US locale; any exception while
                // formatting leaves the field blank.
                NumberFormat nbf = NumberFormat.getNumberInstance();
                nbf.setMaximumFractionDigits(2);
                nbf.setMinimumFractionDigits(2);
                regTvPayFee.setText(new StringBuffer("￥").append(nbf.format(cost)).toString());
            }catch (Exception e){
                regTvPayFee.setText("");
            }
            regTvPayTime.setText(payTime);
            regTvPayStyle.setText(payChannelName);

            regPayBtnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseJSONObject param = new BaseJSONObject();
                    // This is the same nonzero regId that getInitData checked.
                    param.put("regDetailId", regId);
                    openNewActivity(RegisterActionContants.ACTION_REGISTER_REGDETAIL_V1.val(), param);
                    finish();// finish掉当前activity
                }
            });
            // Hidden every time the receipt is filled.
            regPayBtnSelfReport.setVisibility(View.GONE);
        }
    }

    private boolean getInitData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0, -1 or null; regId 0 is the only value that stops the
            // views from being filled.
            regId = intent.getLongExtra("regDetailId", 0);
            orderId = intent.getStringExtra("regDetailOrderId");
            cost = intent.getDoubleExtra("regDetailCost", 0);
            payType = intent.getIntExtra("regDetailPayType", -1);
            payChannelName = intent.getStringExtra("regDetailPayChannelName");
            payTime = intent.getStringExtra("regDetailPayTime");
            // pcId is read but not used yet.
            pcId = intent.getLongExtra("patientCardId", -1L);
            regType = intent.getIntExtra("appointmentDayType", -1);
            if (regId != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initLayout.
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
