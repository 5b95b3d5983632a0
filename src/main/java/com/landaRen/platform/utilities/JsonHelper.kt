/*
 * Wraps Gson to convert between JSON text and objects, lists and string-keyed maps. Each
 * conversion catches any exception and yields a fallback instead of throwing: null, an empty
 * string, or whatever elements were parsed.
 */
package com.landaren.platform.utilities

import com.google.gson.Gson
import com.google.gson.JsonParser

object JsonHelper {

    val gson by lazy { Gson() }

    /** Json String to T Object*/
    fun <T> fromJSON(jsonString: String?, clazz: Class<T>?): T? {
        return try {
            gson.fromJson(jsonString, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** T Object to Json String */
    fun toJSONString(any: Any?): String {
        // Null yields an empty string, the same value as a failed serialization.
        if (any == null) {
            return ""
        }
        return try {
            gson.toJson(any)
        } catch (e: Exception) {
            ""
        }
    }

    fun <T> toList(jsonString: String?, clazz: Class<T>?): List<T> {
        val list = mutableListOf<T>()
        try {
            // The input must be a JSON array. If an element fails to convert, the list keeps the
            // elements converted before it and is returned partly filled.
            val parse = JsonParser.parseString(jsonString).asJsonArray
            parse.forEach { jsonElement ->
                val any = Gson().fromJson(jsonElement, clazz)
                list.add(any)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    fun <T> toMaps(jsonString: String?): MutableMap<String, T>? {
        return try {
            Gson().fromJson(jsonString, GsonTypeToken<MutableMap<String, T>>().type)
        } catch (e: Exception) {
            null
        }
    }

}
