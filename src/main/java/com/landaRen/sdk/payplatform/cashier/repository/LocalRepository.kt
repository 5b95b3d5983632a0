/*
 * Stores small values in one private SharedPreferences file, fetched through ContextUtils on every
 * call. When no context is available, each write does nothing and each read returns an empty
 * string. The selected pay type is stored per account as a JSON object under a "value" field. The
 * js-prefixed methods read, write and remove raw keys in the same file.
 */
package com.landaren.sdk.payplatform.cashier.repository

import android.content.Context
import com.landaren.sdk.payplatform.utils.ContextUtils
import org.json.JSONObject

object LocalRepository {

    private const val SP_NAME = "mihoyo_lasion_pay_sdk"

    private const val DEVICE_ID_KEY = "device_id"
    private const val SELECT_PAY_TYPE_KEY = "mihoyo-payment:%s_selected-pay-type"
    /**
     * accountId fills the %s placeholder; a null id is formatted as "null", so every call with a
     * null account shares one key.
     */
    private fun getSelectPayKey(accountId: String?): String =
        String.format(SELECT_PAY_TYPE_KEY, accountId)

    fun saveDeviceID(deviceId: String) {
        ContextUtils.getContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString(DEVICE_ID_KEY, deviceId)?.apply()
    }

    /**
     * A missing key and a missing context both give "", so callers get an empty string, not null.
     */
    fun getDeviceID(): String? {
        return ContextUtils.getContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            ?.getString(DEVICE_ID_KEY, "") ?: ""
    }

    fun saveSelectPayType(accountId: String?, selectPayType: String) {
        val send = ContextUtils.getContext()
        if (send != null) {
            val sp = send.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val key = getSelectPayKey(accountId)
            val value = sp.getString(key, "")
            try {
                // The stored object is reused, so other fields in it survive and only "value" is
                // replaced. Malformed stored JSON throws and the save is dropped.
                val jsonObject = if (value.isNullOrEmpty()) {
                    JSONObject()
                } else {
                    JSONObject(value)
                }
                jsonObject.put("value", selectPayType)
                sp.edit().putString(key, jsonObject.toString()).apply()
            } catch (ex: Exception) {
            }
        }
    }

    fun getSelectPayType(accountId: String?): String? {
        var result = ""
        val send = ContextUtils.getContext()
        if (send != null) {
            val sp = send.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val key = getSelectPayKey(accountId)
            val value = sp.getString(key, "")
            try {
                // An empty or missing stored value makes JSONObject throw, and so does a missing
                // "value" field; either way the result stays "".
                val jsonObject = JSONObject(value)
                result = jsonObject.get("value").toString()
            } catch (ex: Exception) {
            }
        }
        return result
    }

    /**
     * Keys share the file with the device id and pay-type entries, so a caller-chosen key can
     * replace them.
     */
    fun jsSaveValue(key: String?, value: String?) {
        ContextUtils.getContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString(key, value)?.apply()
    }

    fun jsGetCachedValue(key: String?): String? {
        return ContextUtils.getContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            ?.getString(key, "") ?: ""
    }

    fun jsRemoveValue(key: String?) {
        ContextUtils.getContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.edit()
            ?.remove(key)?.apply()
    }
}
