package com.landaRen.sdk.platform.constants

/**
 * Icon asset paths of the account screens; the paths are made by the SDK's common Icon, and a path
 * already under sdk/ (the account part's own sdk/image/mdk/...) is kept.
 */
object Icon {

    const val LOGIN_PHONE = "login_method_phonenum_default.png"

    @JvmStatic
    fun getIconPath(subName: String): String =
        if (subName.startsWith("sdk/")) subName else com.torvinor.support.base.Icon.getIcon(subName)
}
