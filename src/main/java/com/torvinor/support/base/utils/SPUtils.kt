/*
 * Keeps key-value settings in a private SharedPreferences file, with one cached wrapper per file
 * name handed out by getInstance. Writers edit and commit with apply(), so the in-memory value
 * changes at once and the disk write happens later, while readers query the file directly. Every
 * method first reads the shared m__m dispatcher and, when isRedirect reports its own index (0 to
 * 21, one per method), passes its arguments to invocationDispatch and skips the local body. The
 * one-argument getters call the two-argument ones, so a redirect on the two-argument index also
 * reaches them.
 */
package com.torvinor.support.base.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 描述 : 使用单利模式对 SharedPreferences 进行封装
 * 1. 使用 getInstance() 方法可以缓存所有的实例, 避免出现多实例
 * 2. put 方法, 使用 apply() 方法来异步保存数据
 */

class SPUtils private constructor(context: Context, spName: String) {

    /**
     * Opened in MODE_PRIVATE, so only this app can read it; because getInstance caches by name,
     * all users of one name share this object and its file.
     */
    private val sp: SharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        val director = m__m
        // The director is copied to a local first so the check and the dispatch use the same
        // object even if m__m is reassigned meanwhile; a redirected put writes nothing locally.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(key, value))
            return
        }
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String): String? {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            // Whatever the patch returns is cast to String?; a value of another type throws
            // ClassCastException here.
            return director.invocationDispatch(1, this, arrayOf(key, defaultValue)) as String?
        }
        // Returns defaultValue when the key is absent; a key stored under another type, such as an
        // Int written by put(key, Int), throws ClassCastException.
        return sp.getString(key, defaultValue)
    }

    fun put(key: String, value: Int) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(key, value))
            return
        }
        sp.edit().putInt(key, value).apply()
    }

    fun getInt(key: String, defaultValue: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            // The patch must return a non-null Int, since casting null to Int throws.
            return director.invocationDispatch(3, this, arrayOf(key, defaultValue)) as Int
        }
        return sp.getInt(key, defaultValue)
    }

    fun put(key: String, value: Long) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf(key, value))
            return
        }
        sp.edit().putLong(key, value).apply()
    }

    fun getLong(key: String, defaultValue: Long): Long {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, arrayOf(key, defaultValue)) as Long
        }
        return sp.getLong(key, defaultValue)
    }

    fun put(key: String, value: Float) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf(key, value))
            return
        }
        sp.edit().putFloat(key, value).apply()
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, arrayOf(key, defaultValue)) as Float
        }
        return sp.getFloat(key, defaultValue)
    }

    fun put(key: String, value: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf(key, value))
            return
        }
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, arrayOf(key, defaultValue)) as Boolean
        }
        return sp.getBoolean(key, defaultValue)
    }

    fun put(key: String, values: Set<String>) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, arrayOf(key, values))
            return
        }
        sp.edit().putStringSet(key, values).apply()
    }

    @Suppress("UNCHECKED_CAST")
    fun getStringSet(key: String, defaultValue: Set<String>): Set<String>? {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, arrayOf(key, defaultValue)) as Set<String>?
        }
        return sp.getStringSet(key, defaultValue)
    }

    @Suppress("UNCHECKED_CAST")
    fun getAll(): MutableMap<String, *> {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            return director.invocationDispatch(12, this, arrayOf<Any>()) as MutableMap<String, *>
        }
        return sp.all
    }

    fun remove(key: String) {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, arrayOf(key))
            return
        }
        sp.edit().remove(key).apply()
    }

    /**
     * Needed to tell a missing key from one holding the default, since the one-argument getters
     * answer -1, false or "" in both cases.
     */
    fun contains(key: String): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            return director.invocationDispatch(14, this, arrayOf(key)) as Boolean
        }
        return sp.contains(key)
    }

    /**
     * Removes every key in this one file; files opened under other names keep theirs.
     */
    fun clear() {
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, arrayOf<Any>())
            return
        }
        sp.edit().clear().apply()
    }

    fun getString(key: String): String? {
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            return director.invocationDispatch(16, this, arrayOf(key)) as String?
        }
        // Goes through getString(key, defaultValue), so a redirect of index 1 also changes this
        // result even when index 16 is not redirected.
        return getString(key, "")
    }

    fun getInt(key: String): Int {
        val director = m__m
        if (director != null && director.isRedirect(17)) {
            return director.invocationDispatch(17, this, arrayOf(key)) as Int
        }
        // Example: after put("n", -1) and on a file without "n" alike, getInt("n") returns -1.
        return getInt(key, -1)
    }

    fun getLong(key: String): Long {
        val director = m__m
        if (director != null && director.isRedirect(18)) {
            return director.invocationDispatch(18, this, arrayOf(key)) as Long
        }
        return getLong(key, -1L)
    }

    fun getFloat(key: String): Float {
        val director = m__m
        if (director != null && director.isRedirect(19)) {
            return director.invocationDispatch(19, this, arrayOf(key)) as Float
        }
        return getFloat(key, -1f)
    }

    fun getBoolean(key: String): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(20)) {
            return director.invocationDispatch(20, this, arrayOf(key)) as Boolean
        }
        return getBoolean(key, false)
    }

    @Suppress("UNCHECKED_CAST")
    fun getStringSet(key: String): Set<String>? {
        val director = m__m
        if (director != null && director.isRedirect(21)) {
            return director.invocationDispatch(21, this, arrayOf(key)) as Set<String>?
        }
        return getStringSet(key, emptySet())
    }

    companion object {
        // Hotfix dispatcher; a redirected method index is handled by the patch instead
        @JvmField
        var m__m: RuntimeDirector? = null

        // The companion's own dispatcher, so its index 0 (getInstance) is apart from put's
        @JvmField
        var companionM__m: RuntimeDirector? = null

        /**
         * Maps the resolved file name, after the empty-name fallback, to its wrapper; entries are
         * only added, and every access goes through the synchronized getInstance.
         */
        private val sSPMap = HashMap<String, SPUtils>()

        @Synchronized
        fun getInstance(context: Context, spName: String = "miHoYoSDK"): SPUtils {
            val director = companionM__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf(context, spName)) as SPUtils
            }
            // An empty name falls back to the default, so getInstance(ctx, "") and
            // getInstance(ctx) return the same object.
            val spName_ = if (TextUtils.isEmpty(spName)) "miHoYoSDK" else spName;
            // On a cache miss the new wrapper is stored through also before it is returned, so the
            // next call with that name finds it.
            return sSPMap[spName_] ?: SPUtils(context, spName_)
                .also {
                    sSPMap[spName_] = it
                }
        }
    }
}
