package com.wellebex.netbus.v1.manager;

import com.wellebex.base.util.SharedPreferencesUtil;
import com.wellebex.core.util.Handler_String;
import com.wellebex.netbus.v1.listener.IUserStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户管理
 */
public class WellebexUserManager {
    private static final WellebexUserManager INSTANCE = new WellebexUserManager();
    private final List<IUserStatusListener> listeners = new ArrayList<>();

    public static WellebexUserManager getInstance() {
        return INSTANCE;
    }

    public static boolean isUserRealLogined() {
        return !Handler_String.isBlank(getInstance().getToken());
    }

    /**
     * 登录用户的令牌, 未登录时为null
     */
    public String getToken() {
        return SharedPreferencesUtil.getXmlStringData("wellebexUserToken");
    }

    public void register(IUserStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegister(IUserStatusListener listener) {
        listeners.remove(listener);
    }
}
