package com.landaren.combo.base

/**
 *
 * 调用结果，包含[returnCode]、[returnMessage]、[data]和[errMsg]
 *
 * @property invokeIndex 调用索引
 * @property invokeName 标记信息，例如：方法名称
 * @property returnCode 错误码
 * @property returnMessage 返回信息
 * @property data 携带参数
 * @property errMsg 错误消息
 */
class InvokeResult(
    val invokeIndex : Int ,
    val invokeName: String,
    val returnCode: Int,
    val returnMessage: String,
    val data: Any?,
    val errMsg: String,
    private val interceptors: List<ICallbackInterceptor>,
    private val index: Int
) {
    companion object {
        /**
         * 纯文本结果的返回码
         */
        const val PLAIN_TEXT_RESULT = Int.MIN_VALUE
    }

    /**
     * Builds a new result for the interceptor at index + 1, carrying the same list. The current
     * object is never modified.
     */
    fun process(invokeIndex: Int , invokeName: String, returnCode: Int, returnMessage: String, data: Any?, errMsg: String) {
        if (index + 1 < interceptors.size) {
            val invocation =  InvokeResult (
                invokeIndex, invokeName, returnCode, returnMessage, data, errMsg, interceptors, index + 1
            )
            interceptors[index + 1].intercept(invocation)
        }//todo :失败处理
    }
}
