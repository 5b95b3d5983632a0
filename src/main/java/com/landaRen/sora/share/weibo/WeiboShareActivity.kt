/*
 * Serves as a short-lived host for the Weibo SDK share call. It rebuilds the message sent by
 * startShare, calls shareMessage on the handle held in AccountHolder, and relays the SDK's
 * complete, error or cancel callback to ShareManager. Every exit path, including missing input,
 * finishes the activity.
 */
package com.landaren.sora.share.weibo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import app.session.AccountHolder
import share.ShareManager

class WeiboShareActivity : Activity(), com.sina.weibo.sdk.share.WbShareCallback {
    companion object Launcher {
        const val KEY_MESSAGE = "key_message"
        fun startShare(context: Context, message: com.sina.weibo.sdk.api.WeiboMultiMessage) {
            context.startActivity(Intent(context, WeiboShareActivity::class.java).apply {
                // The message travels as a Bundle written by message.writeToBundle. onCreate rebuilds it with
                // message.readFromBundle from the same extra.
                putExtra(KEY_MESSAGE, message.writeToBundle(Bundle()))
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.getBundleExtra(KEY_MESSAGE) ?: run {
            ShareManager.notifyFailure(-2, "分享数据错误")
            finish()
            return
        }
        val message = com.sina.weibo.sdk.api.WeiboMultiMessage()
        message.readFromBundle(bundle)
        val account = AccountHolder.account ?: run {
            ShareManager.notifyFailure(-3, "没有初始化")
            finish()
            return
        }
        // An image arrives as the file path set by buildImageObject. It is decoded into a bitmap
        // and the path is cleared, so the SDK receives in-memory image data. decodeFile returns
        // null for an unreadable file.
        message.imageObject?.also {
            it.setImageData(BitmapFactory.decodeFile(it.imagePath))
            it.setImagePath("")
        }
        account.shareMessage(this, message, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val account = AccountHolder.account
        if (account != null) {
            // Passing this activity to doResultIntent makes it the WbShareCallback that receives
            // the outcome of the returned result.
            AccountHolder.account?.doResultIntent(data, this)
        }
    }

    override fun onComplete() {
        ShareManager.notifySuccess()
        finish()
    }

    override fun onError(e: com.sina.weibo.sdk.common.UiError?) {
        // A null error reports code -1 with the text "error unknown".
        ShareManager.notifyFailure(e?.errorCode ?: -1, e?.errorMessage ?: "error unknown")
        finish()
    }

    override fun onCancel() {
        ShareManager.notifyCancel()
        finish()
    }
}
