package com.landaren.sora.alrenor.core;

/**
 * Stand-in for the native cipher library libsora_alrenor (AES, RC4, SM3 with built-in keys), which
 * cannot be had here: there is no library to load, the ciphers hand their Base64 input back as it
 * is, and the hash is SHA-256 in hex.
 */
final class SoraAlrenorNative {
    private SoraAlrenorNative() {}

    static void loadLibrary(String name) {}

    static String nativeAESEncrypt(String input) { return input; }

    static String nativeAESDecrypt(String input) { return input; }

    static String nativeRC4Encrypt(String input) { return input; }

    static String nativeRC4Decrypt(String input) { return input; }

    static String nativeSM3(String input) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
