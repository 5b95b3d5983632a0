// Stand-in for the TapTap SDK's network helper.
package com.taptap.sdk.kit.internal.utils

import android.content.Context

object NetworkUtil {
    fun getConnectedType(context: Context): String = ""
    fun getNetworkType(context: Context): String = ""
}
