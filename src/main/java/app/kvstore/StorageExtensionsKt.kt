package app.kvstore

import android.os.Parcelable

/**
 * Parcelable 读取扩展函数
 * 仅 MmkvStore 支持，其他实现返回 null
 */
fun <T : Parcelable> KeyValueStore.getParcelable(
    key: String,
    clazz: Class<T>,
    defaultValue: T? = null
): T? {
    // Non-MmkvStore stores return null here, not defaultValue.
    return when (this) {
        is MmkvStore -> delegate.decodeParcelable(key, clazz, defaultValue)
        else -> null
    }
}

fun KeyValueStore.putParcelable(key: String, value: Parcelable?) {
    // Other KeyValueStore implementations ignore the write without error.
    when (this) {
        is MmkvStore -> delegate.encode(key, value)
    }
}

/**
 * 批量编辑扩展函数
 * 执行 block 后关闭底层 MMKV 实例
 */
inline fun KeyValueStore.edit(block: KeyValueStore.() -> Unit) {
    this.block()
    // 如果是 MmkvStore，关闭以释放资源
    if (this is MmkvStore) {
        // The delegate is closed after block returns, so edit must be the last use of this store.
        this.delegate.close()
    }
}
