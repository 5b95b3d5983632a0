/*
 * Builds the result of one invocation and starts it down the shared callback interceptor chain.
 * Every public callback variant ends in realCallback, which packs the stored index and invokeName
 * with the caller's code, message, data and error text into an InvokeResult and hands it to the
 * first interceptor.
 */
package com.landaren.combo.framework

import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.InvokeResult

class DefaultInvokeCallback constructor(
    private val index: Int,
    private val invokeName: String
) : IInvokeCallback {

    private fun realCallback(returnCode: Int, returnMessage: String, data: Any?, errMsg: String = "") {
        // Requires ComboInternal.callbackInterceptors to be non-empty with an ICallbackInterceptor
        // first; the whole list and position 0 travel with the result.
        val invokeResult = InvokeResult(
            index, invokeName, returnCode, returnMessage, data, errMsg, ComboInternal.callbackInterceptors, 0
        )
        (ComboInternal.callbackInterceptors[0] as ICallbackInterceptor).intercept(invokeResult)
    }

    override fun callback(returnCode: Int, returnMessage: String, errmsg: String) {
        realCallback(returnCode, returnMessage, null, errmsg)
    }

    override fun callback(returnCode: Int, returnMessage: String, data: Any?) {
        realCallback(returnCode, returnMessage, data)
    }

    override fun callback(returnCode: Int, returnMessage: String, vararg data: Pair<String, Any?>) {
        // Pairs become a map, so a repeated key keeps its last value: ("a" to 1, "a" to 2) gives
        // {a=2}.
        realCallback(returnCode, returnMessage, data.toMap())
    }

    override fun callbackErrMsg(returnCode: Int, returnMessage: String, errMsg: String, vararg data: Pair<String, Any?>) {
        realCallback(returnCode, returnMessage, data.toMap(), errMsg)
    }

    override fun callbackPlainText(data: String?) {
        realCallback(Int.MIN_VALUE, "", data)
    }

    override fun callbackSuccess(message: String, vararg data: Pair<String, Any?>) {
        callback(0, message, *data)
    }

    override fun callbackSuccess(message: String, data: Any?) {
        callback(0, message, data)
    }

    override fun invokeName(): String = invokeName
}
