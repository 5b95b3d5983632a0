/*
 * The put, get and value aliases all funnel into the *2 writers or the platform getters, so a
 * change to how a value is written belongs in those writers. The top-level forms at the end take
 * the preferences as their first argument.
 */
package app.util

import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import utils.getGson
import utils.toLongOrZero

// Small SharedPreferences and text helpers; each write is applied at once.

fun SharedPreferences.putBoolean2(key: String, value: Boolean) = edit().putBoolean(key, value).apply()

/**
 * A null value is handed to Editor.putString, which removes the key.
 */
fun SharedPreferences.putString2(key: String, value: String?) = edit().putString(key, value).apply()

fun SharedPreferences.putInt2(key: String, value: Int) = edit().putInt(key, value).apply()

fun SharedPreferences.putLong2(key: String, value: Long) = edit().putLong(key, value).apply()

fun SharedPreferences.putStringSet2(key: String, value: Set<String>) = edit().putStringSet(key, value).apply()

fun SharedPreferences.remove2(key: String) = edit().remove(key).apply()

/**
 * These names match Editor methods but no SharedPreferences member, so they do not collide with
 * the platform interface.
 */
fun SharedPreferences.putString(key: String, value: String?) = putString2(key, value)

fun SharedPreferences.putBoolean(key: String, value: Boolean) = putBoolean2(key, value)

fun SharedPreferences.putInt(key: String, value: Int) = putInt2(key, value)

fun SharedPreferences.putLong(key: String, value: Long) = putLong2(key, value)

fun SharedPreferences.putStringValue(key: String, value: String?) = putString2(key, value)

fun SharedPreferences.putBooleanValue(key: String, value: Boolean) = putBoolean2(key, value)

/**
 * This returns null when the key is absent. A value stored under another type makes the platform
 * getter throw ClassCastException.
 */
fun SharedPreferences.getString2(key: String): String? = getString(key, null)

/**
 * The elvis turns the platform's nullable result into a non-null String, and an absent key yields
 * default, which is "" unless the caller passes another.
 */
fun SharedPreferences.getStringWithDefault(key: String, default: String = ""): String = getString(key, default) ?: default

fun SharedPreferences.getStringValue(key: String, default: String = ""): String = getStringWithDefault(key, default)

fun SharedPreferences.getBooleanWithDefault(key: String, default: Boolean = false): Boolean = getBoolean(key, default)

fun SharedPreferences.getBooleanValue(key: String, default: Boolean = false): Boolean = getBoolean(key, default)

// Call forms with the preferences as first argument.

@JvmName("putBoolean2Of")
fun putBoolean2(sp: SharedPreferences, key: String, value: Boolean) = sp.putBoolean2(key, value)

/**
 * Each top-level form needs its own JvmName. Without it, it would compile to the same static
 * signature as the extension of the same name, since an extension's receiver becomes its first
 * parameter.
 */
@JvmName("putString2Of")
fun putString2(sp: SharedPreferences, key: String, value: String?) = sp.putString2(key, value)

@JvmName("putInt2Of")
fun putInt2(sp: SharedPreferences, key: String, value: Int) = sp.putInt2(key, value)

@JvmName("putStringOf")
fun putString(sp: SharedPreferences, key: String, value: String?) = sp.putString2(key, value)

@JvmName("putBooleanOf")
fun putBoolean(sp: SharedPreferences, key: String, value: Boolean) = sp.putBoolean2(key, value)

@JvmName("putIntOf")
fun putInt(sp: SharedPreferences, key: String, value: Int) = sp.putInt2(key, value)

/**
 * This reads with a default of "", so the result is never null.
 */
@JvmName("getStringValueOf")
fun getStringValue(sp: SharedPreferences, key: String): String = sp.getStringWithDefault(key)

/**
 * The getter calls getGson on every read, and nothing is kept in this file.
 */
val gson: Gson
    get() = getGson()

/**
 * This is true only for null or zero length, and whitespace counts as text, so " " gives false.
 */
fun CharSequence?.isEmptyText(): Boolean = TextUtils.isEmpty(this)

@JvmName("isEmptyTextOf")
fun isEmptyText(text: CharSequence?): Boolean = TextUtils.isEmpty(text)

/**
 * Both forms delegate to toLongOrZero and share its handling of null and unparsable text.
 */
fun String?.parseLongOrZero(): Long = toLongOrZero()

@JvmName("parseLongOrZeroOf")
fun parseLongOrZero(text: String?): Long = text.toLongOrZero()
