/*
 * A fastjson JSONObject built with the ordered flag, so keys keep their insertion order.
 */
package com.wellebex.abs.param;

import com.alibaba.fastjson.JSONObject;

/**
 * 参数对象: 请求参数与页面跳转参数
 */
public class BaseJSONObject extends JSONObject {

    public BaseJSONObject() {
        super(true);
    }
}
