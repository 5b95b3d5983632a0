/*
 * Plain enum; callers compare constants, and ordinals follow declaration order.
 */
package com.landaren.gamecloud.pay.module

/**
 * 云游戏支付结果类型
 */
enum class Type {
    SUCCESS,
    FAILED,
    CANCEL,
    UNKNOWN,
    ACCOUNT_ERROR,
    NOT_INSTALL_WECHAT
}
