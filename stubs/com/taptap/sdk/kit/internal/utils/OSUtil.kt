// Stand-in for the TapTap SDK's custom-ROM helper.
package com.taptap.sdk.kit.internal.utils

object OSUtil {
    fun getCustomOS(brand: String): String = ""
    fun getCustomOSVersion(brand: String): String = ""
}
