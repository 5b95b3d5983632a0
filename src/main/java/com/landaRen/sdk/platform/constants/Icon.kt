package com.landaRen.sdk.platform.constants

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Asset paths of the MDK screens' images; the paths themselves come from
 * com.torvinor.support.base.Icon.
 */
object Icon {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    const val LOGIN_PHONE = com.torvinor.support.base.Icon.PATH + "login_method_phonenum_default.png"

    @JvmStatic
    fun getIconPath(subName: String): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(subName)) as String
        } else {
            com.torvinor.support.base.Icon.getIcon(subName)
        }
    }
}
