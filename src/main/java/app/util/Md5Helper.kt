/*
 * Computes MD5 digests as lowercase hex, for strings and for files. stringMd5 hashes the string's
 * bytes and formats them with toHexString. fileMd5 streams the file in 1024-byte chunks and pads
 * the BigInteger hex to 32 characters, so both paths produce the same 32-character form. Each
 * method defers to runtimeDirector when its index is redirected.
 */
package app.util

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Helper {
    // Hotfix hook: when it redirects a method, the call is dispatched to it instead.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    @Throws(NoSuchAlgorithmException::class)
    fun stringMd5(str: String): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("270e4673", 0)) {
            return director.invocationDispatch("270e4673", 0, this, str) as String
        }
        // Kotlin's toByteArray encodes as UTF-8, so the same text gives the same digest on every
        // device.
        val digestBytes = MessageDigest.getInstance("MD5").digest(str.toByteArray())
        return toHexString(digestBytes)
    }

    fun toHexString(byteArray: ByteArray): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("270e4673", 1)) {
            return director.invocationDispatch("270e4673", 1, this, byteArray) as String
        }
        val sb = StringBuilder()
        for (b in byteArray) {
            // Masking with 0xff maps the signed byte to 0–255, so -1 becomes "ff" rather than
            // "ffffffff". Single digits get a leading zero, so 0x0a becomes "0a", and each byte
            // always adds exactly two characters.
            val hex = Integer.toHexString(0xff and b.toInt())
            if (hex.length == 1) {
                sb.append("0").append(hex)
            } else {
                sb.append(hex)
            }
        }
        return sb.toString()
    }

    fun fileMd5(file: File): String? {
        val director = runtimeDirector
        if (director != null && director.isRedirect("270e4673", 2)) {
            return director.invocationDispatch("270e4673", 2, this, file) as String?
        }
        // A missing path or a directory returns null without opening anything.
        if (!file.isFile) {
            return null
        }
        var digest: MessageDigest?
        var digestLen = 0
        val buffer = ByteArray(1024)
        try {
            digest = MessageDigest.getInstance("MD5")
            // use closes the stream even if a read throws, and the loop stops when read returns
            // -1.
            file.inputStream().use { inputStream ->
            digestLen = inputStream.read(buffer, 0, 1024)
            while (digestLen != -1) {
                digest!!.update(buffer, 0, digestLen)
                digestLen = inputStream.read(buffer, 0, 1024)
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Open or read failures are printed and return null, so callers must handle a missing
            // digest.
            return null
        }
        // Signum 1 treats the digest as positive. toString(16) drops leading zeros, so a digest
        // starting with 0x00 0x1f comes out shorter than 32 characters, and the loop below pads it
        // back.
        val bigInt = BigInteger(1, digest!!.digest())
        val md5 = bigInt.toString(16)
        if (md5.length < 32) {
            var preZero = 32 - md5.length
            val sb = StringBuilder()
            while (preZero-- > 0) {
                sb.append("0")
            }
            return sb.toString() + md5
        }
        return md5
    }
}
