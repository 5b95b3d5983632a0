/*
 * Loads JSON config assets from sdk/image/common/ and turns JSON text into string maps, falling
 * back to an empty or partly filled map on failure. It also decodes backslash-u escape sequences
 * into characters. Both decoders use ustartToCn for one six-character escape and apply the same
 * trailing replacements. oldUnicodeToCn tests each position with isStartWithUnicode, while
 * unicodeToCn jumps between markers with indexOf. Every public method first offers its call to the
 * m__m director and returns that result when redirected.
 */
package com.torvinor.support.base

import android.content.Context
import androidx.annotation.RestrictTo
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.regex.Pattern

/**
 * sdk对外工具类
 */
object Tools {
    // patch redirect hook
    @JvmField
    var m__m: RuntimeDirector? = null
    @JvmField
    val singlePattern = "[" + "0-9|a-f|A-F" + "]"
    /**
     * Four copies of singlePattern, matched by isStartWithUnicode against the four characters
     * after the escape marker.
     */
    @JvmField
    val pattern = singlePattern + singlePattern + singlePattern + singlePattern

    fun getConfigMapJson(context: Context, name: String): Map<String, String> {
        if (m__m?.isRedirect(0) == true) {
            return m__m?.invocationDispatch(0, this, arrayOf(context, name)) as Map<String, String>
        }
        var map: Map<String, String> = LinkedHashMap()
        try {
            map = GsonUtils.toMaps(
                com.landaRen.support.utils.Tools.readByIs(
                    context.assets
                        .open("sdk/image/common/$name")
                )
            )
        } catch (e: Exception) {
            LogUtils.w("get $name failed!", e)
        }
        return map
    }

    /*
    * 不打乱顺序的，list的map
    * */
    fun getConfigListJson(context: Context, name: String): Map<String, Map<String, String>> {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(1, this, arrayOf(context, name)) as Map<String, Map<String, String>>
        }
        val maps = LinkedHashMap<String, Map<String, String>>()
        try {
            // An exception anywhere in here, including an element without a classPath string,
            // stops the loop and leaves the entries added before it.
            val list = GsonUtils.toList(com.landaRen.support.utils.Tools.readByIs(context.assets.open("sdk/image/common/$name")), Map::class.java) as List<Map<String, String>>
            for (element in list) {
                val pageKey = element["classPath"] as String
                // A repeated classPath replaces the earlier element but keeps the key's first
                // insertion position in the LinkedHashMap.
                maps[pageKey] = element
            }
        } catch (e: Exception) {
            LogUtils.w("get $name failed!", e)
        }
        return maps
    }

    fun jsonStrToMap(jsonStr: String?): Map<String, String> {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, arrayOf(jsonStr)) as Map<String, String>
        }
        val map: MutableMap<String, String> = LinkedHashMap()
        if (jsonStr.isNullOrEmpty()) {
            return map
        }
        try {
            val jsonObject = JSONObject(jsonStr)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Every value must be a JSON string; a number or nested object fails the cast, and
                // the map keeps only the keys read before it.
                map[key] = jsonObject[key] as String
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * 判断是否以unicode字符串开头
     *
     * @param str str
     * @return true/false
     */
    private fun isStartWithUnicode(str: String?): Boolean {
        if (m__m?.isRedirect(6) == true) {
            return m__m?.invocationDispatch(6, this, arrayOf(str)) as Boolean
        }
        if (str.isNullOrEmpty()) {
            return false
        }
        // The four characters after the marker must exist, so any input shorter than six
        // characters is rejected before matching.
        if (str.startsWith("\\u")) {
            if (str.length < 6) {
                return false
            }
            val substring = str.substring(2, 6)
            return Pattern.matches(pattern, substring)
        }
        return false
    }

    /**
     * 描述：Unicode转字符
     *
     * @param str str
     * @return 字符
     */
    private fun ustartToCn(str: String): String {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(5, this, arrayOf(str)) as String
        }
        val hexStr = "0x" + str.substring(2, 6)
        val value = Integer.decode(hexStr)
        return value.toChar().toString()
    }

    /**
     * unicode与字符转换
     */
    @RestrictTo(RestrictTo.Scope.TESTS)
    fun oldUnicodeToCn(str: String): String {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(4, this, arrayOf(str)) as String
        }
        val builder = StringBuilder()

        var i = 0
        val length = str.length

        while (i < length) {
            if (isStartWithUnicode(str.substring(i))) {
                builder.append(ustartToCn(str.substring(i)))
                i += 6
            } else {
                builder.append(str.substring(i, i + 1))
                i++
            }
        }

        var result = builder.toString()
        if (result.contains("\\\u3000")) {
            result = result.replace("\\\\\u3000".toRegex(), "\u3000")
        }
        if (result.contains("\\n")) {
            // The regex matches two backslashes followed by n and turns them into a newline; a
            // single backslash before n passes the check but is kept.
            result = result.replace("\\\\\\\\n".toRegex(), "\n")
        }
        return result
    }

    /**
     * unicode与字符转换
     */
    fun unicodeToCn(str: String): String {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, arrayOf(str)) as String
        }
        val builder = StringBuilder()
        var startUIndex: Int
        var endUIndex = 0
        loop@ do {
            startUIndex = str.indexOf("\\u", endUIndex)
            // Stops when no marker remains or fewer than four characters follow it, leaving the
            // rest for the tail copy below.
            if (startUIndex < 0 || startUIndex > str.length - 6) {
                break@loop
            }
            str.substring(endUIndex, startUIndex).also {
                builder.append(it)
            }
            if (!str.substring(startUIndex + 2, startUIndex + 6).all { Character.digit(it, 16) >= 0 }) {
                endUIndex = startUIndex + 2
                builder.append("\\u")
                continue@loop
            }
            endUIndex = startUIndex + 6
            str.substring(startUIndex, endUIndex).also {
                builder.append(ustartToCn(it))
            }
            startUIndex = str.indexOf("\\u", endUIndex)
        } while (startUIndex != -1)
        str.substring(endUIndex).also {
            builder.append(it)
        }
        var result = builder.toString()
        if (result.contains("\\\u3000")) {
            result = result.replace("\\\\\u3000".toRegex(), "\u3000")
        }
        if (result.contains("\\n")) {
            result = result.replace("\\\\\\\\n".toRegex(), "\n")
        }
        return result
    }

}
