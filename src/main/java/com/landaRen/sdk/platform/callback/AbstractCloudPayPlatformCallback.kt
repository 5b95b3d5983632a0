/*
 * Every IInvokeCallback entry point is funnelled into one abstract sink, onPayResult, so a
 * subclass handles all pay results in one method. Each override first asks the shared static
 * runtimeDirector whether its own fixed index (0 to 7) is redirected. If so, the arguments go to
 * invocationDispatch and the local body is skipped. The success variants call back into the coded
 * callback overloads with return code 0, so they also pass through that overload's redirect check.
 */
package com.landaRen.sdk.platform.callback

import com.landaren.combo.base.IInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

abstract class AbstractCloudPayPlatformCallback : IInvokeCallback {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The error text is handed to onPayResult as its data argument.
     */
    override fun callback(returnCode: Int, returnMessage: String, errmsg: String) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf<Any?>(returnCode, returnMessage, errmsg))
            return
        }
        onPayResult(returnCode, returnMessage, errmsg)
    }

    override fun callback(returnCode: Int, returnMessage: String, data: Any?) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf<Any?>(returnCode, returnMessage, data))
            return
        }
        onPayResult(returnCode, returnMessage, data)
    }

    override fun callbackSuccess(message: String, data: Any?) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, this, arrayOf<Any?>(message, data))
            return
        }
        // Success is reported as return code 0 through the overload above. For example,
        // callbackSuccess("ok", x) reaches onPayResult(0, "ok", x).
        callback(0, message, data)
    }

    override fun callbackPlainText(data: String?) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf<Any?>(data))
            return
        }
        // Plain text has no code or message of its own, so onPayResult receives Int.MIN_VALUE, an
        // empty message, and the text as data.
        onPayResult(Int.MIN_VALUE, "", data)
    }

    override fun callback(returnCode: Int, returnMessage: String, vararg data: Pair<String, Any?>) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf<Any?>(returnCode, returnMessage, data))
            return
        }
        // The pairs become a Map. If a key repeats, the last pair wins, and no pairs give an empty
        // map.
        onPayResult(returnCode, returnMessage, data.toMap())
    }

    override fun callbackSuccess(message: String, vararg data: Pair<String, Any?>) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this, arrayOf<Any?>(message, data))
            return
        }
        // The spread passes the pairs on unchanged, so the Map conversion happens in the overload
        // above.
        callback(0, message, *data)
    }

    override fun callbackErrMsg(
        returnCode: Int,
        returnMessage: String,
        errMsg: String,
        vararg data: Pair<String, Any?>
    ) {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(6, this, arrayOf<Any?>(returnCode, returnMessage, errMsg, data))
            return
        }
        // On the local path only errMsg reaches onPayResult; the pairs are forwarded only when the
        // call is redirected.
        onPayResult(returnCode, returnMessage, errMsg)
    }

    override fun invokeName(): String {
        if (runtimeDirector != null && runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector?.invocationDispatch(7, this, EmptyArgs.EMPTY) as String
        }
        return ""
    }

    abstract fun onPayResult(returnCode: Int, returnMessage: String, data: Any?)
}
