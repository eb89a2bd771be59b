/*
 * Stand-in handler of the rest server's global search (part of the hospital server stand-in): doctors
 * (by name or section), clinics and sections whose names hold the keyword, the keyword marked in the
 * names, one page per type.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SearchHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/main/search/v2", request -> {
            String key = request.require("key").trim();
            if (key.length() > 20) {
                throw new HospitalServer.Failure("400", "搜索关键字不能超过20个字");
            }
            String type = request.params.getString("type");
            List<JSONObject> docs = new ArrayList<>();
            List<JSONObject> depts = new ArrayList<>();
            List<JSONObject> sections = new ArrayList<>();
            for (Object o : server.data.getJSONArray("doctors")) {
                JSONObject doc = HosHandlers.docRow(server, (JSONObject) o);
                if (doc.getString("name").contains(key) || doc.getString("sectName").contains(key)) {
                    mark(doc, "name", key);
                    mark(doc, "sectName", key);
                    docs.add(doc);
                }
            }
            for (Object o : server.data.getJSONArray("clinics")) {
                JSONObject clinic = (JSONObject) ((JSONObject) o).clone();
                if (clinic.getString("deptName").contains(key)) {
                    depts.add(mark(clinic, "deptName", key));
                }
            }
            for (Object o : server.data.getJSONArray("sections")) {
                JSONObject section = (JSONObject) ((JSONObject) o).clone();
                if (section.getString("sectName").contains(key)) {
                    sections.add(mark(section, "sectName", key));
                }
            }
            JSONObject result = new JSONObject();
            if (type == null || type.equals("doc")) {
                result.put("doctor", HosHandlers.page(docs, request));
            }
            if (type == null || type.equals("dept")) {
                result.put("dept", HosHandlers.page(depts, request));
            }
            if (type == null || type.equals("section")) {
                result.put("section", HosHandlers.page(sections, request));
            }
            return result;
        });
    }

    private static JSONObject mark(JSONObject row, String field, String key) {
        row.put(field, row.getString(field).replace(key, "<font color=\"#1E88E5\">" + key + "</font>"));
        return row;
    }
}
