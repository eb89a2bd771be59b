/*
 * Supplies the view holder and item click listener that its base fragment asks for when showing
 * system messages. Every row holder shares one lazily created web client. A click routes on the
 * row's cd value to a matching page. Each branch reads its ids from the row map, where missing or
 * non-numeric values become null or -1 through caught exceptions, then calls
 * mParent.openNewActivity with an action key and parameters. Report and medical-record clicks
 * build a web address from a configured template filled with the hospital id plus query pairs, and
 * open it in the article module. Unknown types, stopdiag and alert do nothing.
 */
package com.wellebex.message.v1.fragment;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.bridge.contants.ArticleActionContants;
import com.wellebex.bridge.contants.CheckReservationActionContants;
import com.wellebex.bridge.contants.GravidaActionContants;
import com.wellebex.bridge.contants.PatientActionContants;
import com.wellebex.bridge.contants.QueueActionContants;
import com.wellebex.bridge.contants.RegisterActionContants;
import com.wellebex.bridge.contants.SelfpayActionContants;
import com.wellebex.core.adapter.ViewHolderBase;
import com.wellebex.core.listener.OnItemClickEffectiveListener;
import com.wellebex.message.v1.fragment.base.MessageBaseFragment;
import com.wellebex.message.v1.viewholder.NotificationSysMsgViewHolder;
import com.wellebex.message.v1.web.MessageAdvertWebClient;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.manager.WellebexUserManager;

import java.util.Map;

public class MessageSysFragment extends MessageBaseFragment {


    /**
     * Built on first use by getWebViewClient and then reused for every row holder this fragment
     * creates.
     */
    private WebViewClient webViewClient;


