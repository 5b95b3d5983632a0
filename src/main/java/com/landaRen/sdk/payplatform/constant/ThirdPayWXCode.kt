/*
 * WeChat pay result codes: zero for success, -1 for failure, -2 for user cancel.
 */
package com.landaren.sdk.payplatform.constant

internal object ThirdPayWXCode {

    const val PAY_FAILED = -1 //签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
    const val PAY_CANCEL = -2 // 用户取消
    const val PAY_SUCCESS = 0 // 成功

}
