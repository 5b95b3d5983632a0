/*
 * Fixed strings for the passport module: a fallback device id, a storage name and key, an app id,
 * and login-type key and values.
 */
package com.torvinor.module.passport.platform

internal object PassportConstant {

    /**
     * 默认deviceId
     */
    const val DEFAULT_DEVICE_ID = "825454657684sdfgdfgtdgbfddgdgd546546545616"

    const val SP_NAME = "mdk_passport_sp"

    const val SP_KEY_TRANSFER = "account_transfer_key"

    const val SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID"

    const val LOGIN_TYPE_KEY = "loginType"
    const val LOGIN_TYPE_PORTE = "porte"
    const val LOGIN_TYPE_MDK = "mdk"

}
