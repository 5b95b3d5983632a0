/*
 * Encrypts strings with an embedded RSA public key. The public String method decodes the Base64
 * key constant, encrypts the string's UTF-8 bytes with PKCS#1 v1.5 padding and returns the
 * ciphertext as Base64. A private-key decrypt helper takes its key bytes from the caller.
 */
package com.landaren.platform.account.sdk.utils

import android.os.Build
import com.landaren.platform.utilities.fromBase64
import com.landaren.platform.utilities.toBase64String
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

internal object RSAUtils {

    fun encryptByPublicKey(data: String): String {
        return try {
            val encryptData: ByteArray =
                encryptByPublicKey(data.toByteArray(), RSA_PUBLIC_KEY.fromBase64())
            encryptData.toBase64String()
        } catch (e: Exception) {
            // Any failure, from a malformed key to oversized input, gives an empty string, so
            // callers must treat an empty result as failure.
            e.printStackTrace()
            ""
        }
    }


    /**
     * 私钥解 rsa 加密过的数据
     */
    @Throws(java.lang.Exception::class)
    private fun decryptByPrivateKey(encryptedData: ByteArray, privateKey: ByteArray?): ByteArray {
        //得到密钥对象
        val keySpec = PKCS8EncodedKeySpec(privateKey)
        // The private key bytes must be PKCS#8-encoded, or generatePrivate throws.
        val preKeyFactory = KeyFactory.getInstance("RSA")
        val key: PrivateKey = preKeyFactory.generatePrivate(keySpec)
        // 对数据解密
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher.doFinal(encryptedData)
    }


    /**
     * 通过公钥 rsa 加密
     */
    private fun encryptByPublicKey(data: ByteArray?, publicKey: ByteArray): ByteArray {
        // 得到公钥对象
        val keySpec = X509EncodedKeySpec(publicKey)
        //实例化密钥工厂
        val keyFactory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            KeyFactory.getInstance("RSA")
        } else {
            // Below Android P the key factory comes from the provider registered as BC; from P on,
            // the default RSA provider is used.
            KeyFactory.getInstance("RSA", "BC")
        }


        val pubKey: PublicKey = keyFactory.generatePublic(keySpec)
        // 对数据加密
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        // With PKCS#1 v1.5 padding, input longer than the key's modulus length minus 11 bytes
        // makes doFinal throw.
        return cipher.doFinal(data)
    }

    private const val RSA_PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" +
                "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n" +
                "CgGs52bFoYMtyi+xEQIDAQAB\n"

    private const val TRANSFORMATION = "RSA/None/PKCS1Padding"
}
