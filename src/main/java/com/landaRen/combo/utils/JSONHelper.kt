/*
 * Wraps one lazily created Gson instance to turn objects into JSON text or org.json objects and to
 * parse text back into typed objects. Failures are logged with their stack trace and return an
 * empty object or null instead of throwing.
 */
package com.landaren.combo.utils

import com.google.gson.Gson
import com.landaren.combo.log.ILogger
import com.landaren.combo.log.LoggerFactory
import java.lang.reflect.Type
import org.json.JSONObject

object JSONHelper {

    private val logger: ILogger by lazy {
        LoggerFactory.getLogger("combo_json")
    }

    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * Serialises with Gson, then reparses the text as a JSONObject. A null input, or output that
     * is not a JSON object (such as a list), gives an empty JSONObject.
     */
    fun obj2JSONObject(obj: Any?): JSONObject {
       return try {
            if (obj != null) JSONObject(toJSONString(obj)) else JSONObject()
        } catch (e: Exception) {
            logger.e(e.stackTraceToString())
            JSONObject()
        }
    }

    fun toJSONString(any: Any?): String {
        // A null input gives an empty string, not the text "null".
        return if (any != null) gson.toJson(any) else ""
    }

    fun <T> fromJSON(jsonString: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(jsonString, clazz)
        } catch (e: Exception) {
            logger.e(e.stackTraceToString())
            return null
        }
    }

    /**
     * Takes a Type rather than a Class so that generic targets, such as a list of some element
     * type, keep their type parameters.
     */
    fun <T> fromJSON(jsonString: String, typeOfT: Type): T? {
        return try {
            gson.fromJson<T>(jsonString, typeOfT)
        } catch (e: Exception) {
            logger.e(e.stackTraceToString())
            return null
        }
    }
}
