/*
 * Wraps android.util.Base64 with NO_WRAP. decode throws IllegalArgumentException when the input is
 * not valid Base64.
 */
package com.landaRen.support.utils;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Utils {

    private Base64Utils() {}

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
