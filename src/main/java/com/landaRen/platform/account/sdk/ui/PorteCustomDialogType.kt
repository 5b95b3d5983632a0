/*
 * Enumerates the custom dialog kinds, each paired with a distinct integer code.
 */
package com.landaren.platform.account.sdk.ui

/**
 * value runs from 1 to 4 in declaration order, so it differs from ordinal, which starts at 0.
 */
enum class PorteCustomDialogType(val value: Int) {
    /**
     * 风控提示框
     */
    RISK_DIALOG(1),

    /**
     * 防沉迷
     */
    PROTECT_BAN_DIALOG(2),

    /**
     * 需要开启相机权限
     */
    CAMERA_PERMISSION_DIALOG(3),

    /**
     * 开启选择弹窗
     */
    CAMERA_GO_SETTING_DIALOG(4)
}
