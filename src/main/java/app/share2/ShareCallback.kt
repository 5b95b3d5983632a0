/*
 * Listener for the outcome of a share; only onComplete has a default body, which does nothing.
 */
package app.share2

interface ShareCallback {
    fun onSuccess()

    fun onCancel()

    fun onComplete(){}

    // 根据需要添加错误回调
    fun onError(errorCode: Int)
}
