/*
 * Result states and request-code bounds for permission requests.
 */
package com.torvinor.framework.module.launch

/**
 * Request权限返回状态类，requestCode取值范围为1000-2000
 */
object Permission {
    // 同意，没有禁止
    const val STATE_AGREE = 0
    // 用户拒绝
    const val STATE_REFUSE = 1
    // 用户拒绝,并勾选不再提醒选项
    const val STATE_REFUSE_NOT_SHOW = 2
    // 没有声明权限
    const val STATE_NOT_DECLARE = 3

    /**
     * Negative, so it stays apart from the user-choice states 0 to 3.
     */
    const val STATE_FAILED = -1

    /**
     * Request codes fall between these two bounds.
     */
    const val BASE_REQUEST_CODE = 1000
    const val TOP_REQUEST_CODE = 2000
}
