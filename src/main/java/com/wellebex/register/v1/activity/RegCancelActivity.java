/*
 * Lets the user cancel an unpaid registration or ask for a refund on a paid one. getInitData
 * copies the record from Intent extras, and initLayout reads the cancel reasons from dynamic
 * config and fills the form only when the registration id, the patient id and the appointment day
 * type are all present. The paid flag switches the title, the reason label, the amount row and the
 * notice between cancel and refund wording. Submitting needs a chosen reason, sends the cancel
 * request, posts MyRegUpdateEvent and closes once the user confirms the dialog.
 */
package com.wellebex.register.v1.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.ToastUtil;
import com.wellebex.base.view.CustomSpinnper;
import com.wellebex.bridge.wigdet.notice.CustomNoticeView;
import com.wellebex.core.listener.OnClickEffectiveListener;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.request.MainRequestManager;
import com.wellebex.netbus.v1.request.RegisterRequestManager;
import com.wellebex.register.v1.event.MyRegUpdateEvent;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;
import com.wellebex.ui.textview.CustomTextView;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.List;

public class RegCancelActivity extends WellebexBaseActivity implements IUserStatusListener {
    @InjectView
    private Toolbar wellebexToolBar;
    @InjectView
    private CustomNoticeView wellebexNoticeView;
    @InjectView
    private TextView regCancelTvPatName;
    @InjectView
    private CustomTextView regCancelTvPatIDCard;
    @InjectView
    private TextView regCancelTvOffName;
    @InjectView
    private TextView regCancelTvDocName;
    @InjectView
    private TextView regCancelTvDocTitle;
    @InjectView
    private TextView regCancelTvTime;
    @InjectView
    private TextView regCancelTvMoney;
    @InjectView
    private CustomSpinnper regCancelTvReason;
    @InjectView
    private View regCancelMoneyContainer;
    @InjectView
    private View regCancelReasonContainer;
    @InjectView
    private View regCancelBtnSubmit;

    /**
     * Display values of the configured reasons; stays null when none are configured, which hides
     * the reason row.
     */
    private String[] cancelReasonList;

