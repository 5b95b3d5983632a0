/*
 * Computes an HMAC-SHA1 of a string with a string key, both encoded as UTF-8, and returns the
 * digest as lowercase hex. sha1 returns an empty string if the algorithm is unavailable or the key
 * is rejected.
 */
package com.landaren.combo.tracer

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TraceShaUtils {
    private fun byte2hex(b: ByteArray?): String {
        val builder = StringBuilder()
        var tempStr: String
        var i = 0
        // A null array yields an empty string.
        while (b != null && i < b.size) {
            // Masking maps signed bytes to 0..255: -1 becomes "ff", and 10 becomes "a", which is
            // padded to "0a". Each byte therefore gives exactly two characters.
            tempStr = Integer.toHexString(b[i].toInt() and 0xff)
            if (tempStr.length == 1) {
                builder.append('0')
            }
            builder.append(tempStr)
            i++
        }
        tempStr = builder.toString()
        return tempStr.lowercase()
    }

    //sha1加密
    fun sha1(data: String, key: String): String {
        try {
            val signingKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)
            // A 20-byte HMAC-SHA1 digest becomes a 40-character hex string.
            val rawHmac = mac.doFinal(data.toByteArray(Charsets.UTF_8))
            val result: ByteArray = rawHmac
            return byte2hex(result)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return ""
    }
}
