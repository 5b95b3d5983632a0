/*
 * Cancelable call handle with blocking execute, async enqueue, and a public clone for reissuing
 * the request.
 */
package com.landaren.combo.net

import okhttp3.Request

interface ICall<T> : Cloneable {
    fun request(): Request
    fun isExecuted(): Boolean
    fun isCanceled(): Boolean
    fun cancel()
    fun execute(): Response<T>
    fun enqueue(callback: ICallback<T>)
    public override fun clone(): ICall<T>
}
