/*
 * Keeps hospital configuration and enum entries in the local database and reads them from there.
 * refreshSysConfig starts two independent requests, one per table. Each SaveListener replaces its
 * table's rows with the received list. The getters only scan stored rows, so they return what the
 * last successful refresh saved.
 */
package com.wellebex.netbus.v1.config;

import com.wellebex.core.app.Ioc;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.config.db.SysConfigDB;
import com.wellebex.netbus.v1.config.db.SysEnumDB;
import com.wellebex.netbus.v1.request.MainRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态配置: 启动时从服务器取得医院的配置与枚举存入本地数据库, 读取时查本地
 */
public class DynamicConfigUtil {

    /**
     * 获取系统配置; 尚未取得配置时为null
     */
    public static String getSysConfig(String module, String type, String key) {
        for (SysConfigDB config : Ioc.getIoc().getDb().findAll(SysConfigDB.class)) {
            // The first row whose module, type and key all equal the arguments wins.
            if (config.getModule().equals(module) && config.getType().equals(type) && config.getKey().equals(key)) {
                return config.getValue();
            }
        }
        return null;
    }

    /**
     * 获取某类系统枚举
     */
    public static List<SysEnumDB> getSysEnumConfig(MainRequestManager.SysEnumType enumType) {
        List<SysEnumDB> enums = new ArrayList<>();
        for (SysEnumDB sysEnum : Ioc.getIoc().getDb().findAll(SysEnumDB.class)) {
            // Matches on the constant's name: a constant X matches rows whose enumType is "X".
            if (enumType.name().equals(sysEnum.getEnumType())) {
                enums.add(sysEnum);
            }
        }
        return enums;
    }

    /**
     * 从服务器更新配置与枚举; 失败时保留本地的
     */
    public static void refreshSysConfig() {
        MainRequestManager.getSysConfigRes(new SaveListener<SysConfigDB>(SysConfigDB.class));
        MainRequestManager.getSysEnumRes(new SaveListener<SysEnumDB>(SysEnumDB.class));
    }

    /**
     * Used by both requests; the class passed in tells deleteAll which table to clear.
     */
    private static class SaveListener<T> implements IHttpRequestListener<T> {
        private final Class<T> entityClass;

        SaveListener(Class<T> entityClass) {
            this.entityClass = entityClass;
        }

        @Override
        public void onSuccess(T data, List<T> dataList, String json) {
            // A success with a null list leaves the table untouched; an empty list clears it.
            if (dataList != null) {
                // Deleted first, so rows the server no longer sends are not kept beside the new
                // ones.
                Ioc.getIoc().getDb().deleteAll(entityClass);
                Ioc.getIoc().getDb().saveAll(dataList);
            }
        }

        @Override
        public void onFail(String exceptionCode, String errMsg) {
            Ioc.getIoc().getLogger().e(errMsg);
        }
    }
}
