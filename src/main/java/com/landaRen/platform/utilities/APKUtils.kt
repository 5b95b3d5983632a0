/*
 * Reads the host app's own package details from PackageManager: its label, version name and
 * version code, and an MD5 hex digest of its signing certificate. Each getter catches failures,
 * logs them and returns a fixed fallback value instead of throwing.
 */
package com.landaren.platform.utilities

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.security.MessageDigest

object APKUtils {
    private const val TAG = "APKUtils"
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    fun getAppName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
        }
        // Reached only after an exception, because a successful lookup returns inside the try.
        return "unknown"
    }

    fun getVersionName(context: Context): String {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName: String? = pInfo.versionName
            // A null or empty versionName yields "unknown", the same result as a failed lookup.
            if (TextUtils.isEmpty(versionName)) "unknown" else versionName ?: ""
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
            "unknown"
        }
    }

    fun getVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = pInfo.versionCode
        } catch (e: Exception) {
            Log.i(TAG, e.stackTraceToString())
        }
        // A version code of 0, whether it was read or left over after an exception, is reported as
        // -99.
        return if (versionCode == 0) {
            -99
        } else versionCode
    }

    fun getSignature(context: Context): String? {
        return try {
            // From API level 28 (P) the signers come from signingInfo, which may be null; older
            // releases use the deprecated signatures array.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(context.packageName,PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
            } else {
                context.packageManager.getPackageInfo(context.packageName,PackageManager.GET_SIGNATURES).signatures
            }
            if(signatures==null) return ""
            // Only the first signer is hashed; an empty array throws, lands in the catch and
            // yields an empty string.
            val md5Signature = bytes2MD5(signatures[0].toByteArray())
            md5Signature
        } catch (e: java.lang.Exception) {
            Log.w(TAG, e.stackTraceToString())
            ""
        }
    }

    /**
     * If MD5 is unavailable, the exception is logged and whatever has been appended so far, here
     * nothing, is returned.
     */
    private fun bytes2MD5(byteStr: ByteArray): String {
        val hexString = StringBuffer()
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            md.reset()
            md.update(byteStr)
            val digest = md.digest()
            for (i in digest.indices) {
                // Masking with 0xff turns a negative byte such as -1 into 255 before hex
                // conversion.
                val `val` = digest[i].toInt() and 0xff
                // Single-digit values get a leading zero, so 10 becomes "0a"; each byte then takes
                // two characters and a 16-byte digest gives 32.
                if (Integer.toHexString(`val`).length == 1) {
                    hexString.append("0").append(Integer.toHexString(`val`))
                } else {
                    hexString.append(Integer.toHexString(`val`))
                }
            }
        } catch (e: java.lang.Exception) {
            Log.w(TAG, e.stackTraceToString())
        }
        return hexString.toString()
    }
}
