/*
 * Event name and field keys for page-view reports, including cashier channels, show type and QR
 * code name.
 */
package com.landaren.sdk.payplatform.report

// 页面展示
object PageActionConst {
    const val ACTION_NAME = "pay_platform_view"

    // 页面信息
    const val PAGE = "page"

    // 收银台实际可选渠道
    const val CASHIER_ENABLE = "cashier_enable"

    /**
     * Same string as ClickActionConst.SELECT_TYPE.
     */
    const val SELECT_TYPE = "select_type"

    // 收银台实际展示折叠渠道
    const val SHOW_PAY_PLATS = "actual_fold_detail"

    // 收银台展示类型
    const val SHOW_TYPE = "show_type"

    //二维码名称
    const val QR_CODE_NAME = "pay_type_name"
}
