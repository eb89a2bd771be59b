/*
 * Stand-in for the hospital's servers (rest, user, user auth, push and pay), which can't be had here:
 * a JDK HttpServer on 127.0.0.1 answering the app's JSON posts with in-memory state seeded from
 * stubs/server/seed.json. Each area registers its handlers by path; an unknown path or a bad parameter
 * answers a failure with a message.
 */
package com.wellebex.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class HospitalServer {
    /** The port the app's shipped settings point at. */
    public static final int PORT = 18080;

    /** One handler of a path. */
    public interface Handler {
        Object handle(Request request);
    }

    /** A refused request: answered as {"code": code, "msg": message}. */
    public static class Failure extends RuntimeException {
        final String code;

        public Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as plain text, not in the JSON envelope (a file the app downloads). */
    public static class Text {
        final String text;

        public Text(String text) {
            this.text = text;
        }
    }

    /** The posted parameters and the caller's token. */
    public static class Request {
        public final JSONObject params;
        public final String token;
        private final HospitalServer server;

        Request(HospitalServer server, JSONObject params, String token) {
            this.server = server;
            this.params = params;
            this.token = token;
        }

        /** The logged-in user that the token names, or a refusal. */
        public JSONObject requireUser() {
            String usId = token == null ? null : server.tokens.get(token);
            if (usId == null) {
                throw new Failure("401", "登录已失效, 请重新登录");
            }
            for (Object user : server.data.getJSONArray("users")) {
                if (usId.equals(((JSONObject) user).getString("usId"))) {
                    return (JSONObject) user;
                }
            }
            throw new Failure("401", "用户不存在");
        }

        /** A parameter that must be present and not blank. */
        public String require(String name) {
            String value = params.getString(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Failure("400", "缺少参数 " + name);
            }
            return value;
        }

        public long requireLong(String name) {
            try {
                return Long.parseLong(require(name));
            } catch (NumberFormatException ex) {
                throw new Failure("400", "参数格式错误 " + name);
            }
        }
    }

    private static HospitalServer running;

    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;
    /** The in-memory state, reloaded from the seed on reset. */
    public JSONObject data;
    /** Tokens handed out at login, to the user id. */
    public final Map<String, String> tokens = new HashMap<>();

    /**
     * Starts the stand-in once per process with fresh data. Where the port is already held by the
     * stand-in (started from another class loader of the same process), its data is reset instead.
     */
    public static synchronized void start() {
        if (running == null) {
            HospitalServer server = new HospitalServer();
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException ex) {
                call("/stub/reset", new JSONObject());
                return;
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            server.http.createContext("/", server::serve);
            server.http.createContext("/img/", HospitalServer::serveImage);
            server.http.start();
            running = server;
        }
        running.reset();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** A call of a test or tool to the running stand-in: posts the parameters, gives back the data. */
    public static Object call(String path, JSONObject params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply = JSON.parseObject(read(conn.getInputStream()));
            if (!"0".equals(reply.getString("code"))) {
                throw new Failure(reply.getString("code"), reply.getString("msg"));
            }
            return reply.get("data");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("hospital server stand-in on http://127.0.0.1:" + PORT);
    }

    private HospitalServer() {
        register("/stub/reset", request -> {
            reset();
            return null;
        });
        ConfigHandlers.register(this);
        UserHandlers.register(this);
        HosHandlers.register(this);
        ScheduleHandlers.register(this);
        SearchHandlers.register(this);
        WikiHandlers.register(this);
        MessageHandlers.register(this);
        SystemHandlers.register(this);
        PatientHandlers.register(this);
        QueueHandlers.register(this);
        RegisterHandlers.register(this);
        PayHandlers.register(this);
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public synchronized void reset() {
        tokens.clear();
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                    StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The seeded account with this phone number, or null. */
    public JSONObject findUserByPhone(String phoneNo) {
        for (Object user : data.getJSONArray("users")) {
            if (phoneNo.equals(((JSONObject) user).getString("phoneNo"))) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject(true);
        try {
            Handler handler = handlers.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                throw new Failure("404", "未知的接口 " + exchange.getRequestURI().getPath());
            }
            String body = read(exchange.getRequestBody());
            JSONObject params = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            Object result;
            synchronized (this) {
                result = handler.handle(new Request(this, params, exchange.getRequestHeaders().getFirst("token")));
            }
            if (result instanceof Text) {
                send(exchange, "text/plain; charset=utf-8", ((Text) result).text);
                return;
            }
            reply.put("code", "0");
            reply.put("msg", "");
            reply.put("data", result);
        } catch (Failure failure) {
            reply.put("code", failure.code);
            reply.put("msg", failure.getMessage());
        } catch (RuntimeException ex) {
            reply.put("code", "500");
            reply.put("msg", "服务器错误: " + ex);
        }
        send(exchange, "application/json; charset=utf-8", reply.toJSONString());
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An image of stubs/server/img that the data points at (e.g. the share QR code), or 404. */
    private static void serveImage(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/server" + exchange.getRequestURI().getPath()).normalize();
        byte[] bytes = file.startsWith("stubs/server/img") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
