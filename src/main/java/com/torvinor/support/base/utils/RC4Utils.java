package com.torvinor.support.base.utils;

/**
 * RC4 of a string through the native crypto in CryptoUtils.
 */
public class RC4Utils {

    public static String encrypt(String origin) {
        return CryptoUtils.RC4Encrypt(origin);
    }
}
