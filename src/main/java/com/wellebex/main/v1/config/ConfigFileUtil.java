/*
 * Reads a raw resource fully into memory and decodes it as UTF-8 text for the JSON config loaders.
 */
package com.wellebex.main.v1.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取随应用发布的配置文件
 */
class ConfigFileUtil {

    static String readRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream; with a non-empty buffer it never returns 0
            // before then.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // The stream is closed by try-with-resources before the IOException is rethrown
            // unchecked.
            throw new IllegalStateException(ex);
        }
    }
}
