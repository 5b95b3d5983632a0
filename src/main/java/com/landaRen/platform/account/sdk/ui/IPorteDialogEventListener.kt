/*
 * Callback contract for a two-button dialog, one method per button.
 */
package com.landaren.platform.account.sdk.ui

interface IPorteDialogEventListener {
    /**
     * 点击积极性按钮的事件
     */
    fun onPositiveButtonClick()

    /**
     * 点击消极性按钮的事件
     */
    fun onNegativeButtonClick()
}
