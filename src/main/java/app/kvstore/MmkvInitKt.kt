/*
 * Initializes MMKV for the app, falling back to the default root when rootDir is null or
 * initialization there fails.
 */
package app.kvstore

import android.content.Context

import com.tencent.mmkv.MMKV

/**
 * MMKV 初始化工具（应用级）
 */
fun initialize(context: Context, rootDir: String? = null) {
    // 未指定根目录或按指定目录初始化失败时，使用默认目录初始化
    if (rootDir == null || MMKV.initialize(context, rootDir) == null) {
        MMKV.initialize(context)
    }
}
