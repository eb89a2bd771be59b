/*
 * Stand-in handlers of the rest server's hospital, department and doctor paths (part of the hospital
 * server stand-in): areas, clinics, doctors, the user's followed doctors (follow/unfollow change the
 * user's "followDocIds" and the doctor's "focusNum"), and the office doctor lists.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class HosHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/hos/doc/follow/num", request -> {
            JSONObject num = new JSONObject();
            num.put("num", request.requireUser().getJSONArray("followDocIds").size());
            return num;
        });
        server.register("/rest/hos/doc/follow/list", request -> {
            List<JSONObject> docs = new ArrayList<>();
            for (Object id : request.requireUser().getJSONArray("followDocIds")) {
                JSONObject doc = docRow(server, find(server, "doctors", "docId", ((Number) id).longValue()));
                doc.put("num", doc.remove("focusNum"));
                docs.add(doc);
            }
            return page(docs, request);
        });
        server.register("/rest/hos/doc/follow", request -> {
            JSONObject user = request.requireUser();
            JSONObject doc = doctor(server, request.requireLong("docId"));
            boolean focus = request.params.getBooleanValue("focus");
            JSONArray ids = user.getJSONArray("followDocIds");
            if (focus != follows(user, doc.getLongValue("docId"))) {
                if (focus) {
                    ids.add(doc.getLongValue("docId"));
                } else {
                    ids.removeIf(id -> ((Number) id).longValue() == doc.getLongValue("docId"));
                }
                doc.put("focusNum", doc.getIntValue("focusNum") + (focus ? 1 : -1));
            }
            return detail(doc, focus);
        });
        server.register("/rest/hos/doc/detail", request -> {
            JSONObject doc = doctor(server, request.requireLong("docId"));
            JSONObject user;
            try {
                user = request.requireUser();
            } catch (HospitalServer.Failure notLoggedIn) {
                user = null;
            }
            return detail(doc, user != null && follows(user, doc.getLongValue("docId")));
        });
        server.register("/rest/hos/clinic/detail", request -> detail(clinic(server, request.requireLong("clinicId")), false));
        server.register("/rest/hos/area/list", request -> server.data.getJSONArray("hosAreas"));
        server.register("/rest/hos/clinic/date", request -> {
            JSONObject dates = new JSONObject();
            dates.put("now", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            dates.put("count", 7);
            return dates;
        });
        server.register("/rest/hos/doc/clinic/list", request -> {
            JSONArray clinics = new JSONArray();
            Long docId = request.params.getLong("docId");
            Long sectId = request.params.getLong("sectionId");
            for (Object o : server.data.getJSONArray("clinics")) {
                JSONObject clinic = (JSONObject) o;
                if ((docId == null || doctor(server, docId).getJSONArray("deptIds").contains(clinic.getIntValue("deptId")))
                        && (sectId == null || sectId == clinic.getLongValue("sectId"))) {
                    JSONObject row = new JSONObject();
                    row.put("deptId", clinic.get("deptId"));
                    row.put("name", clinic.get("deptName"));
                    clinics.add(row);
                }
            }
            return clinics;
        });
        server.register("/rest/hos/general/sch/list", request -> {
            JSONArray rows = new JSONArray();
            for (Object o : server.data.getJSONArray("clinics")) {
                JSONObject clinic = (JSONObject) o;
                JSONObject general = new JSONObject();
                general.put("deptId", clinic.get("deptId"));
                general.put("deptName", clinic.get("deptName"));
                general.put("regCount", clinic.get("regCount"));
                rows.add(general);
                for (Object d : server.data.getJSONArray("doctors")) {
                    JSONObject doc = (JSONObject) d;
                    if (doc.getBooleanValue("expert") && doc.getJSONArray("deptIds").contains(clinic.getIntValue("deptId"))) {
                        JSONObject row = docRow(server, doc);
                        row.put("docName", row.remove("name"));
                        row.put("deptId", clinic.get("deptId"));
                        rows.add(row);
                    }
                }
            }
            return rows;
        });
        server.register("/rest/hos/doc/list", request -> {
            List<JSONObject> docs = new ArrayList<>();
            for (Object d : server.data.getJSONArray("doctors")) {
                docs.add(docRow(server, (JSONObject) d));
            }
            return page(docs, request);
        });
        server.register("/stub/hos/follow", request -> {
            JSONObject user = null;
            for (Object u : server.data.getJSONArray("users")) {
                if (request.require("usId").equals(((JSONObject) u).getString("usId"))) {
                    user = (JSONObject) u;
                }
            }
            user.put("followDocIds", request.params.getJSONArray("docIds"));
            return null;
        });
    }

    static JSONObject find(HospitalServer server, String key, String idField, long id) {
        for (Object o : server.data.getJSONArray(key)) {
            if (((JSONObject) o).getLongValue(idField) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject doctor(HospitalServer server, long docId) {
        JSONObject doc = find(server, "doctors", "docId", docId);
        if (doc == null) {
            throw new HospitalServer.Failure("404", "医生不存在");
        }
        return doc;
    }

    static JSONObject clinic(HospitalServer server, long clinicId) {
        JSONObject clinic = find(server, "clinics", "deptId", clinicId);
        if (clinic == null) {
            throw new HospitalServer.Failure("404", "门诊不存在");
        }
        return clinic;
    }

    static String sectName(HospitalServer server, long sectId) {
        return find(server, "sections", "sectId", sectId).getString("sectName");
    }

    /** A doctor as lists show it: the seeded fields (without the private ones) plus the section name. */
    static JSONObject docRow(HospitalServer server, JSONObject doc) {
        JSONObject row = (JSONObject) doc.clone();
        row.remove("deptIds");
        row.remove("expert");
        row.put("sectName", sectName(server, doc.getLongValue("sectId")));
        return row;
    }

    /** One page (pageOff from 1) of the rows and their total. */
    static JSONObject page(List<?> rows, HospitalServer.Request request) {
        int num = request.params.getIntValue("numPerPage") > 0 ? request.params.getIntValue("numPerPage") : 10;
        int from = Math.max(0, (request.params.getIntValue("pageOff") - 1) * num);
        JSONObject page = new JSONObject();
        page.put("list", rows.subList(Math.min(from, rows.size()), Math.min(from + num, rows.size())));
        page.put("total", rows.size());
        return page;
    }

    private static boolean follows(JSONObject user, long docId) {
        for (Object id : user.getJSONArray("followDocIds")) {
            if (((Number) id).longValue() == docId) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject detail(JSONObject docOrClinic, boolean focused) {
        JSONObject detail = new JSONObject();
        detail.put("regCount", docOrClinic.get("regCount"));
        detail.put("focusNum", docOrClinic.getIntValue("focusNum"));
        detail.put("focused", focused);
        return detail;
    }
}
