/*
 * Receives each InvokeResult as InvokeResult.process passes it along the interceptor list.
 */
package com.landaren.combo.base

interface ICallbackInterceptor {
    fun intercept(invokeResult: InvokeResult)
}
