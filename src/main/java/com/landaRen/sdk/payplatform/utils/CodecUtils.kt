/*
 * Encodes bytes as Base64 text on one line, with no line breaks.
 */
package com.landaren.sdk.payplatform.utils

import android.util.Base64

object CodecUtils {

    fun base64Encode(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
