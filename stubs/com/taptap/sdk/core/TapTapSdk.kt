package com.taptap.sdk.core

import android.content.Context

/**
 * Stand-in for the TapTap SDK's entry (TapTap's SDK is served by no registry). init does nothing.
 */
object TapTapSdk {
    @JvmStatic
    fun init(context: Context, options: TapTapSdkOptions) {
    }
}
