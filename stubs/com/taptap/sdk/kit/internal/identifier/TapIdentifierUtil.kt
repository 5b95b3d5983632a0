// Stand-in for the TapTap SDK's identifier helper: ids it cannot have here are empty.
package com.taptap.sdk.kit.internal.identifier

import android.content.Context
import android.provider.Settings

object TapIdentifierUtil {
    fun getInstallUUID(): String = ""
    fun getUniqueDeviceId(context: Context): String = ""
    fun getAndroidID(context: Context): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    fun getOpenId(): String = ""
}
