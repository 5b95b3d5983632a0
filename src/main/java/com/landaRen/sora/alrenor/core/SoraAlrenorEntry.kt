/*
 * Wraps native AES, RC4 and SM3 routines in string helpers. Encryption Base64-encodes the UTF-8
 * input with NO_WRAP, passes it to native code, then Base64-decodes the native result and
 * re-encodes it with DEFAULT, which can insert line breaks. Decryption strips those breaks, calls
 * native code and decodes its Base64 result back to UTF-8 text. Any Exception in these helpers is
 * caught by runSafely and becomes an empty string.
 */
package com.landaren.sora.alrenor.core

import android.util.Base64
import app.codec.HexCodec

class SoraAlrenorEntry {

    private fun nativeAESEncrypt(input: String): String = SoraAlrenorNative.nativeAESEncrypt(input)
    private fun nativeAESDecrypt(input: String): String = SoraAlrenorNative.nativeAESDecrypt(input)

    private fun nativeRC4Encrypt(input: String): String = SoraAlrenorNative.nativeRC4Encrypt(input)
    private fun nativeRC4Decrypt(input: String): String = SoraAlrenorNative.nativeRC4Decrypt(input)

    private fun nativeSM3(input: String): String = SoraAlrenorNative.nativeSM3(input)

    companion object {
        init {
            // Runs once, when the class is first initialized, so the library is loaded before any
            // native call.
            SoraAlrenorNative.loadLibrary("sora_alrenor")
        }
    }

    @Suppress("unused")
    fun doNothing(){

    }

    fun sm3Hash(input: String): String {
        // The native routine receives the HexCodec encoding of the input, not the raw text.
        return nativeSM3(HexCodec.encode(input))
    }

    fun aesEncrypt(input: String): String {
        return runSafely {
            val inputBytes = input.toByteArray(Charsets.UTF_8)
            val base64Encoded = Base64.encodeToString(inputBytes, Base64.NO_WRAP)
            val aesStr = nativeAESEncrypt(base64Encoded)
            val aesBytes = aesStr.toByteArray(Charsets.UTF_8)
            // Decoding and re-encoding changes only the Base64 line layout, not the bytes.
            Base64.encodeToString(Base64.decode(aesBytes, Base64.NO_WRAP), Base64.DEFAULT)
        } ?: ""
    }

    fun rc4Encrypt(input: String): String {
        return runSafely {
            val inputBytes = input.toByteArray(Charsets.UTF_8)
            val base64Encoded = Base64.encodeToString(inputBytes, Base64.NO_WRAP)
            val aesStr = nativeRC4Encrypt(base64Encoded)
            val aesBytes = aesStr.toByteArray(Charsets.UTF_8)
            Base64.encodeToString(Base64.decode(aesBytes, Base64.NO_WRAP), Base64.DEFAULT)
        } ?: ""
    }

    fun aesDecrypt(input: String): String {
        return runSafely {
            // Removes the line breaks that DEFAULT encoding adds in aesEncrypt before the native
            // call.
            val decrypted = nativeAESDecrypt(input.replace("\n", ""))
            val encrypted = decrypted.toByteArray(Charsets.UTF_8)
            val encryptedPayload = Base64.decode(encrypted, Base64.NO_WRAP)
            return@runSafely String(encryptedPayload, Charsets.UTF_8)
        } ?: ""
    }

    fun rc4Decrypt(input: String): String {
        return runSafely {
            val decrypted = nativeRC4Decrypt(input.replace("\n", ""))
            val encrypted = decrypted.toByteArray(Charsets.UTF_8)
            val encryptedPayload = Base64.decode(encrypted, Base64.NO_WRAP)
            String(encryptedPayload, Charsets.UTF_8)
        } ?: ""
    }

    // 异常时打印堆栈并返回 null
    inline fun <T> runSafely(body: () -> T): T? {
        return try {
            body.invoke()
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }
}
