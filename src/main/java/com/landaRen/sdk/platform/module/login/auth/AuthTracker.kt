/*
 * Records tracking events for the auth login flow through MDKInternalTracker.traceLogin. Every
 * event has the TYPE_MYS_AUTH type and a stage that marks where the flow is: click, token request,
 * success or failure. The string getters supply the source-view and fail-reason values that
 * callers pass back in.
 */
package com.landaRen.sdk.platform.module.login.auth

import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent

object AuthTracker {
    /**
     * Source values name the view that started the flow, and every event records one under
     * "source".
     */
    val SOURCE_VIEW_ACCOUNT: String get() = "account"
    val SOURCE_VIEW_CAPTCHA: String get() = "code"
    val SOURCE_VIEW_AUTH: String get() = "auth"

    /**
     * Fail reasons are passed to loginFailed, which records them under "fail_reason".
     */
    val FAIL_REASON_PULL: String get() = "pull_lab_fail"
    val FAIL_REASON_NOT_INSTALL: String get() = "no_lab"
    val FAIL_REASON_TOKEN_REQUEST: String get() = "token_fail"
    val FAIL_REASON_CANCEL: String get() = "cancel"

    fun clickAuth(sourceType: String){
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_MYS_AUTH, LoginEvent.STAGE_LOGIN, hashMapOf<String, Any?>(
            Pair("source",sourceType)
        ))
    }

    fun tokenRequest(ticket: String?, sourceType: String){
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_MYS_AUTH, LoginEvent.STAGE_LOGIN_AUTH, hashMapOf<String, Any?>(
            Pair("ticket",ticket ?: ""),
            Pair("source",sourceType)
        ))

    }

    fun loginSucceed(ticket: String?, sourceType: String) {
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_MYS_AUTH, LoginEvent.STAGE_LOGIN_SUCCESS, hashMapOf<String, Any?>(
            Pair("ticket",ticket ?: ""),
            Pair("source",sourceType)
        ))
    }

    fun loginFailed(ticket: String?, sourceType: String, reason: String) {
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_MYS_AUTH, LoginEvent.STAGE_LOGIN_FAILED, hashMapOf<String, Any?>(
            Pair("ticket",ticket ?: ""),
            Pair("source",sourceType),
            Pair("fail_reason",reason)
        ))
    }
}
