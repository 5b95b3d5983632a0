/*
 * Holds process-wide runtime switches as volatile flags, so a write from one thread is seen by
 * others without locking, alongside string constants matching the flag names.
 */
package com.landaren.caldelio.monitor

import android.provider.BaseColumns

/**
 * 本地运行期存储的一些开关配置，如 log 日志的开关配置
 */
object APMRuntimeInfo : BaseColumns {

    const val IS_LOGCAT_OPEN = "isLogcatOpen"//logcat 日志的开关
    const val IS_SERVICE_ENV_DEBUG = "isServiceEnvDebug"//服务环境是否为测试环境的标志
    const val TAG = "APMRuntimeInfo"
    @Volatile
    var isLogcatOpen: Boolean = false

    @Volatile
    var isServiceEnvDebug: Boolean = false

}
