/*
 * Implements KeyValueStore by forwarding each call to a wrapped MMKV instance. Nullable MMKV
 * results are mapped to non-null ones. A missing key list becomes empty, and String, ByteArray and
 * set reads fall back to the caller's default when MMKV returns null. The delegate is public so
 * extension functions can reach MMKV-only features such as Parcelable storage and close.
 */
package app.kvstore

import com.tencent.mmkv.MMKV

/**
 * MMKV 实现类
 * 委托给原生 Jvm MMKV 类
 */
class MmkvStore(
    /**
     * 内部委托（公开供 Kotlin 扩展函数使用）
     */
    val delegate: MMKV,
) : KeyValueStore {
    override val count: Long get() = delegate.count()

    override val totalSize: Long get() = delegate.totalSize()

    override val mmapId: String get() = delegate.mmapID()

    /**
     * Checks the file by its id through the static MMKV.isFileValid, so the result reflects the
     * stored file rather than this instance.
     */
    override fun isValid(): Boolean = MMKV.isFileValid(delegate.mmapID())

    override val allKeys: List<String>
        get() {
            // MMKV may return null here, and an empty list is returned instead.
            return delegate.allKeys()?.toList() ?: emptyList()
        }

    // ========== 基本类型操作 ==========

    override fun getInt(key: String, defaultValue: Int): Int {
        return delegate.decodeInt(key, defaultValue)
    }

    override fun putInt(key: String, value: Int) {
        // The overloaded encode picks the stored MMKV type from the static Kotlin type of value,
        // Int in this case.
        delegate.encode(key, value)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return delegate.decodeLong(key, defaultValue)
    }

    override fun putLong(key: String, value: Long) {
        delegate.encode(key, value)
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return delegate.decodeDouble(key, defaultValue)
    }

    override fun putDouble(key: String, value: Double) {
        delegate.encode(key, value)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return delegate.decodeFloat(key, defaultValue)
    }

    override fun putFloat(key: String, value: Float) {
        delegate.encode(key, value)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return delegate.decodeBool(key, defaultValue)
    }

    override fun putBoolean(key: String, value: Boolean) {
        delegate.encode(key, value)
    }

    override fun getString(key: String, defaultValue: String): String {
        // Passes the default to MMKV and also uses it if MMKV still returns null, so callers never
        // receive null.
        return delegate.decodeString(key, defaultValue) ?: defaultValue
    }

    override fun putString(key: String, value: String) {
        delegate.encode(key, value)
    }

    override fun getBytes(key: String, defaultValue: ByteArray): ByteArray {
        return delegate.decodeBytes(key, defaultValue) ?: defaultValue
    }

    override fun putBytes(key: String, value: ByteArray) {
        delegate.encode(key, value)
    }

    override fun getStringSet(key: String, defaultValue: Set<String>): Set<String> {
        return delegate.decodeStringSet(key, defaultValue) ?: defaultValue
    }

    override fun putStringSet(key: String, value: Set<String>) {
        delegate.encode(key, value)
    }

    // ========== 管理方法 ==========

    override fun removeKey(key: String) {
        delegate.removeValueForKey(key)
    }

    override fun removeKeys(keys: Array<String>) {
        delegate.removeValuesForKeys(keys)
    }

    override fun clearAll() {
        // Removes every key in this instance's MMKV file, not just the memory cache.
        delegate.clearAll()
    }

    override fun containsKey(key: String): Boolean {
        return delegate.containsKey(key)
    }

    override fun clearMemoryCache() {
        // Drops only in-memory data. Values stay in the file and are reloaded on the next access.
        delegate.clearMemoryCache()
    }
}
