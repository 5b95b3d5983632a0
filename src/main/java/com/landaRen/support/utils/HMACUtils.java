/*
 * Computes the HMAC-SHA256 of a message under a secret and returns it as lowercase hex: sha256HMAC
 * produces the 32-byte MAC, and byteArrayToHexString turns it into 64 characters. Both methods
 * first ask m__m, when it is set, whether to reroute by index 0 or 1 through invocationDispatch.
 */
package com.landaRen.support.utils;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import com.torvinor.framework.utils.ComboLog;

public class HMACUtils {

    public static RuntimeDirector m__m;

    private static String byteArrayToHexString(byte[] b) {
        RuntimeDirector runtimeDirector = HMACUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (String)runtimeDirector.invocationDispatch(0, null, new Object[]{b});
        }
        StringBuilder md5str = new StringBuilder();
        // A null array yields the empty string.
        for(int i = 0; b != null && i < b.length; ++i) {
            // Masking with 255 maps the signed byte to 0..255, so -1 becomes 255, giving "ff"; a
            // one-digit result such as "a" for 10 is padded to "0a", so each byte takes exactly
            // two characters.
            int v = b[i] & 255;
            String temp = Integer.toHexString(v);
            if(temp.length() == 1) {
                md5str.append('0');
            }

            md5str.append(temp);
        }

        return md5str.toString().toLowerCase();
    }

    public static String sha256HMAC(String message, String secret) {
        RuntimeDirector runtimeDirector = HMACUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (String) runtimeDirector.invocationDispatch(1, null, new Object[]{message, secret});
        }
        String hash = "";
        ComboLog.d("sha256HMAC:" + message);
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // getBytes() with no argument encodes the secret, and below the message, with the
            // platform default charset.
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            hash = byteArrayToHexString(sha256_HMAC.doFinal(message.getBytes()));
        } catch (Exception e) {
            // Any failure, such as a null message or secret, is logged and leaves the empty string
            // as the result.
            ComboLog.e("Error HmacSHA256 ===========", e);
        }

        return hash;
    }
}
