/*
 * Sends TapTap login progress events through PorteReportUtils, and all of them share one event id,
 * the name otherLogin and type 1. Each public method fixes a stage. Only the bind-finish and
 * login-finish stages carry a succeeded or failed result.
 */
package com.landaren.platform.account.sdk.login.tap.web

import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * Tap登录上报
 */
object TapLoginReport {
    private const val TAP_LOGIN_EVENT_ID = 1107

    // 上报阶段
    private const val STAGE_INVOKE = 1
    /**
     * TapBindWebHelper reports stages 2 and 3 when the bind page opens and when its close button
     * is pressed.
     */
    private const val STAGE_OPEN_BIND_WEB = 2
    private const val STAGE_CLOSE_BIND_WEB = 3
    private const val STAGE_BIND_FINISH = 4
    private const val STAGE_LOGIN_FINISH = 5

    // 拉起TapTap失败
    private const val STAGE_TAPTAP_FAILED = 6

    /**
     * Results are sent only with stages 4 and 5, and every other stage passes null.
     */
    private const val RESULT_SUCCEED = 1
    private const val RESULT_FAILED = 2

    fun reportTapLoginInvoke() {
        reportTapLogin(STAGE_INVOKE)
    }

    /**
     * 拉起TapTap失败
     */
    fun reportTapTapFailed() {
        // Stage 6 carries no result, like stages 1 to 3.
        reportTapLogin(STAGE_TAPTAP_FAILED)
    }

    fun reportTapLoginOpenBindWeb() {
        reportTapLogin(STAGE_OPEN_BIND_WEB)
    }

    fun reportTapLoginCloseBindWeb() {
        reportTapLogin(STAGE_CLOSE_BIND_WEB)
    }

    fun reportTapLoginBindSucceed() {
        reportTapLogin(STAGE_BIND_FINISH, RESULT_SUCCEED)
    }

    fun reportTapLoginBindFailed() {
        reportTapLogin(STAGE_BIND_FINISH, RESULT_FAILED)
    }

    fun reportTapLoginFailed() {
        reportTapLogin(STAGE_LOGIN_FINISH, RESULT_FAILED)
    }

    fun reportTapLoginSucceed() {
        reportTapLogin(STAGE_LOGIN_FINISH, RESULT_SUCCEED)
    }


    private fun reportTapLogin(
        stage: Int,
        result: Int? = null,
    ) {
        PorteReportUtils.reportMessage(
            eventId = TAP_LOGIN_EVENT_ID,
            eventName = "otherLogin",
            type = 1,
            stage = stage,
            result = result
        )
    }
}
