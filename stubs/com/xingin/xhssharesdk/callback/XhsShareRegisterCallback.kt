// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: only the members the app calls; share reports not installed.
package com.xingin.xhssharesdk.callback

interface XhsShareRegisterCallback {
    fun onSuccess()

    fun onError(errorCode: Int, errorMessage: String?, exception: Exception?)
}
