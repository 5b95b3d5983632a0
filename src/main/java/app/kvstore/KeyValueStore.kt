/*
 * Declares a typed key-value store. Each get returns the given default when the key has no value,
 * and each put writes one value. The remaining members report size, list or remove keys and drop
 * cached data. MmkvStore is the implementation shown, and its extensions add Parcelable storage
 * and batch editing.
 */
package app.kvstore

/**
 * MMKV 键值对存储接口
 * 封装 MMKV API
 */
interface KeyValueStore {
    // ========== 基本类型操作 ==========

    fun getInt(key: String, defaultValue: Int): Int

    fun putInt(key: String, value: Int)

    fun getLong(key: String, defaultValue: Long): Long

    fun putLong(key: String, value: Long)

    fun getDouble(key: String, defaultValue: Double): Double

    fun putDouble(key: String, value: Double)

    fun getFloat(key: String, defaultValue: Float): Float

    fun putFloat(key: String, value: Float)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun putBoolean(key: String, value: Boolean)

    fun getString(key: String, defaultValue: String): String

    fun putString(key: String, value: String)

    // ========== 二进制类型操作 ==========

    fun getBytes(key: String, defaultValue: ByteArray): ByteArray

    fun putBytes(key: String, value: ByteArray)

    // ========== 集合类型操作 ==========

    fun getStringSet(key: String, defaultValue: Set<String>): Set<String>

    fun putStringSet(key: String, value: Set<String>)

    // ========== 管理方法 ==========

    val count: Long

    val totalSize: Long

    val mmapId: String

    /**
     * In MmkvStore this checks the file named by mmapId, not the in-memory state.
     */
    fun isValid(): Boolean

    val allKeys: List<String>

    fun removeKey(key: String)

    fun removeKeys(keys: Array<String>)

    fun clearAll()

    fun containsKey(key: String): Boolean

    fun clearMemoryCache()
}
