package com.wellebex.core.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellebex.R;
import com.wellebex.core.listener.IApplicationInitListener;
import com.wellebex.netbus.v1.config.DynamicConfigUtil;

/**
 * 应用入口: 初始化框架容器, 调用配置中的应用初始化类, 再从服务器更新动态配置
 */
public class WellebexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Ioc.getIoc().init(this);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        try {
            ((IApplicationInitListener) Class.forName(getString(R.string.wellebex_app_init_listener))
                    .newInstance()).initApplication(this);
        } catch (ReflectiveOperationException ex) {
            Ioc.getIoc().getLogger().e(ex);
        }
        DynamicConfigUtil.refreshSysConfig();
    }
}
