package com.landaren.platform.account.sdk.callback

/**
 * Every method is abstract, so implementers must handle all six error kinds. onTapBindError
 * receives only a code and no message.
 */
interface ILoginFlowErrorListener {

    /**
     * 发生闪验错误
     *
     * @param msg 错误信息
     */
    fun onShanYanError(msg: String)

    /**
     * 发生验证码错误
     *
     * @param msg 错误信息
     */
    fun onGeeTestError(msg: String)

    /**
     * 发生HTTP请求错误
     *
     * @param url 请求地址
     * @param msg 错误信息
     */
    fun onHttpRequestError(url: String, msg: String)

    /**
     * 发生风控错误
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onRiskVerifyError(code : Int, msg :String)

    /**
     * 发生实名错误
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onRealNameVerifyError(code : Int, msg : String)

    /**
     * Tap绑定错误
     * @param code 错误码
     */
    fun onTapBindError(code : Int)
}
