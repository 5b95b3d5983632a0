/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, carrying ciphertext as
 * Base64 text. The key is the UTF-8 bytes of a string: either passed in, a fixed key string for
 * the default-key pair, or the device id from DeviceIdProvider for the context pair. Each wrapper
 * passes its work to aesEncrypt or aesDecrypt. Every method first checks the shared m__m director;
 * when it reports a redirect for that method's index, the method returns the invocationDispatch
 * result instead of running its body.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.log.SoraLog;
import app.util2.DeviceIdProvider;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static final String PROVIDER = "";

    /**
     * Null unless assigned elsewhere; the methods use indices 0 to 5 and pass null as the target
     * because all of them are static.
     */
    public static RuntimeDirector m__m;

    public static String aesEncrypt(String key, String needEncryptedStr) throws Exception {
        RuntimeDirector m__m = AesCipher.m__m;
        if (m__m != null && m__m.isRedirect("", 2)) {
                    return (String) m__m.invocationDispatch("", 2, null, key, needEncryptedStr);
                }

                SoraLog log = SoraLog.INSTANCE;
                log.verbose("encrypt");
                // A null key is logged and returns null rather than throwing; a null plaintext
                // still throws at getBytes.
                if (key == null) {
                    log.debug("");
                    return null;
                }
                byte[] raw = key.getBytes("utf-8");
                // SecretKeySpec takes the raw bytes as they are, so the key string must encode to
                // 16, 24 or 32 UTF-8 bytes or cipher.init throws.
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] encryptd = cipher.doFinal(needEncryptedStr.getBytes("utf-8"));
                // Base64.DEFAULT inserts line breaks, so they are removed to give single-line
                // text.
                String result = Base64.encodeToString(encryptd, Base64.DEFAULT).replace("\n", "");
                log.verbose("encrypt result");
                return result;
    }

    public static String aesDecrypt(String key, String encypted) throws Exception {
        RuntimeDirector m__m = AesCipher.m__m;
        if (m__m != null && m__m.isRedirect("", 5)) {
            return (String) m__m.invocationDispatch("", 5, null, key, encypted);
        }

        if (key == null) {
            SoraLog.INSTANCE.debug("");
            return null;
        }
        byte[] raw = key.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // The Base64 text is decoded before AES; a wrong key or bad padding makes doFinal throw,
        // and the exception reaches the caller.
        byte[] result = cipher.doFinal(Base64.decode(encypted.getBytes(), Base64.DEFAULT));
        return new String(result, "utf-8");
        }

    public static String decryptWithDefaultKey(String encypted) throws Exception {
        RuntimeDirector m__m = AesCipher.m__m;
        if (m__m != null && m__m.isRedirect("", 4)) {
                    return (String) m__m.invocationDispatch("", 4, null, encypted);
                }

        // Pairs with encryptWithDefaultKey, which uses the same key string.
        return aesDecrypt("", encypted);
    }

    /**
     * 加密
     *
     * @param addode   明文
     * @return 密文
     * @throws Exception 异常
     */

    public static String encryptWithDefaultKey(String addode) throws Exception {
        RuntimeDirector m__m = AesCipher.m__m;
        if (m__m != null && m__m.isRedirect("", 1)) {
                    return (String) m__m.invocationDispatch("", 1, null, addode);
                }

        // Pairs with decryptWithDefaultKey through the shared key string.
        return aesEncrypt("", addode);
    }

    /**
     * 以设备标识为密钥进行 aes 加密
     *
     * @param ctx
     * @param key 待加密的内容
     * @return 密文
     */
    public static String encryptForContext(Context ctx, String key) throws Exception {
        RuntimeDirector m__m = AesCipher.m__m;
        if (m__m != null && m__m.isRedirect("", 0)) {
                    return (String) m__m.invocationDispatch("", 0, null, ctx, key);
                }

        // Null or empty input is returned unchanged, with no device id lookup.
        if (TextUtils.isEmpty(key)) {
                    return key;
                }
        // The device id becomes the key, so this text decrypts only through decryptForContext on a
        // context that yields the same id.
        String did = DeviceIdProvider.INSTANCE.getDeviceId(ctx);
        return aesEncrypt(did, key);

    }

    /**
     * 以设备标识为密钥进行 aes 解密
     *
     * @param ctx
     * @param key 待解密的内容
     * @return 明文
     */
    public static String decryptForContext(Context ctx, String key) throws Exception {
        RuntimeDirector m__m = AesCipher.m__m;
        if (m__m != null && m__m.isRedirect("", 3)) {
            return (String) m__m.invocationDispatch("", 3, null, ctx, key);
        }

        // Mirrors encryptForContext: null or empty input is returned as is before any device id
        // lookup.
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        String md5 = key;
        String did = DeviceIdProvider.INSTANCE.getDeviceId(ctx);
        return aesDecrypt(did, md5);
        }

}
