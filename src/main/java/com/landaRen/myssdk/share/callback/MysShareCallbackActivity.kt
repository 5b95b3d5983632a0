/*
 * Turns a share result delivered as a URI into callbacks: the URI host picks which method runs on
 * every callback in CallbackRegistry, and the activity finishes on every path without showing
 * anything. A missing or blank URI finishes at once and notifies no one.
 */
package com.landaren.myssdk.share.callback

import android.app.Activity
import android.os.Bundle
import android.net.Uri
import app.share2.CallbackRegistry
import app.share2.Logger

class MysShareCallbackActivity : Activity() {

    companion object {
        /**
         * Extra key read by MysShareCallbackReceiver, whose value is compared against SUCCESS,
         * ERROR or CANCEL.
         */
        const val CALLBACK_KEY = "mys_share_callback_key"
        const val SUCCESS = "success"
        const val ERROR = "error"
        const val CANCEL = "cancel"
        const val BACK = "back"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri: Uri? = intent.data

        val url = uri?.toString() ?: ""
        Logger.verbose("url -> $url")
        if (url.isBlank()) {
            finish()
            return
        } else {
            when (uri?.host) {
                CANCEL -> {
                    CallbackRegistry.callbacks.forEach {
                        it.onCancel()
                    }
                }
                ERROR -> {
                    // If the extra is absent, -1 is still passed to onError.
                    val errorCode = intent.getIntExtra("share_error_code_intent_key", -1)
                    CallbackRegistry.callbacks.forEach {
                        it.onError(errorCode)
                    }
                }
                SUCCESS -> {
                    CallbackRegistry.callbacks.forEach {
                        it.onSuccess()
                    }
                }
                // A back host, or any host not listed, notifies no callback and only reaches
                // finish.
                BACK -> {

                }
            }
        }
        finish()
    }
}
