package com.landaren.platform.utilities

import android.util.Base64
import java.security.MessageDigest

/**
 * Base64 String to byte array
 * Use NO-WRAP flag
 *
 * @see Base64.NO_WRAP
 */
fun String.fromBase64(): ByteArray {
    return Base64.decode(this, Base64.NO_WRAP)
}

/**
 * MD5 摘要
 * 将当前字符串计算出 md5 摘要
 *
 * @return md5摘要，结果为 16 进制字符串
 */
fun String.md5(): String {
    // Empty input returns "" rather than the digest of zero bytes.
    if (isEmpty()) return ""
    // Each byte is formatted as two lowercase hex digits, giving 32 characters in total.
    return MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { String.format("%02x", it) }
}

/**
 * byteArray to base64 String
 * Use NO-WRAP flag
 *
 * @see Base64.NO_WRAP
 */
fun ByteArray.toBase64String(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}
