package com.landaRen.sdk.platform.module.login.third.douyin

import com.landaRen.sdk.platform.module.trace.MDKInternalTracker

/**
 * Every event here passes 16; only the second argument tells the stages apart (1, 5, 6, 7).
 */
object DouYinTracker {

    /**
     *  前端显示一键登录
     */
    fun traceReveal() {
        MDKInternalTracker.traceLogin(
            16,
            1
        )
    }

    /**
     *  登录开始
     */
    fun traceLoginStart() {
        MDKInternalTracker.traceLogin(
            16,
            5
        )
    }

    /**
     * 登录成功
     */
    fun traceLoginSucceed() {
        MDKInternalTracker.traceLogin(
            16,
            6
        )
    }
    /**
     *  登录失败
     */
    fun traceLoginFailed(){
        MDKInternalTracker.traceLogin(
                16,
                7
        )
    }
}
