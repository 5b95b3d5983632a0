/*
 * Wraps a shared Gson instance to convert between JSON text and objects. It logs the input and
 * catches parse errors, so callers get null, an empty string or a possibly partial list instead of
 * an exception.
 */
package com.landaren.sdk.payplatform.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * Gson 解析utils
 */
internal object GsonUtils {
    private val gson = Gson()

    fun <T> toBean(gsonString: String?, cls: Class<T>?): T? {
        LasionLog.d("Start parsing json $gsonString")
        return try {
            gson.fromJson(gsonString, cls)
        } catch (e: Exception) {
            LasionLog.d("Error parsing json " + gsonString + ", msg:" + e.message)
            null
        }
    }

    fun <T> toList(json: String?, clazz: Class<T>?): List<T> {
        val list: MutableList<T> = ArrayList()
        try {
            // Elements are converted one at a time, so a failure partway through keeps the ones
            // already added; input that is not a JSON array yields an empty list.
            for (element in JsonParser.parseString(json).asJsonArray) {
                list.add(Gson().fromJson(element, clazz))
            }
        } catch (e: Exception) {
            LasionLog.d("Error parsing json " + json + ", msg:" + e.message)
        }
        return list
    }

    fun toString(obj: Any?): String {
        return try {
            gson.toJson(obj) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    inline fun <reified T> toBean(json: String): T? {
        LasionLog.d("Start parsing json $json")
        return try {
            // The anonymous TypeToken subclass keeps T's generic arguments, so a type such as
            // List<Foo> parses into Foo objects.
            Gson().fromJson(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            LasionLog.d("Error parsing json " + json + " , msg:" + e.message)
            e.printStackTrace()
            null
        }
    }
}
