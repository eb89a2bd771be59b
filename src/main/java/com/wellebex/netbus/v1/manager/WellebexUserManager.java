/*
 * Stores the logged-in user as a JSON string in shared preferences under one key and exposes its
 * fields. Every getter reads and parses that string again, so no in-memory copy can go stale. One
 * instance keeps the status listeners. login notifies them after saving the user, and
 * clearUserInfo after removing it. Being logged in means only that the stored token is not blank.
 * The push setting read from the hospital server is written back into the same stored user.
 */
package com.wellebex.netbus.v1.manager;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.core.util.Handler_String;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.user.UserLoginRes;
import com.wellebex.netbus.v1.response.user.UserPushSetRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户管理: 登录用户的信息跨启动保存, 登录与退出时通知监听者
 */
public class WellebexUserManager extends BaseRequestManager {
    private static final String USER_KEY = "wellebexUser";
    private static final WellebexUserManager INSTANCE = new WellebexUserManager();
    /**
     * Held by reference until unRegister and called in registration order.
     */
    private final List<IUserStatusListener> listeners = new ArrayList<>();

    public static WellebexUserManager getInstance() {
        return INSTANCE;
    }

    public static boolean isUserRealLogined() {
        // A blank token, including when no user is stored, counts as logged out.
        return !Handler_String.isBlank(getInstance().getToken());
    }

    /**
     * 登录: 用户认证服务器校验手机号与密码, 成功后保存用户并通知监听者
     */
    public void login(Context context, String phoneNo, String password, final IHttpRequestListener<UserLoginRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("phoneNo", phoneNo);
        param.put("password", password);
        param.put("clientSecret", getClientSecret());
        post(WellebexServerManager.getWellebexUdbAuthServer() + "user/login", param, UserLoginRes.class,
                new IHttpRequestListener<UserLoginRes>() {
                    @Override
                    public void onSuccess(UserLoginRes data, List<UserLoginRes> dataList, String json) {
                        // Saved before any listener runs, so status listeners and then the caller
                        // read the new user through the getters.
                        saveUser(data);
                        // Loops over a copy, so a listener may register or unregister during the
                        // callback without breaking the loop.
                        for (IUserStatusListener statusListener : new ArrayList<>(listeners)) {
                            statusListener.onUserLogin();
                        }
                        listener.onSuccess(data, dataList, json);
                    }

                    @Override
                    public void onFail(String exceptionCode, String errMsg) {
                        // A failed login saves nothing and notifies no status listener.
                        listener.onFail(exceptionCode, errMsg);
                    }
                });
    }

    /**
     * 清除登录用户并通知监听者
     */
    public static void clearUserInfo() {
        // Removed before notifying, so listeners already see the logged-out state.
        SharedPreferencesUtil.clearXmlDataByKey(USER_KEY);
        for (IUserStatusListener statusListener : new ArrayList<>(getInstance().listeners)) {
            statusListener.onUserLogout();
        }
    }

    private UserLoginRes getUser() {
        String user = SharedPreferencesUtil.getXmlStringData(USER_KEY);
        // With nothing stored, an empty UserLoginRes is returned instead of null, so the getters
        // below don't throw.
        return user == null ? new UserLoginRes() : JSON.parseObject(user, UserLoginRes.class);
    }

    private void saveUser(UserLoginRes user) {
        SharedPreferencesUtil.setData(USER_KEY, JSON.toJSONString(user));
    }

    /**
     * 登录用户的令牌, 未登录时为null
     */
    public String getToken() {
        return getUser().getToken();
    }

    public String getUsId() {
        return getUser().getUsId();
    }

    public String getNickName() {
        return getUser().getNickName();
    }

    public String getPhoneNo() {
        return getUser().getPhoneNo();
    }

    public String getHeadPhoto() {
        return getUser().getHeadPhoto();
    }

    public void setUsePush(boolean usePush) {
        // Read, change, write back, so the rest of the stored user is kept.
        UserLoginRes user = getUser();
        user.setUsePush(usePush);
        saveUser(user);
    }

    /**
     * 读取登录用户在医院的推送设置, 并同步到本地保存的用户; showProgress 为真时加载中显示进度框
     */
    public static void updateHosUserPushSetting(final Activity activity, final boolean showProgress,
                                                final IHttpRequestListener<UserPushSetRes> listener) {
        // The progress dialog is shown, and later cancelled, only for a WellebexBaseActivity with
        // showProgress true; other activities get no dialog.
        if (showProgress && activity instanceof WellebexBaseActivity) {
            ((WellebexBaseActivity) activity).showProgressDialog(activity);
        }
        post(WellebexServerManager.getWellebexUdbServer() + "user/push/get", null, UserPushSetRes.class,
                new IHttpRequestListener<UserPushSetRes>() {
                    @Override
                    public void onSuccess(UserPushSetRes data, List<UserPushSetRes> dataList, String json) {
                        // Cancelled on both paths before the caller is told.
                        cancel();
                        // Skipped if the user logged out during the request. Otherwise setUsePush
                        // would store a fresh user record built from the empty default.
                        if (data != null && isUserRealLogined()) {
                            // Push is off only when pushSet is exactly 1: null or 0 gives usePush
                            // true, and 1 gives false.
                            getInstance().setUsePush(data.getPushSet() == null || data.getPushSet() != 1);
                        }
                        listener.onSuccess(data, dataList, json);
                    }

                    @Override
                    public void onFail(String exceptionCode, String errMsg) {
                        cancel();
                        listener.onFail(exceptionCode, errMsg);
                    }

                    private void cancel() {
                        if (showProgress && activity instanceof WellebexBaseActivity) {
                            ((WellebexBaseActivity) activity).cancelProgressDialog();
                        }
                    }
                });
    }

    public void register(IUserStatusListener listener) {
        // A listener already in the list (by equals) is not added again, so registering twice
        // still gives one call per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegister(IUserStatusListener listener) {
        listeners.remove(listener);
    }
}