    private long patId;
    private String patName;
    private String patIdCard;
    private String offName;
    private String docName;
    private String docTitle;
    private String orderTime;
    private long regId;
    /**
     * Stays -1 when the extra is missing, and that value shows a blank amount.
     */
    private double cost;
    private boolean hasPayed = false;
    private int regType = -1;
    /**
     * Null until a reason is picked, and submit will not send while it is null, so with no
     * configured reasons the request cannot be sent.
     */
    private String cancelReason = null;

    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_reg_cancel_v1;
    }

    @Override
    protected void initLayout() {
        setToolBar(wellebexToolBar);
        WellebexUserManager.getInstance().register(this);
        if (getInitData()) {
            loadCancelReason();
        }
    }

    private boolean getInitData() {
        Intent intent = getIntent();
        if (intent != null) {
            patId = intent.getLongExtra("patientId", 0);
            patName = intent.getStringExtra("patientName");
            patIdCard = intent.getStringExtra("patientIdCard");
            regId = intent.getLongExtra("regDetailId", 0);
            cost = intent.getDoubleExtra("regDetailCost", -1);
            orderTime = intent.getStringExtra("regDetailTime");
            hasPayed = intent.getBooleanExtra("regDetailPayed", false);
            regType = intent.getIntExtra("appointmentDayType", -1);
            docName = intent.getStringExtra("docName");
            docTitle = intent.getStringExtra("docTitle");
            offName = intent.getStringExtra("sectionName");
            // All three must be present; a default of 0 or -1 means the extra was missing, and the
            // form is then left unfilled.
            if (regId != 0 && patId != 0 && regType != -1) {
                return true;
            }
        }
        return false;
    }

    private void loadCancelReason() {
        // The reasons are returned directly rather than through a callback, so the form is filled
        // in the same call.
        List<SysEnumDB> sysEnumDBs = DynamicConfigUtil.getSysEnumConfig(MainRequestManager.SysEnumType.CancelReason);
        initViewData(sysEnumDBs);
    }

    private void initViewData(List<SysEnumDB> cancelReasons) {
        regCancelTvPatName.setText(patName);
        regCancelTvPatIDCard.setIdCardText(patIdCard, true);
        // The office row is hidden when sectionName is absent.
        regCancelTvOffName.setVisibility(offName == null ? View.GONE : View.VISIBLE);
        regCancelTvOffName.setText(offName);
        regCancelTvDocName.setText(docName);
        regCancelTvDocTitle.setText(docTitle);
        regCancelTvTime.setText(orderTime);

        // Unpaid records get cancel wording and no amount row; paid ones get refund wording, the
        // amount and the return notice.
        if (!hasPayed) {
            regCancelMoneyContainer.setVisibility(View.GONE);
            regCancelTvReason.setText(R.string.wellebex_reg_cancel_reason_label);
            setTitle(R.string.wellebex_register_cancel_name);
        } else {
            regCancelMoneyContainer.setVisibility(View.VISIBLE);
            regCancelTvReason.setText(R.string.wellebex_reg_refund_reason_label);
            setTitle(R.string.wellebex_register_refund_name);

            if (cost == -1) {
                regCancelTvMoney.setText("");
            } else {
                try{
                    // Exactly two decimals in the default locale, for example cost 8 shows ￥8.00;
                    // any exception blanks the amount.
                    NumberFormat nbf = NumberFormat.getNumberInstance();
                    nbf.setMaximumFractionDigits(2);
                    nbf.setMinimumFractionDigits(2);
                    regCancelTvMoney.setText(new StringBuffer("￥").append(nbf.format(cost)).toString());
                }catch (Exception e){
                    regCancelTvMoney.setText("");
                }
            }

            // 初始化退号信息
            wellebexNoticeView.setContent("register", "3", "reminderReturnRegister");
        }

        // An empty list is handled like null, so cancelReasonList stays null and the reason row is
        // hidden.
        if (cancelReasons != null && !cancelReasons.isEmpty()) {
            cancelReasonList = new String[cancelReasons.size()];
            for (int i = 0; i < cancelReasons.size(); i++) {
                cancelReasonList[i] = cancelReasons.get(i).getValue();
            }
        }
        regCancelReasonContainer.setVisibility(cancelReasonList == null ? View.GONE : View.VISIBLE);
        if(cancelReasonList != null){
            regCancelTvReason.setAdapter(new ArrayAdapter<String>(RegCancelActivity.this,
                    R.layout.wellebex_item_office_filter_spinner_v1, cancelReasonList));
            regCancelTvReason.setOnItemClickListener(new CustomSpinnper.OnItemSeletedListener() {
                @Override
                public void onItemSeleted(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the values array directly; an out-of-range position is
                    // swallowed and keeps the previous choice.
                    try{
                        cancelReason = cancelReasonList[position];
                        regCancelTvReason.setText(cancelReasonList[position]);
                    }catch(Exception e){

                    }
                }
            });
        }
        regCancelBtnSubmit.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (cancelReason == null) {
                    ToastUtil.showCustomToast(RegCancelActivity.this, R.string.wellebex_reg_cancel_no_reason_toast);
                } else {
                    showProgressDialog(RegCancelActivity.this);
                    RegisterRequestManager.cancelRegV2Res(RegCancelActivity.this, regId, patId, regType, cancelReason,
                            new IHttpRequestListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data, List<Boolean> dataList, String html) {
                                    cancelProgressDialog();
                                    // 退号后，可以修改我的挂号（记录）列表内容
                                    EventBus.getDefault().post(new MyRegUpdateEvent());

                                    // The dialog cannot be closed with back or an outside tap;
                                    // only its positive button finishes this activity.
                                    new MaterialDialog.Builder(RegCancelActivity.this)
                                            .theme(Theme.LIGHT)
                                            .cancelable(false)
                                            .content(hasPayed ? R.string.wellebex_reg_cancel_suc_payed_toast
                                                    : R.string.wellebex_reg_cancel_suc_unpayed_toast)
                                            .positiveText(android.R.string.yes)
                                            .positiveColor(getResources().getColor(R.color.wellebex_reg_detail_dialog_positive_color))
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {
                                                    finish();
                                                }
                                            }).show();
                                }

                                @Override
                                public void onFail(String kind, String errMsg) {
                                    // Only the progress dialog is closed, so the form stays open
                                    // for another try.
                                    cancelProgressDialog();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initLayout.
        WellebexUserManager.getInstance().unRegister(this);
        super.onDestroy();
    }
}