    @Override
    public ViewHolderBase<Map<String, Object>> getNotificationViewHolder() {
        // Each holder is new, but all of them share the one web client.
        return new NotificationSysMsgViewHolder(getWebViewClient());
    }


    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new OnItemClickEffectiveListener() {
            @Override
            public void onItemClickEffective(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on positions with no item are ignored; mAdapter and mParent come from the
                // base fragment.
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    Map<String, Object> obj = mAdapter.getItem(position);
                    String type = null;
                    try {
                        // cd picks the branch below; a missing cd leaves type null, so the click
                        // does nothing. String.valueOf means a non-string cd is compared by its
                        // text form.
                        if (obj.get("cd") != null) {
                            type = String.valueOf(obj.get("cd"));
                        }
                    } catch (Exception e) {
                    }
                    if (type != null) {
                        if (type.equals("reg") || type.equals("informdiag")) { // 就诊详情
                            // -1 marks a bizid that is absent or not a number:
                            // String.valueOf(null) gives "null", which parseLong rejects. The
                            // detail page then does not open, and it opens only for a really
                            // logged-in user.
                            long bizid = -1l;
                            try {
                                bizid = Long.parseLong(String.valueOf(obj.get("bizid")));
                            } catch (Exception e) {
                            }
                            if (bizid != -1l) {
                                if (WellebexUserManager.isUserRealLogined()) {
                                    BaseJSONObject param = new BaseJSONObject();
                                    param.put("regDetailId", bizid);
                                    // bizid is passed under the key regDetailId.
                                    mParent.openNewActivity(RegisterActionContants.ACTION_REGISTER_REGDETAIL_V1.val(), param);
                                }
                            }
                        } else if (type.equals("stopdiag")) {
                            // 停诊消息不跳转
                        } else if (type.equals("report")) {
                            // Both sheet fields are optional; a null field is simply left out of
                            // the query string.
                            String sheetId = null;
                            String sheetType = null;
                            try {
                                if (obj.get("sheetId") != null) {
                                    sheetId = String.valueOf(obj.get("sheetId"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (obj.get("sheetType") != null) {
                                    sheetType = String.valueOf(obj.get("sheetType"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // The address template comes from system config and is formatted
                                // with the hospital id. Each present field is then appended as a
                                // name=value pair ending in &.
                                String reportSearch = DynamicConfigUtil.getSysConfig("query", "2", "queryReportDetailWebAddr");
                                StringBuilder params = new StringBuilder(String.format(reportSearch, WellebexServerManager.getWellebexHosId())).append("?");
                                if (sheetId != null) {
                                    params.append("sheetId").append("=").append(sheetId).append("&");
                                }
                                if (sheetType != null) {
                                    params.append("sheetType").append("=").append(sheetType).append("&");
                                }
                                BaseJSONObject param = new BaseJSONObject();
                                // Dropping the last character removes the trailing & or, with no
                                // fields, the bare ?. For example, sheetId 12 and sheetType A give
                                // base?sheetId=12&sheetType=A, and no fields give just base. Any
                                // exception while building, such as a null template, is swallowed
                                // and nothing opens.
                                param.put("articlelUrl", params.substring(0, params.length() - 1));
                                mParent.openNewActivity(ArticleActionContants.ACTION_ARTICLE_MODULE_V1.val(), param);
                            } catch (Exception e) {

                            }
                        } else if (type.equals("pay")) { //知会的缴费,打开缴费结果详情页面
                            // patId may stay null and is still sent; only orderNo decides whether
                            // the payment detail opens.
                            Long patId = null;
                            try {
                                patId = Long.parseLong(String.valueOf(obj.get("patId")));
                            } catch (Exception e) {

                            }
                            long orderNo = -1l;
                            try {
                                // For pay messages bizid holds the order number; -1 again marks a
                                // missing or non-numeric value.
                                orderNo = Long.parseLong(String.valueOf(obj.get("bizid")));
                            } catch (Exception e) {
                            }
                            if (orderNo != -1l) {
                                try {
                                    BaseJSONObject param = new BaseJSONObject();
                                    param.put("patientId", patId);
                                    param.put("orderNo", orderNo);
                                    // Opens the payment detail with keys patientId and orderNo.
                                    mParent.openNewActivity(SelfpayActionContants.ACTION_SELPAY_HISTROY_DETAIL_V1.val(), param);
                                } catch (Exception e) {

                                }
                            }
                        } else if (type.equals("alert")) {
                            // 提醒消息不跳转
                        } else if (type.equals("notice")) { //通知
                            try {
                                // A missing url is sent as null; the article module still opens.
                                String articlelUrl = null;
                                if (obj.get("url") != null) {
                                    articlelUrl = String.valueOf(obj.get("url"));
                                }
                                BaseJSONObject param = new BaseJSONObject();
                                param.put("articlelUrl", articlelUrl);
                                mParent.openNewActivity(ArticleActionContants.ACTION_ARTICLE_MODULE_V1.val(), param);
                            } catch (Exception e) {

                            }
                        } else if (type.equals("queue")) { //排队
                            // Each queue field is read on its own, so a bad value nulls only that
                            // field; the queue list opens whatever was found.
                            String patName = null;
                            String patIdCard = null;
                            Long patId = null;
                            try {
                                if (obj.get("patName") != null) {
                                    patName = String.valueOf(obj.get("patName"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (obj.get("idCardNo") != null) {
                                    patIdCard = String.valueOf(obj.get("idCardNo"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // Here patId is parsed to a Long; a missing value fails parseLong
                                // and stays null.
                                patId = Long.parseLong(String.valueOf(obj.get("patId")));
                            } catch (Exception e) {

                            }
                            try {
                                BaseJSONObject param = new BaseJSONObject();
                                param.put("patName", patName);
                                param.put("patIdCard", patIdCard);
                                param.put("patId", patId);
                                // The id card number is passed under the key patIdCard.
                                mParent.openNewActivity(QueueActionContants.ACTION_QUEUE_LIST_V1.val(), param);
                            } catch (Exception e) {

                            }
                        } else if (type.equals("medicalRecord")) { //病历
                            String surveyType = null;
                            String accessRecordId = null;
                            // In this branch patId stays a String, unlike the branches that parse
                            // it to Long.
                            String patId = null;
                            try {
                                if (obj.get("type") != null) {
                                    surveyType = String.valueOf(obj.get("type"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (obj.get("accessRecordId") != null) {
                                    accessRecordId = String.valueOf(obj.get("accessRecordId"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (obj.get("patId") != null) {
                                    patId = String.valueOf(obj.get("patId"));
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // The address is built as in the report branch but from a
                                // different config key; accessRecordId is sent under the name
                                // regId, and the trailing & or ? is stripped the same way.
                                String reportSearch = DynamicConfigUtil.getSysConfig("query", "2", "querySurveyQueWebAddr");
                                StringBuilder params = new StringBuilder(String.format(reportSearch, WellebexServerManager.getWellebexHosId())).append("?");
                                if (surveyType != null) {
                                    params.append("surveyType").append("=").append(surveyType).append("&");
                                }
                                if (accessRecordId != null) {
                                    params.append("regId").append("=").append(accessRecordId).append("&");
                                }
                                if (patId != null) {
                                    params.append("patId").append("=").append(patId).append("&");
                                }
                                BaseJSONObject param = new BaseJSONObject();
                                param.put("articlelUrl", params.substring(0, params.length() - 1));
                                mParent.openNewActivity(ArticleActionContants.ACTION_ARTICLE_MODULE_V1.val(), param);
                            } catch (Exception e) {
                            }
                        } else if (type.equals("checkReg")) { //门诊检验预约单
                            // Both ids are parsed independently and may be null; the reservation
                            // detail opens either way.
                            Long patId = null;
                            Long regId = null;
                            try {
                                patId = Long.parseLong(String.valueOf(obj.get("patId")));
                            } catch (Exception e) {

                            }
                            try {
                                // For checkReg messages bizid is sent as regId.
                                regId = Long.parseLong(String.valueOf(obj.get("bizid")));
                            } catch (Exception e) {

                            }
                            try {
                                BaseJSONObject param = new BaseJSONObject();
                                param.put("patId", patId);
                                param.put("regId", regId);
                                mParent.openNewActivity(CheckReservationActionContants.ACTION_CHECK_RESERVATION_DETAIL_V1.val(), param);
                            } catch (Exception e) {

                            }
                        } else if (type.equals("pregnancyRemind")) { // 提醒产检
                            // Opens the exam alert page with no parameters.
                            mParent.openNewActivity(GravidaActionContants.ACTION_GRAVIDA_EXAMINE_ALERT_V1.val());
                        } else if (type.equals("olBuildCard")) {// 建卡完成
                            Long patId = null;
                            Long pcId = null;
                            try {
                                patId = Long.parseLong(String.valueOf(obj.get("patId")));
                            } catch (Exception e) {

                            }
                            try {
                                // For olBuildCard messages bizid is sent as patientCardId,
                                // alongside patientId.
                                pcId = Long.parseLong(String.valueOf(obj.get("bizid")));
                            } catch (Exception e) {

                            }
                            try {
                                BaseJSONObject param = new BaseJSONObject();
                                param.put("patientId", patId);
                                param.put("patientCardId", pcId);
                                mParent.openNewActivity(PatientActionContants.ACTION_PATIENT_CARD_DETAIL_V1.val(), param);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns the same MessageAdvertWebClient on every call, creating it bound to mParent the
     * first time.
     */
    private WebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new MessageAdvertWebClient(mParent);
        }
        return webViewClient;
    }

}
