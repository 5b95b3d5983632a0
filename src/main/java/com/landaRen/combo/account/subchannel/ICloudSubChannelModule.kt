/*
 * Declares the calls a cloud sub-channel provides: init, login, pay, cloud check, exit and
 * application setup. It also holds the enum naming each sub-channel and the callback that
 * cloudInit reports through.
 */
package com.landaren.combo.account.subchannel

import android.app.Application
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaren.combo.base.IInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

interface ICloudSubChannelModule {
    fun cloudInit(callback: ICloudInitCallback)
    fun cloudLogin(callback: LoginCallback)
    /**
     * The DouYin implementation returns false until cloudInit has succeeded.
     */
    fun isRunningCloud(): Boolean
    fun cloudPay(
        amount: Int?, gameProductId: String?, currency: String?, productName: String?,
        productDesc: String?, expend: String?, notifyUrl: String?, priceTier: String?,
        goodsPlat: String?, bizMeta: String?, callback: IInvokeCallback
    )

    fun exitCloud()
    fun onApplicationCreate(context: Application)

    enum class CloudSubChannelType(type: String) {
        DOUYIN("douyin");

        // The getter returns the constructor value unless the companion m__m redirects index 0, in
        // which case the dispatched result is cast to String.
        val type: String = type
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
                }
                return field
            }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    interface ICloudInitCallback {
        fun onSuccess()
        fun onFailed(code: Int, msg: String?)
    }
}
