/*
 * One link of an Invocation chain: it continues the chain by calling process, or jumps to the last
 * link with directProcess.
 */
package com.landaren.combo.base

/**
 *
 * 调用拦截器，拦截可以发生在调用前，设置好拦截器的执行顺序，每次通过[Invocation.process], 控制执行进度
 */
interface IInvokeInterceptor {
    fun intercept(invocation: Invocation)
}
