/*
 * Stand-in handlers of the user and user-auth servers (part of the hospital server stand-in): login
 * checks the seeded account's password and hands out a token; requests of a user need a valid token.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class UserHandlers {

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
    }
}
