package com.landaren.combo.base

interface IInvokeCallback {
    /**
     * 0 means success and the failure codes are negative. InvokeResult reserves Int.MIN_VALUE for
     * plain-text results, so none of these may reuse it.
     */
    companion object {
        /**
         * 成功
         */
        const val INVOKE_SUCCESS = 0

        /**
         * 指定方法(空)
         */
        const val INVOKE_NO_SUCH_METHOD = -10

        /**
         * 未知错误
         */
        const val INVOKE_ERROR_UNKNOWN = -11
    }

    /**
     * 执行结果回调
     *
     * @param data 文本结果
     */
    fun callbackPlainText(data: String?)

    /**
     * 执行结果回调
     *
     * @param returnCode 错误码
     * @param returnMessage 返回信息
     * @param errMsg 错误信息
     * @param data 增加的数据信息
     */
    fun callbackErrMsg(returnCode: Int, returnMessage: String, errMsg: String, vararg data: Pair<String, Any?>)

    /**
     * 成功的执行结果回调
     *
     * @param message 返回信息
     * @param data 返回数据，不需要时为null
     */
    fun callbackSuccess(message: String, data: Any? = null)

    /**
     * 成功的执行结果回调
     *
     * @param message 返回信息
     * @param data 增加的数据信息
     */
    fun callbackSuccess(message: String, vararg data: Pair<String, Any?>)

    /**
     * 执行结果回调
     *
     * @param returnCode 错误码
     * @param returnMessage 返回信息
     * @param errmsg 错误信息
     */
    fun callback(returnCode: Int, returnMessage: String, errmsg: String)

    /**
     * 执行结果回调
     *
     * @param returnCode 错误码
     * @param returnMessage 返回信息
     * @param data 增加的数据信息
     */
    fun callback(returnCode: Int, returnMessage: String, vararg data: Pair<String, Any?>)

    /**
     * 执行结果回调
     *
     * @param returnCode 错误码
     * @param returnMessage 返回信息
     * @param data 返回数据，可以为null，和 vararg 的 data 二选一，例如
     * ```
     * callback(1, "ok", mapOf("payToken" to "1212"))
     * ```
     */
    fun callback(returnCode: Int, returnMessage: String, data: Any? = null)

    /**
     * Every overload above reports one outcome. They differ only in how the extra data is passed.
     */
    fun invokeName(): String
}
