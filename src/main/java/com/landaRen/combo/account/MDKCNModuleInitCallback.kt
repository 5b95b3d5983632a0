/*
 * Adapts the SDK's init result to the account module's init callback. On success it marks SDK init
 * finished, sets MDKCNModule.isInited and reports success; on failure it clears isInited and
 * reports error -999. Each override first offers the call to the shared static runtimeDirector,
 * and when isRedirect is true for that method's index, the dispatched call replaces the whole
 * body.
 */
package com.landaren.combo.account

import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.callback.InitCallback
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.utils.APKHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class MDKCNModuleInitCallback(
    private val callback: IAccountModule.IAccountModuleInitCallback,
) : InitCallback {

    override fun onSuccess() {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                _runtimeDirector.invocationDispatch(0, this, emptyArray<Any>())
                return
            }
        }
        MiHoYoSDKProxy.getInstance().initFinish()
        MDKCNModule.isInited = true
        callback.onSuccess("miHoYo sdk init success.")
        // BBS support is logged only when auth login is enabled. It is sent as is_bbs 1 when
        // APKHelper.isMYSSupported reports support for the application context, and 0 otherwise.
        if (MDKConfig.getInstance().initConfig.isAuthLoginEnable()) {
            val context = ComboApplication.getContext()
            FrameworkTracker.log(
                FrameworkTracker.BBS_SUPPORT,
                hashMapOf<String, Any>("is_bbs" to if (APKHelper.isMYSSupported(context)) 1 else 0)
            )
        }
    }

    override fun onFailed(message: String) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(1)) {
                _runtimeDirector.invocationDispatch(1, this, arrayOf(message))
                return
            }
        }
        MDKCNModule.isInited = false
        callback.onFailed(-999, RuntimeException(message))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
