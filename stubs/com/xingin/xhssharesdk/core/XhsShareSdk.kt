// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves: only the members the app calls; share reports not installed.
package com.xingin.xhssharesdk.core

import android.content.Context
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsNote

object XhsShareSdk {
    private var shareCallback: XhsShareCallback? = null

    @JvmStatic
    fun registerApp(context: Context, appId: String, config: XhsShareGlobalConfig, callback: XhsShareRegisterCallback?) {
        callback?.onSuccess()
    }

    @JvmStatic
    fun setShareCallback(callback: XhsShareCallback?) {
        shareCallback = callback
    }

    /** The Xiaohongshu app can't be reached here: the share ends as cancelled. */
    @JvmStatic
    fun shareNote(context: Context, note: XhsNote) {
        shareCallback?.onError2("", -20400003, -20400003, "Xiaohongshu not installed", null)
    }
}
