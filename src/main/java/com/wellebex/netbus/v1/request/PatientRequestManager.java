/*
 * Sends the patient and medical-card requests for the signed-in user. The private param helper
 * turns alternating key/value arguments into one BaseJSONObject body. The private rest helper
 * prefixes the REST server base and calls the inherited post, and every public method but one goes
 * through these two helpers. getCardNewDetail reuses getPatientCardDetailRes. It wraps the
 * caller's time-aware listener and re-parses the raw JSON to pull out the server time.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.net.listener.IHttpRequestTimeListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.patient.PatientCardAddHelpRes;
import com.wellebex.netbus.v1.response.patient.PatientCardAddRes;
import com.wellebex.netbus.v1.response.patient.PatientCardListRes;
import com.wellebex.netbus.v1.response.patient.PatientCardTypeListRes;
import com.wellebex.netbus.v1.response.patient.PatientDetailRes;
import com.wellebex.netbus.v1.response.patient.PatientListRes;
import com.wellebex.netbus.v1.response.patient.PatientMedCardRes;

import java.util.List;

/**
 * 就诊人与就诊卡请求(登录用户的就诊人)
 */
public class PatientRequestManager extends BaseRequestManager {

    /** 参数: 依次为键、值 */
    private static BaseJSONObject param(Object... keyValues) {
        // Keys must sit at even positions and be Strings, and the argument count must be even. A
        // non-String key throws ClassCastException. An odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key.
        BaseJSONObject param = new BaseJSONObject();
        // Steps by two so each pass reads one key and its value. For example ("patId", 5L, "pcId",
        // 9L) runs twice and puts both pairs.
        for (int i = 0; i < keyValues.length; i += 2) {
            // Values go in as objects, so boxed nulls such as a null Integer are passed to put
            // unchanged.
            param.put((String) keyValues[i], keyValues[i + 1]);
        }
        return param;
    }

    /**
     * Keeps every patient path on the REST server base. Changing the server here moves all calls
     * in this class except the one that wraps another method.
     */
    private static <T> void rest(String path, BaseJSONObject param, Class<T> resultClass, IHttpRequestListener<T> listener) {
        post(WellebexServerManager.getWellebexRestServer() + path, param, resultClass, listener);
    }

    /** 就诊人列表 */
    public static void getPatientListRes(Context context, IHttpRequestListener<PatientListRes> listener) {
        // The list needs no parameters, so the body is null.
        rest("patient/list", null, PatientListRes.class, listener);
    }

    /** 添加就诊人; sex为-1或null表示未选 */
    public static void addPatientRes(Context context, String phoneNo, String idCardNo, String province, String patName,
                                     String addr, String sexCode, String birth, String admissionNo, String relation,
                                     String defaultPatFlag, Integer sex, String birthday, String guardianName,
                                     String guardianIdCardNo, IHttpRequestListener<PatientDetailRes> listener) {
        // The keys here are the field names the server expects. Two pairs carry sex: the sexCode
        // string and the sex Integer, each under its own key. Swapping a key/value pair's order in
        // this call would send wrong keys without any compile error.
        rest("patient/add", param("phoneNo", phoneNo, "idCardNo", idCardNo, "province", province, "patName", patName,
                "addr", addr, "sexCode", sexCode, "birth", birth, "admissionNo", admissionNo, "relation", relation,
                "defaultPatFlag", defaultPatFlag, "sex", sex, "birthday", birthday, "guardianName", guardianName,
                "guardianIdCardNo", guardianIdCardNo), PatientDetailRes.class, listener);
    }

    /** 默认就诊人; 没有时返回失败 */
    public static void getDefaultPatientRes(Context context, IHttpRequestListener<PatientDetailRes> listener) {
        rest("patient/default", null, PatientDetailRes.class, listener);
    }

    public static void getPatientDetailRes(Context context, long patId, IHttpRequestListener<PatientDetailRes> listener) {
        // The primitive long is boxed by varargs, so patId is always present and never null here.
        rest("patient/detail", param("patId", patId), PatientDetailRes.class, listener);
    }

    /** 修改就诊人(手机号等) */
    public static void modifyPatientRes(Context context, Long patId, String patName, String phoneNo, String idCardNo,
                                        String relation, String defaultPatFlag, IHttpRequestListener<PatientDetailRes> listener) {
        rest("patient/modify", param("patId", patId, "patName", patName, "phoneNo", phoneNo, "idCardNo", idCardNo,
                "relation", relation, "defaultPatFlag", defaultPatFlag), PatientDetailRes.class, listener);
    }

    public static void deletePatientRes(Context context, long patId, IHttpRequestListener<Boolean> listener) {
        // Delete, set-default and cancel-default all map the reply onto Boolean, so the listener
        // receives only the server's yes/no result.
        rest("patient/delete", param("patId", patId), Boolean.class, listener);
    }

    public static void setDefaultPatientRes(Context context, long patId, IHttpRequestListener<Boolean> listener) {
        rest("patient/default/set", param("patId", patId), Boolean.class, listener);
    }

    public static void cancelDefaultPatientRes(Context context, long patId, IHttpRequestListener<Boolean> listener) {
        rest("patient/default/cancel", param("patId", patId), Boolean.class, listener);
    }

