/*
 * Stand-in handlers of the rest server's system paths (part of the hospital server stand-in): the share
 * info of each shared kind and the customer-service phone list, from the seed data.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONObject;

class SystemHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/system/share/info", request -> {
            String type = request.require("shareType");
            JSONObject share = server.data.getJSONObject("share").getJSONObject(type);
            if (share == null) {
                throw new HospitalServer.Failure("404", "未知的分享类型 " + type);
            }
            JSONObject info = (JSONObject) share.clone();
            if (request.params.get("id") != null) {
                info.put("shareUrl", info.getString("shareUrl") + request.params.getString("id"));
            }
            return info;
        });
        server.register("/rest/system/callphone/list", request -> server.data.getJSONArray("callPhones"));
    }
}
