/*
 * Stand-in handlers of the rest server's registration paths (part of the hospital server stand-in): the
 * logged-in user's registrations ("registrations"), each on a schedule and, for numbered schedules, one
 * of its sources. The list shows those of one patient, of all current patients or of deleted patients,
 * newest first, a page at a time, with the schedule's department, doctor, day part and time; a
 * registration's own "dayOffset" (days from today) replaces the schedule's for past visits; a row carries
 * the registration's card (pcId) and its pay order, where it has one. Cancelling an
 * unpaid registration or refunding a paid one changes its state and gives its source back.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class RegisterHandlers {
    /** The state names by regStatus: unpaid, paid, cancelled, refunded, expired, visited. */
    private static final String[] STATES = {"待支付", "预约成功", "已取消", "已退号", "已失效", "已就诊"};

    static void register(HospitalServer server) {
        server.register("/rest/register/list/v2", request -> {
            String usId = request.requireUser().getString("usId");
            Long patId = request.params.getLong("patId");
            boolean deleted = "Y".equals(request.params.getString("patIsDeleted"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject reg : server.data.getJSONArray("registrations").toJavaList(JSONObject.class)) {
                boolean gone = HosHandlers.find(server, "patients", "patId", reg.getLongValue("patId")) == null;
                if (usId.equals(reg.getString("usId")) && gone == deleted
                        && (patId == null || patId == reg.getLongValue("patId"))) {
                    rows.add(0, row(server, reg));
                }
            }
            return HosHandlers.page(rows, request);
        });
        server.register("/rest/register/cancel/v2", request -> {
            String reason = request.require("cancelReason");
            JSONObject reg = registration(server, request);
            int state = reg.getIntValue("regStatus");
            if (state > 1) {
                throw new HospitalServer.Failure("1402", "该挂号" + STATES[state] + ", 不能取消");
            }
            if (request.requireLong("regType") != regType(server, reg)) {
                throw new HospitalServer.Failure("400", "参数格式错误 regType");
            }
            reg.put("regStatus", state == 0 ? 2 : 3);
            reg.put("cancelReason", reason);
            reg.remove("payCountDown");
            JSONObject sch = HosHandlers.find(server, "schedules", "schId", reg.getLongValue("schId"));
            JSONObject counted = source(sch, reg.getInteger("takeIndex"));
            String field = counted == sch ? "remainNo" : "timeRemainNo";
            counted.put(field, counted.getIntValue(field) + 1);
            return true;
        });
    }

    /** The logged-in user's registration of the patient that the request names, or a refusal. */
    private static JSONObject registration(HospitalServer server, HospitalServer.Request request) {
        String usId = request.requireUser().getString("usId");
        JSONObject reg = HosHandlers.find(server, "registrations", "regId", request.requireLong("regId"));
        if (reg == null || !usId.equals(reg.getString("usId")) || reg.getLongValue("patId") != request.requireLong("patId")) {
            throw new HospitalServer.Failure("404", "挂号记录不存在");
        }
        return reg;
    }

    /** Same-day registrations (on today's schedules) are type 2, appointments type 1. */
    private static int regType(HospitalServer server, JSONObject reg) {
        return HosHandlers.find(server, "schedules", "schId", reg.getLongValue("schId")).getIntValue("dayOffset") == 0 ? 2 : 1;
    }

    /** The schedule's source with this number, or the schedule itself when it has no numbered sources. */
    private static JSONObject source(JSONObject sch, Integer takeIndex) {
        for (Object s : sch.getJSONArray("sources")) {
            if (((JSONObject) s).getInteger("takeIndex").equals(takeIndex)) {
                return (JSONObject) s;
            }
        }
        return sch;
    }

    private static JSONObject row(HospitalServer server, JSONObject reg) {
        JSONObject sch = HosHandlers.find(server, "schedules", "schId", reg.getLongValue("schId"));
        JSONObject row = (JSONObject) reg.clone();
        JSONObject doc = sch.getLong("docId") == null ? null : HosHandlers.doctor(server, sch.getLongValue("docId"));
        row.put("deptName", HosHandlers.clinic(server, sch.getLongValue("deptId")).getString("deptName"));
        row.put("docName", doc == null ? "普通号" : doc.getString("name"));
        row.put("docTitle", doc == null ? null : doc.getString("titleShown"));
        int dayOffset = reg.containsKey("dayOffset") ? reg.getIntValue("dayOffset") : sch.getIntValue("dayOffset");
        row.put("expectDate", LocalDate.now().plusDays(dayOffset).toString());
        row.put("dayType", sch.getString("dayType"));
        JSONObject source = source(sch, reg.getInteger("takeIndex"));
        row.put("expectStime", source.getString("expectStime"));
        row.put("expectEtime", source.getString("expectEtime"));
        row.put("cost", sch.getDoubleValue("regFee"));
        row.put("regText", STATES[reg.getIntValue("regStatus")]);
        row.put("regType", regType(server, reg));
        JSONObject order = HosHandlers.find(server, "payOrders", "regId", reg.getLongValue("regId"));
        if (order != null) {
            row.put("orderId", order.getLongValue("orderId"));
            row.put("orderTrade", order.getString("orderTrade"));
        }
        return row;
    }
}