    /** 就诊卡类型; cardType为null时取全部 */
    public static void getCardTypeListRes(Context context, Integer cardType, IHttpRequestListener<PatientCardTypeListRes> listener) {
        // cardType is boxed and may be null; that null is put under "cardType", the case the
        // method comment calls "all types".
        rest("patient/card/type/list", param("cardType", cardType), PatientCardTypeListRes.class, listener);
    }

    /** 就诊人已绑定的卡 */
    public static void getPatientCardListRes(Context context, long patId, IHttpRequestListener<PatientCardListRes> listener) {
        rest("patient/card/list", param("patId", patId), PatientCardListRes.class, listener);
    }

    /** 医院登记的就诊人的卡(按证件号); cardType为null时取全部类型 */
    public static void queryCardListRes(Context context, long patId, Integer cardType, IHttpRequestListener<PatientCardAddRes> listener) {
        // The key for the card type is "patCardType", not "cardType" as in the type-list call. The
        // card endpoints in this class share that key.
        rest("patient/card/query", param("patId", patId, "patCardType", cardType), PatientCardAddRes.class, listener);
    }

    /** 绑定就诊卡; defaultFlag为Y时设为默认卡 */
    public static void addCardRes(Context context, long patId, Integer cardType, String cardNo, String defaultFlag,
                                  String verifyCode, IHttpRequestListener<PatientCardAddRes> listener) {
        // Card number and type use the "patCard" prefixed keys. defaultFlag and verifyCode are
        // sent as given, null included.
        rest("patient/card/add", param("patId", patId, "patCardType", cardType, "patCardNo", cardNo,
                "defaultFlag", defaultFlag, "verifyCode", verifyCode), PatientCardAddRes.class, listener);
    }

    public static void setDefaultCard(Context context, long patId, long pcId, IHttpRequestListener<Boolean> listener) {
        // Card operations identify a card by both the patient id and its pcId. Set-default,
        // cancel-default and delete send the same two keys.
        rest("patient/card/default/set", param("patId", patId, "pcId", pcId), Boolean.class, listener);
    }

    public static void cancelDefaultCardRes(Context context, long patId, long pcId, IHttpRequestListener<Boolean> listener) {
        rest("patient/card/default/cancel", param("patId", patId, "pcId", pcId), Boolean.class, listener);
    }

    public static void deleteCardRes(Context context, long patId, long pcId, IHttpRequestListener<Boolean> listener) {
        rest("patient/card/delete", param("patId", patId, "pcId", pcId), Boolean.class, listener);
    }

    /** 绑卡帮助页地址 */
    public static void getAddCardHelpRes(Context context, IHttpRequestListener<PatientCardAddHelpRes> listener) {
        // No parameters; the reply type PatientCardAddHelpRes carries the help-page data.
        rest("patient/card/help", null, PatientCardAddHelpRes.class, listener);
    }

    /** 提交新办就诊卡申请: 卡类型、是否邮寄、领卡地址(省市区) */
    public static void submitMedCardRes(Context context, long patId, Integer cardType, String postFlag, String addr,
                                        String postNo, String province, String city, String county,
                                        IHttpRequestListener<PatientMedCardRes> listener) {
        // Mailing flag, address, postcode and the province/city/county parts are all sent as
        // separate keys in one body. Nulls are passed through unchanged.
        rest("patient/card/apply", param("patId", patId, "patCardType", cardType, "postFlag", postFlag, "addr", addr,
                "postNo", postNo, "province", province, "city", city, "county", county), PatientMedCardRes.class, listener);
    }

    /** 就诊卡详情(状态、认证信息) */
    public static void getPatientCardDetailRes(Context context, long patId, long pcId, IHttpRequestListener<PatientCardListRes> listener) {
        // Shares PatientCardListRes with the card list, so the same reply class serves both calls.
        rest("patient/card/detail", param("patId", patId, "pcId", pcId), PatientCardListRes.class, listener);
    }

    /** 就诊卡详情, 并带上服务器当前时间(应答的nowTime) */
    public static void getCardNewDetail(Context context, long patId, long pcId, final IHttpRequestTimeListener<PatientCardListRes> listener) {
        // Delegates to the plain detail request with an adapter listener, so URL and body come
        // from one place.
        getPatientCardDetailRes(context, patId, pcId, new IHttpRequestListener<PatientCardListRes>() {
            @Override
            public void onSuccess(PatientCardListRes data, List<PatientCardListRes> dataList, String json) {
                // Parses the full reply text with fastjson and takes its "data" object. For
                // {"data":{"nowTime":"X"}} the value handed on is "X".
                JSONObject reply = JSON.parseObject(json).getJSONObject("data");
                // When "data" is absent, the time argument is null instead of throwing. The fixed
                // string "0" always fills the fourth argument.
                listener.onSuccess(data, dataList, json, "0", reply == null ? null : reply.getString("nowTime"));
            }

            @Override
            public void onFail(String kind, String errMsg) {
                // Failures are passed through with the same kind and message, untouched.
                listener.onFail(kind, errMsg);
            }
        });
    }
}
