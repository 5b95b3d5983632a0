/*
 * Payment ability kinds, each with its string value; GAME_QR_CODE_PAY maps to game_qrcode_pay.
 */
package com.landaren.sdk.payplatform.constant

enum class RemotePAYAbility(val value: String) {
    APP_PAY("app_pay"),
    H5_PAY("h5_pay"),
    MINI_PROGRAM_PAY("mini_program_pay"),
    JSAPI_PAY("jsapi_pay"),
    QRCODE_PAY("qrcode_pay"),
    GAME_QR_CODE_PAY("game_qrcode_pay")
}
