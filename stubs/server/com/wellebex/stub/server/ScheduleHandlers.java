/*
 * Stand-in handlers of the rest server's schedule paths (part of the hospital server stand-in): the
 * seeded schedules lie "dayOffset" days after today; a schedule's remaining count is the sum of its
 * sources' remaining counts (or its own "remainNo" when it has no sources to choose), and falls as
 * sources are taken.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

class ScheduleHandlers {
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static void register(HospitalServer server) {
        server.register("/rest/schedule/list/v2", request -> {
            JSONObject p = request.params;
            String date = p.getString("clinicDate") == null ? null : p.getString("clinicDate").replace("-", "");
            JSONArray list = new JSONArray();
            for (Object o : server.data.getJSONArray("schedules")) {
                JSONObject sch = (JSONObject) o;
                JSONObject clinic = HosHandlers.clinic(server, sch.getLongValue("deptId"));
                LocalDate day = LocalDate.now().plusDays(sch.getIntValue("dayOffset"));
                if (matches(p.getLong("docId"), sch.getLong("docId")) && matches(p.getLong("clinicId"), sch.getLong("deptId"))
                        && matches(p.getLong("hosAreaId"), clinic.getLong("hosDistId")) && matches(p.getLong("sectionId"), clinic.getLong("sectId"))
                        && (date == null || date.equals(day.toString().replace("-", "")))
                        && (p.getIntValue("dayType") == 1) == (sch.getIntValue("dayOffset") == 0)) {
                    list.add(row(server, sch, clinic, day));
                }
            }
            return list;
        });
        server.register("/rest/schedule/source/list", request -> {
            JSONArray sources = new JSONArray();
            for (Object s : schedule(server, request.requireLong("schId")).getJSONArray("sources")) {
                if (((JSONObject) s).getIntValue("timeRemainNo") > 0) {
                    sources.add(s);
                }
            }
            return sources;
        });
        server.register("/stub/schedule/take", request -> {
            take(server, request.requireLong("schId"), request.params.getInteger("takeIndex"));
            return null;
        });
    }

    /** Takes one source of the schedule (the numbered one, or any when it has no sources to choose). */
    static void take(HospitalServer server, long schId, Integer takeIndex) {
        JSONObject sch = schedule(server, schId);
        JSONObject counted = sch;
        for (Object s : sch.getJSONArray("sources")) {
            if (((JSONObject) s).getInteger("takeIndex").equals(takeIndex)) {
                counted = (JSONObject) s;
            }
        }
        String field = counted == sch ? "remainNo" : "timeRemainNo";
        if (sch.getIntValue("state") != 1 || counted.getIntValue(field) <= 0) {
            throw new HospitalServer.Failure("409", "该号源已约满");
        }
        counted.put(field, counted.getIntValue(field) - 1);
    }

    private static JSONObject schedule(HospitalServer server, long schId) {
        JSONObject sch = HosHandlers.find(server, "schedules", "schId", schId);
        if (sch == null) {
            throw new HospitalServer.Failure("404", "排班不存在");
        }
        return sch;
    }

    private static boolean matches(Long wanted, Long value) {
        return wanted == null || wanted.equals(value);
    }

    private static JSONObject row(HospitalServer server, JSONObject sch, JSONObject clinic, LocalDate day) {
        JSONObject row = (JSONObject) sch.clone();
        row.remove("sources");
        row.put("schDate", day.toString());
        row.put("weekType", WEEK_DAYS[day.getDayOfWeek().getValue() - 1]);
        row.put("deptName", clinic.get("deptName"));
        row.put("clinicAddr", clinic.get("deptAddr"));
        row.put("hosDistName", HosHandlers.find(server, "hosAreas", "hosDistId", clinic.getLongValue("hosDistId")).get("distName"));
        if (!sch.getJSONArray("sources").isEmpty()) {
            int remain = 0;
            for (Object s : sch.getJSONArray("sources")) {
                remain += ((JSONObject) s).getIntValue("timeRemainNo");
            }
            row.put("remainNo", remain);
        }
        return row;
    }
}
