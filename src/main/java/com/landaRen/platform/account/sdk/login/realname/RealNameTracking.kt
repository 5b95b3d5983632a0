/*
 * Sends real-name analytics events through reportRealName. The first argument is 1 for first
 * binding and 2 for rebinding, the second is 1 at start and 2 at the end, and the third is null at
 * start, 1 on success and 2 on failure. Both failure methods also report a login finish with
 * false.
 */
package com.landaren.platform.account.sdk.login.realname

import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 实名注册相关打点
 */
internal object RealNameTracking {
    // 开始实名认证
    fun realNameStart() {
        PorteReportUtils.reportRealName(
            1,
            1,
            null
        )
    }

    // 实名认证完成
    fun realNameSucceed() {
        PorteReportUtils.reportRealName(
            1,
            2,
            1
        )
    }

    // 实名认证失败
    fun realNameFailed() {
        PorteReportUtils.reportRealName(
            1,
            2,
            2
        )
        PorteReportUtils.reportLoginFinish(false)
    }


    fun rebindRealNameStart() {
        PorteReportUtils.reportRealName(
            2,
            1,
            null
        )
    }

    fun rebindRealNameSucceed() {
        PorteReportUtils.reportRealName(
            2,
            2,
            1
        )
    }

    fun rebindRealNameFailed() {
        PorteReportUtils.reportRealName(
            2,
            2,
            2
        )
        PorteReportUtils.reportLoginFinish(false)
    }
}
