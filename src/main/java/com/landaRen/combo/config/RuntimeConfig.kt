/*
 * Parses a JSON configuration string once at construction and offers typed lookups over it,
 * including an "ext" sub-object for extension keys. String lookups give null for a missing or
 * empty value, and the boolean getters give false when their section or key is absent.
 */
package com.landaren.combo.config

import org.json.JSONObject

/**
 * 运行时一些代码中写死的配置
 * */
internal data class RuntimeConfig(
    private val configString: String
) {
    /**
     * JSONObject throws on malformed input, so a bad configString fails when the config is built,
     * not at lookup.
     */
    private val runtimeJson = JSONObject(configString)
    /**
     * A missing "ext" becomes an empty object, so extensionValue returns null instead of failing.
     */
    private val extensionJson = runtimeJson.optJSONObject("ext") ?: JSONObject()

    /**
     * 游戏简称
     * */
    fun game(): String {
        // Throws NullPointerException when "game" is absent or empty.
        return load("game")!!
    }

    fun extensionValue(key: String): String? {
        // optString yields "" for a missing key, and this maps it to null, so an explicitly empty
        // value looks the same as an absent one.
        return extensionJson.optString(key).let { it.takeIf { it != "" } }
    }

    /**
     * 越南相关的运行时配置
     * */
    fun vietnamRunTimeConfig(): VietnamRuntimeConfig {
        return try {
            val vietInfoJsonObject = runtimeJson.optJSONObject("vietnam-configuration")
            val enableLogo18 = vietInfoJsonObject?.optBoolean("enable_logo_18") ?: false
            val enableLoginSkinChange = vietInfoJsonObject?.optBoolean("enable_login_skin_change") ?: false
            VietnamRuntimeConfig(
                enableLogo18, enableLoginSkinChange
            )
        } catch (e: Exception){
            VietnamRuntimeConfig(false, false)
        }
    }

    /**
     * 韩国用户隐私声明配置
     * */
    fun koreanUserPrivacySummaryConfig(): Boolean {
        return try {
            runtimeJson.optBoolean("korean_show_privacy_summary", false)
        } catch(e: Throwable){
            false
        }
    }

    /**
     * 默认隐私权限
     * */
    fun defaultConsentConfig(): Boolean {
        return try {
            val consentConfig = runtimeJson.optJSONObject("consent")
            consentConfig?.optBoolean("skip_consent")?: false
        } catch (e: Throwable){
            false
        }
    }

    fun load(key: String): String? {
        return runtimeJson.optString(key).let {
            it.takeIf { it != "" }
        }
    }
}
