/*
 * Provides a do-nothing ITorviNorHolder registered through AutoService. Every string getter
 * returns an empty string, and every other method has an empty body. Callers therefore never
 * receive callbacks or results from this implementation.
 */
package com.landaren.gamecloud.torvinor.sdkholder

import android.app.Activity
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.google.auto.service.AutoService

/**
 * ITorviNorHolder 的空实现
 */
@AutoService(ITorviNorHolder::class)
class TorviNorHolderNoop : ITorviNorHolder {

    override fun gameBiz(): String {
        return ""
    }

    /**
     * The return type narrows the interface's String? to a non-null String, so callers get ""
     * instead of null.
     */
    override fun getDeferredDeeplink(): String {
        return ""
    }

    override fun clearDeferredDeeplink() {
    }

    /**
     * The callback is never invoked, so anyone waiting on initialization through it gets no
     * signal.
     */
    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
    }

    override fun requestPermissionV2ForNative(activity: Activity, requestCode: Int) {
    }

    override fun showWithParams(
        params: String,
        callback: IUAModule.IUACallback,
        activityCallback: IUAModule.IUAActivityCallback,
    ) {
    }

    override fun invokeResultProcess(invokeResult: InvokeResult) {
    }

    override fun getCookieTokenCloud() {
    }
}
