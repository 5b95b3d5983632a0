/*
 * Sends DouYin login events to MDKInternalTracker, one method per stage: reveal, login start,
 * success and failure, each tagged with the DouYin login type. The object holds no state, so its
 * methods can be called in any order and any number of times.
 */
package com.landaRen.sdk.platform.module.login.third.douyin

import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent

object DouYinTracker {

    /**
     *  前端显示一键登录
     */
    fun traceReveal() {
        MDKInternalTracker.traceLogin(
            LoginEvent.TYPE_DOUYIN,
            LoginEvent.STAGE_REVEAL
        )
    }

    /**
     *  登录开始
     */
    fun traceLoginStart() {
        MDKInternalTracker.traceLogin(
            LoginEvent.TYPE_DOUYIN,
            LoginEvent.STAGE_LOGIN
        )
    }

    /**
     * 登录成功
     */
    fun traceLoginSucceed() {
        MDKInternalTracker.traceLogin(
            LoginEvent.TYPE_DOUYIN,
            LoginEvent.STAGE_LOGIN_SUCCESS
        )
    }
    /**
     *  登录失败
     */
    fun traceLoginFailed(){
        MDKInternalTracker.traceLogin(
                LoginEvent.TYPE_DOUYIN,
                LoginEvent.STAGE_LOGIN_FAILED
        )
    }
}
