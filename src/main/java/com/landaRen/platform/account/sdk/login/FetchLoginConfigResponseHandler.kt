/*
 * Handles the switch-status response. On success it picks the config that matches the app version,
 * saves it, and then calls the success action on the main thread after 100 ms. On failure it only
 * logs a warning.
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

/**
 * getSwitchStatus API的response处理
 */
internal class FetchLoginConfigResponseHandler(
    private val successAction: (SwitchConfig?) -> Unit
) : (CommonResponse<SwitchStatusEntity>) -> Unit {
    override fun invoke(response: CommonResponse<SwitchStatusEntity>) {
        if (response.isSuccess) {
            val switchConfig: SwitchConfig? =
                response.data?.matchSwitchConfig(PorteInfo.appVersion)
            // Saving happens before the callback is posted, so the stored config is already
            // updated when the action runs; a null config is also passed to saveOrUpdate.
            LoginConfigUtils.saveOrUpdate(switchConfig)

            //switchConfig为空时也执行回调
            val handler = Handler(Looper.getMainLooper())

            // 增加100毫秒延迟
            handler.postDelayed({ successAction(switchConfig) }, 100)

        } else {
            // The success action is never called on this path, so callers waiting on it get no
            // signal of the failure.
            PorteLogUtils.reportWarning(
                "fetchSwitchConfig failed! code:" +
                        "${response.retCode} msg:${response.message}"
            )
        }
    }

}
