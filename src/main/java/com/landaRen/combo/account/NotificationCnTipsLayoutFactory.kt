/*
 * Builds the PermissionTipsLayout shown for a permission request from the given activity and
 * request. When the director redirects index 0, its returned layout is used instead.
 */
package com.landaren.combo.account

import android.app.Activity
import com.landaren.combo.views.PermissionTipsLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.PermissionV2Request

object NotificationCnTipsLayoutFactory : (Activity, PermissionV2Request) -> PermissionTipsLayout {
    override fun invoke(act: Activity, request: PermissionV2Request): PermissionTipsLayout {
        val modifyRuntimeDirector = m__m
        return if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(act, request)
            ) as PermissionTipsLayout
        } else {
            PermissionTipsLayout(act, request)
        }
    }

    /**
     * This field sits on the object itself rather than on a companion, so it is shared by every
     * use of this singleton.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
}
