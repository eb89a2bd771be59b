/*
 * Lazily builds one shared IMManager by reflecting on the class named in subClassName, so a
 * subclass can be plugged in. On any failure it logs the error and falls back to a plain
 * IMManager, whose init does nothing.
 */
package com.wellebex.abs.manager;

import android.content.Context;

import com.wellebex.core.app.Ioc;

/**
 * 即时消息管理: 首次获取时按 subClassName 生成实例
 */
public class IMManager {
    /**
     * Read only on the first getInstance call; a null or unknown name ends in the logged fallback.
     */
    public static String subClassName;
    private static IMManager instance;

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            try {
                instance = (IMManager) Class.forName(subClassName).newInstance();
            } catch (Exception ex) {
                Ioc.getIoc().getLogger().e(ex);
                instance = new IMManager();
            }
        }
        return instance;
    }

    public void init(Context context) {
    }
}
