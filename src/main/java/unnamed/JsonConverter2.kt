/*
 * Converts Kotlin maps, lists and arrays into org.json JSONObject and JSONArray trees, with the
 * two functions calling each other for nested containers. Null becomes JSONObject.NULL. Booleans,
 * strings and numbers are stored as they are, and any other value is stored as its toString.
 * JvmName gives Java callers both functions as static methods of JsonConverter2.
 */
@file:JvmName("JsonConverter2")

package unnamed

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun toJsonArray(list: List<*>): JSONArray {
    val jsonArray = JSONArray()
    for (item in list){
        when(item){
            null -> jsonArray.put(JSONObject.NULL)
            is Map<*,*> -> jsonArray.put(toJsonObject(item))
            is List<*> -> jsonArray.put(toJsonArray(item))
            is Boolean, is String, is Number -> jsonArray.put(item)
            is Array<*>->jsonArray.put(toJsonArray(item.toList()))
            else -> jsonArray.put(item.toString())
        }
    }
    return jsonArray
}

@Throws(JSONException::class)
fun toJsonObject(map: Map<*, *>): JSONObject{
    val jsonObject = JSONObject()
    for (entry in map){
        // A null key becomes the string "null". Distinct keys with equal toString results collide,
        // and the later entry overwrites the earlier one.
        val key = entry.key.toString()
        val valueItem = entry.value
        when(valueItem){
            null -> jsonObject.put(key, JSONObject.NULL)
            is Map<*,*> -> jsonObject.put(key, toJsonObject(valueItem))
            is List<*> -> jsonObject.put(key, toJsonArray(valueItem))
            is Boolean, is String, is Number -> jsonObject.put(key, valueItem)
            is Array<*>->jsonObject.put(key, toJsonArray(valueItem.toList()))
            else -> jsonObject.put(key, valueItem.toString())
        }

    }
    return jsonObject
}
