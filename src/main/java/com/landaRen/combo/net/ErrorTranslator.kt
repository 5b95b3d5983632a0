/*
 * Turns a request failure into a localized message from MultiLangManager. It starts from the
 * unknown-host text and replaces it only for the cases recognized below. If the translation itself
 * throws, the error is logged and an empty string is returned.
 */
package com.landaren.combo.net

import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.language.MultiLangManager
import retrofit2.adapter.rxjava.HttpException
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ErrorTranslator {
    fun getErrorMsg(t: Throwable): String {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, arrayOf(t)) as String
            }
        }
        return try {
            var description = MultiLangManager.getString("http_unknow_host")
            // 超时
            val timeoutMsg = MultiLangManager.getString("http_time_out")
            // An APIException overrides the default only when its describe is non-empty.
            // UnknownHostException, ConnectException and any unmatched type keep the unknown-host
            // text.
            if (t is APIException) {
                if (!t.describe.isNullOrEmpty()) {
                    description = t.describe
                }
            } else if (t is HttpException) {
                // 429 has its own text, and other codes are classified by their first digit. So
                // 404 yields the 4xx text plus "(404)", 503 yields the 5xx text plus "(503)", and
                // 302 keeps the default.
                description = if (t.code() == 429) {
                    MultiLangManager.getString("status_code_429")
                } else if (t.code().toString().startsWith("4")) {
                    // 4开头，客户端异常
                    MultiLangManager.getString("status_code_4xx") + "(${t.code()})"
                } else if (t.code().toString().startsWith("5")) {
                    MultiLangManager.getString("status_code_5xx") + "(${t.code()})"
                } else {
                    description
                }
            } else if (t is UnknownHostException) {
                // 无法解析主机
                description = description
            } else if (t is SocketTimeoutException) {
                // 超时
                description = timeoutMsg
            } else if (t is ConnectException) {
                // 拒绝连接
                description = description
            }
            description
        } catch (e: Throwable) {
            LogUtils.e("ErrorTranslator error", e)
            ""
        }
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
