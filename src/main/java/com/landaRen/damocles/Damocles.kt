/*
 * Wraps native AES and RC4 routines and converts between plain text and Base64 around each call.
 * Encryption Base64-encodes the input's UTF-8 bytes before the native call, then re-encodes the
 * native output with DEFAULT flags. Decryption strips newlines, calls the native routine, and
 * decodes its Base64 output back to text. Any exception yields an empty string.
 */
package com.landaren.damocles

import android.util.Base64
import android.util.Log

class Damocles {

    companion object {
        /**
         * The library loads when the companion is first initialised, so the external functions are
         * bound before any instance method runs.
         */
        init {
            System.loadLibrary("dddd")
        }
    }

    /**
     * Only Exception subclasses are caught here, and Error types still propagate.
     */
    private inline fun <T> safeGet(block: () -> T): T? {
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Newlines are removed because DEFAULT-flag output from the encrypt methods contains line
     * breaks.
     */
    fun decryptWithAES(input: String): String {
        return safeGet {
            String(Base64.decode(nativeAESDecrypt(input.replace("\n", "")).toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
        } ?: ""
    }

    fun decryptWithRC4(input: String): String {
        return safeGet {
            String(Base64.decode(nativeRC4Decrypt(input.replace("\n", "")).toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
        } ?: ""
    }

    fun encryptWithAES(input: String): String {
        return safeGet {
                // Decoding and re-encoding the native result only changes its layout, since
                // DEFAULT inserts a newline every 76 characters plus a trailing one. Output that
                // is not valid Base64 throws here and ends up as "".
                Base64.encodeToString(
                    Base64.decode(
                        nativeAESEncrypt(Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)).toByteArray(Charsets.UTF_8),
                        Base64.NO_WRAP),
                    Base64.DEFAULT)
        } ?: ""
    }

    fun encryptWithRC4(input: String): String {
        return safeGet {
            Base64.encodeToString(
                Base64.decode(
                    nativeRC4Encrypt(Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)).toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP),
                Base64.DEFAULT)
        } ?: ""
    }

    private external fun nativeAESEncrypt(charset: String): String

    private external fun nativeRC4Encrypt(charset: String): String

    private external fun nativeAESDecrypt(charset: String): String

    private external fun nativeRC4Decrypt(charset: String): String

    /**
     * This only logs, because the native library was already loaded by the companion's static
     * initialiser.
     */
    fun init() {
        Log.i("Damocles","init success")
    }

    external fun a2222(context: String): String

    external fun whoAreYou(account: String): Boolean
}
