/*
 * Factory object that builds a PermissionTipsLayout from an activity and a permission request,
 * usable wherever a function from those two to the layout is expected.
 */
package com.landaren.combo.account

import android.app.Activity
import com.landaren.combo.views.PermissionTipsLayout
import com.landaren.platform.utilities.permissions.PermissionV2Request

object ComboLoginManagerRequestNotificationForCNNewUI1 : (Activity, PermissionV2Request) -> PermissionTipsLayout {
    override fun invoke(activity: Activity, request: PermissionV2Request): PermissionTipsLayout {
        return PermissionTipsLayout(activity, request)
    }
}
