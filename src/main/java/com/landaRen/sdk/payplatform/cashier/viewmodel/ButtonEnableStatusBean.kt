package com.landaren.sdk.payplatform.cashier.viewmodel

/**
 * 支付按钮的状态
 * @param enablePayButton 启用支付按钮
 * @param enableCloseButton 启用关闭按钮
 */
data class ButtonEnableStatusBean(
    val enablePayButton: Boolean = true,
    val enableCloseButton: Boolean = true,
)
