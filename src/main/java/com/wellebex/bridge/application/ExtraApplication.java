/*
 * Runs the app's startup in a fixed order on the given Application: it first sets IMManager's
 * subclass name from a string resource and initializes the IM module, then initializes the Baidu
 * map SDK, then UMeng.
 */
package com.wellebex.bridge.application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.wellebex.R;
import com.wellebex.abs.manager.IMManager;
import com.wellebex.core.listener.IApplicationInitListener;
import com.wellebex.umeng.UMengInitializer;

/**
 * 应用程序初始化
 */
public class ExtraApplication implements IApplicationInitListener {
    /**
     * The class name is assigned before getInstance() is first called here, so any use of
     * subClassName when the instance is created already sees the configured value.
     */
    @Override
    public void initApplication(final Application application) {

        // 重载im模块类
        IMManager.subClassName = application.getString(R.string.wellebex_app_im_manager);
        // 初始化im模块
        IMManager.getInstance().init(application.getApplicationContext());

        // 初始化百度地图
        SDKInitializer.initialize(application);

        // 初始化友盟配置
        UMengInitializer.initialize(application);
    }
}
