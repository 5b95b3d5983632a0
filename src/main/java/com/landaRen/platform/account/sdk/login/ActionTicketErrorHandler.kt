/*
 * Turns a thrown error from the action-ticket request into a failure: it raises a local network
 * alarm, then calls the failure action with a client error code derived from the error and a fixed
 * network message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * get actionTicket API的error处理
 */
internal class ActionTicketErrorHandler(
    private val failedAction: (Int, String) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("createActionTicketByToken", error.message)
        failedAction(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }

}
