/*
 * Supplies home navigation items: loadNaviInfo always returns a new empty list, while
 * getNaviConfig maps each object in the raw config array to NaviItemDB and resolves its local
 * icon.
 */
package com.wellebex.main.v1.config;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.R;
import com.wellebex.main.v1.entity.db.NaviItemDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页导航配置
 */
public class NaviConfig {

    /**
     * 缓存的导航信息; 本版本不缓存服务端导航, 总是空列表
     */
    public static List<NaviItemDB> loadNaviInfo() {
        return new ArrayList<>();
    }

    /**
     * 随应用发布的导航配置 res/raw/wellebex_config_navi.json, 本地图标以drawable名配置
     */
    public static List<NaviItemDB> getNaviConfig(Context context) {
        List<NaviItemDB> items = new ArrayList<>();
        JSONArray array = JSONArray.parseArray(ConfigFileUtil.readRaw(context, R.raw.wellebex_config_navi));
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Mapped first; the resource id is set afterwards from imgResName, a key with no
            // matching field in the entity.
            NaviItemDB navi = item.toJavaObject(NaviItemDB.class);
            // getIdentifier returns 0 for an unknown name, the value NaviItemDB documents as
            // meaning a network image.
            navi.setImgResId(context.getResources().getIdentifier(item.getString("imgResName"), "drawable",
                    context.getPackageName()));
            items.add(navi);
        }
        return items;
    }
}
