/*
 * Stand-in handlers of the user and user-auth servers (part of the hospital server stand-in): login
 * checks the seeded account's password and hands out a token, logout ends it; requests of a user need a
 * valid token. Profile, push setting and invitations live on the user; the forgot-password steps keep a
 * random code on the account of the phone, which a test reads through /stub/user/get.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

class UserHandlers {
    private static final Random RANDOM = new Random();

    static void register(HospitalServer server) {
        server.register("/auth/user/login", request -> {
            String phoneNo = request.require("phoneNo");
            String password = request.require("password");
            JSONObject user = server.findUserByPhone(phoneNo);
            if (user == null || !password.equals(user.getString("password"))) {
                throw new HospitalServer.Failure("1001", "手机号或密码错误");
            }
            String token = UUID.randomUUID().toString();
            server.tokens.put(token, user.getString("usId"));
            JSONObject login = new JSONObject(true);
            login.put("usId", user.getString("usId"));
            login.put("token", token);
            login.put("nickName", user.getString("nickName"));
            login.put("phoneNo", user.getString("phoneNo"));
            login.put("headPhoto", user.getString("headPhoto"));
            login.put("usePush", user.getIntValue("pushSet") != 1);
            return login;
        });
        server.register("/auth/user/logout", request -> {
            request.requireUser();
            server.tokens.remove(request.token);
            return true;
        });
        server.register("/udb/user/info/update", request -> {
            JSONObject user = request.requireUser();
            Object sex = request.params.get("sex");
            if (sex != null && !"0".equals(sex.toString()) && !"1".equals(sex.toString())) {
                throw new HospitalServer.Failure("400", "性别错误");
            }
            for (String key : new String[]{"nickName", "sex", "birthday", "email", "address", "headPhoto"}) {
                if (request.params.get(key) != null) {
                    user.put(key, request.params.get(key));
                }
            }
            return true;
        });
        server.register("/udb/user/push/get", request -> {
            JSONObject user = request.requireUser();
            return object("setId", user.getLong("setId"), "pushSet", user.getIntValue("pushSet"));
        });
        server.register("/udb/user/setting/save", request -> {
            JSONObject user = request.requireUser();
            long pushSet = request.requireLong("pushSet");
            if (pushSet != 0 && pushSet != 1) {
                throw new HospitalServer.Failure("400", "推送设置错误");
            }
            user.put("pushSet", pushSet);
            return true;
        });
        server.register("/udb/user/invitation/code", request ->
                object("invitedCode", request.requireUser().getString("inviteCode")));
        server.register("/udb/user/invitation/num", request ->
                object("count", request.requireUser().getJSONArray("invitedPhones").size()));
        server.register("/udb/user/register/protocol", request -> object("url", server.data.getString("registerProtocolUrl")));
        server.register("/udb/user/invitecode/check", request -> {
            String code = request.require("inviteCode");
            for (Object inviter : server.data.getJSONArray("users")) {
                if (code.equals(((JSONObject) inviter).getString("inviteCode"))) {
                    if (request.params.getBooleanValue("isBind")) {
                        ((JSONObject) inviter).getJSONArray("invitedPhones").add(request.requireUser().getString("phoneNo"));
                    }
                    return true;
                }
            }
            throw new HospitalServer.Failure("1002", "该推荐码无效，请重新输入");
        });
        server.register("/udb/user/phone/reged", request ->
                object("flag", server.findUserByPhone(request.require("phoneNo")) != null));
        HospitalServer.Handler sendCode = request -> {
            account(server, request).put("smsCode", String.format("%06d", RANDOM.nextInt(1000000)));
            return true;
        };
        server.register("/udb/user/forpsw/sms/send", sendCode);
        server.register("/udb/user/forpsw/voice/send", sendCode);
        server.register("/udb/user/forpsw/sms/check", request -> {
            if (!request.require("smsCode").equals(account(server, request).getString("smsCode"))) {
                throw new HospitalServer.Failure("1004", "验证码错误, 请重新输入");
            }
            return true;
        });
        server.register("/udb/user/patient/has", request -> {
            String usId = account(server, request).getString("usId");
            return object("flag", server.data.getJSONArray("patients").stream()
                    .anyMatch(patient -> usId.equals(((JSONObject) patient).getString("usId"))));
        });
        server.register("/stub/user/get", request -> account(server, request));
    }

    /** The account of the posted phone number, or a refusal. */
    private static JSONObject account(HospitalServer server, HospitalServer.Request request) {
        JSONObject user = server.findUserByPhone(request.require("phoneNo"));
        if (user == null) {
            throw new HospitalServer.Failure("1003", "该手机号未注册");
        }
        return user;
    }

    private static JSONObject object(Object... pairs) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
