/*
 * Turns text into its MD5 hash as a lower-case hex string, used for the login password.
 */
package com.velmenia.seller.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密（登录时密码先转成MD5再拼进 Basic 认证）
 */
public class MD5 {

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lower-case hex characters, e.g. "123456"
     * gives "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String toMD5(String text) {
        try {
            // A null text fails here with a NullPointerException before hashing starts.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking gives an int from 0 to 255, so each of the 16 bytes becomes exactly two
                // hex digits, e.g. byte -1 gives "ff", for 32 characters in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
