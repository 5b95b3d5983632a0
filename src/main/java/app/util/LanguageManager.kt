/*
 * Works out which display language the app uses, along with the game-specific name strings, from
 * three sources: a saved preference, the device language tag and remote Box configuration.
 * getLanguageCode is the central path. It starts from the stored code, or maps the device tag
 * through getLanguageStandardCode when nothing is stored. It then checks the code against
 * getLanguageList and getSupportedLanguageList and saves the outcome, and initMultiLanguage passes
 * that result to the language initializer. Each method first asks runtimeDirector whether its
 * index is redirected and, if so, returns the dispatched result without running its body. Most
 * failure paths settle on "zh-cn" when BuildConfig.isOversea is true and "zh-CN" otherwise.
 */
package app.util

import android.app.Application
import android.content.Context
import com.landaren.zennorio.BuildConfig
import app.language.LanguageManager as InitializeLanguageManager
import app.log.SoraLog
import app.state.ZennoRioConfig
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Locale

object LanguageManager {
    // Hotfix hook: when it redirects a method, the call is dispatched to it instead.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Picks the string resource key from the isOversea build flag and resolves it through the
     * language initializer, so the text follows the language that was initialized.
     */
    fun getGameCoinName(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 11)) {
            return director.invocationDispatch("-38669887", 11, this) as String
        }
        return if (BuildConfig.isOversea) {
            InitializeLanguageManager.getString("game_coin_global")
        } else {
            InitializeLanguageManager.getString("game_coin_cn")
        }
    }

    /**
     * Same flag-based key choice as getGameCoinName, applied to the game name.
     */
    fun getGameName(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 12)) {
            return director.invocationDispatch("-38669887", 12, this) as String
        }
        return if (BuildConfig.isOversea) {
            InitializeLanguageManager.getString("game_name_global")
        } else {
            InitializeLanguageManager.getString("game_name_cn")
        }
    }

    /**
     * Maps a language tag to a standard code using the "language_system_code" JSON from Box, or
     * the built-in map when Box has no value. Unlike getLanguageStandardCode, it never returns
     * empty: unmatched input becomes the default code. Examples with the built-in map: "fr"
     * matches directly and gives "fr-FR"; "en-GB" has no key, so its prefix "en" gives "en-US";
     * "xx" has no key and no dash, so it gives the default. Key lookup is case-sensitive, which is
     * why both "zh-tw" and "zh-TW" are listed.
     */
    fun getMatchBoxLanguageStandardCode(gameLanguageCode: String): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 2)) {
            return director.invocationDispatch("-38669887", 2, this, gameLanguageCode) as String
        }
        // An empty tag returns the default at once, without reading Box.
        if (gameLanguageCode.isEmpty()) {
            return if (BuildConfig.isOversea) "zh-cn" else "zh-CN"
        }
        var languageCodeStandard = ""
        try {
            val languageSystemCodeMap = GsonUtils2.fromJsonMap<String>(
                Box.getString(
                    "language_system_code",
                    "{\"zh\":\"zh-CN\",\"zh-cn\":\"zh-CN\",\"zh-tw\":\"zh-TW\",\"zh-TW\":\"zh-TW\",\"en\":\"en-US\",\"ja\":\"ja-JP\",\"ko\":\"ko-KR\",\"es\":\"es-ES\",\"fr\":\"fr-FR\",\"id\":\"id-ID\",\"in\":\"id-ID\",\"pt\":\"pt-PT\",\"ru\":\"ru-RU\",\"th\":\"th-TH\",\"vi\":\"vi-VN\",\"de\":\"de-DE\",\"tr\":\"tr-TR\",\"it\":\"it-IT\"}"
                )
            )
            // Box is read a second time here, only to log the raw value.
            SoraLog.verbose("Box language_system_code = ${Box.getString("language_system_code", "")}")
            SoraLog.verbose("getMatchBoxLanguageStandardCode : languageSystemCodeMap = $languageSystemCodeMap")
            // If parsing yields null, languageCodeStandard stays empty and the check after the try
            // turns it into the default.
            if (languageSystemCodeMap != null) {
                if (languageSystemCodeMap.containsKey(gameLanguageCode)) {
                    // A key mapped to null yields an empty string, which also ends up as the
                    // default.
                    languageCodeStandard = languageSystemCodeMap[gameLanguageCode] ?: ""
                } else if (gameLanguageCode.indexOf("-") == -1) {
                    languageCodeStandard = if (BuildConfig.isOversea) "zh-cn" else "zh-CN"
                } else {
                    // Keeps the text before the first dash, so "pt-BR" becomes "pt", which maps to
                    // "pt-PT".
                    val subLanguageCode =
                        gameLanguageCode.substring(0, gameLanguageCode.indexOf("-"))
                    SoraLog.verbose("getMatchBoxLanguageStandardCode : subLanguageCode = $subLanguageCode")
                    languageCodeStandard = if (languageSystemCodeMap.containsKey(subLanguageCode)) {
                        languageSystemCodeMap[subLanguageCode] ?: ""
                    } else {
                        if (BuildConfig.isOversea) "zh-cn" else "zh-CN"
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as malformed JSON from Box, gives the default code.
            languageCodeStandard = if (BuildConfig.isOversea) "zh-cn" else "zh-CN"
        }
        val finalResult = if (languageCodeStandard.isEmpty()) {
            if (BuildConfig.isOversea) "zh-cn" else "zh-CN"
        } else {
            languageCodeStandard
        }
        SoraLog.verbose("getMatchBoxLanguageStandardCode : resultLanguageCode = $finalResult")
        return finalResult
    }

    /**
     * Returns the saved code exactly as stored, or "" if none was saved, with no mapping or
     * validation. When excludeCountry is set, everything from the first dash on is dropped, so
     * "zh-CN" becomes "zh"; codes without a dash are returned unchanged.
     */
    fun getSpLanguageCode(excludeCountry: Boolean = false): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 3)) {
            return director.invocationDispatch("-38669887", 3, this, excludeCountry) as String
        }
        val languageCode = SPUtils.getSharedPreferences2().getString(LANGUAGE_CODE_KEY, "") ?: ""
        if (excludeCountry) {
            try {
                if (languageCode.contains("-")) {
                    val subLanguageCode =
                        languageCode.substring(0, languageCode.indexOf("-"))
                    SoraLog.verbose("getSpLanguageCode : subLanguageCode = $subLanguageCode")
                    return subLanguageCode
                }
            } catch (e: Exception) {
            }
        }
        SoraLog.verbose("getSpLanguageCode: languageCode = $languageCode")
        return languageCode
    }

    /**
     * Maps the device tag through getMatchBoxLanguageStandardCode. With excludeCountry set, the
     * region is removed except from codes containing "zh" anywhere. For example, "ja-JP" becomes
     * "ja", while "zh-TW" stays "zh-TW".
     */
    fun getSystemLanguageStandardCode(
        context: Context,
        excludeCountry: Boolean = false,
    ): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 1)) {
            return director.invocationDispatch("-38669887", 1, this, context, excludeCountry) as String
        }
        // A failure here returns an empty string, not the default code that
        // getMatchBoxLanguageStandardCode would give.
        var languageCode = try {
            getMatchBoxLanguageStandardCode(DeviceInfo2.instance.getLanguageTag(context))
        } catch (e: Exception) {
            return ""
        }
        try {
            if (excludeCountry && !languageCode.contains("zh") && languageCode.contains("-")) {
                val subLanguageCode =
                    languageCode.substring(0, languageCode.indexOf("-"))
                SoraLog.verbose("getSystemLanguageStandardCode : subLanguageCode = $subLanguageCode")
                languageCode = subLanguageCode
            }
        } catch (e: Exception) {
        }
        return languageCode
    }

    /**
     * getLanguageCode also saves its result, so initializing writes the chosen code back to
     * preferences before handing it to the initializer.
     */
    fun initMultiLanguage(app: Application) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 10)) {
            director.invocationDispatch("-38669887", 10, this, app)
            return
        }
        val localLanguageCode = getLanguageCode(app)
        SoraLog.verbose("initMultiLanguage : localLanguageCode = $localLanguageCode")
        InitializeLanguageManager.initLanguage(app, localLanguageCode)
    }

    /**
     * Lowercases the code with the default locale and checks for an exact entry in the list. A
     * null code is tested as "", and a null list gives false. With the list ["zh-cn"], "zh-CN"
     * passes and "en-US" fails. The default argument is evaluated on every call.
     */
    fun isLocalLanguageSupported(
        languageCode: String?,
        localMultiLanguageList: List<String>? = getSupportedLanguageList(),
    ): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 7)) {
            return director.invocationDispatch("-38669887", 7, this, languageCode, localMultiLanguageList) as Boolean
        }
        if (localMultiLanguageList != null) {
            val lowercaseCode =
                languageCode?.lowercase(Locale.getDefault()) ?: ""
            if (localMultiLanguageList.contains(lowercaseCode)) {
                return true
            }
        }
        return false
    }

    /**
     * True only if some map in the list has languageCode as a key; the check is case-sensitive. A
     * null code or an empty list gives false. With built-in defaults the list is [{"zh-CN": …}],
     * so "zh-CN" passes and "zh-cn" does not.
     */
    fun isMultiLanguageSupport(
        languageCode: String?,
        list: List<Map<String, String>> = getLanguageList(),
    ): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 6)) {
            return director.invocationDispatch("-38669887", 6, this, languageCode, list) as Boolean
        }
        SoraLog.verbose("isMultiLanguageSupport : languageCode = $languageCode, LanguageList = $list ")
        for (item in list) {
            if (languageCode != null) {
                SoraLog.verbose("containsKey begin")
                if (item.containsKey(languageCode)) {
                    SoraLog.verbose("containsKey : key = $languageCode")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Writes under the same preference key that getSpLanguageCode and getLanguageCode read back.
     */
    fun saveLocalLanguageCode(localLanguageCode: String): Unit {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 9)) {
            director.invocationDispatch("-38669887", 9, this, localLanguageCode)
            return
        }
        val pref = SPUtils.getSharedPreferences2()
        pref.putString(LANGUAGE_CODE_KEY, localLanguageCode)
    }

    /**
     * Decides the language code, saves it and returns it; see the overview for where it sits in
     * the flow.
     */
    fun getLanguageCode(context: Context): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 0)) {
            return director.invocationDispatch("-38669887", 0, this, context) as String
        }
        // A stored code takes priority over the device tag; the device tag is used only when
        // nothing is stored.
        var localLanguageCode: String? = SPUtils.getSharedPreferences2().getString(LANGUAGE_CODE_KEY, "")
        SoraLog.verbose("getLanguageCode : localLanguageCode = $localLanguageCode")
        try {
            val systemLanguageCode = DeviceInfo2.instance.getLanguageTag(context)
            SoraLog.verbose("getLanguageCode : systemLanguageCode = $systemLanguageCode")
            // The system tag is recorded in the config on every call, even when a stored code will
            // be used.
            ZennoRioConfig.setSystemLanguage(systemLanguageCode)
            if (localLanguageCode.isNullOrEmpty()) {
                // getLanguageStandardCode returns null for unmapped tags without a dash, so the
                // raw device tag is used in that case.
                localLanguageCode = getLanguageStandardCode(systemLanguageCode)
                if (localLanguageCode.isNullOrEmpty()) {
                    localLanguageCode = systemLanguageCode
                }
                SoraLog.verbose("getLanguageCode : localLanguageCode to system code = $localLanguageCode")
            }
            // Fall back to the default language when unsupported or when the language setting switch is on
            if (!isMultiLanguageSupport(localLanguageCode) || !isLocalLanguageSupported(
                    localLanguageCode
                ) || CloudConfig.isKeyEnabled(
                    context,
                    "cg.key_function_language_setting"
                )
            ) {
                // Even a stored code is replaced here, and turning on the cloud switch forces the
                // default in every case. Trace with built-in defaults: the device tag "en-US" maps
                // to "en-US", which is not a key in the language list, so the default is used. The
                // tag "zh-Hans-CN" maps through its prefix "zh" to "zh-CN", which passes both
                // checks and is kept.
                localLanguageCode = if (BuildConfig.isOversea) "zh-cn" else "zh-CN"
            }
        } catch (e: Exception) {
            // An exception from the tag lookup, the config write or either support check falls
            // back to the default.
            localLanguageCode = if (BuildConfig.isOversea) "zh-cn" else "zh-CN"
        }
        // The result is saved on every call, so the next call reads it back as the stored code and
        // checks it again.
        saveLocalLanguageCode(localLanguageCode ?: "")
        SoraLog.verbose("getLanguageCode: result = $localLanguageCode")
        return localLanguageCode ?: ""
    }

    /**
     * Builds a default JSON array of single-entry objects from the supported list, then prefers
     * Box's BOX_KEY value if one is present. Built-in trace: "zh-cn" maps to "zh-CN", giving
     * [{"zh-CN":"language_name_zh_CN"}].
     */
    fun getLanguageList(): List<Map<String, String>> {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 5)) {
            return director.invocationDispatch("-38669887", 5, this) as List<Map<String, String>>
        }
        return try {
            val defaultLanguageList = getSupportedLanguageList()
            var defaultLanguageListStr = ""
            if (defaultLanguageList != null) {
                defaultLanguageListStr = "$defaultLanguageListStr["
                for (language in defaultLanguageList) {
                    val languageCode =
                        getLanguageStandardCode(language)
                    // The length is greater than 1 only once an entry follows "[", so commas are
                    // placed only between entries.
                    if (defaultLanguageListStr.length > 1) {
                        defaultLanguageListStr = "$defaultLanguageListStr,"
                    }
                    val languageStrId =
                        "language_name_${languageCode?.replace("-", "_")}"
                    defaultLanguageListStr =
                        "$defaultLanguageListStr{\"$languageCode\":\"$languageStrId\"}"
                }
                defaultLanguageListStr = "$defaultLanguageListStr]"
            }
            SoraLog.verbose("getLanguageList : defaultLanguageListStr = $defaultLanguageListStr")
            // A null parse result, or any exception below, gives an empty list, and then
            // isMultiLanguageSupport rejects every code.
            GsonUtils2.fromJsonListMap<String>(Box.getString(BOX_KEY, defaultLanguageListStr))
                ?: arrayListOf()
        } catch (e: Exception) {
            SoraLog.verbose("getLanguageList : exception: ${e.message}")
            arrayListOf()
        }
    }

    /**
     * Returns the parsed form of a fixed, in-code list. Its entries are compared after lowercasing
     * in isLocalLanguageSupported and mapped to standard codes in getLanguageList.
     */
    fun getSupportedLanguageList(): List<String>? {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 8)) {
            return director.invocationDispatch("-38669887", 8, this) as List<String>?
        }
        val supportedLanguageListStr = "[zh-cn]"
        return GsonUtils2.fromJsonList(
            supportedLanguageListStr,
            String::class.java
        ) as List<String>?
    }

    /**
     * Uses the same map and prefix lookup as getMatchBoxLanguageStandardCode, but returns null
     * instead of a default when nothing matches. For example, "en-GB" gives "en-US", while "xx"
     * and any code without a dash that is not a key give null.
     */
    fun getLanguageStandardCode(languageCode: String?): String? {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-38669887", 4)) {
            return director.invocationDispatch("-38669887", 4, this, languageCode) as String?
        }
        var resultLanguageCode: String? = null
        try {
            val languageSystemCodeMap = GsonUtils2.fromJsonMap<String>(
                Box.getString(
                    "language_system_code",
                    "{\"zh\":\"zh-CN\",\"zh-cn\":\"zh-CN\",\"zh-tw\":\"zh-TW\",\"zh-TW\":\"zh-TW\",\"en\":\"en-US\",\"ja\":\"ja-JP\",\"ko\":\"ko-KR\",\"es\":\"es-ES\",\"fr\":\"fr-FR\",\"id\":\"id-ID\",\"in\":\"id-ID\",\"pt\":\"pt-PT\",\"ru\":\"ru-RU\",\"th\":\"th-TH\",\"vi\":\"vi-VN\",\"de\":\"de-DE\",\"tr\":\"tr-TR\",\"it\":\"it-IT\"}"
                )
            )
            SoraLog.verbose("Box language_system_code = ${Box.getString("language_system_code", "")}")
            SoraLog.verbose("getLanguageStandardCode : languageSystemCodeMap = $languageSystemCodeMap")
            if (languageSystemCodeMap != null) {
                if (languageSystemCodeMap.containsKey(languageCode)) {
                    resultLanguageCode = languageSystemCodeMap[languageCode]
                } else if (languageCode == null || languageCode.indexOf("-") != -1) {
                    val subLanguageCode =
                        languageCode?.substring(0, languageCode.indexOf("-")) ?: ""
                    SoraLog.verbose("getLanguageStandardCode : subLanguageCode = $subLanguageCode")
                    if (languageSystemCodeMap.containsKey(subLanguageCode)) {
                        resultLanguageCode = languageSystemCodeMap[subLanguageCode]
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, and null is returned.
            SoraLog.verbose("getLanguageStandardCode exception: ${e.message}")
        }
        SoraLog.verbose("getLanguageStandardCode : resultLanguageCode to system code = $resultLanguageCode")
        return resultLanguageCode
    }

    /**
     * Preference key shared by saveLocalLanguageCode, getSpLanguageCode and getLanguageCode.
     */
    private const val LANGUAGE_CODE_KEY = "key_app_local_language_code"

    /**
     * Box key whose value, if present, replaces the language list generated in getLanguageList.
     */
    private const val BOX_KEY = "language_list"
}
