/*
 * Adapts the cloud sub-channel init callback to two plain lambdas. Success runs successAction, and
 * failure runs failedAction if one was given, with code and message dropped. Each method first
 * offers the call to m__m and skips its own body when m__m redirects it.
 */
package com.landaren.combo.account

import com.landaren.combo.account.subchannel.ICloudSubChannelModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CloudSubChannelInitCallback(
    private val successAction: () -> Unit,
    private val failedAction: (() -> Unit)?
) : ICloudSubChannelModule.ICloudInitCallback {

    companion object {
        @JvmField
        var m__m : RuntimeDirector?= null
    }

    override fun onFailed(code: Int, message: String?) {
        m__m?.let {
            if (it.isRedirect(1)){
                it.invocationDispatch(1,this, arrayOf( code, message))
                return
            }
        }
        failedAction?.invoke()
    }

    override fun onSuccess() {
        m__m?.let {
            if (it.isRedirect(0)){
                it.invocationDispatch(0,this, arrayOf())
                return
            }
        }
        successAction.invoke()
    }

}
