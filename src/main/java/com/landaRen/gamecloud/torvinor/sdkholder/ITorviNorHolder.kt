/*
 * Defines the SDK holder contract for account, deeplink, permission and UA calls. @Keep stops code
 * shrinking from removing or renaming it. Instances are resolved through ServiceRegistry by
 * TorviNorHolderFactory, and TorviNorHolderNoop is a do-nothing implementation.
 */
package com.landaren.gamecloud.torvinor.sdkholder

import android.app.Activity
import androidx.annotation.Keep
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule

@Keep
interface ITorviNorHolder {

    fun gameBiz(): String

    /**
     * 获取延迟deeplink
     */
    fun getDeferredDeeplink(): String?

    /**
     * 清除延迟Deeplink
     */
    fun clearDeferredDeeplink()

    fun safeInit(callback: IAccountModule.IAccountModuleInitCallback)

    fun requestPermissionV2ForNative(activity: Activity, requestCode: Int)
    fun showWithParams(
        params: String,
        callback: IUAModule.IUACallback,
        activityCallback: IUAModule.IUAActivityCallback,
    )

    fun invokeResultProcess(invokeResult: InvokeResult)

    fun getCookieTokenCloud()

}
