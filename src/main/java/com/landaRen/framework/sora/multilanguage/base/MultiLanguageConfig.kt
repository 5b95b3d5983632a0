/*
 * Immutable settings for multi-language loading: version, debug and release hosts, ids and
 * supported languages.
 */
package com.landaren.framework.sora.multilanguage.base

public data class MultiLanguageConfig(
    val versionName: String,
    val hostDebug: String,
    val hostRelease: String,
    val bizId: String,
    val appId: String,
    val languageList: List<String>,
)
