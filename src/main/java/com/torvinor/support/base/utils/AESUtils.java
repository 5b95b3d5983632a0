package com.torvinor.support.base.utils;

import android.content.Context;

/**
 * AES of a string through the native crypto in CryptoUtils.
 */
public class AESUtils {

    public static String encrypt(String origin) {
        return CryptoUtils.AESEncrypt(origin);
    }

    public static String decrypt(String data) {
        return CryptoUtils.AESDecrypt(data);
    }

    /** The key is held by the native crypto, so the context is not needed. */
    public static String encrypt(Context context, String origin) {
        return encrypt(origin);
    }
}
