/*
 * Computes the lowercase MD5 hex digest of a file's bytes, reading the file in 8192-byte chunks.
 * It returns an empty string when the file cannot be read or MD5 is unavailable.
 */
@file:JvmName("ToolsKt")

package com.torvinor.support.base

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

// patch redirect hook
@JvmField
var m__m: RuntimeDirector? = null

@JvmField
val hexCode = "0123456789ABCDEF".toCharArray()


fun File.getMd5(): String {
    if (m__m?.isRedirect(0) == true) {
        return m__m?.invocationDispatch(0, null, arrayOf(this)) as String
    }
    try {
        return FileInputStream(this).use { fis ->
            val md = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(8192)
            var read: Int
            while (fis.read(buffer).also { read = it } > 0) {
                md.update(buffer, 0, read)
            }
            val digest = md.digest()

            // Fill to 32 chars
            val hexBuilder = StringBuilder(digest.size * 2)
            for (b in digest) {
                // Masking with 0xF drops sign extension: byte 0xA7 gives high nibble 10 and low
                // nibble 7, written as A7 and lowercased to a7.
                hexBuilder.append(hexCode[(b.toInt() shr 4) and 0xF])
                hexBuilder.append(hexCode[b.toInt() and 0xF])
            }

            return@use hexBuilder.toString().lowercase()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return ""
}
