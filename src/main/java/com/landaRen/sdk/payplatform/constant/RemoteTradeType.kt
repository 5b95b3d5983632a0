/*
 * Trade types, each carrying a numeric code held as a string, from 1 to 6.
 */
package com.landaren.sdk.payplatform.constant

enum class RemoteTradeType(val value: String) {
    IOS("1"),
    ANDROID("2"),
    PC("3"),
    QRCODE("4"),
    H5("5"),
    WECHAT_WAP("6")
}
