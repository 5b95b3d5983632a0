/*
 * Hands out SharedPreferences files keyed by the SpName enum, opening each file once through the
 * application context in private mode and caching it in a concurrent map; every accessor without a
 * parameter returns the default file.
 */
package com.landaren.zennorio.commonlib.utils

import android.content.Context
import android.content.SharedPreferences
import utils.getApplication
import java.util.concurrent.ConcurrentHashMap

/**
 * description: 对sharePreference进行封装，提供统一的调用方式
 */
object SPUtils {


    // spName 简单分类示例，一个spName单独一个sp文件
    enum class SpName(private val innerName: String) {
        // 1.默认值
        SP_TABLE_DEFAULT("global"),
        // 2.通用 sp文件
        SP_TABLE_COMMON("cloud_comm"),
        // 3.登入登出 sp文件
        SP_TABLE_LOGIN("mihoyo_login"),
        // 4.升级相关 sp文件
        SP_TABLE_UPGRADE("app_upgrade"),
        // 5.下载相关 sp文件
        SP_TABLE_DOWNLOAD("app_download"),
        // 6.支付相关
        SP_TABLE_PAY("cloud_pay");

        fun getInnerName(): String {
            return innerName
        }
    }

    /**
     * Holds at most one SharedPreferences per SpName; entries are never removed.
     */
    private val spCache = ConcurrentHashMap<SpName, SharedPreferences>()


    fun getSharedPreferences(name: SpName = SpName.SP_TABLE_DEFAULT): SharedPreferences {
        // On a miss the file is opened by its inner name and stored, so later calls for the same
        // SpName return the cached instance.
        var preferences = spCache[name]
        if (preferences == null) {
            preferences = openSharedPreferences(name.getInnerName())
            spCache[name] = preferences
        }
        return preferences
    }

    /**
     * The aliases below all delegate to getSharedPreferences; those taking no argument always use
     * SP_TABLE_DEFAULT.
     */
    fun getSharedPreferences2(name: SpName = SpName.SP_TABLE_DEFAULT): SharedPreferences = getSharedPreferences(name)

    fun getInstance(): SharedPreferences = getSharedPreferences()

    fun getSP(): SharedPreferences = getSharedPreferences()

    fun getPreferences(): SharedPreferences = getSharedPreferences()

    fun prefs(): SharedPreferences = getSharedPreferences()

    private fun openSharedPreferences(name: String): SharedPreferences {
        return getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
