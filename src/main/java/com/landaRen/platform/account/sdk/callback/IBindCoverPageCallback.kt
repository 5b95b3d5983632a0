package com.landaren.platform.account.sdk.callback

/**
 * Unlike IBindCallback, onCancel takes no code, and onSkip is a separate outcome from cancelling.
 */
interface IBindCoverPageCallback {
    /**
     *  绑定成功.
     */
    fun onSuccess()

    /**
     *  绑定失败.
     */
    fun onFailed(code: Int, msg : String)

    /**
     *  取消操作.
     */
    fun onCancel()

    /**
     * 创建 action ticket 操作结果通知
     *
     * @param code 结果
     */
    fun onCreateActionTicketResult(code : Int)

    /**
     * 跳过绑定操作
     */
    fun onSkip()
}
