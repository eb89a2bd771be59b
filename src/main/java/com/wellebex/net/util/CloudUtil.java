/*
 * Runs a plain HTTP GET off the main thread and returns the body text on the main thread. ajaxGet
 * builds the full URL on the caller's thread and reads the body on a new thread. It then posts the
 * result through a Handler on the main looper. There the listener gets onResSuccess with the text,
 * or onResFail with a null-text entity.
 */
package com.wellebex.net.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.core.app.Ioc;
import com.wellebex.net.listener.IHttpResponseListener;
import com.wellebex.net.param.ResponseEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 普通HTTP请求(如下载配置文件), 后台线程执行, 主线程回调
 */
public class CloudUtil {

    /**
     * GET url(参数拼在查询串上), 应答文本交给listener; tag未用
     */
    public static void ajaxGet(final String url, Map<String, String> params, Context context,
                               final IHttpResponseListener listener, Object tag) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        final String fullUrl = builder.build().toString();
        // Bound to the main looper whatever thread calls ajaxGet, so the listener runs on the main
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    // Connecting and reading may each wait up to 15 seconds before failing.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // For an error status, HttpURLConnection throws IOException here, which ends
                    // in onResFail.
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        // read returns -1 at end of stream, which ends the loop.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException | RuntimeException ex) {
                    // Logged and swallowed: text stays null, which selects the failure callback
                    // below.
                    Ioc.getIoc().getLogger().e(ex);
                }
                // Copied into a final local so the posted Runnable can read it.
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onResSuccess(new ResponseEntity(result));
                        } else {
                            listener.onResFail(new ResponseEntity(null));
                        }
                    }
                });
            }
        }).start();
    }
}
