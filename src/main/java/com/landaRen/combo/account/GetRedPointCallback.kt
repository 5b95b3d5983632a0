/*
 * Handles the red-point list response. A success is serialized to JSON and sent through
 * InvokeNotify under "info_red_point", while a failure is only logged as a warning. Each override
 * first asks the companion director about its own index (0 for success, 1 for failure) and returns
 * early if the director takes the call.
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GetRedPointCallback : ComboResponseCallback<PlatformApiServer.RedPointListEntity>() {
    override fun onSuccess(entity: PlatformApiServer.RedPointListEntity?) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(entity)
            )
            return
        }
        // The entity is passed without a null check, so a null response reaches JSONHelper as is.
        InvokeNotify.notify(
            "info_red_point",
            JSONHelper.toJSONString(entity)
        )
    }

    override fun onFailure(code: Int, t: Throwable) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(1)) {
            modifyRuntimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(Integer.valueOf(code), t)
            )
            return
        }
        ComboLog.w("get red point list failed! code: $code msg: ${t.message}")
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
