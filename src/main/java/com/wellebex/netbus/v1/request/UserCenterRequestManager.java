/*
 * Sends user-centre requests to the user-account server: invitations, the registration agreement
 * and the password-recovery steps. The private postUdb helper fixes that server base for every
 * call. The private phone helper builds the phoneNo body that the phone-based calls start from.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.user.UserInvitationCodeRes;
import com.wellebex.netbus.v1.response.user.UserInvitationNumRes;
import com.wellebex.netbus.v1.response.user.UserRegProRes;
import com.wellebex.netbus.v1.response.user.UserResultRes;

/**
 * 用户中心请求: 邀请、注册与找回密码的各步
 */
public class UserCenterRequestManager extends BaseRequestManager {

    /**
     * Keeps every call in this class on the Udb server base rather than the REST base used
     * elsewhere.
     */
    private static <T> void postUdb(String path, BaseJSONObject param, Class<T> resultClass, IHttpRequestListener<T> listener) {
        post(WellebexServerManager.getWellebexUdbServer() + path, param, resultClass, listener);
    }

    /**
     * Returns a fresh object each time, so callers may add keys such as smsCode without affecting
     * other requests.
     */
    private static BaseJSONObject phone(String phoneNo) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("phoneNo", phoneNo);
        return param;
    }

    /** 登录用户已邀请的人数 */
    public static void getInvitationNumRes(Context context, IHttpRequestListener<UserInvitationNumRes> listener) {
        // Invitation count, invitation code and agreement need no parameters, so each sends a null
        // body.
        postUdb("user/invitation/num", null, UserInvitationNumRes.class, listener);
    }

    /** 登录用户的邀请码 */
    public static void getInvitationCodeRes(Context context, IHttpRequestListener<UserInvitationCodeRes> listener) {
        postUdb("user/invitation/code", null, UserInvitationCodeRes.class, listener);
    }

    /** 注册协议地址 */
    public static void getUserRegisterProRes(Context context, IHttpRequestListener<UserRegProRes> listener) {
        postUdb("user/register/protocol", null, UserRegProRes.class, listener);
    }

    /** 校验推荐码, 无效时失败; isBind 为真时同时绑定到登录用户 */
    public static void checkInviteCodeValidityRes(Context context, String inviteCode, boolean isBind, IHttpRequestListener<Boolean> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("inviteCode", inviteCode);
        // isBind is a primitive boolean and is always sent, so the server always receives an
        // explicit true or false.
        param.put("isBind", isBind);
        postUdb("user/invitecode/check", param, Boolean.class, listener);
    }

    /** 手机号是否已注册 */
    public static void phoneIsReged(Context context, String phoneNo, IHttpRequestListener<UserResultRes> listener) {
        // Both the registered-number check and the has-patient check reply with UserResultRes
        // rather than Boolean.
        postUdb("user/phone/reged", phone(phoneNo), UserResultRes.class, listener);
    }

    /** 找回密码: 发送短信验证码 */
    public static void getForPswSmsRes(Context context, String phoneNo, IHttpRequestListener<Boolean> listener) {
        // The SMS and voice sends take the same phoneNo body and differ only in path.
        postUdb("user/forpsw/sms/send", phone(phoneNo), Boolean.class, listener);
    }

    /** 找回密码: 语音验证码 */
    public static void findBackPasswordVoiceCodeRes(Context context, String phoneNo, IHttpRequestListener<Boolean> listener) {
        postUdb("user/forpsw/voice/send", phone(phoneNo), Boolean.class, listener);
    }

    /** 找回密码: 校验验证码, 错误时失败 */
    public static void checkForPswSmsRes(Context context, String phoneNo, String smsCode, IHttpRequestListener<Boolean> listener) {
        // Starts from the phone body and adds the code, so the check carries both the number and
        // the code.
        BaseJSONObject param = phone(phoneNo);
        param.put("smsCode", smsCode);
        postUdb("user/forpsw/sms/check", param, Boolean.class, listener);
    }

    /** 该手机号的账号是否有就诊人 */
    public static void checkHasPatientRes(Context context, String phoneNo, IHttpRequestListener<UserResultRes> listener) {
        // Checks by phone number and does not depend on which user is signed in.
        postUdb("user/patient/has", phone(phoneNo), UserResultRes.class, listener);
    }
}
