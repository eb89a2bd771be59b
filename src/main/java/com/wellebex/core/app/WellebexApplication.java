/*
 * Application start-up in a fixed order: Ioc first, since helpers such as Handler_System read the
 * application from it, then the global ImageLoader with memory and disk caching unless already set
 * up, then an initializer class named in a string resource, and finally
 * DynamicConfigUtil.refreshSysConfig.
 */
package com.wellebex.core.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
            // 默认选项存入磁盘缓存: 百科正文的图片先异步下载, 重绘时再从磁盘缓存同步取出
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(
                    new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()).build());
        }
        // A missing class or one that cannot be instantiated is logged and start-up continues; a
        // class not implementing IApplicationInitListener would throw ClassCastException instead.
        try {
            ((IApplicationInitListener) Class.forName(getString(R.string.wellebex_app_init_listener))
                    .newInstance()).initApplication(this);
        } catch (ReflectiveOperationException ex) {
            Ioc.getIoc().getLogger().e(ex);
        }
        DynamicConfigUtil.refreshSysConfig();
    }
}
