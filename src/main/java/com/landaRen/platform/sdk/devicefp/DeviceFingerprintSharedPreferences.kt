/*
 * Stores a device fingerprint and a seed string in one private SharedPreferences file, and creates
 * fresh seed and id values. Saves use apply, so the disk write is asynchronous, but later reads in
 * the same process already see the new value. A new seed is JSON text holding a random UUID and
 * the current epoch milliseconds as a string.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import android.content.SharedPreferences
import java.util.Random
import java.util.UUID
import org.json.JSONObject

internal object DeviceFingerprintSharedPreferences {
    private const val SP_NAME = "combo_device_fingerprint"
    private const val DEVICE_FP = "fp"
    private const val SEED_ID = "seed"
    private fun openSharePreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }




    fun saveDeviceFingerprint(context: Context, fingerprint: String) {
        openSharePreference(context).edit().putString(DEVICE_FP, fingerprint).apply()
    }

    fun getDeviceFingerprint(context: Context): String? {
        return openSharePreference(context).getString(DEVICE_FP, null)
    }

    fun getSeedId(context: Context): String? {
        return openSharePreference(context).getString(SEED_ID, null)
    }
    fun saveSeedId(context: Context, id: String) {
        openSharePreference(context).edit().putString(SEED_ID, id).apply()
    }

    fun newSeedId(): String {
        val json = JSONObject()
        json.put("seedId", UUID.randomUUID().toString())
        json.put("seedTime", System.currentTimeMillis().toString())
        return json.toString()
    }
    fun newDefaultDeviceId(): String {
        return random(10)
    }
    fun newErrorDeviceId() :String {
        return random(11)
    }
    /**
     * Returns exactly len decimal digits with a non-zero first digit. For len 10, the first digit
     * is drawn from 1 to 9 and the loop, with i from 0 to 8, adds nine more. Any len below 2
     * throws.
     */
    private fun random(len:Int) : String {
        if (len < 2) {
            throw RuntimeException("length cannot less than 2")
        }
        val random = Random()
        val builder = StringBuilder((random.nextInt(9) + 1).toString())
        for ( i in 0 .. len - 2) {
            builder.append(random.nextInt(10))
        }
        return builder.toString()
    }
    fun clear(context: Context) {
        openSharePreference(context).edit()?.clear()?.apply()
    }
}
