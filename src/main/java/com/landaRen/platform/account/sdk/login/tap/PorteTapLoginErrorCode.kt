package com.landaren.platform.account.sdk.login.tap

/**
 * All codes sit in the -22000 to -22008 block. TAP_BIND_WEB_CANCEL is also sent when the bind page
 * is closed.
 */
object PorteTapLoginErrorCode {

    // TapLogin 用户取消登录
    const val TAP_SDK_LOGIN_CANCEL = -22001

    // TapLogin 登录失败
    const val TAP_SDK_LOGIN_ERROR = -22002

    // TapLogin 第三方SDK需要的参数
    const val TAP_SDK_PARAM_ERROR = -22000

    // TapLogin action_ticket获取失败
    const val TAP_ACTION_TICKET_ERROR = -22006

    // Tap登录接口返回异常
    const val TAP_LOGIN_RESPONSE_ERROR = -22005

    // Tap绑定接口返回异常
    const val TAP_BIND_RESPONSE_ERROR = -22007

    // Tap 绑定页面用户取消
    const val TAP_BIND_WEB_CANCEL = -22008
}
