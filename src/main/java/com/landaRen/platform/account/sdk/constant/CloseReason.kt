package com.landaren.platform.account.sdk.constant

/**
 * Only LOGIN_SUCCESS counts as success; both click reasons count as cancel.
 */
internal enum class CloseReason(val reason: Int) {
    LOGIN_SUCCESS(1),//登录成功 成功
    CLICK_CLOSE(2),//点击关闭 取消
    CLICK_BACK(3) //点击返回 取消
}
