/*
 * Handles the gray-config response: on success the "vals" object of the JSON body replaces
 * DrmManager.config as a whole, and on failure only a log line is written while the previous
 * config stays in place.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class GrayConfigCallback : ComboResponseCallback<Any>() {
    override fun onSuccess(data: Any?) {
        runtimeDirector?.let { m ->
            if (m.isRedirect(0)) {
                m.invocationDispatch(0, this, arrayOf(data))
                return
            }
        }

        // A null body, a null parse result or a missing "vals" entry leaves config unchanged.
        if (null != data) {
            (GsonUtils.toMaps<Any>(data.toString())?.get("vals") as Map<String, Any>?)?.let {
                DrmManager.config = it
                ComboLog.i("pullGrayConfig success")
            }
        }
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        runtimeDirector?.let { m ->
            if (m.isRedirect(1)) {
                m.invocationDispatch(1, this, arrayOf<Any>(errCode, t))
                return
            }
        }

        ComboLog.i("pullGrayConfig failure:$errCode ${t.message}")
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
