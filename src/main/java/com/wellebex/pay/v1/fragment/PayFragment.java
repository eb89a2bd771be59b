/*
 * Gates the parent class's medical-card payment behind a check of the card's status and identity
 * authorization. startMedCardPay fetches the card detail from the server and only hands off to the
 * superclass when the card qualifies. When the authorization is missing or too old, it reports a
 * failure and offers a dialog that opens an authorization screen. onActivityResult then resumes
 * the payment when that screen returns OK. patId, pcId, mParent and payResponseListener are
 * inherited, and every failure path reports through responseFail to the listener.
 */
package com.wellebex.pay.v1.fragment;

import android.app.Activity;
import android.content.Intent;

import com.wellebex.R;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.core.util.Handler_String;
import com.wellebex.core.util.Handler_Time;
import com.wellebex.core.util.Handler_Verify;
import com.wellebex.net.listener.IHttpRequestTimeListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.request.PatientRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientCardListRes;
import com.wellebex.pay.entity.PayResultData;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;

import java.util.List;

/**
 * 支付页v1
 * <p>com.wellebex.pay.v1.fragment.PayFragment.java</p>
 * <p><strong>version1 支付页</strong></p>
 * 支付页面，子页面自由编写
 */
public class PayFragment extends com.wellebex.pay.fragment.PayFragment {

    /**  授权证件信息输入*/
    private static final int RQ_INPUT_PAT_INFO = 1004;

    @Override
    protected void startMedCardPay() {
        // Ids of zero or below fail at once with the default message, without any network call.
        if (patId<=0 || pcId<=0) {
            responseFail();
            return;
        }
        // The progress dialog opened here is cancelled in both onSuccess and onFail.
        mParent.showProgressDialog(mParent);
        PatientRequestManager.getCardNewDetail(mParent, patId,
                pcId, new IHttpRequestTimeListener<PatientCardListRes>() {
                    @Override
                    public void onSuccess(PatientCardListRes t, List<PatientCardListRes> listT, String html, String kind, String nowTime) {
                        mParent.cancelProgressDialog();
                        // Only peStatus 2 with reStatus 2 or 3 passes; for example peStatus 2 with
                        // reStatus 1 fails, and so does a null response or a null status.
                        if (t==null
                                ||t.getPeStatus()==null||2!=t.getPeStatus()
                                ||t.getReStatus()==null||(2!=t.getReStatus()&&3!=t.getReStatus())) {
                            responseFail();
                            return;
                        }
                        // A null psvFlag skips authorization, "Y" requires a recent authorization,
                        // and any other value is treated as not authorized.
                        if (t.getPsvFlag()!=null) {
                            if ("Y".equals(t.getPsvFlag())) {
                                //需要判断是否过期
                                try {
                                    //1.当前时间与授权时间对比
                                    long nowTimeL = Handler_Time.getInstance(nowTime).getTimeInSeconds();
                                    // A parse failure on either time, or a non-numeric config
                                    // value, falls into the catch below as well. Only the explicit
                                    // "out of date" exception marks the dialog as "expired", so
                                    // other exceptions show the wrong-card text.
                                    long psvTimeL = Handler_Time.getInstance(t.getPsvTime()).getTimeInSeconds();
                                    //2.对比时间差异是否与配置项一致
                                    String ivTime = DynamicConfigUtil.getSysConfig("patient","2","identiValidTime");
                                    // The config value counts hours: "24" gives 24*60*60 = 86400
                                    // seconds, so an authorization made 90000 seconds ago counts
                                    // as expired.
                                    int ivTimeI = Integer.parseInt(ivTime);
                                    //3.比较时间
                                    if ((nowTimeL-psvTimeL) >= ivTimeI*60*60) {
                                        // Thrown on purpose so that the catch can tell expiry
                                        // apart from a parse error through its message.
                                        throw new IllegalArgumentException("out of date");
                                    }
                                    //4.执行原有操作
                                    PayFragment.super.startMedCardPay();
                                } catch (Exception e) {
                                    // Reports failure with a null message instead of the default
                                    // text, because the dialog below explains the reason.
                                    responseFail(null);
                                    //弹出授权提示框，已过期时提示过期
                                    authCardInfo(t.getPhoneNo(),"out of date".equals(e.getMessage()));
                                }
                            }else {
                                //需要授权证件信息，获取手机号码
                                responseFail(null);
                                // A non-"Y" flag means no authorization exists, so the dialog
                                // shows the wrong-card text rather than the expiry text.
                                authCardInfo(t.getPhoneNo(),false);
                            }
                        } else {
                            //授权标识不存在，代表不校验，直接交给原有操作
                            PayFragment.super.startMedCardPay();
                        }
                    }

                    @Override
                    public void onFail(String kind, String msg) {
                        mParent.cancelProgressDialog();
                        responseFail();
                    }
                });

    }

    /**
     * 进入证件信息授权页面
     */
    private void authCardInfo(final String phoneNo,boolean isOutDate) {
        // Without a valid phone number the user only gets an informational dialog with no way to
        // authorize; otherwise a two-button dialog leads to the authorization screen.
        if (Handler_String.isEmpty(phoneNo)|| !Handler_Verify.vaildPhone(phoneNo)) {
            new MaterialDialog.Builder(mParent)
                    .theme(Theme.LIGHT)
                    .content(R.string.wellebex_pat_card_no_authenticate_toast)
                    .positiveText(android.R.string.yes)
                    .positiveColor(getResources().getColor(R.color.wellebex_app_color_dialog_positive))
                    .show();
        } else {
            // The expiry message is the default and is swapped for the wrong-card message when
            // isOutDate is false.
            int msgAuth = R.string.wellebex_pat_select_authentication_outdate_toast;
            if (!isOutDate) {
                msgAuth = R.string.wellebex_pat_select_wrong_card_toast;
            }
            new MaterialDialog.Builder(mParent)
                    .theme(Theme.LIGHT)
                    .content(msgAuth)
                    .positiveText(R.string.wellebex_pat_select_authentication_dialog_positive_btn)
                    .negativeText(android.R.string.cancel)
                    .positiveColor(getResources().getColor(R.color.wellebex_pat_select_dialog_positive_color))
                    .negativeColor(getResources().getColor(R.color.wellebex_pat_select_dialog_negative_color))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intent = new Intent(PatientActionContants.ACTION_PATIENT_CARD_AUTHENTICATE_V1.val());
                            // Setting the package restricts this implicit action to components of
                            // the app's own package.
                            intent.setPackage(mParent.getPackageName());
                            intent.putExtra("patientId", patId);
                            intent.putExtra("patientCardId", pcId);
                            intent.putExtra("patientCardPhoneNo", phoneNo);
                            // Started through the fragment so the result comes back to this
                            // fragment's onActivityResult with RQ_INPUT_PAT_INFO.
                            mParent.startActivityFromFragment(PayFragment.this, intent, RQ_INPUT_PAT_INFO);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //若授权成功，则继续执行原有操作
        if (requestCode==RQ_INPUT_PAT_INFO&&resultCode==Activity.RESULT_OK) {
            super.startMedCardPay();
        }
    }


    /**
     * 支付失败，原因为补充个人信息返回
     */
    private void responseFail() {
        // The default message asks the user to choose another payment method.
        responseFail("请选择其他支付方式");
    }

    /**
     * 支付失败，原因为补充个人信息返回
     */
    private void responseFail(String msg) {
        // With no listener registered, the failure is not reported anywhere.
        if (payResponseListener!=null) {
            PayResultData payResultData = new PayResultData();
            payResultData.setMsg(msg);
            payResponseListener.onPayResult(false, payResultData);
        }
    }
}
