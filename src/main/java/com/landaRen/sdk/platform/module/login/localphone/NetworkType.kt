/*
 * Lists three network states, unknown, Wi-Fi or mobile, plus a shared RuntimeDirector slot.
 */
package com.landaRen.sdk.platform.module.login.localphone

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 网络状态
 */
enum class NetworkType {
    UNKNOWN,
    WIFI,
    MOBILE;
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
