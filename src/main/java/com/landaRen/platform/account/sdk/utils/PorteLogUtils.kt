/*
 * Writes every message through ComboLog with the tag prefixed, which is "PorteSDK" until init
 * replaces it. d writes at info level, and only after setAllowD(true). The report methods also
 * raise an h5log alarm with code -1, passing an empty string for a null message.
 */
package com.landaren.platform.account.sdk.utils

import com.torvinor.framework.utils.ComboLog

/**
 * 账号 SDK 日志：本地日志走 ComboLog，warning/error 同时经 h5log 上报
 */
object PorteLogUtils {

    private var tag = "PorteSDK"

    private var allowD = false

    fun init(tag: String) {
        this.tag = tag
    }

    fun setAllowD(allow: Boolean) {
        allowD = allow
    }

    fun d(msg: String?) {
        if (allowD) ComboLog.i("$tag: $msg")
    }

    fun i(msg: String?) {
        ComboLog.i("$tag: $msg")
    }

    fun e(msg: String?) {
        ComboLog.e("$tag: $msg")
    }

    fun reportWarning(msg: String?) {
        ComboLog.w("$tag: $msg")
        PorteH5logUtils.alarm("porte", "warning", -1, msg ?: "")
    }

    fun reportError(msg: String?) {
        ComboLog.e("$tag: $msg")
        PorteH5logUtils.alarm("porte", "error", -1, msg ?: "")
    }
}
