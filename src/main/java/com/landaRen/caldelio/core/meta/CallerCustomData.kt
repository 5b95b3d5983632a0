/*
 * Keeps caller-supplied string key/value pairs in a concurrent map and caps them by the length of
 * their JSON form. setCustomKey turns any exception from the inner setter into false. customKeys
 * exposes a read-only view that reflects later updates.
 */
package com.landaren.caldelio.core.meta

import app.log2.LoggerHolder
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class CallerCustomData {
    companion object {
        private const val TAG = "CallerCustomData"

        /**
         * The limit is 6144, compared against String lengths, so it counts characters.
         */
        private const val MAX_ATTRIBUTE_VALUE_LENGTH = 6 * 1024L
    }

    private val attributes = ConcurrentHashMap<String, String?>()

    private fun setCustomKeyInner(key: String?, value: String?): Boolean {
        // Null and empty keys are rejected before anything is measured.
        if (key.isNullOrEmpty()) {
            LoggerHolder.instance.w(TAG, "CustomData key must not be null or empty")
            return false
        }

        var result = true
        val newValueLength = value?.length ?: 0
        // The whole map is serialized on every call, and the new key and value are added at their
        // raw length. For example, current JSON of 6000 plus key "k" and a 200-character value
        // gives 6201, which is over 6144 and rejected. A key being replaced still counts its old
        // value in the current length.
        val currentJsonLength = JSONObject(attributes.toMap()).toString().length
        val newMessageLength = key.length + newValueLength
        val totalLength = currentJsonLength + newMessageLength

        if (totalLength > MAX_ATTRIBUTE_VALUE_LENGTH) {
            LoggerHolder.instance.w(
                TAG,
                "CustomData exceeded the length limit, key: $key, current map length: $currentJsonLength byte, current message length: $newMessageLength byte, limit: $MAX_ATTRIBUTE_VALUE_LENGTH byte"
            )
            result = false
        } else {
            // A null value is stored as an empty string, so the map never holds null.
            attributes.put(key, value ?: "")
            LoggerHolder.instance.i(
                TAG,
                "current CustomData length = ${JSONObject(attributes.toMap()).toString().length}"
            )
            result = true
        }
        return result
    }

    /**
     * Sets up custom key/value pairs with String values.
     *
     * @param key CustomData key
     * @param value CustomData value
     * @return true if the setting data succeeded, false otherwise
     */
    fun setCustomKey(key: String?, value: String?): Boolean {
        return try {
            setCustomKeyInner(key, value)
        } catch (e: Throwable) { false }
    }

    val customKeys: Map<String, String?>
        get() = Collections.unmodifiableMap(attributes)
}
