/*
 * Sends a JSON body by HTTP POST on a shared pool thread and hands the parsed reply to a listener
 * on the main thread. Subclasses build parameters, with page supplying paging fields, and call
 * post. post adds the hospital id, captures the current token and queues the work. send does the
 * blocking HTTP exchange, and the envelope's code then picks onSuccess or onFail; fail wraps
 * failures so both outcomes go through the same main-thread handler. Network errors, non-200
 * statuses and parse errors all become NET_ERROR_CODE with a localized message.
 */
package com.wellebex.netbus.v1.request.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.wellebex.R;
import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.core.app.Ioc;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.manager.WellebexUserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求基类: 参数以JSON提交到服务器路径(后台线程), 应答 {"code":"0","msg":"","data":...}
 * 解析为结果类或其列表, 在主线程回调
 */
public class BaseRequestManager {
    /** 网络或应答格式错误的错误码 **/
    public static final String NET_ERROR_CODE = "-1";
    /**
     * Milliseconds, applied in send separately to the connect timeout and to the read timeout.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Shared by every post call; a cached pool reuses idle threads and creates new ones when none
     * are free, so concurrent requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Looks the value up through WellebexServerManager.getServer with a config key and a string
     * resource id; getPublicKey and getPrivateKey below use the same pattern with their own key
     * and resource.
     */
    public static String getClientSecret() {
        return WellebexServerManager.getServer("wellebexServerClientSecret", R.string.wellebex_server_client_secret);
    }

    public static String getPublicKey() {
        return WellebexServerManager.getServer("wellebexServerRsaPublicKey", R.string.wellebex_server_rsa_public_key);
    }

    public static String getPrivateKey() {
        return WellebexServerManager.getServer("wellebexServerRsaPrivateKey", R.string.wellebex_server_rsa_private_key);
    }

    /**
     * 提交请求: 参数中带上医院id, 登录用户的请求带上其token
     */
    protected static <T> void post(final String url, BaseJSONObject param, final Class<T> resultClass,
                                   final IHttpRequestListener<T> listener) {
        // A null param gets a fresh object. Otherwise hosId is put into the caller's own object,
        // which is serialized later on the pool thread, so the caller must not change it after
        // this call.
        final BaseJSONObject body = param != null ? param : new BaseJSONObject();
        body.put("hosId", WellebexServerManager.getWellebexHosId());
        // Read on the calling thread, so the request carries the token that is current when post
        // is called; send leaves out the header when it is null.
        final String token = WellebexUserManager.getInstance().getToken();
        // Callbacks are posted through a main-looper handler so listener code may update views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    // Any IOException from send, such as a timeout or a non-200 status, and any
                    // RuntimeException from parsing, such as malformed JSON, end in the catch
                    // below.
                    final String reply = send(url, body.toJSONString(), token);
                    JSONObject envelope = JSON.parseObject(reply);
                    // Only the code "0" counts as success; any other code, including a missing
                    // one, goes to onFail with the server's own code and msg.
                    if ("0".equals(envelope.getString("code"))) {
                        Object data = envelope.get("data");
                        // Object data becomes obj and leaves list null; array data becomes list
                        // and leaves obj null; null data leaves both null. For example, data
                        // [{..},{..}] gives a null obj and a list of two resultClass items.
                        final T obj = data == null || data instanceof JSONArray ? null : TypeUtils.castToJavaBean(data, resultClass);
                        final List<T> list = data instanceof JSONArray ? ((JSONArray) data).toJavaList(resultClass) : null;
                        result = new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(obj, list, reply);
                            }
                        };
                    } else {
                        result = fail(listener, envelope.getString("code"), envelope.getString("msg"));
                    }
                } catch (IOException | RuntimeException ex) {
                    // The exception is logged and replaced with NET_ERROR_CODE and the app's
                    // network-error text, so the listener never receives the raw cause.
                    Ioc.getIoc().getLogger().e(ex);
                    result = fail(listener, NET_ERROR_CODE,
                            Ioc.getIoc().getApplication().getString(R.string.wellebex_app_net_error));
                }
                // Exactly one runnable, success or failure, is posted per request.
                mainHandler.post(result);
            }
        });
    }

    /**
     * 分页参数: 页码(从1起)与每页条数
     */
    protected static BaseJSONObject page(int pageOff, int numPerPage) {
        // For example, page(2, 20) yields {"pageOff":2,"numPerPage":20}; post later adds hosId to
        // this same object.
        BaseJSONObject param = new BaseJSONObject();
        param.put("pageOff", pageOff);
        param.put("numPerPage", numPerPage);
        return param;
    }

    /**
     * Builds the failure callback without running it, so both the server-error path and the
     * exception path hand it to the main-thread handler, just like the success runnable.
     */
    private static <T> Runnable fail(final IHttpRequestListener<T> listener, final String code, final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onFail(code, msg);
            }
        };
    }

    /**
     * Blocking call, run on the pool thread: writes the body as UTF-8, requires status 200 and
     * returns the whole response decoded as UTF-8.
     */
    private static String send(String url, String body, String token) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Must be set before getOutputStream so that the connection accepts a request body.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                conn.setRequestProperty("token", token);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any other status, including other 2xx codes, is thrown as an IOException carrying
            // the code, which post reports as a network error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies until read signals end of stream. The bytes are collected first and
                // decoded once, so a multi-byte UTF-8 character split across two 4096-byte reads
                // stays intact.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs after success and after every exception.
            conn.disconnect();
        }
    }
}
