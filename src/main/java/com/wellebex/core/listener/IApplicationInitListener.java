/*
 * Hook the application instantiates by reflection, so implementations need an accessible
 * no-argument constructor.
 */
package com.wellebex.core.listener;

import android.app.Application;

/**
 * 应用初始化回调
 */
public interface IApplicationInitListener {
    void initApplication(Application application);
}
