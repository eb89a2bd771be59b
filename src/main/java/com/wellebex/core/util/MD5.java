/*
 * Hashes text as UTF-8 with MD5 and turns each of the 16 digest bytes into two hex digits,
 * treating null like an empty string.
 */
package com.wellebex.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要: 文本按UTF-8取摘要, 返回32位小写十六进制
 */
public class MD5 {

    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking each nibble with 0xF undoes sign extension of negative bytes; byte 0xAB
                // gives 'a' then 'b', since forDigit yields lowercase.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required JDK algorithm, so this is wrapped unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
