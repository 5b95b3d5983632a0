/*
 * Supplies the tips view for a V2 permission request. Calling the object with an activity and a
 * request returns a new PermissionTipsLayout built from them. When patch-hook index 0 is
 * redirected, it returns the dispatched result cast to PermissionTipsLayout instead.
 */
package com.landaren.combo.account

import android.app.Activity
import com.landaren.combo.views.PermissionTipsLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.permissions.PermissionV2Request

object NotificationPermissionTipsFactory : (Activity, PermissionV2Request) -> PermissionTipsLayout {
    // Patch hook; when set and redirecting, calls are dispatched to it instead.
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(activity: Activity, request: PermissionV2Request): PermissionTipsLayout {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            val result = director.invocationDispatch(0, this, arrayOf(
                activity,
                request
            ))
            return result as PermissionTipsLayout
        }

        // A new layout is created on each call, and nothing is cached between calls.
        return PermissionTipsLayout(activity, request)
    }
}
