/*
 * Handles a thrown error from the action-ticket request. It logs a local network alarm with the
 * error message, then gives failedAction a code derived from the throwable and a fixed
 * network-error text.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class LoginManagerActionTicket2(
    private val failedAction: (Int, String) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("createActionTicketByToken", error.message)
        failedAction.invoke(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
