/*
 * Converts byte arrays to and from Base64 without line breaks, and turns a string's UTF-8 bytes
 * into an MD5 hex digest.
 */
@file:JvmName("CryptoExtendKt")

package com.landaren.platform.utilities

import android.util.Base64
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun ByteArray.toBase64String(): String = Base64.encodeToString(this, Base64.NO_WRAP)

fun String.fromBase64() : ByteArray = Base64.decode(this, Base64.NO_WRAP)

@Throws(IOException::class, NoSuchAlgorithmException::class)
fun String.md5(): String {
    // Empty input returns "" instead of the digest of zero bytes.
    if (this.isEmpty()) {
        return ""
    }
    val bytes = MessageDigest
        .getInstance("MD5")
        .digest(this.toByteArray())

    // Each of the 16 digest bytes becomes two lowercase hex digits (byte -1 gives "ff"), so the
    // result is 32 characters.
    return bytes.joinToString("") {
        "%02x".format(it)
    }
}
