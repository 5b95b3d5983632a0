/*
 * Lists the type strings a third-party cloud device can report as osType.
 * SDKInfo.initZennoRioDeviceInfo compares osType with typeStr to choose clientType 28 for the
 * android and unknown types and 27 for iOS. A redirected index 0 on the companion's m__m replaces
 * typeStr.
 */
package com.landaren.combo.info

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

enum class ThirdPartyCloudClientType(private val typeStrValue: String) {
    DOUYIN_ANDROID("douyin_android"),
    DOUYIN_IOS("douyin_ios"),
    DOUYIN_UNKNOWN("douyin_unknown");

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val typeStr: String
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            } else {
                typeStrValue
            }
        }

}
