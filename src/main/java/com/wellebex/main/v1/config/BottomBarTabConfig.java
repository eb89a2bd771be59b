/*
 * Parses the tab config file into a JSON array, swaps each tab's drawable name for its resource
 * id, then maps every object onto BottomBarTabConfigEntity, keeping file order.
 */
package com.wellebex.main.v1.config;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.main.v1.entity.config.BottomBarTabConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航配置: 读取 res/raw/wellebex_config_main_tab.json, 图标以drawable名配置
 */
public class BottomBarTabConfig {

    public static List<BottomBarTabConfigEntity> getBarTabConfig(Context context) {
        List<BottomBarTabConfigEntity> tabs = new ArrayList<>();
        JSONArray array = JSONArray.parseArray(ConfigFileUtil.readRaw(context, R.raw.wellebex_config_main_tab));
        for (int i = 0; i < array.size(); i++) {
            JSONObject tab = array.getJSONObject(i);
            // Done before mapping so the int tabLogo field gets an id; a name with no matching
            // drawable gives 0.
            tab.put("tabLogo", context.getResources().getIdentifier(tab.getString("tabLogo"), "drawable",
                    context.getPackageName()));
            tabs.add(tab.toJavaObject(BottomBarTabConfigEntity.class));
        }
        return tabs;
    }
}
