/*
 * Stand-in handlers of the push server's message paths (part of the hospital server stand-in): the
 * logged-in user's notifications newer than the last one the app holds, from seed.json "notifications"
 * (a msg given as a JSON object goes out as its JSON text, a plain string as it is).
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MessageHandlers {

    static void register(HospitalServer server) {
        server.register("/push/msg/notification/new", request -> {
            String usId = request.requireUser().getString("usId");
            long lastMsgId = request.params.getLongValue("lastMsgId");
            JSONArray news = new JSONArray();
            for (Object item : server.data.getJSONArray("notifications")) {
                JSONObject notification = (JSONObject) item;
                if (usId.equals(notification.getString("usId")) && notification.getLongValue("msgId") > lastMsgId) {
                    JSONObject msg = new JSONObject(true);
                    msg.put("msgId", notification.getLongValue("msgId"));
                    msg.put("contactId", notification.getIntValue("contactId"));
                    msg.put("contactName", notification.getString("contactName"));
                    msg.put("date", notification.getString("date"));
                    msg.put("msg", notification.getString("msg"));
                    news.add(msg);
                }
            }
            news.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("msgId"), ((JSONObject) b).getLongValue("msgId")));
            return news;
        });
    }
}
