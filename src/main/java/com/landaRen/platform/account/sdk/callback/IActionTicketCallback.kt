package com.landaren.platform.account.sdk.callback

/**
 * 获取 action ticket 回调
 */
interface IActionTicketCallback {
    /**
     * The ticket is non-null here; failures arrive with an Int code and a non-null message.
     */
    fun onSuccess(ticket: String)

    fun onFailed(code: Int, msg: String)
}
