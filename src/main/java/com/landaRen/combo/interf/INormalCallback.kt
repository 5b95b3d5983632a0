package com.landaren.combo.interf

/**
 * Failure carries both a result code and the Exception; success carries only a message.
 */
interface INormalCallback {
    /**
     * 调用成功的OnSuccess回调
     * @param message 调用信息
     */
    fun onSuccess(message: String)

    /**
     * OnFailed回调
     * @param code 调用结果码
     * @param e 抛出的Exception
     */
    fun onFailed(code: Int, e: Exception)
}
