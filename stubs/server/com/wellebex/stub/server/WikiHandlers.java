/*
 * Stand-in handlers of the rest server's health wiki paths (part of the hospital server stand-in).
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONObject;

class WikiHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/wiki/follow/num", request -> {
            JSONObject num = new JSONObject();
            num.put("total", request.requireUser().getJSONArray("followArticleIds").size());
            return num;
        });
    }
}
