/*
 * Wraps one shared Gson instance to parse JSON into lists, maps or single objects and to serialize
 * values. Failures are logged and turned into an empty or null result instead of being thrown.
 */
package aerial

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.aerial.core.utils.LogUtil

object GsonUtils2 {
    /**
     * PublishedApi lets the public inline functions reference this internal field after they are
     * inlined at the call site.
     */
    @PublishedApi
    internal val gson: Gson = Gson()

    @JvmStatic
    inline fun <reified T> castToList(jsonString: String): List<T> {
        return try {
            // The anonymous TypeToken subclass keeps the reified type arguments, so Gson builds
            // elements of T rather than generic maps.
            val type = object : TypeToken<List<T>>() {}.type
            return gson.fromJson(jsonString, type) ?: emptyList()
        } catch (e: Exception) {
            LogUtil.e("exception when castToList with $jsonString")
            emptyList()
        }
    }

    @JvmStatic
    inline fun <reified V, reified T> castToMap(jsonString: String): Map<V, T> {
        return try {
            val type = object : TypeToken<Map<V, T>>() {}.type
            return gson.fromJson(jsonString, type) ?: emptyMap()
        } catch (e: Exception) {
            LogUtil.e("exception when castToMap with $jsonString")
            emptyMap()
        }
    }

    @JvmStatic
    inline fun <reified T> castToType(jsonString: String): T? {
        return try {
            // Uses the erased class, so Gson cannot see any generic arguments of T here.
            gson.fromJson(jsonString, T::class.java)
        } catch (e: Exception) {
            LogUtil.e("exception when cast type with $jsonString")
            null
        }
    }

    @JvmStatic
    fun toJson(target: Any?): String {
        return try {
            gson.toJson(target)
        } catch (e: Exception) {
            // A serialization failure yields an empty string.
            null
        } ?: ""
    }
}
