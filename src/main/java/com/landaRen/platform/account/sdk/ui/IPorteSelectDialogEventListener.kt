/*
 * Callback contract for a three-button dialog, each button reported by its own method.
 */
package com.landaren.platform.account.sdk.ui

interface IPorteSelectDialogEventListener {
    /**
     * 点击第一个按钮的事件
     */
    fun onFirstButtonClick()

    /**
     * 点击第二个按钮的事件
     */
    fun onSecondButtonClick()

    /**
     * 点击取消按钮的事件
     */
    fun onCancelButtonClick()
}
