/*
 * Stand-in handlers of the rest server's hospital, department and doctor paths (part of the hospital
 * server stand-in).
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONObject;

class HosHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/hos/doc/follow/num", request -> {
            JSONObject num = new JSONObject();
            num.put("num", request.requireUser().getJSONArray("followDocIds").size());
            return num;
        });
    }
}
