/*
 * Hashes the string's UTF-8 bytes with MD5 into 32 lowercase hex digits; any failure, a null input
 * included, returns an empty string instead of throwing.
 */
package com.landaRen.support.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lowercase hex digits.
 */
public class MD5Utils {

    private MD5Utils() {}

    public static String toMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, so byte -1 prints as "ff", and %02x pads
                // 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
