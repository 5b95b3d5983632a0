/*
 * Watches network calls made through NetClient and raises alarms when they fail. init resets
 * checkResult to NORMAL and registers a common exception handler. That handler reports every
 * exception it receives through reportAbnormalAlarm, and only an HttpParseException also moves
 * checkResult to the error code. Each method and the getter first checks isRedirect on m__m with
 * its own index; when that is true, the result of invocationDispatch is used instead of the body.
 */
package com.torvinor.framework

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.exception.HttpParseException
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 实现combo内网络操作的异常的监听，当发生了异常后，设置状态并上报告警
 */
object AbnormalCheck {

    /**
     * This fixed tag is stored as the message alongside URL_INVALIED_WHEN_PULL_CONFIG; the
     * exception text is never stored here.
     */
    const val URL_INVALID_WHEN_PULL_CONFIG_MSG = "S_ERRTAG0001"

    @JvmField
    var m__m: RuntimeDirector? = null

    data class CheckResult(val code: AbnormalCode, val msg: String) {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * 错误码
     */
    enum class AbnormalCode(private val type: Int) {
        NORMAL(0),
        URL_INVALIED_WHEN_PULL_CONFIG(-1);// 拉取配置接口时url查找不了

        /**
         * Returns the constructor value, 0 or -1 for the two entries, unless the enum's own
         * companion field redirects index 0.
         */
        fun getType(): Int {
            val runtimeDirector: RuntimeDirector? = AbnormalCode.m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else {
                this.type
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Starts as NORMAL with an empty message, so reads made before init never see null; the setter
     * is private, so only init and the handler change it.
     */
    var checkResult: CheckResult = CheckResult(AbnormalCode.NORMAL, "")
        get() {
            val runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as CheckResult
            } else {
                field
            }
        }
        private set

    fun init() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
        } else {
            checkResult = CheckResult(AbnormalCode.NORMAL, "")
            NetClient.registerCommonExceptionHandler(object : NetClient.IExceptionHandler {
                override fun onError(exception: Throwable) {
                    when (exception) {
                        is HttpParseException -> {
                            checkResult = CheckResult(
                                AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,
                                URL_INVALID_WHEN_PULL_CONFIG_MSG
                            )
                        }
                    }
                    // This runs for every exception type, not just HttpParseException; a null
                    // message yields the text "err:null".
                    reportAbnormalAlarm("err:${exception.message}")
                }
            })
        }
    }

    internal fun reportAbnormalAlarm(msg: String) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(msg))
        } else {
            // Any failure while building or sending the alarm is caught and printed, so it never
            // propagates out of the NetClient handler that called this.
            try {
                val extra = mapOf(
                    "network_error_code" to NetworkErrCode.REQUEST_EXCEPTION.code,
                    "module" to "abnormal_check"
                )

                H5LogProxy.alarm(
                    KibanaAlarmCode.CODE_NET_EXCEPTION.code,
                    msg,
                    extra
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
