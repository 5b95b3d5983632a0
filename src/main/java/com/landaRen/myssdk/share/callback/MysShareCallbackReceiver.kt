/*
 * Delivers a share result sent as a broadcast to every callback in CallbackRegistry, using the
 * same key and values as MysShareCallbackActivity. The string extra under CALLBACK_KEY picks
 * onSuccess, onError or onCancel; a missing or unknown value matches no branch, so no callback is
 * notified.
 */
package com.landaren.myssdk.share.callback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.share2.CallbackRegistry
import app.share2.Logger

class MysShareCallbackReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.verbose("MysShareCallbackReceiver onReceive")
        Logger.verbose("ShareListenerWrapper.mysShareStatusListenerList size : ${CallbackRegistry.callbacks.size}")
        when {
            intent.getStringExtra(MysShareCallbackActivity.CALLBACK_KEY) == MysShareCallbackActivity.SUCCESS -> {
                CallbackRegistry.callbacks.forEach {
                    it.onSuccess()
                }
            }
            intent.getStringExtra(MysShareCallbackActivity.CALLBACK_KEY) == MysShareCallbackActivity.ERROR -> {
                // Without this extra the error code passed on is -1.
                val errorCode = intent.getIntExtra("share_error_code_intent_key", -1)
                CallbackRegistry.callbacks.forEach {
                    it.onError(errorCode)
                }
            }
            intent.getStringExtra(MysShareCallbackActivity.CALLBACK_KEY) == MysShareCallbackActivity.CANCEL -> {
                CallbackRegistry.callbacks.forEach {
                    it.onCancel()
                }
            }
        }
    }
}
