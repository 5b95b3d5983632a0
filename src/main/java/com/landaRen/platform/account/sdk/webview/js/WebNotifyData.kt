package com.landaren.platform.account.sdk.webview.js

/**
 * web事件通知封装
 *
 * @property code 错误码
 * @property message 错误描述
 * @property scene 场景
 * @property actionTicket ticket票据
 */
data class WebNotifyData(
    val type: String?,
    val code: Int,
    val message: String?,
    val scene: String?,
    val actionType: String?,
    val actionTicket: String?,
    val responseData: String?
)
