// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: only the members the app calls; share reports not installed.
package com.xingin.xhssharesdk.callback

interface XhsShareCallback {
    fun onSuccess(sessionId: String?)

    fun onError(sessionId: String, errorCode: Int, errorMessage: String, throwable: Throwable?)

    fun onError2(sessionId: String, newErrorCode: Int, oldErrorCode: Int, errorMessage: String, throwable: Throwable?) {}
}
