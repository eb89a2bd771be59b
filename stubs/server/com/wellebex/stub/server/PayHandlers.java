/*
 * Stand-in handlers of the pay server's paths and of the rest server's card detail and recharge paths
 * (part of the hospital server stand-in). Payment is billing, which is not rebuilt here: every order
 * ("payOrders": a registration's fee, or a card recharge made by "/rest/recharge/order") stays unpaid
 * (tradeStatus 0) whatever the app does; its pay page is a plain page whose link goes to the callback
 * address the app watches for, and paying by medical card only answers the order's state. Only a test's
 * own "/stub/pay/paid" marks an order paid: a paid recharge raises the card's balance, a paid
 * registration becomes paid.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class PayHandlers {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String PAGE = "<html><head><meta charset=\"utf-8\"></head><body><h3>订单 %s</h3>"
            + "<p>金额: ￥%.2f</p><a href=\"http://www.pay-callback.example/?orderId=%d\">返回商户</a></body></html>";

    static void register(HospitalServer server) {
        server.register("/rest/patient/card/detail", request -> {
            JSONObject card = PatientHandlers.card(server, request);
            JSONObject detail = (JSONObject) card.clone();
            LocalDateTime now = LocalDateTime.now();
            detail.put("patCardName", cardName(server, card));
            if (card.containsKey("psvHoursAgo")) {
                detail.put("psvTime", now.minusHours(card.getIntValue("psvHoursAgo")).format(TIME));
            }
            detail.put("nowTime", now.format(TIME));
            return detail;
        });
        server.register("/rest/recharge/balance", request -> {
            JSONObject card = PatientHandlers.card(server, request);
            JSONObject patient = HosHandlers.find(server, "patients", "patId", card.getLongValue("patId"));
            JSONObject balance = new JSONObject();
            balance.put("patName", patient.getString("patName"));
            balance.put("idCardNo", patient.getString("idCardNo"));
            balance.put("patCardName", cardName(server, card));
            balance.put("patCardNo", card.getString("patCardNo"));
            balance.put("balance", card.getBigDecimal("balance"));
            return balance;
        });
        server.register("/rest/recharge/order", request -> {
            JSONObject card = PatientHandlers.card(server, request);
            if (card.getIntValue("reStatus") != 2) {
                throw new HospitalServer.Failure("1502", "该卡暂不能充值");
            }
            double amount = request.params.getDoubleValue("amount");
            if (amount < 0.01 || amount > 5000) {
                throw new HospitalServer.Failure("1503", "充值金额须在0.01至5000元之间");
            }
            JSONArray orders = server.data.getJSONArray("payOrders");
            long orderId = 7001 + orders.size();
            JSONObject order = new JSONObject(true);
            order.put("orderId", orderId);
            order.put("orderTrade", "T" + orderId);
            order.put("usId", request.requireUser().getString("usId"));
            order.put("bizType", 2);
            order.put("pcId", card.getLongValue("pcId"));
            order.put("fee", amount);
            order.put("tradeStatus", 0);
            orders.add(order);
            return order;
        });
        server.register("/pay/order/status", request -> status(order(server, request)));
        server.register("/pay/page", request -> {
            JSONObject order = (JSONObject) order(server, request).clone();
            order.put("payHtml", String.format(PAGE, order.getString("orderTrade"), order.getDoubleValue("fee"),
                    order.getLongValue("orderId")));
            return order;
        });
        server.register("/pay/medcard", request -> {
            JSONObject order = order(server, request);
            PatientHandlers.card(server, request);
            return status(order);
        });
        server.register("/stub/pay/paid", request -> {
            JSONObject order = HosHandlers.find(server, "payOrders", "orderId", request.requireLong("orderId"));
            order.put("tradeStatus", 1);
            if (order.getIntValue("bizType") == 2) {
                JSONObject card = HosHandlers.find(server, "patientCards", "pcId", order.getLongValue("pcId"));
                card.put("balance", card.getBigDecimal("balance").add(order.getBigDecimal("fee")));
            } else {
                HosHandlers.find(server, "registrations", "regId", order.getLongValue("regId")).fluentPut("regStatus", 1)
                        .remove("payCountDown");
            }
            return order;
        });
    }

    /** The logged-in user's order that the request names at this hospital, or a refusal. */
    private static JSONObject order(HospitalServer server, HospitalServer.Request request) {
        String usId = request.requireUser().getString("usId");
        if (!server.data.getString("hosDigital").equals(request.params.getString("hosDigital"))) {
            throw new HospitalServer.Failure("1501", "医院编码错误");
        }
        JSONObject order = HosHandlers.find(server, "payOrders", "orderId", request.requireLong("orderId"));
        if (order == null || !usId.equals(order.getString("usId"))) {
            throw new HospitalServer.Failure("404", "订单不存在");
        }
        return order;
    }

    private static JSONObject status(JSONObject order) {
        return new JSONObject().fluentPut("tradeStatus", order.getIntValue("tradeStatus"));
    }

    private static String cardName(HospitalServer server, JSONObject card) {
        return HosHandlers.find(server, "cardTypes", "cardType", card.getLongValue("patCardType")).getString("cardName");
    }
}
