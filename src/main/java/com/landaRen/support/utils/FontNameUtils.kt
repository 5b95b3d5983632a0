/*
 * Converts between short language codes, region-qualified codes and font file names, using nameMap
 * in both directions and appending FONT_SUFFIX. Each method returns the dispatched result when
 * m__m is set and isRedirect accepts its index.
 */
package com.landaRen.support.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 功能描述: 此工具为字体名称互转工具
 */
object FontNameUtils {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Keys are short codes and values the region-qualified forms; the two Chinese codes map to
     * themselves.
     */
    @JvmField
    val nameMap = mapOf(
        "zh-cn" to "zh-cn",
        "zh-tw" to "zh-tw",
        "en" to "en-us",
        "fr" to "fr-fr",
        "de" to "de-de",
        "es" to "es-es",
        "pt" to "pt-pt",
        "ru" to "ru-ru",
        "ja" to "ja-jp",
        "ko" to "ko-kr",
        "th" to "th-th",
        "vi" to "vi-vn",
        "id" to "id-id",
        "it" to "it-it",
        "tr" to "tr-tr",
    )

    /**
     * 不需要再使用的名字
     */
    @JvmField
    val invalidNames = setOf(
        "en.ttf",
        "fr.ttf",
        "de.ttf",
        "es.ttf",
        "pt.ttf",
        "ru.ttf",
        "ja.ttf",
        "ko.ttf",
        "th.ttf",
        "vi.ttf",
        "id.ttf"
    )

    const val FONT_SUFFIX = ".ttf"


    /**
     * 无需做判断，调用即移除后缀 ”.ttf“
     */
    fun shortToNormalFontName(twoDigitFontName: String): String {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(twoDigitFontName)) as String
        }
        // Besides stripping the suffix, the name is mapped and the suffix re-added: "en.ttf"
        // becomes "en-us.ttf", while "zh-cn.ttf" stays the same.
        return languageToFontName(twoDigitFontName.removeSuffix(FONT_SUFFIX))
    }

    fun getInternalLangName(name: String): String {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf(name)) as String
        }
        // Reverse lookup returning the first key whose value matches, so "en-us" gives "en"; an
        // unmatched name is returned as given.
        nameMap.forEach { (key, value) ->
            if (value == name) {
                return key
            }
        }
        return name
    }

    fun getNewLangName(name: String): String {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, arrayOf(name)) as String
        }
        // Unknown codes pass through, so "ja" gives "ja-jp" but "xx" stays "xx".
        return nameMap[name] ?: name
    }

    fun languageToFontName(lang: String): String {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, arrayOf(lang)) as String
        }
        // "ko" yields "ko-kr.ttf"; an unmapped code keeps its own text, so "xx" yields "xx.ttf".
        return "${nameMap[lang] ?: lang}$FONT_SUFFIX"
    }

    fun isFontNameInvalid(name: String): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf(name)) as Boolean
        }
        // Exact, case-sensitive match, so a mapped name such as "en-us.ttf" is not invalid.
        return invalidNames.contains(name)
    }
}
