/*
 * Receives the user's confirm or cancel choice on a reactivation view.
 */
package com.landaren.platform.account.sdk.ui

/**
 * 触发重新激活账号时的事件监听
 */
interface IPorteReactivateEventListener {
    fun onConfirm(closeAction: ((Boolean) -> Unit)?)

    fun onCancel()
}
