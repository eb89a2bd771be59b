/*
 * Stand-in handlers of the rest server's queue paths (part of the hospital server stand-in): the queue
 * records ("queueRecords") of the logged-in user's patients. Each list request calls the next number of
 * the patient's queues (up to the patient's own), so a refresh shows change; a watched number keeps its
 * ring type on the record until it is cancelled. A test's "/stub/queue/down" makes the list fail.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class QueueHandlers {
    private static final Map<String, String> RINGS = Map.of("ALL", "响铃和振动", "Ring", "响铃", "Vibration", "振动",
            "NONE", "仅通知");

    static void register(HospitalServer server) {
        server.register("/rest/queue/list", request -> {
            long patId = request.requireLong("patId");
            if (!patientIds(server, request).contains(patId)) {
                throw new HospitalServer.Failure("404", "就诊人不存在");
            }
            if (server.data.getBooleanValue("queueDown")) {
                throw new HospitalServer.Failure("1301", "排队叫号系统暂不可用, 请稍后再试");
            }
            JSONArray list = new JSONArray();
            for (JSONObject record : server.data.getJSONArray("queueRecords").toJavaList(JSONObject.class)) {
                if (record.getLongValue("patId") == patId) {
                    record.put("calledNum", Math.min(record.getIntValue("num"), record.getIntValue("calledNum") + 1));
                    list.add(row(record));
                }
            }
            return list;
        });
        server.register("/rest/queue/add", request -> {
            JSONObject record = record(server, request);
            String ringType = request.require("ringType");
            if (!RINGS.containsKey(ringType)) {
                throw new HospitalServer.Failure("400", "参数格式错误 ringType");
            }
            if (record.getIntValue("calledNum") >= record.getIntValue("num")) {
                throw new HospitalServer.Failure("1302", "该号已叫到, 无需设置提醒");
            }
            record.put("ringType", ringType);
            return true;
        });
        server.register("/rest/queue/delete", request -> {
            if (record(server, request).remove("ringType") == null) {
                throw new HospitalServer.Failure("1303", "该号未设置提醒");
            }
            return true;
        });
        server.register("/stub/queue/down", request -> server.data.put("queueDown", request.params.getBooleanValue("down")));
    }

    /** The reply row: the record with the called number, the patient's number and status, the watch. */
    private static JSONObject row(JSONObject record) {
        JSONObject row = (JSONObject) record.clone();
        int num = record.getIntValue("num");
        int called = record.getIntValue("calledNum");
        row.put("currentRecord", vo("showNum", called));
        row.put("patientRecord", vo("showNum", num).fluentPut("queueStatusDesc", called >= num ? "就诊中" : "候诊"));
        row.put("beforeTeamNum", Math.max(0, num - called - 1));
        String ringType = record.getString("ringType");
        row.put("isQueued", ringType != null);
        row.put("notifyRecord", ringType == null ? null : vo("queueStatusDesc", RINGS.get(ringType)));
        return row;
    }

    private static JSONObject vo(String key, Object value) {
        return new JSONObject().fluentPut(key, String.valueOf(value));
    }

    /** The queue record (shId, seqId) of one of the logged-in user's patients, or a refusal. */
    private static JSONObject record(HospitalServer server, HospitalServer.Request request) {
        JSONArray patientIds = patientIds(server, request);
        String shId = request.require("shId");
        String seqId = request.require("seqId");
        for (JSONObject record : server.data.getJSONArray("queueRecords").toJavaList(JSONObject.class)) {
            if (shId.equals(record.getString("shId")) && seqId.equals(record.getString("seqId"))
                    && patientIds.contains(record.getLongValue("patId"))) {
                return record;
            }
        }
        throw new HospitalServer.Failure("404", "排队记录不存在");
    }

    private static JSONArray patientIds(HospitalServer server, HospitalServer.Request request) {
        String usId = request.requireUser().getString("usId");
        JSONArray ids = new JSONArray();
        for (JSONObject patient : server.data.getJSONArray("patients").toJavaList(JSONObject.class)) {
            if (usId.equals(patient.getString("usId"))) {
                ids.add(patient.getLongValue("patId"));
            }
        }
        return ids;
    }
}
