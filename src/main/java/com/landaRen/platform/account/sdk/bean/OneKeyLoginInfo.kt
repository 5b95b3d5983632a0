/*
 * Carries a phone number, telecom, protocol name and URL, and operator type, all defaulting to
 * empty.
 */
package com.landaren.platform.account.sdk.bean

data class OneKeyLoginInfo(
    val number: String? = "",
    val telecom: String? = "",
    val protocolName: String? = "",
    val protocolUrl: String? = "",
    val operatorType: String? = ""
)
