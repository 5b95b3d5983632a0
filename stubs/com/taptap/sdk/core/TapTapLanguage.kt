package com.taptap.sdk.core

/**
 * Stand-in for the TapTap SDK's language choice (TapTap's SDK is served by no registry).
 */
enum class TapTapLanguage {
    ZH_HANS
}
