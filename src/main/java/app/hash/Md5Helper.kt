/*
 * Computes MD5 digests as 32-character lowercase hex, either streamed from a file or taken from a
 * string's UTF-8 bytes.
 */
package app.hash

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

object Md5Helper {
    /**
     *
     * 获取文件md5
     */
    fun fileMd5(file: File): String? {
        // Returns null for anything that is not a regular file and for any failure while opening
        // or reading, so null never stands for a digest.
        if (!file.isFile) {
            return null
        }
        val digest: MessageDigest
        var `in`: FileInputStream
        val buffer = ByteArray(1024)
        var len: Int
        try {
            digest = MessageDigest.getInstance("MD5")
            `in` = FileInputStream(file)
            `in`.use {
                // Reads 1024-byte chunks and hashes only the len bytes each read returns, so a
                // short final chunk is counted correctly; use closes the stream.
                while (`in`.read(buffer, 0, 1024).also { len = it } != -1) {
                    digest.update(buffer, 0, len)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // Sign 1 keeps the value non-negative, but toString(16) drops leading zero digits; for
        // example, a digest starting 0x0a yields 31 characters, so zeros are prepended to reach
        // 32.
        val bigInt = BigInteger(1, digest.digest())
        val result = bigInt.toString(16)
        if (result.length < 32) {
            val diffLen = 32 - result.length
            val sb = StringBuilder()
            for (i in 0 until diffLen) {
                sb.append("0")
            }
            sb.append(result)
            return sb.toString()
        }
        return result
    }


    /*
    * 字符串hash成md5
    */
    fun stringMd5(str: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val byteArr = digest.digest(str.toByteArray())
        return toHex(byteArr)
    }

    /*
    * byteArr 变成16进制字符串
    */
    fun toHex(byteArray: ByteArray): String {
        val sb = StringBuilder()
        for (b in byteArray) {
            // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes "ff",
            // and a one-digit result such as "a" is padded to "0a".
            val hexString = Integer.toHexString(b.toInt() and 0xff)
            if (hexString.length == 1) {
                sb.append("0").append(hexString)
            } else {
                sb.append(hexString)
            }
        }
        return sb.toString()
    }
}
