/*
 * Initialization entry point that takes the application and does nothing.
 */
package com.wellebex.umeng;

import android.app.Application;

/**
 * 友盟配置初始化: 本应用不接入友盟SDK, 分享交给系统分享
 */
public class UMengInitializer {

    public static void initialize(Application application) {
    }
}
