/*
 * Lazily built singleton that parses the action config once into a JSON object keyed by service
 * code; each entry is read for a login flag and for a module or link action string.
 */
package com.wellebex.main.v1.config;

import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.core.app.Ioc;

/**
 * 导航服务代码对应的界面action(以"."开头, 接在包名后)与是否需要登录,
 * 配置在 res/raw/wellebex_config_navi_action.json
 */
public class NaviActionConfig {
    private static NaviActionConfig instance;
    private final JSONObject actions;

    private NaviActionConfig() {
        actions = JSONObject.parseObject(ConfigFileUtil.readRaw(Ioc.getIoc().getApplication(),
                R.raw.wellebex_config_navi_action));
    }

    /**
     * Synchronized so concurrent first calls still create and parse only one instance.
     */
    public static synchronized NaviActionConfig getInstance() {
        if (instance == null) {
            instance = new NaviActionConfig();
        }
        return instance;
    }

    public boolean isNaviNeedPower(String appCode) {
        JSONObject action = actions.getJSONObject(appCode);
        // An unknown code, or a missing needPower key, both give false.
        return action != null && action.getBooleanValue("needPower");
    }

    /**
     * @param isModule true: 应用模块的界面; false: 外链的展示界面(为空时用文章模块)
     */
    public String getNaviAction(String appCode, boolean isModule) {
        JSONObject action = actions.getJSONObject(appCode);
        // Returns null for an unknown code and also when the chosen key is absent from its entry.
        return action == null ? null : action.getString(isModule ? "moduleAction" : "linkAction");
    }
}
