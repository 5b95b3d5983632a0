/*
 * On a successful response, picks the switch config that matches the app version and saves it. It
 * then delivers the config to successAction on the main thread after a 100 ms delay.
 */
package com.landaren.platform.account.sdk.login

import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.config.LoginConfigUtils
import com.landaren.platform.account.sdk.entity.SwitchConfig
import com.landaren.platform.account.sdk.entity.SwitchStatusEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteLogUtils

internal class LoginManagerFetchLoginConfig1(
    private val successAction: (SwitchConfig?) -> Unit
) : (CommonResponse<SwitchStatusEntity>) -> Unit {

    override fun invoke(it: CommonResponse<SwitchStatusEntity>) {
        if (it.isSuccess) {
            // currentConfig may be null; it is still saved and delivered as is.
            val currentConfig = it.data?.matchSwitchConfig(PorteInfo.appVersion)
            LoginConfigUtils.saveOrUpdate(currentConfig)
            Handler(Looper.getMainLooper()).postDelayed({ successAction(currentConfig) }, 100L)
        } else {
            // On failure only a warning is reported and successAction is not called, so the caller
            // receives no result.
            PorteLogUtils.reportWarning("fetchSwitchConfig failed! code:${it.retCode} msg:${it.message}")
        }
    }
}
