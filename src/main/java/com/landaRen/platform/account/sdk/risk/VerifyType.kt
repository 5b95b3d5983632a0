package com.landaren.platform.account.sdk.risk

/**
 * Verify Type
 * @see RiskVerifyer
 *
 */
enum class VerifyType(val type: String) {
    // 未定义验证类型
    UNKNOWN("0"),

    // 基于服务端返回的GeeTest图片验证流程
    GEETEST("1"),

    // 实名认证
    AUTH_ENTICATION("2"),

    // 绑定手机号
    BIND_PHONE("3")
}
