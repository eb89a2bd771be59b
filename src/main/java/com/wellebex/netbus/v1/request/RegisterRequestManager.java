/*
 * Sends the registration-record requests: a paged list of the user's registrations and cancelling
 * or refunding one. The list starts from the inherited page helper. The status enum maps each
 * state to the integer code the server uses.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.register.RegisterPageListRes;

/**
 * 挂号记录请求: 我的挂号(按就诊人或已删除就诊人, 分页), 取消/退号
 */
public class RegisterRequestManager extends BaseRequestManager {

    /** 挂号状态: 待支付、预约成功(已支付)、已取消、已退号、已失效、已就诊 */
    public enum RegStatusV2Enum {
        /**
         * Codes run 0 to 5 in declaration order, for example Refund is 3. The code is stored
         * separately, so reordering the constants does not change the numbers.
         */
        UnPay(0), Payed(1), Cancel(2), Refund(3), InValid(4), Finish(5);

        private final Integer code;

        RegStatusV2Enum(int code) {
            this.code = code;
        }

        /**
         * Returns the boxed code built from the int given to the constructor, so it is never null.
         */
        public Integer getCode() {
            return code;
        }
    }

    /**
     * @param patId       就诊人, null为全部
     * @param patIsDeleted "Y"时为已删除就诊人的记录
     * @param pageOff     页号, 从1开始
     */
    public static void getRegListV2Res(Context context, Long patId, String patIsDeleted, int pageOff, int numPerPage,
                                       IHttpRequestListener<RegisterPageListRes> listener) {
        // Paging keys come first from page. patId and patIsDeleted are then added, and null patId
        // is put as null for the all-patients case.
        BaseJSONObject param = page(pageOff, numPerPage);
        param.put("patId", patId);
        param.put("patIsDeleted", patIsDeleted);
        post(WellebexServerManager.getWellebexRestServer() + "register/list/v2", param, RegisterPageListRes.class, listener);
    }

    /** 取消挂号(未支付)或退号(已支付); regType为预约类型 */
    public static void cancelRegV2Res(Context context, long regId, long patId, int regType, String cancelReason,
                                      IHttpRequestListener<Boolean> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("regId", regId);
        param.put("patId", patId);
        // regType is sent as an int; the method comment describes it as the reservation type.
        param.put("regType", regType);
        param.put("cancelReason", cancelReason);
        post(WellebexServerManager.getWellebexRestServer() + "register/cancel/v2", param, Boolean.class, listener);
    }
}
