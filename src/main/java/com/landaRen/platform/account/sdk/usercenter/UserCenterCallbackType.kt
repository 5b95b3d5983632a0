package com.landaren.platform.account.sdk.usercenter

/**
 * Describe: 账号中心回调类型
 */
enum class UserCenterCallbackType(val value: Int) {
    // 修改密码成功
    CHANGE_PWD(1),

    // 注销账号
    UNREGISTER(2),

    // 用户手动点击关闭账号中心界面
    USER_CLOSE(3),

    // 账号失效(cookie 或者 sToken)
    ACCOUNT_INVALID(4),

    // 其他失败
    FAILED(5),

    // 游戏切换账号
    SWITCH_ACCOUNT(6)
}
