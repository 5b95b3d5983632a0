package com.taptap.sdk.core

/**
 * Stand-in for the TapTap SDK's init options (TapTap's SDK is served by no registry); callers name
 * the language either preferredLanguage or language.
 */
class TapTapSdkOptions(
    val clientId: String,
    val clientToken: String,
    val region: Int = 0,
    val preferredLanguage: TapTapLanguage? = null,
    val language: TapTapLanguage? = preferredLanguage
)
