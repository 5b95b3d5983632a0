package com.landaren.combo.base

/**
 * 调用任务，包含[index]，特定于Combo
 *
 * @property invokePath ([moduleName]、[methodName]、[params])
 *
 */
class Invocation(
    private val invokePath: InvokePath,
    private val interceptors: List<IInvokeInterceptor>,
    private val index: Int
) {

    fun getInvokePath() = invokePath

    /**
     * Hands the new path to the interceptor at index + 1 inside a fresh Invocation. This object is
     * left unchanged.
     */
    fun process(newInvokePath: InvokePath) {
        if (index + 1 < interceptors.size) {
            val invocation = Invocation(newInvokePath, interceptors, index + 1)
            interceptors[index + 1].intercept(invocation)
        }
    }

    /**
     * Skips the other interceptors: hands the path straight to the last one, which dispatches it
     * to its module. last() throws when the list is empty.
     */
    fun directProcess(newInvokePath: InvokePath) {
        val invocation = Invocation(newInvokePath, interceptors, interceptors.size - 1)
        interceptors.last().intercept(invocation)
    }

    /**
     * A null argument keeps the current value, so no field can be cleared here. For example,
     * newInvokePath(params = "{}") changes only params.
     */
    fun newInvokePath(
        moduleName: String? = null,
        methodName: String? = null,
        params: String? = null,
        index: Int? = null
    ): InvokePath {
        return InvokePath(
            moduleName ?: invokePath.moduleName,
            methodName ?: invokePath.methodName,
            params ?: invokePath.params,
            index ?: invokePath.index
        )
    }
}
