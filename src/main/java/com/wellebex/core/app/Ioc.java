/*
 * Process-wide singleton holding the Application, the WellebexDb and a logger. getApplication and
 * getDb return null until init runs, which WellebexApplication.onCreate does first; the logger is
 * usable at once and always logs under one tag.
 */
package com.wellebex.core.app;

import android.app.Application;
import android.util.Log;

import com.wellebex.core.db.WellebexDb;

/**
 * 框架容器: 持有应用、本地数据库与日志
 */
public class Ioc {
    private static final Ioc IOC = new Ioc();

    private Application application;
    private WellebexDb db;
    private final Logger logger = new Logger();

    public static Ioc getIoc() {
        return IOC;
    }

    public Application getApplication() {
        return application;
    }

    public void init(Application application) {
        this.application = application;
        this.db = new WellebexDb(application);
    }

    public WellebexDb getDb() {
        return db;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * 日志
     */
    public static class Logger {
        private static final String TAG = "wellebex";

        public void e(Throwable ex) {
            // String.valueOf turns a null throwable or message into the text null.
            Log.e(TAG, String.valueOf(ex), ex);
        }

        public void e(String msg) {
            Log.e(TAG, String.valueOf(msg));
        }

        public void i(String msg) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
