/*
 * Reports each stage of the DouYin phone login flow under the DOUYIN_PHONE_LOGIN action. Each
 * public method forwards a fixed stage number to one private reporter.
 */
package com.landaren.platform.account.sdk.login.douyin

import com.landaren.platform.account.sdk.constant.PorteActionType
import com.landaren.platform.account.sdk.report.PorteReportUtils

object DouYinLoginReport {
    /**
     * Stages 1 to 3 cover getting the phone number and 4 to 6 the phone login, each ordered start,
     * success, failed.
     */
    private const val STAGE_GET_PHONE_START = 1
    private const val STAGE_GET_PHONE_SUCCESS = 2
    private const val STAGE_GET_PHONE_FAILED = 3
    private const val STAGE_PHONE_LOGIN_START = 4
    private const val STAGE_PHONE_LOGIN_SUCCESS = 5
    private const val STAGE_PHONE_LOGIN_FAILED = 6

    fun reportGetPhoneStart() {
        reportDouYinLogin(STAGE_GET_PHONE_START)
    }

    fun reportGetPhoneSuccess() {
        reportDouYinLogin(STAGE_GET_PHONE_SUCCESS)
    }

    fun reportGetPhoneFailed() {
        reportDouYinLogin(STAGE_GET_PHONE_FAILED)
    }

    fun reportPhoneLoginStart() {
        reportDouYinLogin(STAGE_PHONE_LOGIN_START)
    }

    fun reportPhoneLoginSuccess() {
        reportDouYinLogin(STAGE_PHONE_LOGIN_SUCCESS)
    }

    fun reportPhoneLoginFailed() {
        reportDouYinLogin(STAGE_PHONE_LOGIN_FAILED)
    }

    /**
     * No caller passes result, so every report sends only the stage under the tag
     * "douyinMobileLogin".
     */
    private fun reportDouYinLogin(stage: Int, result: Int? = null) {
        PorteReportUtils.reportMessage(
            PorteActionType.DOUYIN_PHONE_LOGIN.actionId,
            "douyinMobileLogin",
            null,
            stage,
            result
        )
    }
}
