/*
 * Computes MD5 digests as lowercase hex: fileMd5 streams a file in 1024-byte blocks and returns
 * null for non-files or read errors, while stringMd5 hashes the UTF-8 bytes of a string.
 */
package app.util2

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

/*
 * MD5 工具：计算文件或字符串的 MD5。
 *
 */
object Md5Utils {
    fun fileMd5(file: File): String? {
        if (!file.isFile) {
            return null
        }
        val digest: MessageDigest
        var len: Int
        val buffer = ByteArray(1024)
        try {
            digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
            len = input.read(buffer, 0, 1024)
            while (len != -1) {
                digest.update(buffer, 0, len)
                len = input.read(buffer, 0, 1024)
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        // BigInteger drops leading zero digits, so the hex text can be shorter than 32; for
        // example, a digest starting with byte 0x0A gives 31 characters, and one zero is
        // prepended.
        val bigInt = BigInteger(1, digest.digest())
        var str = bigInt.toString(16)
        if (str.length < 32) {
            val zeroSize = 32 - str.length
            var sb = StringBuilder()
            repeat(zeroSize) {
                sb.append("0")
            }
            str = "$sb${str}"
        }
        return str
    }

    fun stringMd5(str: String): String {
        /** MD5加密  */
        val instance = MessageDigest.getInstance("MD5")
        val digest = instance.digest(str.toByteArray())
        return toHexString(digest)
    }

    fun toHexString(byteArray: ByteArray): String {
        val sb = StringBuilder()
        byteArray.forEach {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
            // a sign-extended value; single digits get a leading zero.
            val hex = Integer.toHexString(0xFF and it.toInt())
            if (hex.length == 1) {
                sb.append("0").append(hex)
            } else {
                sb.append(hex)
            }
        }
        return sb.toString()
    }
}
