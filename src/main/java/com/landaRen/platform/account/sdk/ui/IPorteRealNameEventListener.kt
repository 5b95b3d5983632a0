/*
 * Receives a real-name form's entered name and identity with a result callback, or a cancellation.
 */
package com.landaren.platform.account.sdk.ui

import com.landaren.platform.account.sdk.callback.ICommonCallback

/**
 * 触发实名认证时的事件监听
 */
interface IPorteRealNameEventListener {
    fun onConfirm(name: String, identity: String, callback: ICommonCallback?)

    fun onCancel()
}
