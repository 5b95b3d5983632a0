/*
 * Wraps a private SharedPreferences file so that only string entries are kept. Key and value both
 * pass through CryptoUtils.AESEncrypt on write, and the value passes through AESDecrypt on read.
 * Every lookup encrypts the caller's key first, so reads, contains and remove find an entry only
 * when encrypting the same key gives the same stored name. Non-string getters return fixed zero,
 * false or null results without reading the file and ignore defValue; the matching put calls do
 * nothing. Change listeners are ignored, and writes reach the file only through the nested
 * Editor's apply or commit.
 */
package com.landaren.platform.utilities

import android.content.Context
import android.content.SharedPreferences
import com.torvinor.support.base.utils.CryptoUtils

/**
 * sharedPreferences 的加解密封装
 */
class EncryptedSharedPreferences private constructor(private val innerSP: SharedPreferences) : SharedPreferences {

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        //do nothing
    }

    override fun contains(key: String): Boolean {
        return innerSP.contains(CryptoUtils.AESEncrypt(key))
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return false
    }

    /**
     * Each call wraps a fresh editor taken from the inner preferences.
     */
    override fun edit(): SharedPreferences.Editor {
        return Editor(innerSP.edit())
    }

    override fun getAll(): MutableMap<String, *>? {
        return null
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return 0.0f
    }

    override fun getLong(key: String, defValue: Long): Long {
        return 0
    }

    override fun getInt(key: String, defValue: Int): Int {
        return 0
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return null
    }

    override fun getString(key: String, defValue: String?): String? {
        // A missing entry short-circuits to null before decryption, and that null then falls back
        // to defValue.
        var value =innerSP.getString(CryptoUtils.AESEncrypt(key), null) ?.run {
            CryptoUtils.AESDecrypt(this)
        }
        return value?:defValue
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        //do nothing
    }

    /**
     * Forwards to the wrapped editor; putString returns this wrapper, so chained string puts stay
     * encrypted.
     */
    class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor {

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            return editor.clear()
        }

        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            return this
        }

        override fun apply() {
            editor.apply()
        }

        override fun commit(): Boolean {
            return editor.commit()
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            return this
        }

        /**
         * Both key and value go through AESEncrypt; a null value is handed to it as is.
         */
        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            editor.putString(CryptoUtils.AESEncrypt(key), CryptoUtils.AESEncrypt(value))
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            return editor.remove(CryptoUtils.AESEncrypt(key))
        }
    }

    companion object {
        /**
         * Opens fileName with MODE_PRIVATE and wraps the result, so entries written earlier are
         * seen only when the same fileName is passed again.
         */
        fun create(applicationContext: Context, fileName: String): SharedPreferences? {
            return applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)?.run {
                EncryptedSharedPreferences(this)
            }
        }
    }
}
