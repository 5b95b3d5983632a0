/*
 * Encrypts with an RSA public key and decrypts with an RSA private key using PKCS#1 v1.5 padding.
 * A String wrapper Base64-decodes the key and Base64-encodes the ciphertext. Keys arrive as
 * encoded bytes, X.509 for public and PKCS#8 for private, and KeyFactory turns them into key
 * objects. Each method first asks m__m, when it is set, whether to reroute by its own index
 * (decrypt 2, byte encrypt 1, string encrypt 0) through invocationDispatch.
 */
package com.landaRen.support.utils;

import android.os.Build;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密算法工具类
 */
public class RSAUtils {

    /**
     * Algorithm name that KeyFactory uses to parse the key bytes.
     */
    public final static String RSA = "RSA";

    /**
     * A single doFinal handles one block, so input is limited by key size: at most 117 bytes for a
     * 1024-bit key, which is 128 minus 11 padding bytes.
     */
    public final static String TRANSFORMATION = "RSA/None/PKCS1Padding";

    public static RuntimeDirector m__m;

    /**
     * 使用PrivateKey对data进行解密
     *
     * @param data       待解密的数据
     * @param privateKey PrivateKey
     * @return 解密后的数据
     * @throws Exception 执行解密过程中抛出的异常
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKey) throws Exception {
        RuntimeDirector runtimeDirector = RSAUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (byte[]) runtimeDirector.invocationDispatch(2, null, new Object[]{data, privateKey});
        }
        // 使用默认RSA
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        // Throws InvalidKeySpecException if the bytes are not a PKCS#8 RSA key; like every error
        // in the byte[] methods, it propagates to the caller.
        PrivateKey key = keyFactory.generatePrivate(keySpec);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The input must be one ciphertext block of modulus length; the result is the plaintext
        // with its padding removed.
        return cipher.doFinal(data);
    }

    /**
     * 使用PublicKey对data进行加密
     *
     * @param data      待加密数据
     * @param publicKey PublicKey
     * @return 加密后的数据
     * @throws Exception 执行加密过程中抛出的异常
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        RuntimeDirector runtimeDirector = RSAUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (byte[]) runtimeDirector.invocationDispatch(1, null, new Object[]{data, publicKey});
        }
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = null;
        // Android 9以下使用BC提供者
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyFactory = KeyFactory.getInstance(RSA);
        } else {
            keyFactory = KeyFactory.getInstance(RSA,"BC");
        }
        // Only the KeyFactory depends on API level; the Cipher below is obtained without naming a
        // provider in either branch.
        PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The padding is random, so encrypting the same data twice gives different ciphertexts,
        // each as long as the key modulus.
        return cipher.doFinal(data);
    }

    /**
     *
     * 公钥加密字符串
     * @param data 待加密字符串
     * @param publicKey Base64编码的rsa公钥
     * @return Base64编码的加密结果，失败时为空串
     */
    public static String encryptByPublicKey(String data,String publicKey) {
        RuntimeDirector runtimeDirector = RSAUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (String) runtimeDirector.invocationDispatch(0, null, new Object[]{data, publicKey});
        }
        try {
            // The plaintext bytes come from the platform default charset; Base64Utils decodes the
            // key into X.509 bytes and encodes the resulting ciphertext.
            return Base64Utils.encode(encryptByPublicKey(data.getBytes(),Base64Utils.decode(publicKey)));
        } catch (Exception e) {
            // Any failure, such as a malformed key or data too long for one block, is printed and
            // turned into the empty string, unlike the byte[] overloads, which throw.
            e.printStackTrace();
        }

        return "";

    }

}
