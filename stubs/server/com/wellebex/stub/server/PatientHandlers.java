/*
 * Stand-in handlers of the rest server's patient, medical card and area paths (part of the hospital
 * server stand-in): the logged-in user's patients and their cards in the seed data, which adding,
 * changing and deleting really change; bad input is refused with a message. The hospital's own card
 * records ("hospitalCards") decide what binding a card answers.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

class PatientHandlers {

    static void register(HospitalServer server) {
        server.register("/rest/patient/list", request -> {
            String usId = request.requireUser().getString("usId");
            JSONArray list = new JSONArray();
            for (JSONObject patient : each(server, "patients")) {
                if (usId.equals(patient.getString("usId"))) {
                    list.add(withDefaultCard(server, patient));
                }
            }
            return list;
        });
        server.register("/rest/patient/detail", request -> withDefaultCard(server, patient(server, request)));
        server.register("/rest/patient/default", request -> {
            String usId = request.requireUser().getString("usId");
            for (JSONObject patient : each(server, "patients")) {
                if (usId.equals(patient.getString("usId")) && "Y".equals(patient.getString("defaultPatFlag"))) {
                    return withDefaultCard(server, patient);
                }
            }
            throw new HospitalServer.Failure("1211", "未设置默认就诊人");
        });
        server.register("/rest/patient/add", request -> add(server, request));
        server.register("/rest/patient/modify", request -> {
            JSONObject patient = patient(server, request);
            patient.put("phoneNo", phone(request));
            for (String key : new String[]{"patName", "idCardNo", "relation"}) {
                if (!blank(request.params.getString(key))) {
                    patient.put(key, request.params.getString(key));
                }
            }
            return withDefaultCard(server, patient);
        });
        server.register("/rest/patient/delete", request -> {
            JSONObject patient = patient(server, request);
            server.data.getJSONArray("patients").remove(patient);
            server.data.getJSONArray("patientCards").removeAll(cards(server, patient.getLongValue("patId")));
            return true;
        });
        server.register("/rest/patient/default/set", request -> {
            JSONObject patient = patient(server, request);
            for (JSONObject other : each(server, "patients")) {
                if (other.getString("usId").equals(patient.getString("usId"))) {
                    other.put("defaultPatFlag", "N");
                }
            }
            patient.put("defaultPatFlag", "Y");
            return true;
        });
        server.register("/rest/patient/default/cancel", request -> {
            patient(server, request).put("defaultPatFlag", "N");
            return true;
        });
        server.register("/rest/patient/card/type/list", request -> server.data.getJSONArray("cardTypes"));
        server.register("/rest/patient/card/list", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject card : cards(server, patient(server, request).getLongValue("patId"))) {
                JSONObject item = (JSONObject) card.clone();
                JSONObject type = cardType(server, card.getIntValue("patCardType"));
                item.put("patCardName", type.getString("cardName"));
                item.put("canDefaultFlag", type.getString("canDefaultFlag"));
                list.add(item);
            }
            return list;
        });
        server.register("/rest/patient/card/query", request -> {
            String idCardNo = patient(server, request).getString("idCardNo");
            JSONArray list = new JSONArray();
            for (JSONObject record : each(server, "hospitalCards")) {
                if (record.getString("idCardNo").equals(idCardNo)) {
                    list.add(record);
                }
            }
            return list;
        });
        server.register("/rest/patient/card/add", request -> addCard(server, request));
        server.register("/rest/patient/card/default/set", request -> {
            JSONObject card = card(server, request);
            if (!"Y".equals(cardType(server, card.getIntValue("patCardType")).getString("canDefaultFlag"))) {
                throw new HospitalServer.Failure("1205", "该卡不能设为默认卡");
            }
            for (JSONObject other : cards(server, card.getLongValue("patId"))) {
                other.put("defaultFlag", "N");
            }
            card.put("defaultFlag", "Y");
            return true;
        });
        server.register("/rest/patient/card/default/cancel", request -> {
            card(server, request).put("defaultFlag", "N");
            return true;
        });
        server.register("/rest/patient/card/delete", request ->
                server.data.getJSONArray("patientCards").remove(card(server, request)));
        server.register("/rest/patient/card/help", request -> {
            JSONObject help = new JSONObject();
            help.put("url", server.data.getString("cardHelpUrl"));
            return help;
        });
        server.register("/rest/patient/card/apply", request -> {
            JSONObject patient = patient(server, request);
            JSONObject type = cardType(server, (int) request.requireLong("patCardType"));
            if (!"Y".equals(type.getString("canCreateCard"))) {
                throw new HospitalServer.Failure("1206", "该卡不能新办");
            }
            if (blank(request.params.getString("province"))) {
                throw new HospitalServer.Failure("1207", "请选择领卡地址");
            }
            JSONObject application = new JSONObject(true);
            application.put("patId", patient.getLongValue("patId"));
            for (String key : new String[]{"patCardType", "province", "city", "county"}) {
                application.put(key, request.params.get(key));
            }
            JSONArray applications = server.data.getJSONArray("cardApplications");
            applications.add(application);
            JSONObject reply = new JSONObject();
            reply.put("patCardName", type.getString("cardName"));
            reply.put("patCardNo", "N" + (100000 + applications.size()));
            return reply;
        });
        server.register("/stub/patient/card/applications", request -> server.data.getJSONArray("cardApplications"));
        server.register("/stub/patient/card/type", request -> cardType(server, (int) request.requireLong("cardType"))
                .put("canCreateCard", request.require("canCreateCard")));
        server.register("/rest/area/config", request -> {
            JSONObject config = new JSONObject();
            if (!md5(areaFile(server)).equals(request.params.getString("md5"))) {
                config.put("url", "http://127.0.0.1:" + HospitalServer.PORT + "/rest/area/file");
            }
            return config;
        });
        server.register("/rest/area/file", request -> new HospitalServer.Text(areaFile(server)));
    }

    private static Object add(HospitalServer server, HospitalServer.Request request) {
        String usId = request.requireUser().getString("usId");
        String name = request.params.getString("patName");
        String idCardNo = request.params.getString("idCardNo");
        if (blank(name)) {
            throw new HospitalServer.Failure("1201", "请填写就诊人姓名");
        }
        String phoneNo = phone(request);
        String relation = request.params.getString("relation");
        if (blank(relation) || !relation.matches("[0-4]")) {
            throw new HospitalServer.Failure("1201", "请选择与就诊人关系");
        }
        if (blank(idCardNo) ? blank(request.params.getString("guardianName"))
                || blank(request.params.getString("guardianIdCardNo")) : !idCardNo.matches("\\d{17}[\\dXx]")) {
            throw new HospitalServer.Failure("1202", "请填写正确的身份证号");
        }
        int count = 0;
        for (JSONObject other : each(server, "patients")) {
            if (usId.equals(other.getString("usId"))) {
                count++;
                if (!blank(idCardNo) && idCardNo.equalsIgnoreCase(other.getString("idCardNo"))) {
                    throw new HospitalServer.Failure("1203", "该就诊人已添加");
                }
                if ("Y".equals(request.params.getString("defaultPatFlag"))) {
                    other.put("defaultPatFlag", "N");
                }
            }
        }
        if (count >= 5) {
            throw new HospitalServer.Failure("1204", "每个账号最多添加5位就诊人");
        }
        JSONObject patient = new JSONObject(true);
        patient.put("patId", nextId(server, "patients", "patId"));
        patient.put("usId", usId);
        patient.put("patName", name);
        patient.put("idCardNo", blank(idCardNo) ? null : idCardNo);
        patient.put("phoneNo", phoneNo);
        patient.put("relation", relation);
        patient.put("defaultPatFlag", "Y".equals(request.params.getString("defaultPatFlag")) ? "Y" : "N");
        Integer sex = request.params.getInteger("sex");
        patient.put("sex", sex == null || sex < 0 ? null : sex);
        for (String key : new String[]{"birthday", "guardianName", "guardianIdCardNo"}) {
            patient.put(key, request.params.getString(key));
        }
        server.data.getJSONArray("patients").add(patient);
        return withDefaultCard(server, patient);
    }

    private static Object addCard(HospitalServer server, HospitalServer.Request request) {
        JSONObject patient = patient(server, request);
        long patId = patient.getLongValue("patId");
        JSONObject type = cardType(server, (int) request.requireLong("patCardType"));
        String cardNo = request.params.getString("patCardNo");
        if (blank(cardNo)) {
            throw new HospitalServer.Failure("1208", "请填写卡号");
        }
        for (JSONObject other : cards(server, patId)) {
            if (cardNo.equals(other.getString("patCardNo"))) {
                throw new HospitalServer.Failure("1209", "该卡已绑定");
            }
        }
        JSONObject record = new JSONObject();
        for (JSONObject known : each(server, "hospitalCards")) {
            if (cardNo.equals(known.getString("patCardNo")) && known.getString("idCardNo").equals(patient.getString("idCardNo"))) {
                record = known;
            }
        }
        boolean isDefault = "Y".equals(request.params.getString("defaultFlag")) && "Y".equals(type.getString("canDefaultFlag"));
        if (isDefault) {
            for (JSONObject other : cards(server, patId)) {
                other.put("defaultFlag", "N");
            }
        }
        JSONObject card = new JSONObject(true);
        card.put("pcId", nextId(server, "patientCards", "pcId"));
        card.put("patId", patId);
        card.put("patCardType", type.getIntValue("cardType"));
        card.put("patCardNo", cardNo);
        card.put("defaultFlag", isDefault ? "Y" : "N");
        card.put("psvFlag", record.getString("psvFlag") == null ? "N" : record.getString("psvFlag"));
        server.data.getJSONArray("patientCards").add(card);
        JSONObject reply = (JSONObject) card.clone();
        reply.put("verifyFlag", record.getString("verifyFlag"));
        reply.put("phoneNo", record.getString("phoneNo"));
        return reply;
    }

    /** The logged-in user's patient that the request names, or a refusal. */
    private static JSONObject patient(HospitalServer server, HospitalServer.Request request) {
        String usId = request.requireUser().getString("usId");
        long patId = request.requireLong("patId");
        for (JSONObject patient : each(server, "patients")) {
            if (patient.getLongValue("patId") == patId && usId.equals(patient.getString("usId"))) {
                return patient;
            }
        }
        throw new HospitalServer.Failure("404", "就诊人不存在");
    }

    static JSONObject card(HospitalServer server, HospitalServer.Request request) {
        long pcId = request.requireLong("pcId");
        for (JSONObject card : cards(server, patient(server, request).getLongValue("patId"))) {
            if (card.getLongValue("pcId") == pcId) {
                return card;
            }
        }
        throw new HospitalServer.Failure("404", "就诊卡不存在");
    }

    private static List<JSONObject> cards(HospitalServer server, long patId) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject card : each(server, "patientCards")) {
            if (card.getLongValue("patId") == patId) {
                cards.add(card);
            }
        }
        return cards;
    }

    private static JSONObject cardType(HospitalServer server, int cardType) {
        for (JSONObject type : each(server, "cardTypes")) {
            if (type.getIntValue("cardType") == cardType) {
                return type;
            }
        }
        throw new HospitalServer.Failure("1210", "未知的卡类型");
    }

    /** A copy of the patient with its default (else first) card's name, number, id and flag. */
    private static JSONObject withDefaultCard(HospitalServer server, JSONObject patient) {
        JSONObject item = (JSONObject) patient.clone();
        JSONObject shown = null;
        for (JSONObject card : cards(server, patient.getLongValue("patId"))) {
            if (shown == null || "Y".equals(card.getString("defaultFlag"))) {
                shown = card;
            }
        }
        if (shown != null) {
            item.put("patCardName", cardType(server, shown.getIntValue("patCardType")).getString("cardName"));
            for (String key : new String[]{"patCardNo", "pcId", "psvFlag"}) {
                item.put(key, shown.get(key));
            }
        }
        return item;
    }

    private static String phone(HospitalServer.Request request) {
        String phoneNo = request.params.getString("phoneNo");
        if (phoneNo == null || !phoneNo.matches("1[3-9]\\d{9}")) {
            throw new HospitalServer.Failure("1200", "请填写正确的手机号");
        }
        return phoneNo;
    }

    private static long nextId(HospitalServer server, String key, String idKey) {
        long max = 0;
        for (JSONObject item : each(server, key)) {
            max = Math.max(max, item.getLongValue(idKey));
        }
        return max + 1;
    }

    private static Iterable<JSONObject> each(HospitalServer server, String key) {
        return server.data.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private static String areaFile(HospitalServer server) {
        return String.join("\n", server.data.getJSONArray("areaFile").toJavaList(String.class));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
