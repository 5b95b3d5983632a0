// Stand-in for the caldelio crypto helper, whose work is done in a native library that can't be
// had: content passes through unchanged and the signature is a plain MD5 of content and salt.
package com.landaren.caldelio.crypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class CryptoUtils {

    public static String encrypt(String content) {
        return content;
    }

    public static String decrypt(String content) {
        return content;
    }

    public static String SaltSignNative(String content, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((content + salt).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
