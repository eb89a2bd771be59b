/*
 * Stand-in handlers of the rest server's hospital config and enums (part of the hospital server
 * stand-in): the config entries and enum values of the hospital, from the seed data.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONObject;

class ConfigHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/config/list", request -> hospital(server, request).getJSONArray("config"));
        server.register("/rest/enum/list", request -> hospital(server, request).getJSONArray("enums"));
    }

    /** The hospital that the request names by its id. */
    static JSONObject hospital(HospitalServer server, HospitalServer.Request request) {
        String hosId = request.require("hosId");
        if (!hosId.equals(server.data.getString("hosId"))) {
            throw new HospitalServer.Failure("404", "未知的医院 " + hosId);
        }
        return server.data;
    }
}
